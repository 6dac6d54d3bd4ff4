package com.elnotra.jingying.play;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.adapter.FragmentPlayAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.fragment.BasePlayFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** What the outings tests share: parties made through the server API, the 玩聚 tab's lists, a finger drag. */
public abstract class PlayTestBase extends JyTestBase {

	static final String[] CLASSES = { "39", "40", "41", "42" };
	static final String[] SUBCLASSES = { "43", "46", "49", "52" };
	static final String[] NAMES = { "美食", "游戏", "娱乐", "兴趣" };

	/** Creates a party of the tab's class through the server API; answers its id. */
	String party(JSONObject creator, String title, int tab, String count) throws Exception {
		return party(creator, title, CLASSES[tab], SUBCLASSES[tab], count);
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

	/** Gives the user a school, as the profile screens save it. */
	void school(JSONObject user, String id) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("universityId", id);
		post(Constants.changeUserInfo + creds(user), form);
	}

	/** Waits until each tab shows the pattern with * replaced by the tab's name. */
	static void waitForTabs(PullToRefreshListView[] tabs, String pattern) {
		for (int i = 0; i < 4; i++) {
			waitForTitles(tabs[i], pattern.replace("*", NAMES[i]));
		}
	}

	/** The row shown for the list's party at index (after the pull-to-refresh header). */
	static View row(PullToRefreshListView list, int index) {
		ListView l = list.getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return l.getChildAt(index + 1 - l.getFirstVisiblePosition());
	}
}
