/*
 * Binds a list of gallery posts, each a map from string keys to values, into recycled
 * GalreLorItemView rows. getView finds each row's child views through ViewHolder and sizes the
 * image area as a square from a stored display width. It loads the post image and the avatar
 * through Fresco, fills the counters and text with AQuery, and forwards image, share and
 * expand-toggle taps to the MeGallertListener by position. Colours come from two sources: the
 * toggle follows the viewer's stored "sex" preference, while the icons, rank and stars follow the
 * item's own "sex" value through the three switch helpers.
 */
package com.galrelor.android.adapter;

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

public class GalreLorMeGalleryAdapter extends BaseAdapter implements ListAdapter {
	/**
	 * Backing rows, kept by reference from the constructor, so changes to this list appear once
	 * the adapter is notified.
	 */
	private ArrayList<HashMap<String, Object>> arrays;
	public Context context;
	/**
	 * Receives tap callbacks; it must be set through setItemListener before any row is tapped,
	 * because the click handlers call it directly.
	 */
	private MeGallertListener itemListener;
	private boolean sexBoolean;

	public GalreLorMeGalleryAdapter(Context context,ArrayList<HashMap<String, Object>> arrays) {
		this.context = context;
		this.arrays = arrays;
		// True when the stored preference "sex" is "1", and also when nothing is stored, because
		// "1" is the default passed to SPUtils.get.
		this.sexBoolean = ((String) SPUtils.get(context, "sex", "1")).equals("1")?true:false;
	}

	public void setItemListener(MeGallertListener itemListener) {
		this.itemListener = itemListener;
	}

	public int getCount() {
		return arrays.size();
	}

	public Object getItem(int position) {
		return arrays.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		AQuery aq = new AQuery(context);
		GalreLorItemView itemView;
		// A recycled convertView is cast to GalreLorItemView, so a view of any other type passed
		// back here fails the cast.
		if (convertView == null) {
			itemView = new GalreLorItemView(context);
		} else {
			itemView = (GalreLorItemView) convertView;
		}
		RelativeLayout meGalleryRelativeLayoutImage = ViewHolder.get(itemView, R.id.me_gallery_relative_layout_image);
        // The stored width goes through String.valueOf and then Integer.valueOf, so any stored
        // type whose text is an integer works, with ScreenUtils.displayWidth as the fallback. For
        // example, a stored 1080 gives a 1080 by 1080 image area.
        int displayWidth = Integer.valueOf(String.valueOf(SPUtils.get(context,"displayWidth",ScreenUtils.displayWidth)));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayWidth,displayWidth);
        meGalleryRelativeLayoutImage.setLayoutParams(layoutParams);
		// The listeners are replaced on every bind, so a recycled row reports its current position
		// and not the one it showed before.
		meGalleryRelativeLayoutImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemListener.itemImage(position);
			}
		});

		RelativeLayout meGalleryRelativeLayoutShare = ViewHolder.get(itemView, R.id.me_gallery_relative_layout_share);
		meGalleryRelativeLayoutShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemListener.itemShare(position);
			}
		});

		TextView tvMeGalleryName = ViewHolder.get(itemView,R.id.tv_me_gallery_name);
		SimpleDraweeView csivMeGalleryImage = ViewHolder.get(itemView, R.id.csiv_me_gallery_image);
		TextView tvMeGalleryRank = ViewHolder.get(itemView,R.id.tv_me_gallery_rank);
		ImageView ivPublicFilterTitleSex = ViewHolder.get(itemView, R.id.iv_public_filter_title_sex);
		TextView tvMeGalleryStar = ViewHolder.get(itemView,R.id.tv_me_gallery_star);
		SimpleDraweeView sdvMeGalleryImage = ViewHolder.get(itemView, R.id.sdv_me_gallery_imag);
		TextView tvMeGalleryFlowersCount = ViewHolder.get(itemView,R.id.tv_me_gallery_flowers_count);
		ImageView ivMeGalleryFlowers = ViewHolder.get(itemView, R.id.iv_me_gallery_flowers);
		TextView tvMeGalleryHeartCount = ViewHolder.get(itemView,R.id.tv_me_gallery_heart_count);
		ImageView ivMeGalleryHeart = ViewHolder.get(itemView, R.id.iv_me_gallery_heart);
		TextView tvMeGalleryEggsCount = ViewHolder.get(itemView,R.id.tv_me_gallery_eggs_count);
		ImageView ivMeGalleryEggs = ViewHolder.get(itemView, R.id.iv_me_gallery_eggs);
		TextView tvMeGalleryReviewCount = ViewHolder.get(itemView,R.id.tv_me_gallery_review_count);
		final TextView tvMeGalleryContent = ViewHolder.get(itemView,R.id.tv_me_gallery_content);
		final TextView tv_more = ViewHolder.get(itemView,R.id.tv_more);// 全文
		// The toggle colour comes from the viewer's stored preference and not from the item, so
		// every row shows the same toggle colour.
		if(((String)SPUtils.get(context, "sex","1")).equals("1")){
			tv_more.setTextColor(Color.parseColor("#306eeb"));
		}else{
			tv_more.setTextColor(Color.parseColor("#f98193"));
		}
		// a recycled row may still hold the line count of its previous item
		tvMeGalleryContent.setMinLines(0);
		tvMeGalleryContent.setMaxLines(Integer.MAX_VALUE);
		// after layout, cap long content at three lines and show the expand toggle
		tvMeGalleryContent.post(new Runnable() {
			@Override
			public void run() {
				// The Runnable runs after getView returns, so it measures the content text set
				// further below, not the recycled row's old text. For example, 5 laid-out lines
				// are cut to 3 with the toggle shown, while 2 lines hide the toggle.
				if(tvMeGalleryContent.getLineCount() >3){
					tvMeGalleryContent.setLines(3);
					tv_more.setVisibility(View.VISIBLE);
					tv_more.setText("全文");
				}else{
					tv_more.setVisibility(View.GONE);
					tv_more.setText("收起");
				}
			}
		});

		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both views are handed to the listener, so it can change the line limit and the
				// toggle label itself.
				itemListener.itemCollapse(position, tv_more, tvMeGalleryContent);
			}
		});
		
		// Passing the old controller lets Fresco reuse it for the recycled view. A missing "img"
		// key becomes the text "null" through String.valueOf.
		DraweeController imageController = Fresco.newDraweeControllerBuilder().
				setUri(Uri.parse((String.valueOf(arrays.get(position).get("img"))))).
				setTapToRetryEnabled(true).setOldController(sdvMeGalleryImage.getController()).build();  
		sdvMeGalleryImage.setController(imageController);
		
		DraweeController avatarController = Fresco.newDraweeControllerBuilder().
				setUri(Uri.parse((String.valueOf(arrays.get(position).get("avatar"))))).
				setTapToRetryEnabled(true).setOldController( csivMeGalleryImage.getController()).build();  
		csivMeGalleryImage.setController(avatarController);
		
		String sex = String.valueOf(arrays.get(position).get("sex"));
		// Any value other than "1" gets the woman icon.
		ivPublicFilterTitleSex.setBackgroundResource(sex.equals("1")?R.drawable.galrelor_icon_man:R.drawable.galrelor_icon_woman);
		String strStar = String.valueOf(arrays.get(position).get("star"));
		// Rank and stars are hidden first, so a recycled row does not keep them from its previous
		// item; only a non-empty star value shows them again.
		tvMeGalleryRank.setVisibility(View.GONE);
		tvMeGalleryStar.setVisibility(View.GONE);
		if(!strStar.equals("")){
			tvMeGalleryRank.setVisibility(View.VISIBLE);
			tvMeGalleryStar.setVisibility(View.VISIBLE);
			// A star value that is not an integer makes Integer.valueOf throw
			// NumberFormatException here.
			int star  = Integer.valueOf(strStar);
			switchStar(aq,tvMeGalleryRank,tvMeGalleryStar,star,sex);
		}
		// Non-numeric item sex text throws here. Values other than 1 or 2 leave the icons from the
		// previous binding in place.
		switchImageSex(Integer.valueOf(sex),ivMeGalleryFlowers, ivMeGalleryHeart,ivMeGalleryEggs);
		
		aq.id(tvMeGalleryName).text(String.valueOf(arrays.get(position).get("user_name")));
		aq.id(tvMeGalleryFlowersCount).text(String.valueOf(arrays.get(position).get("flowers")));
		aq.id(tvMeGalleryHeartCount).text(String.valueOf(arrays.get(position).get("heart")));
		aq.id(tvMeGalleryEggsCount).text(String.valueOf(arrays.get(position).get("egg")));
		aq.id(tvMeGalleryReviewCount).text(String.valueOf(arrays.get(position).get("comment_num")));
		aq.id(tvMeGalleryContent).text(String.valueOf(arrays.get(position).get("content")));
		aq.id(tvMeGalleryRank).text(String.valueOf(arrays.get(position).get("rank")));
		// Colours the rank and stars by item sex even when the star value was empty and both views
		// are hidden.
		switchSex(tvMeGalleryRank,tvMeGalleryStar,Integer.valueOf(sex));
		return itemView;
	}

	/**
	 * Picks the flower, heart and egg icons for sex 1 or 2; any other value changes nothing.
	 */
	private void switchImageSex(int sex, ImageView ivMeGalleryFlowers,ImageView ivMeGalleryHeart, ImageView ivMeGalleryEggs) {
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
	}

	/**
	 * Writes one star glyph per point for values 1 to 5 (3 gives three glyphs) and then colours
	 * the views by sex. Values outside 1 to 5 keep the previous text while the views stay visible.
	 */
	private void switchStar(AQuery aq,TextView tvMeGalleryRank,TextView tvMeGalleryStar,int star,String sex) {
		switch (star) {
		case 1:
			aq.id(tvMeGalleryStar).text("☆");
			switchSex(tvMeGalleryRank,tvMeGalleryStar,Integer.valueOf(sex));
			break;
		case 2:
			aq.id(tvMeGalleryStar).text("☆☆");
			switchSex(tvMeGalleryRank,tvMeGalleryStar,Integer.valueOf(sex));
			break;
		case 3:
			aq.id(tvMeGalleryStar).text("☆☆☆");
			switchSex(tvMeGalleryRank,tvMeGalleryStar,Integer.valueOf(sex));
			break;
		case 4:
			aq.id(tvMeGalleryStar).text("☆☆☆☆");
			switchSex(tvMeGalleryRank,tvMeGalleryStar,Integer.valueOf(sex));
			break;
		case 5:
			aq.id(tvMeGalleryStar).text("☆☆☆☆☆");
			switchSex(tvMeGalleryRank,tvMeGalleryStar,Integer.valueOf(sex));
			break;
		}
	}

	/**
	 * Sets both text colours from colour-state resources for sex 1 or 2; any other value keeps the
	 * current colours.
	 */
	private void switchSex(TextView tvMeGalleryRank,TextView tvMeGalleryStar, int sex) {
		switch (sex) {
			case 1:
				tvMeGalleryRank.setTextColor(context.getResources().getColorStateList(R.color.sex_blue));
				tvMeGalleryStar.setTextColor(context.getResources().getColorStateList(R.color.sex_blue));
				break;
			case 2:
				tvMeGalleryRank.setTextColor(context.getResources().getColorStateList(R.color.sex_pink));
				tvMeGalleryStar.setTextColor(context.getResources().getColorStateList(R.color.sex_pink));
				break;
		}
	}
}
