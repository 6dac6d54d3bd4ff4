package com.elnotra.jingying.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.fragment.FragmentMe;
import com.elnotra.jingying.utils.ReadAndWriteUtil;

/** Ways through the app's screens shared by the profile tests: the 我 tab and the screens it opens. */
abstract class ProfileBase extends JyTestBase {

	/** The launcher, switched to its 我 tab. */
	static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_me).performClick();
		idle();
		return main;
	}

	/** A view of the 我 tab's fragment (other tabs reuse ids such as tv_title). */
	static <V extends View> V me(MainActivity main, int id) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentMe && f.isAdded()) {
				return f.getView().findViewById(id);
			}
		}
		throw new AssertionError("no 我 tab");
	}

	/** Taps a row of the 我 tab's menu (0 活跃积分, 1 我的兼职, 2 我的玩聚, 3 设置) and opens what it starts. */
	static <T extends Activity> T menu(MainActivity main, int row, Class<T> type) {
		ListView menu = me(main, R.id.lv_me);
		menu.performItemClick(null, row, row);
		return next(main, type);
	}

	/** Opens the screen the activity started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the view and opens the screen that tap starts. */
	static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void waitToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The user file the app keeps for the logged-in phone (null when there is none). */
	static JSONObject userFile(String phone) throws Exception {
		String json = ReadAndWriteUtil.readFromFile(context(), phone + "userinfo.json");
		return json == null ? null : new JSONObject(json);
	}


	int points(JSONObject user) throws Exception {
		return Integer.parseInt(new JSONObject(get(Constants.activityCode + creds(user))).getString("userpoint"));
	}
}
