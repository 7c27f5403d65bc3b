/*
 * Lets the user draw freehand into an off-screen ARGB_8888 bitmap that is copied to the screen on
 * each draw. init must run before the view draws, because it sizes the bitmap from a design type
 * and creates mBitmap, mCanvas and the first FingerPath. Touch events build a smoothed quadratic
 * path in the current FingerPath, and onDraw paints that path onto the bitmap and blits it. clear
 * and the eraser work by flags and paint swaps that onDraw acts on later. saveCanvas writes the
 * bitmap as a PNG and records its location in drawingPath, which init(false, …) reads back.
 */
package com.example.jovanristic.stickynotes.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.jovanristic.stickynotes.activity.normalNotes.NormalDesignActivity;
import com.example.jovanristic.stickynotes.activity.todoNotes.To_DoListActivity;
import com.example.jovanristic.stickynotes.model.FingerPath;

import java.io.File;
import java.io.FileOutputStream;

public class PaintView extends View {
    /**
     * Set by setWandH; a design type other than 1 or 2 leaves them at 0, and createBitmap throws
     * IllegalArgumentException for a zero size.
     */
    int width;
    int height;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    Context mContext; //Context of activity
    public Paint mPaint;
    /**
     * Set on every move and on clear, and never reset to false here.
     */
    public boolean isDrawingMade = false;
    /**
     * Filled by saveCanvas and read by init when it restores an existing drawing.
     */
    public String drawingPath = "";
    public boolean isClearOn = false;
    public boolean isClearDone = false;
    /**
     * When true, the next onDraw skips all drawing and resets this flag.
     */
    public boolean openActivity = false;

    private float mX, mY;
    /**
     * Movement threshold in pixels. A segment is added once dx or dy reaches 4.
     */
    private static final float TOUCH_TOLARANCE = 4f;

    public static final int DEFAULT_COLOR = Color.RED;// Default Color
    public static final int DEFAULT_BG_COLOR = Color.TRANSPARENT;// Default background color
    /**
     * Static and mutable, so a change affects every instance; init copies it into strokeWidth.
     */
    public static int BRUSH_SIZE = 5;// Brush Size
    private int backgroundColor = DEFAULT_BG_COLOR;

    private MaskFilter mEmboss;//Emboss MaskFilter
    private MaskFilter mOuterBlur;//Outer Blur MaskFilter

    /**
     * Holds only the stroke in progress; each ACTION_DOWN replaces it.
     */
    private FingerPath fingerPath; //FingerPath class to store path color, stroke etc

    private int currentColor; //Variable for current drawing color
    private int strokeWidth;//Variable for current drawing stroke size
    private boolean emboss;
    private boolean blur;
    private boolean outerBlur;


    private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private boolean bitmapNull = false;
    private boolean isEraserOn = false;

    public PaintView(Context mContext) {
        this(mContext, null);
    }

    public PaintView(Context mContext, @Nullable AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xff);

        // Light comes from direction (1,1,1) with ambient 0.4, specular 6 and blur radius 3.5.
        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        mOuterBlur = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
    }

    /**
     * Sets up the drawing surface; with isNewBitmap false it reloads the PNG at drawingPath and
     * falls back to a blank bitmap when decoding returns null.
     */
    public void init(boolean isNewBitmap, int typeDesign) throws IllegalArgumentException, OutOfMemoryError {
        this.setWandH(typeDesign);

        currentColor = DEFAULT_COLOR;
        strokeWidth = BRUSH_SIZE;
        outerBlur = false;
        blur = false;
        emboss = false;

        mPath = new Path();
        this.fingerPath = new FingerPath(currentColor, emboss, blur, strokeWidth, mPath, outerBlur);
        if (isNewBitmap) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (mBitmap != null) {
                mCanvas = new Canvas(mBitmap);
                this.bitmapNull = false;
            } else
                this.bitmapNull = true;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mBitmap = BitmapFactory.decodeFile(drawingPath, options);
            if (mBitmap != null) {
                // Decoded bitmaps can be immutable and a Canvas needs a mutable one, so a mutable
                // copy is drawn on.
                mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mCanvas = new Canvas(mBitmap);
                this.bitmapNull = false;
            } else {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (mBitmap != null) {
                    mCanvas = new Canvas(mBitmap);
                    this.bitmapNull = false;
                } else
                    this.bitmapNull = true;
            }
        }
    }

    private void setWandH(int type) {
        switch (type) {
            case 1:
                width = NormalDesignActivity.PREVIEW_WIDTH;
                height = NormalDesignActivity.PREVIEW_HEIGHT;
                break;
            case 2:
                width = To_DoListActivity.DIMENSION_WIDTH;
                height = To_DoListActivity.DIMENSION_HEIGHT;
                break;
        }
    }

    public boolean getBitmapNull() {
        return bitmapNull;
    }

    /**
     * Only sets flags; onDraw does the actual wipe by replacing the bitmap.
     */
    public void clear() {
        this.isClearDone = true;
        this.isClearOn = true;
        this.isDrawingMade = true;
        invalidate();
    }

    public void setEraserOn() {
        this.isEraserOn = true;
        setPaintEraserOn();
    }

    private void setPaintEraserOn() {
        // Replacing mPaint drops any stroke width or mask filter; onDraw sets the width again
        // before the main draw.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode makes strokes reset pixels to transparent instead of painting color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }

    private void setPaintEraserOff() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(currentColor);
        mPaint.setXfermode(null);
    }

    public void setEraserOff() {
        this.isEraserOn = false;
        setPaintEraserOff();
    }

    /**
     * Redraws the whole current path each frame onto the persistent bitmap, so finished strokes
     * stay in the bitmap while the current one grows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        if(!this.openActivity) {
            // In eraser mode this colored pass is skipped, and only the CLEAR paint draws below.
            if(!this.isEraserOn) {
                mPaint.setColor(fingerPath.color);
                mPaint.setMaskFilter(null);

                if (fingerPath.emboss) {
                    mPaint.setMaskFilter(mEmboss);
                } else if (fingerPath.outerBlur) {
                    mPaint.setMaskFilter(mOuterBlur);
                }

                mCanvas.drawPath(fingerPath.path, mPaint);
            }

            // The clear branch replaces the bitmap with a blank one and restores the normal paint,
            // but draws nothing to the screen this frame.
            if (this.isClearOn) {
                this.isClearOn = false;
                mBitmap = null;
                mCanvas = null;
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(mBitmap);
                mPaint.setStyle(Paint.Style.FILL);
                mCanvas.drawColor(backgroundColor);
                setPaintEraserOff();
            } else {
                mCanvas.drawColor(backgroundColor);
                mPaint.setStrokeWidth(fingerPath.strokeWidth);
                mCanvas.drawPath(fingerPath.path, mPaint);
                canvas.drawBitmap(this.mBitmap, 0, 0, mBitmapPaint);
                canvas.restore();
            }
        }else
            this.openActivity = false;

    }

    /**
     * Snapshots color, stroke width and effects into a new FingerPath, so setter changes apply
     * only from the next stroke.
     */
    private void touchStart(float x, float y) {
        mPath = new Path();
        this.fingerPath = new FingerPath(currentColor, emboss, blur, strokeWidth, mPath, outerBlur);
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

    }

    private void touchMove(float x, float y) {
        this.isDrawingMade = true;
        this.isClearDone = false;

        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        // Small jitter is dropped: from mX=10, a move to x=13 (dx=3) adds nothing, while x=14
        // (dx=4) adds a curve ending at midpoint 12.
        if (dx >= TOUCH_TOLARANCE || dy >= TOUCH_TOLARANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touchUp() {
        // Ends at the last accepted point, not at the lift position, so sub-threshold final
        // movement is not drawn.
        mPath.lineTo(mX, mY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every event, including each move, not only on taps.
        performClick();
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }

        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    public void saveCanvas() {
        File home = mContext.getFilesDir();
        String path = home.getAbsolutePath() + File.separator + mContext.getPackageName();
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        // With a generated id of 7 the file is "normalDrawingNotes7T.png" under filesDir/<package
        // name>.
        File file = new File(dir + "/normalDrawingNotes" + NormalDesignActivity.GENERATED_ID + "T" + ".png");
        // Recorded before writing, so drawingPath names the file even if the write fails; failures
        // are silently ignored.
        this.drawingPath = file.getAbsolutePath();

        FileOutputStream out;

        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            this.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * These setters feed touchStart and take effect at the next stroke; setCurrentColor also sets
     * the color restored by setEraserOff.
     */
    public void setEmboss(boolean emboss) {
        this.emboss = emboss;
    }

    public void setOuterBlur(boolean outerBlur) {
        this.outerBlur = outerBlur;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }
}
