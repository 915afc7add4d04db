/*
 * Crop screen. It reads an image path from the "pic" extra, decodes the file and turns it upright
 * using its EXIF orientation, then shows it in the clip layout. A toggle locks or unlocks the clip
 * view, and a rotate action turns the shown bitmap by 90 degrees. Next clips the image, compresses
 * it at quality 90 into a fixed file in the external cache directory, and starts
 * GalreLorPictureAddTag with that file's path under the same "pic" key. Title colours and the back
 * icon follow the stored "sex" preference.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrelor.android.R;
import com.galrelor.android.utils.BitmapRotating;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.view.GalreLorClipImageLayout;

import java.io.File;
import java.io.IOException;

import net.bither.util.NativeUtil;

/**
 * @ClassName : GalreLorPicturesEdit
 * @Description : 图片剪裁
 */
@SuppressLint("ResourceAsColor")
public class GalreLorPicturesEdit extends GalreLorBaseActivity {

	private TextView tvGalreLorBack; // 返回
	private ToggleButton toggleLocking;
	int screenWidth;
	int screenHeight;
	/**
	 * True when the stored "sex" is "1" or missing, since "1" is the default; true selects the man
	 * colours.
	 */
	private boolean sexBoolean = false;
	private GalreLorClipImageLayout ivPicturesEdit;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_pictures_edit);
		// Read before initTitle so every colour choice there uses it.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始化头部
	 * */
	@SuppressLint("ResourceAsColor")
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.str_next);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_pictures_edit);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_next),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		// 根据性别设置不同的返回符号
		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws a drawable within its bounds, so without this the back icon
		// would not appear.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight()); // 设置边界
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);

	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		ivPicturesEdit = (GalreLorClipImageLayout) findView(R.id.id_clipImageLayout);
		// ToggleButton
		toggleLocking = (ToggleButton) findView(R.id.toggle_locking);
		toggleLocking
				.setOnCheckedChangeListener(new onCheckedChangListenerLocking());
		ivPicturesEdit.setWidthPixels(screenWidth);
		ivPicturesEdit.setHeightPixels(screenHeight);
		// The same key that galreLorNext uses when it passes the cropped file on.
		String pic = getIntent().getStringExtra("pic");
		setImageView(pic);
		Log.i("pic", "pic=" + pic);

	}

	/**
	 * 点击下一页
	 * 
	 * @param v
	 */
	@Override
	public void galreLorNext(View v) {
		// Passed straight to NativeUtil.compressBitmap as the JPEG quality.
		int quality = 90;
		// 剪切图片
		Bitmap bitmap = ivPicturesEdit.clip();
		// 获取外部缓存目录
		File dirFile = this.getExternalCacheDir();
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// The file name is fixed, so each Next overwrites the previous crop.
		File jpegTrueFile = new File(dirFile, "pictures_edit_clip.jpg");
		Intent intent = new Intent(GalreLorPicturesEdit.this,
				GalreLorPictureAddTag.class);
		NativeUtil.compressBitmap(bitmap, quality,
				jpegTrueFile.getAbsolutePath(), true);
		intent.putExtra("pic", jpegTrueFile.getAbsolutePath());
		Log.i("shuchu", bitmap.getWidth() + "--" + bitmap.getHeight()
				+ "--displayWidth=" + ScreenUtils.displayWidth);

		startActivity(intent);
	}

	/**
	 * 图片旋转
	 * 
	 * @param v
	 */
	public void editRotation(View v) {
		// Rotates whatever bitmap is shown now, so four taps bring the image back to where it
		// started.
		Bitmap rotationBitmap = BitmapRotating.rotaingImageView(90,
				ivPicturesEdit.getImageBitmap());
		BitmapDrawable bitmapDrawable = new BitmapDrawable(rotationBitmap);
		ivPicturesEdit.setImageDrawable(bitmapDrawable);

	}

	/**
	 * 设置图片
	 * 
	 * @param realPath
	 */
	@TargetApi(16)
	private void setImageView(String realPath) {
		Bitmap bmp = BitmapFactory.decodeFile(realPath);
		int degree = readPictureDegree(realPath);
		// Zero means no EXIF rotation; for an image tagged ROTATE_90, degree is 90 and the bitmap
		// is redrawn through a rotation matrix.
		if (degree <= 0) {
			BitmapDrawable background = new BitmapDrawable(bmp);
			ivPicturesEdit.setImageDrawable(background);
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// The rotated copy swaps width and height for 90 or 270 degrees, e.g. 4000x3000
			// becomes 3000x4000.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			BitmapDrawable background = new BitmapDrawable(bmp);
			ivPicturesEdit.setImageDrawable(background);

		}
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 for normal orientation, a missing tag, any orientation other than the three
		// rotations (such as flips), or an IOException.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 滑块选中事件
	class onCheckedChangListenerLocking implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The toast reads lock when checked and unlock when unchecked; both branches pass the
			// checked state on to setLooking.
			if (isChecked) {
				showToatWithShort("锁定");
				ivPicturesEdit.setLooking(isChecked);
			} else {
				showToatWithShort("解锁");
				ivPicturesEdit.setLooking(isChecked);
			}
		}
	}

}
