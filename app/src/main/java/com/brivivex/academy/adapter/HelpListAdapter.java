/*
 * Binds each HelpItem's title into a help_list_item row. Inflation, row reuse and positions are
 * handled by ItemListAdapter, so each row only needs its tv_title text set.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivivex.academy.model.HelpItem;
import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 帮助列表适配器.
 */
public class HelpListAdapter extends ItemListAdapter<HelpItem> {

    public HelpListAdapter(Context context, ArrayList<HelpItem> items) {
        super(context, items, R.layout.help_list_item);
    }

    @Override
    protected void bindView(View view, HelpItem item) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
    }
}
