/*
 * Bare RecyclerView holder that only wraps an item view, with no cached children.
 */
package com.brivivex.academy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CollectHodle extends RecyclerView.ViewHolder {

    public CollectHodle(View itemView) {
        super(itemView);
    }
}
