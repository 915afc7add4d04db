/*
 * Builds list rows of one large image and three small ad images, each loaded through Fresco. The
 * data comes from a row map holding an "img" URL and an "adv" JSON array. Taps go to the
 * OneTwoAdvOnClickItem set through setOnClickOneTwoAdv. The large image reports its row position,
 * and each small image reports the position plus its slot number from 1 to 3. Sizes are derived
 * from ScreenUtils.displayWidth on every getView call.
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

import com.galrelor.android.R;
import com.galrelor.android.activity.OneTwoAdvOnClickItem;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.ViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalreLorAppearanceAssociatioListAdapter extends BaseAdapter implements ListAdapter{

	/**
	 * Receives every tap from the rows; it must be set before the first tap, since the listeners
	 * call it without a check.
	 */
	private OneTwoAdvOnClickItem onClickOneTwoAdv;
	
	public void setOnClickOneTwoAdv(OneTwoAdvOnClickItem onClickOneTwoAdv) {
		this.onClickOneTwoAdv = onClickOneTwoAdv;
	}

	public Context context;
	private LayoutInflater inflater;
	/**
	 * Each map needs an "img" value and an "adv" JSONArray of at least three objects, each with
	 * its own "img" string.
	 */
	private ArrayList<HashMap<String, Object>> arrays;

	
	public GalreLorAppearanceAssociatioListAdapter(Context context, ArrayList<HashMap<String, Object>> arrays) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.arrays	= arrays;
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
			convertView 			= inflater.inflate(R.layout.galrelor_appearance_asociatio_list_item, null);
		}
		
		SimpleDraweeView ivAppearanceAsociatioListItema = (SimpleDraweeView)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_a);
		// Large item takes three quarters of the screen width, the small ones a quarter each
			LinearLayout item_a = (LinearLayout)ViewHolder.get(convertView, R.id.item_a);
			// This is width - width/4: on a 1080 pixel screen the large square is 810 and each
			// small square is 270.
			item_a.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.displayWidth-ScreenUtils.displayWidth/4, ScreenUtils.displayWidth-ScreenUtils.displayWidth/4)); 
			LinearLayout iv_appearance_asociatio_list_item_b_linear = (LinearLayout)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_b_linear);
			iv_appearance_asociatio_list_item_b_linear.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.displayWidth/4, ScreenUtils.displayWidth/4)); 
			LinearLayout iv_appearance_asociatio_list_item_c_linear = (LinearLayout)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_c_linear);
			iv_appearance_asociatio_list_item_c_linear.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.displayWidth/4, ScreenUtils.displayWidth/4)); 
			LinearLayout iv_appearance_asociatio_list_item_d_linear = (LinearLayout)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_d_linear);
			iv_appearance_asociatio_list_item_d_linear.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.displayWidth/4, ScreenUtils.displayWidth/4)); 
			
			// Listeners are replaced on every call, so a recycled row reports its new position.
			ivAppearanceAsociatioListItema.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onClickOneTwoAdv.onClickItem(position);
				}
			});

			SimpleDraweeView ivAppearanceAsociatioListItemb = (SimpleDraweeView)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_b);
			
			ivAppearanceAsociatioListItemb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Slot numbers 1, 2 and 3 match the adv entries 0, 1 and 2 shown in b, c and
					// d.
					onClickOneTwoAdv.onClickAdv(position,1);
				}
			});

			SimpleDraweeView ivAppearanceAsociatioListItemc = (SimpleDraweeView)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_c);

			ivAppearanceAsociatioListItemc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onClickOneTwoAdv.onClickAdv(position,2);
				}
			});
			
			SimpleDraweeView ivAppearanceAsociatioListItemd = (SimpleDraweeView)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_list_item_d);

			ivAppearanceAsociatioListItemd.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					onClickOneTwoAdv.onClickAdv(position,3);
				}
			});
			
			
		
		
		// String.valueOf turns a missing "img" into the text "null" instead of throwing.
		// setOldController hands the recycled view's controller to the builder for reuse. Tap to
		// retry lets the user reload a failed image by tapping it.
		DraweeController controller = 
				Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse(String.valueOf(arrays.get(position).get("img"))))
				.setTapToRetryEnabled(true)
				.setOldController(ivAppearanceAsociatioListItema.getController())
				.build();
		

		ivAppearanceAsociatioListItema.setController(controller);

		// This cast is outside the try, so it must succeed; a missing "adv" gives null, which then
		// fails inside the try at get(0).
		JSONArray jsonArray = (JSONArray) arrays.get(position).get("adv");
		
		// Slots are filled in the order b, c, d. An exception from a short array or a bad entry
		// stops the remaining slots and is caught, and the row is still returned.
		try {		
			
			DraweeController controllerb = 
					Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(((JSONObject) jsonArray.get(0)).optString("img")))
					.setTapToRetryEnabled(true)
					.setOldController(ivAppearanceAsociatioListItemb.getController())
					.build();

			ivAppearanceAsociatioListItemb.setController(controllerb);
			
			DraweeController controllerc = 
					Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(((JSONObject) jsonArray.get(1)).optString("img")))
					.setTapToRetryEnabled(true)
					.setOldController(ivAppearanceAsociatioListItemc.getController())
					.build();

			ivAppearanceAsociatioListItemc.setController(controllerc);
			
			DraweeController controllerd = 
					Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(((JSONObject) jsonArray.get(2)).optString("img")))
					.setTapToRetryEnabled(true)
					.setOldController(ivAppearanceAsociatioListItemd.getController())
					.build();

			ivAppearanceAsociatioListItemd.setController(controllerd);

		} catch (Exception e) {
		}
		return convertView;
	}
}
