package com.elnotra.jingying;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.utils.EncodesUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import io.rong.app.RongCloudEvent;
import io.rong.imkit.RongIM;
import stubserver.JyServer;

/**
 * Starts the server replacement on 127.0.0.1 for each test and points Constants.host at it;
 * helpers to wait for the app's asynchronous answers and to set up accounts on the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JyTestBase {

	protected JyServer server;

	/**
	 * Also makes RongCloudEvent again with this test's Application, as in a fresh process (it is made
	 * once per process), and drops the IM stand-in's conversations of earlier tests.
	 */
	@Before
	public void startServer() throws Exception {
		server = JyServer.start("127.0.0.1", 0);
		Constants.host = server.baseUrl();
		Field instance = RongCloudEvent.class.getDeclaredField("mRongCloudInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		RongCloudEvent.init(context());
		RongIM.getInstance().logout();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (Volley and ImageLoader answer there). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets pending requests answer for a short while, for checks that nothing more happens. */
	protected static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected String get(String pathAndQuery) throws Exception {
		return read((HttpURLConnection) new URL(Constants.host + pathAndQuery).openConnection());
	}

	protected String post(String pathAndQuery, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.host + pathAndQuery).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) != -1;) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}

	/** Query string of the user's credentials, as the app sends them. */
	protected static String creds(JSONObject user) throws Exception {
		return "?username=" + user.getString("loginName") + "&digest=" + user.getString("password");
	}

	/** Creates a party in district 80 of city 7 through the server API, as CreatePlayActivity posts it; answers its id. */
	protected String party(JSONObject creator, String title, String classId, String subClassId, String count)
			throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("title", title);
		form.put("peopleCount", count);
		form.put("gender", "不限");
		form.put("address", "小寨");
		form.put("partyTime", "2027-01-09 18:00:00");
		form.put("explain", "一起");
		form.put("city.id", "7");
		form.put("district.id", "80");
		form.put("partyClass.id", classId);
		form.put("subClass.id", subClassId);
		String answer = post(Constants.createParty + creds(creator), form);
		assertTrue(answer, answer.contains("\"0\""));
		return new JSONObject(get(Constants.getMyParty + creator.getString("id") + "_1_1")).getJSONArray("content")
				.getJSONObject(0).getString("id");
	}

	/** Registers a user on the server (as RegActivity does) and answers its own User object. */
	protected JSONObject register(String phone, String password) throws Exception {
		get(Constants.getRegCodeByPhone + "?phonenumber=" + phone);
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", phone);
		form.put("password", password);
		form.put("phonenumber", phone);
		form.put("captchacode", server.captcha(phone));
		post(Constants.startRegUser, form);
		return user(phone, password);
	}

	/** The user's own object as gogetuser answers it. */
	protected JSONObject user(String phone, String password) throws Exception {
		return new JSONObject(get(Constants.userlogin + "?username=jy" + phone + "&digest="
				+ EncodesUtil.entryptPassword(password)));
	}

	/** Registers and leaves the app logged in, with what LoginActivity saves on success. */
	protected JSONObject loggedIn(String phone, String password) throws Exception {
		JSONObject user = register(phone, password);
		String token = new JSONObject(get(Constants.getToken + "?username=" + user.getString("loginName")
				+ "&digest=" + user.getString("password"))).getString("token");
		ReadAndWriteUtil.writeToFile(context(), user.toString(), phone + "userinfo.json");
		SpUtil.put(context(), Constants.phonenum, phone);
		SpUtil.put(context(), Constants.password, user.getString("password"));
		SpUtil.put(context(), Constants.token, token);
		return user;
	}
}
