// Stand-in of the host server's API: a file that a job made.
package com.inet.taskplanner.server.api.result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileResult implements Result {
    private final String fileName;
    private final String contentType;
    private final byte[] content;

    public FileResult(String fileName, String contentType, byte[] content) {
        this.fileName = fileName;
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public ResultFlavor getFlavor() {
        return ResultFlavor.FILE;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileContentType() {
        return contentType;
    }

    public InputStream getFileContent() {
        return new ByteArrayInputStream(content);
    }
}
