/*
 * Shows cart rows taken from the caller's own list of maps. The adapter keeps that reference, not
 * a copy, so changes the caller makes to the list appear once the adapter is told the data
 * changed. A row is inflated only when no recycled view is offered.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车列表：每行显示一个 ID 号（行数据的 "search_id"，没有时为空）
 */
public class GalreLorCartAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrays;

	public GalreLorCartAdapter(Context context, ArrayList<HashMap<String, String>> arrays) {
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
		// Ids are plain positions, so they do not stay stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galrelor_cart_item, null);
		}
		TextView tvCartId = ViewHolder.get(convertView, R.id.tv_cart_id);
		// The text is rewritten on every bind so a recycled row never keeps an old ID; a missing
		// key gives null, which clears the text.
		tvCartId.setText(arrays.get(position).get("search_id"));
		return convertView;
	}
}
