/*
 * Shows the vote statistics layout; votesBack closes the screen by finishing the activity.
 */
package com.galrelor.android.activity;

import android.os.Message;
import android.view.View;

import com.galrelor.android.R;

public class GalreLorVotesStatistics extends GalreLorBaseActivity {

	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_votes_statistics);
	}

	@Override
	public void regUIEvent() {
		
	}
	
	public void votesBack(View v) {
		finish();
	}
}
