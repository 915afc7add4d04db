/*
 * Renders the comments on a single image, one row per HashMap, each with an avatar, name, time,
 * expandable content and a nested list of replies. For each row, getView builds a new
 * GalreLorSingleImageReviewDetailsItemAdapter from the row's "more" JSONArray. Each reply is
 * copied into a map tagged with the parent row index, so a reply tap can identify both the comment
 * and the reply. Clicks go to two callbacks, both set through setters after construction and
 * needed before any tap: a SingleImageReViewOnClickItem for avatar and name taps, and a
 * MeGallertListener for the expand toggle.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.galrelor.android.activity.MeGallertListener;
import com.galrelor.android.activity.SingleImageReViewOnClickItem;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ViewHolder;
import com.galrelor.android.view.AppearanceListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalreLorSingleImageReviewDetailsAdapter extends BaseAdapter implements
		ListAdapter {

	private LayoutInflater inflater;
	public Context context;
	private ArrayList<HashMap<String, Object>> arrays;
	private MeGallertListener itemListener;
	/**
	 * Passed on to every nested reply adapter, so the same callback handles taps on comments and
	 * on replies.
	 */
	private SingleImageReViewOnClickItem reViewOnItem;

	public GalreLorSingleImageReviewDetailsAdapter(Context con,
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

	public void setItemListener(MeGallertListener itemListener) {
		this.itemListener = itemListener;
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
					R.layout.galrelor_single_image_review_details_item, null);
		}

		SimpleDraweeView singleImageItemReviewDetails = ViewHolder.get(
				convertView, R.id.single_image_item_review_details);
		
		singleImageItemReviewDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A comment avatar reports its row index with 0 as the second argument, while
				// reply avatars in the nested adapter pass the parent index and the reply index.
				reViewOnItem.userAvatarGallery(position,0);
		}
	});
		TextView tvSingleImageItemReviewName = ViewHolder.get(convertView,
				R.id.tv_single_image_item_review_name);
		TextView tvSingleImage_itemReviewTime = ViewHolder.get(convertView,
				R.id.tv_single_image_item_review_time);
		final TextView tvSingleImageItemReviewContent = ViewHolder.get(
				convertView, R.id.tv_single_image_item_review_content);
		final TextView more = ViewHolder.get(
				convertView, R.id.tv_single_image_item_review_content1);
		
		// Colours the toggle by the stored "sex" preference, which defaults to "1" when none is
		// saved: "1" gives #306eeb and any other value gives #f98193.
		if (SPUtils.get(context, "sex", "1").equals("1")) {
			more.setTextColor(Color.parseColor("#306eeb"));
		} else {
			more.setTextColor(Color.parseColor("#f98193"));
		}
		LinearLayout linearUserAvatarOne = ViewHolder.get(convertView, R.id.linear_user_avatar_one);
		linearUserAvatarOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reViewOnItem.userAvatarOne(position,0,false);
			}
		});

		// The row's "more" value must be a JSONArray, possibly empty, or this cast fails.
		JSONArray json = (JSONArray) arrays.get(position).get("more");
		int size = json.length();

		AppearanceListView replyListView = ViewHolder.get(
				convertView, R.id.reply_list_view);
		if (size > 0) {
			replyListView.setVisibility(View.VISIBLE);

			// A new list and adapter are made on every bind, so a recycled row never shows another
			// comment's replies; for example, three replies give three maps, each with "position"
			// set to this row's index.
			ArrayList<HashMap<String, Object>> arraysReview = new ArrayList<HashMap<String, Object>>();
			GalreLorSingleImageReviewDetailsItemAdapter adapter = new GalreLorSingleImageReviewDetailsItemAdapter(
					context, arraysReview);
			replyListView.setAdapter(adapter);
			adapter.setReViewOnItem(reViewOnItem);
			for (int i = 0; i < size; i++) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				JSONObject jsonObj = json.optJSONObject(i);
				params.put("cid", jsonObj.optString("cid"));
				params.put("position",position);
				params.put("user_id", jsonObj.optString("user_id"));
				params.put("content", jsonObj.optString("content"));
				params.put("time", jsonObj.optString("time"));
				params.put("fsex", jsonObj.optString("fsex"));
				params.put("favatar", jsonObj.optString("favatar"));
				params.put("fuser_name", jsonObj.optString("fuser_name"));
				params.put("sex", jsonObj.optString("sex"));
				params.put("avatar", jsonObj.optString("avatar"));
				params.put("user_name", jsonObj.optString("user_name"));
				arraysReview.add(params);
			}
			// Needed because the maps were added after setAdapter had already passed the empty
			// list to the ListView.
			adapter.notifyDataSetChanged();
		} else {
			replyListView.setVisibility(View.GONE);
		}

		// The "sex" value is converted to an Integer through its string form, so it must be
		// numeric text such as "1" or "2".
		switchTextColor(
				Integer.valueOf(String.valueOf(arrays.get(position).get("sex"))),
				tvSingleImageItemReviewName);

		AQuery aq = new AQuery(context);
		aq.id(tvSingleImageItemReviewName).text(
				String.valueOf(arrays.get(position).get("username")));
		aq.id(tvSingleImage_itemReviewTime).text(
				String.valueOf(arrays.get(position).get("time")));
		aq.id(tvSingleImageItemReviewContent).text(
				String.valueOf(arrays.get(position).get("content")));

		// Once laid out, collapse long content to three lines and show the toggle
		tvSingleImageItemReviewContent
		.post(new Runnable() {

			@Override
			public void run() {
				// getLineCount reflects the wrapped text only after layout, which is why this runs
				// in a posted Runnable; for example, five lines trigger setLines(3) and show the
				// toggle, while two lines hide it.
				if (tvSingleImageItemReviewContent
						.getLineCount() > 3) {
					tvSingleImageItemReviewContent
							.setLines(3);
					more.setVisibility(View.VISIBLE);
					more.setText("全文");
				} else {
					more.setVisibility(View.GONE);
					more.setText("收起");
				}
			}
		});
		// Expanding and collapsing are left to itemListener, which receives the row index along
		// with the toggle and content views it needs to change.
		aq.id(more).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListener.itemCollapse(position, more,
						tvSingleImageItemReviewContent);
			}
		});

		
		DraweeController	draweeController = Fresco.newDraweeControllerBuilder()
				        .setUri(Uri.parse(String.valueOf(arrays.get(position).get("avatar"))))
				        .setTapToRetryEnabled(true)
				        .setOldController(singleImageItemReviewDetails.getController())
				        .build();
		singleImageItemReviewDetails.setController(draweeController);

		return convertView;
	}

	/**
	 * Only 1 and 2 set a colour, so any other value leaves the view's current colour, which on a
	 * recycled row may come from an earlier comment.
	 */
	private void switchTextColor(Integer sex, TextView tvSingleImageItemReviewName) {
		switch (sex) {
		case 1:
			tvSingleImageItemReviewName.setTextColor(context
					.getResources()
					.getColor(R.color.galrelor_app_text_man_color));
			break;
		case 2:
			tvSingleImageItemReviewName.setTextColor(context
					.getResources()
					.getColor(R.color.galrelor_app_text_woman_color));
			break;
		default:
			break;
		}
	}

}
