/*
 * Draws one drawable sticker at a position, scale and angle, and lets the user drag it,
 * pinch-scale it, twist it, or drop it in a lower delete zone. Each touch goes first to the scale
 * and rotation detectors, which change _ScaleFactor and _LastAngle, and then to a switch that
 * moves _PosX/_PosY, drives the delete controls of the owning StickerActivity, and on release
 * rebuilds the hit polygon from the new size, position and angle. onDraw applies the same
 * position, scale and angle to the canvas and also rebuilds the polygon on every frame. A press
 * inside the polygon writes _NumberView into the static StickerActivity.idOfSelectedView.
 * setDimensionCanvas must be called with the frame size before layout, because it sets both the
 * measured size and the delete threshold.
 */
package com.example.jovanristic.stickynotes.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.example.jovanristic.stickynotes.R;
import com.example.jovanristic.stickynotes.activity.normalNotes.StickerActivity;
import com.example.jovanristic.stickynotes.polygon.Point;
import com.example.jovanristic.stickynotes.polygon.Polygon;

public class StickerImage extends View {

    /**
     * Id of the pointer that drives dragging; it is reset to INVALID_POINTER_ID on up or cancel,
     * and handed to the remaining finger when the drag finger lifts.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Delete zone
     */
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Y threshold of the delete zone, 35% of canvasHeight down from the top; a move or release
     * with a greater y targets deletion. Example: a height of 1000 gives 350.
     */
    double startDeleteSector;
    /**
     * Border Lines
     */
    private Paint _BorderTopLine;
    private Paint _BorderLeftLine;
    private Paint _BorderRightLine;
    private Paint _BorderBottomLine;
    Paint _TestLine;
    /**
     * Number of view used to get id of selected sticker
     */
    public int _NumberView;
    /**
     * Dimension
     */
    private float kx;
    private float ky;
    private Polygon polygon;
    private Polygon polygonTemp;
    /**
     * Touch and Scale
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Multiplies the intrinsic size, both on the canvas and in the scaled sizes; ScaleListener
     * keeps it in 0.5..1.5, but the constructor stores a saved value as given.
     */
    public float _ScaleFactor = 1.0f;
    /**
     * Rotation in degrees, passed straight to Canvas.rotate and converted to radians for the
     * polygon math.
     */
    public float _LastAngle = 0.f;
    private RotateGestureDetector.OnRotationGestureListener _Listener;

    private ScaleGestureDetector _ScaleDetector;
    private RotateGestureDetector _RotateDetector;
    /**
     * Sticker States
     */
    private boolean _Selected = false;
    /**
     * Selects the mirrored branch in onDraw; it starts false.
     */
    private boolean _Flipped = false;
    public String name;
    /**
     *  Sticker imageName
     *  Sticker Drawable
     *  Sticker Real Width -> DEFAULT
     *  Sticker Real Height -> DEFAULT
     *  Sticker width after scaling
     *  Sticker height after scaling
     */
    private Drawable _Image;
    /**
     * Unscaled size; the scaled size is (int)(unscaled * _ScaleFactor).
     */
    private float _ImageWidth;
    private float _ImageHeight;
    /**
     * Truncated to int and recomputed only on ACTION_UP or in the constructor, so during a pinch
     * the hit polygon keeps the size from the last release.
     */
    public int _ImageWidthScaled;
    public int _ImageHeightScaled;
    /**
     * Sticker Position
     */
    public float _PosX;
    /**
     * Top-left of the unrotated sticker in view coordinates; onDraw translates the canvas here
     * before it scales and rotates.
     */
    public float _PosY;

    /**
     * Sticker Vertex
     */
    private Point topLeft = new Point(0.0f,0.0f);
    private Point topRight = new Point(0.0f,0.0f);
    private Point bottomRight = new Point(0.0f,0.0f);
    private Point bottomLeft = new Point(0.0f,0.0f);
    private final Point[] points = new Point[4];
    /**
     * ACCESS THE MAIN STYLE ACTIVITY
     */
    private StickerActivity mStyle;

    /**
     * Builds only the gesture detectors. Only the full constructor below loads _Image and calls
     * init, so a view made by this or the two-argument constructor alone has no drawable and no
     * border paints.
     */
    public StickerImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // _Listener is still null at this point; the RotateListener instance is itself the
        // callback that _RotateDetector reports to.
        _RotateDetector = new RotateGestureDetector(new RotateListener(_Listener));
    }

    /**
     * Looks up the drawable by resource name, then either starts fresh (width and height both 0)
     * or restores a saved sticker from its scaled size, scale factor and angle. Position (0,0)
     * gets an unrotated polygon at the origin; any other position gets one rotated by _LastAngle
     * about the sticker center.
     */
    public StickerImage(final Context context, String drawableId, StickerActivity activityStyle, final float pos_x, final float pos_y, int width, int height, float scaleFactor, float rotate, int nr_view) {
        this(context, null, 0);
        name = drawableId;
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException.
        _Image = this.getResources().getDrawable(this.getResources().getIdentifier(drawableId, "drawable", context.getPackageName()));
        if(width == 0 && height == 0){
            _Image.setBounds(0,0, _Image.getIntrinsicWidth(), _Image.getIntrinsicHeight());
            _ImageWidth = (float) _Image.getIntrinsicWidth();
            _ImageHeight = (float) _Image.getIntrinsicHeight();
            _ImageWidthScaled = (int) (_ImageWidth * _ScaleFactor);
            _ImageHeightScaled = (int) (_ImageHeight * _ScaleFactor);
        }else{
            // Saved sizes are already scaled, so the unscaled size is recovered by division: width
            // 300 at scale 1.5 gives _ImageWidth 200, and ACTION_UP later gives 300 again.
            _ScaleFactor = scaleFactor;
            _ImageWidth = (width / _ScaleFactor);
            _ImageHeight = (height / _ScaleFactor);
            _LastAngle = rotate;
            _ImageWidthScaled = width;
            _ImageHeightScaled = height;
            // init replaces these bounds with the intrinsic bounds in setBorderParams; onDraw
            // draws at intrinsic size and leaves the scaling to canvas.scale.
            _Image.setBounds(0,0,_ImageWidthScaled,_ImageHeightScaled);
        }

        _NumberView = nr_view;
        mStyle = activityStyle;

        // Both coordinates at zero mark a new sticker. A saved sticker placed at exactly (0,0)
        // also takes this branch, so its polygon stays unrotated and uses the unscaled size.
        if((pos_x == 0f) & (pos_y==0f)) {
            topLeft.x   = 0.0f;
            topLeft.y   = 0.0f;
            topRight.x  = (int)_ImageWidth;
            topRight.y  = 0.0f+ky;
            bottomRight.x = (int)_ImageWidth;
            bottomRight.y = (int)_ImageHeight;
            bottomLeft.x  = 0.0f+kx;
            bottomLeft.y  = (int)_ImageHeight;
            points[0] = topLeft;
            points[1] = topRight;
            points[2] = bottomRight;
            points[3] = bottomLeft;
            // Hit polygon built from the four corner fields: unrotated, unscaled, at the view
            // origin.
            polygonTemp = Polygon.Builder()
                    .addVertex(topLeft)
                    .addVertex(topRight)
                    .addVertex(bottomRight)
                    .addVertex(bottomLeft)
                    .build();

        }else{
            //  Repositioning Polygons
            /**
             * Top-Left---Top-Right
             * |         |
             * |         |
             * |         |
             * Bottom-Left-Bottom-Right
            */
            _PosX = pos_x;
            _PosY = pos_y;

            topLeft.x     = _PosX;                // Regular Vertex Top-Down, Bottom-Up
            topLeft.y     = _PosY;
            topRight.x    = _ImageWidthScaled + _PosX   ;
            topRight.y    = _PosY;
            bottomRight.x = _ImageWidthScaled + _PosX ;
            bottomRight.y = _ImageHeightScaled + _PosY;
            bottomLeft.x  = _PosX;
            bottomLeft.y  = _ImageHeightScaled  + _PosY;

                // The center is the position plus half the scaled size, and the halves use int
                // division: 301/2 gives 150.
                Point centar = new Point((_ImageWidthScaled / 2) + _PosX, (_ImageHeightScaled / 2) + _PosY);
                // Each corner field is rotated about the center and truncated to int; the hit
                // polygon below is computed separately by RotatedPolygon.
                this.topLeft.x     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                this.topLeft.y     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).y;

                this.topRight.x    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                this.topRight.y    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).y;

                this.bottomRight.x = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                this.bottomRight.y = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

                this.bottomLeft.x  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                this.bottomLeft.y  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

            // RotatedPolygon is called once per vertex and reads only the center, the angle and
            // the scaled size; its first argument is not read there.
            polygonTemp = Polygon.Builder()
                    .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[0])
                    .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[1])
                    .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[2])
                    .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[3])
                    .build();

        }

        // Must run after _Image is loaded, because setBorderParams sets its bounds.
        init(context);

    }


    public StickerImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Recreates the scale detector and makes the four border paints plus a yellow paint.
     */
    private void init(Context context) {
        // Scaling with gestures
        _ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Touch Border Line
        _BorderLeftLine = new Paint();
        _BorderRightLine = new Paint();
        _BorderBottomLine = new Paint();
        _BorderTopLine = new Paint();

        _TestLine = new Paint();
        // A 3px red border.
        setBorderParams(Color.RED,3.0f);

    }

    // Get frame width and height
    public void setDimensionCanvas(int frameWidth, int frameHeight){
        canvasWidth = frameWidth;
        canvasHeight = frameHeight;
        // Example: frameHeight 1000 gives a threshold of 350.0.
        startDeleteSector = canvasHeight * 0.35;
    }

    /**
     * Also resets the _Image bounds to the intrinsic size, overriding the constructor's bounds.
     * Drawing depends on this, because the border lines are drawn to the intrinsic width and
     * height.
     */
    private void setBorderParams(int color, float width){
        _BorderLeftLine.setColor(color);
        _BorderLeftLine.setStrokeWidth(width);

        _BorderRightLine.setColor(color);
        _BorderRightLine.setStrokeWidth(width);

        _BorderBottomLine.setColor(color);
        _BorderBottomLine.setStrokeWidth(width);

        _BorderTopLine.setColor(color);

        _TestLine.setColor(Color.YELLOW);
        _BorderTopLine.setStrokeWidth(width);
        _TestLine.setStrokeWidth(width);
        _Image.setBounds(0,0,_Image.getIntrinsicWidth(),_Image.getIntrinsicHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no owning StickerActivity, the view consumes every event and does nothing with it.
        if(mStyle!=null){
            // touch becomes true only for a press inside the hit polygon. Returning false from
            // ACTION_DOWN makes Android send the rest of that gesture elsewhere, so a press
            // outside this sticker can reach the views below it.
            boolean touch = false;
            Log.e("MOTIONEVENT", "StickerImage_1");
            // The detectors see every event first, so scale and angle are updated before the drag
            // logic reads isInProgress. If either detector throws, the event is dropped and false
            // is returned.
            try {
                _ScaleDetector.onTouchEvent(event);
                _RotateDetector.onTouchEvent(event);
            } catch (Exception ex){
                Log.e("MOTIONEVENT", "StickerImage");
                return touch;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = event.getX();
                    final float y = event.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;
                    // On ACTION_DOWN the only finger down is index 0, and it becomes the drag
                    // pointer.
                    mActivePointerId = event.getPointerId(0);

                    //Touch on Polygon - sticker area
                    Point touchPoint = new Point((int)mLastTouchX, (int)mLastTouchY);
                    // polygonTemp holds the scaled size from the last release or from
                    // construction, and the position and angle from the last draw.
                    if(polygonTemp.contains(touchPoint)){
                        Log.i("TAG", "My view is here: " + _NumberView);
                        _Selected = true;
                        // Static field shared by all stickers, so the last sticker to handle a
                        // press decides the selection; a miss writes -1.
                        StickerActivity.idOfSelectedView = _NumberView; // get id of last Sticker that is touched
                        invalidate();
                        touch = true;
                    }else{
                        StickerActivity.idOfSelectedView = -1;
                        _Selected = false;
                        invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Coordinates come from the tracked pointer rather than index 0, so the drag
                    // follows the original finger while another finger is down.
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // Delete
                    if(mStyle!=null) {
                        // Below the threshold the bin shows open and red; above it, closed.
                        // Example: with canvas height 1000, y 400 is greater than 350 and shows
                        // open.
                        if (y > startDeleteSector) {
                            mStyle.deleteStickerBtn.setImageResource(R.drawable.btn_recycle_open);
                            mStyle.deleteStickerBG.setImageResource(R.drawable.btn_float_red);
                        } else {
                            mStyle.deleteStickerBtn.setImageResource(R.drawable.btn_recycle);
                            mStyle.deleteStickerBG.setImageResource(R.drawable.btn_float_bg);
                        }

                        // The delete controls are made visible on every move wherever the finger
                        // is, and setSaveBtnText(true) is called each time.
                        mStyle.deleteStickerTint.setVisibility(View.VISIBLE);
                        mStyle.deleteStickerBtn.setVisibility(View.VISIBLE);
                        mStyle.deleteStickerBG.setVisibility(View.VISIBLE);
                        mStyle.setSaveBtnText(true);
                    }
                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    if(!_ScaleDetector.isInProgress()) {

                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;

                        // Position moves by the finger delta alone: last x 100 and new x 112 move
                        // _PosX by 12.
                        _PosX += dx;
                        _PosY += dy;

                        invalidate();
                    }

                    // The last touch is updated even during a pinch, so the first drag step after
                    // the pinch uses a small delta instead of jumping.
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // Release clears the selection and asks the activity to delete if the finger
                    // ends below startDeleteSector; the controls are hidden in both cases.
                    _Selected = false;
                    float y = event.getY();
                    if(mStyle!=null){
                        if (y > startDeleteSector) {
                            mStyle.deleteSticker();
                        }

                        mStyle.deleteStickerBtn.setVisibility(View.GONE);
                        mStyle.deleteStickerBG.setVisibility(View.GONE);
                        mStyle.deleteStickerTint.setVisibility(View.GONE);
                    }

                    setFocusable(false);
                    // Brings the scaled size up to date after a pinch: 200x100 at scale 1.5
                    // becomes 300x150. The corners and hit polygon are then rebuilt from it.
                    _ImageWidthScaled = (int) (_ImageWidth * _ScaleFactor);
                    _ImageHeightScaled = (int) (_ImageHeight * _ScaleFactor);
                    mActivePointerId = INVALID_POINTER_ID;

                    topLeft.x     = _PosX;                // Regular Vertex
                    topLeft.y     = _PosY;
                    topRight.x    = _ImageWidthScaled + _PosX   ;
                    topRight.y    = _PosY;
                    bottomRight.x = _ImageWidthScaled + _PosX ;
                    bottomRight.y = _ImageHeightScaled + _PosY;
                    bottomLeft.x  = _PosX;
                    bottomLeft.y  = _ImageHeightScaled  + _PosY;

                        Point centar = new Point((_ImageWidthScaled / 2) + _PosX, (_ImageHeightScaled / 2) + _PosY);
                        this.topLeft.x     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                        this.topLeft.y     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).y;

                        this.topRight.x    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                        this.topRight.y    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).y;

                        this.bottomRight.x = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                        this.bottomRight.y = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

                        this.bottomLeft.x  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
                        this.bottomLeft.y  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

                    polygonTemp = Polygon.Builder()
                            .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[0])
                            .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[1])
                            .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[2])
                            .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[3])
                            .build();
                    // Called on release so that click handling and accessibility see the gesture;
                    // the override always returns true.
                    this.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel only drops the pointer id; position, delete controls and polygon stay
                    // as they were.
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // The index of the lifting finger is extracted from the action bits.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                        // When the drag finger lifts, another pointer takes over: index 0 hands
                        // off to 1, and any other index to 0. The last touch resets to that
                        // finger's position, so the sticker does not jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }
        return touch;
        }else return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Transforms reach the drawing in reverse order: the image is rotated about its intrinsic
        // center, scaled, then moved to _PosX/_PosY. save/restore keeps these transforms out of
        // later draws.
        canvas.save();

        if(_Flipped){
            canvas.translate(this._PosX,this._PosY);
            // The negative x scale mirrors the image. The angle is negated with the pivot at its
            // center in the mirrored frame, and the shift by -width puts the mirrored image over
            // the same area as the unflipped one.
            canvas.scale(-_ScaleFactor,_ScaleFactor);

            // The hit polygon is rebuilt on every draw, so it follows the current position and
            // angle.
            reflectionTouchPolygon();
            canvas.rotate(-_LastAngle, -_Image.getIntrinsicWidth()/2, _Image.getIntrinsicHeight()/2);
            canvas.translate(-_Image.getIntrinsicWidth(), 0);
        }else{
            canvas.translate(this._PosX,this._PosY);
            canvas.scale(_ScaleFactor,_ScaleFactor);
            // The pivot is in unscaled image units. Canvas.rotate turns positive degrees clockwise
            // on screen, the same direction PointAfterRotation and RotatedPolygon give with y
            // pointing down.
            canvas.rotate(_LastAngle, _Image.getIntrinsicWidth()/2, _Image.getIntrinsicHeight()/2);

            reflectionRestoreTouchPolygon();
        }

        if(_Selected){

            // Borders are drawn in image coordinates, so they scale and rotate with the sticker,
            // and the 3px stroke scales too.
            canvas.drawLine(0, 0, _Image.getIntrinsicWidth(), 0, _BorderTopLine); // Top
            canvas.drawLine(0, _Image.getIntrinsicHeight(), _Image.getIntrinsicWidth(), _Image.getIntrinsicHeight(), _BorderBottomLine); // Bottom
            canvas.drawLine(0, 0, 0, _Image.getIntrinsicHeight(), _BorderLeftLine); // Left
            canvas.drawLine(_Image.getIntrinsicWidth(), 0, _Image.getIntrinsicWidth(), _Image.getIntrinsicHeight(), _BorderRightLine); //Right

            _TestLine.setStyle(Paint.Style.STROKE);
        }


        // The bounds are intrinsic (set in setBorderParams), so the size on screen is the
        // intrinsic size times _ScaleFactor.
        _Image.draw(canvas);

        canvas.restore();
    }

    // Rotates point (cxOld, cyOld) by angle around (cxRot, cyRot)
    Point PointAfterRotation(float cxOld, float cyOld, double angle, final float cxRot, final float cyRot)
    {
        // Standard 2D rotation about the pivot, with each coordinate truncated toward zero: (10,0)
        // about (0,0) by π/2 gives (0,10).
        Point xyNew = new Point(0.0f,0.0f);
        xyNew.x = (int) (cxRot + ((cxOld - cxRot)*Math.cos(angle) - (cyOld - cyRot)*Math.sin(angle)));
        xyNew.y = (int) (cyRot + ((cxOld-cxRot)*Math.sin(angle)+(cyOld-cyRot)*Math.cos(angle)));
        return xyNew;
    }

    // Corners of the scaled sticker, offset by half w and half h from the center point and rotated around it
    Point[] RotatedPolygon(Polygon polygon, Point center, double lastAngle){
        // Each vertex is the center plus a half extent (±w/2, ±h/2) rotated by the angle. At angle
        // 0, with w 300, h 150 and center (250,175), the vertices are (400,250), (100,250),
        // (100,100) and (400,100).
        Point newVertex[] = new Point[4];
        for (int i = 0; i < newVertex.length; i++) { newVertex[i] = new Point(0.0f,0.0f); }

            newVertex[0].x = (float)(center.x + (_ImageWidthScaled/2)*Math.cos(lastAngle) - (_ImageHeightScaled/2)*Math.sin(lastAngle));
            newVertex[0].y = (float)(center.y + (_ImageHeightScaled/2)*Math.cos(lastAngle) + (_ImageWidthScaled /2)*Math.sin(lastAngle));
            newVertex[1].x = (float)(center.x - (_ImageWidthScaled/2)*Math.cos(lastAngle) - (_ImageHeightScaled/2)*Math.sin(lastAngle));
            newVertex[1].y = (float)(center.y + (_ImageHeightScaled/2)*Math.cos(lastAngle) - (_ImageWidthScaled /2)*Math.sin(lastAngle));
            newVertex[2].x = (float)(center.x - (_ImageWidthScaled/2)*Math.cos(lastAngle) + (_ImageHeightScaled/2)*Math.sin(lastAngle));
            newVertex[2].y = (float)(center.y - (_ImageHeightScaled/2)*Math.cos(lastAngle) - (_ImageWidthScaled /2)*Math.sin(lastAngle));
            newVertex[3].x = (float)(center.x + (_ImageWidthScaled/2)*Math.cos(lastAngle) + (_ImageHeightScaled/2)*Math.sin(lastAngle));
            newVertex[3].y = (float)(center.y - (_ImageHeightScaled/2)*Math.cos(lastAngle) + (_ImageWidthScaled /2)*Math.sin(lastAngle));

        return newVertex;
    }

    public void set_NumberView(int numberView) {
        this._NumberView = numberView;
    }
    /**
     * Sets the flag only; the border shows or hides on the next draw.
     */
    public void set_Selected(boolean selected){
        _Selected = selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Measures to the frame size from setDimensionCanvas regardless of the specs; both values
        // are 0 until that method is called.
        setMeasuredDimension(canvasWidth, canvasHeight);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Factors multiply across pinch events: 1.0, then 1.2, then 1.3 gives 1.56, which the
            // clamp reduces to 1.5.
            _ScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            _ScaleFactor = Math.max(0.5f, Math.min(_ScaleFactor, 1.5f));

            invalidate();
            return true;
        }
    }

    /**
     * Both a detector, through its superclass, and the listener that _RotateDetector calls.
     */
    private class RotateListener extends RotateGestureDetector implements RotateGestureDetector.OnRotationGestureListener {

        public RotateListener(RotateGestureDetector.OnRotationGestureListener listener){
            super(listener);
        }

        @Override
        public boolean OnRotation(RotateGestureDetector detector) {
            // The detector's angle is subtracted, so its sign is inverted in _LastAngle; no redraw
            // is requested here.
            _LastAngle -= detector.getAngle();

            return false;
        }
    }

    // Touch polygon for the flipped sticker
    public void reflectionTouchPolygon(){
        // Corner fields are shifted left by a full scaled width for the mirrored case. The hit
        // polygon is still built by RotatedPolygon about the position plus half the size, the same
        // as in reflectionRestoreTouchPolygon.
        topLeft.x     = _PosX - _ImageWidthScaled;                // Flipped Vertex
        topLeft.y     = _PosY;
        topRight.x    = _ImageWidthScaled + _PosX - _ImageWidthScaled;
        topRight.y    = _PosY;
        bottomRight.x = _ImageWidthScaled + _PosX - _ImageWidthScaled;
        bottomRight.y = _ImageHeightScaled  + _PosY;
        bottomLeft.x  = _PosX - _ImageWidthScaled;
        bottomLeft.y  = _ImageHeightScaled  + _PosY;

        Point centar = new Point((_ImageWidthScaled / 2) + _PosX, (_ImageHeightScaled / 2) + _PosY);
        this.topLeft.x     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.topLeft.y     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        this.topRight.x    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.topRight.y    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        this.bottomRight.x = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.bottomRight.y = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        this.bottomLeft.x  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.bottomLeft.y  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        polygonTemp = Polygon.Builder()
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[0])
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[1])
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[2])
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[3])
                .build();
    }

    /**
     * Repeats the corner and polygon rebuild from ACTION_UP and the constructor; onDraw calls it
     * on each unflipped frame.
     */
    public void reflectionRestoreTouchPolygon(){

        topLeft.x     = _PosX;                // Regular Vertex Top-Down, Bottom-Up
        topLeft.y     = _PosY;
        topRight.x    = _ImageWidthScaled + _PosX ;
        topRight.y    = _PosY;
        bottomRight.x = _ImageWidthScaled + _PosX;
        bottomRight.y = _ImageHeightScaled + _PosY;
        bottomLeft.x  = _PosX;
        bottomLeft.y  = _ImageHeightScaled  + _PosY;


        Point centar = new Point((_ImageWidthScaled / 2) + _PosX, (_ImageHeightScaled / 2) + _PosY);
        this.topLeft.x     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.topLeft.y     = (int) PointAfterRotation(this.topLeft.x ,            this.topLeft.y ,        DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        this.topRight.x    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.topRight.y    = (int) PointAfterRotation(this.topRight.x ,           this.topRight.y ,       DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        this.bottomRight.x = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.bottomRight.y = (int) PointAfterRotation(this.bottomRight.x ,        this.bottomRight.y ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        this.bottomLeft.x  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).x;
        this.bottomLeft.y  = (int) PointAfterRotation(this.bottomLeft.x ,         this.bottomLeft.y  ,   DegreesToRadians(_LastAngle), centar.x, centar.y).y;

        polygonTemp = Polygon.Builder()
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[0])
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[1])
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[2])
                .addVertex(RotatedPolygon(polygon, centar, DegreesToRadians(_LastAngle))[3])
                .build();

    }

    double DegreesToRadians(float degrees){
        // 90 degrees gives π/2, about 1.5708.
        return degrees * Math.PI / 180;
    }

}
