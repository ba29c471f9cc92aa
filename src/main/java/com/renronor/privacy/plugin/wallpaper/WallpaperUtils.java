package com.renronor.privacy.plugin.wallpaper;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class WallpaperUtils {

    /**
     * Decodes the picture at the largest power-of-two sample size that still leaves it no smaller
     * than the picture fitted into the bounds. The sample size used is left in
     * options.inSampleSize. Null when the file is no readable picture.
     */
    public static Bitmap createThumbnails(String path, Rect bounds, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = fitSampleSize(options.outWidth, options.outHeight, bounds);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same as createThumbnails, but reads the picture through the media store entry of that path
     * (for files the app may not open directly). Null when there is no such entry.
     */
    public static Bitmap createThumbnailsMedia(String path, Rect bounds, BitmapFactory.Options options,
                                               ContentResolver resolver) {
        Uri uri = null;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        if (uri == null) {
            return null;
        }
        try {
            options.inJustDecodeBounds = true;
            decodeStream(resolver, uri, options);
            options.inJustDecodeBounds = false;
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = fitSampleSize(options.outWidth, options.outHeight, bounds);
            return decodeStream(resolver, uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            options.inJustDecodeBounds = false;
            return null;
        }
    }

    private static Bitmap decodeStream(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
            throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Width and height of the picture; 0, 0 when it can't be read.
     */
    public static Point getBitmapBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(0, 0);
        }
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Cuts cropBounds (pixels of the full picture) out of the picture, scales that part to
     * outWidth x outHeight and makes it the wallpaper. The picture is decoded only as finely as the
     * out size needs.
     */
    public static boolean setWallpaperEx(Context context, String path, RectF cropBounds, int outWidth, int outHeight) {
        Point size = getBitmapBounds(path);
        Rect crop = new Rect();
        cropBounds.round(crop);
        if (!crop.intersect(0, 0, size.x, size.y)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (crop.width() / (options.inSampleSize * 2) >= outWidth
                && crop.height() / (options.inSampleSize * 2) >= outHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        if (picture == null) {
            return false;
        }
        // the crop in pixels of the decoded (sampled) picture
        float scaleX = (float) picture.getWidth() / size.x;
        float scaleY = (float) picture.getHeight() / size.y;
        Rect src = new Rect(Math.round(crop.left * scaleX), Math.round(crop.top * scaleY),
                Math.round(crop.right * scaleX), Math.round(crop.bottom * scaleY));
        if (!src.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
            return false;
        }
        Bitmap part = Bitmap.createBitmap(picture, src.left, src.top, src.width(), src.height());
        Bitmap wallpaper = Bitmap.createScaledBitmap(part, outWidth, outHeight, true);
        try {
            WallpaperManager.getInstance(context).setBitmap(wallpaper);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int fitSampleSize(int width, int height, Rect bounds) {
        int sampleSize = 1;
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return sampleSize;
        }
        // halve while the result still covers the fitted size in its limiting direction
        while (width / (sampleSize * 2) >= bounds.width() || height / (sampleSize * 2) >= bounds.height()) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
