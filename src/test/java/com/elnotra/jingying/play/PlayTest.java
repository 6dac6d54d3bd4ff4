package com.elnotra.jingying.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.CircleActivity;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.TogetherActivity;
import com.elnotra.jingying.adapter.FragmentPlayAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.fragment.BasePlayFragment;
import com.elnotra.jingying.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 玩聚 tab: browse the four categories, choose a school, join a party. */
public class PlayTest extends JyTestBase {

	static final String[] CLASSES = { "39", "40", "41", "42" };
	static final String[] SUBCLASSES = { "43", "46", "49", "52" };

	/** Creates a party through the server API, as CreatePlayActivity posts it. */
	String party(JSONObject creator, String title, int tab, String count, String gender) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("title", title);
		form.put("peopleCount", count);
		form.put("gender", gender);
		form.put("address", "小寨");
		form.put("partyTime", "2027-01-09 18:00:00");
		form.put("explain", "一起");
		form.put("city.id", "7");
		form.put("district.id", "80");
		form.put("partyClass.id", CLASSES[tab]);
		form.put("subClass.id", SUBCLASSES[tab]);
		String answer = post(Constants.createParty + cred(creator), form);
		assertTrue(answer, answer.contains("\"0\""));
		return new JSONObject(get(Constants.getMyParty + creator.getString("id") + "_1_1")).getJSONArray("content")
				.getJSONObject(0).getString("id");
	}

	static String cred(JSONObject user) throws Exception {
		return "?username=" + user.getString("loginName") + "&digest=" + user.getString("password");
	}

	/** The 玩聚 tab's four category lists, opened from a new MainActivity. */
	static PullToRefreshListView[] playTabs(MainActivity main) {
		main.findViewById(R.id.tv_tab_play).performClick();
		idle();
		FragmentPlayAdapter pages = (FragmentPlayAdapter) ((ViewPager) main.findViewById(R.id.vp_fragment)).getAdapter();
		PullToRefreshListView[] lists = new PullToRefreshListView[4];
		for (int i = 0; i < 4; i++) {
			BasePlayFragment tab = pages.getItem(i);
			lists[i] = (PullToRefreshListView) tab.getView().findViewById(R.id.lv_food);
		}
		return lists;
	}

	static ListAdapter parties(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The titles a list shows, in order. */
	static String titles(PullToRefreshListView list) {
		ListAdapter a = parties(list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			s.append(s.length() == 0 ? "" : ",").append(((PartyBean) a.getItem(i)).getTitle());
		}
		return s.toString();
	}

	static void waitForTitles(final PullToRefreshListView list, final String titles) {
		waitFor(titles, new Callable<Boolean>() {
			public Boolean call() {
				return titles.equals(titles(list));
			}
		});
	}

	/** A finger drag on the list: down from its top (refresh) or up at its end (next page). */
	static void pull(PullToRefreshListView list, boolean up) {
		ListView l = list.getRefreshableView();
		l.setSelection(up ? l.getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float y = up ? 300 : 20, dir = up ? -1 : 1;
		touch(list, MotionEvent.ACTION_DOWN, y);
		for (float d : new float[] { 20, 30, 400 }) {
			touch(list, MotionEvent.ACTION_MOVE, y + dir * d);
		}
		touch(list, MotionEvent.ACTION_UP, y + dir * 400);
	}

	private static void touch(PullToRefreshListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void browseEachCategoryPageByPage() throws Exception {
		JSONObject creator = register("13910000001", "p1");
		StringBuilder food = new StringBuilder();
		for (int i = 1; i <= 21; i++) {
			party(creator, "美食" + i, 0, "4", "不限");
			food.insert(0, "美食" + i + (i == 1 ? "" : ","));
		}
		party(creator, "桌游局", 1, "4", "不限");
		party(creator, "看电影", 2, "4", "不限");
		party(creator, "去爬山", 3, "4", "不限");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView[] tabs = playTabs(main);
		waitForTitles(tabs[1], "桌游局");
		waitForTitles(tabs[2], "看电影");
		waitForTitles(tabs[3], "去爬山");
		String all = food.toString();
		String firstPage = all.substring(0, all.lastIndexOf(','));
		waitForTitles(tabs[0], firstPage);
		pull(tabs[0], true);
		waitForTitles(tabs[0], all);
	}

	/** Gives the user a school, as the profile screens save it. */
	void school(JSONObject user, String id) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("universityId", id);
		post(Constants.changeUserInfo + cred(user), form);
	}

	static void waitForTabs(PullToRefreshListView[] tabs, String prefix) {
		String[] names = { "美食", "游戏", "娱乐", "兴趣" };
		for (int i = 0; i < 4; i++) {
			waitForTitles(tabs[i], prefix.replace("*", names[i]));
		}
	}

	@Test
	public void schoolChoiceReloadsEveryTabAndIsKept() throws Exception {
		JSONObject changan = register("13910000011", "p1");
		school(changan, "1");
		JSONObject kongjun = register("13910000012", "p2");
		school(kongjun, "2");
		for (int i = 0; i < 4; i++) {
			party(changan, "长安" + new String[] { "美食", "游戏", "娱乐", "兴趣" }[i], i, "4", "不限");
			party(kongjun, "空军" + new String[] { "美食", "游戏", "娱乐", "兴趣" }[i], i, "4", "不限");
		}
		loggedIn("13910000013", "p3");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView[] tabs = playTabs(main);
		waitForTabs(tabs, "空军*,长安*");
		main.findViewById(R.id.iv_circle).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, pick).setup().get();
		final ListView schools = (ListView) circle.findViewById(R.id.lv_circle);
		waitFor("schools", new Callable<Boolean>() {
			public Boolean call() {
				return schools.getAdapter().getCount() > 1;
			}
		});
		shadowOf(schools).populateItems();
		assertEquals("长安大学", ((TextView) schools.getChildAt(0).findViewById(R.id.tv_sex)).getText().toString());
		shadowOf(schools).performItemClick(0);
		assertTrue(circle.isFinishing());
		shadowOf(main).receiveResult(pick, shadowOf(circle).getResultCode(), shadowOf(circle).getResultIntent());
		waitForTabs(tabs, "长安*");

		// kept: the next start of the app shows the chosen school's parties
		waitForTabs(playTabs(Robolectric.buildActivity(MainActivity.class).setup().get()), "长安*");
	}

	@Test
	public void joinFromTheListAndFromTheDetail() throws Exception {
		JSONObject creator = register("13910000021", "p1");
		party(creator, "火锅局", 0, "5", "不限");
		party(creator, "烧烤局", 0, "5", "不限");
		loggedIn("13910000022", "p2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final PullToRefreshListView food = playTabs(main)[0];
		waitForTitles(food, "烧烤局,火锅局");

		// from the list: the row's join button, then the dialog's OK
		row(food, 0).findViewById(R.id.iv_join).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_ok).performClick();
		waitFor("two people in 烧烤局", new Callable<Boolean>() {
			public Boolean call() {
				return "2人".equals(((TextView) row(food, 0).findViewById(R.id.tv_num)).getText().toString());
			}
		});
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertFalse(row(food, 0).findViewById(R.id.iv_join).isEnabled());

		// from the party's own screen
		View second = row(food, 1);
		food.getRefreshableView().performItemClick(second, 2, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		final TogetherActivity detail = Robolectric.buildActivity(TogetherActivity.class, open).setup().get();
		assertEquals("火锅局", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1人", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
		detail.findViewById(R.id.bt_join).performClick();
		waitFor("joined", new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor("two people in 火锅局", new Callable<Boolean>() {
			public Boolean call() {
				return "2人".equals(((TextView) row(food, 1).findViewById(R.id.tv_num)).getText().toString());
			}
		});
	}

	@Test
	public void creatorCannotJoinAndLoggedOutJoinOpensLogin() throws Exception {
		JSONObject creator = loggedIn("13910000031", "p1");
		party(creator, "火锅局", 0, "5", "不限");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView food = playTabs(main)[0];
		waitForTitles(food, "火锅局");
		assertFalse(row(food, 0).findViewById(R.id.iv_join).isEnabled());
		food.getRefreshableView().performItemClick(row(food, 0), 1, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		Button join = (Button) Robolectric.buildActivity(TogetherActivity.class, open).setup().get().findViewById(R.id.bt_join);
		assertFalse(join.isEnabled());
		assertEquals("我发起的", join.getText().toString());

		// logged out (as SetActivity's exit leaves it): both ways to join open LoginActivity
		SpUtil.put(context(), Constants.phonenum, "");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		food = playTabs(main)[0];
		waitForTitles(food, "火锅局");
		row(food, 0).findViewById(R.id.iv_join).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_ok).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		food.getRefreshableView().performItemClick(row(food, 0), 1, 0);
		open = shadowOf(main).getNextStartedActivityForResult().intent;
		TogetherActivity detail = Robolectric.buildActivity(TogetherActivity.class, open).setup().get();
		detail.findViewById(R.id.bt_join).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** The row shown for the list's party at index (after the pull-to-refresh header). */
	static View row(PullToRefreshListView list, int index) {
		ListView l = list.getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return l.getChildAt(index + 1 - l.getFirstVisiblePosition());
	}
}
