/*
 * Adds nothing to TextView. It has only the two-argument constructor, so it is created through
 * layout inflation.
 */
package com.brivivex.academy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 红点角标, 由布局给出样式, 代码只控制显示与隐藏.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
