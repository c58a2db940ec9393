package com.tordaria.ingosdk.android.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Utility functions for streams
 */
public final class IOUtils {

    private IOUtils() {}

    private static final Logger logger = new Logger(IOUtils.class);

    /**
     * Closes the stream, ignoring null and logging a failure to close.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                logger.error("Could not close stream", e);
            }
        }
    }
}
