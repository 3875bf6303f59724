/*
 * Keeps one Matrix that every gesture edits in place and that fitImage resets; the image is drawn
 * through it because the scale type is MATRIX. A new drawable or a size change fits the image
 * again and drops any zoom or drag. Touch events go first to a ScaleGestureDetector for pinches
 * and then to a one-finger drag.
 */
package com.dalderix.ppsavanimaster.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that shows its image fitted and centred, and lets the user pinch to zoom and drag.
 */
public class ZoomableImageView extends AppCompatImageView {
    Matrix matrix = new Matrix();
    ScaleGestureDetector scaleGestureDetector;
    float lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale multiplies onto the current zoom around the fingers' focus point, so a
                // factor of 1.1 makes the image 10% bigger while that point stays fixed.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Resets the zoom so the whole image fits the view, centred.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // matrix is still null while the super constructor sets an image from the layout.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Scales evenly and centres the result: a 200 by 100 image in a 400 by 400 view is scaled
        // by 2 to 400 by 200 and shifted 100 down.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Drag on with the finger that stays down.
                index = index == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving is skipped during a pinch or while two fingers are down. lastX and lastY
                // are still updated below, so the drag continues from the finger's current place
                // without a jump.
                if (!scaleGestureDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
