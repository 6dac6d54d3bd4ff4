// Stand-in for the RongCloud IMKit SDK, which no registry serves: the context RongIM.init was given.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

	private static RongContext sInstance;

	private RongContext(Context base) {
		super(base);
	}

	static synchronized void init(Context context) {
		if (sInstance == null) {
			Context app = context.getApplicationContext();
			sInstance = new RongContext(app != null ? app : context);
		}
	}

	/** Null until RongIM.init has run. */
	public static synchronized RongContext getInstance() {
		return sInstance;
	}
}
