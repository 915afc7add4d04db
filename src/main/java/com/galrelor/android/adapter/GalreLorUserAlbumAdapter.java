/*
 * Binds each map in a list into a reused GalreLorItemView row: a square image sized to the saved
 * display width, the poster's avatar, name, sex icon, star and rank text, count labels and content
 * text. Taps on the image, the share area and the more label pass the row position to the
 * MeGallertListener given to setItemListener. The signed-in user's sex is read once from SPUtils
 * in the constructor. The row's own "sex" and "ispoll" values choose icons and colours through
 * switIspoll, switchStar and switchSex. Values become text through String.valueOf, so a missing
 * key shows as "null".
 */
package com.galrelor.android.adapter;

import android.content.Context;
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

/**
 * Binds one album entry per row from a list of string-keyed maps into a GalreLorItemView. Rows read
 * the keys "img", "avatar", "sex", "star", "ispoll", "user_name", "flowers", "heart", "egg",
 * "comment_num", "content" and "rank".
 */
public class GalreLorUserAlbumAdapter extends BaseAdapter implements ListAdapter {
	public Context context;
	private ArrayList<HashMap<String, Object>> arrays;
   /**
    * True when the stored "sex" preference is "1"; it is read once, so a later change needs a new
    * adapter.
    */
   private boolean sexBoolean;
   /**
    * Row click handlers call this with no null check, so it must be set before any row can be
    * tapped.
    */
   private MeGallertListener itemListener;

	public GalreLorUserAlbumAdapter(final Context context, ArrayList<HashMap<String, Object>> arrays) {
		this.context = context;
		this.arrays = arrays;

      // "1" is the default, so an unset preference counts as "1".
      Object sex = SPUtils.get(context, "sex", "1");
      this.sexBoolean = sex.equals("1");

	}

   public void setItemListener(MeGallertListener itemListener) {
      this.itemListener = itemListener;
   }

	@Override
	public int getCount() {
		// The list passed in must not be null, because every count and bind reads it directly.
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		return arrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so row 4 gets id 4.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new AQuery is built on each call and is used only to set text below.
		AQuery aq = new AQuery(context);
		GalreLorItemView meGalleryView = null;
		// Recycled views are cast straight to GalreLorItemView, so this adapter must only ever
		// receive its own rows back.
		if (convertView == null) {
			meGalleryView = new GalreLorItemView(this.context);
		} else {
			meGalleryView = (GalreLorItemView) (convertView);
		}

      RelativeLayout meGalleryRelativeLayoutImage = ViewHolder.get(meGalleryView, R.id.me_gallery_relative_layout_image);
      // The stored width falls back to ScreenUtils.displayWidth and goes through String.valueOf,
      // so it parses whether it was saved as a number or a string; 1080 gives a 1080 by 1080 image
      // area.
      int displayWidth = Integer.valueOf(String.valueOf(SPUtils.get(this.context, "displayWidth",
              ScreenUtils.displayWidth)));
      meGalleryRelativeLayoutImage.setLayoutParams(new LinearLayout.LayoutParams(displayWidth,
              displayWidth));

      // Listeners are replaced on every bind, so a reused row reports its current position rather
      // than the one it was built for.
      meGalleryRelativeLayoutImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Passes only the position, so the listener must index the same list to find the
            // entry.
            itemListener.itemImage(position);
         }
      });

      RelativeLayout meGalleryRelativeLayoutShare = ViewHolder.get(meGalleryView, R.id.me_gallery_relative_layout_share);
      meGalleryRelativeLayoutShare.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            itemListener.itemShare(position);
         }
      });

      TextView tvMeGalleryName = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_name);
      SimpleDraweeView csivMeGalleryImage = ViewHolder.get(meGalleryView, R.id.csiv_me_gallery_image);
      TextView tvMeGalleryRank = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_rank);
      ImageView ivPublicFilterTitleSex = ViewHolder.get(meGalleryView, R.id.iv_public_filter_title_sex);
      TextView tvMeGalleryStar = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_star);
      SimpleDraweeView sdvMeGalleryImage = ViewHolder.get(meGalleryView, R.id.sdv_me_gallery_imag);
      TextView tvMeGalleryFlowersCount = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_flowers_count);
      ImageView ivMeGalleryFlowers = ViewHolder.get(meGalleryView, R.id.iv_me_gallery_flowers);
      TextView tvMeGalleryHeartCount = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_heart_count);
      ImageView ivMeGalleryHeart = ViewHolder.get(meGalleryView, R.id.iv_me_gallery_heart);
      TextView tvMeGalleryEggsCount = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_eggs_count);
      ImageView ivMeGalleryEggs = ViewHolder.get(meGalleryView, R.id.iv_me_gallery_eggs);
      TextView tvMeGalleryReviewCount = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_review_count);
      final TextView tvMeGalleryContent = ViewHolder.get(meGalleryView, R.id.tv_me_gallery_content);

      final TextView tv_more = ViewHolder.get(meGalleryView, R.id.tv_more);
      tv_more.setTextColor(sexBoolean ? this.context.getResources().getColor(
              R.color.galrelor_app_text_man_color) : this.context.getResources()
              .getColor(R.color.galrelor_app_text_man_color));

      // The check is posted because getLineCount needs a laid-out TextView. It runs after the
      // content text is set further down, so content over 3 lines is cut to 3 and the label is
      // shown, and otherwise the label is hidden.
      tvMeGalleryContent.post(new Runnable() {
         @Override
         public void run() {
            if (tvMeGalleryContent.getLineCount() > 3) {
               tvMeGalleryContent.setLines(3);
               tv_more.setVisibility(View.VISIBLE);
               tv_more.setText("全文");
            } else {
               tv_more.setVisibility(View.GONE);
               tv_more.setText("收起");
            }
         }
      });

      // Both views go to the listener so it can change the line count and the label together.
      tv_more.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            itemListener.itemCollapse(position, tv_more, tvMeGalleryContent);
         }
      });

      // Each image controller reuses the view's old one, so a recycled row swaps its image.
      DraweeController controller = Fresco.newDraweeControllerBuilder()
              .setUri(Uri.parse(String.valueOf(arrays.get(position).get("img"))))
              .setTapToRetryEnabled(true).setOldController(sdvMeGalleryImage.getController()).build();
      sdvMeGalleryImage.setController(controller);
      DraweeController userIconController = Fresco.newDraweeControllerBuilder()
              .setUri(Uri.parse(String.valueOf(arrays.get(position).get("avatar"))))
              .setTapToRetryEnabled(true).setOldController(csivMeGalleryImage.getController())
              .build();
      csivMeGalleryImage.setController(userIconController);

      String sex = String.valueOf(arrays.get(position).get("sex"));
      // Only "1" picks the man icon; any other value, including "null" for a missing key, gets the
      // woman icon.
      ivPublicFilterTitleSex.setBackgroundResource(sex.equals("1") ? R.drawable.galrelor_icon_man
              : R.drawable.galrelor_icon_woman);
      String strStar = String.valueOf(arrays.get(position).get("star"));
      // An empty "star" skips switchStar, so a reused row keeps the star text it had.
      if(!strStar.equals("")) {
         int star = Integer.valueOf(strStar);
         switchStar(aq, tvMeGalleryRank, tvMeGalleryStar, star, sex);
      }
      // Both "sex" and "ispoll" must parse as integers here, or Integer.valueOf throws.
      switIspoll(Integer.valueOf(String.valueOf(arrays.get(position).get("sex"))), Integer.valueOf(String
              .valueOf(arrays.get(position).get("ispoll"))), ivMeGalleryFlowers,ivMeGalleryHeart,ivMeGalleryEggs);
      
      aq.id(tvMeGalleryName).text(String.valueOf(arrays.get(position).get("user_name")));
      aq.id(tvMeGalleryFlowersCount).text(String.valueOf(arrays.get(position).get(
              "flowers")));
      aq.id(tvMeGalleryHeartCount).text(String.valueOf(arrays.get(position).get("heart")));
      aq.id(tvMeGalleryEggsCount).text(String.valueOf(arrays.get(position).get("egg")));
      aq.id(tvMeGalleryReviewCount).text(String.valueOf(arrays.get(position).get(
              "comment_num")));
      aq.id(tvMeGalleryContent).text(String.valueOf(arrays.get(position).get("content")));
      aq.id(tvMeGalleryRank).text(String.valueOf(arrays.get(position).get("rank")));
      // Runs again after the texts are set, so the rank and star colours follow this row's sex
      // even when switchStar was skipped.
      switchSex(tvMeGalleryRank, tvMeGalleryStar,Integer.valueOf(sex));

		return meGalleryView;
	}

	/**
	 * For ispoll 0, sex 1 or 2 picks the man or woman icon set; for example, sex 2 gives the woman
	 * icons. ispoll 1 picks the third set whatever the sex. Other values leave the icons as the
	 * reused row had them.
	 */
	private void switIspoll(int sex,int ispoll, ImageView ivMeGalleryFlowers, ImageView ivMeGalleryHeart,
									ImageView ivMeGalleryEggs) {
		switch (ispoll) {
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
			default:
				break;
			}
			break;
		case 1:
         ivMeGalleryFlowers.setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_moren);
         ivMeGalleryHeart.setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_moren);
         ivMeGalleryEggs.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_moren);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes one to five star characters for counts 1 to 5, so 3 gives three stars, and then
	 * colours the texts by sex. Any other count changes nothing.
	 */
	private void switchStar(AQuery aq, TextView rank, TextView star, int starCount, String sex) {
		switch (starCount) {
		case 1:
			aq.id(star).text("☆");
			switchSex(rank,star,Integer.valueOf(sex));
			break;
		case 2:
			aq.id(star).text("☆☆");
			switchSex(rank,star,Integer.valueOf(sex));
			break;
		case 3:
			aq.id(star).text("☆☆☆");
			switchSex(rank,star,Integer.valueOf(sex));
			break;
		case 4:
			aq.id(star).text("☆☆☆☆");
			switchSex(rank,star,Integer.valueOf(sex));
			break;
		case 5:
			aq.id(star).text("☆☆☆☆☆");
			switchSex(rank,star,Integer.valueOf(sex));
			break;
		}
	}

	/**
	 * Sex 1 colours both texts with sex_blue and sex 2 with sex_pink; any other value keeps the
	 * current colours.
	 */
	private void switchSex(TextView rank,TextView star,int sex) {
		switch (sex){
			case 1:
				rank.setTextColor(context.getResources().getColorStateList(R.color.sex_blue));
				star.setTextColor(context.getResources().getColorStateList(R.color.sex_blue));
				break;
			case 2:
				rank.setTextColor(context.getResources().getColorStateList(R.color.sex_pink));
				star.setTextColor(context.getResources().getColorStateList(R.color.sex_pink));
				break;
		}
	}

}
