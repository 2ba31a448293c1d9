/*
 * Adapts a list of group names, and a map from each name to its values, to an ExpandableListView.
 * Positions index into the groups list and then into that group's value list. Both the ids and
 * getChildId1 are derived from those positions and values.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import decora.app_standard.R;

import java.util.HashMap;
import java.util.List;

/**
 * Filter groups and, under each, its values.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Order here fixes group positions. Duplicate names map to the same child list.
     */
    private final List<String> groups;
    /**
     * Every name in groups needs a list here, or getChildrenCount and getChild throw on the null
     * lookup.
     */
    private final HashMap<String, List<String>> children;

    public ExpandableListAdapter(Context context, List<String> groups, HashMap<String, List<String>> children) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    /**
     * The value of the given child.
     */
    public String getChildId1(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is rewritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_filter_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvGroup)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_filter_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvItem)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every value is clickable, so child clicks reach the list's listener.
        return true;
    }
}
