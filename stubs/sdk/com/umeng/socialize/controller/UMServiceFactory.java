// Stand-in for the Umeng social SDK, which no registry serves: hands out the sign-in service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
