/*
 * Abstract base for the app's screens. onCreate registers the activity with MyActivityManager and
 * sets up TAG, the inflater, a weak-reference handler, an AQuery instance, resources and a shared
 * progress dialog. It then calls the subclass hooks initUI and regUIEvent in that order and adds
 * the activity to NetReceiver.ehList, from which onPause removes it. Messages sent through handler
 * reach undateUI, and netState maps each NetReceiver.NetState to a short message. The rest are
 * helpers used by subclasses: title styling, back and next actions that finish the activity, typed
 * findViewById wrappers, null-tolerant visibility toggles, toasts, progress dialogs and a "fruit"
 * preferences store.
 */
package com.galrelor.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.galrelor.android.utils.MyActivityManager;
import com.galrelor.android.utils.NetReceiver;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.CustomProgressDialog;

import java.lang.ref.WeakReference;

public abstract class GalreLorBaseActivity extends Activity implements NetReceiver.NetEventHandle {
	/**
	 * 当前类的String名字
	 */
	public String TAG;
	/**
	 * 消息handler
	 */
	public MyHandler handler;
	/**
	 * 消息体 类
	 */
	public Message msg;

	/**
	 * 转化XML成layout文件
	 */
	public LayoutInflater infalter;
	/**
	 * Only dismissed here, through dimissDialog; nothing in this class assigns it, so a subclass
	 * must set it before dimissDialog has any effect.
	 */
	public Dialog loadingDialog;
	/**
	 * 老式的dialog （等待）
	 */
	public ProgressDialog pd;

	public static Dialog loadingDialogs;
	/**
	 * One Toast reused by both showToat methods, so its duration is fixed by whichever method
	 * created it first.
	 */
	private Toast toast;
	public AQuery aq;
	/**
	 * Static, so each base onCreate replaces the one instance shared by all screens with a dialog
	 * bound to the newest activity.
	 */
	public static CustomProgressDialog progressDialog;
	Context context;

	public Resources res;

	/**
	 * 
	 * Description:显示进度条 , 可取消
	 * 
	 * @param msg
	 * @param cancel
	 */
	public void showProgressDialog(String msg, boolean cancel) {
		// Created once and then reused; later calls only change the cancelable flag and the
		// message.
		if (null == pd) {
			pd = new ProgressDialog(GalreLorBaseActivity.this);
			pd.setCanceledOnTouchOutside(false);
		}
		pd.setCancelable(cancel);
		pd.setMessage(msg);
		pd.show();
	}

	/**
	 * 
	 * Description:取消进度条处理
	 */
	public void dimissProgressDialog() {
		// dismiss closes the dialog without the cancel path. cancelProgressDialog below uses
		// cancel, which also fires any cancel listener before closing.
		if (null != pd && pd.isShowing()) {
			pd.dismiss();

		}
	}

	public void cancelProgressDialog() {
		if (null != pd && pd.isShowing()) {
			pd.cancel();
		}

	}

	/**
	 * Static nested class holding a WeakReference, so pending messages do not keep a finished
	 * activity reachable. Once the activity is collected, messages are dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<GalreLorBaseActivity> mActivity;

		MyHandler(GalreLorBaseActivity activity) {
			mActivity = new WeakReference<GalreLorBaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GalreLorBaseActivity activity = mActivity.get();
			if (activity != null) {
				activity.undateUI(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().pushOneActivity(this);
		TAG = this.getClass().getName();
		infalter = getLayoutInflater();
		handler = new MyHandler(GalreLorBaseActivity.this);
		// One Message obtained from handler, so its target is already this handler.
		msg = handler.obtainMessage();
		// aq, res and progressDialog must exist before initUI, because subclasses use them from
		// it; for example, GalreLorAccountsDetailsList sends its first request during initUI.
		aq = new AQuery(this);
		context = this;
		res = getResources();

		progressDialog = CustomProgressDialog.createDialog(this);

		/**
		 * 初始化UI控件
		 */
		initUI();
		regUIEvent();
		// Added after initUI and regUIEvent and removed in onPause, so netState is only called
		// while the activity is in this list.
		NetReceiver.ehList.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NetReceiver.ehList.remove(this);
	}

	/**
	 * 设置页面的基本UI布局
	 * 
	 */

	public abstract void initUI();

	/**
	 * UI布局中的基本事件
	 */
	public abstract void regUIEvent();

	/**
	 * 
	 * 
	 * @param msg
	 *            Handle的数据体
	 */
	public abstract void undateUI(Message msg);

	@Override
	public void netState(NetReceiver.NetState netCode) {
		// Every NetState constant gets its own message; default covers any value not listed.
		switch (netCode) {
		case NET_NO:
			T.showShort(GalreLorBaseActivity.this, "没有网络连接");
			break;
		case NET_2G:
			T.showShort(GalreLorBaseActivity.this, "2g网络");
			break;
		case NET_3G:
			T.showShort(GalreLorBaseActivity.this, "3g网络");
			break;
		case NET_4G:
			T.showShort(GalreLorBaseActivity.this, "4g网络");
			break;
		case NET_WIFI:
			T.showShort(GalreLorBaseActivity.this, "WIFI网络");
			break;
		case NET_UNKNOWN:
			T.showShort(GalreLorBaseActivity.this, "未知网络");
			break;
		default:
			T.showShort(GalreLorBaseActivity.this, "不知道什么情况~>_<~");
			break;
		}
	}

	/**
	 * 
	 * 
	 * @param Message
	 *            错误信息
	 */
	public void printError(String Message) {
		if (Message != null)
			Log.e(TAG, Message);
	}

	/**
	 * 
	 * 
	 * @param id
	 *            资源id
	 * @return
	 */
	public String getResStr(int id) {
		// Starts as an empty string, which is what the method returns when the id is not found.
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 返回按钮统一处理
	 * 
	 * @param view
	 */
	public void galreLorBack(View view) {
		// Ignores views that are not clickable; otherwise it finishes the activity.
		if (view.isClickable()) {
			this.finish();
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param view
	 * @param resid
	 */
	public void setGalreLorTitle(TextView view, int resid) {
		view.setText(resid);
	}

	public void setGalreLorTitleColor(TextView view, int resid) {
		view.setTextColor(getResources().getColor(resid));
	}

	/**
	 * The Integer is unboxed for getColor, so passing null throws NullPointerException.
	 */
	public void setGalreLorUnderlineBackground(View view, Integer resid) {
		view.setBackgroundColor(getResources().getColor(resid));
	}

	/**
	 * 设置标题右面按钮
	 * 
	 * @param view
	 * @param resid
	 */
	public void setbuMeiNext(TextView view, int resid) {
		view.setText(resid);
	}

	/**
	 * 下一步操作统一处理
	 * 
	 * @param view
	 */
	public void galreLorNext(View view) {
		// Behaves exactly like galreLorBack: a clickable view finishes the activity. A subclass
		// that wants another action must override this.
		if (view.isClickable())
			this.finish();
	}

	public ExpandableListView getExpandableListView(int id) {
		return (ExpandableListView) findViewById(id);
	}

	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	public RadioButton getRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	public RadioGroup getRadioGroup(int id) {
		return ((RadioGroup) findViewById(id));
	}

	public EditText getEditText(int id) {
		return ((EditText) findViewById(id));
	}

	public Button getButton(int id) {
		return ((Button) findViewById(id));
	}

	public WebView getWebView(int id) {
		return (WebView) this.findViewById(id);
	}

	public void startActivity(Class<?> cl) {
		// Builds the Intent with the application context rather than this activity.
		startActivity(new Intent(getApplicationContext(), cl));
	}

	public ImageButton getImageButton(int id) {
		return (ImageButton) this.findViewById(id);
	}

	public ImageView getImageView(int id) {
		return (ImageView) this.findViewById(id);
	}

	public ListView getListView(int id) {
		return (ListView) this.findViewById(id);
	}

	public ViewPager getViewPager(int id) {
		return (ViewPager) this.findViewById(id);
	}

	public LinearLayout getLinearLayout(int id) {
		return (LinearLayout) this.findViewById(id);
	}

	public RelativeLayout getRelativeLayout(int id) {
		return (RelativeLayout) this.findViewById(id);
	}

	public String getEditTextString(EditText editText) {
		// Returns "" for a null EditText, otherwise its text with leading and trailing whitespace
		// removed.
		return editText == null ? "" : editText.getText().toString().trim();
	}

	/**
	 * 隐藏View 不能获得焦点不占位置
	 * 
	 * @param v
	 */
	public void hideView(View v) {
		// All visibility and enable helpers ignore null, so they accept findView results for ids
		// absent from the current layout.
		if (null != v) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏View 不能获得焦点占位置
	 * 
	 * @param v
	 */
	public void hideViewHasSpace(View v) {
		if (null != v) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示View
	 * 
	 * @param v
	 */
	public void showView(View v) {
		if (null != v) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * view不可用
	 * 
	 * @param v
	 */
	public void disableView(View v) {
		if (null != v) {
			v.setEnabled(false);
		}
	}

	/**
	 * view可用
	 * 
	 * @param v
	 */
	public void enableView(View v) {
		if (null != v) {
			v.setEnabled(true);
		}
	}

	public View findView(int id) {
		return findViewById(id);
	}

	/**
	 * 
	 * showToat:( 显示toat短时间). <br/>
	 * 
	 */
	public void showToatWithShort(String str) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}

	/**
	 * 
	 * showToatWithLong:( 显示toat长时间 ). <br/>
	 * 
	 */
	public void showToatWithLong(String str) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
		}
		toast.setText(str);
		toast.show();
	}

	/**
	 * 
	 * checkEditContentIsNull:( 检查edit的控件的内容是否为空. <br/>
	 * 
	 */
	public boolean checkEditContentIsNull(EditText et) {
		// Whitespace-only input counts as empty, because getEditTextString trims first.
		if (et == null || getEditTextString(et).equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * 检查网络是否可用
	 * 
	 * @return
	 */
	public boolean hasInternet() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active. Any connected network
		// returns true, whether it is roaming or not.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.isRoaming()) {
			}
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public void savePreferences(String key, String values) {

		// All the preference methods use the private "fruit" file, and commit writes
		// synchronously.
		SharedPreferences preference_set = this.getSharedPreferences("fruit", Context.MODE_PRIVATE);
		preference_set.edit().clear();
		preference_set.edit().putString(key, values).commit();
	}

	public String getPreferences(String key) {
		SharedPreferences preference_set = this.getSharedPreferences("fruit", Context.MODE_PRIVATE);
		// A missing key reads as an empty string.
		return preference_set.getString(key, "");
	}

	/**
	 * Static variant for callers without an activity instance; it needs a non-null Context.
	 */
	public static String getPreferences_c(String key, Context context) {
		SharedPreferences preference_set = context.getSharedPreferences("fruit", Context.MODE_PRIVATE);
		return preference_set.getString(key, "");
	}

	public String delPreferences(String key) {

		SharedPreferences preference_set = this.getSharedPreferences("fruit", Context.MODE_PRIVATE);
		// Removes the key and always returns null.
		preference_set.edit().remove(key).commit();
		return null;
	}

	public void dimissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Forces the button visible and puts the drawable on its left side, sized to its minimum
	 * dimensions so that it is drawn.
	 */
	public void settightimg(Button top_right_button, int image) {
		top_right_button.setVisibility(View.VISIBLE);
		Resources res = GalreLorBaseActivity.this.getResources();
		Drawable img_off = res.getDrawable(image);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		top_right_button.setCompoundDrawables(img_off, null, null, null);
	}
}
