package com.tordaria.ingosdk.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the SDK: the check images being deposited (app files folder) and the cached card art
 * (app cache folder).
 */
public final class FilesUtil {

    private FilesUtil() {}

    private static final Logger logger = new Logger(FilesUtil.class);

    private static final String FRONT_CHECK_FILE = "ingo_check_front.jpg";
    private static final String BACK_CHECK_FILE = "ingo_check_back.jpg";
    private static final String VOID_CHECK_FILE = "ingo_check_void.jpg";
    private static final String CARD_ART_FOLDER = "ingo_card_art";

    public static File getFrontCheckFile(Context context) {
        return new File(context.getFilesDir(), FRONT_CHECK_FILE);
    }

    public static File getBackCheckFile(Context context) {
        return new File(context.getFilesDir(), BACK_CHECK_FILE);
    }

    public static File getVoidFile(Context context) {
        return new File(context.getFilesDir(), VOID_CHECK_FILE);
    }

    public static String getFrontCheckFileName(Context context) {
        return getFrontCheckFile(context).getAbsolutePath();
    }

    public static String getBackCheckFileName(Context context) {
        return getBackCheckFile(context).getAbsolutePath();
    }

    public static void writeFrontCheckBytes(Context context, byte[] bytes) {
        writeBytes(getFrontCheckFile(context), bytes);
    }

    public static void writeBackCheckBytes(Context context, byte[] bytes) {
        writeBytes(getBackCheckFile(context), bytes);
    }

    public static void writeVoidBytes(Context context, byte[] bytes) {
        writeBytes(getVoidFile(context), bytes);
    }

    public static boolean isCardArtCached(Context context, String hashId) {
        return hashId != null && getCardArtFile(context, hashId).isFile();
    }

    /**
     * @return The cached card art, or null when it cannot be read
     */
    public static byte[] loadCardArt(Context context, String hashId) {
        return readBytes(getCardArtFile(context, hashId));
    }

    public static void saveCardArt(Context context, String hashId, byte[] bytes) {
        File file = getCardArtFile(context, hashId);
        file.getParentFile().mkdirs();
        writeBytes(file, bytes);
    }

    /**
     * @return The file's content, or null when it cannot be read
     */
    public static byte[] readBytes(File file) {
        try {
            return IOUtils.readFully(new FileInputStream(file));
        } catch (IOException e) {
            logger.error("Could not read " + file, e);
            return null;
        }
    }

    /**
     * Replaces the file's content; null bytes leave the file as it was.
     */
    private static void writeBytes(File file, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            logger.error("Could not write " + file, e);
        } finally {
            IOUtils.safeClose(out);
        }
    }

    /**
     * Card art is cached under its hash id, with any character unfit for a file name replaced.
     */
    private static File getCardArtFile(Context context, String hashId) {
        return new File(new File(context.getCacheDir(), CARD_ART_FOLDER), hashId.replaceAll("[^A-Za-z0-9._-]", "_"));
    }
}
