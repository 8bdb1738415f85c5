/*
 * initHodle builds a holder, and initHodleData fills it on each bind with the DataItem at that
 * position.
 */
package com.brivivex.academy.view.recyclerview.interfaces;

import android.support.v7.widget.RecyclerView;

import com.brivivex.academy.model.DataItem;

/**
 * RecyclerViewSimperAdapter把行的创建和数据绑定交给使用者.
 */
public interface InitHodleListener {
    RecyclerView.ViewHolder initHodle();

    void initHodleData(RecyclerView.ViewHolder holder, DataItem dataItem, int position);
}
