/*
 * Shows the image centered with FIT_CENTER until the first pinch. After that it switches to matrix
 * mode and keeps one Matrix, which pinch scaling and one-finger dragging both update. Every touch
 * goes to the scale detector first. Zoom is never reset once it starts.
 */
package com.brivivex.academy.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放, 单指拖动的图片. 初始居中显示整张图片, 单击仍交给OnClickListener.
 */
public class ScrollImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean zoomed, dragging;

    public ScrollImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomed) {
                    // 从当前的居中显示开始缩放
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    zoomed = true;
                }
                float factor = detector.getScaleFactor();
                // Scaling around the focus point keeps the spot between the fingers fixed on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (zoomed && event.getPointerCount() == 1) {
            // The first one-finger event after a pinch only records the position, because dragging
            // was reset. This stops the image from jumping by the distance between the two
            // fingers.
            if (dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Moves the image by the change since the last event. For example, a finger going
                // from x 100 to x 130 shifts the image 30 px right.
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(matrix);
            }
            lastX = event.getX();
            lastY = event.getY();
            dragging = true;
        } else {
            dragging = false;
        }
        super.onTouchEvent(event);
        // Always returning true keeps this view receiving the rest of the gesture.
        return true;
    }
}
