// Stand-in for the Umeng social SDK, which no registry serves: WeChat sign-in needs no setup here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}
}
