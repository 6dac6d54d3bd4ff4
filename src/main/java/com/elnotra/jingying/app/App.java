/*
 * Application subclass run when the process starts. It keeps the application context in a static
 * field for getContext and configures ImageLoader. It initialises RongIM, its event handler and
 * the network manager, and creates two folders from Constants.
 */
package com.elnotra.jingying.app;

import java.io.File;

import android.app.Application;
import android.content.Context;

import com.elnotra.jingying.utils.ImageloaderUtil;
import com.sea_monster.network.NetworkManager;

import io.rong.app.RongCloudEvent;
import io.rong.imkit.RongIM;

public class App extends Application {

	/**
	 * getContext returns null until onCreate has run.
	 */
	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageloaderUtil.initImageloaderConfig(this);
		RongIM.init(this);
		RongCloudEvent.init(this);
		NetworkManager.init(this);
		// mkdirs returns false when the folders already exist; the result is ignored, so later
		// starts carry on.
		new File(Constants.iconPath).mkdirs();
		new File(Constants.apkinstall).mkdirs();
	}
}
