/*
 * Saves the chosen university, subject and year to the user's server profile, then logs in and
 * connects to the RongIM chat service. Intent extras supply the user JSON and the three selection
 * beans. Save builds a six-field map and starts a chain (profile POST, login GET, token GET,
 * RongIM connect), and each step runs only from the previous success callback. On connect success
 * it stores the credentials, caches the login JSON in a file, sends three broadcasts, one of which
 * closes RegActivity, and finishes.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SubjectBean;
import com.elnotra.jingying.bean.YearBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.welnodor.contacts.sidebar.SortModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 学籍信息保存到后台
public class SelectConfigtActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "SelectConfigtActivity";
	private TextView tv_univercity;
	private TextView tv_subject;
	private TextView tv_time;
	private Button bt_save;
	/**
	 * These selection beans come from intent extras. A bean is null when its extra is absent, and
	 * initView then leaves the matching label unchanged.
	 */
	private SortModel sortModel;
	private SubjectBean subjectBean;
	private YearBean yearBean;
	/**
	 * The login JSON from the previous screen; its "loginName" and "password" fields are the
	 * credentials for the profile-change and first login requests.
	 */
	private String userinfo;
	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_select_configt;
	}

	@Override
	public void initView() {
		setBackEnable();
		setMiddleTitle("学籍信息");
		bt_save = (Button) findViewById(R.id.bt_save);
		tv_univercity = (TextView) findViewById(R.id.tv_univercity);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_time = (TextView) findViewById(R.id.tv_time);
		if(sortModel!=null){
			tv_univercity.setText(sortModel.name);
		}
		if(subjectBean!=null){
			tv_subject.setText(subjectBean.getSubject());
		}
		if(yearBean!=null){
			tv_time.setText(yearBean.getYear());
		}
	}
	@Override
	public void initData() {
		userinfo = getIntent().getStringExtra("userinfo");
		sortModel = (SortModel) getIntent().getSerializableExtra("sortModel");
		subjectBean = (SubjectBean) getIntent().getSerializableExtra("subjectBean");
		yearBean = (YearBean) getIntent().getSerializableExtra("yearBean");
	}
	@Override
	public void initLisener() {
		bt_save.setOnClickListener(this);
	}
	/**
	 * Credentials go in the query string and the map goes as POST fields; the stored "password"
	 * value is sent as the digest without re-encoding. retCode "1" toasts retInfo and starts
	 * login, while any other code only toasts. If userinfo fails to parse, the exception is caught
	 * and no request is sent.
	 */
	private void changeUserFeild(Map<String, String> map) {
		try {
			JSONObject rootJson = new JSONObject(userinfo);
			String username = rootJson.getString("loginName");
			String password = rootJson.getString("password");
			String changeFeild = Constants.host + Constants.changeUserInfo + "?username="
					+ username + "&digest="+password;
			NormalPostRequest normalPostRequest = new NormalPostRequest(changeFeild,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtil.e(TAG, response.toString());
								try {
									String retCode = response.getString("retCode");
									String retInfo = response.getString("retInfo");
									if ("1".equals(retCode)) {
										showToast(retInfo);
										login();
									} else {
										showToast(retInfo);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, map);
			HttpNet.startPost(normalPostRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Logs in again with the same stored credentials. Success is again judged by "loginName"
	 * appearing in the reply text, and that fresh reply, not userinfo, flows on to getToken.
	 */
	private void login() {
		try {
			JSONObject rootJson = new JSONObject(userinfo);
			String username = rootJson.getString("loginName");
			String password = rootJson.getString("password");
			String userloginUrl = Constants.host+Constants.userlogin+"?username="+username+"&digest="+password;
			LogUtil.e(TAG, Constants.host+Constants.userlogin+"?username="+username);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(userloginUrl, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if(response!=null){
						try {
							LogUtil.e(TAG, ""+response);
							if(response!=null&&response.toString().contains("loginName")){
								getToken(response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			HttpNet.startGet(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the credentials from the fresh login reply. A token reply without a "token" field
	 * throws inside the try, so no connection is attempted.
	 */
	private void getToken(final JSONObject responseLogin) {
		try {
			String username = responseLogin.getString("loginName");
			String password = responseLogin.getString("password");
			String getTokenUrl = Constants.host+Constants.getToken+"?username="+username+"&digest="+password;
			LogUtil.e(TAG, Constants.host+Constants.getToken+"?username="+username);
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(getTokenUrl, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject responseToken) {
					if(responseToken!=null){
						try {
							String token = responseToken.getString("token");
							connectRong(token,responseLogin);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			HttpNet.startGet(jsonObjectRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A rejected token and a connect error both show the same login-failed toast and leave the
	 * screen open.
	 */
	private void connectRong(String token, final JSONObject responseLogin) {
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					showToast("登陆失败!");
				}

				@Override
				public void onSuccess(String userId) {

						String phonenumber;
						try {
							phonenumber = responseLogin.getString("phonenumber");
							String password = responseLogin.getString("password");

							// The phone and password are saved to preferences, and the login JSON
							// is written to a file named after the phone number, e.g.
							// "12345678901userinfo.json".
							SpUtil.put(SelectConfigtActivity.this, Constants.phonenum, phonenumber);
							SpUtil.put(SelectConfigtActivity.this, Constants.password, password);

							ReadAndWriteUtil.writeToFile(SelectConfigtActivity.this, responseLogin.toString(),phonenumber+"userinfo.json");
							//通知注册页关闭
							Intent intent = new Intent(Constants.changeAddUserInfo);
							sendBroadcast(intent);
							//发广播系登陆成功
							Intent intentLogin = new Intent(Constants.login);
							sendBroadcast(intentLogin);
							
							//通知连接融云
							Intent intentRongConnect = new Intent("rong.connect");
							sendBroadcast(intentRongConnect);
							
							//最后关闭当前页
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					showToast("登陆失败!");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			// All three beans are dereferenced here without null checks, so each extra must be
			// present before Save is tapped. The map holds an id and a name for each of
			// university, subject and year.
			Map<String, String> map = new HashMap<String, String>(); 
			map.put("universityId", sortModel.id);
			map.put("university", sortModel.name);
			map.put("subject", subjectBean.getSubject());
			map.put("subjectId", subjectBean.getId());
			map.put("years", yearBean.getYear());
			map.put("yearsId", yearBean.getId());
			changeUserFeild(map);
			break;
		}
	}

}
