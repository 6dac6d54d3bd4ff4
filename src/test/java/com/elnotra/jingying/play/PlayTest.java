/*
 * Robolectric tests of the 玩聚 tab on MainActivity: paging through the four category tabs, choosing
 * a school through CircleActivity, joining a party from a list row or from TogetherActivity, and
 * the cases where joining is refused. Users and parties are seeded through server calls before the
 * launcher is built. The tests then wait for each tab to show the expected titles, tap rows,
 * dialog buttons and started screens, and check counts, button states and toasts. Screens started
 * for a result are built by hand from the captured intent, and their result is handed back with
 * receiveResult before the launcher is checked again.
 */
package com.elnotra.jingying.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.CircleActivity;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.TogetherActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 玩聚 tab: browse the four categories, choose a school, join a party. */
public class PlayTest extends PlayTestBase {

	@Test
	public void browseEachCategoryPageByPage() throws Exception {
		JSONObject creator = register("13910000001", "p1");
		StringBuilder food = new StringBuilder();
		// Inserting at the front builds the titles newest first, 美食21 down to 美食1; the entry for 1
		// gets no comma because it ends up last.
		for (int i = 1; i <= 21; i++) {
			party(creator, "美食" + i, 0, "4");
			food.insert(0, "美食" + i + (i == 1 ? "" : ","));
		}
		// One party in each other category, so each of tabs 1 to 3 holds exactly one title.
		party(creator, "桌游局", 1, "4");
		party(creator, "看电影", 2, "4");
		party(creator, "去爬山", 3, "4");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView[] tabs = playTabs(main);
		waitForTitles(tabs[1], "桌游局");
		waitForTitles(tabs[2], "看电影");
		waitForTitles(tabs[3], "去爬山");
		String all = food.toString();
		// Dropping everything after the last comma removes 美食1, leaving the 20 titles of the first
		// page.
		String firstPage = all.substring(0, all.lastIndexOf(','));
		waitForTitles(tabs[0], firstPage);
		// Pulling up loads the second page, which brings the last title.
		pull(tabs[0], true);
		waitForTitles(tabs[0], all);
	}

	@Test
	public void schoolChoiceReloadsEveryTabAndIsKept() throws Exception {
		JSONObject changan = register("13910000011", "p1");
		// Each creator gets a different school, so their parties can be told apart once a school
		// is chosen.
		school(changan, "1");
		JSONObject kongjun = register("13910000012", "p2");
		school(kongjun, "2");
		for (int i = 0; i < 4; i++) {
			party(changan, "长安" + NAMES[i], i, "4");
			party(kongjun, "空军" + NAMES[i], i, "4");
		}
		// The viewing user sets no school, so every tab starts with both schools' parties.
		loggedIn("13910000013", "p3");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView[] tabs = playTabs(main);
		// 空军 parties come first in every tab because each was created just after its 长安
		// counterpart.
		waitForTabs(tabs, "空军*,长安*");
		main.findViewById(R.id.iv_circle).performClick();
		// The launcher starts the school list for a result, so the intent comes from the
		// for-result queue.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, pick).setup().get();
		final ListView schools = (ListView) circle.findViewById(R.id.lv_circle);
		waitFor("schools", new Callable<Boolean>() {
			public Boolean call() {
				return schools.getAdapter().getCount() > 1;
			}
		});
		// populateItems lays out the rows so getChildAt returns real views.
		shadowOf(schools).populateItems();
		assertEquals("长安大学", ((TextView) schools.getChildAt(0).findViewById(R.id.tv_sex)).getText().toString());
		shadowOf(schools).performItemClick(0);
		assertTrue(circle.isFinishing());
		// Robolectric does not deliver the result itself; the launcher gets the picked school here
		// and must reload every tab.
		shadowOf(main).receiveResult(pick, shadowOf(circle).getResultCode(), shadowOf(circle).getResultIntent());
		waitForTabs(tabs, "长安*");

		// kept: the next start of the app shows the chosen school's parties, and the school list ticks it
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForTabs(playTabs(main), "长安*");
		main.findViewById(R.id.iv_circle).performClick();
		circle = Robolectric.buildActivity(CircleActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
				.setup().get();
		final ListView again = (ListView) circle.findViewById(R.id.lv_circle);
		waitFor("schools again", new Callable<Boolean>() {
			public Boolean call() {
				return again.getAdapter().getCount() > 1;
			}
		});
		shadowOf(again).populateItems();
		// The tick marks the persisted school's row and no other.
		assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.iv_select).getVisibility());
		assertEquals(View.GONE, again.getChildAt(1).findViewById(R.id.iv_select).getVisibility());
	}

	@Test
	public void joinFromTheListAndFromTheDetail() throws Exception {
		JSONObject creator = register("13910000021", "p1");
		party(creator, "火锅局", 0, "5");
		party(creator, "烧烤局", 0, "5");
		loggedIn("13910000022", "p2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final PullToRefreshListView food = playTabs(main)[0];
		// 烧烤局 was created later, so it is row 0.
		waitForTitles(food, "烧烤局,火锅局");

		// from the list: the row's join button, then the dialog's OK
		row(food, 0).findViewById(R.id.iv_join).performClick();
		// The row's join button only opens a confirmation dialog; OK sends the join.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_ok).performClick();
		waitFor("two people in 烧烤局", new Callable<Boolean>() {
			public Boolean call() {
				return "2人".equals(((TextView) row(food, 0).findViewById(R.id.tv_num)).getText().toString());
			}
		});
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// After joining, the row's join button is disabled.
		assertFalse(row(food, 0).findViewById(R.id.iv_join).isEnabled());

		// from the party's own screen
		View second = row(food, 1);
		// Position 2 is row 1, since positions are offset by one from row indexes.
		food.getRefreshableView().performItemClick(second, 2, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		final TogetherActivity detail = Robolectric.buildActivity(TogetherActivity.class, open).setup().get();
		assertEquals("火锅局", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// Only the creator is counted before anyone joins.
		assertEquals("1人", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
		detail.findViewById(R.id.bt_join).performClick();
		waitFor("joined", new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// Handing the detail screen's result back makes the launcher refresh row 1 to 2人.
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
		party(creator, "火锅局", 0, "5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView food = playTabs(main)[0];
		waitForTitles(food, "火锅局");
		// A creator cannot join a party of their own from the list or from the detail screen.
		assertFalse(row(food, 0).findViewById(R.id.iv_join).isEnabled());
		food.getRefreshableView().performItemClick(row(food, 0), 1, 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		Button join = (Button) Robolectric.buildActivity(TogetherActivity.class, open).setup().get().findViewById(R.id.bt_join);
		assertFalse(join.isEnabled());
		assertEquals("我发起的", join.getText().toString());

		// logged out (as SetActivity's exit leaves it): both ways to join open LoginActivity
		SpUtil.put(context(), Constants.phonenum, "");
		// The launcher is rebuilt so it reads the cleared phone number as logged out.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		food = playTabs(main)[0];
		waitForTitles(food, "火锅局");
		row(food, 0).findViewById(R.id.iv_join).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_ok).performClick();
		// From the list, the join after OK starts LoginActivity rather than sending a request.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		food.getRefreshableView().performItemClick(row(food, 0), 1, 0);
		open = shadowOf(main).getNextStartedActivityForResult().intent;
		TogetherActivity detail = Robolectric.buildActivity(TogetherActivity.class, open).setup().get();
		detail.findViewById(R.id.bt_join).performClick();
		// From the detail screen, the join button starts LoginActivity too.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fullAndClosedPartiesCannotBeJoined() throws Exception {
		JSONObject creator = register("13910000041", "p1");
		String full = party(creator, "满员局", 0, "2");
		String closed = party(creator, "结束局", 0, "5");
		get(Constants.partyApply + full + creds(register("13910000042", "p2")));
		get(Constants.closeParty + closed + creds(creator));
		loggedIn("13910000043", "p3");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final PullToRefreshListView food = playTabs(main)[0];
		// 结束局 was created later, so it is row 0 and the full party is row 1.
		waitForTitles(food, "结束局,满员局");
		// The list disables joining only for the full party; the closed one keeps its button
		// enabled.
		assertFalse(row(food, 1).findViewById(R.id.iv_join).isEnabled());
		String[] states = { "已结束", "已满员" };
		for (int i = 0; i < 2; i++) {
			// Position i + 1 opens row i; each detail screen names the party's state on a disabled
			// button.
			food.getRefreshableView().performItemClick(row(food, i), i + 1, 0);
			Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
			Button join = (Button) Robolectric.buildActivity(TogetherActivity.class, open).setup().get()
					.findViewById(R.id.bt_join);
			assertEquals(states[i], join.getText().toString());
			assertFalse(join.isEnabled());
		}
		// the list still offers the closed one; the server turns the join down
		row(food, 0).findViewById(R.id.iv_join).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_ok).performClick();
		// The server refuses the join asynchronously with this toast.
		waitFor("refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "该聚会已停止报名".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The refused join leaves the count at the creator alone.
		assertEquals("1人", ((TextView) row(food, 0).findViewById(R.id.tv_num)).getText().toString());
	}
}
