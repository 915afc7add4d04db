/*
 * Binds each gallery record, a map of string keys to values, to a reusable GalreLorItemView row.
 * It fills the name, counts, rank, star rating, sex icon and text colors, picks the reaction icons
 * from the record's "ispoll" and "sex" values, and loads the avatar and main image through Fresco
 * into a square box sized from a stored display width. Clicks on the image box, the share area and
 * the expand label go to the MeGallertListener with the row position, so setItemListener must be
 * called before any row can be clicked. The adapter reads the caller's list directly, so changes
 * to it show after the next rebind.
 */
package com.galrelor.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.galrelor.android.R;
import com.galrelor.android.activity.MeGallertListener;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.ViewHolder;
import com.galrelor.android.view.tag.GalreLorItemView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor") 
public class GalreLorClubGalleryAdapter extends BaseAdapter implements ListAdapter{
	
	public Context context;
	private  ArrayList<HashMap<String, Object>>  arrays;
	/**
	 * Stays null until setItemListener is called, and every click handler in getView calls it
	 * without a check.
	 */
	private MeGallertListener itemListener;
	public GalreLorClubGalleryAdapter(Context context,ArrayList<HashMap<String, Object>> arrays) {
		this.context = context;
		this.arrays = arrays;
	}
	
	public  void setItemListener(MeGallertListener itemListener){
		this.itemListener = itemListener;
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

	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new AQuery is made on every bind and is only used to set text on views of this row.
		AQuery aq = new AQuery(context);
		GalreLorItemView itemView;
		// A recycled row is cast straight to GalreLorItemView, so this adapter must only get back
		// views it created itself.
		if (convertView == null) {
			itemView = new GalreLorItemView(context);
		} else {
			itemView = (GalreLorItemView) convertView;
		}
		TextView tvMeGalleryName = ViewHolder.get(itemView, R.id.tv_me_gallery_name);
		
		SimpleDraweeView csivMeGalleryImage = ViewHolder.get(itemView, R.id.csiv_me_gallery_image);
		
		TextView tvMeGalleryRank = ViewHolder.get(itemView, R.id.tv_me_gallery_rank);
		ImageView ivPublicFilterTitleSex = ViewHolder.get(itemView, R.id.iv_public_filter_title_sex);
		TextView tvMeGalleryStar = ViewHolder.get(itemView, R.id.tv_me_gallery_star);
		
		RelativeLayout meGalleryRelativeLayoutImage = ViewHolder.get(itemView, R.id.me_gallery_relative_layout_image);
		// The width is read as text and then parsed, so a stored Integer or a stored String both
		// work, and the screen width is used when nothing is stored; passing it as both width and
		// height makes the image box square.
		int displayWidth = Integer.valueOf(String.valueOf(SPUtils.get(context,"displayWidth", ScreenUtils.displayWidth)));
		meGalleryRelativeLayoutImage.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, displayWidth));
		meGalleryRelativeLayoutImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each bind installs a new listener that captures the current position, so a
				// recycled row reports the record it now shows.
				itemListener.itemImage(position);
			}
		});
		RelativeLayout meGalleryRelativeLayoutShare = ViewHolder.get(itemView, R.id.me_gallery_relative_layout_share);
		meGalleryRelativeLayoutShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemListener.itemShare(position);
			}
		});
		
		SimpleDraweeView sdvMeGalleryImage = ViewHolder.get(itemView, R.id.sdv_me_gallery_imag);
		TextView tvMeGalleryFlowersCount = ViewHolder.get(itemView, R.id.tv_me_gallery_flowers_count);
		ImageView ivMeGalleryFlowers = ViewHolder.get(itemView, R.id.iv_me_gallery_flowers);
		TextView tvMeGalleryHeartCount = ViewHolder.get(itemView, R.id.tv_me_gallery_heart_count);
		ImageView ivMeGalleryHeart =ViewHolder.get(itemView, R.id.iv_me_gallery_heart);
		TextView tvMeGalleryEggsCount = ViewHolder.get(itemView, R.id.tv_me_gallery_eggs_count);
		ImageView ivMeGalleryEggs = ViewHolder.get(itemView, R.id.iv_me_gallery_eggs);
		TextView tvMeGalleryReviewCount = ViewHolder.get(itemView, R.id.tv_me_gallery_review_count);
		final TextView tvMeGalleryContent = ViewHolder.get(itemView, R.id.tv_me_gallery_content);
		
		final TextView tv_more = ViewHolder.get(itemView, R.id.tv_more);
		// This is the viewer's own stored "sex" setting with default "1", not the record's, and it
		// only picks which of the two colors the expand label gets.
		if(SPUtils.get(context,"sex", "1").equals("1")){
			tv_more.setTextColor(Color.parseColor("#306eeb"));
		}else{
			tv_more.setTextColor(Color.parseColor("#f98193"));
		}
			
		// For example, ispoll 0 with sex 1 gives the man icons and ispoll 0 with sex 2 gives the
		// woman icons. ispoll 1 gives the default icons whatever the sex, and any other value
		// leaves the icons as they were.
		switIspoll(Integer.valueOf(String.valueOf(arrays.get(position).get("sex"))),Integer.valueOf(String.valueOf(arrays.get(position).get("ispoll"))), ivMeGalleryFlowers, ivMeGalleryHeart, ivMeGalleryEggs);
		
		// Once laid out, clamp long content to three lines and show the "more" toggle
		tvMeGalleryContent.post(new Runnable() {
			@Override
			public void run() {
				if(tvMeGalleryContent.getLineCount()>3){
					tvMeGalleryContent.setLines(3);
					tv_more.setVisibility(View.VISIBLE);
					tv_more.setText("全文");
				}else{
					tv_more.setVisibility(View.GONE);
					tv_more.setText("收起");
				};
			}
		});
		tv_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both views are passed so the listener can change the label and the line limit
				// itself.
				itemListener.itemCollapse(position,tv_more,tvMeGalleryContent);
			}
		});
		
		// Passing the row's previous controller lets Fresco reuse it when the row is recycled; a
		// missing "avatar" key becomes the text "null", which is parsed as the URI.
		DraweeController avatarController = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse(String.valueOf(arrays.get(position).get("avatar"))))
				.setTapToRetryEnabled(true)
				.setOldController(csivMeGalleryImage.getController())
				.build();
		csivMeGalleryImage.setController(avatarController);


		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse(String.valueOf(arrays.get(position).get("img"))))
				.setTapToRetryEnabled(true)
				.setOldController(sdvMeGalleryImage.getController())
				.build();
		sdvMeGalleryImage.setController(controller);
		
		// Only a "sex" value of exactly "1" gives the man icon, and every other value, including a
		// missing key, gives the woman icon.
		int sexIcon = R.drawable.galrelor_icon_woman;
		String sex = String.valueOf(arrays.get(position).get("sex"));
		sexIcon = sex.equals("1")?R.drawable.galrelor_icon_man:sexIcon;
		ivPublicFilterTitleSex.setBackgroundResource(sexIcon);
		
		String strStar = String.valueOf(arrays.get(position).get("star"));
		// A missing "star" becomes the text "null", not "", so it still reaches Integer.valueOf
		// and throws. An empty string clears the stars.
		if(!strStar.equals("")){
			int star = Integer.valueOf(strStar);
			switchStar(aq, tvMeGalleryStar, star);
		}else{
			aq.id(tvMeGalleryStar).text("");
		}
		// The record's "sex" must be integer text here, or Integer.valueOf throws.
		switchSex(tvMeGalleryRank, tvMeGalleryStar, Integer.valueOf(sex));
		
		
		// Missing keys show as the text "null", because String.valueOf turns a null value into
		// that word.
		aq.id(tvMeGalleryName).text(String.valueOf(arrays.get(position).get("name")));
		aq.id(tvMeGalleryFlowersCount).text(String.valueOf(arrays.get(position).get("flowers")));
		aq.id(tvMeGalleryHeartCount).text(String.valueOf(arrays.get(position).get("heart")));
		aq.id(tvMeGalleryEggsCount).text(String.valueOf(arrays.get(position).get("egg")));
		aq.id(tvMeGalleryReviewCount).text(String.valueOf(arrays.get(position).get("comment_num")));
		aq.id(tvMeGalleryContent).text(String.valueOf(arrays.get(position).get("content")));
		aq.id(tvMeGalleryRank).text(String.valueOf(arrays.get(position).get("rank")));
	
		return itemView;
	}
	
	/**
	 * Picks the three reaction icons from the poll state key and the record's sex, with sex only
	 * read when key is 0.
	 */
	private void switIspoll(int sex,int key,ImageView ivMeGalleryFlowers,ImageView ivMeGalleryHeart,ImageView ivMeGalleryEggs){
		switch (key) {
		case 0:
			switch (sex) {
			case 1:
				ivMeGalleryFlowers.setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_man);
				ivMeGalleryHeart.setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_man);
				ivMeGalleryEggs.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_man);
				break;
			case 2:
				ivMeGalleryFlowers.setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_woman);
				ivMeGalleryHeart.setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_woman);
				ivMeGalleryEggs.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_woman);
				break;
			}
			break;
		case 1:
			ivMeGalleryFlowers.setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_moren);
			ivMeGalleryHeart.setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_moren);
			ivMeGalleryEggs.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_moren);
			break;
		}
	
	}
	/**
	 * Counts 1 to 5 set that many stars. Any other count clears the text.
	 */
	private void switchStar(AQuery aq,TextView tv,int starCount){
		switch (starCount) {
		case 1:
			aq.id(tv).text("☆");
			break;
		case 2:
			aq.id(tv).text("☆☆");
			break;
		case 3:
			aq.id(tv).text("☆☆☆");
			break;
		case 4:
			aq.id(tv).text("☆☆☆☆");
			break;
		case 5:
			aq.id(tv).text("☆☆☆☆☆");
			break;
		default:
			aq.id(tv).text("");
			break;
		}
	}
	/**
	 * Colors the rank and star text for sex 1 or 2, and any other value leaves the previous colors
	 * on a recycled row.
	 */
	private void switchSex(TextView rank,TextView star,int sex){
		switch (sex) {
		case 1:
			rank.setTextColor(context.getResources().getColor(R.color.galrelor_app_text_man_color));
			star.setTextColor(context.getResources().getColor(R.color.galrelor_app_text_man_color));
			break;
		case 2:
			rank.setTextColor(context.getResources().getColor(R.color.galrelor_app_text_woman_color));
			star.setTextColor(context.getResources().getColor(R.color.galrelor_app_text_woman_color));
			break;
		}
	}
}
