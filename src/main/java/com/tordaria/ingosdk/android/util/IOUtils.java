package com.tordaria.ingosdk.android.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility functions for streams
 */
public final class IOUtils {

    private IOUtils() {}

    private static final Logger logger = new Logger(IOUtils.class);

    /**
     * Reads the stream to its end, then closes it.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            safeClose(in);
        }
    }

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
