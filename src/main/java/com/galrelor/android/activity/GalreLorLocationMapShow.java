/*
 * Shows an AMap map with one marker for each entry of a JSON array passed in the intent's "json"
 * extra. Each marker's icon is a custom window view holding that entry's image. A marker is added
 * only when its image finishes loading, and its lat, lng and tid are stored at the same index.
 * This lets a marker click look up the tid and open the single image screen. The MapView is driven
 * through the activity lifecycle callbacks, its marker icons are recycled in onDestroy, and the
 * camera is fitted to fixed points once the map loads.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.androidquery.AQuery;
import com.galrelor.android.R;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.T;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 百美地图
 * */
public class GalreLorLocationMapShow extends GalreLorBaseActivity implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	private MapView mapView;
	private AMap aMap;
	private String json; // 返回json
	private JSONArray jsonArray; // json 数组
	private MarkerOptions markerOption; // 自定义覆盖物
	/**
	 * Holds lat, lng and tid for each marker, at the same index as arrayMarkers. Both lists grow
	 * only in onLoadingComplete, so their order follows when images finish loading, not the JSON
	 * order. An entry whose image fails to load gets no marker and no map here.
	 */
	private ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>(); // 传递数据进行对比
	private List<Marker> arrayMarkers = new ArrayList<Marker>();// 添加覆盖数据
	/**
	 * Every icon handed to a marker is kept here so onDestroy can recycle it.
	 */
	private ArrayList<BitmapDescriptor> array_bit = new ArrayList<BitmapDescriptor>(); // 存储释放内存

	/**
	 * A third point, included with SHANGHAI and CHENGDU when onMapLoaded fits the camera.
	 */
	private LatLng latlng = new LatLng(36.061, 103.834); // 中心点位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galrelor_location_map_show);

		// The extra must hold JSON array text. addMarkersToMap and both info window methods read
		// the parsed jsonArray.
		json = getIntent().getStringExtra("json");
		try {
			jsonArray = new JSONArray(json);
		} catch (Exception e) {
			L.e("Exception", "Exception-onCreate=" + e.toString());
		} finally {
			L.i("json", "json-onCreate=" + jsonArray.toString());
		}

		aq = new AQuery(this);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// initMap runs after mapView.onCreate because getMap is called on the created view. Its
		// null check keeps the listeners and markers from being set up twice.
		initMap();
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

		// Zoom level 15 applies until onMapLoaded refits the camera.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		addMarkersToMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The marker icons are kept while paused, since the markers still draw them after a
		// resume; onDestroy recycles them.
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles each icon stored by addMarkersToMap; an empty list skips the loop.
		if (array_bit.size() > 0) {
			for (int i = 0; i < array_bit.size(); i++) {
				array_bit.get(i).recycle();
			}
		}
		mapView.onDestroy();
	}

	/**
	 * 按任意键关闭页面
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, closes the page. The event is still passed on to the superclass.
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	private void addMarkersToMap() {
		int size = jsonArray.length();
		// These options are shared by every entry: a stub image while loading, an error image on
		// failure, memory and disk caching, and RGB_565 bitmaps at two bytes per pixel.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		for (int i = 0; i < size; i++) {

			final JSONObject jsonObj = jsonArray.optJSONObject(i);

			// A separate window view is inflated for each entry. Its image view fills
			// asynchronously, and the view later becomes that entry's marker icon.
			final View view = getLayoutInflater().inflate(
					R.layout.galrelor_location_custom_window, null);
			// 同步图片进行展示
			final CustomShapeImageView csivLocationCustom = (CustomShapeImageView) view
					.findViewById(R.id.csiv_location_custom);
			ImageLoader.getInstance().displayImage(jsonObj.optString("img"),
					csivLocationCustom, options, new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View imageView, Bitmap loadedImage) {

							// 加载图片成功之后对比出来的数据
							final HashMap<String, String> map = new HashMap<String, String>();
							map.put("lat", jsonObj.optString("lat"));
							map.put("lng", jsonObj.optString("lng"));
							map.put("tid", jsonObj.optString("tid"));

							markerOption = new MarkerOptions();
							// An empty lat falls back to 22.539947 and an empty lng to 114.019485.
							// Any other value must parse as a double.
							markerOption.position(new LatLng(
									jsonObj.optString("lat").equals("") ? 22.539947
											: Double.valueOf(jsonObj
													.optString("lat")),
									jsonObj.optString("lng").equals("") ? 114.019485
											: Double.valueOf(jsonObj
													.optString("lng"))));
							markerOption.perspective(true);// true为3d效果
							markerOption.draggable(false);// 不可拖曳

							// 用整个自定义窗口生成覆盖物图标
							BitmapDescriptor bitmap = BitmapDescriptorFactory
									.fromView(view);
							array_bit.add(bitmap);
							markerOption.icon(bitmap);

							// The marker and its data map are appended in the same callback, which
							// keeps the two lists the same length for onMarkerClick.
							final Marker marker = aMap.addMarker(markerOption);
							arrayMarkers.add(marker);
							arrays.add(map);
						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView,
								FailReason failReason) {
						}

						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
						}
					});
		}

	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Boolean firstMatch = true; //  标记
		LatLng latLng = marker.getPosition();// 获取经纬度
		double lat = latLng.latitude;
		double lng = latLng.longitude;
		L.i("dayin", "lat=" + lat);
		L.i("dayin", "lng=" + lng);

		int size = arrays.size();
		L.i("dayin", "size=" + size);
		for (int i = 0; i < size; i++) {

			// A marker is matched to its tid by its place in arrayMarkers, which is added to in
			// step with arrays.
			if (arrayMarkers.get(i).equals(marker)) {
				if (firstMatch) { // 保证只走一次
					L.i("dayin", "对比出的数据=" + arrays.get(i).toString());

					final String intentTid = arrays.get(i).get("tid");
					// A null or empty tid opens nothing; startActivitySingleImageAppreciate checks
					// for both.
					startActivitySingleImageAppreciate(intentTid);

				}

				firstMatch = false;
			}
		}

		return false;
	}

	/**
	 * 开启单图欣赏页面
	 */
	private void startActivitySingleImageAppreciate(String intentTid) {
		// The tid is passed to the next screen under the key intentTid.
		if (intentTid != null && !intentTid.equals("")) {
			// 页面跳转
			final Intent intent = new Intent(GalreLorLocationMapShow.this,
					GalreLorSingleImageAppreciate.class);
			intent.putExtra("intentTid", intentTid);
			startActivity(intent);
		}
	}

	/**
	 * marker点击时跳动一下
	 */
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		// The marker drops from a point 100 pixels above XIAN's screen position to XIAN itself
		// over 1500 ms, and is repositioned every 16 ms. Each frame feeds elapsed/duration into a
		// BounceInterpolator and blends the two positions by the result t. At elapsed 0, t is 0
		// and the marker sits at the raised point. Once elapsed reaches 1500, the input is 1, t is
		// about 1, the marker rests on XIAN, and no further frame is posted.
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(ScreenUtils.XIAN);
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				double lng = t * ScreenUtils.XIAN.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * ScreenUtils.XIAN.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public void onMapLoaded() {

		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(ScreenUtils.SHANGHAI)
				.include(ScreenUtils.CHENGDU).include(latlng).build();
		// The camera is fitted so that SHANGHAI, CHENGDU and latlng are all visible, with 150
		// pixels of padding.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
	}

	@Override
	public View getInfoContents(Marker marker) {
		L.i("dayin", "getInfoContents-执行");
		View infoContent = null;

		// A fresh window is inflated and rendered for every entry, and the view from the last
		// entry is returned. With an empty array the result is null.
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			infoContent = getLayoutInflater().inflate(
					R.layout.galrelor_location_custom_window, null);
			render(marker, infoContent, jsonObj.optString("img"));
		}

		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		L.i("dayin", "getInfoWindow-执行");
		View infoWindow = null;

		// This loop works the same way as in getInfoContents: the view from the last entry is
		// returned, or null for an empty array.
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			infoWindow = getLayoutInflater().inflate(
					R.layout.galrelor_location_custom_window, null);
			render(marker, infoWindow, jsonObj.optString("img"));
		}

		return infoWindow;
	}

	/**
	 * 自定义infowindow窗口 当marker点击时都会执行
	 */
	public void render(Marker marker, View view, String img) {
		// displayImage loads img asynchronously into the window's image view, using the loader's
		// default options.
		ImageLoader.getInstance().displayImage(img,
				(CustomShapeImageView) view.findViewById(R.id.csiv_location_custom));
	}

	/**
	 * infoWindow点击事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		T.showShort(this, "DIANJICHENGK");
	}

	/**
	 * 将13位的时间戳转换成yyyy-MM-dd HH:mm:ss格式
	 * */
	public static String convertToTime(long time) {
		// SimpleDateFormat formats with the default locale and time zone. A new formatter is made
		// on each call, so none is shared between callers.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		return df.format(date);
	}

	/**
	 * initUI, regUIEvent and undateUI are left empty; all setup happens in onCreate.
	 */
	@Override
	public void initUI() {

	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public void undateUI(Message msg) {
		
	}

}
