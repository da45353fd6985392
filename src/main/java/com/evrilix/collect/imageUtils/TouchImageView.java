/*
 * ImageView whose onTouchEvent passes every event to a ScaleGestureDetector for pinch zoom and
 * tracks one-finger drags for panning. Both gestures build up one Matrix. applyMatrix shows that
 * matrix through ScaleType.MATRIX, or, back at 1x, drops it and returns to FIT_CENTER. scale holds
 * the total zoom so far and stays between MIN_SCALE and MAX_SCALE.
 */
package com.evrilix.collect.imageUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch (1x to 4x) and pans with one finger.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The total is clamped first, and the step actually applied is derived from it: at
                // 3.5x a factor of 1.5 would give 5.25, so scale becomes 4 and the step is 4/3.5 ≈
                // 1.14.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed in and not in the middle of a pinch; lastX and lastY are
                // updated on every move, so each move shifts the picture by the distance since the
                // previous event.
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    private void applyMatrix() {
        if (scale <= MIN_SCALE) {
            // After the reset, the next zoom starts again from the fit-center picture.
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // start zooming from the picture as it is shown now
            Matrix shown = new Matrix(getImageMatrix());
            shown.postConcat(matrix);
            matrix = shown;
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(matrix);
    }
}
