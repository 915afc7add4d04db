/*
 * Shared click handler for the popup's two options. It finds which option was hit, passes that
 * view's id to valueListener and dismisses the popup. The popup sets itself through setpWalletPopp
 * in its constructor, and the owning screen must call setValueListener before the user can click.
 */
package com.galrelor.android.activity;

import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;

/**
 * 
 * @ClassName           : GalreLorPoppuWindowClickListener
 * @Description         : popuWindow 点击事件
 */
public class GalreLorPoppuWindowClickListener implements View.OnClickListener {
	
	private GalreLorValueListener valueListener;
	private GalreLorPersonalWalletPoppuWindow pWalletPopp;
	public void setpWalletPopp(GalreLorPersonalWalletPoppuWindow pWalletPopp) {
		this.pWalletPopp = pWalletPopp;
	}
	
	public void setValueListener(GalreLorValueListener valueListener) {
		this.valueListener = valueListener;
	}

	public GalreLorPoppuWindowClickListener() {
		super();
	}

	public GalreLorPoppuWindowClickListener(GalreLorPersonalWalletPoppuWindow pWalletPopp) {
		super();
		this.pWalletPopp = pWalletPopp;
	}

	@Override
	public void onClick(View v) {
		TextView tv=null;
		switch (v.getId()) {
		//充值或者转入
		case R.id.tv_poppu_go:
			// A view's findViewById returns the view itself when its id matches, so tv is the
			// clicked view.
			tv = (TextView) v.findViewById(R.id.tv_poppu_go);
			break;
		//提现或者转出
		case R.id.tv_poppu_turn_out:
			tv = (TextView) v.findViewById(R.id.tv_poppu_turn_out);
			break;

		default:
			break;
		}
		int value=tv.getId();
		// The owner receives a view id, not a label or string resource, and switches on it.
		valueListener.returnValue(value);
		// Dismissed after reporting, so each popup handles one choice.
		pWalletPopp.dismiss();
	}

}
