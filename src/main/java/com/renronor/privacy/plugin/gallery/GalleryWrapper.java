/*
 * Kept entry point that saves an image to the gallery and reports the result through
 * AsyncUtils.sendMessage under the name "addPictureToGalleryAsync". When write permission is
 * already held, the copy runs at once. Otherwise a permission request is started and the copy or
 * refusal is reported from its callback. The JSON payload holds the file path and a boolean
 * result.
 */
package com.renronor.privacy.plugin.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.renronor.privacy.plugin.aresasync.AsyncUtils;
import com.renronor.privacy.plugin.permission.Gota;
import com.renronor.privacy.plugin.permission.GotaResponse;

import java.util.HashMap;
import java.util.Map;

@Keep
public class GalleryWrapper {
    private final Context mContext;

    /**
     * Not synchronized, and the first context passed wins; later getInstance calls ignore their
     * argument.
     */
    private static GalleryWrapper INSTANCE;

    public GalleryWrapper(Context mContext) {
        this.mContext = mContext;
    }

    public static GalleryWrapper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new GalleryWrapper(context);
        }
        return INSTANCE;
    }

    private GalleryWrapper() throws IllegalAccessException {
        throw new IllegalAccessException("Don't call this constructor,Call getInstance instead");
    }

    public void addPictureToGalleryAsync(final String filePath) {
        // A non-Activity context does nothing and sends no message at all.
        if (mContext instanceof Activity) {
            // Shared by both paths, e.g. {"filePath":"/a.png","result":true} with errorNo 1, or
            // result false with errorNo 0.
            final Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("filePath", filePath);
            Activity activity = (Activity) mContext;
            // Returns true only when already granted; otherwise the request starts and only the
            // callback reports.
            boolean hasPermisson = PermissionUtls.verifyStoragePermissions(activity, new Gota.OnRequestPermissionsBack() {
                @Override
                public void onRequestBack(int requestCode, @NonNull GotaResponse response) {
                    if (response.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        boolean result = GalleryUtils.addPictureToGallery(mContext, filePath);
                        resultMap.put("result", result);
                        AsyncUtils.sendMessage("addPictureToGalleryAsync", new Gson().toJson(resultMap),result ? 1 : 0, result ? "no error" : "unknown error");
                    } else {
                        resultMap.put("result",false);
                        AsyncUtils.sendMessage("addPictureToGalleryAsync", new Gson().toJson(resultMap), 0, "permission refuse");
                    }
                }
            });
            // Exactly one of this branch or the callback sends the message for a given call.
            if (hasPermisson) {
                boolean result = GalleryUtils.addPictureToGallery(mContext, filePath);
                resultMap.put("result", result);
                AsyncUtils.sendMessage("addPictureToGalleryAsync", new Gson().toJson(resultMap),result ? 1 : 0, result ? "no error" : "unknown error");
            }
        }
    }
}
