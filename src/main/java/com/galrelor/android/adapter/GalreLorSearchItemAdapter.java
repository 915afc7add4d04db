/*
 * Lists search ids taken from string maps, each row with a button whose label depends on the
 * entrance value given at construction. A click passes the row's "serach_id" and that entrance to
 * the GalreLorShoppingCartListener, which setListener must supply first.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.activity.GalreLorShoppingCartListener;
import com.galrelor.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorSearchItemAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> arrays;
	/**
	 * Only 1 is treated specially: it switches the button label to the fixed text, while any other
	 * value uses R.string.str_buy_now.
	 */
	private int entrance = 0;
	private GalreLorShoppingCartListener listener;
	public  void setListener(GalreLorShoppingCartListener listener){
		this.listener = listener;
	}
	public GalreLorSearchItemAdapter(Context context,ArrayList<HashMap<String, String>> arrays,int entrance) {
		this.context = context;
	    inflater = LayoutInflater.from(context);
	    this.arrays = arrays;
	    // Logs the list size at construction; a null list throws here.
	    Log.i("SSS",arrays.size()+"---");
	    this.entrance = entrance;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if( convertView == null ){  
	    	 convertView = inflater.inflate(R.layout.galrelor_search_id_item,null);
		      }
		     final TextView tvSearchId = ViewHolder.get(convertView, R.id.tv_search_id);
		     final TextView tvSearchBuyNow = ViewHolder.get(convertView, R.id.tv_search_buy_now);
		     if(entrance == 1){
		    	 tvSearchBuyNow.setText("立刻使用");
		     }else{
		    	 tvSearchBuyNow.setText(context.getResources().getString(R.string.str_buy_now));
		     }
		     tvSearchId.setText(arrays.get(position).get("serach_id"));
		     tvSearchBuyNow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the id when the click happens, so it reflects the list's content at
					// that moment rather than at bind time.
					listener.itemCart(arrays.get(position).get("serach_id"),entrance);
				}
			});
	  return convertView;
	}
}
