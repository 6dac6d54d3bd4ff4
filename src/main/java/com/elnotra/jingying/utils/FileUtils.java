package com.elnotra.jingying.utils;

import java.io.File;
import java.math.BigDecimal;

import android.content.Context;
import android.os.Environment;

public class FileUtils {

	/**
	 * 缓存大小（内部缓存和外部缓存），如"1.25M"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		BigDecimal megaBytes = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
		return megaBytes.stripTrailingZeros().toPlainString() + "M";
	}

	public static void clearAllCache(Context context) throws Exception {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			deleteDir(file);
		}
		file.delete();
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File child : dir.listFiles()) {
			deleteDir(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}
}
