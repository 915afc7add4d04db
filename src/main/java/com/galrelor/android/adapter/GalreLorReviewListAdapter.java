/*
 * Binds a list of string maps, one per review message, to inflated rows showing the reviewer's
 * avatar, the reviewed image, name, message type, content and time. Images load through Fresco and
 * text through AQuery, and each child is looked up by id with ViewHolder. Taps on the avatar area
 * and on the image area pass the row position to a GalreLorMessageItemListener, which must be set
 * through setItemListener before any tap.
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

public class GalreLorReviewListAdapter extends BaseAdapter  implements ListAdapter{
	public Context context;
	private LayoutInflater inflater;
	/**
	 * Each map is read by the keys "avatar", "img", "username", "msg", "content" and "time"; the
	 * list is held by reference, not copied.
	 */
	private ArrayList<HashMap<String, String>> arrays;
	private GalreLorMessageItemListener itemListener;
	public void setItemListener(GalreLorMessageItemListener itemListener){
		this.itemListener = itemListener;
	}
	public GalreLorReviewListAdapter(Context context,ArrayList<HashMap<String, String>> arrays) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if( convertView == null ){  
    	 convertView = inflater.inflate(R.layout.galrelor_message_review_item,null);
	      }
	     AQuery aq = new AQuery(context);
	     final SimpleDraweeView civReviewItemHead = ViewHolder.get(convertView,R.id.civ_review_item_head);
	     final TextView tvReviewName = ViewHolder.get(convertView, R.id.tv_review_name);
	     final TextView tvReviewTypeName  = ViewHolder.get(convertView, R.id.tv_review_type_name);
	     final TextView tvReviewContent  = ViewHolder.get(convertView, R.id.tv_review_content);
	     final TextView tvReviewTime  = ViewHolder.get(convertView, R.id.tv_review_time);
	     final SimpleDraweeView rivReviewImage  = ViewHolder.get(convertView, R.id.riv_review_image);
	     LinearLayout reviewMessageUserAvatar = ViewHolder.get(convertView, R.id.review_message_user_avatar);
	     // Set again on every bind, so a recycled row reports its current position.
	     reviewMessageUserAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemListener.userAvatar(position);
			}
		});
	     LinearLayout reviewMessageUserReleaseImage = ViewHolder.get(convertView, R.id.review_message_user_release_image);
	     reviewMessageUserReleaseImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemListener.userReleaseImage(position);
			}
		});
	     // "avatar" and "img" must be present, since Uri.parse throws NullPointerException on
	     // null; setOldController lets Fresco reuse the controller of a recycled view.
	     DraweeController avatarController = Fresco.newDraweeControllerBuilder()  
	        .setUri(Uri.parse(arrays.get(position).get("avatar")))  
	        .setTapToRetryEnabled(true)  
	        .setOldController(civReviewItemHead.getController())  
	        .build();  
		     civReviewItemHead.setController(avatarController);
		 DraweeController imageController = Fresco.newDraweeControllerBuilder()  
	        .setUri(Uri.parse(arrays.get(position).get("img")))  
	        .setTapToRetryEnabled(true)  
	        .setOldController(rivReviewImage.getController())  
	        .build();  
	     rivReviewImage.setController(imageController);
	     
	     aq.id(tvReviewName).text(arrays.get(position).get("username"));
	     aq.id(tvReviewTypeName).text(arrays.get(position).get("msg"));
	     aq.id(tvReviewContent).text(arrays.get(position).get("content"));
	     aq.id(tvReviewTime).text(arrays.get(position).get("time"));
    return convertView;
	}

}
