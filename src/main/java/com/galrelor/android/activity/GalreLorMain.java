/*
 * Hosts four child activities in a TabHost and drives it from a RadioGroup, mapping each radio
 * button id to a tab tag. onCreate registers the activity with MyActivityManager, then builds the
 * views, intents and tabs, attaches the listener and themes the buttons. The tabs must exist
 * before regEvent checks the first button, because that check fires the listener, which switches
 * tabs by tag. isType compares the saved sex preference with "1" to choose one of two sets of
 * icons and text colours. A second back press within two seconds asks MyActivityManager to finish
 * all activities.
 */
package com.galrelor.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.galrelor.android.R;
import com.galrelor.android.utils.MyActivityManager;
import com.galrelor.android.utils.SPUtils;

/**
 * 应用程序主界面
 */
public class GalreLorMain extends TabActivity {
	private RadioGroup galreLorMain;
	private RadioButton rbAppearanceAssociatio;
	private RadioButton rbContacts;
	private RadioButton rbMessage;
	private RadioButton rbMe;

	private TabHost tabHost ;
	
	private Intent appearanceAssociatio;//魔镜
	private Intent contacts;//交友
	private Intent message;//消息
	private Intent me;//我
	
	/**
	 * Compared in isType with the saved sex preference. A missing preference reads as the default
	 * "1" and picks the man resources, while any other stored value, an empty one included, picks
	 * the woman resources.
	 */
	private String type = "1";
	
	private View mainUnderline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().pushOneActivity(this);
		setContentView(R.layout.galrelor_main);
		initView();
		initTabIntent();
		setTabContent();
		regEvent();
		isType();
	}
	
	/**
	 * Each radio button gets a top compound drawable. setBounds with the drawable's minimum size
	 * is needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the
	 * bounds as given and draws nothing when they are empty.
	 */
	private void isType() {
			if (type.equals(String.valueOf(SPUtils.get(this, "sex", "1")))) {
			Drawable aDrawable = getResources().getDrawable(R.drawable.galrelor_main_man_appearance_associatio_selector);
			aDrawable.setBounds(0, 0, aDrawable.getMinimumWidth(),aDrawable.getMinimumHeight());
			rbAppearanceAssociatio.setCompoundDrawables(null, aDrawable, null, null);
			// The colour state list lets the label colour follow the button's checked state.
			ColorStateList acolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_man_text_color);
			rbAppearanceAssociatio.setTextColor(acolor);
			
			Drawable cDrawable = getResources().getDrawable(R.drawable.galrelor_main_man_contacts_selector);
			cDrawable.setBounds(0, 0, cDrawable.getMinimumWidth(),
					cDrawable.getMinimumHeight());
			rbContacts.setCompoundDrawables(null, cDrawable, null, null);
			ColorStateList ccolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_man_text_color);
			rbContacts.setTextColor(ccolor);
	
			Drawable mDrawable = getResources().getDrawable(R.drawable.galrelor_main_man_message_selector);
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
					mDrawable.getMinimumHeight());
			rbMessage  .setCompoundDrawables(null, mDrawable, null, null);
			ColorStateList mcolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_man_text_color);
			rbMessage.setTextColor(mcolor);
				
			Drawable meDrawable = getResources().getDrawable(R.drawable.galrelor_main_man_me_selector);
			meDrawable.setBounds(0, 0, meDrawable.getMinimumWidth(),
					meDrawable.getMinimumHeight());
			rbMe  .setCompoundDrawables(null, meDrawable, null, null);
			ColorStateList mecolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_man_text_color);
			rbMe.setTextColor(mecolor);
			// The underline view takes the man text colour so it matches the buttons.
			mainUnderline.setBackgroundColor(getResources().getColor(R.color.galrelor_app_text_man_color));
		}else {
			Drawable aDrawable = getResources().getDrawable(R.drawable.galrelor_main_woman_appearance_associatio_selector);
			aDrawable.setBounds(0, 0, aDrawable.getMinimumWidth(),aDrawable.getMinimumHeight());
			rbAppearanceAssociatio.setCompoundDrawables(null, aDrawable, null, null);
			ColorStateList acolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_woman_text_color);
			rbAppearanceAssociatio.setTextColor(acolor);
			Drawable cDrawable = getResources().getDrawable(R.drawable.galrelor_main_woman_contacts_selector);
			cDrawable.setBounds(0, 0, cDrawable.getMinimumWidth(),
					cDrawable.getMinimumHeight());
			rbContacts.setCompoundDrawables(null, cDrawable, null, null);
			ColorStateList ccolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_woman_text_color);
			rbContacts.setTextColor(ccolor);
	
			Drawable mDrawable = getResources().getDrawable(R.drawable.galrelor_main_woman_message_selector);
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
					mDrawable.getMinimumHeight());
			rbMessage  .setCompoundDrawables(null, mDrawable, null, null);
			ColorStateList mcolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_woman_text_color);
			rbMessage.setTextColor(mcolor);
			Drawable meDrawable = getResources().getDrawable(R.drawable.galrelor_main_woman_me_selector);
			meDrawable.setBounds(0, 0, meDrawable.getMinimumWidth(),
					meDrawable.getMinimumHeight());
			rbMe  .setCompoundDrawables(null, meDrawable, null, null);
			ColorStateList mecolor = getResources().getColorStateList(R.drawable.galrelor_main_botton_woman_text_color);
			rbMe.setTextColor(mecolor);
			mainUnderline.setBackgroundColor(getResources().getColor(R.color.galrelor_app_text_woman_color));
		}
	}

	/**
	 * Must run before regEvent and isType, which both dereference these fields.
	 */
	private void initView() {
		galreLorMain = (RadioGroup) findViewById(R.id.galrelor_main_radio);
		rbAppearanceAssociatio = (RadioButton) findViewById(R.id.galrelor_main_rb_appearance_associatio);
		rbContacts = (RadioButton) findViewById(R.id.galrelor_main_rb_contacts);
		rbMessage = (RadioButton) findViewById(R.id.galrelor_main_rb_message);
		rbMe = (RadioButton) findViewById(R.id.galrelor_main_rb_me);
		mainUnderline = findViewById(R.id.main_underline);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * getIntent() still returns the intent that created this activity, because onNewIntent does
	 * not call setIntent. A "me" extra arriving in a later intent therefore has no effect here.
	 */
	@Override
	protected void onResume() {
		if (getIntent().getBooleanExtra("me", false)) {
			galreLorMain.check(R.id.galrelor_main_rb_me);
		}
		super.onResume();
	}

	private void initTabIntent() {
		appearanceAssociatio = new Intent(this, GalreLorAppearanceAssociatio.class);
		contacts = new Intent(this, GalreLorContacts.class);
		message = new Intent(this,  GalreLorMessage.class);
		me = new Intent(this,   GalreLorMe.class);
	}

	/**
	 * These tag strings are the ones regEvent passes to setCurrentTabByTag, so renaming a tag
	 * means changing it in both places.
	 */
	private void setTabContent() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("appearanceAssociatio")
				.setContent(
				    		appearanceAssociatio)
						.setIndicator("appearanceAssociatio"));
		tabHost.addTab(tabHost.newTabSpec("contacts").setContent(contacts)
				.setIndicator("contacts"));
		tabHost.addTab(tabHost.newTabSpec("message").setContent(message)
				.setIndicator("message"));
		tabHost.addTab(tabHost.newTabSpec("me").setContent(me)
				.setIndicator("me"));
	}

	/**
	 * 注册事件
	 */
	private void regEvent(){
		// A checked id with no matching case leaves the current tab unchanged.
		galreLorMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				    case R.id.galrelor_main_rb_appearance_associatio://魔镜
	                	tabHost.setCurrentTabByTag("appearanceAssociatio");
				    	break;
				    case R.id.galrelor_main_rb_contacts://交友
		                tabHost.setCurrentTabByTag("contacts");
		                break;
				    case R.id.galrelor_main_rb_message://消息
		                tabHost.setCurrentTabByTag("message");
				    	break;
				    case R.id.galrelor_main_rb_me://我
		                tabHost.setCurrentTabByTag("me");
				    	break;
				}
			}
		});
		// Checking the first button fires the listener just attached, so the first tab is shown at
		// start. onResume may then switch to the me tab when the launching intent carries the "me"
		// extra.
		galreLorMain.check(R.id.galrelor_main_rb_appearance_associatio);
	}
	
	/**
	 * 双击返回键退出应用
	 */
	private long oldTime = 0 ;
	/**
	 * Only back-key ACTION_DOWN events are handled here. oldTime starts at 0, so the first press
	 * always shows the toast. For example, presses at 10000 ms and 11500 ms are 1500 apart, under
	 * 2000, so the second one closes everything. A press at 12500 ms instead would only reset
	 * oldTime and show the toast again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 按主页返回的推出键
				long currentTime = System.currentTimeMillis();
				if (currentTime - oldTime < 2000) {
					MyActivityManager.getInstance().finishAllActivity();
				}else {
					Toast.makeText(getApplicationContext(), "再按一次，暂别步美", Toast.LENGTH_SHORT).show();
					oldTime = currentTime;
				}
				// Returns true without calling super, so this press never reaches the default back
				// handling.
				return true;
			}
		return super.dispatchKeyEvent(event);
	}
}
