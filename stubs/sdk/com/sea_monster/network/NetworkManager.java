// Stand-in for RongCloud's com.sea_monster.network, which no registry serves: requestAsync sends a
// request on a background thread and gives its result or failure to the request's ApiCallback on the
// main thread.
package com.sea_monster.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NetworkManager {

	private static NetworkManager sInstance;

	private NetworkManager() {
	}

	public static synchronized void init(Context context) {
		if (sInstance == null) {
			sInstance = new NetworkManager();
		}
	}

	/** Never null: made here if init has not run. */
	public static synchronized NetworkManager getInstance() {
		init(null);
		return sInstance;
	}

	public <T> void requestAsync(final AbstractHttpRequest<T> request) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				BaseException failure = null;
				try {
					result = request.execute();
				} catch (BaseException e) {
					failure = e;
				} catch (RuntimeException e) {
					failure = new BaseException("Request failed: " + e, e);
				}
				final T answer = result;
				final BaseException error = failure;
				main.post(new Runnable() {
					@Override
					public void run() {
						ApiCallback<T> callback = request.getCallback();
						if (callback == null) {
							return;
						}
						if (error == null) {
							callback.onComplete(request, answer);
						} else {
							callback.onFailure(request, error);
						}
					}
				});
			}
		}, "sea_monster-request");
		thread.setDaemon(true);
		thread.start();
	}
}
