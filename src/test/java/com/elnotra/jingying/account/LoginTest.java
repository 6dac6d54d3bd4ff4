package com.elnotra.jingying.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.AddUserDetailActivity;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.SmsLoginActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

/**
 * Logging in: with the password from the 我 tab, with an SMS code, and with QQ / WeChat.
 */
public class LoginTest extends AccountScreens {

	/** A registered user whose profile is complete, so logging in goes straight through. */
	private JSONObject fullUser(String phone, String password) throws Exception {
		JSONObject user = register(phone, password);
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", "小" + phone.substring(9));
		form.put("sexy", "男");
		form.put("userage", "20");
		form.put("university", "长安大学");
		form.put("universityId", "1");
		form.put("subject", "土木工程");
		form.put("subjectId", "1");
		form.put("years", "2024");
		form.put("yearsId", "3");
		post(Constants.changeUserInfo + "?username=" + user.getString("loginName") + "&digest="
				+ user.getString("password"), form);
		return user;
	}

	private static String sha1Hex(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** The app keeps the user's own object as the server has it now, under the phone, with its hash. */
	private void assertLoggedIn(String phone, String password) throws Exception {
		JSONObject user = user(phone, password);
		assertEquals(phone, SpUtil.get(context(), Constants.phonenum, ""));
		assertEquals(user.getString("password"), SpUtil.get(context(), Constants.password, ""));
		assertEquals(user.toString(), ReadAndWriteUtil.readFromFile(context(), phone + "userinfo.json"));
	}

	@Test
	public void passwordLoginFromTheMeTab() throws Exception {
		fullUser("13600000001", "Pass 1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tv_tab_me);
		idle();
		List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
		ListView items = (ListView) tabs.get(3).getView().findViewById(R.id.lv_me);
		items.performItemClick(null, 1, 1);
		LoginActivity login = follow(main, LoginActivity.class);

		type(login, R.id.et_username, "13600000001");
		type(login, R.id.et_password, "wrong");
		click(login, R.id.bt_login);
		waitToast("手机号或密码错误");
		settle();
		assertEquals("", SpUtil.get(context(), Constants.phonenum, ""));
		assertFalse(login.isFinishing());

		type(login, R.id.et_password, "Pass 1");
		click(login, R.id.bt_login);
		waitFinished(login);
		assertLoggedIn("13600000001", "Pass 1");
		assertFalse("".equals(SpUtil.get(context(), Constants.token, "")));
		assertEquals(sha1Hex("Pass 1"), SpUtil.get(context(), Constants.password, ""));
		assertEquals("小01", ((TextView) tabs.get(3).getView().findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void smsLoginAndSmsRegistration() throws Exception {
		fullUser("13600000002", "pw2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_sms_login);
		SmsLoginActivity sms = follow(login, SmsLoginActivity.class);
		type(sms, R.id.et_phone, "13600000002");
		type(sms, R.id.et_code, askCode(sms, R.id.tv_getcode, "13600000002"));
		click(sms, R.id.bt_login);
		waitFinished(sms);
		assertLoggedIn("13600000002", "pw2");
		assertTrue(login.isFinishing());

		// a phone nobody has: a registration code, the code is the password, then the profile
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_sms_login);
		sms = follow(login, SmsLoginActivity.class);
		type(sms, R.id.et_phone, "13600000012");
		String code = askCode(sms, R.id.tv_getcode, "13600000012");
		type(sms, R.id.et_code, code);
		click(sms, R.id.bt_login);
		waitFor("profile screen", startsNext(sms));
		Intent next = shadowOf(sms).getNextStartedActivity();
		assertEquals(AddUserDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(user("13600000012", code).toString(), next.getStringExtra("userinfo"));
	}

	@Test
	public void qqAndWeChatLogin() throws Exception {
		fullUser("13600000003", "pw3");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_qq);
		waitFor("bind screen", startsNext(login));
		// the Umeng stand-in's openid for QQ, kept in its own prefs, reaches startLogin and the bind screen
		String qqId = context().getSharedPreferences("umeng_socialize_standin", 0).getString("openid_QQ", null);
		Intent next = shadowOf(login).peekNextStartedActivity();
		assertEquals(qqId, next.getStringExtra("uuid"));
		assertEquals("qq", next.getStringExtra("logintype"));
		SmsLoginActivity bind = follow(login, SmsLoginActivity.class);
		type(bind, R.id.et_phone, "13600000003");
		type(bind, R.id.et_code, askCode(bind, R.id.tv_getcode, "13600000003"));
		click(bind, R.id.bt_login);
		waitFinished(bind);
		assertTrue(login.isFinishing());
		assertEquals(qqId, user("13600000003", "pw3").getString("qqUid"));
		assertLoggedIn("13600000003", "pw3");

		SpUtil.put(context(), Constants.phonenum, "");
		SpUtil.put(context(), Constants.token, "");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_qq);
		waitFinished(login);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertLoggedIn("13600000003", "pw3");
		assertFalse("".equals(SpUtil.get(context(), Constants.token, "")));

		// WeChat on a phone nobody has: register with the code, bind, then fill in the profile
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.iv_weixin);
		waitFor("bind screen", startsNext(login));
		assertEquals("wx", shadowOf(login).peekNextStartedActivity().getStringExtra("logintype"));
		bind = follow(login, SmsLoginActivity.class);
		type(bind, R.id.et_phone, "13600000013");
		String code = askCode(bind, R.id.tv_getcode, "13600000013");
		type(bind, R.id.et_code, code);
		click(bind, R.id.bt_login);
		waitFor("profile screen", startsNext(bind));
		next = shadowOf(bind).getNextStartedActivity();
		assertEquals(AddUserDetailActivity.class.getName(), next.getComponent().getClassName());
		JSONObject wxUser = user("13600000013", code);
		assertEquals(context().getSharedPreferences("umeng_socialize_standin", 0).getString("openid_WEIXIN", null),
				wxUser.getString("wxUid"));
		assertEquals(wxUser.getString("loginName"), new JSONObject(next.getStringExtra("userinfo")).getString("loginName"));
	}
}
