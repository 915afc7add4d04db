/*
 * Test screen that inflates a layout and looks up its VeticalSlider; the inner GridAdapter reports
 * num items, ten by default.
 */
package com.galrelor.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrelor.android.R;

public class TestLayout extends Activity {
    VeticalSlider vetical;
    int num = 10;

 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.galrelor_test_layouts);
	vetical = (VeticalSlider) findViewById(R.id.vetical);
    }

    /**
     * Each row is inflated fresh without reusing convertView; getItem returns null and every id is
     * 0.
     */
    class GridAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getLayoutInflater().inflate(R.layout.galrelor_me_gallery_item_one, null);
		}

		@Override
		public int getCount() {
			return num;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	   
    }
}
