package com.brivivex.academy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivex.academy.model.HelpItem;
import com.brivivex.academy.R;

import java.util.ArrayList;

/**
 * 帮助列表适配器.
 */
public class HelpListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HelpItem> items;

    /**
     * The list is held by reference; changes show after notifyDataSetChanged.
     */
    public HelpListAdapter(Context context, ArrayList<HelpItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.help_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(items.get(position).getTitle());
        return view;
    }
}
