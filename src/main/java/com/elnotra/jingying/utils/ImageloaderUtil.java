/*
 * Sets up the Universal Image Loader singleton and supplies display-option presets that views pass
 * with each load. initImageloaderConfig must run before ImageLoader displays anything. The option
 * getters only build new DisplayImageOptions objects and share no state. The presets differ in
 * placeholder drawables, load delay, corner rounding and whether decoding options are set; all
 * four cache both in memory and on disk.
 */
package com.elnotra.jingying.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnotra.jingying.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageloaderUtil {

	/**
	 * Limits the LRU memory cache to 2 * 1024 * 1024 = 2,097,152 bytes and keeps only one decoded
	 * size of each image in memory, so the same URL shown at two sizes does not take two cache
	 * entries.
	 */
	public static void initImageloaderConfig(Context context) {
		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800) // maxwidth, max
															// height，即内存缓存中每张图片的最大长宽
				.threadPoolSize(3)// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 1)// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)  
				.build();
		// The configuration only takes effect once it is handed to the process-wide singleton
		// here, which every later ImageLoader.getInstance() call shares.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	/**
	 * 图片加载配置（圆角，延迟加载）
	 */
	public static DisplayImageOptions getImageOption(Context context){
		// Uses qiyelogo for empty URI, failure and loading, and waits 1000 ms before each load
		// starts. It downsamples by powers of two and decodes to ARGB_8888. Two displayers are
		// given; the rounded one, with radius DensityUtil.dip2px(context, 10), is set last.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.qiyelogo)
		.showImageOnFail(R.drawable.qiyelogo)
		.showImageOnLoading(R.drawable.qiyelogo)
			.delayBeforeLoading(1000)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 10)))
		.build();
		return options;
	}
	
	/**
	 * 设置头像圆角
	 */
	public static DisplayImageOptions getHeadImageOption(Context context){
		// Same decoding and rounding as getImageOption, but with the moren placeholder and no load
		// delay, so avatars start loading at once.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren)
				.showImageOnLoading(R.drawable.moren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 10)))
				.build();
		return options;
	}
	
	/**
	 * 不设置圆角的头像
	 */
	public static DisplayImageOptions getCircleImageViewHeadImageOption(Context context){
		// No rounding displayer is set, so bitmaps are drawn unaltered; the loading placeholder
		// (opicmoren) differs from the one shown for an empty URI or a failure (moren).
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren)
				.showImageOnLoading(R.drawable.opicmoren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return options;
	}
	/**
	 * 普通图片加载配置
	 */
	public static DisplayImageOptions getPictureOption(Context context){
		// Leaves scale type, bitmap config and displayer at the library defaults and uses
		// opicmoren for all three placeholder cases.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.opicmoren)
				.showImageOnFail(R.drawable.opicmoren)
				.showImageOnLoading(R.drawable.opicmoren)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return options;
	}
	
}
