/*
 * Drives the launcher screen against the test base's server. It registers a user who creates one
 * party, starts MainActivity, then taps each bottom tab in turn. Each step waits on the
 * asynchronous loads through waitFor or idle before it reads an adapter, and appends what it saw
 * to one StringBuilder that is printed at the end. The fragment list is indexed by tab position,
 * so indices 0 to 3 must stay the parttime, play, message and me tabs.
 */
package com.elnotra.jingying.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.TaskBean;
import com.elnotra.jingying.fragment.FragmentPlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

/**
 * The start: the launcher's four tabs fill from the server. Run alone, it prints what the
 * launcher shows: mvn -B -q test -Dtest=MainActivityTest
 */
public class MainActivityTest extends JyTestBase {

	@Test
	public void launcherTabsFillFromTheServer() throws Exception {
		JSONObject creator = register("13900000009", "pass9");
		// The 39 passed here is the category the food list waits for below, and the party exists
		// before the activity starts, so that list's first load can already include it.
		party(creator, "周末火锅", "39", "43", "4");

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StringBuilder shown = new StringBuilder("tabs:");
		// The labels are read in screen order, so the expected string below fixes both their text
		// and their order.
		for (int id : new int[] { R.id.tv_tab_parttime, R.id.tv_tab_play, R.id.tv_tab_message, R.id.tv_tab_me }) {
			shown.append(' ').append(((TextView) main.findViewById(id)).getText());
		}
		assertEquals("tabs: 兼职 玩聚 消息 我", shown.toString());

		// Every index used below takes getFragments as the four tabs in label order; a change in
		// how MainActivity adds them breaks every lookup.
		final List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
		final ListView parttime = ((PullToRefreshPinnedSectionListView) tabs.get(0).getView()
				.findViewById(R.id.lv_parttime)).getRefreshableView();
		final ViewPager banners = (ViewPager) tabs.get(0).getView().findViewById(R.id.view_pager);
		// The count is checked as more than 20, not equal to it, because the pinned-section
		// adapter holds items other than type-0 tasks, as the filter below shows; the three
		// banners are what the server serves.
		waitFor("tasks and banners", new Callable<Boolean>() {
			public Boolean call() {
				return parttime.getAdapter().getCount() > 20 && banners.getAdapter().getCount() == 3;
			}
		});
		ListAdapter tasks = parttime.getAdapter();
		shown.append("\n兼职: ").append(banners.getAdapter().getCount()).append(" banners");
		// Only the first eight positions are read, and of those only TaskBean items of type 0 are
		// printed.
		for (int i = 0; i < tasks.getCount() && i < 8; i++) {
			Object item = tasks.getItem(i);
			if (item instanceof TaskBean && ((TaskBean) item).getType() == 0) {
				shown.append("\n  ").append(((TaskBean) item).getTitle());
			}
		}
		assertFalse(tabs.get(0).isHidden());

		// The tab switch hides the previous fragment rather than removing it, so the tabs list
		// stays valid; idle lets the transaction run before isHidden is read.
		main.findViewById(R.id.tv_tab_play).performClick();
		idle();
		assertTrue(tabs.get(0).isHidden());
		assertFalse(tabs.get(1).isHidden());
		// FragmentPlay holds its lists as child fragments; the first child is the one with
		// lv_food.
		Fragment food = ((FragmentPlay) tabs.get(1)).getChildFragmentManager().getFragments().get(0);
		final ListView parties = ((PullToRefreshListView) food.getView().findViewById(R.id.lv_food))
				.getRefreshableView();
		// The party is read from position 1, not 0, so the wait lasts until that position holds a
		// PartyBean.
		waitFor("parties of category 39", new Callable<Boolean>() {
			public Boolean call() {
				return parties.getAdapter().getCount() > 0 && parties.getAdapter().getItem(1) instanceof PartyBean;
			}
		});
		assertEquals("周末火锅", ((PartyBean) parties.getAdapter().getItem(1)).getTitle());
		shown.append("\n玩聚 美食: ").append(((PartyBean) parties.getAdapter().getItem(1)).getTitle());

		main.findViewById(R.id.tv_tab_message).performClick();
		idle();
		assertFalse(tabs.get(2).isHidden());
		shown.append("\n消息: ").append(((TextView) tabs.get(2).getView().findViewById(R.id.tv_middle_title)).getText());

		main.findViewById(R.id.tv_tab_me).performClick();
		idle();
		assertFalse(tabs.get(3).isHidden());
		View head = tabs.get(3).getView().findViewById(R.id.iv_head);
		// isShown is true only if the head image and all its ancestors are visible, so this proves
		// the 我 tab is really on screen.
		assertTrue(head.isShown());
		shown.append("\n我: ").append(((TextView) tabs.get(3).getView().findViewById(R.id.tv_title)).getText());
		System.out.println(shown);
	}
}
