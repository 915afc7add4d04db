/*
 * A popup that drops down below an anchor view and offers one or two text options. The options'
 * labels and visibility depend on key, and its background depends on isLeftRight. The constructor
 * inflates the layout, sets the labels and routes clicks on both options to itself. It also
 * registers itself with the shared GalreLorPoppuWindowClickListener. That listener reports the
 * clicked view's id to the owning screen and dismisses this popup. Calling showPopupwindow toggles
 * the popup: it shows it when hidden and dismisses it when showing.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrelor.android.R;

/**
 * 如果渲染的视图是一个可变尺寸的对话框 类似下拉列表的候选对话框 使用PopupWindow是一个不错的选择。
 */
@SuppressLint("NewApi")
public class GalreLorPersonalWalletPoppuWindow extends PopupWindow implements
		View.OnClickListener {

	private TextView tvPoppuGo;
	private View tvPoppuView;
	private TextView tvPoppuTurnOut;
	private LinearLayout linearPop;
	private View view;
	/**
	 * Chooses the label set: 1 and 4 show only the first option, 2 and 3 show both options with
	 * different texts, and other values fall through to the isLeftRight check in initView.
	 */
	private int key = 0;
	/**
	 * 1 gives the left background and 2 the right; with any other value showPopupwindow never
	 * shows the window.
	 */
	private int isLeftRight = 0;
	private GalreLorPoppuWindowClickListener listener;

	public GalreLorPersonalWalletPoppuWindow(Activity contenxt, int key,
			int isLeftRight, GalreLorPoppuWindowClickListener listener) {
		super();
		this.key = key;
		this.isLeftRight = isLeftRight;
		this.listener = listener;
		// 1.加载视图
		LayoutInflater inflater = (LayoutInflater) contenxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.galrelor_personal_wallet_poppuwindow,
				null);
		Log.i("tag", "view=" + key);
		// 初始化数据
		initView(view);

		// 添加事件
		initViewListener();
		// 获取手机屏幕大小
		int w = contenxt.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(view);
		// Half the screen width plus 50 px, so a 1080 px wide screen gives a 590 px popup.
		setWidth(w / 2 + 50);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 此处必须进行设置并且为true才可以失焦
		setFocusable(true);
		// Together with the non-null transparent background set below, this lets a touch outside
		// the popup dismiss it.
		setOutsideTouchable(true);
		// 刷新状态
		update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable cw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		setBackgroundDrawable(cw);

	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView(View v) {
		Log.i("tag", "view=" + key);
		linearPop = (LinearLayout) v.findViewById(R.id.linear_pop);
		tvPoppuGo = (TextView) v.findViewById(R.id.tv_poppu_go);
		tvPoppuView = v.findViewById(R.id.tv_poppu_view);
		tvPoppuTurnOut = (TextView) v.findViewById(R.id.tv_poppu_turn_out);

		// 设置背景图片
		if (isLeftRight == 1) {
			linearPop
					.setBackgroundResource(R.drawable.galrelor_icon_personal_wallet_poppu_window_left);

		} else if (isLeftRight == 2) {
			linearPop
					.setBackgroundResource(R.drawable.galrelor_icon_personal_wallet_poppu_window_right);

		}
		if (key == 1) {
			tvPoppuGo.setText(R.string.str_turn_out);
			tvPoppuView.setVisibility(View.GONE);
			tvPoppuTurnOut.setVisibility(View.GONE);
		} else if (key == 3) {
			Log.i("tag", "view=" + key);
			tvPoppuGo.setText(R.string.str_recharge);
			tvPoppuTurnOut.setText(R.string.str_withdrawals);
		} else if (key == 2) {
			tvPoppuGo.setText(R.string.str_go);
			tvPoppuTurnOut.setText(R.string.str_turn_out);
		} else if (key == 4) {
			tvPoppuGo.setText(R.string.str_go);
			tvPoppuView.setVisibility(View.GONE);
			tvPoppuTurnOut.setVisibility(View.GONE);
		} else if (isLeftRight == 2) {
			// Reached only when key is not 1 to 4, e.g. key 0 with isLeftRight 2 gives the
			// friend-join and delete-member labels.
			tvPoppuGo.setText(R.string.str_friend_join);
			tvPoppuTurnOut.setText(R.string.str_delete_member);

		}
		
		
	}

	/**
	 * 初始化点击事件
	 * 
	 */
	private void initViewListener() {
		tvPoppuGo.setOnClickListener(this);
		tvPoppuTurnOut.setOnClickListener(this);
		// Registering here guarantees the listener holds this popup before any click, which it
		// needs in order to dismiss it.
		listener.setpWalletPopp(this);
	}

	// 显示popupWindow
	public void showPopupwindow(View v) {
		// 判断是否显示
		if (!this.isShowing()) {
			// 如果是右边yonghu

			if (isLeftRight == 2) {
				int[] location = new int[2];
				int offsetX = (int) v.getX();
				int offsetY = (int) v.getY();
				v.getLocationOnScreen(location);
				showAsDropDown(v);
				
			} else if (isLeftRight == 1) {
				showAsDropDown(v);
				
			}
		} else {
			// A second call while the popup is showing closes it, so the same button opens and
			// closes it.
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every option click goes to the shared listener, which picks the result by the clicked
		// view's id.
		listener.onClick(v);
	}

}
