/*
 * Robolectric tests of creating a party, of 我的玩聚 with its released and joined lists, and of a
 * party's detail screen with its applicants and group chat. The static helpers drive the screens.
 * myPlay reaches MyPlayActivity through the 我 tab, choose and pickDate fill CreatePlayActivity's
 * dialog rows, and type and text write and read fields. Tests seed users, parties and applications
 * through server calls first. They then build the activities from captured intents, wait for
 * asynchronous loads with waitFor, and compare what rows show with what the server reports
 * afterward.
 */
package com.elnotra.jingying.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.CreatePlayActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.MyPlayActivity;
import com.elnotra.jingying.activity.MyTogetherDetailActivity;
import com.elnotra.jingying.app.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imlib.model.Conversation;

/** Creating a party, 我的玩聚 (我的发布 / 我参与的) and the party detail with its group chat. */
public class MyPlayTest extends PlayTestBase {

	/** Opens 我 → 我的玩聚 from the launcher. */
	static MyPlayActivity myPlay(MainActivity main) {
		// The 我 tab must be shown and the looper idled before its list can take an item click.
		main.findViewById(R.id.tv_tab_me).performClick();
		idle();
		// The third row of lv_me opens 我的玩聚; the activity is then built by hand from the captured
		// intent.
		shadowOf((ListView) main.findViewById(R.id.lv_me)).performItemClick(2);
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MyPlayActivity.class, open).setup().get();
	}

	/** Taps a row of CreatePlayActivity and picks the index-th choice of its dialog. */
	static void choose(Activity create, int rowId, final int index) {
		create.findViewById(rowId).performClick();
		// Every dialog row of CreatePlayActivity is read through the same gv_jointype grid id.
		final GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gv_jointype);
		// Choices may load asynchronously, so this waits until the wanted index exists.
		waitFor("choices", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > index;
			}
		});
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, 0);
	}

	/** The date dialog: the given months and one day later, then OK. */
	static void pickDate(Activity create, int months) {
		create.findViewById(R.id.rr_date).performClick();
		Dialog dates = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < months; i++) {
			// Each iv_up1 tap moves a month forward; the single iv_up2 tap adds one day, matching
			// the Calendar arithmetic in the creation test.
			dates.findViewById(R.id.iv_up1).performClick();
		}
		dates.findViewById(R.id.iv_up2).performClick();
		dates.findViewById(R.id.bt_ok).performClick();
	}

	/**
	 * Sets the text directly with no key events, so any text watcher sees one change.
	 */
	static void type(Activity create, int id, String text) {
		((EditText) create.findViewById(id)).setText(text);
	}

	/**
	 * Reads from the decor view so any view in the window is found, dialogs excluded.
	 */
	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void createAPartyShowsInItsTabAndInMyReleases() throws Exception {
		JSONObject me = loggedIn("13920000001", "p1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// playTabs gives the four tab lists; the new party is expected in the one at index 1.
		PullToRefreshListView game = playTabs(main)[1];
		// The first child of pt_tabs holds the tab titles; tapping its second child moves the
		// pager to page 1, checked next.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pt_tabs)).getChildAt(0);
		strip.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_fragment)).getCurrentItem());
		main.findViewById(R.id.iv_send).performClick();
		// Built from the intent the launcher started, so the screen gets whatever extras the
		// launcher set.
		final CreatePlayActivity create = Robolectric
				.buildActivity(CreatePlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(create, R.id.et_title, "周五桌游");
		type(create, R.id.et_address, "小寨");
		type(create, R.id.et_desc, "狼人杀");
		pickDate(create, 12); // into next year
		choose(create, R.id.rr_sex, 0);
		choose(create, R.id.rr_jointype, 0);
		// Index 2 of the count dialog yields 4, as the combined assertion below shows.
		choose(create, R.id.rr_count, 2);
		choose(create, R.id.rr_aera, 0);
		assertEquals("不限 桌游 4 雁塔区", text(create, R.id.tv_sex) + " " + text(create, R.id.tv_type) + " "
				+ text(create, R.id.tv_counts) + " " + text(create, R.id.tv_aera));
		create.findViewById(R.id.iv_ok).performClick();
		// A successful creation finishes the screen, which marks the end of the asynchronous
		// request.
		waitFor("created", new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The newest party of this user (page 1, size 1) is read back from the server to check the
		// stored time.
		String time = new JSONObject(get(Constants.getMyParty + me.getString("id") + "_1_1")).getJSONArray("content")
				.getJSONObject(0).getString("partyTime");
		// Mirrors pickDate: today plus 12 months plus one day; only the year is compared, so the
		// rest of the stored format does not matter.
		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.MONTH, 12);
		picked.add(Calendar.DATE, 1);
		assertEquals(picked.get(Calendar.YEAR) + "", time.substring(0, 4));

		// Passing false refreshes the tab from the top, which must bring in the new party.
		pull(game, false);
		waitForTitles(game, "周五桌游");
		PullToRefreshListView mine = (PullToRefreshListView) myPlay(main).findViewById(R.id.lv_release);
		waitForTitles(mine, "周五桌游");
		// The 4 chosen in the dialog appears on the released row as 4人.
		assertEquals("4人", text(row(mine, 0), R.id.tv_people_num));
	}

	@Test
	public void aMissingFieldShowsItsMessage() throws Exception {
		loggedIn("13920000011", "p1");
		// Opens the screen directly with an index extra of 39, bypassing the launcher.
		Intent open = new Intent(context(), CreatePlayActivity.class).putExtra("index", "39");
		CreatePlayActivity create = Robolectric.buildActivity(CreatePlayActivity.class, open).setup().get();
		View ok = create.findViewById(R.id.iv_ok);
		// Each tap of OK reports only the first empty field, so fields are filled one at a time in
		// the checking order.
		ok.performClick();
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
		type(create, R.id.et_title, "火锅");
		ok.performClick();
		assertEquals("聚会具体地点不能为空!", ShadowToast.getTextOfLatestToast());
		type(create, R.id.et_address, "小寨");
		ok.performClick();
		assertEquals("请聚会的说明不能为空!", ShadowToast.getTextOfLatestToast());
		type(create, R.id.et_desc, "吃");
		ok.performClick();
		assertEquals("请聚会时间不能为空!", ShadowToast.getTextOfLatestToast());
		pickDate(create, 0);
		ok.performClick();
		assertEquals("性别不能为空!", ShadowToast.getTextOfLatestToast());
		choose(create, R.id.rr_sex, 1);
		ok.performClick();
		assertEquals("分类不能为空!", ShadowToast.getTextOfLatestToast());
		choose(create, R.id.rr_jointype, 0);
		ok.performClick();
		assertEquals("区域不能为空!", ShadowToast.getTextOfLatestToast());
		choose(create, R.id.rr_aera, 0);
		ok.performClick(); // no people count chosen: the server refuses
		// The people count is not checked on the screen, so the refusal arrives asynchronously
		// from the server.
		waitFor("refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "人数不能为空".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused creation keeps the screen open.
		assertFalse(create.isFinishing());
	}

	@Test
	public void myReleasesCloseAndMyJoinsLeave() throws Exception {
		JSONObject other = register("13920000021", "p1");
		String his = party(other, "他的烧烤", 0, "5");
		// With a limit of 2, the join by the logged-in user below fills 两人约饭.
		String full = party(other, "两人约饭", 0, "2");
		JSONObject me = loggedIn("13920000022", "p2");
		party(me, "我的火锅", 0, "5");
		get(Constants.partyApply + his + creds(me));
		get(Constants.partyApply + full + creds(me));

		// The other user's parties are seeded first, so the logged-in user's released list holds
		// only 我的火锅.
		MyPlayActivity myPlay = myPlay(Robolectric.buildActivity(MainActivity.class).setup().get());
		final PullToRefreshListView released = (PullToRefreshListView) myPlay.findViewById(R.id.lv_release);
		waitForTitles(released, "我的火锅");
		assertEquals("报名进行中", text(row(released, 0), R.id.tv_staus));
		Button close = (Button) row(released, 0).findViewById(R.id.bt_cancle);
		assertEquals("结束报名", close.getText().toString());
		// Closing ends sign-up; the row's status text changes once the server answers.
		close.performClick();
		waitFor("closed", new Callable<Boolean>() {
			public Boolean call() {
				return "报名已结束".equals(text(row(released, 0), R.id.tv_staus));
			}
		});
		// A closed party no longer offers the button.
		assertEquals(View.GONE, row(released, 0).findViewById(R.id.bt_cancle).getVisibility());

		myPlay.findViewById(R.id.rr_participate).performClick();
		// Idling lets the switch to 我参与的 finish before the list's visibility is checked.
		idle();
		final PullToRefreshListView joined = (PullToRefreshListView) myPlay.findViewById(R.id.lv_participate);
		assertTrue(joined.isShown());
		// Newest first: 两人约饭 was created after 他的烧烤.
		waitForTitles(joined, "两人约饭,他的烧烤");
		assertEquals(View.GONE, row(joined, 0).findViewById(R.id.bt_cancle).getVisibility()); // full
		Button leave = (Button) row(joined, 1).findViewById(R.id.bt_cancle);
		assertEquals("取消报名", leave.getText().toString());
		// Leaving removes the row on reload, and the server's applyCount for that party drops back
		// to 0.
		leave.performClick();
		waitForTitles(joined, "两人约饭");
		assertEquals("0", new JSONObject(get(Constants.getPartDetail + his + "_0")).getJSONObject("partyInfo")
				.getString("applyCount"));
	}

	@Test
	public void partyDetailRefusesAPersonAndOpensTheGroupChat() throws Exception {
		JSONObject me = loggedIn("13920000031", "p1");
		String id = party(me, "周末火锅", 0, "5");
		for (String phone : new String[] { "13920000032", "13920000033" }) {
			get(Constants.partyApply + id + creds(register(phone, "px")));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MyPlayActivity myPlay = myPlay(main);
		PullToRefreshListView released = (PullToRefreshListView) myPlay.findViewById(R.id.lv_release);
		waitForTitles(released, "周末火锅");
		// The click position is one more than the row index, so position 1 is the first row.
		released.getRefreshableView().performItemClick(row(released, 0), 1, 0);
		MyTogetherDetailActivity detail = Robolectric
				.buildActivity(MyTogetherDetailActivity.class, shadowOf(myPlay).getNextStartedActivity()).setup().get();
		assertEquals("周末火锅", text(detail, R.id.tv_title1));
		final LinearLayout people = (LinearLayout) detail.findViewById(R.id.ll_friend);
		// The two applicants appear in the order they applied.
		assertEquals(2, people.getChildCount());
		assertEquals("13920000032", text(people.getChildAt(0), R.id.tv_name));
		// Rejecting the first applicant removes their view once the server answers; the other
		// stays, and applyCount becomes 1.
		people.getChildAt(0).findViewById(R.id.tv_reject).performClick();
		waitFor("one person left", new Callable<Boolean>() {
			public Boolean call() {
				return people.getChildCount() == 1;
			}
		});
		assertEquals("13920000033", text(people.getChildAt(0), R.id.tv_name));
		assertEquals("1", new JSONObject(get(Constants.getPartDetail + id + "_0")).getJSONObject("partyInfo")
				.getString("applyCount"));

		// Joining the chat from the detail screen must make the party's conversation appear under
		// the launcher's message tab.
		detail.findViewById(R.id.tv_join).performClick();
		main.findViewById(R.id.tv_tab_message).performClick();
		final ListView chats = (ListView) main.findViewById(R.id.rc_list);
		waitFor("the party's group chat", new Callable<Boolean>() {
			public Boolean call() {
				return chats.isShown() && chats.getAdapter().getCount() > 0;
			}
		});
		// the row's name comes from the group provider (RongCloudEvent); the conversation is the party's
		Conversation chat = (Conversation) chats.getAdapter().getItem(0);
		// The conversation's target id is the party id prefixed with WJ.
		assertEquals("WJ" + id + " 周末火锅", chat.getTargetId() + " " + chat.getConversationTitle());
	}
}
