/*
 * Binds review rows from the caller's list of maps into the message-review layout, and keeps that
 * list by reference. Each bind reads one map and writes all six views, two images and four texts,
 * whether the row view is new or recycled. Image URLs go through toUri before reaching the drawee
 * views.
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
 * 评论列表（GalreLorReview）：与消息评论行同一布局，行数据 "avatar"、"img"、"username"、"msg"、"content"、"time"
 * 都可以没有（下拉刷新加入的是空行）
 */
public class GalreLorReviewAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrays;

	public GalreLorReviewAdapter(Context context, ArrayList<HashMap<String, String>> arrays) {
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
			convertView = inflater.inflate(R.layout.galrelor_message_review_item, null);
		}
		// Every view is assigned below, even when its key is missing, so a recycled row never
		// shows the previous row's avatar, picture or text.
		HashMap<String, String> map = arrays.get(position);
		SimpleDraweeView civReviewItemHead = ViewHolder.get(convertView, R.id.civ_review_item_head);
		SimpleDraweeView rivReviewImage = ViewHolder.get(convertView, R.id.riv_review_image);
		TextView tvReviewName = ViewHolder.get(convertView, R.id.tv_review_name);
		TextView tvReviewTypeName = ViewHolder.get(convertView, R.id.tv_review_type_name);
		TextView tvReviewContent = ViewHolder.get(convertView, R.id.tv_review_content);
		TextView tvReviewTime = ViewHolder.get(convertView, R.id.tv_review_time);
		// Missing keys return null, and a null passed to setText clears the text.
		civReviewItemHead.setImageURI(toUri(map.get("avatar")));
		rivReviewImage.setImageURI(toUri(map.get("img")));
		tvReviewName.setText(map.get("username"));
		tvReviewTypeName.setText(map.get("msg"));
		tvReviewContent.setText(map.get("content"));
		tvReviewTime.setText(map.get("time"));
		return convertView;
	}

	/**
	 * An empty or null URL becomes a null Uri, so it never reaches Uri.parse, which rejects null.
	 */
	private static Uri toUri(String url) {
		return TextUtils.isEmpty(url) ? null : Uri.parse(url);
	}
}
