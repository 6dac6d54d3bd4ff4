package com.elnotra.jingying.parttime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.TaskBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

/** Helpers of the part-time job tests: the launcher's task list, following started screens, server set-up. */
public abstract class PartTimeTestBase extends JyTestBase {

	protected static ListView taskList(MainActivity main) {
		return ((PullToRefreshPinnedSectionListView) main.findViewById(R.id.lv_parttime)).getRefreshableView();
	}

	/** The task rows the list shows (its headers, pinned row and footer left out). */
	protected static List<TaskBean> tasks(ListView list) {
		List<TaskBean> out = new ArrayList<TaskBean>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof TaskBean && ((TaskBean) item).getType() == 0) {
				out.add((TaskBean) item);
			}
		}
		return out;
	}

	protected static List<String> ids(List<TaskBean> tasks) {
		List<String> out = new ArrayList<String>();
		for (TaskBean t : tasks) {
			out.add(t.getId());
		}
		return out;
	}

	/** Taps the list row that shows the task with this id. */
	protected static void tapTask(ListView list, String taskId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TaskBean && taskId.equals(((TaskBean) item).getId())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row for task " + taskId);
	}

	/** Runs the pull gesture's end: the listener the screen gave its pull-to-refresh list. */
	@SuppressWarnings("unchecked")
	protected static void pull(View ptr, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase<ListView> v = (PullToRefreshBase<ListView>) ptr;
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
		if (up) {
			l.onPullUpToRefresh(v);
		} else {
			l.onPullDownToRefresh(v);
		}
	}

	/** Builds the screen that `from` started last, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(next(from, screen), screen);
	}

	protected static Intent next(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	protected static <T extends Activity> T open(Intent intent, Class<T> screen) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of view `id` in each row of an adapter view (headers and footers left out). */
	protected static List<String> column(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(text(adapter.getView(i, null, list), id));
		}
		return out;
	}


	/** The user applies to the task on the server; answers the apply's id. */
	protected String apply(JSONObject user, String taskId) throws Exception {
		assertEquals("0", new JSONObject(get(Constants.taskApply + taskId + creds(user))).getString("retCode"));
		JSONArray mine = new JSONObject(get(Constants.confirmed + user.getString("id") + "_W_1_20" + creds(user)))
				.getJSONArray("content");
		return mine.getJSONObject(0).getString("id");
	}

	/** The user's apply moved on by the company (W → D → P) and, past P, by the user (→ M). */
	protected void advance(JSONObject user, String applyId, int steps) throws Exception {
		for (int i = 0; i < steps && i < 2; i++) {
			assertEquals(true, server.advanceApply(applyId));
		}
		if (steps > 2) {
			assertEquals("0", new JSONObject(get(Constants.confirmPayment + applyId + creds(user))).getString("retCode"));
		}
	}

	protected String comment(JSONObject user, String applyId, String text, int stars) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("apply.id", applyId);
		form.put("comment", text);
		form.put("starLevel", "" + stars);
		return new JSONObject(post(Constants.createtaskComment + creds(user), form)).getString("retCode");
	}

	/** Every task the server holds, newest first, as the unfiltered list asks for them. */
	protected JSONArray allTasks() throws Exception {
		return new JSONObject(get(Constants.taskselect + "1_999?jobday=1900-01-01&jobaddress=0&categoryId=0"))
				.getJSONArray("content");
	}
}
