/*
 * File and image helpers for the plugin's cache. Loading the class creates the cache root and its
 * image_cache and prilatia subfolders under the path getCacheRootPath picks, so
 * PluginUtils.pluginContext must be set before any member is first used. Images can be decoded at
 * a reduced size, turned upright from their EXIF orientation and saved as JPEG. md5 gives an
 * uppercase hex digest of a string's UTF-8 bytes.
 */
package com.xiaomi.cs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.xiaomi.cs.PluginUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    static {
        ensureDirectory(getCacheRootPath());
        ensureDirectory(getImageCachePath());
        ensureDirectory(getPrilatiaCachePath());
    }

    /**
     * Creates any missing parent folders too; a failed mkdirs is not reported.
     */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getCacheRootPath() {
        Context context = PluginUtils.pluginContext;
        File cacheDir = context.getExternalCacheDir();
        // The external cache is used only when storage is mounted and the context returns a
        // folder; otherwise the internal cache folder is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && cacheDir != null) {
            return cacheDir.getAbsolutePath();
        } else {
            return context.getCacheDir().toString();
        }
    }

    public static String getImageCachePath() {
        return getCacheRootPath() + "/image_cache/";
    }

    public static String getPrilatiaCachePath() {
        return getCacheRootPath() + "/prilatia/";
    }

    /**
     * Writes as JPEG at quality 90, so any transparency is lost; a null bitmap writes nothing, and
     * open or write errors are printed and swallowed.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        if (bitmap == null)
            return;

        BufferedOutputStream out = null;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(compressFormat, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes with a
     * sample size picked from it. Null comes back when the size can't be read or memory runs out.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Picks the divisor from the side that needs more shrinking, then raises it until that side
     * fits. For a 4000x3000 image with a 1000x1000 limit, 4000/1000 = 4 beats 3000/1000 = 3, and
     * 4000/4 = 1000 already fits, so 4. An image smaller than the limit gives 0, which the decoder
     * treats as 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = width / maxWidth;

        if (inSampleSize >= height / maxHeight) {
            if (inSampleSize > 0) {
                while (width / inSampleSize > maxWidth) {
                    inSampleSize++;
                }
            }
        } else {
            inSampleSize = height / maxHeight;
            while (height / inSampleSize > maxHeight) {
                inSampleSize++;
            }
        }

        if (inSampleSize > 0) {
            while (width / inSampleSize > maxWidth) {
                inSampleSize++;
            }
        }

        return inSampleSize;

    }

    /**
     * 将字符串生成MD5
     */
    public static String md5(final String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(getUtf8Bytes(in));
            // Zero-padded to 32 uppercase hex digits, since BigInteger drops leading zero bytes.
            return String.format("%1$032X", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] getUtf8Bytes(final String input) {
        try {
            return input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            return input.getBytes();
        }
    }

    public static Bitmap fixOrientation(Bitmap bmp, Uri uri) throws IOException {
        // Reads EXIF from the URI's path, so the URI must point at a local file; orientations
        // other than the three rotations, flips included, return the bitmap unchanged.
        ExifInterface exif = new ExifInterface(uri.getPath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bmp, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bmp, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bmp, 270);
        }
        return bmp;
    }

    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap may hand back the source itself; otherwise the source is recycled, so
        // callers must use only the returned bitmap.
        if (source != bitmap) {
            source.recycle();
        }
        return bitmap;
    }
}
