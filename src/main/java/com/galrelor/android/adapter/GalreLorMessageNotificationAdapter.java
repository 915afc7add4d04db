/*
 * Binds notification entries, each a map from string keys to strings, into rows inflated from
 * galrelor_message_notification_item and reused when the list passes one back. getView finds the
 * child views through ViewHolder, loads the avatar with Fresco and writes the "username", "time"
 * and "msg" text with AQuery. Taps on the avatar area are forwarded to
 * GalreLorMessageItemListener.userAvatar with the row position.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galrelor.android.R;
import com.galrelor.android.activity.GalreLorMessageItemListener;
import com.galrelor.android.utils.ViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorMessageNotificationAdapter extends BaseAdapter implements ListAdapter {
	private ArrayList<HashMap<String, String>> arrays;
	private LayoutInflater inflater;
	public  Context context;
	/**
	 * Must be set through setItemListener before any avatar is tapped, because the click handler
	 * calls it directly.
	 */
	private GalreLorMessageItemListener itemListener;

	public GalreLorMessageNotificationAdapter(Context context,ArrayList<HashMap<String, String>> arrays) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.arrays = arrays;
	}

	public void setItemListener(GalreLorMessageItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public int getCount() {
		return arrays.size();
	}

	public Object getItem(int position) {
		return arrays.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow the list order.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galrelor_message_notification_item, null);
		}
		AQuery aq = new AQuery(context);
		SimpleDraweeView csivNotificationHead = ViewHolder.get(convertView,R.id.csiv_notification_head);
		TextView tvNotofocationName = ViewHolder.get(convertView,R.id.tv_notofocation_name);
		TextView tvNotofocationTime = ViewHolder.get(convertView,R.id.tv_notofocation_time);
		TextView tvNotofocationTypeName = ViewHolder.get(convertView,R.id.tv_notofocation_type_name);

		LinearLayout linearNotificationHead = ViewHolder.get(convertView,R.id.linear_notification_head);
		// Replaced on every bind, so a recycled row reports its current position.
		linearNotificationHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemListener.userAvatar(position);
			}
		});

		// setOldController lets Fresco reuse the controller the recycled view already held, and
		// tap-to-retry reloads a failed avatar.
		DraweeController avatarController = Fresco.newDraweeControllerBuilder().
				setUri(Uri.parse(arrays.get(position).get("avatar"))).setTapToRetryEnabled(true)
				.setOldController(csivNotificationHead.getController()).build();  
		csivNotificationHead.setController(avatarController);
		aq.id(tvNotofocationName).text(arrays.get(position).get("username"));
		aq.id(tvNotofocationTime).text(arrays.get(position).get("time"));
		aq.id(tvNotofocationTypeName).text(arrays.get(position).get("msg"));
		return convertView;
	}
}
