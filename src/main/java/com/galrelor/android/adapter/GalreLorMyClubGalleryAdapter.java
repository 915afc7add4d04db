/*
 * Binds a list of maps, one per gallery post, to rows of a custom item view. Fresco loads the
 * avatar and the main image, AQuery sets the text counts, and the stars and icons are coloured by
 * one flag read from shared preferences in the constructor. getView finds each child by id through
 * ViewHolder, then sets click handlers that pass the row position to a MeGallertListener, so
 * setItemListener must be called before any row is tapped. The flag is read once, so a later
 * change to the stored value shows only in a new adapter.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorMyClubGalleryAdapter extends BaseAdapter implements ListAdapter  {
	  public Context context;
	  /**
	   * Held by reference, not copied; getCount and getView read it directly, so edits by the
	   * caller appear on the next rebind.
	   */
	  private ArrayList<HashMap<String, Object>> arrays;
	  private MeGallertListener itemListener;
	  private boolean sexBoolean = false;
	  /**
	   * A square with ScreenUtils.displayWidth on each side, built once and shared by every row's
	   * main image; for example, a 1080 px wide screen gives 1080 x 1080.
	   */
	  private RelativeLayout.LayoutParams params;
	  public GalreLorMyClubGalleryAdapter(Context context, ArrayList<HashMap<String, Object>> arrays) {
		    this.context = context;
		    this.arrays = arrays;
		    // A missing stored "sex" falls back to "1"; "1" gives true, everything else false. This
		    // one flag drives every colour and icon choice in the adapter.
		    sexBoolean = SPUtils.get(context, "sex", "1").equals("1") ? true : false;
		    params = new RelativeLayout.LayoutParams(ScreenUtils.displayWidth,ScreenUtils.displayWidth);
		  // From scan n the next scan decoded is n + 2, and a scan counts as good enough once its
		  // number reaches 5.
		  ProgressiveJpegConfig pjpegConfig =
		        new ProgressiveJpegConfig() {
		          @Override
		          public QualityInfo getQualityInfo(int scanNumber) {
		            boolean isGoodEnough = (scanNumber >= 5);
		            return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
		          }
		          @Override
		          public int getNextScanNumberToDecode(int scanNumber) {
		            return scanNumber + 2;
		          }
		        };
		    ImagePipelineConfig config =
		        ImagePipelineConfig.newBuilder(context)
		            .setProgressiveJpegConfig(pjpegConfig)
		            .build();
	  }
	  public void setItemListener(MeGallertListener itemListener){
		  this.itemListener = itemListener;
	  }
	@Override
	public int getCount() {
	       return arrays.size();
	}
	@Override
	public Object getItem(int position){
	       return arrays.get(position);
	}
	@Override
	public long getItemId(int position) {
	       return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		// A new AQuery is made for each bind and used only to set text within this call.
		final AQuery aq = new AQuery(context);
		 GalreLorItemView itemView;     
     // A reused row is assumed to be a GalreLorItemView; any other view type passed in throws a
     // ClassCastException.
     if( convertView == null ){  
    	 itemView =  new GalreLorItemView(context); 
    	
      }  
      else{  
    	  itemView = (GalreLorItemView) convertView;
      }
    final   TextView tvMeGalleryName = ViewHolder.get(itemView,R.id.tv_me_gallery_name);
    final   SimpleDraweeView csivMeGalleryImage = ViewHolder.get(itemView,R.id.csiv_me_gallery_image);
    final   TextView tvMeGalleryRank = ViewHolder.get(itemView, R.id.tv_me_gallery_rank);
    final   ImageView ivPublicFilterTitleSex = ViewHolder.get(itemView, R.id.iv_public_filter_title_sex);
    final   TextView tvMeGalleryStar = ViewHolder.get(itemView, R.id.tv_me_gallery_star);
    final   RelativeLayout meGalleryRelativeLayoutImage = ViewHolder.get(itemView, R.id.me_gallery_relative_layout_image);
    // Listeners are attached again on every bind, so a recycled row reports its current position
    // rather than the one it was first built for.
    meGalleryRelativeLayoutImage.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			itemListener.itemImage(position);
		}
	});
    final   RelativeLayout meGalleryRelativeLayoutShare = ViewHolder.get(itemView, R.id.me_gallery_relative_layout_share);
    meGalleryRelativeLayoutShare.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			itemListener.itemShare(position);
		}
	});
    final   SimpleDraweeView sdvMeGalleryImage = ViewHolder.get(itemView,R.id.sdv_me_gallery_imag);
    // Makes the main image the full-width square prepared in the constructor.
    sdvMeGalleryImage.setLayoutParams(params);
    final   TextView tvMeGalleryFlowersCount = ViewHolder.get(itemView, R.id.tv_me_gallery_flowers_count);
    final   ImageView ivMeGalleryFlowers = ViewHolder.get(itemView, R.id.iv_me_gallery_flowers);
    final   TextView tvMeGalleryHeartCount = ViewHolder.get(itemView, R.id.tv_me_gallery_heart_count);
    final   ImageView ivMeGalleryHeart = ViewHolder.get(itemView, R.id.iv_me_gallery_heart);
    final   TextView tvMeGalleryEggsCount = ViewHolder.get(itemView, R.id.tv_me_gallery_eggs_count);
    final   ImageView ivMeGalleryEggs = ViewHolder.get(itemView, R.id.iv_me_gallery_eggs);
    final   TextView tvMeGalleryReviewCount = ViewHolder.get(itemView, R.id.tv_me_gallery_review_count);
    final   TextView tvMeGalleryContent = ViewHolder.get(itemView, R.id.tv_me_gallery_content);
    final  TextView tv_more = ViewHolder.get(itemView, R.id.tv_more);
    tv_more.setTextColor( sexBoolean ? context.getResources().getColor(R.color.galrelor_app_text_man_color)  : context.getResources().getColor(R.color.galrelor_app_text_man_color));
    // Line count is only known after layout, so check it once the view is drawn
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
			}
		}
	});
    tv_more.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The listener receives both views so it can change the line limit and the label
			// itself; this adapter only sets their first state.
			itemListener.itemCollapse(position,tv_more,tvMeGalleryContent);
		}
	});
    // setOldController hands Fresco the controller left on a recycled view, so it can be reused
    // for the new URI.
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
	// Turns the flag back into "1" or "2" because switchStar and switchSex take numeric codes; for
	// example, a true flag gives "1", blue stars and the man icon.
	String sex = "";
	if(sexBoolean){
		sex = "1"; 
	}else{
		sex = "2"; 
	}
	ivPublicFilterTitleSex.setBackgroundResource(sex.equals("1") ? R.drawable.galrelor_icon_man : R.drawable.galrelor_icon_woman);
	String strStar = String.valueOf(arrays.get(position).get("star"));
	// star must be empty or a whole number. Empty skips the stars and leaves whatever a recycled
	// row showed; other non-numeric text makes Integer.valueOf throw NumberFormatException.
	if(!strStar.equals("")){
		 int star = Integer.valueOf(strStar);
		 switchStar(aq, tvMeGalleryStar, star,sex);
	}
	switchImageSex(Integer.valueOf(sex),ivMeGalleryFlowers,ivMeGalleryHeart,ivMeGalleryEggs);
	aq.id(tvMeGalleryName).text(String.valueOf(arrays.get(position).get("name")));
	aq.id(tvMeGalleryFlowersCount).text(String.valueOf(arrays.get(position).get("flowers")));
	aq.id(tvMeGalleryHeartCount).text(String.valueOf(arrays.get(position).get("heart")));
	aq.id(tvMeGalleryEggsCount).text(String.valueOf(arrays.get(position).get("egg")));
	aq.id(tvMeGalleryReviewCount).text(String.valueOf(arrays.get(position).get("comment_num")));
	// The content is set here, after the line-count check was queued; the queued check runs later
	// on the UI thread, so it measures this text.
	aq.id(tvMeGalleryContent).text(String.valueOf(arrays.get(position).get("content")));
	aq.id(tvMeGalleryRank).text(String.valueOf(arrays.get(position).get("rank")));
	return itemView;
}
	/**
	 * Uses the man set of flowers, heart and egg icons when sexBoolean is true and the woman set
	 * otherwise.
	 */
	private void switchImageSex(int sex,ImageView ivMeGalleryFlowers,ImageView ivMeGalleryHeart,ImageView ivMeGalleryEggs) {
		int sexType = sexBoolean ? 1 : 2;
	  	switch(sexType){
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
	 * Writes one to five star characters for star 1 to 5 and colours them by sex; for example,
	 * star 3 with sex "2" gives three pink stars. Any other star value leaves text and colour
	 * unchanged.
	 */
	private void switchStar(AQuery aq,TextView tv,int star,String sex) {
		switch(star){
	    	case 1:
	    		aq.id(tv).text("☆");
	    		switchSex(tv,Integer.valueOf(sex));
	    		break;
	    	case 2:
	    		aq.id(tv).text("☆☆");
	    		switchSex(tv,Integer.valueOf(sex));
	    		break;
	    	case 3:
	    		aq.id(tv).text("☆☆☆");
	    		switchSex(tv,Integer.valueOf(sex));
	    		break;
	    	case 4:
	    		aq.id(tv).text("☆☆☆☆");
	    		switchSex(tv,Integer.valueOf(sex));
	    		break;
	    	case 5:
	    		aq.id(tv).text("☆☆☆☆☆");
	    		switchSex(tv,Integer.valueOf(sex));
	    		break;
	    	}
	}
	
	/**
	 * Code 1 gives blue text and 2 gives pink; any other code leaves the colour as it was.
	 */
	private void switchSex(TextView tv, int sex) {
		switch(sex){
	    	case 1:
	    		tv.setTextColor(context.getResources().getColor(R.color.sex_blue));
	    		break;
	    	case 2:
	    		tv.setTextColor(context.getResources().getColor(R.color.sex_pink));
	    		break;
	    	}
		
	}
}
