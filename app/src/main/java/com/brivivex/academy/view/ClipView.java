/*
 * On every draw, paints a dark mask with a white square outline, sized from the view's current
 * width and height.
 */
package com.brivivex.academy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像裁剪框: 左右各留20px的正方形, 位置与ClipPictureActivity截图的区域一致, 框外半透明遮罩.
 */
public class ClipView extends View {

    /**
     * Reused between draws so that onDraw allocates nothing.
     */
    private final Paint paint = new Paint();

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 400x800 view: top = (800 - 400 - 40) / 2 = 180 and bottom = 180 + 360 = 540. The
        // square then spans x 20 to 380 and y 180 to 540.
        int top = (height - width - 40) / 2;
        int bottom = top + width - 40;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xaa000000);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, bottom, width, height, paint);
        // The four rectangles cover the areas above, below, left and right of the square, leaving
        // its inside clear.
        canvas.drawRect(0, top, 20, bottom, paint);
        canvas.drawRect(width - 20, top, width, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(20, top, width - 20, bottom, paint);
    }
}
