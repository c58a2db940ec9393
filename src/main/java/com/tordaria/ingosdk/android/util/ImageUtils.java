/*
 * Resolves photo files in a folder under the shared Pictures directory and turns image bytes or
 * image files into bitmaps no taller than 1200 and no wider than 1600 pixels. Byte input is
 * decoded, scaled down, recompressed as JPEG at quality 100 and encoded as single-line Base64.
 * File input is subsampled at decode time when either side exceeds 2048 and then goes through the
 * same scale-down step. Out-of-memory errors while decoding bytes are logged and yield a null
 * bitmap.
 */
package com.tordaria.ingosdk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Utility functions for image-related blocks
 */
public final class ImageUtils {

    private ImageUtils() {}
    
    private static final Logger logger = new Logger(ImageUtils.class);
    
    private static final String INGO_MONEY_ALBUM_NAME = "TordaRia";
    
    /**
     * Any exception while resolving the album directory is logged, and the method then returns
     * null. When storage is not mounted the directory is null, and the File constructor then
     * treats the name as a bare path.
     */
    public static File getPhotoFile(String photoName) {
        File photoFile = null;
        try {
            File albumDir = getTordaRiaAlbumDir();
            photoFile = new File(albumDir, photoName);
        }
        catch (Exception exc) {
            logger.error("Could not access external storage", exc);
        }
        
        return photoFile;
    }
    
    private static File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory. 
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        return file;
    }
    
    private static File getTordaRiaAlbumDir() {
        File albumDir = null;
        
        String state = Environment.getExternalStorageState();
        // The directory is built and created only when external storage is mounted read-write.
        // Otherwise null is returned. The mkdirs result is ignored, so a directory that already
        // exists is fine.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            albumDir = getAlbumStorageDir(INGO_MONEY_ALBUM_NAME);
            albumDir.mkdirs();
        }

        return albumDir;
    }
    
    /**
     * Creates an API friendly Base64 string from the byte array
     * 
     * @param imageData Raw image data
     * @return An API friendly Base64 string
     */
    public static String createAPIFriendlyBase64StringFromByteArray(byte[] imageData) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Bitmap bm = createAPIFriendlyBitmapFromByteArray(imageData);
        // The bitmap is recycled only after its JPEG bytes have been copied out of the stream, so
        // its pixel memory can be freed before Base64 encoding.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); // bm is the bitmap object
        byte[] data = baos.toByteArray();
        IOUtils.safeClose(baos);
        bm.recycle();
        System.gc();

        // return back in a string format for easy usage within JSON payloads
        String base64String = Base64.encodeToString(data, Base64.NO_WRAP);

        return base64String;
    }
    
    /**
     * Creates an API friendly bitmap from the byte array
     * 
     * @param imageData Raw image data
     * @return Bitmap object
     */
    public static Bitmap createAPIFriendlyBitmapFromByteArray(byte[] imageData) {
        // A null bitmap from a failed decode passes through the scale-down step unchanged.
        Bitmap bm = createBitmapFromBytesCatchOutOfMemoryError(imageData);

        bm = scaleDownBitmapIfNecessary(bm);
        return bm;
    }
    
    /**
     * Gets a scaled bitmap from the specified photo file
     * 
     * @param pathName Path to the photo file
     * @return Scaled bitmap for the photo path
     */
    public static Bitmap getScaledBitmapFromFile(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile only fills outHeight and outWidth and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        
        Bitmap bitmap = null;
        
        // When the height is over the limit, the height alone picks the factor. The integer
        // division truncates before the cast. For example, a height of 5000 gives 5000 / 2048 = 2,
        // so the image decodes at half size.
        if(options.outHeight > 2048 || options.outWidth > 2048) {
            if(options.outHeight > 2048) {
                options.inSampleSize = (int) ((double) (options.outHeight / 2048));
            }
            else {
                options.inSampleSize = (int) ((double) (options.outWidth / 2048));
            }
            
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
            
            bitmap = scaleDownBitmapIfNecessary(bitmap);
        }
        else {
            // Null options decode the image at full resolution.
            bitmap = BitmapFactory.decodeFile(pathName, null);
            bitmap = scaleDownBitmapIfNecessary(bitmap);
        }
        
        return bitmap;
    }
    
    /**
     * Keeps the aspect ratio and caps the height first, then the width, or the other way round.
     * The second check catches a side that is still over its limit. Example: 3000x2000 (width x
     * height) becomes 1800x1200, and then 1600x1066 because the cast truncates.
     */
    private static Bitmap scaleDownBitmapIfNecessary(Bitmap bm) {
        if (bm != null) {
            if (bm.getHeight() > 1200) {
                double origWidth = bm.getWidth();
                double origHeight = bm.getHeight();
                double newHeight = 1200.0d;
                double newWidth = newHeight / origHeight * origWidth;
                bm = Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);

                if(bm.getWidth() > 1600) {
                    origWidth = bm.getWidth();
                    origHeight = bm.getHeight();
                    newWidth = 1600.0d;
                    newHeight = newWidth / origWidth * origHeight;
                    bm = Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);
                }
            }
            else if (bm.getWidth() > 1600) {
                double origWidth = bm.getWidth();
                double origHeight = bm.getHeight();
                double newWidth = 1600.0d;
                double newHeight = newWidth / origWidth * origHeight;
                
                bm = Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);
                
                if(bm.getHeight() > 1200) {
                    origWidth = bm.getWidth();
                    origHeight = bm.getHeight();
                    newHeight = 1200.0d;
                    newWidth = newHeight / origHeight * origWidth;
                    bm = Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);
                }
            }
        }
        
        return bm;
    }
    
    private static Bitmap createBitmapFromBytesCatchOutOfMemoryError(final byte[] data) {
        Bitmap bm = null;
        
        try {
            // Undecodable data makes BitmapFactory return null rather than throw.
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        catch (OutOfMemoryError e) {
            logger.error("Encountered OutOfMemoryError while trying to create a bitmap from raw bytes: "
                    + e.toString(), e);
            // Requests a collection so the caller can carry on, then returns null.
            System.gc();
        }
        
        return bm;
    }
}
