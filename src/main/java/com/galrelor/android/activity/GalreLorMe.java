/*
 * Shows the signed-in user's profile screen. Startup reads the stored gender flag through SPUtils
 * to tint the title and the upload counter, then fills the header from cached preferences. It also
 * sends a user-info request whose callback stores infoJSON and repaints the header through
 * initViewValue. Menu rows go through meItem to other screens by view id. The camera flow keeps
 * the target file path in the static picFileFullName so that onActivityResult can pass it to
 * GalreLorPicturesEdit, and after the activity has been stopped once, onResume requests the user
 * info again.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.SelectPictureActivityUtils;
import com.galrelor.android.utils.T;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 布美Me
 */
@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class GalreLorMe extends GalreLorBaseActivity {

	private TextView tvGalreLorNext, tvSearch;
	private SimpleDraweeView meInfoHead; // 头像
	private TextView meInfoNickName;// 昵称
	private TextView meInfoStar; // 星级
	private TextView meInfoRankName; // 等级名
	private TextView meInfoSignature; // 签名
	private TextView tvFatuCount; // 发图数量
	private ImageView ivMeInfoSex; // 性别
	private LinearLayout linearRootTilte;

	// 拍照request code
	private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	// 图片路径
	private static String picFileFullName;

	// 从相册获取最大图片数量
	private static final int INTENT_MAX_NUM = 1;
	// 相册request code
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * 用户信息
	 */
	private JSONObject infoJSON = null;
	// True when the stored "sex" preference is "1", which is also the default when nothing is
	// stored; it picks the man colour for the title and underline, and any other value picks the
	// woman colour.
	private boolean sexBoolean = false;

	private static final String tag = "MainActivity";

	@Override
	public void initUI() {
		// sexBoolean must be set before initTitle, because the title and underline colours are
		// chosen from it.
		setContentView(R.layout.galrelor_me);
		sexBoolean = SPUtils.get(GalreLorMe.this, "sex", "1").equals("1") ? true
				: false;
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}

	private void initView() {
		meInfoHead = (SimpleDraweeView) findViewById(R.id.me_info_head);
		meInfoNickName = (TextView) findViewById(R.id.me_info_nick_name);
		ivMeInfoSex = (ImageView) findViewById(R.id.iv_me_info_sex);
		meInfoRankName = (TextView) findViewById(R.id.me_info_rank_name);
		meInfoStar = (TextView) findViewById(R.id.me_info_star);
		meInfoSignature = (TextView) findViewById(R.id.me_info_signature);
		tvFatuCount = (TextView) findViewById(R.id.tv_fatu_count);
		// The stored sex string is parsed as an int; only 1 and 2 change the counter colour, and
		// any other number leaves the layout's default colour.
		switch (Integer.valueOf(String.valueOf(SPUtils.get(GalreLorMe.this, "sex",
				"1")))) {
		case 1: // 男
			// The colour resource id is itself read from the "man_color" preference, with the
			// built-in man colour id as the default, then turned back into an int for getColor.
			tvFatuCount
					.setTextColor(getResources().getColor(
							Integer.valueOf(String.valueOf(SPUtils.get(
									GalreLorMe.this, "man_color",
									R.color.galrelor_app_text_man_color)))));
			break;
		case 2: // 女
			tvFatuCount.setTextColor(getResources().getColor(
					Integer.valueOf(String.valueOf(SPUtils.get(GalreLorMe.this,
							"woman_color",
							R.color.galrelor_app_text_woman_color)))));
			break;
		}
		tvFatuCount.setVisibility(View.VISIBLE);

		// initValue only starts an asynchronous request, so the initViewValue call that follows
		// always sees infoJSON still null the first time and draws from cached preferences; the
		// server data is drawn later from the callback.
		initValue();
		initViewValue();
		initAlbum();
	}

	/**
	 * 初始化控件的数值
	 */
	private void initViewValue() {
		// The server branch does not touch meInfoStar or the rank and star colours, so those keep
		// whatever the earlier cached pass set.
		if (infoJSON != null) {
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(infoJSON.optString("avatar")))
					.setTapToRetryEnabled(true)
					.setOldController(meInfoHead.getController()).build();
			meInfoHead.setController(controller);
			aq.id(meInfoNickName).text(infoJSON.optString("user_name"));
			aq.id(meInfoRankName).text(infoJSON.optString("rank"));
			// Only 1 and 2 choose a gender icon; any other number leaves the icon as it was.
			switch (Integer.valueOf(infoJSON.optString("sex"))) {
			case 1: // 男
				ivMeInfoSex.setBackgroundResource(R.drawable.galrelor_icon_man);
				break;
			case 2: // 女
				ivMeInfoSex.setBackgroundResource(R.drawable.galrelor_icon_woman);
				break;
			}
			meInfoSignature.setText(infoJSON.optString("sign"));
			// The upload count is shown with a plus sign, so a "fatu" value of 3 shows "+3".
			tvFatuCount.setText("+" + infoJSON.optString("fatu"));
		} else {
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse(String.valueOf(SPUtils.get(GalreLorMe.this,
							"avatar", ""))))
					.setTapToRetryEnabled(true)
					.setOldController(meInfoHead.getController()).build();
			meInfoHead.setController(controller);
			meInfoNickName.setText(String.valueOf(SPUtils.get(GalreLorMe.this,
					"user_name", "")));
			// Both sides of the condition give the same text: the stored rank, or an empty string
			// when none is stored.
			meInfoRankName.setText(String
					.valueOf(
							SPUtils.get(GalreLorMe.this, "rank", "")).equals("") ? ""
					: String.valueOf(SPUtils.get(GalreLorMe.this, "rank", "")));
			String strStar = String.valueOf(SPUtils.get(GalreLorMe.this, "star",
					"")); // 星级
			// A star value from 1 to 5 shows that many ☆ characters, so 3 shows "☆☆☆"; any other
			// number leaves meInfoStar unchanged, and an empty value skips the block.
			if (!strStar.equals("")) {
				int star = Integer.valueOf(strStar);
				switch (star) {
				case 1:
					aq.id(meInfoStar).text("☆");
					break;
				case 2:
					aq.id(meInfoStar).text("☆☆");
					break;
				case 3:
					aq.id(meInfoStar).text("☆☆☆");
					break;
				case 4:
					aq.id(meInfoStar).text("☆☆☆☆");
					break;
				case 5:
					aq.id(meInfoStar).text("☆☆☆☆☆");
					break;
				}

			}
			switch (Integer.valueOf(String.valueOf(SPUtils.get(GalreLorMe.this,
					"sex", "1")))) {
			case 1: // 男
				meInfoRankName.setTextColor(getResources().getColor(
						R.color.galrelor_app_text_man_color));
				meInfoStar.setTextColor(getResources().getColor(
						R.color.galrelor_app_text_man_color));
				ivMeInfoSex.setBackgroundResource(R.drawable.galrelor_icon_man);
				break;
			case 2: // 女
				meInfoRankName.setTextColor(getResources().getColor(
						R.color.galrelor_app_text_woman_color));
				meInfoStar.setTextColor(getResources().getColor(
						R.color.galrelor_app_text_woman_color));
				ivMeInfoSex.setBackgroundResource(R.drawable.galrelor_icon_woman);
				break;
			}
			// When no signature is stored, the built-in placeholder text is shown instead.
			meInfoSignature.setText(String.valueOf(SPUtils.get(GalreLorMe.this,
					"sign", "这个人很懒，什么都没留下")));
			// With no stored "fatu" the default "0" gives "+0".
			tvFatuCount.setText("+"
					+ String.valueOf(SPUtils.get(GalreLorMe.this, "fatu", "0")));
		}
	}

	/**
	 * 初始化标题
	 */
	@SuppressLint("ResourceAsColor")
	private void initTitle() {
		hideView(findView(R.id.tv_galrelor_back));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_galrelor_main_me);
		setGalreLorTitleColor(
				(TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(
				findView(R.id.view_galrelor_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		tvGalreLorNext = (TextView) findView(R.id.tv_galrelor_next);
		tvSearch = (TextView) findView(R.id.tv_search);
		tvSearch.setVisibility(View.VISIBLE);
		tvSearch.setOnClickListener(new OnSerachListener());
		// The "next" button loses its text so that only the camera icon set below shows; tapping
		// it reaches galreLorNext.
		tvGalreLorNext.setText("");

		Drawable drawable = getResources().getDrawable(
				R.drawable.galrelor_icon_me_camera);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// The icon goes on the left; setCompoundDrawables draws it at the bounds set above, which
		// is its minimum intrinsic size.
		tvGalreLorNext.setCompoundDrawables(drawable, null, null, null);
		linearRootTilte = (LinearLayout) findViewById(R.id.linear_root_tilte);
		ViewTreeObserver vto = linearRootTilte.getViewTreeObserver();
		// This listener runs before every frame and is never removed, so ScreenUtils.titleHeight
		// is refreshed with the title bar's measured height each time; returning true lets the
		// draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				int height = linearRootTilte.getMeasuredHeight();
				ScreenUtils.titleHeight = height;
				return true;
			}
		});
		// Posting to the view delays initMetrics until after the title bar is attached and laid
		// out, so the window's visible frame is available when it is read.
		linearRootTilte.post(new Runnable() {
			public void run() {
				initMetrics();
			}
		});
	}

	// Opens the user search screen when the search label in the title bar is tapped.
	class OnSerachListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			startActivity(GalreLorSearchUsers.class);
		}

	}

	private void initMetrics() {
		Rect rect = new Rect();
		linearRootTilte.getWindowVisibleDisplayFrame(rect);
	}

	/**
	 * 获取布美用户基本信息
	 */
	private void initValue() {
		// When there is no network a toast is shown and the header keeps the data drawn from the
		// cache.
		if (NetUtils.checkNetworkInfo(this)) {
			String url = InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_INFO;
			HashMap<String, String> params = new HashMap<String, String>();
			// The stored mobile and password are sent, with "0" as the default for each; the log
			// line prints only the key names, not the values.
			params.put("mobile",
					String.valueOf(SPUtils.get(GalreLorMe.this, "mobile", "0")));
			params.put("password",
					String.valueOf(SPUtils.get(GalreLorMe.this, "password", "0")));
			L.d("post", "post-reqeustValue=" + params.keySet());
			// AQuery sends the params map as POST form fields and parses the reply as a JSONObject
			// on the UI thread.
			aq.ajax(url, params,
					JSONObject.class, new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							// If json is null, the toString call throws, the error is logged, and
							// infoJSON keeps its earlier value.
							super.callback(url, json, status);
							try {
								Log.i("json", "json-reqeustValue="
										+ json.toString());
								// Only status "1" replaces infoJSON; any other status leaves it
								// unchanged.
								if (json.getString("status").equals("1")) {
									infoJSON = json.getJSONObject("info");
								}
							} catch (Exception e) {
								e.printStackTrace();
								L.e("Exception",
										"Exception-reqeustValue="
												+ e.toString());
							} finally {
								L.i("json", "json-reqeustValue=" + json);
								// The finally block always redraws the header, so after a failure
								// the screen shows the earlier server data or the cached values.
								initViewValue();
							}
						}
					});
		} else {
			T.show(GalreLorMe.this, "网络不给力,请稍后再试", 100,
					R.layout.galrelor_custom_toast_one);
		}
	}

	/**
	 * 初始化相册
	 */
	private void initAlbum() {
		// The shared ImageLoader singleton gets decode threads at priority NORM_PRIORITY - 2 = 3,
		// a disk cache of 100 * 1024 * 1024 = 104857600 bytes capped at 300 files named by MD5
		// hash, and LIFO ordering so the most recently requested image loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024) // 100 Mb
				.diskCacheFileCount(300).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 个人信息点击事件
	 * 
	 * @param v
	 */
	public void meItem(View v) {
		Intent intent = new Intent();
		// A new Intent is built for each tap; a view id not listed here does nothing.
		switch (v.getId()) {
		case R.id.me_image:// 头像
			intent.setClass(GalreLorMe.this, GalreLorPersonInfo.class);
			startActivity(intent);
			break;
		case R.id.me_gallery: // 个人相册
			intent.setClass(GalreLorMe.this, GalreLorMeGallery.class);
			startActivity(intent);
			break;
		case R.id.me_personal_wallet: // 个人钱包
			intent.setClass(GalreLorMe.this, GalreLorPersonWallet.class);
			startActivity(intent);
			break;
		case R.id.me_votes_statistics: // 票统计
			intent.setClass(GalreLorMe.this, GalreLorVotesStatistics.class);
			startActivity(intent);
			break;
		case R.id.me_my_votes: // 我的小美票
			intent.setClass(GalreLorMe.this, GalreLorMeMyVotes.class);
			startActivity(intent);
			break;
		case R.id.me_cart: // 购物车
			intent.setClass(GalreLorMe.this, GalreLorCart.class);
			startActivity(intent);
			break;
		case R.id.me_setring: // 个人设置
			intent.setClass(GalreLorMe.this, GalreLorSetting.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取图片方式
	 */
	public void showPopwindow() {
		// The chooser popup is as wide as the screen and as tall as its content.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.galrelor_camera_albums, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Focusable, with a background drawable set, lets a tap outside the popup or the back key
		// close it; 0xb0000000 is black at alpha 0xb0 (176 of 255).
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 在底部显示
		popupWindow.showAtLocation((View) findViewById(R.id.tv_galrelor_next),
				Gravity.BOTTOM, 0, 0);

		/** 拍照 */
		view.findViewById(R.id.tv_camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each choice starts its action and then closes the popup; cancel only
						// closes it.
						takePicture();// 拍照
						popupWindow.dismiss();
					}
				});
		/** 从相册获取 */
		view.findViewById(R.id.tv_albums).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAlbum();// 相册
						popupWindow.dismiss();
					}
				});
		/** 取消 */
		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * 拍照
	 */
	public void takePicture() {
		// Capture needs mounted external storage; without it only a log line is written and no
		// camera is started.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			/** 系统启动相机程序Activity */
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 创建文件
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			// The file is named after the current time in milliseconds plus ".jpg" inside the
			// public Pictures folder, so every capture gets a new file.
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			// The path is kept in a static field because the camera writes to EXTRA_OUTPUT and
			// returns no path of its own; onActivityResult reads it from here.
			picFileFullName = outFile.getAbsolutePath();

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			Log.e(tag, "请确认已经插入SD卡");
		}
	}

	/**
	 * 相册
	 */
	public void openAlbum() {
		Intent intent = new Intent(this, SelectPictureActivityUtils.class);
		intent.putExtra("INTENT_MAX_NUM", INTENT_MAX_NUM);
		startActivityForResult(intent, REQUEST_PICK);
	}

	private static final int REQUEST_PICK = 1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests are told apart by code: 100 is the camera and 200 is the album.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {// 拍照
			// On success the saved path goes to the picture editor as "pic"; a cancel is silent,
			// and any other result code is logged as a failure.
			if (resultCode == Activity.RESULT_OK) {
				Log.e(tag, "获取图片成功，path=" + picFileFullName);
				showToatWithShort("获取图片成功，path=" + picFileFullName);
				Intent intent = new Intent(this, GalreLorPicturesEdit.class);
				intent.putExtra("pic", picFileFullName);
				startActivity(intent);
			} else if (resultCode != Activity.RESULT_CANCELED) {
				Log.e(tag, "拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {// 从相册获取
			// Only RESULT_OK is handled; a null data URI is logged and no editor opens.
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					String path = getRealPathFromURI(uri);
					Log.e(tag, "获取图片成功，path=" + path);
					showToatWithShort("获取图片成功，path=" + path);
					Intent intent = new Intent(this, GalreLorPicturesEdit.class);
					intent.putExtra("pic", picFileFullName);
					startActivity(intent);
				}else{
					Log.e(tag, "从相册获取图片失败");
				}
			}

		}
	}

	/**
	 * 通过uri获取文件的绝对路径
	 * 
	 * @param contentUri
	 * @return 文件路径
	 */
	@SuppressWarnings("deprecation")
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column of the first row for the URI; any exception, such as a null
		// cursor, an empty result or a missing column, falls back to the URI's own path.
		String res = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		} catch (Exception e) {
			res = contentUri.getPath();
		}
		return res;
	}

	/**
	 * 发图
	 */
	@Override
	public void galreLorNext(View v) {
		// Posting is allowed only while the stored upload count "fatu" is above 0; with the
		// default "0" the toast is shown instead.
		int fatu = Integer.valueOf(String.valueOf(SPUtils.get(GalreLorMe.this,
				"fatu", "0")));
		if (fatu > 0) {
			Intent intent = new Intent(this, SelectPictureActivityUtils.class);
			intent.putExtra("INTENT_MAX_NUM", INTENT_MAX_NUM);
			// The extra "Entrance" with value 2 is passed to the picker along with the one-picture
			// limit.
			intent.putExtra("Entrance", 2);
			startActivityForResult(intent, REQUEST_PICK);
		} else {
			T.show(GalreLorMe.this, "你已经没有可发图数量了！", 100,
					R.layout.galrelor_custom_toast_one);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 获取程序主窗口,并获取窗口的可视区域
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	}

	/**
	 * 是否已离开过本页面，返回时需要刷新用户信息
	 */
	boolean fristBoolean = false;

	@Override
	protected void onStop() {
		super.onStop();
		// Set on the first stop so that a later onResume knows the user has left the page and come
		// back.
		fristBoolean = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after creation skips this because initUI has already sent a request;
		// each return after a stop fetches the user info again and redraws it.
		if (fristBoolean) {
			initValue();
		}
	}
}
