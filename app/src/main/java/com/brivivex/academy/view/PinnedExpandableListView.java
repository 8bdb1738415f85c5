/*
 * Adds no behaviour to ExpandableListView and has only the constructor that layout inflation uses.
 */
package com.brivivex.academy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 文献分类的二级列表.
 */
public class PinnedExpandableListView extends ExpandableListView {

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
