// Stand-in of the host server's API: a scope that ends when it is closed.
package com.inet.lib.util;

public interface Scope extends AutoCloseable {
    @Override
    void close();
}
