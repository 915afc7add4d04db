/*
 * Lets the user place three tags (time, location and theme) over a square photo, drag them,
 * recolor them and edit them, then hand the result to GalreLorReleaseImageTag. initUI reads the
 * image path from the intent, starts AMap network location, and builds the title, the label
 * animations and the views. The first tap on the photo draws a marker and slides in three label
 * buttons. When the last animation ends, addAnimationTagText creates the three tags through
 * editTagInfo and addTagInfo, which append to the index-aligned lists tagInfoList and tagViews.
 * Tapping a tag opens GalreLorSelectOperating, and updateTagText writes the edited text back.
 * galreLorNext needs exactly three tags and onclickUpdate set; it then saves a snapshot and starts
 * the next screen.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.galrelor.android.R;
import com.galrelor.android.utils.BitmaptoCard;
import com.galrelor.android.utils.KeyBoardUtils;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.utils.TimeUtils;
import com.galrelor.android.utils.ToolUtils;
import com.galrelor.android.view.tag.TagInfo;
import com.galrelor.android.view.tag.TagView;
import com.galrelor.android.view.tag.TagViewLeft;
import com.galrelor.android.view.tag.TagViewRight;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 图片添加标签界面
 */

@SuppressLint({ "ClickableViewAccessibility", "NewApi", "ResourceAsColor" })
@SuppressWarnings("deprecation")
public class GalreLorPictureAddTag extends GalreLorBaseActivity implements
		TagView.TagViewListener, View.OnClickListener, AMapLocationListener {
	private TextView tvGalreLorBack;
	// Path of the picture from the "pic" extra. It is parsed into mImageUri for display and
	// decoded again by addPoint each time a marker is drawn.
	private String mImagePath;
	private ImageView picturesAddTagIv;
	private RelativeLayout mImageRootLayout;
	private Uri mImageUri;
	// Edit panel holding add_tag_text and the seven color swatches; label clicks and the dialog's
	// update action show it.
	private LinearLayout linearShowAddTag;
	EditText add_tag_text;
	ImageView iv_color_add_tag_a;
	ImageView iv_color_add_tag_b;
	ImageView iv_color_add_tag_c;
	ImageView iv_color_add_tag_d;
	ImageView iv_color_add_tag_e;
	ImageView iv_color_add_tag_f;
	ImageView iv_color_add_tag_g;
	// View chosen in the dialog's update action; updateTagText does nothing until this is
	// non-null.
	View toggleview;
	// Written by the dialog constructor on every tag click, whether or not the user then picks
	// update.
	TagInfo updateTagInfo;
	private ScrollView picturesAddTagScrollView;
	// Row with the three animated label buttons, shown by showTagLinearLayout and hidden when the
	// theme animation ends.
	private LinearLayout linearAddTag;

	// Null before initLocationMap and again after stopLocation, which runs on every pause.
	private LocationManagerProxy mAMapLocationManager;
	// Stay empty strings until onLocationChanged gets an AMapLocation whose error code is 0;
	// galreLorNext sends them as they are.
	private String lat = "";
	private String lng = "";
	/**
	 * 出图字体的颜色 默认为第一个
	 */
	private int text_vaule_color = 1;
	/**
	 * 当前添加标签的内容及标签类型 默认为主题
	 */
	private int text_drawable = R.drawable.galrelor_picture_add_tag_theme;
	/**
	 * 当前添加的类型
	 */
	private int tagType = -1;
	/**
	 * 当前添加的X Y 以及 全局的字体大小
	 */
	private float mPointX = 0;
	private float mPointY = 0;
	// Base text size; it is multiplied by ScreenUtils.scale before text width is measured in
	// getDirection and getTagViewWidth.
	private static final int TEXTSIZE = 12;
	/**
	 * 当前点亮状态
	 */
	private Boolean isTagLayShow = false;
	/**
	 * 标签View 和 标签View的集合 标签信息集合
	 */
	private List<TagView> tagViews = new ArrayList<TagView>();
	// Parallel to tagViews: addTagInfo appends to both together, so index i in each list refers to
	// the same tag. setTagViewColor and setTagViewText depend on that alignment.
	private List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
	/**
	 * 主题显示内容
	 */
	private String tagThemeContent = "步美互动";
	/**
	 * 位置显示内容
	 */
	private String tagLocationContent = "";

	// One slide-in animation per label button, built by initAnim.
	private TranslateAnimation timeLabelAnim, locationLabelAnim, themeLabelAnim;

	private TextView ivAddTagTime, ivAddTagLocation, ivAddTagTheme;

	// True when the stored "sex" value is "1", which is also the default; it picks the man or
	// woman color set in initTitle.
	private boolean sexBoolean = false;
	// Static cache for the status bar height in pixels; 0 means it has not been read yet, so
	// getStatusBarHeight tries again.
	private static int statusBarHeight;

	@Override
	public void galreLorNext(View v) {
		// onclickUpdate is false from the moment the dialog's update action is chosen until
		// updateTagText runs, so moving on is blocked while an edit is pending.
		if (onclickUpdate) {
			// Exactly three tags are required; anything else falls to the message branch below.
			if (tagInfoList.size() == 3) {
				JSONArray tagInfoArray = new JSONArray();
				for (TagInfo tagInfo : tagInfoList) {
					tagInfoArray.put(tagInfo.getjson());
				}
				Intent intent = new Intent(this,
						GalreLorReleaseImageTag.class);
				// Captures the image layout together with the tag views added to it, scaled down
				// to 180 by 180 pixels; the result is null if the drawing cache is unavailable.
				Bitmap layoutBitmap = getVivewBitmap(mImageRootLayout);
				String path = BitmaptoCard.getSdcardPath();
				// Written under the sdcard path as "pictures/edit/show" at quality 100; the extra
				// below carries only the part relative to that path.
				BitmaptoCard.saveBmpToSd(path + "pictures/edit/", layoutBitmap, "show",
						100);
				intent.putExtra("show_image", "pictures/edit/" + "show");
				intent.putExtra("tagInfoList", tagInfoArray.toString());
				// The untouched source path is passed as well, next to the rendered preview and
				// the JSON of each TagInfo.
				intent.putExtra("post_image", mImagePath);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivity(intent);
			} else {
				// This branch runs when the count is not three. Each tag goes through one if-else
				// chain and raises exactly one toast, so several tags raise several toasts in turn.
				int size = tagInfoList.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						if (R.drawable.galrelor_picture_add_tag_time != tagInfoList
								.get(i).text_drawable) {
							T.show(this, "时间标签未添加", 100,
									R.layout.galrelor_custom_toast_one);
						} else if (R.drawable.galrelor_picture_add_tag_theme != tagInfoList
								.get(i).text_drawable) {
							T.show(this, "主题标签未添加", 100,
									R.layout.galrelor_custom_toast_one);
						} else if (R.drawable.galrelor_picture_add_tag_location != tagInfoList
								.get(i).text_drawable) {
							T.show(this, "位置标签未添加", 100,
									R.layout.galrelor_custom_toast_one);
						}
					}
				} else {
					// No tags yet, so the user is asked to tap the picture first.
					T.show(this, "请点击图片添加标签！", 100,
							R.layout.galrelor_custom_toast_one);
				}
			}
		} else {
			T.show(this, "尚未完成更新操作！", 100,
					R.layout.galrelor_custom_toast_one);
		}

	}

	/**
	 * 初始化定位
	 */
	private void initLocationMap() {
		// Called once from initUI. onPause stops and destroys the manager, and onResume does not
		// restart it, so no fixes arrive after the first pause.
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// 每隔固定时间发起一次网络定位请求，不使用 GPS
		mAMapLocationManager.requestLocationData("lbs",
				60 * 1000, 15, this);
		// GPS is turned off after the request, leaving the "lbs" network provider as the only
		// source.
		mAMapLocationManager.setGpsEnable(false);
	}

	// The platform location callbacks are needed only to satisfy the listener interface and are
	// ignored; only the AMapLocation overload below stores results.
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
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates whenever the activity leaves the foreground.
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// The null check and the reset to null let stopLocation run any number of times;
		// removeUpdates comes before destory.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 counts as success; any other result leaves the earlier location text and
		// coordinates untouched. If no fix arrives before the tags are created, the location tag
		// gets the initial empty text.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// The location text is the city and district joined by one space, and it prefills the
			// location tag.
			tagLocationContent = amapLocation.getCity() + " "
					+ amapLocation.getDistrict();
			lat = String.valueOf(amapLocation.getLatitude());
			lng = String.valueOf(amapLocation.getLongitude());
		}
	}

	// Turns on the drawing cache and scales the cached bitmap to a fixed 180 by 180 without
	// filtering. It returns null if the cache is null or scaling throws. The finally block always
	// disables and destroys the cache, so each call renders the view fresh.
	public Bitmap getVivewBitmap(View view) {
		Bitmap bitmap = null;
		view.setDrawingCacheEnabled(true);

		try {
			if (view.getDrawingCache() != null) {
				bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), 180,
						180, false);
			}
		} catch (Exception e) {
			// 截图失败时返回已得到的结果
		} finally {
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		}
		return bitmap;
	}

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_pictures_add_tag);
		// Must run before initTitle, which reads sexBoolean for every title color.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
		mImagePath = getIntent().getStringExtra("pic");
		Log.i("TAG", "mImagePath=" + mImagePath);
		mImageUri = Uri.parse(mImagePath);
		// Location starts before the views are built so a fix has time to arrive before the tags
		// take tagLocationContent.
		initLocationMap();
		initTitle();
		// initAnim comes before initView, but its listener touches ivAddTagLocation and
		// linearAddTag only when an animation ends, by which time initView has assigned them.
		initAnim();
		initView();
		Log.i("TAG", ScreenUtils.displayHeight + "-" + ScreenUtils.displayWidth
				+ "-" + ScreenUtils.scale);
	}

	// Drag state shared by the touch listeners of every tag view; a drag writes these on
	// ACTION_DOWN and then updates them on each ACTION_MOVE.
	private float xInScreen;
	private float yInScreen;
	private float xStartInScreen;
	private float yStartInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private float yInView;

	private void initAnim() {
		// Each label starts half the display width above its rest position; for a width of 1080
		// that is -540 pixels.
		int moveY = ScreenUtils.displayWidth;
		timeLabelAnim = new TranslateAnimation(0, 0, -(moveY / 2), 0);
		timeLabelAnim.setInterpolator(new DecelerateInterpolator());
		// The durations 350, 450 and 550 ms make the labels land one after another, with the theme
		// label last.
		timeLabelAnim.setDuration(350);

		locationLabelAnim = new TranslateAnimation(0, 0, -(moveY / 2), 0);
		locationLabelAnim.setInterpolator(new DecelerateInterpolator());
		locationLabelAnim.setDuration(450);

		themeLabelAnim = new TranslateAnimation(0, 0, -(moveY / 2), 0);
		themeLabelAnim.setInterpolator(new DecelerateInterpolator());
		themeLabelAnim.setDuration(550);
		// Only the theme animation, the longest, has a listener, so the tags are created after all
		// three labels have settled.
		themeLabelAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The tag anchor becomes the resting Y of the location label and the horizontal
				// center of the screen, not the tapped point. For a width of 1080, mPointX becomes
				// 540.
				mPointY = ivAddTagLocation.getY();
				mPointX = ScreenUtils.displayWidth / 2;
				Log.i("mPoint", "anim=" + mPointY);
				Log.i("mPoint", "anim=" + mPointX);
				// Prevents a second set of three tags if the list already holds three.
				if (tagInfoList.size() != 3) {
					addAnimationTagText();
				}
				linearAddTag.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void regUIEvent() {
	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		// Each title element takes its color from sexBoolean; the underline call below uses the
		// negated test with swapped colors, which gives the same result.
		setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.str_next);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_pictures_add_tag);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_next),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				!sexBoolean ? R.color.galrelor_app_text_woman_color
						: R.color.galrelor_app_text_man_color);
		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
		// minimum size first.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);

	}

	private void initView() {
		initViewShowAddTag();
		picturesAddTagScrollView = (ScrollView) findViewById(R.id.pictures_add_tag_scroll_view);
		// The label row and the image are both square, with displayWidth as their side; every tag
		// coordinate is normalized by displayWidth on both axes for this reason.
		RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
				ScreenUtils.displayWidth, ScreenUtils.displayWidth);
		linearAddTag = (LinearLayout) findView(R.id.linear_add_tag);
		linearAddTag.setLayoutParams(imgParam);
		mImageRootLayout = (RelativeLayout) findViewById(R.id.at_image_layout);
		picturesAddTagIv = (ImageView) findViewById(R.id.pictures_add_tag_iv);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScreenUtils.displayWidth, ScreenUtils.displayWidth);
		picturesAddTagIv.setLayoutParams(params);

		ivAddTagTime = (TextView) findView(R.id.iv_add_tag_time);
		ivAddTagLocation = (TextView) findView(R.id.iv_add_tag_location);
		ivAddTagTheme = (TextView) findView(R.id.iv_add_tag_theme);
		ivAddTagTime.setOnClickListener(this);
		ivAddTagLocation.setOnClickListener(this);
		ivAddTagTheme.setOnClickListener(this);

		if (mImageUri != null) {
			picturesAddTagIv.setImageURI(mImageUri);
		}
		// Consumes every touch on the image. Only ACTION_UP acts, and only while no tag views
		// exist, so once the three tags are placed, taps on the photo no longer open the labels.
		picturesAddTagIv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (tagViews.size() == 0) {
						mPointX = event.getX();
						mPointY = event.getY();
						Log.i("mPoint", "mPointX=" + mPointX);
						Log.i("mPoint", "mPointY=" + mPointY);
						showTagLinearLayout(mPointX, mPointY);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	private void initViewShowAddTag() {
		linearShowAddTag = (LinearLayout) findView(R.id.linear_show_add_tag);
		add_tag_text = (EditText) findViewById(R.id.add_tag_text);
		iv_color_add_tag_a = (ImageView) findViewById(R.id.iv_color_add_tag_a);
		iv_color_add_tag_b = (ImageView) findViewById(R.id.iv_color_add_tag_b);
		iv_color_add_tag_c = (ImageView) findViewById(R.id.iv_color_add_tag_c);
		iv_color_add_tag_d = (ImageView) findViewById(R.id.iv_color_add_tag_d);
		iv_color_add_tag_e = (ImageView) findViewById(R.id.iv_color_add_tag_e);
		iv_color_add_tag_f = (ImageView) findViewById(R.id.iv_color_add_tag_f);
		iv_color_add_tag_g = (ImageView) findViewById(R.id.iv_color_add_tag_g);
		// Every swatch routes to this activity's onClick, which maps each one to a color index
		// from 1 to 7.
		iv_color_add_tag_a.setOnClickListener(this);
		iv_color_add_tag_b.setOnClickListener(this);
		iv_color_add_tag_c.setOnClickListener(this);
		iv_color_add_tag_d.setOnClickListener(this);
		iv_color_add_tag_e.setOnClickListener(this);
		iv_color_add_tag_f.setOnClickListener(this);
		iv_color_add_tag_g.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Label clicks set tagType (1 time, 2 location, 3 theme) and text_drawable, prefill the
		// edit field and show the panel. Swatch clicks recolor every tag.
		switch (v.getId()) {

		case R.id.pictures_add_tag_iv:
			linearShowAddTag.setVisibility(View.GONE);
			break;

		case R.id.iv_add_tag_time:// 时间 设置不可编辑
			// Time and location text cannot be edited: focus is disabled and the text is filled in
			// by code.
			add_tag_text.setFocusable(false);
			add_tag_text.setFocusableInTouchMode(false);
			add_tag_text.setText(TimeUtils.getThisDateTime());
			tagType = 1;
			linearShowAddTag.setVisibility(View.VISIBLE);
			Drawable timeDraw = getResources().getDrawable(
					R.drawable.galrelor_icon_pictures_edit_add_tag_time);
			// Both bounds use the intrinsic width, so the icon is laid out in a square box.
			timeDraw.setBounds(0, 0, timeDraw.getIntrinsicWidth(),
					timeDraw.getIntrinsicWidth());
			add_tag_text.setCompoundDrawables(timeDraw, null, null, null);
			text_drawable = R.drawable.galrelor_picture_add_tag_time;
			break;
		case R.id.iv_add_tag_location:// 位置
			add_tag_text.setFocusable(false);
			add_tag_text.setFocusableInTouchMode(false);
			add_tag_text.setText(tagLocationContent);
			tagType = 2;
			linearShowAddTag.setVisibility(View.VISIBLE);
			Drawable drawableLoction = getResources().getDrawable(
					R.drawable.galrelor_icon_pictures_edit_add_tag_location);
			drawableLoction.setBounds(0, 0,
					drawableLoction.getIntrinsicWidth(),
					drawableLoction.getIntrinsicWidth());
			add_tag_text.setCompoundDrawables(drawableLoction, null, null, null);
			text_drawable = R.drawable.galrelor_picture_add_tag_location;
			break;
		case R.id.iv_add_tag_theme: // 主题 设置可编辑
			add_tag_text.setFocusable(true);
			add_tag_text.setFocusableInTouchMode(true);
			add_tag_text.setText("");
			add_tag_text.setHint("请输入您的个性标签");
			tagType = 3;
			linearShowAddTag.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(
					R.drawable.galrelor_icon_pictures_edit_add_tag_edit);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicWidth());
			add_tag_text.setCompoundDrawables(drawable, null, null, null);
			text_drawable = R.drawable.galrelor_picture_add_tag_theme;
			break;
		case R.id.iv_color_add_tag_a:
			// setTagViewColor applies the color resource to every existing tag and stores the
			// index in each TagInfo.
			text_vaule_color = 1;
			setTagViewColor(R.color.add_tag_text_color_a,
					text_vaule_color);
			break;
		case R.id.iv_color_add_tag_b:
			text_vaule_color = 2;
			setTagViewColor(R.color.add_tag_text_color_b,
					text_vaule_color);
			break;
		case R.id.iv_color_add_tag_c:
			text_vaule_color = 3;
			setTagViewColor(R.color.add_tag_text_color_c,
					text_vaule_color);
			break;
		case R.id.iv_color_add_tag_d:
			text_vaule_color = 4;
			setTagViewColor(R.color.add_tag_text_color_d,
					text_vaule_color);
			break;
		case R.id.iv_color_add_tag_e:
			text_vaule_color = 5;
			setTagViewColor(R.color.add_tag_text_color_e,
					text_vaule_color);
			break;
		case R.id.iv_color_add_tag_f:
			text_vaule_color = 6;
			setTagViewColor(R.color.add_tag_text_color_f,
					text_vaule_color);
			break;
		case R.id.iv_color_add_tag_g:
			text_vaule_color = 7;
			setTagViewColor(R.color.add_tag_text_color_g,
					text_vaule_color);
			break;
		}
		// Runs after every click, including label clicks, so the edit field always shows the
		// current color index through ScreenUtils.getColors.
		add_tag_text.setTextColor(getResources().getColor(
				ScreenUtils.getColors(text_vaule_color)));
	}

	/**
	 * 初始化时显示各标签信息
	 */
	private void addAnimationTagText() {
		// Creates the three tags stacked vertically at mPointX. The time tag sits 50 pixels above
		// the anchor, unless the anchor is at 50 or less, in which case it stays on the anchor.
		// Location sits on the anchor and theme 50 pixels below it. Example with width 1080 and
		// anchor (540, 400): pic_x is 0.5 for all three, and pic_y is 350/1080 ≈ 0.324, 400/1080 ≈
		// 0.370 and 450/1080 ≈ 0.417.
		String text = null;
		double mPiectPointX = mPointX;
		double mPiectPointY = mPointY;
		double pictureTagPointX = 0;
		double pictureTagPointY = 0;
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0: {
				double timePointY = mPointY;
				if (timePointY > 50) {
					timePointY = timePointY - 50;
				}
				pictureTagPointX = mPointX / ScreenUtils.displayWidth;
				pictureTagPointY = timePointY / ScreenUtils.displayWidth;
				// The text_drawable field must be set before editTagInfo, because addTagInfo
				// builds the view from the field and not from the parameter of the same name.
				// After the loop the field holds the theme drawable.
				text_drawable = R.drawable.galrelor_picture_add_tag_time;
				text = TimeUtils.getThisDateTime();
				editTagInfo(text, text_vaule_color, text_drawable,
						pictureTagPointX, pictureTagPointY, timePointY,
						null);
				break;
			}
			case 1:
				pictureTagPointX = mPointX / ScreenUtils.displayWidth;
				pictureTagPointY = mPointY / ScreenUtils.displayWidth;
				text_drawable = R.drawable.galrelor_picture_add_tag_location;
				text = tagLocationContent;
				editTagInfo(text, text_vaule_color, text_drawable,
						pictureTagPointX, pictureTagPointY, mPointY, null);
				break;
			case 2: {
				double themePointY = mPointY + 50;
				pictureTagPointX = mPointX / ScreenUtils.displayWidth;
				pictureTagPointY = themePointY / ScreenUtils.displayWidth;
				text_drawable = R.drawable.galrelor_picture_add_tag_theme;
				text = tagThemeContent;
				editTagInfo(text, text_vaule_color, text_drawable,
						pictureTagPointX, pictureTagPointY, themePointY,
						null);
				break;
			}
			}
		}
	}

	// Set by the dialog's update action. While it is true, editTagInfo re-enables tags instead of
	// toggling the label panel; it is cleared there only when a TagInfo to update is passed.
	boolean tagUpdate = false;
	// Starts true; cleared by the dialog's update action and set again by updateTagText.
	boolean onclickUpdate = true;

	/**
	 * 更新标签
	 * 
	 * @param v
	 */
	public void updateTagText(View v) {
		// Set before the checks, so pressing update unlocks galreLorNext even if no tag matches or no
		// dialog chose a view.
		onclickUpdate = true;
		// Both checks must pass: some tag must match the current text_drawable, and the dialog
		// must have stored a view in toggleview.
		if (isTagPresence() != null) {
			if (toggleview != null) {
				KeyBoardUtils.closeKeybord(add_tag_text,
						GalreLorPictureAddTag.this);
				String tagText = add_tag_text.getText().toString().trim();
				// Only location (2) and theme (3) are rewritten; a time tag keeps its text.
				switch (tagType) {
				case 2:
					// setTagViewText changes every tag whose drawable matches, not only the one
					// that was clicked.
					setTagViewText(tagText,
							R.drawable.galrelor_picture_add_tag_location);
					break;
				case 3:
					setTagViewText(tagText,
							R.drawable.galrelor_picture_add_tag_theme);
					break;
				}
				T.show(this, "修改成功", 100, R.layout.galrelor_custom_toast_one);
				linearShowAddTag.setVisibility(View.GONE);
			}
		}
	}

	// Linear search returning the first TagInfo whose drawable equals the text_drawable field, or
	// null for an empty list or no match.
	private TagInfo isTagPresence() {
		int size = tagInfoList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (tagInfoList.get(i).text_drawable == text_drawable) {
					return tagInfoList.get(i);
				}
			}
		}
		return null;
	}

	// Tags are disabled while the label row is shown and enabled again when it closes.
	private void setTagViewEnable(Boolean enable) {
		for (TagView tagView : tagViews) {
			tagView.setEnabled(enable);
		}
	}

	/**
	 * 设置 字体的颜色 全局更改
	 * 
	 * @param drawableId
	 * @param text_value_color
	 */

	private void setTagViewColor(int drawableId, int text_value_color) {
		// Walks tagViews and indexes tagInfoList by the same position, which relies on the two
		// lists having the same length. onClick passes a color resource as the first argument.
		int size = tagViews.size();
		for (int i = 0; i < size; i++) {
			TagView tagView = tagViews.get(i);
			tagView.setTextviewColor(drawableId);
			tagInfoList.get(i).text_color = text_value_color;
			Log.i("text_color", "text_color=" + tagInfoList.get(i).text_color);
		}
	}

	// Matches on drawable identity, so the theme and location tags are told apart by their
	// background resource.
	private void setTagViewText(String tagText, int text_drawable) {
		int size = tagInfoList.size();
		for (int i = 0; i < size; i++) {
			TagView tagView = tagViews.get(i);
			if (tagInfoList.get(i).text_drawable == text_drawable) {
				tagView.setTextviewText(tagText);
				tagInfoList.get(i).bname = tagText;
			}
		}
	}

	// Returns null when src is null, without recycling point. Otherwise it copies src into a new
	// ARGB_8888 bitmap of the same size, draws point centered on the given coordinates and
	// recycles point. Example: a 40 by 40 point at (300, 200) is drawn from (280, 180); integer
	// halving drops the remainder of odd sizes.
	private Bitmap createBitmap(Bitmap src, Bitmap point, float pointX,
			float pointY) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int pointWidth = point.getWidth();
		int pointHeight = point.getHeight();
		// 创建一个新的和SRC长度宽度一样的位图
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// 以 (pointX, pointY) 为中心画入标记点
		cv.drawBitmap(point, pointX - pointWidth / 2, pointY - pointHeight / 2, null);
		// 保存
		cv.save(Canvas.ALL_SAVE_FLAG);
		// 存储
		cv.restore();
		point.recycle();
		return newb;
	}

	// Decodes the whole image file on every call. The marked result is a separate bitmap, so src
	// is recycled once the ImageView holds the copy.
	private void addPoint(float x, float y) {
		Bitmap src = BitmapFactory.decodeFile(mImagePath);
		Bitmap point = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.galrelor_brand_tag_point_white_bg);
		Bitmap newBitmap = createBitmap(src, point, x, y);
		picturesAddTagIv.setImageBitmap(newBitmap);
		if (src != null) {
			src.recycle();
		}
		point.recycle();
	}

	/**
	 * 展示各种标签功能
	 * 
	 * @param x
	 * @param y
	 */
	private void showTagLinearLayout(float x, float y) {
		// Toggles the label panel. Closing reloads the image from its Uri, which removes the
		// marker, hides both panels and re-enables the tags. Opening draws the marker, starts the
		// three slide-ins and disables the tags so they cannot be dragged meanwhile.
		if (isTagLayShow) {
			picturesAddTagIv.setImageURI(mImageUri);
			linearAddTag.setVisibility(View.GONE);
			linearShowAddTag.setVisibility(View.GONE);
			isTagLayShow = false;
			setTagViewEnable(true);
		} else {
			addPoint(x, y);
			linearAddTag.setVisibility(View.VISIBLE);
			ivAddTagTime.startAnimation(timeLabelAnim);
			ivAddTagLocation.startAnimation(locationLabelAnim);
			ivAddTagTheme.startAnimation(themeLabelAnim);
			isTagLayShow = true;
			setTagViewEnable(false);
		}
	}

	// Every tagType, including the default, maps to TagInfo.Type.Exists.
	private TagInfo.Type getTagInfoType() {
		TagInfo.Type type = TagInfo.Type.Exists;
		switch (tagType) {
		case 1:
			type = TagInfo.Type.Exists;
			break;
		case 2:
			type = TagInfo.Type.Exists;
			break;
		case 3:
			type = TagInfo.Type.Exists;
			break;
		default:
			type = TagInfo.Type.Exists;
			break;
		}
		return type;
	}

	/**
	 * 把标签放到标签库里面
	 * 
	 * @param text
	 */
	private void editTagInfo(String text, int color, int text_drawable,
			double pic_x, double pic_y, double y, TagInfo tagInfoUpdate) {
		// A new tag goes through showTagLinearLayout(0, 0), which closes the open panel. The
		// coordinates are ignored on the close path. Because three tags are added in a row, the
		// panel flips closed, open, closed: the middle call draws a marker at (0, 0) and the last
		// call clears it again.
		if (!tagUpdate) {
			showTagLinearLayout(0, 0);
		} else {
			setTagViewEnable(true);
		}
		// bid is always 2, and text_kuang records the display width as a string; both travel with
		// the TagInfo JSON in galreLorNext.
		TagInfo tagInfoPoint = new TagInfo();
		tagInfoPoint.bid = 2;
		tagInfoPoint.text_color = color;
		tagInfoPoint.text_drawable = text_drawable;
		tagInfoPoint.bname = text;
		tagInfoPoint.text_kuang = String.valueOf(ScreenUtils.displayWidth);
		tagInfoPoint.pic_x = pic_x;
		tagInfoPoint.pic_y = pic_y;
		L.i("huoqu", "pic_x=" + tagInfoPoint.pic_x);
		L.i("huoqu", "pic_y=" + tagInfoPoint.pic_y);
		tagInfoPoint.type = getTagInfoType();
		// The side is decided from the text width and the shared mPointX, so all three tags can
		// end up on different sides when their texts differ in length.
		tagInfoPoint.direct = getDirection(tagInfoPoint.bname);
		switch (tagInfoPoint.direct) {
		case Left:
			if (tagUpdate && tagInfoUpdate != null) {
				tagInfoPoint.leftMargin = tagInfoUpdate.leftMargin;
				tagInfoPoint.topMargin = tagInfoUpdate.topMargin;
				tagUpdate = false;
			} else {
				// The view is shifted by 5 * scale so its marker sits on the anchor; at a scale of
				// 3 it starts 15 pixels left of and above the point.
				tagInfoPoint.leftMargin = (int) (mPointX - 5 * ScreenUtils.scale);
				tagInfoPoint.topMargin = (int) (y - 5 * ScreenUtils.scale);
			}
			tagInfoPoint.rightMargin = 0;
			tagInfoPoint.bottomMargin = 0;
			break;
		case Right:
			tagInfoPoint.leftMargin = 0;
			if (tagUpdate && tagInfoUpdate != null) {
				tagInfoPoint.topMargin = tagInfoUpdate.topMargin;
				tagInfoPoint.rightMargin = tagInfoUpdate.rightMargin;
				tagUpdate = false;
			} else {
				tagInfoPoint.topMargin = (int) (y - 5 * ScreenUtils.scale);
				// Tags that would overflow are anchored by their right edge. For example, with a
				// width of 1080, a scale of 3 and X = 900, rightMargin is 1080 - 900 - 15 = 165.
				tagInfoPoint.rightMargin = ScreenUtils.displayWidth
						- (int) mPointX - (int) (5 * ScreenUtils.scale);
			}
			tagInfoPoint.bottomMargin = 0;
			break;
		}
		// Creates the view and appends it to both lists.
		addTagInfo(tagInfoPoint);
	}

	// Applies the pointer movement since the last ACTION_MOVE to the margins, then clamps the view
	// inside the displayWidth square. Right tags move by shrinking rightMargin. Compound += on the
	// int margins drops the fraction on each move. Example with width 1080 and view width 200:
	// leftMargin 870 plus xMove 20 gives 890, which is clamped to 880.
	private void updateTagViewPosition(View v, final TagInfo tagInfo) {
		float xMove = xInScreen - xDownInScreen;
		float yMove = yInScreen - yDownInScreen;
		int viewWidth = (int) this.getTagViewWidth(tagInfo.bname);

		switch (tagInfo.direct) {
		case Left:
			tagInfo.leftMargin += xMove;
			tagInfo.topMargin += yMove;
			if (tagInfo.leftMargin < 0) {
				tagInfo.leftMargin = 0;
			} else if (tagInfo.leftMargin + viewWidth > ScreenUtils.displayWidth) {
				tagInfo.leftMargin = ScreenUtils.displayWidth - viewWidth;
			}
			break;
		case Right:
			tagInfo.topMargin += yMove;
			tagInfo.rightMargin -= xMove;
			if (tagInfo.rightMargin < 0) {
				tagInfo.rightMargin = 0;
			} else if (tagInfo.rightMargin + viewWidth > ScreenUtils.displayWidth) {
				tagInfo.rightMargin = ScreenUtils.displayWidth - viewWidth;
			}
			break;
		}
		if (tagInfo.topMargin < 0) {
			tagInfo.topMargin = 0;
		} else if (tagInfo.topMargin + v.getHeight() > ScreenUtils.displayWidth) {
			tagInfo.topMargin = ScreenUtils.displayWidth - v.getHeight();
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
				tagInfo.rightMargin, tagInfo.bottomMargin);
		v.setLayoutParams(layoutParams);
	}

	// The measured text width plus 46 * scale for the tag graphics; at a scale of 3 that adds 138
	// pixels.
	private float getTagViewWidth(String str) {
		float viewSize = ToolUtils.GetTextWidth(str,
				TEXTSIZE * ScreenUtils.scale);
		Log.w(TAG, "getDirection viewSize:" + viewSize);
		float tagPng = (23 * 2);
		float viewWidth = viewSize + (tagPng * ScreenUtils.scale);
		Log.w(TAG, "viewWidth:" + viewWidth);
		return viewWidth;
	}

	/**
	 * 动态创建标签
	 * 
	 * @param tagInfo
	 */

	private void addTagInfo(final TagInfo tagInfo) {
		// Left tags grow rightward from leftMargin, and Right tags are anchored by rightMargin.
		// The field text_drawable, set by the caller beforehand, picks the background.
		TagView tagDraw = null;
		switch (tagInfo.direct) {
		case Left:
			tagDraw = new TagViewLeft(this, null, tagInfo.text_color,
					text_drawable);
			break;
		case Right:
			tagDraw = new TagViewRight(this, null, tagInfo.text_color,
					text_drawable);
			break;
		}
		tagDraw.setData(tagInfo);
		tagDraw.setTagViewListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(tagInfo.leftMargin, tagInfo.topMargin,
				tagInfo.rightMargin, tagInfo.bottomMargin);
		mImageRootLayout.addView(tagDraw, params);
		// Drags move the view by margins; a release within 5 pixels of the start on both axes
		// counts as a tap.
		tagDraw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isPositionChange = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					// Raw screen Y minus the status and title bar heights, giving a Y relative to
					// the area below the title.
					yDownInScreen = event.getRawY() - getTitleAndStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getTitleAndStatusBarHeight();
					xStartInScreen = event.getRawX();
					yStartInScreen = event.getRawY() - getTitleAndStatusBarHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getTitleAndStatusBarHeight();
					// Keeps yInScreen within the range where the whole view stays inside the
					// square image.
					if ((yInScreen - yInView) < 0) {
						yInScreen = yInView;
					} else if ((yInScreen + v.getHeight() - yInView) > ScreenUtils.displayWidth) {
						yInScreen = ScreenUtils.displayWidth - v.getHeight()
								+ yInView;
					}
					updateTagViewPosition(v, tagInfo);
					// The down point moves to the current point after each update, so the next
					// move applies only the new delta.
					xDownInScreen = xInScreen;
					yDownInScreen = yInScreen;
					break;

				case MotionEvent.ACTION_UP:
					switch (tagInfo.direct) {
					case Left:
						// Converts the final view edge back to a normalized marker point by
						// undoing the 5 * scale offset and dividing by displayWidth.
						tagInfo.pic_x = (v.getLeft() + 5 * ScreenUtils.scale)
								/ ScreenUtils.displayWidth;
						tagInfo.pic_y = (v.getTop() + 5 * ScreenUtils.scale)
								/ ScreenUtils.displayWidth;
						break;
					case Right:
						tagInfo.pic_x = (v.getRight() - 5 * ScreenUtils.scale)
								/ ScreenUtils.displayWidth;
						tagInfo.pic_y = (v.getTop() + 5 * ScreenUtils.scale)
								/ ScreenUtils.displayWidth;
						break;
					}
					// 抬起时直接返回：几乎未移动视为点击
					if (Math.abs(xStartInScreen - xInScreen) < 5
							&& Math.abs(yStartInScreen - yInScreen) < 5) {
						// Returning false passes the event to the view's own touch handling, so a
						// near-still release can act as a click; a real drag returns true instead.
						return isPositionChange;
					}
					return true;
				}
				// Reached on DOWN and MOVE; stops the ScrollView from taking over the gesture
				// during a drag.
				picturesAddTagScrollView.requestDisallowInterceptTouchEvent(true);
				return isPositionChange;
			}
		});
		// Both lists are appended together, keeping index i aligned between them.
		tagInfoList.add(tagInfo);
		tagViews.add(tagDraw);
	}

	// Estimates the tag width as text width plus 32 * scale and picks Right when it would pass the
	// screen edge from mPointX. With width 1080, scale 3 and 300 pixels of text, the estimate is
	// 396: at mPointX 540 it gives Left, at 700 it gives Right.
	private TagInfo.Direction getDirection(String str) {
		float showSize = ToolUtils.GetTextWidth(str, TEXTSIZE
				* ScreenUtils.scale);
		float tagPng = (20 + 12) * 1;
		showSize = showSize + (tagPng * ScreenUtils.scale);
		Log.w(TAG, "getDirection showSize:" + showSize + "密度="
				+ ScreenUtils.scale + "=*32=" + (32 * ScreenUtils.scale));
		if ((showSize + mPointX) > ScreenUtils.displayWidth) {
			return TagInfo.Direction.Right;
		} else {
			return TagInfo.Direction.Left;
		}
	}

	private int getStatusBarHeight() { // 获取状态栏高度
		Log.i("statusBarHeight", "statusBarHeight="+statusBarHeight);
		// Reads the height by reflection on the platform's internal dimen class and caches it in
		// the static field. If reflection fails, the value stays 0 and the lookup is retried on
		// the next call.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int statusBarHeightId = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
				Log.i("statusBarHeight", "statusBarHeight="+statusBarHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	private int getTitleAndStatusBarHeight(){
		// Used on every tag touch event to turn raw screen Y into layout Y.
		return getStatusBarHeight() + ScreenUtils.titleHeight;
	}

	@Override
	public void onTagViewClicked(View view, TagInfo tag) {
		// A new dialog is built for each tag click; its constructor also writes updateTagInfo.
		GalreLorSelectOperating bmSelectOperating = new GalreLorSelectOperating(
				GalreLorPictureAddTag.this, R.style.dialog_sex, view, tag);
		bmSelectOperating.show();
	}

	// Inner dialog offering update or cancel for a clicked tag; it reads and writes the activity's
	// edit state directly.
	class GalreLorSelectOperating extends Dialog implements View.OnClickListener {
		Context context;
		View view;
		TagInfo info;

		public GalreLorSelectOperating(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		/**
		 * This is the only constructor that stores the clicked view and tag, both of which onClick
		 * needs.
		 */
		public GalreLorSelectOperating(Context context, int themeResId, View view,
				TagInfo info) {
			super(context, themeResId);
			this.view = view;
			this.info = info;
			updateTagInfo = info;
		}

		public GalreLorSelectOperating(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.galrelor_picture_add_tag_update_delete_dialog);
			initDialogSize();
			initView();
		}

		private void initView() {
			TextView tv_update_tag = (TextView) findViewById(R.id.tv_update_tag);
			tv_update_tag.setOnClickListener(this);
			TextView tv_dialog_cancel_tag = (TextView) findViewById(R.id.tv_cancel_tag);
			tv_dialog_cancel_tag.setOnClickListener(this);
		}

		private void initDialogSize() {
			Window dialogWindow = GalreLorSelectOperating.this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// Fixed 450 pixel width, centered, with height fitting its content.
			lp.width = 450;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_update_tag:
				// Both flags change before the tag type is checked, so even for a time tag
				// onclickUpdate stays false and galreLorNext is blocked until updateTagText runs.
				tagUpdate = true;
				onclickUpdate = false;
				dismiss();
				// Only location and theme tags move tagType and text_drawable to the clicked tag,
				// so updateTagText targets that kind.
				switch (info.text_drawable) {
				case R.drawable.galrelor_picture_add_tag_location:
					tagType = 2;
					text_drawable = R.drawable.galrelor_picture_add_tag_location;
					break;
				case R.drawable.galrelor_picture_add_tag_theme:
					tagType = 3;
					text_drawable = R.drawable.galrelor_picture_add_tag_theme;
					break;
				}
				text_vaule_color = info.text_color;
				// Only location and theme tags open the edit panel; setting toggleview here is
				// what lets updateTagText apply the edit.
				if (info.text_drawable == R.drawable.galrelor_picture_add_tag_theme
						|| info.text_drawable == R.drawable.galrelor_picture_add_tag_location) {
					linearShowAddTag.setVisibility(View.VISIBLE);
					add_tag_text.setText(info.bname);
					toggleview = view;
				} else {
					T.show(GalreLorPictureAddTag.this, "此标签不可编辑", 300,
							R.layout.galrelor_custom_toast_one);
				}
				break;
			case R.id.tv_cancel_tag:
				dismiss();
				break;

			default:
				break;
			}
		}
	}
}
