/*
 * Splash screen that plays a three-second animation and, when it ends, opens the main screen if
 * the stored is_login flag is "1" or the intro screen otherwise, then finishes itself. While it
 * shows, it records the display size in ScreenUtils and in preferences. It also starts
 * network-only location updates and saves the result to preferences. Location updates are stopped
 * in onPause. A helper compresses a bundled JPEG on a background thread.
 */
package com.galrelor.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.galrelor.android.R;
import com.galrelor.android.utils.BitmaptoCard;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.bither.util.NativeUtil;

/**
 * 欢迎页面
 */
public class GalreLorWelcome extends GalreLorBaseActivity implements
		AMapLocationListener {

	private ImageView welcomeImageView;
	private Animation welcomeAnimation;

	private LocationManagerProxy locationManager;
	private String strCityDistrict; // 城市 区县
	private String lat; // 纬度
	private String lng; // 经度

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		// The window feature has to be requested before setContentView; Android throws if content
		// was already added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.galrelor_welcome);

		initView();

		initDisplayMetrics();

		initLocationMap(); // 高德地图初始化
	}

	// ===================================== 高德地图定位开始
	// ===========================================
	/**
	 * 初始化高德地图
	 */
	private void initLocationMap() {
		// Updates come from the "lbs" provider with GPS disabled, every 60 000 ms (60 × 1 × 1000)
		// or after 15 m of movement.
		locationManager = LocationManagerProxy.getInstance(this);
		/*
		 * 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者；
		 * setGpsEnable(false)表示纯网络定位
		 */
		locationManager.requestLocationData(
				"lbs", 60 * 1 * 1000, 15, this);
		locationManager.setGpsEnable(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen, including the finish after the animation, releases the location
		// manager; onResume does not request updates again.
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {

		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		// Clearing the field turns a second stopLocation call into a no-op.
		locationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		// Only a non-null result with error code 0 is stored. The "location" flag becomes 1 on
		// success and -1 on failure. On failure, previously saved city and coordinates stay in
		// place.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {

			// City and district are joined with a single space, and the coordinates are stored as
			// strings.
			strCityDistrict = amapLocation.getCity() + " "
					+ amapLocation.getDistrict();
			lat = String.valueOf(amapLocation.getLatitude());
			lng = String.valueOf(amapLocation.getLongitude());
			SPUtils.put(GalreLorWelcome.this, "strCityDistrict",
					strCityDistrict);
			SPUtils.put(GalreLorWelcome.this, "lat", lat);
			SPUtils.put(GalreLorWelcome.this, "lng", lng);
			SPUtils.put(GalreLorWelcome.this, "location", 1);
		} else {
			SPUtils.put(GalreLorWelcome.this, "location", -1);
		}
	}

	// ===================================== 高德地图定位结束
	// ===========================================

	private void initDisplayMetrics() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The static fields share the size with other classes in this process, while the
		// preference copies persist across restarts.
		ScreenUtils.displayWidth = metric.widthPixels;
		ScreenUtils.displayHeight = metric.heightPixels;
		ScreenUtils.scale = metric.density;

		SPUtils.put(GalreLorWelcome.this, "displayWidth", metric.widthPixels);
		SPUtils.put(GalreLorWelcome.this, "heightPixels", metric.heightPixels);

		L.i("Metrics", "displayWidth=" + metric.widthPixels);
		L.i("Metrics", "displayWidth=" + metric.heightPixels);
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		welcomeImageView = (ImageView) findViewById(R.id.imageView_pic);
		// initAnim must run first because startAnimation and initPicture both use
		// welcomeAnimation.
		initAnim();
		welcomeImageView.startAnimation(welcomeAnimation);
		initPicture();
	}

	private void initAnim() {
		welcomeAnimation = AnimationUtils.loadAnimation(GalreLorWelcome.this,
				R.anim.galrelor_anim_welcome);
		welcomeAnimation.setDuration(3000); // 设置动画持续时间 3000毫秒
		// fillAfter keeps the image in its final animated state until the activity finishes.
		welcomeAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
	}

	public void initPicture() {

		// 给动画添加一个监听的对象
		welcomeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 判断是否登录过
				if (SPUtils.get(getApplicationContext(),
						"is_login", "0").equals("1")) {

					// Any stored value other than "1" is rewritten as "2", so later screens see
					// one of exactly two values.
					String sex = String.valueOf(SPUtils.get(GalreLorWelcome.this,
							"sex", "1"));

					SPUtils.put(GalreLorWelcome.this, "sex", sex
							.equals("1") ? "1" : "2");

					startActivity(GalreLorMain.class);
				} else {
					startActivity(GalreLorIntro.class);
				}

				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();

			}
		});
	}

	/**
	 * 测试生成JPEG图片压缩
	 */
	private void testJpeg() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				int quality = 90;

				try {
					InputStream in = GalreLorWelcome.this
							.getResources()
							.getAssets()
							.open("ceshi2.jpg");
					Bitmap bit = BitmapFactory.decodeStream(in);

					// 获取SDCard指定目录下
					String dirFile = Environment.getExternalStorageDirectory()
							.toString();
					String sdPath = BitmaptoCard.getSdcardPath();
					Log.i("dayin", "dirFile=" + dirFile);

					// Both outputs go to pictures/edit/ under the path from getSdcardPath,
					// compressed at quality 90 with the flag true and false respectively. dirFile
					// is only logged.
					File jpegTrueFile = new File(sdPath + "pictures/edit/",
							"jpegtrue.jpg");
					File jpegFalseFile = new File(sdPath + "pictures/edit/",
							"jpegfalse.jpg");

					NativeUtil.compressBitmap(bit, quality,
							jpegTrueFile.getAbsolutePath(), true);
					NativeUtil.compressBitmap(bit, quality,
							jpegFalseFile.getAbsolutePath(), false);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
