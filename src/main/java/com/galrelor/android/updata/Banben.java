/*
 * Offers an app update and, once the user accepts, downloads the package and hands it to the
 * installer. checkUpdateInfo must run first: it stores the URL and version string that both
 * dialogs and the download runnable read. The download runs on a worker thread and writes to a
 * fixed path on external storage. It publishes progress through the shared progress field and
 * messages to mHandler, which updates the dialog, starts installation and then exits the process.
 * The cancel buttons set interceptFlag. When type is "1", cancelling closes every activity through
 * AppManager.
 */
package com.galrelor.android.updata;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrelor.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Banben {
	private Context mContext;
	private String apkUrl = "";
	private String Verson = "";
	@SuppressLint("SdCardPath")
	private static final String savePath = "/sdcard/gdswww_app/";
	@SuppressLint("SdCardPath")
	private static final String saveFileName = savePath + "YayiApp.apk";
	private ProgressBar mProgress;
	private TextView mProtx;
	/**
	 * Message codes for mHandler: DOWN_UPDATE refreshes the progress display, and DOWN_OVER means
	 * the stream has ended.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private int progress;
	private Thread downLoadThread;
	/**
	 * Set by the download dialog's cancel button and checked after each chunk is written. Leaving
	 * the loop this way sends no DOWN_OVER, so nothing is installed.
	 */
	private boolean interceptFlag = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				mProtx.setText(progress + "%");
				break;
			case DOWN_OVER:
				downloadDialog.cancel();
				Log.e("system", "安装");
				installApk();
				// Runs after startActivity has dispatched the install intent, so the installer is
				// already requested when the process ends.
				System.exit(0);
				break;
			default:
				break;
			}
		};
	};

	public Banben(Context context) {
		this.mContext = context;

	}

	/**
	 * Public entry point; type "1" means a refused or cancelled update closes all activities.
	 */
	public void checkUpdateInfo(String url, String msg, String verson,
			String type) {
		apkUrl = url;
		Verson = verson;
		showNoticeDialog(url, msg, type);
	}

	private void showNoticeDialog(final String url, String msg, final String type) {
		final AlertDialog dialog = new AlertDialog(mContext).builder();
		dialog.setTitle("检测到新版本" + Verson);
		dialog.setMsg(msg);
		dialog.setMsgPositionLeft(Gravity.LEFT);
		apkUrl = url;

		dialog.setPositiveButton("更新", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				apkUrl = url;
				showDownloadDialog(type);
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (type.equals("1")) {
					AppManager.getAppManager().finishAllActivity();
				}
			}
		});
		// The notice cannot be dismissed by back or outside touch, so one of the two buttons must
		// be chosen.
		dialog.setCancelable(false);
		dialog.show();
	}

	private Dialog downloadDialog;

	/**
	 * Inflates the progress layout and keeps its bar and text views for mHandler, then starts the
	 * download right away.
	 */
	private void showDownloadDialog(final String type) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
		builder.setTitle("" + Verson);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progressbar, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		mProtx = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
				if (type.equals("1")) {
					AppManager.getAppManager().finishAllActivity();
				}
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadDialog.setCancelable(false);
		downloadApk();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Requests an unencoded body so the Content-Length reported by getContentLength
				// counts the same bytes the loop reads.
				conn.setRequestProperty("Accept-Encoding", "identity");

				conn.connect();
				int length = conn.getContentLength();

				System.out.println("length ==" + length);
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					// mkdir creates only the last path segment, so the parent directory must
					// already exist.
					file.mkdir();
				}
				File ApkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of bytes received so far, for example 307200 of 1228800 bytes
					// gives 25.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream. That ends the loop and triggers the
					// install through DOWN_OVER.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Returns quietly if no file was written. Otherwise it opens a file URI with the
	 * package-archive MIME type so the system installer handles it.
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}
}
