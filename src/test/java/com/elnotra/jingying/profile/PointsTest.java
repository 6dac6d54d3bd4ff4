/*
 * Robolectric test that adds three point events through the server's addCode endpoint, then opens
 * 活跃积分 from the 我 tab and compares the total, the explanation screen and the ledger rows with what
 * those events add up to.
 */
package com.elnotra.jingying.profile;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.BalancePaymentDetailActivity;
import com.elnotra.jingying.activity.CodeDetailActivity;
import com.elnotra.jingying.activity.IntegralActivity;
import com.elnotra.jingying.app.Constants;

/** 活跃积分 on the 我 tab: the points, their explanation and the ledger with the balance after each line. */
public class PointsTest extends ProfileBase {

	private void addPoints(JSONObject user, int points, String event) throws Exception {
		get(Constants.addCode + creds(user) + "&upoint=" + points + "&upointevent=" + URLEncoder.encode(event, "UTF-8"));
	}

	@Test
	public void pointsAndLedgerWithTheBalanceAfterEachLine() throws Exception {
		JSONObject user = loggedIn("13700000301", "pw301");
		addPoints(user, 5, "签到");
		addPoints(user, 10, "活动奖励");
		// The total becomes 5 + 10 − 3 = 12.
		addPoints(user, -3, "兑换礼品");

		final IntegralActivity integral = menu(meTab(), 0, IntegralActivity.class);
		waitFor("the points", () -> "12".equals(text(integral, R.id.bt_fen)));
		assertEquals("12", text(tap(integral, R.id.rr_code_desc, CodeDetailActivity.class), R.id.tv_code));

		BalancePaymentDetailActivity ledger = tap(integral, R.id.rr_integral, BalancePaymentDetailActivity.class);
		final ListView lines = (ListView) ledger.findViewById(R.id.lv_sign);
		waitFor("the ledger", () -> lines.getCount() == 3);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < lines.getCount(); i++) {
			// Calling getView with no recycled view renders each row directly, so all three are
			// read even if they are not laid out on screen.
			View line = lines.getAdapter().getView(i, null, lines);
			for (int id : new int[] { R.id.tv_name, R.id.add_jifen, R.id.tv_sengyu }) {
				shown.append(((TextView) line.findViewById(id)).getText()).append(id == R.id.tv_sengyu ? "\n" : " ");
			}
		}
		// The newest line comes first, and each line shows the balance after it: 5, then 15, then
		// 12.
		assertEquals("兑换礼品 -3 剩余积分:12\n活动奖励 +10 剩余积分:15\n签到 +5 剩余积分:5\n", shown.toString());
	}
}
