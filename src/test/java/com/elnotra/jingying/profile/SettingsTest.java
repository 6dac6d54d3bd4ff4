/*
 * Robolectric tests of 设置 and the screens it opens, run against the JyServer stub held in server.
 * They check the update download byte for byte against the server's file, then cache clearing and
 * logout in one sequence, because logout ends the session. Feedback is checked by reading the
 * server's private feedback list through reflection. The account test pauses and stops
 * AccountSetActivity while the phone screen is in front, then restarts and resumes it, so the
 * screen must show the new number when it comes back.
 */
package com.elnotra.jingying.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.AboutActivity;
import com.elnotra.jingying.activity.AccountSetActivity;
import com.elnotra.jingying.activity.BindActivity;
import com.elnotra.jingying.activity.ChangePhoneActivity;
import com.elnotra.jingying.activity.FeedBackActivity;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.RemindActivity;
import com.elnotra.jingying.activity.SetActivity;
import com.elnotra.jingying.activity.UserChangePasswordActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.utils.EncodesUtil;
import com.elnotra.jingying.utils.SpUtil;

import stubserver.JyServer;

/** 设置 on the 我 tab: version check and download, cache, logout, about, feedback, account settings. */
public class SettingsTest extends ProfileBase {

	private static byte[] bytes(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		// Reads in 8 KB chunks until read returns -1, then closes the stream and returns every
		// byte read.
		for (int n; (n = in.read(chunk)) != -1;) {
			out.write(chunk, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void updateDownloadsTheApkClearCacheAndLogout() throws Exception {
		final String phone = "13700000201";
		loggedIn(phone, "pw201");
		File cached = new File(context().getCacheDir(), "cached.bin");
		// A 100 KB file gives the cache a size that does not show as "0M".
		Files.write(cached.toPath(), new byte[100 * 1024]);
		MainActivity main = meTab();
		final SetActivity set = menu(main, 3, SetActivity.class);
		assertFalse("0M".equals(text(set, R.id.tv_size)));

		JSONObject version = new JSONObject(get(Constants.getUpdate));
		// The update label stays empty until the version check has answered.
		waitFor("the version check", () -> text(set, R.id.tv_update).length() > 0);
		assertEquals("(有更新)v " + version.getString("versionInfo"), text(set, R.id.tv_update));
		set.findViewById(R.id.rr_update).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(version.getString("versionDescription"),
				((TextView) update.findViewById(R.id.tv_desc)).getText().toString());
		update.findViewById(R.id.bt_ok).performClick();
		// peek leaves the intent recorded, so getNextStartedActivity below still returns it.
		waitFor("the install screen", () -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// Canonical paths make the directory compare equal even if one side is relative or reached
		// through a link.
		assertEquals(new File(Constants.apkinstall).getCanonicalPath(), apk.getParentFile().getCanonicalPath());
		// The saved APK must match the server's file byte for byte.
		assertArrayEquals(bytes(new URL(version.getString("versionUrl")).openStream()), Files.readAllBytes(apk.toPath()));

		set.findViewById(R.id.rr_clear).performClick();
		assertEquals("0M", text(set, R.id.tv_size));
		assertFalse(cached.exists());

		// idle() lets the work the tap posts finish before its effects are checked.
		set.findViewById(R.id.iv_exit).performClick();
		idle();
		assertTrue(set.isFinishing());
		// The default "x" makes a removed key fail the check, so only an empty stored value
		// passes.
		assertEquals("", SpUtil.get(context(), Constants.phonenum, "x"));
		assertEquals("", SpUtil.get(context(), Constants.password, "x"));
		assertEquals("", SpUtil.get(context(), Constants.token, "x"));
		assertFalse(new File(context().getFilesDir(), phone + "userinfo.json").exists());
		assertEquals("", ((TextView) me(main, R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, me(main, R.id.tv_all_qiandao).getVisibility());
		assertEquals(View.GONE, me(main, R.id.tv_no_all_qiandao).getVisibility());
		// After logout, row 1 must lead to LoginActivity, and next() asserts that class.
		menu(main, 1, LoginActivity.class);
	}

	@SuppressWarnings("unchecked")
	private List<Object> storedFeedback() throws Exception {
		// The stub keeps feedback in a private field, so it is read through reflection.
		Field feedback = JyServer.class.getDeclaredField("feedback");
		feedback.setAccessible(true);
		return (List<Object>) feedback.get(server);
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackNeedsAPhoneOrMail() throws Exception {
		loggedIn("13700000202", "pw202");
		SetActivity set = menu(meTab(), 3, SetActivity.class);
		assertEquals("指点精鹰 V1.0", text(tap(set, R.id.rr_cell4, AboutActivity.class), R.id.tv_version));

		FeedBackActivity feedback = tap(set, R.id.rr_cell3, FeedBackActivity.class);
		type(feedback, R.id.et_message, "希望多些周末兼职");
		feedback.findViewById(R.id.iv_ok).performClick();
		// A message with neither phone nor mail is refused; after settle() the server has stored
		// nothing.
		waitToast("邮箱手机号两个必须选填一个!");
		settle();
		assertTrue(storedFeedback().isEmpty());
		assertFalse("the screen closed on a refusal", feedback.isFinishing());

		type(feedback, R.id.et_phone, "13700000299");
		feedback.findViewById(R.id.iv_ok).performClick();
		waitToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		String stored = storedFeedback().toString();
		assertTrue(stored, stored.contains("希望多些周末兼职") && stored.contains("13700000299"));
	}

	private static int icon(ImageView view) {
		// Compares by the resource id the drawable was made from, since both icons are image
		// resources.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void accountBindsThirdPartiesChangesPhoneAndPassword() throws Exception {
		JSONObject user = loggedIn("13700000203", "pw203");
		SetActivity set = menu(meTab(), 3, SetActivity.class);
		set.findViewById(R.id.rr_cell1).performClick();
		ActivityController<AccountSetActivity> controller = Robolectric.buildActivity(AccountSetActivity.class,
				shadowOf(set).getNextStartedActivity()).setup();
		AccountSetActivity account = controller.get();
		// QQ and WeChat each go through a full cycle: guanxx means unbound and kaxxi bound, and
		// the server's user record must have the uid set while bound and null again afterwards.
		for (String uid : new String[] { "qqUid", "wxUid" }) {
			final ImageView view = account.findViewById("qqUid".equals(uid) ? R.id.iv_qq : R.id.iv_weixin);
			assertEquals(R.drawable.guanxx, icon(view));
			view.performClick();
			waitFor(uid + " bound", () -> icon(view) == R.drawable.kaxxi);
			assertFalse(user(user.getString("phonenumber"), "pw203").isNull(uid));
			view.performClick();
			waitFor(uid + " unbound", () -> icon(view) == R.drawable.guanxx);
			assertTrue(user(user.getString("phonenumber"), "pw203").isNull(uid));
		}

		final ChangePhoneActivity phone = tap(account, R.id.rr_change_phone, ChangePhoneActivity.class);
		// The account screen is paused and stopped while the phone screen is in front, as the
		// system would do.
		controller.pause().stop();
		type(phone, R.id.et_phone, "13912345678");
		phone.findViewById(R.id.tv_getcode).performClick();
		// The stub keeps the code it issued for a number; null means none has been sent yet.
		waitFor("the code", () -> server.captcha("13912345678") != null);
		type(phone, R.id.et_code, server.captcha("13912345678"));
		phone.findViewById(R.id.bt_save).performClick();
		waitFor("the new phone", phone::isFinishing);
		// Coming back to the front must refresh the phone row.
		controller.restart().resume();
		// Only the first three and last four digits are shown.
		assertEquals("139****5678", text(account, R.id.tv_phone));
		assertEquals("13912345678", userFile("13912345678").getString("phonenumber"));
		// The user file now goes by the new number, and the old number's file is gone.
		assertFalse(new File(context().getFilesDir(), "13700000203userinfo.json").exists());

		final UserChangePasswordActivity password = tap(account, R.id.rr_change_password,
				UserChangePasswordActivity.class);
		type(password, R.id.et_old, "pw203");
		type(password, R.id.et_new, "new203");
		type(password, R.id.et_repeat, "new203");
		password.findViewById(R.id.bt_save).performClick();
		waitFor("the new password", password::isFinishing);
		// The stored password is the EncodesUtil hash of the new password.
		String hash = EncodesUtil.entryptPassword("new203");
		assertEquals(hash, SpUtil.get(context(), Constants.password, ""));
		// the login screen's first step: the new number and password give the login name
		JSONObject login = new JSONObject(get(Constants.getUserName + "?phonenum=13912345678&digest=" + hash));
		assertEquals(user.getString("loginName"), login.getString("retInfo"));
	}

	@Test
	public void accountRefusesATakenPhoneAndWrongPasswords() throws Exception {
		register("13700000205", "pw205");
		loggedIn("13700000204", "pw204");
		SetActivity set = menu(meTab(), 3, SetActivity.class);
		AccountSetActivity account = tap(set, R.id.rr_cell1, AccountSetActivity.class);

		// This is the code issued at registration; if it stays the same, no new code was sent to
		// the taken number.
		String regCode = server.captcha("13700000205");
		ChangePhoneActivity phone = tap(account, R.id.rr_change_phone, ChangePhoneActivity.class);
		type(phone, R.id.et_phone, "13700000205");
		phone.findViewById(R.id.tv_getcode).performClick();
		waitToast("该手机号已注册");
		assertEquals(regCode, server.captcha("13700000205"));

		UserChangePasswordActivity password = tap(account, R.id.rr_change_password, UserChangePasswordActivity.class);
		type(password, R.id.et_old, "pw204");
		type(password, R.id.et_new, "new204");
		type(password, R.id.et_repeat, "new205");
		password.findViewById(R.id.bt_save).performClick();
		// The mismatch is caught on the device, so the toast is there at once without waiting.
		assertEquals("密码不一致!", ShadowToast.getTextOfLatestToast());
		type(password, R.id.et_old, "wrong");
		type(password, R.id.et_repeat, "new204");
		password.findViewById(R.id.bt_save).performClick();
		// A wrong old password is refused by the server, and the screen stays open.
		waitToast("原密码错误");
		assertFalse(password.isFinishing());
		// The stored hash and the server account are unchanged: the old password still logs in.
		assertEquals(EncodesUtil.entryptPassword("pw204"), SpUtil.get(context(), Constants.password, ""));
		assertTrue(user("13700000204", "pw204").has("loginName"));
	}

	@Test
	public void remindAndBindOpen() {
		// Both screens are built without an intent, so they must open on their defaults.
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
		assertEquals("提醒", text(remind, R.id.tv_middle_title));
		assertTrue(remind.findViewById(R.id.cb_sanke).isShown() && remind.findViewById(R.id.cb_nos).isShown());
		BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
		assertEquals("绑定账号", text(bind, R.id.tv_middle_title));
		bind.findViewById(R.id.iv_close).performClick();
		assertTrue(bind.isFinishing());
	}
}
