/*
 * Renders the replies nested under one comment, each row showing two names, a time, the reply text
 * and the avatar from "favatar". Rows come from maps built by
 * GalreLorSingleImageReviewDetailsAdapter, and their "position" entry holds the parent comment's
 * index. Both click handlers read that entry back as an int and pass it, together with the reply's
 * own index, to the shared SingleImageReViewOnClickItem. That callback must be set through
 * setReViewOnItem before any tap.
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
import com.galrelor.android.activity.SingleImageReViewOnClickItem;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.ViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorSingleImageReviewDetailsItemAdapter extends BaseAdapter
implements ListAdapter {
	
	private LayoutInflater inflater;
	public Context context;
	private ArrayList<HashMap<String,Object>> arrays;
	private SingleImageReViewOnClickItem reViewOnItem;

	public GalreLorSingleImageReviewDetailsItemAdapter(Context con,
			ArrayList<HashMap<String, Object>> arrays) {
		super();
		context = con;
		inflater = LayoutInflater.from(context);
		this.arrays = arrays;
	}
	
	public void setReViewOnItem(
			SingleImageReViewOnClickItem reViewOnItem) {
		this.reViewOnItem = reViewOnItem;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.galrelor_single_image_review_details_item_item, null);
		}

		SimpleDraweeView singleImageItemReviewDetailsTwo = ViewHolder.get(
				convertView, R.id.single_image_item_review_details_two);
		
		singleImageItemReviewDetailsTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// For the second reply of comment 4 this calls userAvatarGallery(4, 1); the stored
			// "position" is an Integer and is read back through its string form.
			reViewOnItem.userAvatarGallery(Integer.valueOf(String.valueOf(arrays.get(position).get("position"))),position);
		}
	});
		TextView tvSingleImageItemReviewNameTwo = ViewHolder.get(
				convertView, R.id.tv_single_image_item_review_name_two);
		TextView tvSingleImageItemReviewNameTwoTwo = ViewHolder.get(
				convertView, R.id.tv_single_image_item_review_name_two_two);
		LinearLayout linearUserAvatarTwo = ViewHolder.get(
				convertView, R.id.linear_user_avatar_two);
		linearUserAvatarTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same parent-index and reply-index pair as the avatar tap, so tapping
				// the name area of reply 0 under comment 2 calls userAvatarTwo(2, 0).
				reViewOnItem.userAvatarTwo(Integer.valueOf(String.valueOf(arrays.get(position).get("position"))),position);
				L.i("dayin",String.valueOf(arrays.get(position).get("position")));
			}
		});
		TextView tvSingleImage_itemReviewTimeTwo = ViewHolder.get(
				convertView, R.id.tv_single_image_item_review_time_two);
		TextView tvSingleImageItemReviewContentTwo = ViewHolder.get(
				convertView, R.id.tv_single_image_item_review_content_two);
		
		// The first name is coloured by "fsex" and the second by "sex"; both were filled with
		// optString, which gives an empty string for a missing key, and Integer.valueOf cannot
		// parse that.
		switchTextColorOne(
				Integer.valueOf(String.valueOf(arrays.get(position).get("fsex"))),
				tvSingleImageItemReviewNameTwo);
		switchTextColorOne(
				Integer.valueOf(String.valueOf(arrays.get(position).get("sex"))),
				tvSingleImageItemReviewNameTwoTwo);

		AQuery aq = new AQuery(context);
		// fuser_name goes to the first name view and user_name to the second, matching the colour
		// sources above.
		aq.id(tvSingleImageItemReviewNameTwo).text(
				String.valueOf(arrays.get(position).get("fuser_name")));
		aq.id(tvSingleImageItemReviewNameTwoTwo).text(
				String.valueOf(arrays.get(position).get("user_name")));
		aq.id(tvSingleImage_itemReviewTimeTwo).text(
				String.valueOf(arrays.get(position).get("time")));
		aq.id(tvSingleImageItemReviewContentTwo).text(
				String.valueOf(arrays.get(position).get("content")));
		
		// The avatar comes from "favatar", pairing it with the first name and its fsex colour;
		// setOldController lets Fresco reuse the recycled view's controller.
		DraweeController	draweeController = Fresco.newDraweeControllerBuilder()
				        .setUri(Uri.parse(String.valueOf(arrays.get(position).get("favatar"))))
				        .setTapToRetryEnabled(true)
				        .setOldController(singleImageItemReviewDetailsTwo.getController())
				        .build();
		singleImageItemReviewDetailsTwo.setController(draweeController);

		return convertView;
	}

	/**
	 * Uses the same mapping as the comment adapter: 1 and 2 select the man and woman text colours,
	 * and any other value keeps the view's current colour.
	 */
	private void switchTextColorOne(Integer sex, TextView tvSingleImageItemReviewNameTwo) {
		switch (sex) {
		case 1:
			tvSingleImageItemReviewNameTwo.setTextColor(context
					.getResources()
					.getColor(R.color.galrelor_app_text_man_color));
			break;
		case 2:
			tvSingleImageItemReviewNameTwo.setTextColor(context
					.getResources()
					.getColor(R.color.galrelor_app_text_woman_color));
			break;
		default:
			break;
		}
	}
	
	

}
