/*
 * Creates enough apply status messages for one logged-in user to fill more than one page. It then
 * opens 系统消息 through the message tab's bell popup and checks that pulling up loads the second
 * page. titles reads only SystemMessageBean items from the adapter, skipping the other rows it
 * holds. pullUp scrolls to the last message and replays a drag as touch events.
 */
package com.elnotra.jingying.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.SystemMessageActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SystemMessageBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The 消息 tab's bell → 系统消息: the user's messages from apply status changes, 20 a page. */
public class SystemMessageTest extends JyTestBase {

	@Test
	public void bellOpensSystemMessagesPageByPage() throws Exception {
		JSONObject me = loggedIn("13710100021", "pw");
		String creds = "?username=" + me.getString("loginName") + "&digest=" + me.getString("password");
		// Takes the first task on page one of the unfiltered task list.
		String task = new JSONObject(get(Constants.taskselect + "1_1?jobday=1900-01-01&jobaddress=0&categoryId=0"))
				.getJSONArray("content").getJSONObject(0).getString("id");
		// Each round applies, finds the new apply as the first row of the user's W list, and
		// cancels it. Only round 0 also advances its apply. That makes 21 cancel messages plus one
		// 待上岗, 22 in all, so page one shows 20 and page two the last 2.
		for (int i = 0; i < 21; i++) {
			get(Constants.taskApply + task + creds);
			String apply = new JSONObject(get(Constants.confirmed + me.getString("id") + "_W_1_20" + creds))
					.getJSONArray("content").getJSONObject(0).getString("id");
			if (i == 0) {
				// The round-0 advance is the oldest message, so it ends up last, at index 21.
				assertTrue(server.advanceApply(apply));
			}
			get(Constants.cancleApply + apply + creds);
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_message).performClick();
		main.findViewById(R.id.iv_nake).performClick();
		// The bell opens a popup window, and its rr_message_count row starts
		// SystemMessageActivity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rr_message_count).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemMessageActivity.class.getName(), intent.getComponent().getClassName());
		SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class, intent).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.lv_message);
		waitFor("the first page", () -> titles(list).size() == 20);
		assertEquals("兼职状态：已取消", titles(list).get(0));

		pullUp(list);
		waitFor("the second page", () -> titles(list).size() == 22);
		assertEquals("兼职状态：待上岗", titles(list).get(21));
	}

	private static List<String> titles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<String>();
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rows.getAdapter().getItem(i) instanceof SystemMessageBean) {
				titles.add(((SystemMessageBean) rows.getAdapter().getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/** Shows the last message (the loading footer after it is not selectable) and drags the list up. */
	private static void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// The selection sits on the last message.
		rows.setSelection(rows.getAdapter().getCount() - 2);
		// Measure and layout are run by hand so that the selection takes effect before the drag
		// starts.
		rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
		rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px above the bottom and moves up 20 px a step; for a height of 800,
		// the moves run from 790 down to 10.
		float x = list.getWidth() / 2f, bottom = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (float y = bottom; y >= 0; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
	}
}
