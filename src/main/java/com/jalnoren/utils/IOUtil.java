/*
 * Closes a stream quietly: null is ignored, and any exception from close is printed and swallowed.
 */
package com.jalnoren.utils;

import java.io.Closeable;

public class IOUtil {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
