/*
 * Previews an image in a crop view and sets it as the wallpaper, or hands the file to another app
 * that can use it. The image path comes from an extra or is resolved from the intent data. The
 * preview is decoded only after the first layout, so the view's size is known, and the sample size
 * from that decode is kept to scale crop coordinates back to source pixels. The mode buttons set a
 * shared flag that decides whether setWallpaper crops or uses the whole image. The background
 * task's result returns through doAfterSetWallpaper, which finishes with RESULT_OK on success.
 */
package com.renronor.privacy.plugin.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Method;

public class WallpaperSettingsActivity extends Activity implements View.OnClickListener {
    public static final String ARGS_SAVE_PATH = "save_path";
    public static final String ARGS_WALLPAPER_ID = "wallpaper_id";
    public static final int CODE_REQUEST_SET_WALLPAPER = 11;
    /**
     * Request code passed with the set-as intent; onActivityResult acts only on this code.
     */
    public static final int CODE_REQUEST_SET_AS = 12;

    private CropScreen mCropScreen;

    /**
     * Path of the source image, taken from the extra or resolved in loadWallpaper, and read by
     * both the set and set-as actions.
     */
    private String mSavePath;
    private int mWallpaperId;

    private View mSetView;

    /**
     * Sample factor left in the decode options when the preview was decoded; setWallpaper
     * multiplies preview-pixel crop values by it to get source-pixel values.
     */
    private int mInSampleSize;

    private ProgressDialog mProcessingDialog;

    /**
     * False only while the not-cropped mode is selected; it picks which branch setWallpaper takes.
     */
    private boolean mScrollable = true;
    /**
     * Holds the mode buttons in the order normal, fixed, not-crop, scrollable; each one's tag is
     * the CropScreen mode constant it selects.
     */
    private View[] mSetModeViews;

    /**
     * Runs WallpaperUtils.setWallpaperEx off the main thread and reports success as a Boolean. It
     * stores the application context rather than the activity it was built with.
     */
    private static class BitmapCropTask extends AsyncTask<Void, Void, Boolean> {
        private Context mContext;
        private String mDownloadPath;
        private RectF mCropBounds = null;
        private int mOutWidth = 0;
        private int mOutHeight = 0;

        public BitmapCropTask(Context context,
                              String downloadPath, RectF cropBounds, int outWidth, int outHeight) {
            mContext = context.getApplicationContext();
            mDownloadPath = downloadPath;
            mCropBounds = cropBounds;
            mOutWidth = outWidth;
            mOutHeight = outHeight;
        }

        /**
         * Runs on a worker thread. An OutOfMemoryError is caught and turned into false, so the
         * caller shows the failure toast; other throwables are not caught here.
         */
        protected Boolean doInBackground(Void... args) {
            try {
                return WallpaperUtils.setWallpaperEx(mContext, mDownloadPath, mCropBounds, mOutWidth, mOutHeight);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper_settings);
        // initContent must run after setContentView, because it looks up views from the layout.
        initContent();
        PermissionUtls.verifyStoragePermissions(WallpaperSettingsActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful set-as result closes this screen with RESULT_OK; a cancelled or other
        // result leaves the user here.
        if (requestCode == CODE_REQUEST_SET_AS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns {width, height} in pixels. Only the height is replaced with the full panel height
     * that includes system bars: through getRawHeight on API 14–16 and through getRealSize on 17
     * and later, both via reflection. If reflection fails, the metrics height stays, so the result
     * can still be the smaller usable area.
     */
    public static int[] getDisplayRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int[] result = new int[2];
        display.getMetrics(dm);
        result[0] = dm.widthPixels;
        result[1] = dm.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                result[1] = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
                getRealSize.invoke(display, realSize);
                result[1] = realSize.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void initContent() {
        Intent intent = getIntent();
        mSavePath = intent.getStringExtra(ARGS_SAVE_PATH);
        // A missing id extra defaults to 0; the id is only passed along in the set-as intent.
        mWallpaperId = intent.getIntExtra(ARGS_WALLPAPER_ID, 0);

        int modes = 4;
        mSetModeViews = new View[modes];

        mSetModeViews[0] = findViewById(R.id.rb_wp_settings_mode_normal);
        mSetModeViews[1] = findViewById(R.id.rb_wp_settings_mode_fixed);
        mSetModeViews[2] = findViewById(R.id.rb_wp_settings_mode_not_crop);
        mSetModeViews[3] = findViewById(R.id.rb_wp_settings_mode_scrollable);

        mSetModeViews[0].setTag(CropScreen.NORMAL);
        mSetModeViews[1].setTag(CropScreen.FIXED);
        mSetModeViews[2].setTag(CropScreen.NOT_CUT);
        mSetModeViews[3].setTag(CropScreen.SCROLLABLE);

        // Each click selects only the button whose tag matches the clicked one and forwards that
        // mode to the crop view once. mCropScreen is assigned after these listeners are built, but
        // it is only read on a click.
        for (View setModeView : mSetModeViews) {
            setModeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds an Integer set above, and the cast unboxes it.
                    int mode = (int)v.getTag();
                    // only the not-cropped mode uses the whole image
                    mScrollable = mode != CropScreen.NOT_CUT;
                    for (View setModeView : mSetModeViews) {
                        int tag = (int)setModeView.getTag();
                        setModeView.setSelected(tag == mode);
                        if (setModeView.isSelected()) {
                            mCropScreen.onStatusChanged(mode);
                        }
                    }
                }
            });
        }

        mCropScreen = findViewById(R.id.cs_wallpaper);

        mSetView = findViewById(R.id.btn_set);
        mSetView.setOnClickListener(this);
        findViewById(R.id.btn_set_as).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // loadWallpaper only registers a layout listener, so the preview loads later, while the
        // initial mode is applied right away.
        loadWallpaper();
        updateSettingsMode();
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older versions check isFinishing alone. A
     * null activity counts as unavailable.
     */
    public static boolean isAvailable(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return activity != null && !activity.isFinishing();
        }
    }

    /**
     * Returns true only when an active network reports itself connected. A null context, a missing
     * service or no active network gives false.
     */
    public static boolean isConnected(Context context) {
        boolean result = false;
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        result = true;
                    }
                }
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_as) {
            // Exposes the file through a FileProvider content URI with the package-specific
            // authority, and the read grant lets the receiving app open it. The path and id ride
            // along as extras.
            File file = new File(mSavePath);
            Uri uri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".wallpaper.fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String mimeType = "image/*";
            intent.setDataAndType(uri, mimeType);
            intent.putExtra("mimeType", mimeType);
            intent.putExtra(ARGS_SAVE_PATH, mSavePath);
            intent.putExtra(ARGS_WALLPAPER_ID, mWallpaperId);
            // The intent starts only when some activity can handle it; otherwise the tap does
            // nothing. Below KitKat it is wrapped in a titled chooser.
            if (getPackageManager().resolveActivity(intent, 0) != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    startActivityForResult(Intent.createChooser(intent,
                            getString(R.string.wallpaper_settings_set_as)), CODE_REQUEST_SET_AS);
                } else {
                    startActivityForResult(intent, CODE_REQUEST_SET_AS);
                }
            }
        } else if (id == R.id.btn_set) {
            // The dialog is created once and reused across taps. doAfterSetWallpaper dismisses it
            // on both success and failure.
            if (mProcessingDialog == null) {
                mProcessingDialog = new ProgressDialog(this);
                mProcessingDialog.setMessage(getString(R.string.wallpaper_settings_waiting));
            }
            if (!mProcessingDialog.isShowing()) {
                mProcessingDialog.show();
            }
            setWallpaper();
        } else if (id == R.id.btn_back) {
            finish();
        }
    }

    public void removeGlobalOnLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener was added in API 16; older versions only have the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    private void loadWallpaper() {
        // The work waits for a global layout so that mCropScreen has a non-zero width and height
        // to size the thumbnail.
        mCropScreen.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself first so the decode runs once, not on every later layout
                        // pass.
                        removeGlobalOnLayoutListener(mCropScreen, this);
                        try {
                            // With no path extra, the path comes from the intent data. A content
                            // URI is looked up through its media DATA column, and any other URI
                            // gives its path. A missing URI throws and is caught below, which
                            // hides the set button.
                            if (TextUtils.isEmpty(mSavePath)) {
                                Intent intent = getIntent();
                                Uri uri = intent.getData();
                                String scheme = uri.getScheme();
                                if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_CONTENT)) {
                                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                                    if (cursor != null) {
                                        try {
                                            if (cursor.moveToNext()) {
                                                mSavePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                            }
                                        } finally {
                                            cursor.close();
                                        }
                                    }
                                } else {
                                    mSavePath = uri.getPath();
                                }
                            }
                            if (!TextUtils.isEmpty(mSavePath)) {
                                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                                // The thumbnail is decoded to fit the crop view's current size,
                                // and both helpers share the same options object.
                                Bitmap bitmap = WallpaperUtils.createThumbnails(mSavePath, new Rect(0, 0,
                                        mCropScreen.getWidth(),
                                        mCropScreen.getHeight()), decodeOptions);
                                // fall back to the media store when decoding the path directly fails
                                if (bitmap == null) {
                                    bitmap = WallpaperUtils.createThumbnailsMedia(mSavePath, new Rect(0, 0,
                                                    mCropScreen.getWidth(),
                                                    mCropScreen.getHeight()), decodeOptions,
                                            getContentResolver());
                                }
                                // Whatever inSampleSize the helpers leave in decodeOptions is kept
                                // for setWallpaper, which relies on it to map the crop back to the
                                // full image.
                                mInSampleSize = decodeOptions.inSampleSize;
                                mCropScreen.setCropBitmap(bitmap);
                            } else {
                                // With no usable path the set button is hidden, while set-as stays
                                // visible.
                                mSetView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            mSetView.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The screen starts in scrollable mode, which matches the initial true value of
     * mScrollable.
     */
    private void updateSettingsMode() {
        mCropScreen.setCurrentMode(CropScreen.SCROLLABLE);
        for (View modeView : mSetModeViews) {
            modeView.setSelected(CropScreen.SCROLLABLE == (int) modeView.getTag());
        }
    }

    /**
     * Runs on the main thread after the task, or directly when setWallpaper cannot start it. On
     * success the toast appears only when isConnected is false, then the activity finishes with
     * RESULT_OK; on failure it stays open so the user can retry.
     */
    private void doAfterSetWallpaper(boolean success) {
        if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
            mProcessingDialog.dismiss();
        }
        if (success) {
            if (!isConnected(this)) {
                Toast.makeText(this, getString(R.string.wallpaper_settings_succeed), Toast.LENGTH_SHORT).show();
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.wallpaper_settings_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void executeWallpaperSetTask(Context context, RectF cropBounds, int outWidth, int outHeight) {
        new BitmapCropTask(context, mSavePath, cropBounds, outWidth, outHeight) {
            @Override
            protected void onPostExecute(Boolean result) {
                // The task can outlive the activity, so the result is dropped if the activity is
                // finishing or destroyed, and no dialog or finish call reaches a dead window.
                if (isAvailable(WallpaperSettingsActivity.this)) {
                    WallpaperSettingsActivity.this.doAfterSetWallpaper(result);
                }
            }
        }.execute();
    }

    /**
     * In crop modes, the handle rectangle is converted from view coordinates to preview pixels:
     * subtract the drawn image's left edge, divide by the display scale, and round. It is then
     * multiplied by the sample size to get source pixels. For example, handle left 150, image left
     * 50, scale 0.5 and sample size 2 give cropLeft 200 and a source left of 400. The top is
     * always 0, so only the height of the handle is used vertically.
     */
    public void setWallpaper() {
        boolean hasError = true;
        if (mScrollable) {
            Rect dstRect = mCropScreen.getCurrentShowDstRect();
            if (dstRect != null) {
                Rect cropRect = mCropScreen.getHandleRect();
                float scale = mCropScreen.getShowScale();

                // crop values are kept even
                int cropLeft = Math.round((cropRect.left - dstRect.left) / scale);
                // The left edge moves down to an even value and the width and height move up, so
                // 101 becomes 100 as a left but 102 as a width.
                if (cropLeft % 2 != 0) {
                    cropLeft -= 1;
                }
                int cropWidth = Math.round(cropRect.width() / scale);
                if (cropWidth % 2 != 0) {
                    cropWidth += 1;
                }
                int cropHeight = Math.round(cropRect.height() / scale);
                if (cropHeight % 2 != 0) {
                    cropHeight += 1;
                }

                Rect rect = new Rect(cropLeft * mInSampleSize, 0,
                        (cropLeft + cropWidth) * mInSampleSize, (cropHeight) * mInSampleSize);
                Point mediasize = WallpaperUtils.getBitmapBounds(mSavePath);
                if (mediasize.x > 0 && mediasize.y > 0) {
                    // Rounding up and scaling can push the right or bottom edge past the image.
                    // Each is trimmed back to the image's edge, so a right edge at 4100 on a
                    // 4000-wide image loses 100.
                    if (rect.right > mediasize.x) {
                        rect.right = mediasize.x;
                    }
                    // The top is 0, so trimming the excess height from the bottom leaves bottom
                    // equal to the image height.
                    if (rect.height() > mediasize.y) {
                        rect.bottom -= rect.height() - mediasize.y;
                    }
                    int[] displaySize = getDisplayRealSize(this);
                    int outHeight = displaySize[1];
                    // The output keeps the crop's aspect ratio at the screen's real height, using
                    // integer division. For example, a 1440×2400 crop on a 1080×2340 display gives
                    // 1440*2340/2400 = 1404 wide; any width below the display width is raised to
                    // it.
                    int outWidth = rect.width() * outHeight / rect.height();
                    if (outWidth < displaySize[0]) {
                        outWidth = displaySize[0];
                    }
                    // hasError stays true when the crop view has no drawn rectangle or the image
                    // bounds are not positive, and the failure toast then shows.
                    executeWallpaperSetTask(this, new RectF(rect), outWidth, outHeight);
                    hasError = false;
                }
            }
        } else {
            // The not-cropped mode sends the whole image, with an output size exactly equal to the
            // display's real size.
            Point bitmapBounds = WallpaperUtils.getBitmapBounds(mSavePath);
            if (bitmapBounds.x > 0 && bitmapBounds.y > 0) {
                int[] displaySize = getDisplayRealSize(this);
                int outHeight = displaySize[1];
                int outWidth = displaySize[0];
                Rect srcRect = new Rect(0, 0, bitmapBounds.x, bitmapBounds.y);
                executeWallpaperSetTask(this, new RectF(srcRect), outWidth, outHeight);
                hasError = false;
            }
        }
        if (hasError) {
            doAfterSetWallpaper(false);
        }
    }
}
