/*
 * Fills a list of user search results, one inflated row per HashMap<String,String> in the list
 * given to the constructor, showing an avatar loaded through Fresco, the user name and a sex icon.
 * The list is held by reference, so the caller changes it and then notifies the adapter. Avatar
 * taps are forwarded, with the row index, to the listener passed to setItemListener.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.activity.GalreLorMessageItemListener;
import com.galrelor.android.utils.ViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorSearchUsersAdapter extends BaseAdapter{
	
	
	
	private LayoutInflater inflater;
	public Context context;
	private ArrayList<HashMap<String,String>> arrays;
	/**
	 * Receives avatar taps and must be set before the first tap, because onClick calls it with no
	 * null check.
	 */
	private GalreLorMessageItemListener itemListener;
	
	public void setItemListener(GalreLorMessageItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public GalreLorSearchUsersAdapter(Context con,ArrayList<HashMap<String, String>> arrays) {
		super();
		context = con;
		inflater = LayoutInflater.from(context);
		this.arrays = arrays;
	}
	
	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the row map, so getItem(3) yields 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated only when the ListView has no recycled view to reuse, and a reused
		// row keeps its old contents until every field below is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galrelor_search_user_item,
					null);
		}
		
		SimpleDraweeView searchUserSimpledraweeviewHead = ViewHolder.get(convertView, R.id.search_user_simpledraweeview_head);
		TextView tvSearchUserName = ViewHolder.get(convertView, R.id.tv_search_user_name);
		ImageView ivSearchUserInfo_sex = ViewHolder.get(convertView, R.id.iv_search_user_info_sex);
		
		
		searchUserSimpledraweeviewHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemListener.userAvatar(position);
			}
		});
		
		// The row's "avatar" string is parsed as a URI, and setOldController hands the recycled
		// view's previous controller to Fresco so it can be reused instead of rebuilt.
		DraweeController	draweeController = Fresco.newDraweeControllerBuilder()
		        .setUri(Uri.parse(arrays.get(position).get("avatar")))
		        .setTapToRetryEnabled(true)
		        .setOldController(searchUserSimpledraweeviewHead.getController())
		        .build();
		searchUserSimpledraweeviewHead.setController(draweeController);
		
		tvSearchUserName.setText(arrays.get(position).get("user_name"));
		// Each row needs a "sex" entry because equals is called on it: "1" selects
		// galrelor_icon_man, and any other value, such as "2", selects galrelor_icon_woman.
		ivSearchUserInfo_sex.setBackgroundResource((arrays.get(position).get("sex").equals("1")?R.drawable.galrelor_icon_man:R.drawable.galrelor_icon_woman));
		
		return convertView;
	}
	
}
