/*
 * Shows a bitmap scaled to fit this view and dims everything outside a crop rectangle that the
 * user can drag within the shown image. setCropBitmap resets the source rect and clears the
 * destination rect; the next onDraw rebuilds it through initCurrentShowDstRect once the view has a
 * size. onStatusChanged then sets the rectangle's width from the mode and the device's real screen
 * aspect ratio. The source, destination and crop rectangles are shared state among drawing, touch
 * handling and the public getters.
 */
package com.renronor.privacy.plugin.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * 用于编辑裁剪时显示图片的裁剪框的图层.
 *
 */
public class CropScreen extends View
{
    /**
     * Mode values read by onStatusChanged; any other value gives the crop rectangle zero width.
     */
    public static final int NORMAL = 1;

    public static final int FIXED = 2;

    public static final int NOT_CUT = 3;

    public static final int SCROLLABLE = 4;

    public CropScreen(Context context)
    {
        this(context, null);
    }

    public CropScreen(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.bg_ll_wp_settings_mode));
        // setAlpha comes after setColor because setColor also sets alpha; 80 of 255 makes the
        // dimming overlay translucent.
        mPaint.setAlpha(80);

        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.bg_cs_wallpaper));
        mLinePaint.setStrokeWidth(8);

        mBitmapPaint.setAntiAlias(true);
    }

    /**
     * Width always comes from getMetrics. Height is replaced by the full panel height through
     * reflection: getRawHeight on API 14–16, getRealSize from API 17 on. If reflection throws, the
     * metrics height is kept, and below API 14 only metrics are used.
     */
    public static int[] getDisplayRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int[] displayRealSize = {dm.widthPixels, dm.heightPixels};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                displayRealSize[1] = (Integer) getRawHeight.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
                getRealSize.invoke(display, realSize);
                displayRealSize[1] = realSize.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return displayRealSize;
    }

    //用于保存当前显示的位图资源的矩形区域
    private Rect mCurrentShowSrcRect;

    //原始bitmap在显示控件中显示的区域
    private Rect mCurrentShowDstRect;

    public Rect getCurrentShowDstRect()
    {
        return mCurrentShowDstRect;
    }

    public Rect getCurrentShowSrcRect()
    {
        return mCurrentShowSrcRect;
    }

    //当前显示的bitmap
    private Bitmap mCropBitmap;

    /**
     * Draws the bitmap itself; the other two paints draw the dimming overlay and the frame lines.
     */
    private Paint mBitmapPaint = new Paint();

    private Paint mPaint = new Paint();

    private Paint mLinePaint = new Paint();

    public Bitmap getBmpCurrentShow()
    {
        return mCropBitmap;
    }

    /**
     * Starts at 0, which matches no mode, so the crop width is zero until a mode is set.
     */
    private int mCurrentMode;

    public int getCurrentMode()
    {
        return mCurrentMode;
    }

    /**
     * 设置当前显示的bitmap.
     * @param bitmap bitmap
     */
    public void setCropBitmap(Bitmap bitmap)
    {
        // The source rect and the anchor are reset here, and the display rect is dropped so the
        // next draw fits the new bitmap. A null bitmap leaves the previous state and triggers no
        // redraw.
        mCropBitmap = bitmap;
        if (mCropBitmap != null)
        {
            mCurrentShowSrcRect = new Rect(0, 0, mCropBitmap.getWidth(), mCropBitmap.getHeight());
            mCurrentShowDstRect = null;

            mAnchorPoint.x = mCurrentShowSrcRect.centerX();
            mAnchorPoint.y = mCurrentShowSrcRect.centerY();

            invalidate();
        }
    }

    public void setCurrentMode(int mode)
    {
        mCurrentMode = mode;
    }

    /**
     * Inset of the frame lines from the crop rectangle's edges; at 0 they lie on the edges.
     */
    private int mLineGap = 0;

    /**
     * Crop frame in view coordinates, returned as the live instance by getHandleRect.
     */
    private Rect mHandlerRect = new Rect();

    /**
     * True only while a touch that began inside the crop frame is in progress; it decides whether
     * touches redraw and are consumed.
     */
    private boolean mContainsHandlerRect = false;

    //缩放后图片在显示框中的大小和原大小的比率
    private float mShowScale;

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mCropBitmap != null)
        {
            // The old value is kept so a destination rect created by the call below also triggers
            // onStatusChanged here.
            Rect backRect = mCurrentShowDstRect;
            initCurrentShowDstRect();
            if (backRect == null)
            {
                onStatusChanged(mCurrentMode);
            }
            canvas.drawBitmap(mCropBitmap, mCurrentShowSrcRect, mCurrentShowDstRect, mBitmapPaint);

            int w = getWidth();
            int h = getHeight();
            // These four rectangles dim the areas above, left of, right of and below the crop
            // frame.
            canvas.drawRect(0, 0, w, mHandlerRect.top, mPaint);
            canvas.drawRect(0, mHandlerRect.top, mHandlerRect.left, mHandlerRect.bottom, mPaint);
            canvas.drawRect(mHandlerRect.right, mHandlerRect.top, w, mHandlerRect.bottom, mPaint);
            canvas.drawRect(0, mHandlerRect.bottom, w, h, mPaint);

            // The two horizontal lines span the full width; the vertical ones stop gap pixels
            // above the bottom, and the right line sits one extra pixel inward.
            canvas.drawLine(mHandlerRect.left, mHandlerRect.top + mLineGap, mHandlerRect.right, mHandlerRect.top + mLineGap, mLinePaint);
            canvas.drawLine(mHandlerRect.left, mHandlerRect.bottom - mLineGap, mHandlerRect.right, mHandlerRect.bottom - mLineGap, mLinePaint);
            canvas.drawLine(mHandlerRect.left + mLineGap, mHandlerRect.top, mHandlerRect.left + mLineGap, mHandlerRect.bottom - mLineGap, mLinePaint);
            canvas.drawLine(mHandlerRect.right - mLineGap - 1, mHandlerRect.top, mHandlerRect.right - mLineGap -1, mHandlerRect.bottom - mLineGap, mLinePaint);
        }
    }

    /**
     * 设置图片显示的矩形区域.
     */
    public void initCurrentShowDstRect()
    {
        // Runs only while the rect is null, so the fit is kept until a new bitmap is set. Example:
        // view 1080x1920, image 4000x3000 gives width 1080, height 3000*1080/4000 = 810, scale
        // 0.27 and dy = (1920-810)/2 = 555, so the rect is (0,555,1080,1365).
        if (mCurrentShowDstRect == null)
        {
            int w = getWidth();
            int h = getHeight();

            int imgWidth = mCurrentShowSrcRect.width();
            int imgHeight = mCurrentShowSrcRect.height();
            int newImgWidth;
            int newImgHeight;
            int dx = 0, dy = 0;
            if (imgWidth >= imgHeight)//宽>=高
            {
                newImgWidth = w;

                // Multiplying before dividing keeps integer precision. The offset stays 0 when the
                // scaled side is not smaller than the view.
                newImgHeight = imgHeight * newImgWidth / imgWidth;
                mShowScale = (float) newImgWidth / imgWidth;

                if (newImgHeight < h)
                {
                    dy = (h - newImgHeight) / 2;
                }
            } else//宽<高
            {
                newImgHeight = h;

                newImgWidth = imgWidth * newImgHeight / imgHeight;

                mShowScale = (float) newImgHeight / imgHeight;

                if (newImgWidth < w)
                {
                    dx = (w - newImgWidth) / 2;
                }
            }
            mCurrentShowDstRect = new Rect(dx, dy, dx + newImgWidth, dy + newImgHeight);

            //重新显示
            onStatusChanged(mCurrentMode);

            mAnchorPoint.x = mCurrentShowDstRect.centerX();
            mAnchorPoint.y = mCurrentShowDstRect.centerY();
        }
    }

    /**
     * Factor from bitmap pixels to view pixels; 0 before the first draw.
     */
    public float getShowScale()
    {
        return mShowScale;
    }

    public Rect getHandleRect()
    {
        return mHandlerRect ;
    }

    /**
     * Does nothing until the destination rect exists. The crop rectangle always spans the full
     * height of the shown image.
     */
    public void onStatusChanged(int changedMode)
    {
        if (mCurrentShowDstRect != null)
        {
            mCurrentMode = changedMode;

            int[] displaySize = getDisplayRealSize(getContext());

            //显示框高宽
            int showHeight = mCurrentShowDstRect.height();
            int showWidth = mCurrentShowDstRect.width();

            // Width that matches the screen's aspect ratio at the shown height. Example: height
            // 810 on a 1080x2340 screen gives round(810*1080/2340) = 374.
            int rectWidth = Math.round(showHeight*(float)displaySize[0]/displaySize[1]);
            switch (changedMode)
            {
                case NORMAL:
                    if (rectWidth < showWidth)
                    {
                        int baseWidth = rectWidth;
                        float mul = 1f;
                        // Tries 2x the base width, then 1.8x, 1.6x and so on until it fits. With
                        // base 374: a width of 1080 gets 748, and a width of 700 gets 673
                        // (374*1.8). Near a factor of one the result is the base, which is below
                        // showWidth, so the loop ends.
                        do
                        {
                            rectWidth = (int)(baseWidth * (mul + 1));
                            mul -= 0.2f;
                        } while (rectWidth > showWidth);
                    }
                    else
                    {
                        rectWidth = showWidth;
                    }
                    break;
                case FIXED:
                    // The aspect-matched width is used as is, capped at the shown width.
                    if (rectWidth >= showWidth)
                    {
                        rectWidth = showWidth;
                    }
                    break;
                case NOT_CUT:
                    rectWidth = showWidth;
                    break;
                case SCROLLABLE:
                    rectWidth = showWidth;
                    break;
                default:
                    rectWidth = 0;
                    break;
            }

            // Centres the crop rectangle horizontally within the shown image.
            int dx = (showWidth - rectWidth)/2;
            mHandlerRect.set(dx+mCurrentShowDstRect.left
                    , mCurrentShowDstRect.top
                    , rectWidth+dx+mCurrentShowDstRect.left
                    , mCurrentShowDstRect.bottom);

            invalidate();
        }
    }

    //手势事件接口
    private int mLastX, mLastY;

    /**
     * The offset and clamping on move run whatever the flag says; the flag only decides the redraw
     * and the return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (mHandlerRect.contains(x, y))
                {
                    mContainsHandlerRect = true;
                }
                mLastX = x;
                mLastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                int offsetX = x - mLastX;
                int offsetY = y - mLastY;

                // The frame moves by the change since the last event and is then clamped back
                // inside the shown image, keeping its size. Because its height equals the image
                // height, the vertical clamps cancel any vertical drag.
                mHandlerRect.offset(offsetX, offsetY);

                if (mHandlerRect.left < mCurrentShowDstRect.left)
                {
                    mHandlerRect.offsetTo(mCurrentShowDstRect.left, mHandlerRect.top);
                }
                if (mHandlerRect.right > mCurrentShowDstRect.right)
                {
                    mHandlerRect.offsetTo(mCurrentShowDstRect.right - mHandlerRect.width(), mHandlerRect.top);
                }
                if (mHandlerRect.top < mCurrentShowDstRect.top)
                {
                    mHandlerRect.offsetTo(mHandlerRect.left, mCurrentShowDstRect.top);
                }
                if (mHandlerRect.bottom > mCurrentShowDstRect.bottom)
                {
                    mHandlerRect.offsetTo(mHandlerRect.left, mCurrentShowDstRect.bottom - mHandlerRect.height());
                }

                // Updating the last position makes each move apply only the new change.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                mContainsHandlerRect = false;
                break ;
            case MotionEvent.ACTION_UP:
                mContainsHandlerRect = false;
                break;
        }
        
        // A drag that began inside the frame redraws and consumes the event; other touches go to
        // the default View handling.
        if (mContainsHandlerRect)
        {
            invalidate();
            return true;
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }

    private Point mAnchorPoint = new Point();
}
