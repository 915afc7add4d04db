/*
 * Displays one posted image with its author, vote totals, voter lists, overlay tags and comment
 * thread, and lets the signed-in user vote, follow or unfollow the author, and post comments or
 * replies. initUI builds the screen, then initValue loads the post; that callback fills the field
 * strings and the three voter lists, then runs setViewValue, sets the follow badge, calls
 * addTagView and finally requestReviewValue for the comments. Double taps on the image toggle the
 * tags and reveal the vote panel. A vote button plays an overlay animation and calls requestVote,
 * whose success clears the voter lists and refills them through refreshVote. The reply target
 * lives in parentID and parentUid: the comment adapter callbacks set it and a successful send
 * clears it.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorSingleImageItemAdapter;
import com.galrelor.android.adapter.GalreLorSingleImageReviewDetailsAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.view.AppearanceListView;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.galrelor.android.view.tag.TagInfo;
import com.galrelor.android.view.tag.TagView;
import com.galrelor.android.view.tag.TagView.TagViewListener;
import com.galrelor.android.view.tag.TagViewLeft;
import com.galrelor.android.view.tag.TagViewRight;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 单 张 图 片 欣 赏
 *
 */
@SuppressLint("ResourceAsColor")
public class GalreLorSingleImageAppreciate extends GalreLorBaseActivity implements
		OnClickListener, TagViewListener, SingleImageReViewOnClickItem, MeGallertListener {
	/**
	 * Created in the GalrelorOnTouchListener constructor with that listener as its callback;
	 * onTouch feeds it every event, so flings reach onFling.
	 */
	private GestureDetector gestureDetector;

	private TextView tvGalreLorBack;
	private TextView tv_single_image_content1;
	/**
	 * 获 取 到 的 数 据
	 */
	private String fieldTid = "";// 帖子ID
	/**
	 * Author id from the post response; used for the avatar and share clicks and the follow
	 * requests, and compared with the stored login id to decide whether a follow badge is shown.
	 */
	private String fieldUserID = "";// 用户ID
	private String fieldImg = "";// 图片url
	private String fieldFlowers = "0";// 获得鲜花数
	private String fieldHeart = "";// 获得红心数
	private String fieldEgg = "";// 获得鸡蛋数
	private String fieldContent = "";// content
	private String fieldSex = "";// 用户性别(1-男，2-女)
	private String fielduserName = "";// 用户昵称
	private String fieldRank = "";// 榜单排行
	private String fieldStar = "";// 榜单星级
	private String fielduserAvatar = "";// >用户头像
	private String fieldDistance = "";// >距离
	/**
	 * The x and y strings of the position, title and time tags are parsed to doubles and
	 * multiplied by the image width in addTagView, so they act as fractions of that width: 0.5 on
	 * a 720-pixel width lands at 360.
	 */
	private String fieldPosition;// >位置
	private String fieldPositionX;// >位置
	private String fieldPositionY;// >位置
	private String fieldPositionColor;// >位置
	private String fieldTitle;// >标题
	private String fieldTitleX;// >标题
	private String fieldTitleY;// >标题
	private String fieldTitleColor;// >标题
	private String fieldTime;// >时间
	private String fieldTimeX;// >时间
	private String fieldTimeY;// >时间
	private String fieldTimeColor;// >时间

	/**
	 * Per-user counts, shown as "+n" in the add-count views; setDrabaleVote parses that text back
	 * to increment it.
	 */
	private String fieldMyFlowersNum;
	private String fieldMyHeartNumm;
	private String fieldMyEggNum;
	/**
	 * Appended to the three vote button labels in setViewValue.
	 */
	private String fieldMyFlowers;
	private String fieldMyHeart;
	private String fieldMyEggs;
	private String fieldCommentNum;

	private Button btSingleSend;
	private HListView flowersHlive, heartsHlive, eggsHlive;
	SimpleDraweeView sdvSingleImageAppreciate;
	private SimpleDraweeView sdvSingleImageHead;
	private TextView tvSingleImageName, tvSingleImageRank, tvSingleImageStar,
			tvSingleImageContent, tvSingleFlowersCount, tvSingleHeartsCount,
			tvSingleEggsCount, tvSingleImageReviewCount, tvSingleFlowersAddCount,
			tvSingleHeartsAddCount, tvSingleEggsAddCount, tvShareCount,
			tvSingleImageFlowersVote, tvSingleImageHeartsVote,
			tvSingleImageEggsVote;

	private EditText etSingleImageReviewDetailsContent;

	/**
	 * Overlay shown while welcomeAnimation runs after a vote; the animation listener hides it
	 * again.
	 */
	private ImageView ivSingleImageAppreciateOperatingAnim;// 投票特效
	private ScrollView singleImageScrollView;
	private RelativeLayout singleImageRelativeLayout;
	private ImageView ivSingleFlowers, ivSingleHearts, ivSinglEggs,
			ivSingleAttention, tvSingleImageSex;
	private AppearanceListView singleListView;
	private GalreLorSingleImageItemAdapter adapterFlowers, adapterHearts, adapterEggs;
	/**
	 * Each map holds cid, sex, user_id, content, time, avatar and username, plus "more" as a
	 * JSONArray of replies; the review adapter shows this list, so the positions in its callbacks
	 * index into it.
	 */
	private ArrayList<HashMap<String, Object>> arraysReview = new ArrayList<HashMap<String, Object>>();
	private GalreLorSingleImageReviewDetailsAdapter adapterReview;
	/**
	 * These three lists back the horizontal voter lists; both load callbacks only append to them,
	 * so requestVote clears them before refreshVote runs.
	 */
	private ArrayList<HashMap<String, String>> arraysFlowerUser = new ArrayList<HashMap<String, String>>();// 护花使者
	private ArrayList<HashMap<String, String>> arraysHeartUser = new ArrayList<HashMap<String, String>>();// 心心相印
	private ArrayList<HashMap<String, String>> arraysEggUser = new ArrayList<HashMap<String, String>>();// 扯蛋同盟
	private Animation welcomeAnimation;

	/**
	 * Filled by addTagView in the order of tagInfoList; the show and hide helpers walk it, and
	 * isShowTag reads only its first entry.
	 */
	private List<TagView> tagViews = new ArrayList<TagView>();
	private List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
	/**
	 * Post id from the launching intent; used for loading, commenting, comment listing and
	 * sharing, while requestVote sends fieldTid from the response.
	 */
	private String intentTid = "";
	/**
	 * Set by reRequestReView so the next requestReviewValue callback scrolls to the new comment
	 * and clears the input; that callback resets it.
	 */
	private boolean isRefresh = false;
	/**
	 * Follow state code from the server, 1 to 4; onClickListenerAttention sends a follow for 1 or
	 * 3 and an unfollow for 2 or 4.
	 */
	private String fieldGzStatus = "";
	private LinearLayout linearSingleImageVote;
	/**
	 * 提 交 参 数
	 */
	private String typeVote = "0";
	/**
	 * Both empty means a top-level comment; the avatar callbacks set them to target a reply and a
	 * successful send resets them.
	 */
	private String parentID = "";
	private String parentUid = "";
	/**
	 * True when the stored sex is "1", which is also the default; it selects the man colours in
	 * the title bar.
	 */
	private boolean sexBoolean = false;

	@Override
	public void undateUI(Message msg) {

	}

	/**
	 * Order matters here: sexBoolean must be set before initTitle reads it, the animations must
	 * exist before initView wires the touch and click handlers that start them, and initValue
	 * comes last because its callback writes into the views initView looks up.
	 */
	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_single_image_appreciate);
		sexBoolean = SPUtils.get(GalreLorSingleImageAppreciate.this, "sex", "1").equals("1") ? true : false;
		intentTid = getIntent().getStringExtra("intentTid");
		initTitle();
		initAnim();
		initVoteAnim();
		initView();
		initValue();
	}

	/**
	 * 初 始 化 动 画
	 */
	private void initAnim() {
		// Each vote button drops from half a screen width above its place: a 720-pixel width
		// starts it at -360 and slides it to 0, and the 350, 450 and 550 ms durations stagger the
		// three buttons.
		int width = ScreenUtils.displayWidth;
		flowersVoteAnim = new TranslateAnimation(0, 0, -(width / 2), 0);
		// 设置插值器，非匀速
		flowersVoteAnim.setInterpolator(new DecelerateInterpolator());
		flowersVoteAnim.setDuration(350);

		heartsVoteAnim = new TranslateAnimation(0, 0, -(width / 2), 0);
		heartsVoteAnim.setInterpolator(new DecelerateInterpolator());
		heartsVoteAnim.setDuration(450);

		eggsVoteAnim = new TranslateAnimation(0, 0, -(width / 2), 0);
		eggsVoteAnim.setInterpolator(new DecelerateInterpolator());
		eggsVoteAnim.setDuration(550);

	}

	TranslateAnimation flowersVoteAnim, heartsVoteAnim, eggsVoteAnim;

	@Override
	public void regUIEvent() {
		// 绑定数据
		flowersHlive = (HListView) findView(R.id.flowers_hlive);
		// The adapters hold the same lists the load callbacks fill, so adding to a list and then
		// calling notifyDataSetChanged redraws its row; the load callback does this, so the
		// adapters must exist before the post response arrives.
		heartsHlive = (HListView) findView(R.id.hearts_hlive);
		eggsHlive = (HListView) findView(R.id.eggs_hlive);
		initListener();
		// 适配器
		adapterFlowers = new GalreLorSingleImageItemAdapter(GalreLorSingleImageAppreciate.this, arraysFlowerUser);
		adapterHearts = new GalreLorSingleImageItemAdapter(GalreLorSingleImageAppreciate.this, arraysHeartUser);
		adapterEggs = new GalreLorSingleImageItemAdapter(GalreLorSingleImageAppreciate.this, arraysEggUser);
		flowersHlive.setAdapter(adapterFlowers);
		heartsHlive.setAdapter(adapterHearts);
		eggsHlive.setAdapter(adapterEggs);

	}

	private void initListener() {
		// Each tap opens the album of the voter at that position, read from the same list the
		// adapter displays.
		flowersHlive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GalreLorSingleImageAppreciate.this, GalreLorUsersAlbum.class);
				intent.putExtra("intentUserHID", arraysFlowerUser.get(position).get("user_id"));
				startActivity(intent);
			}
		});
		heartsHlive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GalreLorSingleImageAppreciate.this, GalreLorUsersAlbum.class);
				intent.putExtra("intentUserHID", arraysHeartUser.get(position).get("user_id"));
				startActivity(intent);
			}
		});
		eggsHlive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GalreLorSingleImageAppreciate.this, GalreLorUsersAlbum.class);
				intent.putExtra("intentUserHID", arraysEggUser.get(position).get("user_id"));
				startActivity(intent);
			}
		});

	}

	/**
	 * 初 始 化 标 题 栏
	 */
	@SuppressLint("ResourceAsColor")
	private void initTitle() {
		// Next button don't show
		enableView(findView(R.id.tv_galrelor_next));
		// The next button is disabled and hidden; the back arrow and the title colours follow the
		// stored sex.
		hideView(findView(R.id.tv_galrelor_next));
		// set title
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_single_image_appreciate);

		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);

		Drawable drawable = getResources().getDrawable(
				SPUtils.get(GalreLorSingleImageAppreciate.this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		// Note: must do
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// setCompoundDrawables uses the drawable's bounds exactly as given, so the setBounds call
		// above gives the arrow its intrinsic size.
		tvGalreLorBack.setCompoundDrawables(drawable, null, null, null);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);

	}

	/**
	 * 验证评论内容
	 * 
	 * @return false can not review, true can review
	 */
	private boolean isReviewContent() {
		boolean isReview = true;
		// Trimming means text that is only whitespace also counts as empty; focus goes back to the
		// editor and a toast asks for content.
		if (TextUtils.isEmpty(etSingleImageReviewDetailsContent.getText().toString().trim())) {
			etSingleImageReviewDetailsContent.requestFocus();
			com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "请输入评论内容", 100, R.layout.galrelor_custom_toast_one);
			isReview = false;
		}

		return isReview;
	}

	/**
	 * 日志用的参数，去掉密码
	 */
	private static String paramsForLog(HashMap<String, Object> params) {
		// Works on a copy so the request map still carries the password; only the "password" key
		// is dropped before toString.
		HashMap<String, Object> copy = new HashMap<String, Object>(params);
		copy.remove("password");
		return copy.toString();
	}

	/**
	 * request Review data
	 */
	private void requestSingleImageRiviewSend() {

		// Sends the trimmed text with the post id and the reply target; empty parent values send a
		// top-level comment.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(GalreLorSingleImageAppreciate.this, "mobile", ""));
		params.put("password", SPUtils.get(GalreLorSingleImageAppreciate.this, "password", ""));
		params.put("content", etSingleImageReviewDetailsContent.getText().toString().trim());
		params.put("tid", intentTid);
		params.put("parent_id", parentID);
		params.put("parent_uid", parentUid);

		L.d("request", "request-requestSingleImageRiviewSend" + paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorSingleImageAppreciate.this, "正在提交中…"))// 弹出加载框
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_ADD_COMMENT, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								super.callback(url, json, status);

								try {
									if (json.optString("status").equals("1")) {
										com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.optString("info"), 100,
												R.layout.galrelor_custom_toast_one);
										// Clearing the target here keeps the next comment from
										// being sent as a reply to the same one.
										parentID = "";
										parentUid = "";
										reRequestReView();
									} else {
										com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.optString("info"), 100,
												R.layout.galrelor_custom_toast_one);
									}

								} catch (Exception e) {
									L.e("Exception", "Exception-requestSingleImageRiviewSend" + e.toString());
								} finally {
									L.i("json", "json-requestSingleImageRiviewSend" + String.valueOf(json));
								}
							}

						});

	}

	/**
	 * 重新获取评论数据
	 */
	private void reRequestReView() {
		isRefresh = true;
		// requestReviewValue only appends, so the list is emptied first and the whole thread is
		// reloaded without duplicates.
		arraysReview.clear();
		requestReviewValue();
	}

	/**
	 * initView
	 */
	private void initView() {
		// Width comes from the stored "displayWidth" with ScreenUtils.displayWidth as fallback;
		// the round trip through String accepts whatever type was stored. Width by width gives a
		// square image area, and addTagView places tags against that width.
		int displayWidth = Integer.valueOf(String.valueOf(SPUtils.get(GalreLorSingleImageAppreciate.this,
				"displayWidth", Integer.valueOf(ScreenUtils.displayWidth))));

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(displayWidth, displayWidth);
		initList();
		/**
		 * 控 件
		 */
		btSingleSend = (Button) findViewById(R.id.bt_single_send);
		// The send button starts grey because the input starts empty; afterTextChanged switches it
		// to the sex colour once there is non-blank text.
		btSingleSend.setTextColor(getResources().getColor(R.color.gray));
		btSingleSend.setBackgroundResource(R.drawable.galrelor_bg_share_public_input_gray);

		etSingleImageReviewDetailsContent = (EditText) findViewById(R.id.et_single_image_review_details_content);
		etSingleImageReviewDetailsContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(etSingleImageReviewDetailsContent.getText().toString().trim())) {
					btSingleSend.setTextColor(getResources().getColor(R.color.gray));
					btSingleSend.setBackgroundResource(R.drawable.galrelor_bg_share_public_input_gray);
				} else {
					switchSetSex();
				}

			}
		});

		btSingleSend.setOnClickListener(new SingleImageRiviewSend());

		singleImageScrollView = (ScrollView) findViewById(R.id.single_image_scroll_view);
		// Posting defers the scroll until after layout, so the view opens at the top.
		singleImageScrollView.post(new Runnable() {
			@Override
			public void run() {
				singleImageScrollView.smoothScrollTo(0, 0);
			}
		});
		singleImageRelativeLayout = (RelativeLayout) findViewById(R.id.single_image_relative_layout);
		singleImageRelativeLayout.setLayoutParams(relativeParams);

		sdvSingleImageAppreciate = (SimpleDraweeView) findViewById(R.id.sdv_single_image_appreciate); // 图
		ivSingleImageAppreciateOperatingAnim = (ImageView) findViewById(R.id.iv_single_image_appreciate_operating_anim);
		sdvSingleImageAppreciate.setLayoutParams(relativeParams);

		sdvSingleImageHead = (SimpleDraweeView) findViewById(R.id.sdv_single_image_head); // 头
																							// 像
		sdvSingleImageHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 调转
				 */
				Intent intent = new Intent(GalreLorSingleImageAppreciate.this, GalreLorUsersAlbum.class);
				intent.putExtra("intentUserHID", fieldUserID);
				startActivity(intent);
			}
		});
		tvSingleImageName = (TextView) findViewById(R.id.tv_single_image_name);
		tvSingleImageSex = (ImageView) findViewById(R.id.tv_single_image_sex);// 性别
		tvSingleImageStar = (TextView) findViewById(R.id.tv_single_image_star); // 星级
		ivSingleAttention = (ImageView) findViewById(R.id.iv_single_attention); // 关注
		tvSingleImageRank = (TextView) findViewById(R.id.tv_single_image_rank); // 排名
		ivSingleAttention.setOnClickListener(new onClickListenerAttention());

		sdvSingleImageAppreciate.setLongClickable(true);// 注意该属性，不能删除
		// This listener consumes every touch on the image and also drives gestureDetector.
		sdvSingleImageAppreciate.setOnTouchListener(new GalrelorOnTouchListener(GalreLorSingleImageAppreciate.this));

		/**
		 * 投票的layout
		 */
		RelativeLayout.LayoutParams voteParams = new RelativeLayout.LayoutParams(ScreenUtils.displayWidth,
				ScreenUtils.displayWidth);
		// The vote panel is a ScreenUtils.displayWidth square over the image; tapping its
		// background reaches onClick, which hides it.
		linearSingleImageVote = (LinearLayout) findView(R.id.linear_single_image_vote);
		linearSingleImageVote.setOnClickListener(this);
		linearSingleImageVote.setLayoutParams(voteParams);

		tvSingleImageFlowersVote = (TextView) findViewById(R.id.tv_single_image_flowers_vote); // 鲜花
																								// 操作
		tvSingleImageHeartsVote = (TextView) findViewById(R.id.tv_single_image_hearts_vote); // 红心
																								// 操作
		tvSingleImageEggsVote = (TextView) findViewById(R.id.tv_single_image_eggs_vote); // 鸡蛋
																							// 操作
		tvSingleImageFlowersVote.setOnClickListener(this);
		tvSingleImageHeartsVote.setOnClickListener(this);
		tvSingleImageEggsVote.setOnClickListener(this);

		tvSingleImageContent = (TextView) findViewById(R.id.tv_single_image_content);
		tv_single_image_content1 = (TextView) findViewById(R.id.tv_single_image_content1);

		ivSingleFlowers = (ImageView) findViewById(R.id.iv_single_flowers); // 投
																			// 票
																			// 鲜
																			// 花
		ivSingleHearts = (ImageView) findViewById(R.id.iv_single_hearts); // 红
																			// 心
		ivSinglEggs = (ImageView) findViewById(R.id.iv_single_eggs); // 鸡蛋
		tvSingleFlowersCount = (TextView) findViewById(R.id.tv_single_flowers_count); // 投
																						// 票
																						// 鲜
																						// 花
																						// 数
		tvSingleHeartsCount = (TextView) findViewById(R.id.tv_single_hearts_count); // 红
																					// 心
																					// 数
																					// 值
		tvSingleEggsCount = (TextView) findViewById(R.id.tv_single_eggs_count); // 鸡
																				// 蛋
																				// 数
																				// 值
		tvSingleImageReviewCount = (TextView) findViewById(R.id.tv_single_image_review_count); // 评
																								// 论数
		tvSingleFlowersAddCount = (TextView) findViewById(R.id.tv_single_flowers_add_count); // 鲜
																								// 花
																								// 增
																								// 加
																								// 数
																								// 值
		tvSingleHeartsAddCount = (TextView) findViewById(R.id.tv_single_hearts_add_count); // 红
																							// 心
																							// +
																							// 数
		tvSingleEggsAddCount = (TextView) findViewById(R.id.tv_single_eggs_add_count); // 鸡
																						// 蛋
																						// +
																						// 数
		tvShareCount = (TextView) findViewById(R.id.tv_share_count);
		tvShareCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// isdelete is true only when the stored login id is non-empty and equals the
				// author id; the share screen starts with request code 320.
				String userID = String.valueOf(SPUtils.get(GalreLorSingleImageAppreciate.this, "user_id", ""));
				// 跳转
				Intent intent = new Intent(GalreLorSingleImageAppreciate.this, GalreLorShare.class);
				intent.putExtra("intentTid", intentTid);
				if (!userID.equals("") && userID.equals(fieldUserID)) {
					intent.putExtra("isdelete", true);
				} else {
					intent.putExtra("isdelete", false);
				}
				startActivityForResult(intent, 320);
			}
		});

		initHlive();
	}

	/**
	 * 根据性别给评论按钮设置背景
	 */
	private void switchSetSex() {
		// The stored sex is parsed as an int; 1 and 2 pick the man or woman style, and any other
		// value leaves the button as it is.
		switch (Integer.valueOf(String.valueOf(SPUtils.get(GalreLorSingleImageAppreciate.this, "sex", "1")))) {
		case 1:
			btSingleSend.setBackgroundResource(R.drawable.galrelor_selector_shape_single_send_man);
			btSingleSend.setTextColor(getResources().getColor(R.color.galrelor_app_text_man_color));
			break;
		case 2:
			btSingleSend.setBackgroundResource(R.drawable.galrelor_selector_shape_single_send_woman);
			btSingleSend.setTextColor(getResources().getColor(R.color.galrelor_app_text_woman_color));
			break;
		}

	}

	/**
	 * set listView
	 */
	private void initList() {
		// The adapter reports avatar taps and item events back to this activity through the two
		// listener interfaces.
		singleListView = (AppearanceListView) findViewById(R.id.single_list_view);
		adapterReview = new GalreLorSingleImageReviewDetailsAdapter(GalreLorSingleImageAppreciate.this, arraysReview);
		singleListView.setAdapter(adapterReview);
		adapterReview.setReViewOnItem(this);
		adapterReview.setItemListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		isOnStop = true;
	}

	/**
	 * request 关 注
	 */
	private void requestAttention() {
		// Follows the author; on success the badge is not computed here but re-queried through
		// requestcheckGZ, so it changes when that second reply arrives.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(GalreLorSingleImageAppreciate.this, "mobile", ""));
		params.put("password", SPUtils.get(GalreLorSingleImageAppreciate.this, "password", ""));
		params.put("hid", fieldUserID);
		L.i("request", "request-requestAttention=" + paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorSingleImageAppreciate.this, "正在提交中…"))// 弹出加载框
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_FRIEND_ADD_ATTENTION, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								super.callback(url, json, status);
								try {
									// getString throws when a key is missing; the catch only logs
									// it, so no toast is shown in that case.
									if (json.getString("status").equals("1")) {
										com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.getString("info"), 100,
												R.layout.galrelor_custom_toast_one);
										requestcheckGZ();
									} else {
										com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.getString("info"), 100,
												R.layout.galrelor_custom_toast_one);
									}
								} catch (Exception e) {
									L.i("Exception", "Exception-requestAttention=" + e.toString());
								} finally {
									L.i("json", "json-requestAttention=" + String.valueOf(json));
								}
							}
						});
	}

	/** request 取 关 */
	private void requestDelAttention() {
		// Unfollows the author; like requestAttention it refreshes the badge through
		// requestcheckGZ after a success.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(GalreLorSingleImageAppreciate.this, "mobile", ""));
		params.put("password", SPUtils.get(GalreLorSingleImageAppreciate.this, "password", ""));
		params.put("hid", fieldUserID);
		L.i("request", "request-requestAttention=" + paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorSingleImageAppreciate.this, "正在提交中…"))// 弹出加载框
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_FRIEND_DEL_ATTENTION, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								super.callback(url, json, status);
								try {
									if (json.getString("status").equals("1")) {
										com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.getString("info"), 100,
												R.layout.galrelor_custom_toast_one);
										requestcheckGZ();
									} else {
										com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.getString("info"), 100,
												R.layout.galrelor_custom_toast_one);
									}
								} catch (Exception e) {
									L.i("Exception", "Exception-requestAttention=" + e.toString());
								} finally {
									L.i("json", "json-requestAttention=" + String.valueOf(json));
								}
							}
						});
	}

	/**
	 * 初 始 化 投 票 动 画
	 */
	private void initVoteAnim() {
		// welcomeAnimation must be loaded before initPicture attaches its listener.
		initSelectorAnim();
		initPicture();

	}

	/**
	 * 接触器 - 接触画 面
	 */
	private void initSelectorAnim() {
		welcomeAnimation = AnimationUtils.loadAnimation(context, R.anim.galrelor_anim_on_touch_listener);
		// The 2000 ms duration replaces the one in the animation resource.
		welcomeAnimation.setDuration(2000);

	}

	public void initPicture() {
		welcomeAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Hides the overlay and re-enables the image that onClick disabled, so the image
			// ignores taps for the two seconds of the animation.
			@Override
			public void onAnimationEnd(Animation animation) {
				// 放到启动动画之后
				ivSingleImageAppreciateOperatingAnim.setVisibility(View.GONE);
				sdvSingleImageAppreciate.setClickable(true);
				sdvSingleImageAppreciate.setEnabled(true);
			}
		});

	}

	/**
	 * set 投 票
	 * 
	 * @param isVote
	 *            投 过 票
	 */
	private void setDrabaleVote(int key, boolean isVote) {
		// Key 0 shows the author's sex icons (fieldSex "1" man, anything else woman) and key 1 the
		// default icons; other keys leave them. With isVote, typeVote picks one counter: "+4"
		// loses its "+", becomes 4, then 5, and is written back as "+5".
		switch (key) {
		case 0:
			if (fieldSex.equals("1")) {
				ivSingleFlowers.setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_man);
				ivSingleHearts.setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_man);
				ivSinglEggs.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_man);
			} else {
				ivSingleFlowers.setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_woman);
				ivSingleHearts.setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_woman);
				ivSinglEggs.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_woman);
			}

			break;
		case 1:
			ivSingleFlowers.setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_moren);
			ivSingleHearts.setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_moren);
			ivSinglEggs.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_moren);
			break;

		}

		if (isVote) {
			switch (Integer.valueOf(typeVote)) {
			case 1:
				int flowersCount = Integer.valueOf(tvSingleFlowersAddCount.getText().toString().trim()
						.replace("+", ""));
				flowersCount += 1;
				aq.id(tvSingleFlowersAddCount).text("+" + flowersCount);

				break;
			case 2:
				int heartsCount = Integer.valueOf(tvSingleHeartsAddCount.getText().toString().trim()
						.replace("+", ""));
				heartsCount += 1;
				aq.id(tvSingleHeartsAddCount).text("+" + heartsCount);

				break;
			case 3:
				int eggsCount = Integer.valueOf(tvSingleEggsAddCount.getText().toString().trim().replace("+", ""));
				eggsCount += 1;
				aq.id(tvSingleEggsAddCount).text("+" + eggsCount);

				break;
			}
		}
	}

	/**
	 * init value
	 */
	private void initValue() {
		// Without a network only a toast is shown and nothing is loaded.
		if (NetUtils.checkNetworkInfo(GalreLorSingleImageAppreciate.this)) {
			requestSingleImageAppreciate();
		} else {
			com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		}

	}

	/**
	 * request single Image image Appreciate data
	 */
	private void requestSingleImageAppreciate() {
		// Loads the post; the callback fills the fields and lists, and its finally block drives
		// all later drawing and the comment load.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tid", intentTid);
		params.put("mobile", SPUtils.get(GalreLorSingleImageAppreciate.this, "mobile", "0"));
		params.put("password", SPUtils.get(GalreLorSingleImageAppreciate.this, "password", "0"));
		L.i("request", paramsForLog(params));

		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorSingleImageAppreciate.this, "正在读取中…"))// showDialog
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								super.callback(url, json, status);

								try {

									// A null response shows a toast and closes the screen.
									if (json != null) {
										if (json.getString("status").equals("1")) {

											JSONObject jsonObj = json.getJSONObject("info");

											fieldTid = jsonObj.optString("tid");
											fieldUserID = jsonObj.optString("user_id");
											fieldImg = jsonObj.optString("img");
											fieldFlowers = jsonObj.optString("flowers");
											fieldHeart = jsonObj.optString("heart");
											fieldEgg = jsonObj.optString("egg");
											fieldContent = jsonObj.optString("content");
											fieldSex = jsonObj.optString("sex");
											fielduserName = jsonObj.optString("user_name");
											fielduserAvatar = jsonObj.optString("user_avatar");
											fieldDistance = jsonObj.optString("distance");
											TagInfo infoPosition = new TagInfo();
											fieldPosition = jsonObj.optString("position");
											fieldPositionX = jsonObj.optString("position_x");
											fieldPositionY = jsonObj.optString("position_y");
											fieldPositionColor = jsonObj.optString("position_color");
											// The position tag text is the place name, a space,
											// then the distance.
											infoPosition.bname = fieldPosition + " " + fieldDistance;
											infoPosition.pic_x = Double.valueOf(fieldPositionX);
											infoPosition.pic_y = Double.valueOf(fieldPositionY);
											// Tag colours come as decimal integer strings and the
											// coordinates as decimal numbers; a value that does
											// not parse throws into the catch below.
											infoPosition.text_color = Integer.valueOf(fieldPositionColor);
											infoPosition.text_drawable = R.drawable.galrelor_picture_add_tag_location;

											TagInfo infoTitle = new TagInfo();
											fieldTitle = jsonObj.optString("title");

											fieldTitleX = jsonObj.optString("title_x");
											fieldTitleY = jsonObj.optString("title_y");
											fieldTitleColor = jsonObj.optString("title_color");
											infoTitle.bname = fieldTitle;
											infoTitle.pic_x = Double.valueOf(fieldTitleX);
											infoTitle.pic_y = Double.valueOf(fieldTitleY);
											infoTitle.text_color = Integer.valueOf(fieldTitleColor);

											infoTitle.text_drawable = R.drawable.galrelor_picture_add_tag_theme;

											TagInfo infoTime = new TagInfo();
											fieldTime = jsonObj.optString("time");
											fieldTimeX = jsonObj.optString("time_x");
											fieldTimeY = jsonObj.optString("time_y");
											fieldTimeColor = jsonObj.optString("time_color");
											infoTime.bname = fieldTime;
											infoTime.pic_x = Double.valueOf(fieldTimeX);
											infoTime.pic_y = Double.valueOf(fieldTimeY);
											infoTime.text_color = Integer.valueOf(fieldTimeColor);
											infoTime.text_drawable = R.drawable.galrelor_picture_add_tag_time;

											// Tags are drawn in this order: time, title, position.
											tagInfoList.add(infoTime);
											tagInfoList.add(infoTitle);
											tagInfoList.add(infoPosition);

											fieldGzStatus = jsonObj.optString("gz_status");

											JSONArray jsonFlowersUser = jsonObj.optJSONArray("flowers_user");
											JSONArray jsonHeartUser = jsonObj.optJSONArray("heart_user");
											JSONArray jsonEggUser = jsonObj.optJSONArray("egg_user");

											int sizeFlowersUser = jsonFlowersUser.length();
											int sizeHeartUser = jsonHeartUser.length();
											int sizeEggUser = jsonEggUser.length();

											int i = 0;
											if (sizeFlowersUser > 0) {
												for (i = 0; i < sizeFlowersUser; i++) {
													// A new map per voter, separate from the request map
													// of the same name in the enclosing method.
													HashMap<String, String> params = new HashMap<String, String>();
													params.put("user_id", jsonFlowersUser.optJSONObject(i).optString(
															"user_id"));
													params.put("user_name",
															jsonFlowersUser.optJSONObject(i).optString("user_name"));
													params.put("avatar",
															jsonFlowersUser.optJSONObject(i).optString("avatar"));
													arraysFlowerUser.add(params);
												}
											}

											if (sizeHeartUser > 0) {
												for (i = 0; i < sizeHeartUser; i++) {
													HashMap<String, String> params = new HashMap<String, String>();
													params.put("user_id", jsonHeartUser.optJSONObject(i).optString(
															"user_id"));
													params.put("user_name",
															jsonHeartUser.optJSONObject(i).optString("user_name"));
													params.put("avatar",
															jsonHeartUser.optJSONObject(i).optString("avatar"));
													arraysHeartUser.add(params);
												}
											}

											if (sizeEggUser > 0) {
												for (i = 0; i < sizeEggUser; i++) {
													HashMap<String, String> params = new HashMap<String, String>();
													params.put("user_id", jsonEggUser.optJSONObject(i).optString(
															"user_id"));
													params.put("user_name",
															jsonEggUser.optJSONObject(i).optString("user_name"));
													params.put("avatar",
															jsonEggUser.optJSONObject(i).optString("avatar"));
													arraysEggUser.add(params);
												}
											}

											fieldMyFlowersNum = jsonObj.optString("my_flowers_num");
											fieldMyHeartNumm = jsonObj.optString("my_heart_num");
											fieldMyEggNum = jsonObj.optString("my_egg_num");

											fieldMyFlowers = jsonObj.optString("my_flowers");
											fieldMyHeart = jsonObj.optString("my_heart");
											fieldMyEggs = jsonObj.optString("my_egg");

											fieldCommentNum = jsonObj.optString("comment_num");

											fieldRank = jsonObj.optString("rank");
											fieldStar = jsonObj.optString("star");
											// 投 票 状 态
											fieldIsPoll = jsonObj.optString("ispoll");
											setDrabaleVote(Integer.parseInt(fieldIsPoll), false);

										} else {
											com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "网络连接失败", 100,
													R.layout.galrelor_custom_toast_one);
										}

									} else {

										com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "图片不存在", 100,
												R.layout.galrelor_custom_toast_one);
										finish();
									}

								} catch (Exception e) {
									e.printStackTrace();
									L.i("Exception", e.toString());
								} finally {

									L.i("json", String.valueOf(json));
									// Nothing more is drawn unless the status was "1"; the null
									// case has already closed the screen.
									if (json == null || !json.optString("status").equals("1")) {
										return;// 图片不存在已 finish，或读取失败
									}
									setViewValue();
									String loginUserId = String.valueOf(SPUtils.get(GalreLorSingleImageAppreciate.this,
											"user_id", "0"));
									// The badge is only set when both ids are non-empty and
									// differ, so the user's own post gets no follow state.
									if (!fieldUserID.equals("") && !loginUserId.equals("")) {
										if (!fieldUserID.equals(loginUserId)) {
											setAttention(Integer.valueOf(fieldGzStatus));
										}
									}
									addTagView();// 加标签
									adapterFlowers.notifyDataSetChanged();
									adapterHearts.notifyDataSetChanged();
									adapterEggs.notifyDataSetChanged();
									// Comments are requested only after the post loads with status
									// "1".
									requestReviewValue();
								}

							}

						});

	}

	/**
	 * 评 论 值
	 */
	private void requestReviewValue() {

		// Appends each comment to arraysReview; no progress dialog is shown.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", intentTid);
		L.i("request", "request-requestReviewValue=" + params.toString());
		aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_COMMENT_LIST, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					if (json.optString("status").equals("1")) {// "status":1,

						JSONArray jsonArray = json.optJSONArray("info");
						int size = jsonArray.length();
						if (size > 0) {
							for (int i = 0; i < size; i++) {

								HashMap<String, Object> params = new HashMap<String, Object>();

								JSONObject jsonObj = jsonArray.optJSONObject(i);

								params.put("cid", jsonObj.optString("cid"));
								params.put("sex", jsonObj.optString("sex"));
								params.put("user_id", jsonObj.optString("user_id"));
								params.put("content", jsonObj.optString("content"));
								params.put("time", jsonObj.optString("time"));
								params.put("avatar", jsonObj.optString("avatar"));
								params.put("username", jsonObj.optString("username"));
								// Replies stay as a raw JSONArray; the avatar callbacks index into
								// it by positionTwo.
								params.put("more", jsonObj.optJSONArray("more"));
								arraysReview.add(params);
							}

						}

					}
				} catch (Exception e) {
					L.i("Exception", "Exception-requestReviewValue=" + e.toString());
				} finally {
					L.i("json", "json-requestReviewValue=" + String.valueOf(json));
					// The adapter is notified even when the request failed, so the list shows
					// whatever arraysReview holds.
					adapterReview.notifyDataSetChanged();
					if (isRefresh) {
						// After a send, the list scrolls to its last item and the input and hint
						// reset; the outer scroll is posted so it runs after the list has grown.
						singleListView.smoothScrollToPosition(adapterReview.getCount() - 1);
						isRefresh = false;
						etSingleImageReviewDetailsContent.setText("");
						etSingleImageReviewDetailsContent.setHint("添加评论");
						handler.post(new Runnable() {

							@Override
							public void run() {
								singleImageScrollView.fullScroll(ScrollView.FOCUS_DOWN);// 滚动到底部
							}
						});
					}
				}

			}

		});

	}

	/**
	 * 投票时刷新投票数据
	 */
	private void refreshVote() {
		// Reloads only the voter lists and the per-user fields after a vote; the finally block
		// redraws the three voter lists.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tid", intentTid);
		params.put("mobile", SPUtils.get(GalreLorSingleImageAppreciate.this, "mobile", "0"));
		params.put("password", SPUtils.get(GalreLorSingleImageAppreciate.this, "password", "0"));
		L.i("request", paramsForLog(params));

		aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG_INFO, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);

				try {

					if (json != null) {
						if (json.getString("status").equals("1")) {
							JSONObject jsonObj = json.getJSONObject("info");
							JSONArray jsonFlowersUser = jsonObj.optJSONArray("flowers_user");
							JSONArray jsonHeartUser = jsonObj.optJSONArray("heart_user");
							JSONArray jsonEggUser = jsonObj.optJSONArray("egg_user");
							int sizeFlowersUser = jsonFlowersUser.length();
							int sizeHeartUser = jsonHeartUser.length();
							int sizeEggUser = jsonEggUser.length();
							int i = 0;
							// Entries are appended, which relies on requestVote having cleared the
							// lists first.
							if (sizeFlowersUser > 0) {
								for (i = 0; i < sizeFlowersUser; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("user_id", jsonFlowersUser.optJSONObject(i).optString("user_id"));
									params.put("user_name", jsonFlowersUser.optJSONObject(i).optString("user_name"));
									params.put("avatar", jsonFlowersUser.optJSONObject(i).optString("avatar"));
									arraysFlowerUser.add(params);
								}
							}
							if (sizeHeartUser > 0) {
								for (i = 0; i < sizeHeartUser; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("user_id", jsonHeartUser.optJSONObject(i).optString("user_id"));
									params.put("user_name", jsonHeartUser.optJSONObject(i).optString("user_name"));
									params.put("avatar", jsonHeartUser.optJSONObject(i).optString("avatar"));
									arraysHeartUser.add(params);
								}
							}
							if (sizeEggUser > 0) {
								for (i = 0; i < sizeEggUser; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("user_id", jsonEggUser.optJSONObject(i).optString("user_id"));
									params.put("user_name", jsonEggUser.optJSONObject(i).optString("user_name"));
									params.put("avatar", jsonEggUser.optJSONObject(i).optString("avatar"));
									arraysEggUser.add(params);
								}
							}

							fieldMyFlowersNum = jsonObj.optString("my_flowers_num");
							fieldMyHeartNumm = jsonObj.optString("my_heart_num");
							fieldMyEggNum = jsonObj.optString("my_egg_num");

							fieldMyFlowers = jsonObj.optString("my_flowers");
							fieldMyHeart = jsonObj.optString("my_heart");
							fieldMyEggs = jsonObj.optString("my_egg");

							fieldCommentNum = jsonObj.optString("comment_num");

						} else {
							com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "网络连接失败", 100,
									R.layout.galrelor_custom_toast_one);
						}

					} else {

						com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "图片不存在", 100,
								R.layout.galrelor_custom_toast_one);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					L.i("Exception", e.toString());
				} finally {

					L.i("json", String.valueOf(json));
					adapterFlowers.notifyDataSetChanged();
					adapterHearts.notifyDataSetChanged();
					adapterEggs.notifyDataSetChanged();

				}

			}

		});

	}

	/**
	 * 请求检查关注
	 */
	private void requestcheckGZ() {
		// The response's info field carries the new follow code, which is stored and passed to
		// setAttention.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tid", intentTid);
		params.put("mobile", SPUtils.get(GalreLorSingleImageAppreciate.this, "mobile", "0"));
		params.put("password", SPUtils.get(GalreLorSingleImageAppreciate.this, "password", "0"));

		L.d("post", paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorSingleImageAppreciate.this, "正在登陆中…"))// 弹出加载框
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_CHECK_GZ, params, JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);

						try {

							if (json.optString("status").equals("1")) {

								fieldGzStatus = json.optString("info");
								setAttention(Integer.valueOf(fieldGzStatus));// 设置关注状态
							}

						} catch (Exception e) {
							e.printStackTrace();
							L.e("Exception", e.toString());
						} finally {
							L.i("json", String.valueOf(json));

						}

					}

				});

	}

	/**
	 * set Attention status;
	 * 
	 * @param gz
	 *            关注状态
	 */
	private void setAttention(int gz) {
		// 1 follow, 2 already following, 3 follows you, 4 mutual; any other code leaves the badge
		// as it is.
		switch (gz) {
		case 1:
			ivSingleAttention.setBackgroundResource(R.drawable.galrelor_icon_follow);
			break;
		case 2:
			ivSingleAttention.setBackgroundResource(R.drawable.galrelor_icon_has_been_concerned);
			break;
		case 3:
			ivSingleAttention.setBackgroundResource(R.drawable.galrelor_icon_follow_me_on);
			break;
		case 4:
			ivSingleAttention.setBackgroundResource(R.drawable.galrelor_icon_mutual_concern);
			break;
		}
	}

	private void setViewValue() {

		ProgressiveJpegConfig pjpegConfig = new ProgressiveJpegConfig() {
			@Override
			public int getNextScanNumberToDecode(int scanNumber) {
				return scanNumber + 2;
			}

			@Override
			public QualityInfo getQualityInfo(int scanNumber) {
				boolean isGoodEnough = (scanNumber >= 5);
				return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
			}
		};

		Uri uri = Uri.parse(fieldImg);
		// Passing the old controller lets Fresco reuse it; tap-to-retry reloads a failed image on
		// touch.
		DraweeController imageController = Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true)
				.setOldController(sdvSingleImageAppreciate.getController()).build();
		sdvSingleImageAppreciate.setController(imageController);

		DraweeController avatarController = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(fielduserAvatar))
				.setTapToRetryEnabled(true).setOldController(sdvSingleImageHead.getController()).build();
		sdvSingleImageHead.setController(avatarController);

		aq.id(tvSingleImageName).text(fielduserName);
		aq.id(tvSingleImageContent).text(fieldContent);
		// The caption toggle is coloured by the viewer's stored sex, not by the author's.
		if (SPUtils.get(context, "sex", "1").equals("1")) {
			tv_single_image_content1.setTextColor(Color.parseColor("#306eeb"));
		} else {
			tv_single_image_content1.setTextColor(Color.parseColor("#f98193"));
		}
		// Captions over three lines are cut to three and the toggle shows "全文"; shorter captions
		// hide the toggle.
		if (tvSingleImageContent.getLineCount() > 3) {
			tvSingleImageContent.setLines(3);
			tv_single_image_content1.setVisibility(View.VISIBLE);
			tv_single_image_content1.setText("全文");
		} else {
			tv_single_image_content1.setVisibility(View.GONE);
			tv_single_image_content1.setText("收起");
		}
		aq.id(tv_single_image_content1).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle's own label holds the state: "全文" expands to the full line count and
				// relabels to "收起", and any other label collapses back to three lines.
				if (tv_single_image_content1.getText().toString().trim().equals("全文")) {
					tvSingleImageContent.setLines(tvSingleImageContent.getLineCount());
					tvSingleImageContent.setText(fieldContent);
					tv_single_image_content1.setText("收起");
				} else {
					tv_single_image_content1.setText("全文");
					tvSingleImageContent.setLines(3);
				}
			}
		});
		aq.id(tvSingleImageReviewCount).text(fieldCommentNum);

		// Rank appears only when the server sent one; otherwise the view keeps its layout
		// visibility.
		if (!fieldRank.equals("")) {
			tvSingleImageRank.setVisibility(View.VISIBLE);
			aq.id(tvSingleImageRank).text(fieldRank);
		}
		// The author's sex, 1 or 2, picks the rank and star colours and the sex icon; other values
		// leave them.
		switch (Integer.valueOf(fieldSex)) {
		case 1:
			tvSingleImageRank.setTextColor(getResources().getColor(R.color.galrelor_app_text_man_color));
			tvSingleImageStar.setTextColor(getResources().getColor(R.color.galrelor_app_text_man_color));
			tvSingleImageSex.setBackgroundResource(R.drawable.galrelor_icon_man);
			break;
		case 2:
			tvSingleImageRank.setTextColor(getResources().getColor(R.color.galrelor_app_text_woman_color));
			tvSingleImageStar.setTextColor(getResources().getColor(R.color.galrelor_app_text_woman_color));
			tvSingleImageSex.setBackgroundResource(R.drawable.galrelor_icon_woman);
			break;
		}
		if (!fieldStar.equals("")) {
			tvSingleImageStar.setVisibility(View.VISIBLE);
			// A star value of 1 to 5 shows that many ☆; any other number leaves the text
			// unchanged.
			switch (Integer.valueOf(fieldStar)) {
			case 1:
				tvSingleImageStar.setText("☆");
				break;
			case 2:
				tvSingleImageStar.setText("☆☆");
				break;
			case 3:
				tvSingleImageStar.setText("☆☆☆");
				break;
			case 4:
				tvSingleImageStar.setText("☆☆☆☆");
				break;
			case 5:
				tvSingleImageStar.setText("☆☆☆☆☆");
				break;
			}
		}
		aq.id(tvSingleFlowersCount).text(fieldFlowers);
		aq.id(tvSingleHeartsCount).text(fieldHeart);
		aq.id(tvSingleEggsCount).text(fieldEgg);
		// The "+" prefix is the format that setDrabaleVote strips and parses when it increments a
		// counter.
		aq.id(tvSingleFlowersAddCount).text("+" + fieldMyFlowersNum);
		aq.id(tvSingleHeartsAddCount).text("+" + fieldMyHeartNumm);
		aq.id(tvSingleEggsAddCount).text("+" + fieldMyEggNum);

		aq.id(tvSingleImageFlowersVote).text("鲜花" + fieldMyFlowers);
		aq.id(tvSingleImageHeartsVote).text("心" + fieldMyHeart);
		aq.id(tvSingleImageEggsVote).text("鸡蛋" + fieldMyEggs);

	}

	private void initHlive() {

	}

	@Override
	public void galreLorNext(View v) {

		startActivity(GalreLorClubhouseJoin.class);
	}

	/**
	 * "0" allows a vote; onClick sets "1" before the request is sent, so any later tap gets the
	 * 24-hour toast whatever the server answers.
	 */
	private String fieldIsPoll = "0";

	@Override
	public void onClick(View v) {
		// Tapping the panel background only hides it. Each vote button sets typeVote, marks the
		// vote, picks the overlay drawable, hides the panel, plays the overlay animation with the
		// image disabled until it ends, then sends the vote.
		switch (v.getId()) {
		case R.id.linear_single_image_vote:
			linearSingleImageVote.setVisibility(View.GONE);
			break;
		case R.id.tv_single_image_flowers_vote:
			if (fieldIsPoll.equals("0")) {
				typeVote = "1";
				fieldIsPoll = "1";
				ivSingleImageAppreciateOperatingAnim.setBackgroundResource(R.drawable.galrelor_icon_woman_single_i_a_flowers);
				linearSingleImageVote.setVisibility(View.GONE);
				ivSingleImageAppreciateOperatingAnim.setVisibility(View.VISIBLE);
				// 为实现接触放大结束恢复原大动画设置开始
				ivSingleImageAppreciateOperatingAnim.startAnimation(welcomeAnimation);
				sdvSingleImageAppreciate.setClickable(false);
				sdvSingleImageAppreciate.setEnabled(false);
				// 为实现接触放大结束恢复原大动画设置结束
				requestVote();

			} else {
				linearSingleImageVote.setVisibility(View.GONE);
				com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "24小时后可对此图重复投票!", 300, R.layout.galrelor_custom_toast_one);
			}
			break;
		case R.id.tv_single_image_hearts_vote:
			if (fieldIsPoll.equals("0")) {
				typeVote = "2";
				fieldIsPoll = "1";
				ivSingleImageAppreciateOperatingAnim.setBackgroundResource(R.drawable.galrelor_icon_woman_single_i_a_love);
				linearSingleImageVote.setVisibility(View.GONE);
				ivSingleImageAppreciateOperatingAnim.setVisibility(View.VISIBLE);
				// 为实现接触放大结束恢复原大动画设置开始
				ivSingleImageAppreciateOperatingAnim.startAnimation(welcomeAnimation);
				sdvSingleImageAppreciate.setClickable(false);
				sdvSingleImageAppreciate.setEnabled(false);
				// 为实现接触放大结束恢复原大动画设置结束
				requestVote();

			} else {
				linearSingleImageVote.setVisibility(View.GONE);
				com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "24小时后可对此图重复投票!", 300, R.layout.galrelor_custom_toast_one);
			}
			break;
		case R.id.tv_single_image_eggs_vote:
			if (fieldIsPoll.equals("0")) {
				typeVote = "3";
				fieldIsPoll = "1";
				ivSingleImageAppreciateOperatingAnim.setBackgroundResource(R.drawable.galrelor_icon_woman_single_i_a_eggs);
				linearSingleImageVote.setVisibility(View.GONE);
				ivSingleImageAppreciateOperatingAnim.setVisibility(View.VISIBLE);
				// 为实现接触放大结束恢复原大动画设置开始
				ivSingleImageAppreciateOperatingAnim.startAnimation(welcomeAnimation);
				sdvSingleImageAppreciate.setClickable(false);
				sdvSingleImageAppreciate.setEnabled(false);
				// 为实现接触放大结束恢复原大动画设置结束
				requestVote();
			} else {
				linearSingleImageVote.setVisibility(View.GONE);
				com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "24小时后可对此图重复投票!", 300, R.layout.galrelor_custom_toast_one);
			}
			break;
		}
	}

	/**
	 * add tag
	 */
	private void addTagView() {
		// Width is read from the stored "displayWidth", default 360, and cast to Integer, so the
		// stored value must be an Integer.
		int displayWidth = (Integer) SPUtils.get(GalreLorSingleImageAppreciate.this, "displayWidth", 360);
		Log.i("displayWidth", "displayWidth=" + displayWidth + "--" + ScreenUtils.scale);
		for (TagInfo info : tagInfoList) {
			TagView tagView = null;
			// Dividing by ScreenUtils.scale and multiplying back gives about displayWidth, so
			// pic_x is the fraction times the width: 0.5 at 720 gives 360.
			double pic_x = info.pic_x * (displayWidth / ScreenUtils.scale) * ScreenUtils.scale;
			double pic_y = info.pic_y * (displayWidth / ScreenUtils.scale) * ScreenUtils.scale;
			switch (info.direct) {
			case Left:
				tagView = new TagViewLeft(GalreLorSingleImageAppreciate.this, null, info.text_color, info.text_drawable);
				// Left tags start 5 scaled pixels before the point: with scale 2, 360 becomes a
				// left margin of 350.
				info.leftMargin = (int) (pic_x - 5 * ScreenUtils.scale);
				info.topMargin = (int) (pic_y - 5 * ScreenUtils.scale);
				info.rightMargin = 0;
				info.bottomMargin = 0;
				break;
			case Right:
				tagView = new TagViewRight(GalreLorSingleImageAppreciate.this, null, info.text_color, info.text_drawable);
				info.leftMargin = 0;
				info.topMargin = (int) (pic_y - 5 * ScreenUtils.scale);
				// Right tags are pinned from the right edge: 720 minus 360 minus 10 gives a right
				// margin of 350 with scale 2.
				info.rightMargin = (int) (displayWidth / ScreenUtils.scale * ScreenUtils.scale) - (int) pic_x
						- (int) (5 * ScreenUtils.scale);
				info.bottomMargin = 0;
				break;
			default:
				break;
			}
			tagView.setData(info);
			tagView.setTagViewListener(this);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			p.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
			// Tags go into the same square layout as the image, so the margins are measured from
			// its edges.
			singleImageRelativeLayout.addView(tagView, p);

			tagViews.add(tagView);

		}
	}

	boolean left = true;

	private void showOrHideTagView() {
		// Each tag flips its own isShow flag, so tags that are out of step stay out of step.
		for (TagView tagView : tagViews) {

			if (tagView.isShow) {
				tagView.isShow = false;
				tagView.setVisibility(View.GONE);
			} else {
				tagView.isShow = true;
				tagView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideTagView() {
		// Hides every tag and resets each flag, which puts them back in step.
		for (TagView tagView : tagViews) {
			tagView.isShow = false;
			tagView.setVisibility(View.GONE);
		}
	}

	private boolean isShowTag() {
		// Only the first tag is checked; with no tags the result is false.
		boolean isShow = false;
		// 只看第一个标签的显示状态
		Iterator<TagView> iterator = tagViews.iterator();
		if (iterator.hasNext()) {
			TagView tagView = iterator.next();
			Log.i("SSSSS", tagView.isShow + "-");
			if (tagView.isShow) {
				isShow = true;
			}
		}

		return isShow;
	}

	@Override
	public void onTagViewClicked(View view, TagInfo info) {

	}

	/**
	 * 请求投票
	 */
	private void requestVote() {

		// Sends the loaded post id and the chosen type. On success the counter is raised locally
		// with setDrabaleVote(1, true) and the voter lists reload; on a non-"1" status the sex
		// icons come back through setDrabaleVote(0, false).
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(GalreLorSingleImageAppreciate.this, "mobile", ""));
		params.put("password", SPUtils.get(GalreLorSingleImageAppreciate.this, "password", ""));
		params.put("tid", fieldTid);
		params.put("type", typeVote);

		L.d("json", "Exception-requestVote=" + paramsForLog(params));

		if (NetUtils.checkNetworkInfo(GalreLorSingleImageAppreciate.this)) {

			aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_ADD_POLL, params, JSONObject.class, new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					super.callback(url, json, status);

					try {

						if (json.getString("status").equals("1")) {
							com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.optString("info"), 100,
									R.layout.galrelor_custom_toast_one);

							// Cleared before refreshVote because that callback only appends.
							arraysFlowerUser.clear();
							arraysHeartUser.clear();
							arraysEggUser.clear();
							refreshVote();

							setDrabaleVote(1, true);

						} else { // status:0等，以及result的状态。

							com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, json.optString("info"), 100,
									R.layout.galrelor_custom_toast_one);

							setDrabaleVote(0, false);
						}

					} catch (Exception e) {
						L.e("Exception", "Exception-requestVote=" + e.toString());
					} finally {
						L.i("json", "Exception-requestVote=" + String.valueOf(json));
					}

				}
			});

		} else {
			com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		}
	}

	/**
	 * 评论的点击用户头像回调方法
	 * 
	 * @param positionOne
	 *            评论的某一条
	 * @param positionTwo
	 *            更多里的某一条
	 * @param isMore
	 *            是否点击的更多
	 */
	@Override
	public void userAvatarOne(int positionOne, int positionTwo, boolean isMore) {
		// positionOne indexes arraysReview. A tap on the user's own comment shows a toast;
		// otherwise the hint names the person and the reply target becomes that comment's cid and
		// author. In the "more" case the name comes from the reply at positionTwo, but the target
		// is still the top-level comment.
		L.i("dayin", "进入回调" + isMore + "-" + positionOne + "-" + positionTwo);

		String userID = String.valueOf(SPUtils.get(GalreLorSingleImageAppreciate.this, "user_id", ""));
		HashMap<String, Object> map = arraysReview.get(positionOne);
		Log.i("dayin", map.toString() + "--" + userID);
		try {
			if (isMore) {

				if (userID.equals(String.valueOf(map.get("user_id")))) {
					com.galrelor.android.utils.T.showShort(GalreLorSingleImageAppreciate.this, "不可以给自己评论");
				} else {
					JSONArray jsonArray = (JSONArray) arraysReview.get(positionOne).get("more");
					L.i("dayin", jsonArray.toString());
					etSingleImageReviewDetailsContent.setHint("回复" + jsonArray.optJSONObject(positionTwo).getString("fuser_name"));

					// Any exception from the name lookup skips these assignments, and the empty
					// catch leaves the earlier target in place.
					parentID = String.valueOf(map.get("cid"));
					parentUid = String.valueOf(map.get("user_id"));

				}
			} else {

				if (userID.equals(String.valueOf(map.get("user_id")))) {
					com.galrelor.android.utils.T.showShort(GalreLorSingleImageAppreciate.this, "不可以给自己评论");
				} else {
					etSingleImageReviewDetailsContent.setHint("回复" + map.get("username"));

					parentID = String.valueOf(map.get("cid"));
					parentUid = String.valueOf(map.get("user_id"));

				}

			}

		} catch (Exception e) {
		}

	}

	/**
	 * 点 击 用 户 头 像 回 调
	 * 
	 * @param positionOne
	 *            更多的某一条
	 * @param positionTwo
	 *            更多
	 */
	@Override
	public void userAvatarTwo(int positionOne, int positionTwo) {
		// For a reply the user wrote, the target is that reply's parent_uid and the hint shows
		// user_name; for someone else's reply the target is its author and the hint shows
		// fuser_name. parentID is the reply's cid in both cases.
		String userID = String.valueOf(SPUtils.get(GalreLorSingleImageAppreciate.this, "user_id", ""));
		L.i("dayin", "进入回调" + userID);

		JSONArray jsonArray = (JSONArray) arraysReview.get(positionOne).get("more");
		try {
			if (userID.equals(jsonArray.getJSONObject(positionTwo).optString("user_id"))) {
				parentUid = jsonArray.getJSONObject(positionTwo).optString("parent_uid");
				parentID = jsonArray.getJSONObject(positionTwo).optString("cid");
				etSingleImageReviewDetailsContent.setHint("回复" + jsonArray.optJSONObject(positionTwo).getString("user_name"));
			} else {
				parentID = jsonArray.getJSONObject(positionTwo).optString("cid");
				parentUid = jsonArray.getJSONObject(positionTwo).optString("user_id");
				etSingleImageReviewDetailsContent.setHint("回复" + jsonArray.optJSONObject(positionTwo).getString("fuser_name"));
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 评 论 回 复 头 像 点 击 回 调
	 * 
	 * @param positionOne
	 * @param positionTwo
	 *            [0 表 示 评 论 内 容 上 的 头 像 -->其 他 是 ->more 里 的 item 点 击]
	 */
	@Override
	public void userAvatarGallery(int positionOne, int positionTwo) {
		try {
			// positionTwo 0 opens the album of the comment's author; any other value opens the
			// album of the reply at that index in "more".
			if (positionTwo == 0) {
				// This local hides the author id field, which stays unchanged.
				String fieldUserID = String.valueOf(arraysReview.get(positionOne).get("user_id"));
				startUsersAlbum(fieldUserID);
			} else {
				JSONArray jsonArray = (JSONArray) arraysReview.get(positionOne).get("more");
				String fieldUserID = jsonArray.getJSONObject(positionTwo).optString("user_id");
				startUsersAlbum(fieldUserID);
			}
		} catch (Exception e) {
		}

	}

	public void startUsersAlbum(String fieldUserID) {
		Intent intent = new Intent(GalreLorSingleImageAppreciate.this, GalreLorUsersAlbum.class);
		intent.putExtra("intentUserHID", fieldUserID);
		startActivity(intent);
	}

	/**
	 * Item callbacks from the listener interface that this screen leaves empty.
	 */
	@Override
	public void itemImage(int position) {
	}

	@Override
	public void itemShare(int position) {
	}

	@Override
	public void itemReview(int position) {
	}

	@Override
	public void itemUserAvatar(int position) {
	}

	@Override
	public void itemExpansion(final TextView tv_more, final TextView tvMeGalleryContent) {

	}

	@Override
	public void itemCollapse(int position, TextView tv_more, TextView tvMeGalleryContent) {
		// Same label-as-state toggle as the caption, reading the full text from the comment at
		// position in arraysReview.
		if (tv_more.getText().toString().trim().equals("全文")) {
			tvMeGalleryContent.setLines(tvMeGalleryContent.getLineCount());
			tvMeGalleryContent.setText(String.valueOf(arraysReview.get(position).get("content")));
			tv_more.setText("收起");
		} else {
			tv_more.setText("全文");
			tvMeGalleryContent.setLines(3);
		}

	}

	class OnTouchListenerLeftRight extends GestureListenerLeftRight {

		public OnTouchListenerLeftRight(Context context) {
			super(context);
		}

		@Override
		public boolean left(float downx, float movex, int onclickCount) {
			// A gesture that does not end to the right of where it began, with at least one tap
			// counted, shows the vote panel with its three drop animations; otherwise the tags
			// toggle. The result comes from the superclass.
			if (!(movex > downx) && onclickCount > 0) {
				linearSingleImageVote.setVisibility(View.VISIBLE);
				tvSingleImageFlowersVote.startAnimation(flowersVoteAnim);
				tvSingleImageHeartsVote.startAnimation(heartsVoteAnim);
				tvSingleImageEggsVote.startAnimation(eggsVoteAnim);
			} else {
				showOrHideTagView();
			}
			Log.i("oooooo", "left");
			return super.left(downx, movex, onclickCount);
		}

		@Override
		public boolean right(float downx, float movex, int onclickCount) {
			Log.i("oooooo", "right");
			return super.right(downx, movex, onclickCount);
		}

	}

	class SingleImageRiviewSend implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The network check comes first, then the content check, so an empty box gives no
			// toast while offline.
			L.i("dayin", "提交参数 parentID = " + parentID + "--parentUid=" + parentUid);
			if (NetUtils.checkNetworkInfo(GalreLorSingleImageAppreciate.this)) {
				if (isReviewContent()) {
					requestSingleImageRiviewSend();
				}
			} else {
				com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			}
		}
	}

	/**
	 * onClickListener Attention
	 */
	class onClickListenerAttention implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Any status other than 1 to 4, including the empty value before the post loads, makes
			// the tap do nothing.
			if (fieldGzStatus.equals("1") || fieldGzStatus.equals("3")) {
				if (NetUtils.checkNetworkInfo(GalreLorSingleImageAppreciate.this)) {
					requestAttention(); // 关 注
				} else {
					com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
				}
			} else if (fieldGzStatus.equals("2") || fieldGzStatus.equals("4")) {

				if (NetUtils.checkNetworkInfo(GalreLorSingleImageAppreciate.this)) {
					requestDelAttention(); // 取消关注
				} else {
					com.galrelor.android.utils.T.show(GalreLorSingleImageAppreciate.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
				}
			}
		}
	}

	boolean isOnStop = false;
	/**
	 * Fling thresholds read by onFling: 100 pixels of horizontal travel and 200 pixels per second
	 * of horizontal speed.
	 */
	private int distance = 100;
	private int velocity = 200;

	class GalrelorOnTouchListener extends SimpleOnGestureListener implements OnTouchListener {
		/**
		 * Counts ACTION_DOWN events: a press more than 500 ms after the first one starts a new
		 * count, and a second press within 500 ms acts and then clears. Example: presses at 0 and
		 * 300 ms act; a press at 800 ms resets to one press with a new start time.
		 */
		private int count = 0;
		private long firstClick = 0;
		private long lastClick = 0;

		public GalrelorOnTouchListener(Context context) {
			// Assigns the outer gestureDetector with this object as its listener, so onFling below
			// receives the flings.
			gestureDetector = new GestureDetector(context, this);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN)// 按 下 状 态 下 进 行
			{
				if (firstClick != 0 && System.currentTimeMillis() - firstClick > 500) {
					count = 0;
				}

				count++;
				if (count == 1) {

					firstClick = System.currentTimeMillis();

				} else if (count == 2) {
					lastClick = System.currentTimeMillis();
					// 两 次 点 击 小 于 500ms
					if (lastClick - firstClick < 500) {

						// The first double tap hides all tags and shows the vote panel. Later ones
						// check the first tag: if it is visible the tags toggle off and the panel
						// shows, otherwise the tags toggle on.
						if (firstBoolean) {
							hideTagView();// 隐 藏 标 签

							/**
							 * 显 示 投 票
							 */

							linearSingleImageVote.setVisibility(View.VISIBLE);
							tvSingleImageFlowersVote.startAnimation(flowersVoteAnim);
							tvSingleImageHeartsVote.startAnimation(heartsVoteAnim);
							tvSingleImageEggsVote.startAnimation(eggsVoteAnim);
							firstBoolean = false;
						} else {
							if (isShowTag()) {
								showOrHideTagView();
								/**
								 * 显 示 投 票
								 */
								linearSingleImageVote.setVisibility(View.VISIBLE);
								tvSingleImageFlowersVote.startAnimation(flowersVoteAnim);
								tvSingleImageHeartsVote.startAnimation(heartsVoteAnim);
								tvSingleImageEggsVote.startAnimation(eggsVoteAnim);
							} else {
								showOrHideTagView();
							}

						}
					}
					clear();
				}
			}

			// Every event also goes to the detector, and returning true keeps it from the view's
			// own touch handling.
			gestureDetector.onTouchEvent(event);

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			L.i("sdfg", "onFling");
			// A horizontal swipe of over 100 pixels, faster than 200 pixels per second, toggles
			// the tags in either direction; every fling is reported as handled.
			if (e1.getX() - e2.getX() > distance && Math.abs(velocityX) > velocity) {
				showOrHideTagView();
				L.i("sdfg", "left");
				return true; // Left
			}
			if (e2.getX() - e1.getX() > distance && Math.abs(velocityX) > velocity) {
				L.i("sdfg", "right");
				showOrHideTagView();
				return true; // Right
			}

			return true;
		}

		private void clear() {
			count = 0;
			firstClick = 0;
			lastClick = 0;
		}

	}

	/**
	 * True until the first double tap, which goes straight to the vote panel without checking tag
	 * state.
	 */
	private boolean firstBoolean = true;
	boolean isShow = true;

}
