/*
 * Turns a view's touch events into two callbacks, swipe-right and left-or-tap, which subclasses
 * override. Down and move events only record x positions, and every decision is made on up. The
 * tap streak kept in onclickCount and lastClickTime carries over from one gesture to the next on
 * the same listener instance.
 */
package com.galrelor.android.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 左右滑动 + 连击的触摸监听：手指抬起时，向右滑过 MIN_DISTANCE 调 right()，否则（向左滑或点击）调 left()。
 * onclickCount 为本次点击之前 DOUBLE_CLICK_TIME 内连续点击的次数（单击为 0，双击为 1），滑动时为 0。
 */
public class GestureListenerLeftRight implements OnTouchListener {

	/**
	 * 算作滑动的最小水平距离（dp）
	 */
	private static final int MIN_DISTANCE_DP = 50;

	/**
	 * 连击的最大间隔（毫秒）
	 */
	private static final long DOUBLE_CLICK_TIME = 500;

	private final float minDistance;
	private float downx;
	private float movex;
	private int onclickCount = 0;
	private long lastClickTime = 0;

	public GestureListenerLeftRight(Context context) {
		// Converts dp to pixels; at density 2.0 a swipe must cover 100 pixels.
		minDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			movex = downx;
			break;
		case MotionEvent.ACTION_MOVE:
			movex = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			movex = event.getX();
			// Any horizontal travel shorter than the threshold counts as a tap, whichever
			// direction it goes.
			if (Math.abs(movex - downx) < minDistance) {
				// 点击：与上一次点击间隔够短算连击
				long now = System.currentTimeMillis();
				// A zero lastClickTime means no pending tap, so the first tap of a streak gets
				// count 0. A second tap 300 ms later gets 1.
				if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_TIME) {
					onclickCount++;
				} else {
					onclickCount = 0;
				}
				lastClickTime = now;
			} else {
				onclickCount = 0;
				lastClickTime = 0;
			}
			int count = onclickCount;
			// Resetting after a reported multi-tap means a third quick tap starts again at 0
			// rather than reporting 2.
			if (count > 0) {
				// 连击已处理，重新计数
				onclickCount = 0;
				lastClickTime = 0;
			}
			// Only rightward travel of at least minDistance calls right; a leftward swipe arrives
			// in left with count 0.
			if (movex - downx >= minDistance) {
				return right(downx, movex, count);
			}
			return left(downx, movex, count);
		default:
			break;
		}
		// Returning true for down and move keeps the following events of the gesture, including
		// up, coming to this listener.
		return true;
	}

	/**
	 * 向左滑动或点击
	 * 
	 * @return 是否消费该事件
	 */
	public boolean left(float downx, float movex, int onclickCount) {
		return true;
	}

	/**
	 * 向右滑动
	 * 
	 * @return 是否消费该事件
	 */
	public boolean right(float downx, float movex, int onclickCount) {
		return true;
	}
}
