/*
 * Checks that RongRunApiCall's token request to the getToken route is signed with the app secret.
 * With the right secret, the token matches the one the server's own getToken route gives for the
 * same user's name and password digest; with a changed secret the call fails. Both calls report to
 * one callback that appends either the token or the exception to a list, so the list's size shows
 * which call has answered.
 */
package com.elnotra.jingying.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.utils.RongRunApiCall;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;
import com.sea_monster.network.BaseException;

import io.rong.app.model.TokenBean;

/** RongRunApiCall asks Rong's server API (here the server replacement) for a user's token, signed. */
public class RongTokenTest extends JyTestBase {

	@Test
	public void loginTokenIsSignedAndAWrongSecretFails() throws Exception {
		JSONObject me = register("13710100031", "pw");
		final List<Object> answers = new ArrayList<Object>();
		ApiCallback<TokenBean> callback = new ApiCallback<TokenBean>() {
			public void onComplete(AbstractHttpRequest<TokenBean> request, TokenBean token) {
				answers.add(token);
			}

			public void onFailure(AbstractHttpRequest<TokenBean> request, BaseException e) {
				answers.add(e);
			}
		};
		String url = Constants.host + "/user/getToken.json";
		new RongRunApiCall(context()).loginToken(url, me.getString("loginName"), me.getString("name"), "", callback);
		waitFor("the token", () -> answers.size() == 1);
		TokenBean token = (TokenBean) answers.get(0);
		assertEquals(200, token.getCode());
		// The expected token comes from a second route keyed by the login name and password
		// digest, so both routes must yield the same token for this user.
		assertEquals(new JSONObject(get(Constants.getToken + "?username=" + me.getString("loginName") + "&digest="
				+ me.getString("password"))).getString("token"), token.getToken());

		// The secret is a static field, so it is restored in finally to keep later tests from
		// signing with the wrong one.
		String secret = Constants.rongAppSecret;
		Constants.rongAppSecret = "not" + secret;
		try {
			new RongRunApiCall(context()).loginToken(url, me.getString("loginName"), me.getString("name"), "", callback);
			waitFor("the refusal", () -> answers.size() == 2);
		} finally {
			Constants.rongAppSecret = secret;
		}
		// The message shows what arrived if it was not an exception.
		assertTrue(String.valueOf(answers.get(1)), answers.get(1) instanceof BaseException);
	}
}
