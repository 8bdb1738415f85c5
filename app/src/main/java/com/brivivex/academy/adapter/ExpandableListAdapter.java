/*
 * Backs a two-level expandable list of ArticleItem objects. Groups come from a list, and each
 * group's children come from a map looked up with that group's getId(). Group rows show the
 * category name with a minus icon when expanded and a plus icon when collapsed. Child rows show
 * the class name with a fixed arrow icon. Both row kinds use the same ViewHolder type, which holds
 * a title and an arrow. Every group's id must be a key in the map, or counting and fetching
 * children dereference null.
 */
package com.brivivex.academy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivex.academy.R;
import com.brivivex.academy.model.ArticleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ArticleItem> groupList;
    /**
     * Keyed by the id of the group item; each value is the ordered child list for that group.
     */
    private HashMap<String, List<ArticleItem>> childItemsMap;

    public ExpandableListAdapter(Context context, ArrayList<ArticleItem> groupList, HashMap<String, List<ArticleItem>> childItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groupList = groupList;
        this.childItemsMap = childItems;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child list is found by the group's id, not by its position. A group at position 0
        // whose id maps to three items reports 3; an id missing from the map gives null and throws
        // here.
        return childItemsMap.get(groupList.get(groupPosition).getId())
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Log.d("TAGTAG", "groupPosition : " + groupPosition);
        Log.d("TAGTAG", "childPosition : " + childPosition);
        // Same lookup as getChildrenCount, then indexed by childPosition inside that group's list.
        return childItemsMap.get(groupList.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its index within its own group, so the same id occurs again in other
        // groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder groupHolder;

        if (convertView == null) {
            groupHolder = new ViewHolder();
            // Inflated without a parent, so the row is not attached here; the list attaches it.
            convertView = inflater.inflate(R.layout.adapter_meeting_day, null);
            groupHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            groupHolder.arrowView = (ImageView) convertView.findViewById(R.id.im_arrow);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolder) convertView.getTag();
        }

        // The group row title is the category name of the ArticleItem at this position.
        groupHolder.titleView.setText(((ArticleItem) getGroup(groupPosition)).getCategoryName());

        // Minus icon for an expanded row, plus icon for a collapsed row
        if (isExpanded) {
            groupHolder.arrowView.setImageResource(R.drawable.ic_minus);
        } else {
            groupHolder.arrowView.setImageResource(R.drawable.ic_plus);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder childHolder;
        if (convertView == null) {
            childHolder = new ViewHolder();
            // Child rows use their own layout but the same holder class, with the same title and
            // arrow ids.
            convertView = inflater.inflate(R.layout.adapter_expand_child, null);
            childHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            childHolder.arrowView = (ImageView) convertView.findViewById(R.id.im_arrow);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHolder) convertView.getTag();
        }

        // A child row shows the class name, whereas a group row shows the category name.
        childHolder.titleView.setText(((ArticleItem) getChild(groupPosition, childPosition)).getClassName());
        // Every child gets the same arrow icon, set again on each bind.
        childHolder.arrowView.setImageResource(R.drawable.ic_arrow);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be clicked.
        return true;
    }

    class ViewHolder {
        TextView titleView;
        ImageView arrowView;
    }
}
