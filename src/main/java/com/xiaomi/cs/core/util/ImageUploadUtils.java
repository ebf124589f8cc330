/*
 * Makes a downscaled, orientation-corrected copy of a local image in the image cache directory
 * under a generated name, and extracts file names from paths.
 */
package com.xiaomi.cs.core.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.xiaomi.cs.utils.FileUtils;
import com.xiaomi.plugin.XmPluginHostApi;

import java.io.File;

public class ImageUploadUtils {
    public static String getFileName(String path) {
        File uploadFile = new File(path);
        return uploadFile.getName();
    }

    public static String compressImage(String sourceFilePath) {
        // The md5 of the account id plus the current milliseconds gives calls made at different
        // milliseconds different file names.
        String filename = FileUtils.md5(XmPluginHostApi.instance().getAccountId() + System.currentTimeMillis()) + ".jpg";
        String storeDirectory = FileUtils.getImageCachePath();// 压缩文件目录
        // Plain string concatenation, so the cache path must already end with a separator.
        String targetFilePath = storeDirectory + filename;

        int maxImgWidth = 1080;
        int maxImgHeight = 3199;


        Bitmap bm = FileUtils.decodeSampledBitmap(sourceFilePath, maxImgWidth, maxImgHeight);
        try {
            // On any exception or OutOfMemoryError here, bm keeps the unrotated decoded bitmap.
            bm = FileUtils.fixOrientation(bm, Uri.parse(sourceFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        FileUtils.saveBitmap(new File(targetFilePath), bm);
        if (bm != null) {
            bm.recycle();
        }
        return targetFilePath;
    }
}
