package com.elnotra.jingying.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.AddUserDetailActivity;
import com.elnotra.jingying.activity.ChangePasswordActivity;
import com.elnotra.jingying.activity.ForgotPassword;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.RegActivity;
import com.elnotra.jingying.activity.SelectConfigtActivity;
import com.elnotra.jingying.activity.SelectSubjectActivity;
import com.elnotra.jingying.activity.SelectUnivercityActivity;
import com.elnotra.jingying.activity.WebViewPageActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.welnodor.contacts.sidebar.SideBar;
import com.welnodor.contacts.sidebar.SortModel;

/**
 * Registering, completing the profile, the registration agreement and a forgotten password.
 */
public class RegisterTest extends AccountScreens {

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_reg);
		RegActivity reg = follow(login, RegActivity.class);
		click(reg, R.id.tv_get_code);
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_phonenum, "13500000001");
		type(reg, R.id.et_password, "secret");
		type(reg, R.id.et_phone_code, askCode(reg, R.id.tv_get_code, "13500000001"));
		click(reg, R.id.bt_reg);
		waitFor("profile screen", startsNext(reg));
		AddUserDetailActivity detail = follow(reg, AddUserDetailActivity.class);
		assertEquals(user("13500000001", "secret").toString(), detail.getIntent().getStringExtra("userinfo"));
	}

	@Test
	public void registrationAgreement() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		click(reg, R.id.tv_agressment);
		WebViewPageActivity page = follow(reg, WebViewPageActivity.class);
		assertEquals("注册协议", ((TextView) page.findViewById(R.id.tv_middle_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.wv_page)).getLastLoadedUrl();
		assertEquals("file:///android_asset/agreement.html", url);
		assertTrue(page.getAssets().open("agreement.html").available() > 0);
	}

	@Test
	public void completeTheProfile() throws Exception {
		register("13500000002", "pw");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "13500000002");
		type(login, R.id.et_password, "pw");
		click(login, R.id.bt_login);
		waitFor("profile screen", startsNext(login));
		assertFalse("login spinner left showing", ShadowDialog.getLatestDialog().isShowing());
		AddUserDetailActivity detail = follow(login, AddUserDetailActivity.class);
		type(detail, R.id.et_name, "小明");
		click(detail, R.id.iv_man);
		type(detail, R.id.et_age, "101");
		click(detail, R.id.bt_next);
		assertEquals("不能超过100岁!", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.et_age, "21");
		click(detail, R.id.bt_next);
		waitFor("school list", startsNext(detail));

		SelectUnivercityActivity schools = follow(detail, SelectUnivercityActivity.class);
		final ListView list = (ListView) schools.findViewById(R.id.lv_contacts);
		waitFor("schools", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6;
			}
		});
		// the side bar's "X" jumps to the first school under X (长 reads zhang: 长安大学 sorts last)
		SideBar bar = (SideBar) schools.findViewById(R.id.sidrbar);
		float y = bar.getHeight() * (SideBar.LETTERS.length - 3.5f) / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("西安交通大学", ((SortModel) list.getItemAtPosition(list.getSelectedItemPosition())).name);
		assertEquals("长安大学", ((SortModel) list.getItemAtPosition(5)).name);
		type(schools, R.id.et_search, "交通");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		click(schools, R.id.iv_ok);

		SelectSubjectActivity subjects = follow(schools, SelectSubjectActivity.class);
		pick(subjects, 1);
		SelectSubjectActivity years = follow(subjects, SelectSubjectActivity.class);
		pick(years, 3);
		SelectConfigtActivity confirm = follow(years, SelectConfigtActivity.class);
		assertEquals("西安交通大学 电气工程 2025", text(confirm, R.id.tv_univercity) + " " + text(confirm, R.id.tv_subject)
				+ " " + text(confirm, R.id.tv_time));
		click(confirm, R.id.bt_save);
		waitFinished(confirm);
		assertTrue(login.isFinishing() && detail.isFinishing() && schools.isFinishing() && subjects.isFinishing() && years.isFinishing());

		JSONObject user = user("13500000002", "pw");
		assertEquals("小明 男 21 西安交通大学 4 电气工程 12 2025 4", user.getString("name") + " " + user.getString("sexy") + " "
				+ user.getString("userage") + " " + user.getString("university") + " " + user.getString("universityId")
				+ " " + user.getString("subject") + " " + user.getString("subjectId") + " " + user.getString("years")
				+ " " + user.getString("yearsId"));
		assertEquals("13500000002", SpUtil.get(context(), Constants.phonenum, ""));
		assertEquals(user.toString(), ReadAndWriteUtil.readFromFile(context(), "13500000002userinfo.json"));
	}

	@Test
	public void profileStepsStayOnCancelAndFailure() throws Exception {
		Intent open = new Intent(context(), AddUserDetailActivity.class).putExtra("phonenum", "13500000004")
				.putExtra("userinfo", register("13500000004", "pw").toString());
		AddUserDetailActivity detail = Robolectric.buildActivity(AddUserDetailActivity.class, open).setup().get();
		click(detail, R.id.iv_camera);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
		assertFalse(detail.isFinishing());
		// the camera comes back without a photo (its request code is the app's 2000)
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		detail.startActivityForResult(camera, 2000);
		assertEquals(camera, shadowOf(detail).getNextStartedActivity());
		shadowOf(detail).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull("crop screen opened without a photo", shadowOf(detail).getNextStartedActivity());

		Constants.host = "http://127.0.0.1:1";
		SelectUnivercityActivity schools = Robolectric.buildActivity(SelectUnivercityActivity.class, open).setup().get();
		waitToast("网络错误，请稍后再试");
		click(schools, R.id.iv_ok);
		assertNull("subject screen opened without a school", shadowOf(schools).getNextStartedActivity());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the subject or year list, taps a row and confirms. */
	private static void pick(SelectSubjectActivity screen, int row) {
		final ListView list = (ListView) screen.findViewById(R.id.lv_select);
		waitFor("choices", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		list.performItemClick(null, row, row);
		click(screen, R.id.iv_ok);
	}

	@Test
	public void forgotPassword() throws Exception {
		register("13500000003", "old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forgot_password);
		ForgotPassword forgot = follow(login, ForgotPassword.class);
		type(forgot, R.id.et_phone, "13500000003");
		type(forgot, R.id.et_code, askCode(forgot, R.id.tv_getcode, "13500000003"));
		click(forgot, R.id.bt_next);
		waitFor("new password screen", startsNext(forgot));
		Intent next = shadowOf(forgot).peekNextStartedActivity();
		ChangePasswordActivity change = follow(forgot, ChangePasswordActivity.class);
		assertEquals("13500000003", text(change, R.id.et_phonenum));
		type(change, R.id.et_fpassword, "n&w+ 1");
		type(change, R.id.et_spassword, "neu");
		click(change, R.id.bt_save);
		assertEquals("密码不一致!", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_spassword, "n&w+ 1");
		click(change, R.id.bt_save);
		waitFinished(change);
		assertEquals(1, shadowOf(change).getResultCode());
		shadowOf(forgot).receiveResult(next, 1, null);
		assertTrue(forgot.isFinishing());

		type(login, R.id.et_username, "13500000003");
		type(login, R.id.et_password, "old");
		click(login, R.id.bt_login);
		waitToast("手机号或密码错误");
		type(login, R.id.et_password, "n&w+ 1");
		click(login, R.id.bt_login);
		waitFor("logged in", startsNext(login));
		assertEquals(user("13500000003", "n&w+ 1").toString(), shadowOf(login).getNextStartedActivity().getStringExtra("userinfo"));
	}
}
