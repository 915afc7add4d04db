/*
 * Stacks two children into a vertical parallax drawer. The second child slides down over the first
 * to reveal it, and the first moves at 0.7 of the finger's speed from a partly hidden start. This
 * group takes every touch: drags move both stored positions, and a fling or release snaps them
 * fully open or closed with a pair of Scrollers. onLayout then places the children at those
 * positions.
 */
package com.galrelor.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class VeticalSlider extends ViewGroup {

	private View behindView = null;
	private View aboveView = null;

	private Scroller mScroller;
	private Scroller mBehindScroller;

	/**
	 * Distance the behind view starts above the top, set to 0.7 of its measured height on the
	 * first layout; for a height of 1000 it is 700.
	 */
	private int HIDE_HEIGHT;
	private static final float SLIDE_PERCENT = 0.7f;
	private static final int SHOW_LIMIT = 160;
	private static final int SPEED_LIMIT = 1000;

	private static final int SPEED_DOWN = 0;
	private static final int SPEED_UP = 1;

	/**
	 * Top offsets in pixels that onLayout reads; touch moves and computeScroll change them and
	 * then request a new layout.
	 */
	private float abovePosition;
	private float behindPosition;

	private float lastY;

	private GestureDetector gd;
	/**
	 * Set by a fast fling so that the ACTION_UP which follows does not choose a snap direction of
	 * its own.
	 */
	private boolean isUpConsumed;

	private static final int ANIMATION_SPEED = 800;

	private static final float FRICTION = 0.3f;

	private static final String TAG = "VeticalSlider";

	public VeticalSlider(Context context) {
		super(context);
		init(context);
	}

	public VeticalSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VeticalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mBehindScroller = new Scroller(context);
		gd = new GestureDetector(context, new MyGestureDetectorListener());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		checkChild();

		measureChild(behindView, widthMeasureSpec, heightMeasureSpec);
		measureChild(aboveView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		checkChild();
		// Computed only while zero, so later layouts keep the positions the user dragged to.
		if (HIDE_HEIGHT == 0) {
			HIDE_HEIGHT = (int) (behindView.getMeasuredHeight() * SLIDE_PERCENT);
			behindPosition = 0 - HIDE_HEIGHT;
		}
		behindView.layout(0, (int) behindPosition, r - l, (int) behindPosition + behindView.getMeasuredHeight());
		aboveView.layout(0, (int) abovePosition, r - l, (int) abovePosition + aboveView.getMeasuredHeight());
	}

	private void checkChild() {
		if (getChildCount() != 2) {
			throw new IllegalArgumentException("child num must be two");
		}
		behindView = getChildAt(0);
		aboveView = getChildAt(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes every event from the children, so they never receive touches.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// Fed first so that onFling can set isUpConsumed before the ACTION_UP case below reads it.
		gd.onTouchEvent(event);
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any snap animation, so the drag starts from where the views are
			// now.
			mScroller.abortAnimation();
			mBehindScroller.abortAnimation();
			isUpConsumed = false;
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!isUpConsumed) {
				// Opens if the above view was dragged more than 160 pixels down, otherwise closes.
				startAnimation((abovePosition > SHOW_LIMIT) ? SPEED_DOWN : SPEED_UP);
			}
			invalidate();
			handled = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float currentY = event.getY();
			int aboveTop = aboveView.getTop();
			// A drag counts only while the finger is below the top edge of the above view.
			if (currentY > aboveTop) {
				float deltaY = currentY - lastY;
				// Near the top, downward drags are damped: a 10 pixel move becomes 3.
				if (aboveTop <= 80 && deltaY > 0) {
					deltaY = deltaY * FRICTION;
				}
				abovePosition = abovePosition + deltaY;
				// With a height of 1000, behind goes from -700 to 0 while above goes from 0 to
				// 1000, so both reach their limits together.
				behindPosition = behindPosition + deltaY * SLIDE_PERCENT;
				checkBoundary();
				lastY = currentY;
				requestLayout();
			} else {
				handled = super.onTouchEvent(event);
			}
			break;
		default:
			handled = super.onTouchEvent(event);
			break;
		}
		return handled;
	}

	private void startAnimation(final int state) {
		if (state == SPEED_UP) {
			// SPEED_UP closes the drawer: above returns to 0 and behind to -HIDE_HEIGHT, both over
			// 800 ms.
			mScroller.startScroll(0, (int) abovePosition, 0, 0 - (int) (abovePosition), ANIMATION_SPEED);
			mBehindScroller.startScroll(0, (int) behindPosition, 0, 0 - HIDE_HEIGHT
					- (int) (behindPosition), ANIMATION_SPEED);
		} else if (state == SPEED_DOWN) {
			// SPEED_DOWN opens the drawer: above moves down to the behind view's height and behind
			// moves to 0.
			mScroller.startScroll(0, (int) abovePosition, 0, (behindView.getMeasuredHeight() - (int) abovePosition), ANIMATION_SPEED);
			mBehindScroller.startScroll(0, (int) behindPosition, 0, 0 - (int) (behindPosition), ANIMATION_SPEED);
		}
	}

	@Override
	public void computeScroll() {
		// Positions update only while both scrollers are running; they share one duration, so they
		// finish together.
		if (mScroller.computeScrollOffset() && mBehindScroller.computeScrollOffset()) {
			abovePosition = mScroller.getCurrY();
			behindPosition = mBehindScroller.getCurrY();
			Log.i(TAG, "当前:" + behindPosition + "------>" + abovePosition);
			invalidate();
			requestLayout();
		}
	}

	private void checkBoundary() {
		// Crossing either view's closed or open limit resets both views to that state together,
		// which keeps them in step.
		if (abovePosition < 0 || behindPosition < (0 - HIDE_HEIGHT)) {
			abovePosition = 0;
			behindPosition = 0 - HIDE_HEIGHT;
		}
		if (abovePosition > behindView.getMeasuredHeight() || behindPosition > 0) {
			abovePosition = behindView.getMeasuredHeight();
			behindPosition = 0;
		}
	}

	class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling of at least 1000 pixels per second sets the direction: downward opens and
			// upward closes.
			isUpConsumed = (Math.abs(velocityY) >= SPEED_LIMIT) ? true : false;
			if (isUpConsumed) {
				startAnimation((velocityY > 0) ? SPEED_DOWN : SPEED_UP);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

}
