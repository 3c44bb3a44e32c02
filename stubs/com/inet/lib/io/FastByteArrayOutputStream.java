// Stand-in of the host server's API: an output stream into memory.
package com.inet.lib.io;

import java.io.ByteArrayOutputStream;

public class FastByteArrayOutputStream extends ByteArrayOutputStream {
}
