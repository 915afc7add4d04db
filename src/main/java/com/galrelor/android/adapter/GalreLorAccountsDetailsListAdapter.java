/*
 * Feeds a list of account entries: each row map supplies the "msg", "money" and "time" strings
 * shown in three text views of an inflated row layout.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorAccountsDetailsListAdapter extends BaseAdapter implements
		ListAdapter {

	public Context context;
	private LayoutInflater inflater;

	private ArrayList<HashMap<String, String>> arrays;

	public GalreLorAccountsDetailsListAdapter(Context context,
			ArrayList<HashMap<String, String>> arrays) {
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
		// Returns the position as an Integer, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows skip inflation, and all three texts are overwritten on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galrelor_accounts_details_item, null);
		}

		TextView tvAccountDetalisText = (TextView) ViewHolder.get(convertView, R.id.tv_account_detalis_text);

		TextView tvAccountDetalisMoney = (TextView) ViewHolder.get(convertView, R.id.tv_account_detalis_money);

		TextView tvAccountDetalisTime = (TextView) ViewHolder.get(convertView, R.id.tv_account_detalis_time);

		// A map missing a key gives null from HashMap.get, and that null is passed to setText.
		tvAccountDetalisText.setText(arrays.get(position).get("msg"));
		tvAccountDetalisMoney.setText(arrays.get(position).get("money"));
		tvAccountDetalisTime.setText(arrays.get(position).get("time"));

		return convertView;
	}
}
