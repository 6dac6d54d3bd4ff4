/*
 * Covers what RongCloudEvent gives the IM kit: conversation titles for groups and users, fetched
 * from the server and cached to per-user files, and the taps on a portrait, a location message and
 * an image message. No conversation screen is driven. The listener and the location provider are
 * read by reflection from RongIM's static fields and called directly. The activity each call
 * starts is then taken from the application's shadow, checked by class and built with its intent.
 * Every asynchronous step is awaited with waitFor.
 */
package com.elnotra.jingying.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotra.jingying.JyTestBase;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.activity.MainActivity;
import com.elnotra.jingying.activity.MyTogetherDetailActivity;
import com.elnotra.jingying.activity.PreviewActivity;
import com.elnotra.jingying.activity.SOSOLocationActivity;
import com.elnotra.jingying.activity.UserDetailActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.UserBean;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.google.gson.Gson;

import io.rong.app.RongCloudEvent;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

/**
 * The 消息 tab and what RongCloudEvent gives the IM: group and user titles from the server, and the
 * taps of a conversation screen (which the stand-in lacks: the tests raise RongCloudEvent's listener
 * and location provider as the SDK would).
 */
public class ConversationTest extends JyTestBase {

	@Test
	public void afterLoginMessageTabTitlesGroupsAndUsersFromTheServer() throws Exception {
		// The phone doubles as the prefix of the cache file names read below.
		String phone = "13710100001";
		JSONObject me = register(phone, "pw1");
		Map<String, String> profile = new LinkedHashMap<String, String>();
		profile.put("sexy", "男");
		profile.put("userage", "20");
		profile.put("university", "长安大学");
		profile.put("subject", "土木工程");
		profile.put("years", "2015");
		post(Constants.changeUserInfo + creds(me), profile);
		// Eleven parties are created so that ids 1 and 11 both exist for the group checks below.
		for (int i = 1; i <= 11; i++) {
			party(me, "聚会" + i, "39", "43", "4");
		}
		String friend = register("13710100002", "pw2").getString("loginName");
		// The adapter is captured before login; the wait below treats a new adapter on rc_list as
		// the Rong connection having been made.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_message).performClick();
		final ListView list = (ListView) main.findViewById(R.id.rc_list);
		final ListAdapter before = list.getAdapter();
		// The login goes through LoginActivity's form, so the app's own login path runs and
		// connects to Rong.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("pw1");
		login.findViewById(R.id.bt_login).performClick();
		waitFor("rong.connect", () -> list.getAdapter() != before);

		// party 1 is fetched and cached first; WJ11 must not be taken for it
		openGroupChat("1");
		// Each opened group puts its conversation on top, so after the second one the list reads
		// 聚会11 then 聚会1.
		waitFor("group WJ1", () -> titles(list).equals(Arrays.asList("聚会1")));
		openGroupChat("11");
		waitFor("group WJ11", () -> titles(list).equals(Arrays.asList("聚会11", "聚会1")));
		// The group cache is stored under the phone plus ronggroup.info and keeps fetch order, so
		// index 1 is the second group fetched.
		List<PartyBean> groups = ReadAndWriteUtil.readFromFile(context(), phone + "ronggroup.info");
		assertEquals("11", groups.get(1).getId());

		final Conversation chat = new Conversation(ConversationType.PRIVATE, friend, null);
		// The title is the fallback 我的好友 until the user info arrives; the wait then sees it become
		// the friend's name, which here equals the registered phone.
		assertEquals("我的好友", RongIM.getInstance().getConversationTitle(chat));
		waitFor("user name", () -> "13710100002".equals(RongIM.getInstance().getConversationTitle(chat)));
		// The fetched user is also cached under the phone plus ronguserinfo.info.
		List<UserBean> users = ReadAndWriteUtil.readFromFile(context(), phone + "ronguserinfo.info");
		assertEquals(friend, users.get(0).getLoginName());
	}

	@Test
	public void portraitTapOpensUserDetail() throws Exception {
		String friend = register("13710100011", "pw").getString("loginName");
		// The portrait's name is given as ?, so the detail title below can only come from the
		// server by id.
		listener().onUserPortraitClick(context(), ConversationType.PRIVATE, new UserInfo(friend, "?", null));
		final UserDetailActivity detail = follow(UserDetailActivity.class, started());
		assertEquals("13710100011", ((TextView) detail.findViewById(R.id.tv_middle_title)).getText().toString());
		final ListView rows = (ListView) detail.findViewById(R.id.lv_user);
		// The detail lists four rows, and row 0's value is the user's name.
		waitFor("user rows", () -> rows.getAdapter().getCount() == 4);
		assertEquals("13710100011",
				((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_value)).getText().toString());
	}

	@Test
	public void locationMessageShownAndSent() throws Exception {
		// The location screen is expected to show the POI, then the latitude, then the longitude,
		// on three lines.
		listener().onMessageClick(context(), null, new Message(LocationMessage.obtain(34.25, 108.95, "大雁塔", null)));
		SOSOLocationActivity shown = follow(SOSOLocationActivity.class, started());
		assertEquals("大雁塔\n纬度：34.25\n经度：108.95",
				((TextView) shown.findViewById(R.id.tv_location)).getText().toString());

		// a chat asks the provider for a location to send
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(34.26);
		here.setLongitude(108.94);
		// This simulated fix is what the send screen takes as its coordinates; the lat and lng
		// asserted at the end must equal it.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		final List<LocationMessage> sent = new ArrayList<LocationMessage>();
		provider().onStartLocation(context(), new RongIM.LocationProvider.LocationCallback() {
			public void onSuccess(LocationMessage message) {
				sent.add(message);
			}

			public void onFailure(String message) {
			}
		});
		// onStartLocation opens the picker, and the callback fires only after ok is pressed with a
		// place name.
		SOSOLocationActivity send = follow(SOSOLocationActivity.class, started());
		send.findViewById(R.id.iv_ok).performClick();
		// An empty POI is refused with a toast, the screen stays open and nothing reaches the
		// callback.
		assertEquals("请输入地点名称", ShadowToast.getTextOfLatestToast());
		assertTrue(sent.isEmpty());
		assertFalse(send.isFinishing());
		((EditText) send.findViewById(R.id.et_poi)).setText("钟楼");
		send.findViewById(R.id.iv_ok).performClick();
		assertTrue(send.isFinishing());
		assertEquals("钟楼", sent.get(0).getPoi());
		assertEquals(34.26, sent.get(0).getLat(), 1e-9);
		assertEquals(108.94, sent.get(0).getLng(), 1e-9);
	}

	@Test
	public void imageMessageOpensPreview() throws Exception {
		// The URL is built from the server's first banner thumbnail, so the preview has a real
		// image to load.
		String image = Constants.host + Constants.bannerImagesPath
				+ new JSONArray(get(Constants.systemBanner)).getJSONObject(0).getString("thumbnail");
		listener().onMessageClick(context(), null, new Message(new ImageMessage(null, null, Uri.parse(image))));
		Intent intent = started();
		// PreviewActivity receives the URL under the imagePath extra.
		assertEquals(image, intent.getStringExtra("imagePath"));
		PreviewActivity preview = follow(PreviewActivity.class, intent);
		final ImageView picture = (ImageView) preview.findViewById(R.id.iv_picture);
		waitFor("the image", () -> picture.getDrawable() != null);
	}

	/** The creator's 我的玩聚 detail, whose 进入群聊 starts the group chat. */
	private void openGroupChat(String partyId) throws Exception {
		// Fetches the party detail with the _0 suffix and parses its partyInfo into the PartyBean
		// that MyTogetherDetailActivity expects as its partyBean extra.
		PartyBean party = new Gson().fromJson(
				new JSONObject(get(Constants.getPartDetail + partyId + "_0")).getString("partyInfo"), PartyBean.class);
		Intent intent = new Intent(context(), MyTogetherDetailActivity.class).putExtra("partyBean", party);
		Robolectric.buildActivity(MyTogetherDetailActivity.class, intent).setup().get().findViewById(R.id.tv_join)
				.performClick();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is taken to be a TextView holding only the title; a null convert view
			// makes the adapter build every row fresh.
			titles.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return titles;
	}

	private static RongIM.ConversationBehaviorListener listener() throws Exception {
		return (RongIM.ConversationBehaviorListener) stored("sBehaviorListener");
	}

	private static RongIM.LocationProvider provider() throws Exception {
		return (RongIM.LocationProvider) stored("sLocationProvider");
	}

	private static Object stored(String field) throws Exception {
		// The field is static, so get(null) reads it; a renamed field throws NoSuchFieldException.
		Field f = RongIM.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	/** The activity RongCloudEvent started from the application context, once it has. */
	private static Intent started() {
		// A one-slot array lets the lambda keep the intent it polled, as a lambda may capture only
		// effectively final locals; getNextStartedActivity consumes the intent, so it must be kept
		// on the poll that finds it.
		final Intent[] next = new Intent[1];
		waitFor("a started activity",
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static <T extends Activity> T follow(Class<T> type, Intent intent) {
		// Fails with a clear message if the intent targets another activity, before that activity
		// is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
