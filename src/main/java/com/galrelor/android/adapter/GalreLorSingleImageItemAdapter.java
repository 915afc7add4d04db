/*
 * Binds the horizontal list of users who reacted to a single picture, one avatar and one nickname
 * per row, using the caller's list by reference. Rows are inflated only when no recycled view is
 * offered, and both views are rewritten on every bind.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrelor.android.R;
import com.galrelor.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单图欣赏中投了鲜花/爱心/鸡蛋的用户（横向列表）：头像 "avatar" + 昵称 "user_name"；点击由列表处理
 */
public class GalreLorSingleImageItemAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrays;

	public GalreLorSingleImageItemAdapter(Context context, ArrayList<HashMap<String, String>> arrays) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.arrays = arrays;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		return arrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galrelor_single_image_item, null);
		}
		SimpleDraweeView sdvAvatar = ViewHolder.get(convertView, R.id.sdv_single_image_item_avatar);
		TextView tvName = ViewHolder.get(convertView, R.id.tv_single_image_item_name);
		String avatar = arrays.get(position).get("avatar");
		// An empty or missing avatar URL is turned into a null Uri rather than parsed, so
		// Uri.parse never receives null and a recycled cell does not keep the old address.
		sdvAvatar.setImageURI(TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
		// A missing user_name gives null, which clears any nickname left from a recycled cell.
		tvName.setText(arrays.get(position).get("user_name"));
		return convertView;
	}
}
