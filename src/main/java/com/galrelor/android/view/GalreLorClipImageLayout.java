/*
 * Crops a square from an image that the user positions. Two full-size children are stacked:
 * ClipZoomImageView draws the image through mMatrix and handles drag and pinch, and ClipBorderView
 * is added second, so it draws on top. Both children take the same square from getClipRect. clip()
 * redraws the image through that same mMatrix. Size and image changes call requestFit, which
 * refits the image to cover the square once the sizes are known.
 */
package com.galrelor.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 图片剪裁：下层是可拖动、双指缩放的图片，上层是正方形的剪裁框。
 * clip() 返回剪裁框内的正方形图片。
 */
public class GalreLorClipImageLayout extends RelativeLayout {

	/** 最大放大倍数（相对刚好铺满剪裁框的大小） */
	private static final float MAX_SCALE_TIMES = 4f;

	private ClipZoomImageView mZoomImageView;
	private ClipBorderView mClipBorderView;

	/** 剪裁区域所在的宽、高，0 表示用控件自己的大小 */
	private int widthPixels;
	/**
	 * Both values feed getClipRect and may be set before layout; 0, the default, falls back to the
	 * view's own width or height.
	 */
	private int heightPixels;

	/** 锁定后不能拖动和缩放 */
	private boolean mLocked = false;

	public GalreLorClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipBorderView = new ClipBorderView(context);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mClipBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
		mZoomImageView.requestFit();
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
		mZoomImageView.requestFit();
	}

	public void setImageDrawable(Drawable drawable) {
		mZoomImageView.setImageDrawable(drawable);
		mZoomImageView.requestFit();
	}

	/**
	 * 当前显示的原图（没有缩放和剪裁）
	 */
	public Bitmap getImageBitmap() {
		Drawable drawable = mZoomImageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	/**
	 * 锁定 / 解锁图片的拖动和缩放
	 */
	public void setLooking(boolean looking) {
		// Read only in ClipZoomImageView.onTouchEvent, so a locked image ignores touches but can
		// still be refitted or clipped.
		mLocked = looking;
	}

	/**
	 * 剪裁出剪裁框内的正方形图片，边长等于剪裁框在屏幕上的边长
	 */
	public Bitmap clip() {
		Drawable drawable = mZoomImageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		// Applies any pending fit first, so clipping before a touch still uses a matrix that
		// covers the square.
		mZoomImageView.fitIfNeeded();
		RectF clipRect = getClipRect();
		// Kept at least 1 px because createBitmap rejects a zero size, which happens when neither
		// the area nor the image has a size.
		int side = Math.max(1, Math.round(clipRect.width()));
		Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		// Shifting by the square's top-left corner puts the square at (0, 0), so drawing with the
		// on-screen matrix places exactly the framed part in the bitmap.
		canvas.translate(-clipRect.left, -clipRect.top);
		Bitmap src = getImageBitmap();
		if (src != null) {
			canvas.drawBitmap(src, mZoomImageView.mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		} else {
			// A drawable that is not a bitmap is drawn through the same matrix at its intrinsic
			// size, the size the fit was computed for.
			canvas.concat(mZoomImageView.mMatrix);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A size change forces a new fit; otherwise only a fit still pending from an earlier
		// request runs.
		if (changed) {
			mZoomImageView.requestFit();
		}
		mZoomImageView.fitIfNeeded();
	}

	/**
	 * 剪裁框：区域内居中的最大正方形。区域为 widthPixels x heightPixels，
	 * 为 0 时用控件自己的大小，控件还没有大小时用图片的大小。
	 */
	private RectF getClipRect() {
		int w = widthPixels > 0 ? widthPixels : getWidth();
		int h = heightPixels > 0 ? heightPixels : getHeight();
		Drawable drawable = mZoomImageView.getDrawable();
		// Before the view has been measured, the image's own size is used as the area.
		if ((w <= 0 || h <= 0) && drawable != null) {
			w = drawable.getIntrinsicWidth();
			h = drawable.getIntrinsicHeight();
		}
		// Example: a 1080x1920 area gives side 1080, left 0 and top (1920-1080)/2 = 420, a centred
		// square; max(0, …) keeps the side from going negative.
		float side = Math.max(0, Math.min(w, h));
		float left = (w - side) / 2f;
		float top = (h - side) / 2f;
		return new RectF(left, top, left + side, top + side);
	}

	/**
	 * 可拖动、缩放的图片
	 */
	private class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

		final Matrix mMatrix = new Matrix();
		private final float[] mValues = new float[9];
		private final ScaleGestureDetector mScaleDetector;
		/**
		 * Set by requestFit and cleared only when a fit succeeds; a fit that lacks sizes stays
		 * pending for the next layout, touch or clip.
		 */
		private boolean mNeedFit = true;
		/**
		 * The scale at which the image just covers the square; pinching is held between this value
		 * and MAX_SCALE_TIMES times it.
		 */
		private float mMinScale = 1f;
		private float mLastX, mLastY;
		/**
		 * mLastX and mLastY hold the last centre of the fingers; mLastPointerCount notices a
		 * finger being added or lifted.
		 */
		private int mLastPointerCount;

		ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			setBackgroundColor(Color.BLACK);
			mScaleDetector = new ScaleGestureDetector(context, this);
		}

		void requestFit() {
			mNeedFit = true;
			fitIfNeeded();
		}

		/**
		 * 图片缩放到刚好铺满剪裁框，并居中
		 */
		void fitIfNeeded() {
			Drawable drawable = getDrawable();
			if (!mNeedFit || drawable == null) {
				return;
			}
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();
			RectF clipRect = getClipRect();
			if (dw <= 0 || dh <= 0 || clipRect.width() <= 0) {
				return;
			}
			// The larger ratio makes the image cover the square on both axes: a 2000x1000 image
			// and a 1000 px square give max(0.5, 1.0) = 1.0, leaving 500 px overhanging left and
			// right.
			mMinScale = Math.max(clipRect.width() / dw, clipRect.height() / dh);
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			mMatrix.postTranslate(clipRect.centerX() - dw * mMinScale / 2f, clipRect.centerY() - dh * mMinScale / 2f);
			setImageMatrix(mMatrix);
			mNeedFit = false;
		}

		/**
		 * Reads the X scale only; mMatrix only ever gets uniform scales and translations, so it
		 * equals the Y scale.
		 */
		private float getScale() {
			mMatrix.getValues(mValues);
			return mValues[Matrix.MSCALE_X];
		}

		/**
		 * 不让图片边缘进入剪裁框
		 */
		private void checkBounds() {
			Drawable drawable = getDrawable();
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mMatrix.mapRect(rect);
			RectF clipRect = getClipRect();
			float dx = 0, dy = 0;
			// While the image is at least as wide and tall as the square, only one side per axis
			// can leave a gap, so one shift per axis closes it.
			if (rect.left > clipRect.left) {
				dx = clipRect.left - rect.left;
			} else if (rect.right < clipRect.right) {
				dx = clipRect.right - rect.right;
			}
			if (rect.top > clipRect.top) {
				dy = clipRect.top - rect.top;
			} else if (rect.bottom < clipRect.bottom) {
				dy = clipRect.bottom - rect.bottom;
			}
			mMatrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mLocked || getDrawable() == null) {
				return false;
			}
			fitIfNeeded();
			mScaleDetector.onTouchEvent(event);
			// 多指时取各手指的中点
			int pointerCount = event.getPointerCount();
			float x = 0, y = 0;
			for (int i = 0; i < pointerCount; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= pointerCount;
			y /= pointerCount;
			// Adding or lifting a finger moves the centre at once; resetting the last position
			// here stops the next ACTION_MOVE from dragging the image by that jump.
			if (pointerCount != mLastPointerCount) {
				mLastX = x;
				mLastY = y;
				mLastPointerCount = pointerCount;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				checkBounds();
				setImageMatrix(mMatrix);
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Resetting to 0 makes the next gesture's first event count as a change, which
				// sets a fresh start point.
				mLastPointerCount = 0;
				break;
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = getScale();
			float target = scale * detector.getScaleFactor();
			// Clamps the target scale to [mMinScale, 4 × mMinScale]: with mMinScale 0.5 and scale
			// 1.8, a factor of 1.5 would give 2.7, so it is cut to 2.0 and the applied factor is
			// 2.0 / 1.8 ≈ 1.11.
			target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_TIMES, target));
			float factor = target / scale;
			mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			checkBounds();
			setImageMatrix(mMatrix);
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	/**
	 * 剪裁框：框外半透明遮罩，框线白色
	 */
	private class ClipBorderView extends View {

		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float mBorderWidth;

		ClipBorderView(Context context) {
			super(context);
			mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
					context.getResources().getDisplayMetrics());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			RectF clipRect = getClipRect();
			int w = getWidth();
			int h = getHeight();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xAA000000);
			canvas.drawRect(0, 0, w, clipRect.top, mPaint);
			canvas.drawRect(0, clipRect.bottom, w, h, mPaint);
			canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, mPaint);
			canvas.drawRect(clipRect.right, clipRect.top, w, clipRect.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(mBorderWidth);
			// The border is inset by half the stroke width, so the whole line lies inside the
			// square rather than straddling its edge.
			canvas.drawRect(clipRect.left + mBorderWidth / 2, clipRect.top + mBorderWidth / 2,
					clipRect.right - mBorderWidth / 2, clipRect.bottom - mBorderWidth / 2, mPaint);
		}
	}
}
