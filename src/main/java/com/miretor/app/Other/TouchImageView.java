/*
 * Sends every touch to a ScaleGestureDetector and tracks the running zoom in a field next to the
 * matrix that draws it. The first pinch switches the view to matrix scaling, so until then the
 * layout's own scale type applies.
 */
package com.miretor.app.Other;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that zooms with two fingers, from 1x up to setMaxZoom. */
public class TouchImageView extends AppCompatImageView {
    public static String Res = "";
    private float maxZoom = 3f, zoom = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamped to 1..maxZoom; e.g. zoom 2.5, factor 1.5 and maxZoom 3 give next 3 and a
                // step f of 1.2, applied around the fingers' focus.
                float next = Math.max(1f, Math.min(maxZoom, zoom * d.getScaleFactor()));
                float f = next / zoom;
                zoom = next;
                zoomMatrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                // Back at 1x the matrix is reset, dropping any offset left by scaling around
                // moving focus points.
                if (zoom == 1f) zoomMatrix.reset();
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumes the event without calling the superclass, so the view takes every
        // gesture and its click listeners never fire.
        return true;
    }
}
