/*
 * Feeds an expandable list from a JSONArray of group objects, each with "name", "num" and a
 * "children" array whose entries carry "name" and "avatar". Counts and items come from the array
 * on every call and fall back to 0 or null when keys are missing. A row layout is inflated once
 * and reused, but its child views are fetched through ViewHolder.get on every bind. A group row
 * shows the name, the "num" text and an expand arrow. A child row loads the avatar through Fresco
 * and shows the name.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galrelor.android.R;
import com.galrelor.android.utils.ViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private JSONArray arrays;

	public ContactsAdapter(Context mContext, JSONArray arrays) {
		this.arrays = arrays;
		this.mContext = mContext;
		// Logs the group count at error level when an array is given; a null array is allowed and
		// yields no groups.
		if (arrays != null)
			Log.e("+++++++++++++++++++++++++", String.valueOf(arrays.length()));
	}

	@Override
	public int getGroupCount() {
		return arrays == null ? 0 : arrays.length();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Stays 0 when the group has no "children" array.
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
		// Group ids are positions, so group 3 gets id 3.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: child 1 of any group returns 1.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Only the layout is inflated here; the views inside are looked up again on each bind
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.galrelor_interactive_parent, null);
		}
		try {
			AQuery aq = new AQuery(convertView);
			TextView tvClubhouseParent = ViewHolder.get(convertView, R.id.tv_clubhouse_parent);
			TextView tvClubhouseParentNum = ViewHolder.get(convertView, R.id.tv_clubhouse_parent_num);
			ImageView ivClubhouseParent = ViewHolder.get(convertView, R.id.iv_clubhouse_parent);
			aq.id(tvClubhouseParent).text(arrays.getJSONObject(groupPosition).getString(
					"name"));
			// getString also turns a numeric "num" such as 12 into "12"; a missing "num" throws,
			// skips the arrow update and is printed by the catch.
			aq.id(tvClubhouseParentNum).text(arrays.getJSONObject(groupPosition).getString(
					"num"));
			// The arrow is set on every bind, because the row may be reused from a group in the
			// other state.
			if (isExpanded) {
				ivClubhouseParent
						.setBackgroundResource(R.drawable.galrelor_icon_group_expanded_selector_pressed);
			} else {
				ivClubhouseParent
						.setBackgroundResource(R.drawable.galrelor_icon_group_collapsed_selector_normal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.galrelor_interactive_child, null);
		}
		try {
			TextView tvClubhouseChild = ViewHolder.get(convertView, R.id.tv_clubhouse_child);
			SimpleDraweeView sdvContactsInfoHead = ViewHolder.get(convertView, R.id.contacts_info_head);
			// A missing "avatar" gives an empty URI, so a recycled row shows no picture and still
			// gets its own name.
			DraweeController logoController = Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(arrays.optJSONObject(groupPosition).optJSONArray("children")
							.optJSONObject(childPosition).optString("avatar")))
					.setTapToRetryEnabled(true)
					.setOldController(sdvContactsInfoHead.getController()).build();
			// The old controller passed to the builder lets Fresco swap the image on a recycled
			// view.
			sdvContactsInfoHead.setController(logoController);
			// The name uses the throwing getters, so a missing "name" is printed and the row keeps
			// its previous text.
			tvClubhouseChild.setText(arrays.getJSONObject(groupPosition).getJSONArray("children")
					.getJSONObject(childPosition).getString("name"));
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

	class ParentViewHolder {
		TextView tvClubhouseParent;
		ImageView ivClubhouseParent;
	}

	class ChildViewHolder {
		TextView tvClubhouseChild;
	}

}
