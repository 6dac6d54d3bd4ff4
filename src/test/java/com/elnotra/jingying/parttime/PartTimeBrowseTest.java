/*
 * Robolectric tests of the part-time task list on MainActivity: paging through every task,
 * filtering by category, area and dates, and following banner taps. Each test builds the launcher,
 * waits with waitFor until the list or pager has loaded, and then drives views directly. Item
 * clicks, the pull-to-refresh listener reached through pull, and dialog buttons do the driving.
 * Expected ids come from the server's own unfiltered task list via allTasks, so the assertions
 * follow whatever tasks are seeded.
 */
package com.elnotra.jingying.parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.WebViewPageActivity;
import com.elnotra.jingying.activity.WorkDetailActivity;
import com.elnotra.jingying.adapter.CalendarAdapter.CalendarBean;
import com.elnotra.jingying.bean.CategoryBean;
import com.elnotra.jingying.bean.TaskBean;

/** Jobs 1-3 of the 兼职 tab: browse page by page, filter, banners. */
public class PartTimeBrowseTest extends PartTimeTestBase {

	/** Job 1: the seeded tasks, newest first, page after page until the last; header rows open nothing. */
	@Test
	public void browsePagesToTheLastTaskAndOpensATaskRow() throws Exception {
		// The expected order is the server's order for one unfiltered page of up to 999 tasks, so
		// the screen must show tasks in that same order.
		JSONArray all = allTasks();
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < all.length(); i++) {
			expected.add(all.getJSONObject(i).getString("id"));
		}
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = taskList(main);
		// tasks() counts only TaskBean rows of type 0, so header, carousel and pinned rows do not
		// count toward the 20.
		waitFor("first page", () -> tasks(list).size() == 20);
		assertEquals(expected.subList(0, 20), ids(tasks(list)));

		// Passing true calls onPullUpToRefresh on the listener the screen registered, which asks
		// for the next page.
		pull(main.findViewById(R.id.lv_parttime), true);
		waitFor("second page", () -> tasks(list).size() > 20);
		// The second page must bring every remaining task, so the seeded data has to fit in two
		// pages.
		assertEquals(expected, ids(tasks(list)));
		// A pull past the last page must neither add nor repeat rows; settle() lets any load
		// finish before the comparison.
		pull(main.findViewById(R.id.lv_parttime), true);
		settle();
		assertEquals(expected, ids(tasks(list)));

		// list positions: 0 pull header, 1 carousel, 2 pinned row, 3 first task
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		// getNextStartedActivity pops one intent, so null here means neither the carousel click
		// nor the pinned-row click started anything.
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(null, 3, 3);
		Intent detail = next(main, WorkDetailActivity.class);
		// Position 3 is the first task row, so the intent must carry the newest task.
		assertEquals(expected.get(0), ((TaskBean) detail.getSerializableExtra("taskBean")).getId());
		// The default is true, so this fails both when the extra is missing and when it says
		// logged in.
		assertFalse(detail.getBooleanExtra("isLogin", true));
	}

	/**
	 * Job 2: categories (全部 clears the others), one area (a second tap switches it), three dates
	 * (a fourth is refused); saving reloads the list with only the matching tasks.
	 */
	@Test
	public void filterKeepsOnlyMatchingTasks() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = taskList(main);
		waitFor("tasks", () -> tasks(list).size() == 20);
		main.findViewById(R.id.iv_select).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final GridView values = (GridView) pop.findViewById(R.id.gv_value);
		// The category grid loads asynchronously; tapping before all 12 entries arrive would miss
		// names.
		waitFor("categories", () -> values.getAdapter().getCount() == 12);
		// The expected set below keeps category ids 62 and 64 only, so the test relies on those
		// being the two categories tapped after 全部.
		for (String name : new String[] { "餐厅服务", "全部", "促销导购", "家教辅导" }) {
			tapNamed(values, name);
		}

		pop.findViewById(R.id.rr_aera).performClick();
		Dialog area = ShadowDialog.getLatestDialog();
		final GridView areas = (GridView) area.findViewById(R.id.gv_aera);
		waitFor("areas", () -> areas.getAdapter().getCount() == 6);
		tapNamed(areas, "碑林区");
		tapNamed(areas, "雁塔区");
		area.findViewById(R.id.bt_ok).performClick();
		assertEquals("雁塔区", text(pop, R.id.tv_aera));

		pop.findViewById(R.id.rr_calender).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		GridView days = (GridView) calendar.findViewById(R.id.gv_calendar);
		List<String> chosen = new ArrayList<String>();
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			CalendarBean day = (CalendarBean) days.getAdapter().getItem(i);
			// Cells of date type 1 or 4 are skipped; only the other cells are tapped.
			if (day.getDateType() != 1 && day.getDateType() != 4) {
				days.performItemClick(null, i, i);
				// The check comes after the click, so the fourth tap is the one that must leave
				// its day unchecked, and its date never enters chosen.
				if (chosen.size() == 3) {
					assertFalse(day.isCheck());
					break;
				}
				chosen.add(day.getDate());
			}
		}
		// If fewer than four tappable days existed, no fourth tap happens and this toast assertion
		// fails.
		assertEquals("时间不能超过3个!", ShadowToast.getTextOfLatestToast());
		calendar.findViewById(R.id.bt_ok).performClick();
		assertEquals(3, text(pop, R.id.tv_date).split(",").length);

		JSONArray all = allTasks();
		final List<String> expected = new ArrayList<String>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			boolean onADay = false;
			for (String d : chosen) {
				// Plain string comparison orders dates only when every date uses the same
				// zero-padded format.
				onADay |= d.compareTo(t.getString("beginday")) >= 0 && d.compareTo(t.getString("endday")) <= 0;
			}
			if (onADay && "雁塔区".equals(t.getString("district"))
					&& Arrays.asList("62", "64").contains(t.getJSONObject("category").getString("id"))) {
				expected.add(t.getString("id"));
			}
		}
		// Guards against a pass that proves nothing: an empty expectation would match an empty
		// list.
		assertFalse(expected.isEmpty());
		main.findViewById(R.id.iv_save).performClick();
		waitFor("filtered list " + expected, () -> ids(tasks(list)).equals(expected));
	}

	/**
	 * Clicks the first cell whose CategoryBean name matches; the area grid must hold CategoryBean
	 * items too.
	 */
	private static void tapNamed(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((CategoryBean) grid.getAdapter().getItem(i)).getCategoryName())) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		// A missing name fails the test here instead of leaving a later assertion to fail
		// unclearly.
		throw new AssertionError("no " + name);
	}

	/** Job 3: a banner with a link opens it in WebViewPageActivity; one without a link opens nothing. */
	@Test
	public void bannerOpensItsLink() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager banners = (ViewPager) main.findViewById(R.id.view_pager);
		// The adapter reports three banners but only two pages exist as children, so both must be
		// attached before getChildAt works.
		waitFor("banners", () -> banners.getAdapter().getCount() == 3 && banners.getChildCount() == 2);
		// the first two pages: 寒假兼职季 (about:blank) and 玩聚 (no link)
		banners.getChildAt(0).performClick();
		banners.getChildAt(1).performClick();
		WebViewPageActivity page = follow(main, WebViewPageActivity.class);
		// One intent was taken by follow; a second one would mean the banner without a link
		// started something.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("寒假兼职季", text(page, R.id.tv_middle_title));
		// The page must load the banner's link in its WebView, checked through the shadow's last
		// loaded URL.
		assertEquals("about:blank", shadowOf((WebView) page.findViewById(R.id.wv_page)).getLastLoadedUrl());
		assertTrue(page.findViewById(R.id.iv_back).isShown());
	}
}
