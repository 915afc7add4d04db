/*
 * Pull-to-refresh list screen whose rows are string maps shown through GalreLorReviewAdapter. Each
 * swipe starts a worker thread that waits about one second, inserts an empty map at the top of
 * datas and posts message 0. MyHandler then stops the spinner and tells the adapter to redraw. No
 * other code in this class adds to the list.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorReviewAdapter;
import com.galrelor.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GalreLorReview extends GalreLorBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private TextView tvGalreLorBack;// 顶部栏,返回
	/**
	 * The adapter is built from this list, and the refresh thread also inserts into it. Its
	 * changes reach the screen only after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private GalreLorReviewAdapter adapter;
	private ListView listView = null;
	private SwipeRefreshLayout refresh_layout = null;
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * the main thread. That is what lets handleMessage update views.
	 */
	private MyHandler handler = new MyHandler();

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_review);
		initTitle();
		initView();

	}

	@Override
	public void regUIEvent() {

	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_review);
		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		// 这一步必须要做,否则不会显示.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refresh_layout.setColorScheme(R.color.blue, R.color.black_deep, R.color.gray, R.color.btn_register_normal);

		adapter = new GalreLorReviewAdapter(this, datas);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		refresh_layout.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the stack trace is printed and the insert still
					// happens.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				HashMap<String, String> params = new HashMap<String, String>();
				// Each refresh prepends one empty map, so after three swipes the list holds three
				// empty entries at the top.
				datas.add(0, params);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled; any other message is ignored.
			switch (msg.what) {
			case 0:
				refresh_layout.setRefreshing(false);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
