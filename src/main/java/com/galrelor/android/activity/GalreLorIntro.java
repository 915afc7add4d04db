/*
 * Presents a three-page introduction in a ViewPager with three indicator dots. It also has
 * underlined privacy and terms texts and handlers that open the login, registration and policy
 * screens. initView inflates the pages once into a fixed list, which an anonymous PagerAdapter
 * adds and removes as the user swipes. IntroOnPageChangeListener then lights the dot that matches
 * the selected page.
 */
package com.galrelor.android.activity;

import android.graphics.Paint;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.android.R;

import java.util.ArrayList;

/**
 * 应用介绍
 */
public class GalreLorIntro extends GalreLorBaseActivity {

	// 多页面展示
	private ViewPager mViewPager;

	// 导航图片
	private ImageView introOne;
	private ImageView introTwo;
	private ImageView introThree;

	// 隐私政策
	private TextView tvIntroPrivacyPolicy;
	// 使用条款
	private TextView tvIntroTermsOfUse;

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_intro);
		initView();
	}

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {

	}

	/***********************************************************
	 **************************** 自定义方法 *************************
	 ***********************************************************/

	/**
	 * 控件初始化
	 */
	private void initView() {

		// The page change listener is what keeps the three indicator images in step with the page
		// the user lands on.
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new IntroOnPageChangeListener());

		// 指示灯
		introOne = (ImageView) findViewById(R.id.intro_one);
		introTwo = (ImageView) findViewById(R.id.intro_two);
		introThree = (ImageView) findViewById(R.id.intro_three);

		// 隐私政策及使用条款，文字加下划线
		tvIntroPrivacyPolicy = (TextView) findViewById(R.id.tv_intro_privacy_policy);
		tvIntroTermsOfUse = (TextView) findViewById(R.id.tv_intro_terms_of_use);

		// Both texts get an underline so they read as links to the screens opened by privacyPolicy
		// and softwareLicensing.
		tvIntroPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvIntroTermsOfUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		LayoutInflater inflater = LayoutInflater.from(this);
		View viewOne = inflater.inflate(R.layout.galrelor_intro_one, null);
		View viewTwo = inflater.inflate(R.layout.galrelor_intro_two, null);
		View viewThree = inflater.inflate(R.layout.galrelor_intro_three, null);

		// The list is final so the anonymous adapter can read it. Its order defines page positions
		// 0 to 2, which onPageSelected maps to introOne, introTwo and introThree.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(viewOne);
		views.add(viewTwo);
		views.add(viewThree);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough to match a page to its view.
				return view == object;
			}

			@Override
			public int getCount() {
				// This is three here, since the list is filled once above and never changed.
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			// Pages are inflated once and cached in views. The pager attaches the existing view on
			// demand and destroyItem detaches that same view, so swiping back reattaches it
			// without inflating again.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * 初始化引导页面
	 */
	public void initStartView(int click) {

	}

	/**
	 * 隐私政策
	 */
	public void privacyPolicy(View view) {
		// These public handlers each take a View, the form Android needs for a method named in a
		// layout's onClick attribute. Each one only opens another screen.
		startActivity(GalreLorPrivacyPolicy.class);
	}

	/**
	 * 软件许可
	 */
	public void softwareLicensing(View view) {
		startActivity(GalreLorSoftwareLicensing.class);
	}

	/**
	 * 登录
	 */
	public void login(View view) {
		startActivity(GalreLorLogin.class);
	}

	/**
	 * 注册
	 */
	public void register(View view) {
		startActivity(GalreLorRegistration.class);
	}

	/**
	 * 监听
	 */
	class IntroOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			// Each case marks the selected page's dot with page_now and resets the other two to
			// page. Positions outside 0 to 2 change nothing, and none occur with three pages. For
			// example, swiping from the first page to the second selects 1, which lights introTwo.
			switch (position) {
			case 0:
				introOne.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				introTwo.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				introThree.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 1:
				introTwo.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				introOne.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				introThree.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 2:
				introThree.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				introOne.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				introTwo.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;

			}
		}
	}
}
