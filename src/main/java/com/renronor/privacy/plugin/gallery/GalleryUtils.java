/*
 * Copies an image file into the public Pictures folder under a random six-character .png name,
 * then asks the media scanner to index the copy. If the context is an Activity, storage permission
 * is checked first. A missing permission or a failed copy makes the result false.
 */
package com.renronor.privacy.plugin.gallery;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class GalleryUtils {
    /**
     * 36 symbols (10 digits, 26 lowercase letters), so six picks give 36^6, about 2.2 billion,
     * possible names.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    public static boolean addPictureToGallery(Context context, String filePath) {
        // Non-Activity contexts skip the check. A denied Activity triggers a permission request
        // and returns false at once, without waiting for the user's answer.
        if (context instanceof Activity && !PermissionUtls.verifyStoragePermissions((Activity) context)) {
            return false;
        }
        // The name is not checked for an existing file, so a clash overwrites that file's
        // contents.
        String fileName = getRandomString(6) + ".png";
        try {
            String savePath = saveFileToPicturesFolder(filePath, fileName);
            // The empty callback means the result reports only that the copy succeeded, not that
            // scanning finished.
            MediaScannerConnection.scanFile(context, new String[]{savePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    public static String saveFileToPicturesFolder(String sourceFilePath, String targetFileName) throws IOException {
        File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); // 获取Pictures文件夹路径
        // If the public Pictures directory is absent, a "Pictures" folder under the storage root
        // is tried instead; mkdirs failing is not checked and surfaces later as an IOException on
        // open.
        if (!picturesFolder.exists()) { // 如果Pictures文件夹不存在，尝试创建它
            picturesFolder = new File(Environment.getExternalStorageDirectory(), "Pictures");
            if (!picturesFolder.exists()) {
                picturesFolder.mkdirs();
            }
        }
        File targetFile = new File(picturesFolder, targetFileName); // 创建目标文件
        // Opened before the outer try, so a missing source throws here with nothing left to close.
        InputStream in = new FileInputStream(new File(sourceFilePath));
        OutputStream out;
        try {
            out = new FileOutputStream(targetFile);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream; the loop copies in chunks of up to 1024 bytes,
                // e.g. a 2500-byte file takes 1024, 1024, 452.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return targetFile.getAbsolutePath(); // 返回文件的绝对路径
    }
}
