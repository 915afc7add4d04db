/*
 * Feeds an expandable list from a JSONArray in which each group is an object with a "name" string
 * and a "children" array, and each child object carries its own "name". Counts and items are read
 * from that array on every call, so the list reflects the array as the caller leaves it. A group
 * row shows the group name and an arrow background chosen by the expanded flag, and a child row
 * shows the child name. Each row is inflated once and then reused through a holder kept in its
 * tag. JSON errors are printed and give a count of 0, a null item, or a row left as it was.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubhouseAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private JSONArray arrays;

	public ClubhouseAdapter(Context mContext, JSONArray arrays) {
		this.arrays = arrays;
		this.mContext = mContext;
	}

	@Override
	public int getGroupCount() {
		// A null array means no groups, so the list shows empty.
		return arrays == null ? 0 : arrays.length();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Stays 0 when the group has no "children" array, so that group expands to nothing.
		int count = 0;
		try {
			JSONObject jsonObject = arrays.getJSONObject(groupPosition);
			count = jsonObject.getJSONArray("children").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		JSONObject jsonObject = null;
		try {
			jsonObject = arrays.getJSONObject(groupPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		JSONObject jsonObject = null;
		try {
			jsonObject = arrays.getJSONObject(groupPosition).getJSONArray("children")
					.getJSONObject(childPosition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is the position itself, so group 2 gets id 2.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so child 0 of every group shares id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		ParentViewHolder viewHolder;
		// Inflate and look up views only for a new row; a recycled row brings its holder back
		// through the tag.
		if (convertView == null) {
			viewHolder = new ParentViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.galrelor_interactive_parent, null);
			viewHolder.tvClubhouseParent = (TextView) convertView
					.findViewById(R.id.tv_clubhouse_parent);
			viewHolder.ivClubhouseParent = (ImageView) convertView
					.findViewById(R.id.iv_clubhouse_parent);
			// Storing the holder here is what lets the else branch skip the view lookups on reuse.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ParentViewHolder) convertView.getTag();
		}
		try {
			viewHolder.tvClubhouseParent.setText(arrays.getJSONObject(groupPosition).getString(
					"name"));
			// The background is set on every bind, since a recycled row may still show the other
			// state.
			if (isExpanded) {
				viewHolder.ivClubhouseParent
						.setBackgroundResource(R.drawable.galrelor_icon_group_expanded_selector_pressed);
			} else {
				viewHolder.ivClubhouseParent
						.setBackgroundResource(R.drawable.galrelor_icon_group_collapsed_selector_normal);
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so a failed bind returns the row with
			// whatever it showed before.
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.galrelor_interactive_child, null);
			viewHolder.tvClubhouseChild = (TextView) convertView
					.findViewById(R.id.tv_clubhouse_child);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		try {
			JSONArray childrenJsonArray = arrays.getJSONObject(groupPosition).getJSONArray(
					"children");
			// A group without "children" or a child without "name" leaves the old text on a reused
			// row.
			viewHolder.tvClubhouseChild.setText(childrenJsonArray.getJSONObject(childPosition)
					.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	/**
	 * Keeps the views found at inflate time, so rebinding a reused group row needs no lookup.
	 */
	class ParentViewHolder {
		TextView tvClubhouseParent;
		ImageView ivClubhouseParent;
	}

	class ChildViewHolder {
		TextView tvClubhouseChild;
	}

}
