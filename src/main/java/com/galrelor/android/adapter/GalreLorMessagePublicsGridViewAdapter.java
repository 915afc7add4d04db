/*
 * Binds public message entries, each a map from string keys to strings, into grid cells inflated
 * from galrelor_message_public_item_view_item and reused when the grid passes one back. getView
 * finds the child views through ViewHolder, loads the sender avatar and the posted image with
 * Fresco, and writes "username", "msg" and "time" with AQuery. Taps on the avatar area and on the
 * image area go to the two GalreLorMessageItemListener callbacks with the cell position.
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

public class GalreLorMessagePublicsGridViewAdapter extends BaseAdapter implements ListAdapter {
	private ArrayList<HashMap<String, String>> arrays;
	private LayoutInflater inflater;
	public  Context context;
	/**
	 * Must be set through setItemListener before any tap, because both click handlers call it
	 * directly.
	 */
	private GalreLorMessageItemListener itemListener;

	public GalreLorMessagePublicsGridViewAdapter(Context context,ArrayList<HashMap<String, String>> arrays) {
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
			convertView = inflater.inflate(R.layout.galrelor_message_public_item_view_item, null);
			
		}
		AQuery aq = new AQuery(context);
		SimpleDraweeView csivMessageHead = ViewHolder.get(convertView,R.id.csiv_message_head);
		SimpleDraweeView rivMessageImage = ViewHolder.get(convertView,R.id.riv_message_image);
		TextView tvMessageName = ViewHolder.get(convertView,R.id.tv_message_name);
		TextView tvMessageTypeName = ViewHolder.get(convertView,R.id.tv_message_type_name);
		TextView tvMessageTime = ViewHolder.get(convertView, R.id.tv_message_time);
		LinearLayout publicMessageUserAvatar = ViewHolder.get(convertView,R.id.public_message_user_avatar);
		// Both listeners are replaced on every bind, so a recycled cell reports its current
		// position and never the one it showed before.
		publicMessageUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemListener.userAvatar(position);
			}
		});
		LinearLayout publicMessageUserReleaseImage = ViewHolder.get(convertView,R.id.public_message_user_release_image);
		publicMessageUserReleaseImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemListener.userReleaseImage(position);
			}
		});
		
		// Each controller takes over the recycled view's old one so Fresco can reuse it, and
		// tap-to-retry reloads a failed image.
		DraweeController avatarController = Fresco.newDraweeControllerBuilder().
				setUri(Uri.parse(arrays.get(position).get("avatar"))).setTapToRetryEnabled(true)
				.setOldController(csivMessageHead.getController()).build();  
		csivMessageHead.setController(avatarController);
		
		// The posted image comes from the "img" key and loads on its own controller, so it and the
		// avatar can each fail and be retried separately.
		DraweeController imageController = Fresco.newDraweeControllerBuilder().
				setUri(Uri.parse(arrays.get(position).get("img"))).setTapToRetryEnabled(true)
				.setOldController(rivMessageImage.getController()).build();  
		rivMessageImage.setController(imageController);

		aq.id(tvMessageName).text(arrays.get(position).get("username"));
		aq.id(tvMessageTypeName).text(arrays.get(position).get("msg"));
		aq.id(tvMessageTime).text(arrays.get(position).get("time"));
		return convertView;
	}
}
