/*
 * Binds a list of maps to rows that each show one large image and three small ones, all loaded by
 * Picasso from the same "img" value. A tap on the large image calls onClickItem with the row
 * position. A tap on a small image calls onClickAdv with the position and slot 1, 2 or 3, so
 * setOnClickOneTwoAdv must be called before any tap. Sizes come from ScreenUtils.displayWidth:
 * three quarters of it for the large image and one quarter for each small one.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.galrelor.android.R;
import com.galrelor.android.activity.OneTwoAdvOnClickItem;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorPublicClubAdapter extends BaseAdapter implements ListAdapter {
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> arrays;
	private OneTwoAdvOnClickItem onClickOneTwoAdv;
	private LinearLayout.LayoutParams params;
	public void setOnClickOneTwoAdv(OneTwoAdvOnClickItem onClickOneTwoAdv){
		this.onClickOneTwoAdv =onClickOneTwoAdv;
	}
	public GalreLorPublicClubAdapter(Context context,ArrayList<HashMap<String, Object>> arrays) {
		  this.context = context;
		  inflater = LayoutInflater.from(context);
		  this.arrays = arrays;
		  // A square of displayWidth minus a quarter of it, using integer division; for example,
		  // 1080 px gives 1080 - 270 = 810 on each side. It is applied to the item_a container.
		  params = new LinearLayout.LayoutParams(ScreenUtils.displayWidth-(ScreenUtils.displayWidth/4),ScreenUtils.displayWidth-(ScreenUtils.displayWidth/4));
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
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		    if( convertView == null ){  
		    	// Inflated without a parent, so the sizes that matter here are the ones set in
		    	// code below.
		    	convertView= inflater.inflate(R.layout.galrelor_appearance_asociatio_list_item,null);
		     }
		     final ImageView ivAppearanceAsociatioListItema = ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_a);
		     ivAppearanceAsociatioListItema.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Listeners are set on every bind so that a recycled row reports its current
					// position.
					onClickOneTwoAdv.onClickItem(position);
				}
			});
		     final ImageView ivAppearanceAsociatioListItemb = ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_b);
		     ivAppearanceAsociatioListItemb.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Slot numbers 1 to 3 tell the listener which of the small images was
						// tapped.
						onClickOneTwoAdv.onClickAdv(position,1);
					}
				});
		     final ImageView ivAppearanceAsociatioListItemc = ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_c);
		     ivAppearanceAsociatioListItemc.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickOneTwoAdv.onClickAdv(position,2);
					}
				});
		     final ImageView ivAppearanceAsociatioListItemd = ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_d);
		     ivAppearanceAsociatioListItemd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickOneTwoAdv.onClickAdv(position,3);
					}
				});
		     LinearLayout item_a = ViewHolder.get(convertView, R.id.item_a);
		     item_a.setLayoutParams(params);
		     // resize and centerCrop decode the image to the same square as item_a, for example
		     // 810 x 810 on a 1080 px screen, and crop whatever does not fit.
		     Picasso.with(context).load(String.valueOf(arrays.get(position).get("img"))).resize(ScreenUtils.displayWidth-(ScreenUtils.displayWidth/4),ScreenUtils.displayWidth-(ScreenUtils.displayWidth/4)).centerCrop().into(ivAppearanceAsociatioListItema);
		 // Each small load is a quarter-width square, for example 270 x 270 on 1080 px; any
		 // exception thrown while starting them is caught and ignored, so the row is still
		 // returned.
		 try {
			 Picasso.with(context).load(String.valueOf(arrays.get(position).get("img"))).resize(ScreenUtils.displayWidth/4,ScreenUtils.displayWidth/4).centerCrop().into(ivAppearanceAsociatioListItemb);
			 Picasso.with(context).load(String.valueOf(arrays.get(position).get("img"))).resize(ScreenUtils.displayWidth/4,ScreenUtils.displayWidth/4).centerCrop().into(ivAppearanceAsociatioListItemc);
			 Picasso.with(context).load(String.valueOf(arrays.get(position).get("img"))).resize(ScreenUtils.displayWidth/4,ScreenUtils.displayWidth/4).centerCrop().into(ivAppearanceAsociatioListItemd);
		} catch (Exception e) {
		}
	return convertView;
   }
}
