/*
 * Drives the part-time job flows from the launcher: a task's detail and apply, the co-workers and
 * comments screens, and the four status tabs of 我的兼职. Server state is set up first through the
 * base's register, apply, advance and comment helpers. Each screen is then reached by a tap and
 * its started intent is followed, with waitFor and settle covering the asynchronous loads. The
 * helpers here find a tab's list, wait for its titles, and render a row past the list's header, so
 * assertions read what the screen draws.
 */
package com.elnotra.jingying.parttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.EvaluateCompanyActivtiy;
import com.elnotra.jingying.activity.FeelingActivity;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.MyPartmentActivity;
import com.elnotra.jingying.activity.MyWorksActivity;
import com.elnotra.jingying.activity.UserDetailActivity;
import com.elnotra.jingying.activity.WorkDetailActivity;
import com.elnotra.jingying.app.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Jobs 4-6: a task's detail and apply, co-workers and comments, 我的兼职's four tabs. */
public class PartTimeApplyTest extends PartTimeTestBase {

	private static MainActivity launch() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first page of 20 tasks must be in before tapTask looks for a task in the list.
		waitFor("tasks", () -> tasks(taskList(main)).size() == 20);
		return main;
	}

	/** 我 → 我的兼职, as FragmentMe's menu opens it. */
	private static MyPartmentActivity myPartment(MainActivity main) {
		main.findViewById(R.id.tv_tab_me).performClick();
		idle();
		((ListView) main.findViewById(R.id.lv_me)).performItemClick(null, 1, 1);
		return follow(main, MyPartmentActivity.class);
	}

	private static ListView ptrList(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static ListView tab(MyPartmentActivity mine, int index) {
		Fragment tab = mine.getSupportFragmentManager().getFragments().get(index);
		// The tab's fragment must be visible, so the caller has to switch to that tab first.
		assertFalse(tab.isHidden());
		return ptrList(tab.getView(), R.id.lv_me_partment);
	}

	private static void waitTitles(final ListView list, String... titles) {
		final List<String> expected = Arrays.asList(titles);
		// With no titles given, this waits until the list is empty.
		waitFor("rows " + expected, () -> column(list, R.id.tv_title).equals(expected));
	}

	/** Row `item` of a list (past its header), as the list draws it. */
	private static View row(ListView list, int item) {
		// The header count is added, so item 0 is the first data row.
		return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
	}

	/** Job 4: logged out, applying opens LoginActivity; logged in, the apply is made and is in 我的兼职's first tab. */
	@Test
	public void applyNeedsLoginThenShowsInMyFirstTab() throws Exception {
		MainActivity main = launch();
		tapTask(taskList(main), "112");
		WorkDetailActivity out = follow(main, WorkDetailActivity.class);
		assertEquals("手机卖场促销", text(out, R.id.tv_title));
		assertEquals("150元/天", text(out, R.id.tv_money));
		out.findViewById(R.id.bt_apply).performClick();
		next(out, LoginActivity.class);

		JSONObject me = loggedIn("13811110004", "pw4");
		tapTask(taskList(main), "112");
		// Logged in, the detail intent carries the user's id as userId.
		Intent in = next(main, WorkDetailActivity.class);
		assertEquals(me.getString("id"), in.getStringExtra("userId"));
		WorkDetailActivity detail = open(in, WorkDetailActivity.class);
		final Button apply = (Button) detail.findViewById(R.id.bt_apply);
		// settle lets the detail's loads finish before the button state is read.
		settle();
		assertTrue(apply.isEnabled());
		apply.performClick();
		waitFor("applied", () -> "已报名".equals(apply.getText().toString()));
		assertFalse(apply.isEnabled());
		assertEquals("报名成功，请等待企业确认", ShadowToast.getTextOfLatestToast());
		final GridView workers = (GridView) detail.findViewById(R.id.gv_workers);
		// Exactly one co-worker is listed: the new applicant.
		waitFor("the applicant among the co-workers", () -> workers.getAdapter().getCount() == 1);

		ListView waiting = tab(myPartment(main), 0);
		waitTitles(waiting, "手机卖场促销");
		assertEquals("待确认", text(row(waiting, 0), R.id.tv_confirmed));
	}

	/**
	 * Job 5: from the detail, the co-workers (MyWorksActivity) lead to a user's detail; the comments
	 * (FeelingActivity) come page by page, each once.
	 */
	@Test
	public void coWorkersAndCommentsPageByPage() throws Exception {
		JSONObject last = null;
		Set<String> texts = new HashSet<String>();
		// Twenty-two users each apply to task 111, are advanced three steps and comment, so both
		// co-workers and comments exceed one page of 20. The rating 1 + i % 5 cycles through 2, 3,
		// 4, 5 and 1, and each comment call must return "0".
		for (int i = 1; i <= 22; i++) {
			last = register("138222200" + (10 + i), "pw5");
			String applyId = apply(last, "111");
			advance(last, applyId, 3);
			assertEquals("0", comment(last, applyId, "评价" + i, 1 + i % 5));
			texts.add("评价" + i);
		}
		// Only the last applicant gets a profile, so the first co-worker row showing it proves the
		// newest comes first.
		Map<String, String> profile = new LinkedHashMap<String, String>();
		profile.put("name", "小林");
		profile.put("sexy", "女");
		profile.put("userage", "20");
		profile.put("university", "长安大学");
		post(Constants.changeUserInfo + creds(last), profile);
		// A separate account logs in to view the task.
		loggedIn("13822220099", "pw5");

		MainActivity main = launch();
		tapTask(taskList(main), "111");
		WorkDetailActivity detail = follow(main, WorkDetailActivity.class);
		final GridView workers = (GridView) detail.findViewById(R.id.gv_workers);
		// The grid holds 20 co-workers even though 22 applied.
		waitFor("co-workers", () -> workers.getAdapter().getCount() == 20);
		workers.performItemClick(null, 0, 0);
		MyWorksActivity works = follow(detail, MyWorksActivity.class);
		final ListView rows = ptrList(works.getWindow().getDecorView(), R.id.lv_works);
		waitFor("co-worker rows", () -> column(rows, R.id.tv_name).size() == 20);
		assertEquals("小林 20", column(rows, R.id.tv_name).get(0) + " " + column(rows, R.id.tv_age).get(0));
		// Position 1 of this pull-to-refresh list is the first data row, past its header.
		rows.performItemClick(null, 1, 1);
		UserDetailActivity user = follow(works, UserDetailActivity.class);
		final ListView fields = (ListView) user.findViewById(R.id.lv_user);
		waitFor("user fields", () -> fields.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("昵称", "性别", "年龄", "学校"), column(fields, R.id.tv_name));
		assertEquals(Arrays.asList("小林", "女", "20", "长安大学"), column(fields, R.id.tv_value));

		detail.findViewById(R.id.rr_feeling).performClick();
		FeelingActivity feeling = follow(detail, FeelingActivity.class);
		final ListView comments = ptrList(feeling.getWindow().getDecorView(), R.id.lv_feeling);
		waitFor("first page of comments", () -> column(comments, R.id.tv_content).size() == 20);
		// The pull asks for the next page. The exact size of 22, together with the set compare
		// against 22 distinct texts, proves each comment shows once.
		pull(feeling.findViewById(R.id.lv_feeling), true);
		waitFor("second page of comments", () -> column(comments, R.id.tv_content).size() > 20);
		settle();
		assertEquals(22, column(comments, R.id.tv_content).size());
		assertEquals(texts, new HashSet<String>(column(comments, R.id.tv_content)));
	}

	/**
	 * Job 6: each tab of 我的兼职 lists the applies of its status; cancel (待确认, 待上岗), confirm payment
	 * (待付款) and evaluate (待评论) move them on; the comment shows in FeelingActivity; the company is
	 * reached by SMS or phone.
	 */
	@Test
	public void myPartTimeTabsMoveAppliesOn() throws Exception {
		JSONObject me = loggedIn("13833330006", "pw6");
		// Zero, one and two advances put one apply in each of the first three tabs.
		apply(me, "101");
		advance(me, apply(me, "102"), 1);
		advance(me, apply(me, "103"), 2);
		// The company's phone from the task detail is what both the SMS and the dial intents must
		// address.
		String phone = new JSONObject(get(Constants.taskDetail + "101")).getJSONObject("user").getString("phonenumber");
		MainActivity main = launch();
		final MyPartmentActivity mine = myPartment(main);

		ListView waiting = tab(mine, 0);
		waitTitles(waiting, "超市年货促销员");
		row(waiting, 0).findViewById(R.id.bt_conn_company).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_sms).performClick();
		Intent sms = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:" + phone, sms.getDataString());
		row(waiting, 0).findViewById(R.id.bt_conn_company).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_phone).performClick();
		Intent dial = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
		// Cancelling empties the first tab.
		row(waiting, 0).findViewById(R.id.bt_cancle).performClick();
		waitTitles(waiting);

		int[] tabs = { R.id.rr_posts, R.id.rr_pengingpay };
		// Per tab, this gives the expected title, status and button label; the same bt_cancle
		// button reads 取消报名 or 确认支付 depending on the status.
		String[][] shown = { { "商场地推传单派发", "待上岗", "取消报名" }, { "初中数学家教", "待付款", "确认支付" } };
		for (int i = 0; i < 2; i++) {
			mine.findViewById(tabs[i]).performClick();
			idle();
			ListView list = tab(mine, i + 1);
			waitTitles(list, shown[i][0]);
			assertEquals(shown[i][1], text(row(list, 0), R.id.tv_confirmed));
			assertEquals(shown[i][2], text(row(list, 0), R.id.bt_cancle));
			// Pressing it moves the apply out of this tab; confirming payment sends 初中数学家教 on to
			// 待评论.
			row(list, 0).findViewById(R.id.bt_cancle).performClick();
			waitTitles(list);
		}

		mine.findViewById(R.id.rr_evaluation).performClick();
		idle();
		ListView toRate = tab(mine, 3);
		// The tab is refreshed by pulling down so that it shows the apply that the payment
		// confirmation just moved into it.
		pull(mine.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.lv_me_partment), false);
		waitTitles(toRate, "初中数学家教");
		assertEquals("待评论", text(row(toRate, 0), R.id.tv_confirmed));
		toRate.performItemClick(null, 1, 1);
		waitFor("the task's detail", () -> shadowOf(mine).peekNextStartedActivity() != null);
		// The detail intent is kept and opened after rating, to see the posted comment.
		Intent detail = next(mine, WorkDetailActivity.class);

		row(toRate, 0).findViewById(R.id.bt_cancle).performClick();
		// The rating screen is started for a result. receiveResult below hands the evaluator's
		// result code back, after which the row leaves the tab.
		IntentForResult rate = shadowOf(mine).getNextStartedActivityForResult();
		final EvaluateCompanyActivtiy evaluate = open(rate.intent, EvaluateCompanyActivtiy.class);
		evaluate.findViewById(R.id.iv_ok).performClick();
		assertEquals("请给予星级评价!", ShadowToast.getTextOfLatestToast());
		// Two taps on the fifth star leave a rating of four, which the comment row shows as four
		// level icons.
		evaluate.findViewById(R.id.iv_rb5).performClick();
		evaluate.findViewById(R.id.iv_rb5).performClick();
		((EditText) evaluate.findViewById(R.id.et_comment)).setText("老师很耐心");
		evaluate.findViewById(R.id.iv_ok).performClick();
		waitFor("posted", () -> evaluate.isFinishing());
		shadowOf(mine).receiveResult(rate.intent, shadowOf(evaluate).getResultCode(), null);
		waitTitles(toRate);

		WorkDetailActivity task = open(detail, WorkDetailActivity.class);
		assertEquals("初中数学家教", text(task, R.id.tv_title));
		task.findViewById(R.id.rr_feeling).performClick();
		final ListView comments = ptrList(follow(task, FeelingActivity.class).getWindow().getDecorView(), R.id.lv_feeling);
		waitFor("the comment", () -> column(comments, R.id.tv_content).equals(Collections.singletonList("老师很耐心")));
		assertEquals(4, ((LinearLayout) row(comments, 0).findViewById(R.id.ll_level)).getChildCount());
	}

	/** The detail's branches: logged out, 说说感受 asks to log in; no task closes it; an apply already made shows 已报名. */
	@Test
	public void detailBranches() throws Exception {
		MainActivity main = launch();
		tapTask(taskList(main), "110");
		WorkDetailActivity out = follow(main, WorkDetailActivity.class);
		out.findViewById(R.id.rr_feeling).performClick();
		next(out, LoginActivity.class);
		// Opened with no task extra, the detail closes itself at once.
		assertTrue(open(new Intent(context(), WorkDetailActivity.class), WorkDetailActivity.class).isFinishing());

		apply(loggedIn("13844440007", "pw7"), "110");
		tapTask(taskList(main), "110");
		final Button apply = (Button) follow(main, WorkDetailActivity.class).findViewById(R.id.bt_apply);
		// For an existing apply, the button turns disabled and reads 已报名 once the detail's status
		// check returns.
		waitFor("已报名", () -> !apply.isEnabled() && "已报名".equals(apply.getText().toString()));
	}

	/** Refusals in 我的兼职: a cancel the company overtook keeps the row and shows why; a rating without text is not sent. */
	@Test
	public void myPartTimeRefusals() throws Exception {
		JSONObject me = loggedIn("13855550008", "pw8");
		String overtaken = apply(me, "104");
		advance(me, apply(me, "105"), 3);
		final MyPartmentActivity mine = myPartment(launch());
		ListView waiting = tab(mine, 0);
		waitTitles(waiting, "火锅店寒假服务员");
		// The company moves the first apply on after the tab has loaded, so the row is stale when
		// cancel is pressed; the server refuses, and the row stays.
		advance(me, overtaken, 2);
		row(waiting, 0).findViewById(R.id.bt_cancle).performClick();
		waitFor("the refusal", () -> "该报名当前不能这样操作".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals(Arrays.asList("火锅店寒假服务员"), column(waiting, R.id.tv_title));

		mine.findViewById(R.id.rr_evaluation).performClick();
		idle();
		ListView toRate = tab(mine, 3);
		waitTitles(toRate, "车展礼仪模特");
		row(toRate, 0).findViewById(R.id.bt_cancle).performClick();
		EvaluateCompanyActivtiy evaluate = open(shadowOf(mine).getNextStartedActivityForResult().intent,
				EvaluateCompanyActivtiy.class);
		// A star rating with no text is refused before anything is posted, and the screen stays
		// open.
		evaluate.findViewById(R.id.iv_rb2).performClick();
		evaluate.findViewById(R.id.iv_ok).performClick();
		assertEquals("评价内容不能为空!", ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(evaluate.isFinishing());

		// rebuilt (as on rotation), the screen still holds its four tabs once each
		MyPartmentActivity rebuilt = Robolectric.buildActivity(MyPartmentActivity.class).setup().recreate().get();
		// A count of 4 shows that the tabs were restored from saved state, not added a second
		// time.
		assertEquals(4, rebuilt.getSupportFragmentManager().getFragments().size());
	}
}
