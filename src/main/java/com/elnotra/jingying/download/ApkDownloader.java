package com.elnotra.jingying.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：通知栏显示进度，下载完成后打开安装界面
 */
public class ApkDownloader {

	private static final String TAG = "ApkDownloader";
	private static final int NOTIFY_ID = 0x6a79;

	private Context context;
	private String url;
	private int iconRes;
	private String appName;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ApkDownloader(Context context, String url, int iconRes, String appName) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.iconRes = iconRes;
		this.appName = appName;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void downLoadApp() {
		builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(iconRes)
				.setContentTitle(appName)
				.setContentText("正在下载 0%")
				.setProgress(100, 0, false)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		notificationManager.notify(NOTIFY_ID, builder.build());
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private File getApkFile() {
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		int query = fileName.indexOf('?');
		if (query >= 0) {
			fileName = fileName.substring(0, query);
		}
		if (!fileName.endsWith(".apk")) {
			fileName = appName + ".apk";
		}
		File dir = new File(Constants.apkinstall);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	private void download() {
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		final File apkFile = getApkFile();
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + connection.getResponseCode());
			}
			long total = connection.getContentLength();
			in = connection.getInputStream();
			out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					final int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			}
			out.flush();
			out.close();
			out = null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadFinished(apkFile);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "download failed: " + e);
			apkFile.delete();
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadFailed();
				}
			});
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void showProgress(int percent) {
		builder.setContentText("正在下载 " + percent + "%").setProgress(100, percent, false);
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	private void downloadFinished(File apkFile) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentText("下载完成，点击安装")
				.setProgress(0, 0, false)
				.setOngoing(false)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		notificationManager.notify(NOTIFY_ID, builder.build());
		context.startActivity(installIntent);
	}

	private void downloadFailed() {
		builder.setContentText("下载失败")
				.setProgress(0, 0, false)
				.setOngoing(false)
				.setAutoCancel(true);
		notificationManager.notify(NOTIFY_ID, builder.build());
		Toast.makeText(context, appName + "下载失败!", Toast.LENGTH_SHORT).show();
	}
}
