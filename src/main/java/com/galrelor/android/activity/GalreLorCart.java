/*
 * Shows the user's cart as a list of entries loaded from the server, and opens the pay screen for
 * the entry that is tapped. initUI sets up the title, then the list and its adapter, and then
 * starts the first load. The adapter is built over the datas list, so initValue refills that same
 * list in place and then notifies the adapter. A pull-to-refresh waits one second on a worker
 * thread, and then MyHandler runs initValue again on the main thread.
 */
package com.galrelor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorCartAdapter;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
     说明	：GalreLorCart
*/
public class GalreLorCart extends GalreLorBaseActivity implements OnRefreshListener{

	//控件
	private TextView tvGalreLorBack;					//左上角的返回的Next
	/**
	 * Holds one map per cart entry, and each map holds only its search_id. The adapter shares this
	 * list by reference, so it is cleared and refilled rather than replaced.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private GalreLorCartAdapter adapter;
	private ListView listView = null;
	private SwipeRefreshLayout refresh_layout = null;
	/**
	 * Created along with the activity on the main thread, so its messages are handled there, where
	 * views may be touched.
	 */
	private MyHandler handler = new MyHandler();
	
	
	
	@Override
	public void undateUI(Message msg) {
		
	}
	
	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_cart);
		
		initTitle();
		
		initView();
		
		// Runs after initView because the load callback notifies the adapter created there.
		initValue();
	}

	@Override
	public void regUIEvent() {
		
	}
	
	/**
	   说明	：初始化Tltle，右边的Next按钮隐藏、不可显示
	*/
	private void initTitle() {

		/**
		   获取左上角返回的Next
		*/
		tvGalreLorBack = (TextView) this.findView(R.id.tv_galrelor_back);

		/**
		   隐藏右边的Next
		*/
		this.hideView(this.findView(R.id.tv_galrelor_next));

		/**
		   不可用状态右边的Next
		*/
		this.enableView(this.findView(R.id.tv_galrelor_next));

		/**
		   动态标题
		*/
		this.setGalreLorTitle((TextView) this.findView(R.id.tv_galrelor_tile), R.string.str_cart);

		/**
		   动态设置草出的字体颜色
		*/
		this.setGalreLorTitleColor((TextView) this.findView(R.id.tv_galrelor_tile), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));

		/**
		   动态设置标题下面的黑线的背景色
		 */
		this.setGalreLorUnderlineBackground(this.findView(R.id.view_galrelor_underline), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));

		/**
		   左上角返回Next背景图片处理
		 */
		Drawable drawableBack = getResources().getDrawable(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon's own minimum size
		// is used.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());                             
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null); 
		
	}
	
	//初始化view
	private void initView() {
		
		listView = (ListView) findViewById(R.id.listview);
		refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		
		refresh_layout.setColorScheme(R.color.blue, R.color.black_deep, R.color.gray, R.color.btn_register_normal);
		
		adapter = new GalreLorCartAdapter(this, datas);
		
		listView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		
		refresh_layout.setOnRefreshListener(this);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(GalreLorCart.this, GalreLorCartPay.class);
				// The position is used as an index into datas, and that row's search_id is passed
				// on to the pay screen.
				intent.putExtra("search_id", datas.get(position).get("search_id"));
				startActivity(intent);
			}
		});
		
	}
	
	//下拉刷新数据
	@Override
	public void onRefresh() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The sleep only keeps the spinner visible for about a second; no data are
					// fetched until the handler runs.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}).start();

	}

	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// initValue only starts a request, so the spinner stops on the next line before
				// the answer arrives. The list changes again when the callback notifies the
				// adapter.
				initValue();
				refresh_layout.setRefreshing(false);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
	}

	/**
	 * 初始化数据
	 */
	private void initValue() {
		/* 参数键值对 **/
		HashMap<String, String> params = new HashMap<String, String>();		
		// The credentials come from saved preferences, with "0" when none is stored. Only the key
		// names are logged.
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "0")));
		params.put("password", String.valueOf(SPUtils.get(this, "password", "0")));
		L.i("post","post-initValue="+params.keySet());
		
		/**
		   正在读取中...，带变圈提示信息
		 */
		Dialog pd = GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…");

		
		
		
		/**
		   params, 向服务传送该参数、以post方法访问
		 */
		aq.progress(pd).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_CART, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					/**
					   status==“1”： 成功
					 */																
					if(json.getString("status").equals("1")) {
						// Cleared only on status "1", so a failed load keeps the previous rows.
						// For example, an info array of three objects gives three maps.
						datas.clear();
						JSONArray info = json.getJSONArray("info");
						for (int i = 0; i < info.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("search_id", info.getJSONObject(i).optString("search_id"));
							datas.add(map);
						}
					/**
					   其他： 失败
					 */							
					} else {
						T.show(GalreLorCart.this, json.optString("info"), 100, R.layout.galrelor_custom_toast_one);
					}
				} catch (Exception e) {
					// A null json (no response) or a missing key lands here. The return still lets
					// the finally block notify the adapter and log.
					e.printStackTrace();
					L.i("Exception","Exception-initValue="+e.toString());
					return;
				} finally {
					/**
					   通知适配器必须的数据已经改变，更新之
					 */
					adapter.notifyDataSetChanged();
					L.i("json","json-initValue="+json);
				}
			}

		});
	
	}
}
