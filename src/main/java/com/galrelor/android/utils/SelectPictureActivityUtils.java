/*
 * Lets the user choose one image with the system picker and turns the returned Uri into a file
 * path. onCreate reads the Entrance extra and opens the picker once. onActivityResult resolves the
 * path through getPath, which uses a file Uri directly, else the MediaStore DATA column, else a
 * copy made by copyToCache. The screen has no layout of its own. It finishes once the picker
 * result is handled or when no picker app exists.
 */
package com.galrelor.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galrelor.android.activity.GalreLorPicturesEdit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片（界面）：交给系统的图片选择器，取回的 Uri 转成文件路径后
 * <ul>
 * <li>Entrance == 0x11111（个人信息换头像）：setResult(0x11111, "pic" = 路径) 返回</li>
 * <li>其它（我 → 发图 / 相册）：直接进入 GalreLorPicturesEdit（"pic" = 路径）</li>
 * </ul>
 */
public class SelectPictureActivityUtils extends Activity {

	/**
	 * 个人信息换头像的入口，也是返回的 resultCode
	 */
	private static final int ENTRANCE_HEAD_PORTRAIT = InterfaceStrUtils.PERSON_INFO_HEAD_PORTRAIT_CODE;

	private static final int REQUEST_SYSTEM_PICK = 1;

	/**
	 * Read from the Entrance extra, 0 when absent; only ENTRANCE_HEAD_PORTRAIT returns the path as
	 * a result, and every other value opens GalreLorPicturesEdit.
	 */
	private int entrance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entrance = getIntent().getIntExtra("Entrance", 0);
		// Skipped when the activity is recreated, so a second picker is not opened while the first
		// one's result is still to be delivered.
		if (savedInstanceState == null) {
			openSystemPicker();
		}
	}

	/**
	 * 打开系统图片选择器，没有 ACTION_PICK 时用 ACTION_GET_CONTENT
	 */
	private void openSystemPicker() {
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pick.setType("image/*");
		// resolveActivity is null when no installed app handles ACTION_PICK for images, so
		// GET_CONTENT with the openable category is tried next.
		if (pick.resolveActivity(getPackageManager()) == null) {
			pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
		}
		if (pick.resolveActivity(getPackageManager()) == null) {
			T.showShort(this, "没有可用的相册");
			finish();
			return;
		}
		startActivityForResult(pick, REQUEST_SYSTEM_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SYSTEM_PICK) {
			return;
		}
		// Cancelling, or a result without a Uri, closes the screen without setResult, so a caller
		// that started it for a result receives RESULT_CANCELED.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		String path = getPath(data.getData());
		if (path == null) {
			T.showShort(this, InterfaceStrUtils.IS_PRESENCE_IMAGE);
			finish();
			return;
		}
		L.i("pic", "SelectPictureActivityUtils pic=" + path);
		if (entrance == ENTRANCE_HEAD_PORTRAIT) {
			Intent intent = new Intent();
			intent.putExtra("pic", path);
			// The resultCode is ENTRANCE_HEAD_PORTRAIT, not RESULT_OK, so the caller must test for
			// that value.
			setResult(ENTRANCE_HEAD_PORTRAIT, intent);
		} else {
			Intent intent = new Intent(this, GalreLorPicturesEdit.class);
			intent.putExtra("pic", path);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Uri 转文件路径：file 直接取路径；content 先查 MediaStore 的 DATA 列，取不到可读文件时复制到缓存目录
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex returns -1 when the provider has no DATA column, and path then
				// stays null.
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			L.e("Exception", "SelectPictureActivityUtils query=" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A DATA path is used only if the file is readable; otherwise, and also after a failed
		// query, the content is copied so the caller gets a readable path or null.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(uri);
	}

	/**
	 * 把 Uri 的内容复制到缓存目录，返回文件路径，失败返回 null
	 */
	private String copyToCache(Uri uri) {
		// The millisecond timestamp gives each copy its own name; the .jpg suffix is fixed
		// whatever the image type.
		File file = new File(getCacheDir(), "select_picture_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8192-byte blocks until read returns -1, writing only the len bytes
			// actually read.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			L.e("Exception", "SelectPictureActivityUtils copy=" + e.toString());
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
