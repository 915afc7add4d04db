/*
 * Backs a reorderable list of titled entries in which each row switches between a remove button
 * and a drag handle. The switch state is kept inside each entry's map under "SHOW", "1" showing
 * the remove button and "0" showing the handle, and the constructor resets it to "0" in the
 * caller's own maps. remove and insert edit the list in place and then refresh the view.
 */
package com.galrelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorContactsPacketManagementAdapter extends BaseAdapter implements ListAdapter {
	public Context context;
	private ArrayList<HashMap<String, String>> arrays;
	private LayoutInflater inflater;

	public GalreLorContactsPacketManagementAdapter(Context context,
			ArrayList<HashMap<String, String>> arrays) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.arrays = arrays;
		configCheckMap(arrays);
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	// Marks every row's remove button as hidden
	public void configCheckMap(ArrayList<HashMap<String, String>> arrays) {
		if (arrays != null && arrays.size() > 0) {
			for (int i = 0; i < arrays.size(); i++) {
				// getView calls equals on "SHOW", so every entry needs this key; a map passed to
				// insert without it makes getView throw a NullPointerException.
				arrays.get(i).put("SHOW", "0");
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return arrays.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(int index) {
		// Removing an entry moves all later entries down by one, and the refresh rebinds rows so
		// their click handlers capture the new positions.
		arrays.remove(index);
		notifyDataSetChanged();
	 }

	public void insert(HashMap<String, String> item, int index) {
		arrays.add(index, item);
		notifyDataSetChanged();
	 }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galrelor_contacts_packet_management_dslv_item, null);
		}
		ImageView tvShowDelete = (ImageView) ViewHolder.get(convertView,R.id.tv_show_delete);
		TextView tvContent = (TextView) ViewHolder.get(convertView, R.id.tv_content);
		tvContent.setText(arrays.get(position).get("TITLE"));
		final TextView clickRemove = ViewHolder.get(convertView,R.id.click_remove);
		final TextView dragHandle = ViewHolder.get(convertView,R.id.drag_handle);
		// The stored flag decides the state on every bind, so a recycled row shows its own entry's
		// state and not the previous one.
		if(arrays.get(position).get("SHOW").equals("1")){
			clickRemove.setVisibility(View.VISIBLE);
			dragHandle.setVisibility(View.GONE);
		}else{
			clickRemove.setVisibility(View.GONE);
			dragHandle.setVisibility(View.VISIBLE);
		}
	
		// A tap flips the stored flag and updates this row's views directly, without calling
		// notifyDataSetChanged.
		tvShowDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(arrays.get(position).get("SHOW").equals("1")){
					clickRemove.setVisibility(View.GONE);
					dragHandle.setVisibility(View.VISIBLE);
					arrays.get(position).put("SHOW", "0");
				}else{
					arrays.get(position).put("SHOW", "1");
					clickRemove.setVisibility(View.VISIBLE);
					dragHandle.setVisibility(View.GONE);
				}
			
			}
		});
		
		return convertView;
	}

}
