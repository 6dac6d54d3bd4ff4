// Stand-in for the Umeng social SDK, which no registry serves: a plain sign-in service. Signing in with
// a platform answers at once with an "openid" for that platform on this device, made the first time
// and kept in the stand-in's own SharedPreferences, so the same device always signs in as the same user.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Locale;
import java.util.UUID;

public class UMSocialService {

	private static final String PREFS = "umeng_socialize_standin";

	UMSocialService() {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("openid", openId(context, platform));
		listener.onComplete(value, platform);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, new SocializeEntity());
	}

	private static synchronized String openId(Context context, SHARE_MEDIA platform) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "openid_" + platform.name();
		String id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
