/*
 * Fills a grid of square image cells whose side is the screen width divided by the row count. Each
 * cell's image comes from its row map's "img" URL, loaded with Picasso.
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
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorAppearanceAssociatioAdapter extends BaseAdapter implements ListAdapter{

	public Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrays;
	private int row;
	private LinearLayout.LayoutParams params;
	
	public GalreLorAppearanceAssociatioAdapter(Context context, ArrayList<HashMap<String, String>> arrays, int row) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.arrays	= arrays;
		this.row	= row;
		// One LayoutParams object is built here and shared by every cell, and row must not be zero
		// or the division throws. With a width of 1080 and 3 per row, each cell is 360 square.
		params = new LinearLayout.LayoutParams(ScreenUtils.displayWidth/row, ScreenUtils.displayWidth/row); 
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
			convertView 			= inflater.inflate(R.layout.galrelor_appearance_asociatio_grid_item, null);
		}
		LinearLayout linearItemImage = (LinearLayout)ViewHolder.get(convertView, R.id.linear_item_image);
		linearItemImage.setLayoutParams(params);
		try {
			ImageView ivAppearanceAsociatioItem = (ImageView)ViewHolder.get(convertView, R.id.iv_appearance_asociatio_items);		
			// Resizing to the cell size and center-cropping makes each image fill its square
			// without distortion.
			Picasso.with(context).load(arrays.get(position).get("img")).resize(ScreenUtils.displayWidth/row, ScreenUtils.displayWidth/row).centerCrop().into(ivAppearanceAsociatioItem);
		} catch (Exception e) {
		}
		// An exception during lookup or loading is caught, and the cell is still returned without
		// a new image.
		return convertView;
	}
}
