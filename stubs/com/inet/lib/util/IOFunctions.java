// Stand-in of the host server's API.
package com.inet.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOFunctions {
    /** Copies the input to the output and closes the input. */
    public static void copyData(InputStream in, OutputStream out) throws IOException {
        try (in) {
            in.transferTo(out);
        }
    }
}
