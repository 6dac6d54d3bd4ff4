/*
 * Runs a sign-in screen that takes a phone number and an SMS code, and either logs in an existing
 * account or registers a new one. It can also bind a qq or wx uid passed in by the caller. A tap
 * on the code button asks the server whether the number is known and stores the answer in
 * loginType. The login button then uses loginType to pick one of four chains of Volley requests,
 * each started in the previous request's response listener. Every chain ends either at
 * AddUserDetailActivity, when profile fields are missing, or at getToken and connectRong, which
 * save the user JSON and credentials, broadcast Constants.login and close the screen. A shared
 * Handler and the time field drive a 60-second resend countdown on the code button.
 */
package com.elnotra.jingying.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.EncodesUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own close listener and click listener; initView and initLisener hand this instance
 * to the title bar and to both buttons.
 */
public class SmsLoginActivity extends BaseActivity implements
		BaseActivity.OnCloseClickLisener, View.OnClickListener {
	protected static final String TAG = "SmsLoginActivity";
	private EditText et_phone;
	private EditText et_code;
	private TextView tv_getcode;
	private Button bt_login;
	/**
	 * Picks the login-button branch in onClick: 0 is a known number with plain login, 1 is a new
	 * number to register, 2 is a known number with binding and 3 is a new number to register and
	 * bind. The field starts at 0, so a login tap before any code request takes the plain login
	 * path.
	 */
	private int loginType;
	/**
	 * Third-party uid read from the uuid extra; bindQQOrWx sends it as the uid query parameter,
	 * and connectRong writes it into the saved user file.
	 */
	private String qqOrWxUid;
	/**
	 * Holds the logintype extra. Null selects the plain flows in onClick. A value is appended to
	 * the bindinfo URL path, and qq or wx picks which uid field connectRong saves.
	 */
	private String qqOrWx;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_sms_login;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		// Page timing starts here and ends in onPause, so the login page is measured only while it
		// is in the foreground.
		MobclickAgent.onPageStart("login"); 
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
		MobclickAgent.onPageEnd("login"); 
	}
	@Override
	protected void onDestroy() {
		// Undoes the registration made in initData. Removing every handler callback stops a
		// running countdown, so it cannot touch tv_getcode after the screen is gone.
		unregisterReceiver(loginBroadcastReceiver);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void initView() {
		setCloseEnable(this);
		setMiddleTitle("请填写手机号码");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		bt_login = (Button) findViewById(R.id.bt_login);
	}

	@Override
	public void initLisener() {
		tv_getcode.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	@Override
	public void initData() {
		qqOrWxUid = getIntent().getStringExtra("uuid");// qq/wx第三方标识
		qqOrWx = getIntent().getStringExtra("logintype");// "qq"
															// "wx"为了识别是qq登陆还是wx登陆
		IntentFilter intentLogin = new IntentFilter(Constants.login);
		// Listening for Constants.login lets the success path in connectRong close this screen
		// with the same broadcast it sends to any other registered listener.
		registerReceiver(loginBroadcastReceiver, intentLogin);
	}

	// 短信注册和登陆的广播
	BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any Constants.login broadcast closes this screen, including the one this activity
			// sends itself from connectRong.
			SmsLoginActivity.this.finish();
		}
	};
	/**
	 * Asks the server to send a login code. retCode 1 means the number is registered and a code
	 * was sent, which sets loginType 0 and starts the countdown. retCode 0 only shows the server
	 * message. retCode -1 means the number is unknown, so loginType becomes 1 and a registration
	 * code is requested instead.
	 */
	private void getCodeBySmsLogin(final String phonenumber) {
		// The check reads et_phone rather than the parameter; onClick passes that field's text, so
		// both hold the same value.
		if (TextUtils.isEmpty(et_phone.getText())) {
			showToast("手机号码不能为空!");
		} else {
			String smsCodeUrl = Constants.host
					+ Constants.smsLoginGetCode + "?" + "phonenumber="
					+ phonenumber;
			final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					smsCodeUrl, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// A null response is ignored and shows nothing.
							if (response != null) {
								LogUtil.e(TAG, response.toString());
								try {
									String retCode = response
											.getString("retCode");
									String retInfo = response
											.getString("retInfo");
									if ("1".equals(retCode)) {
										showToast(retInfo);
										// Set only after the server answers, so the login button
										// follows the account state the server reported.
										loginType = 0;
										// Disabling the label blocks new code requests until the
										// countdown finishes.
										tv_getcode.setClickable(false);
										// Clearing pending callbacks first keeps a second
										// countdown runnable from also decrementing the shared
										// time field.
										handler.removeCallbacksAndMessages(null);
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												// Trace: time starts at 60, so the first tick, one
												// second after posting, shows 59. The runnable
												// reposts itself while time is above 0. On the 60th
												// tick it restores the label, re-enables the button
												// and resets time to 60 for the next request.
												time--;
												tv_getcode.setText("重新发送("
														+ time + ")s");
												if (time > 0) {
													handler.postDelayed(this,
															1000);
												} else {
													tv_getcode.setText("获取验证码");
													tv_getcode
															.setClickable(true);
													time = 60;
												}
											}
										}, 1000);

									}
									if ("0".equals(retCode)) {
										showToast(retInfo);
									}
									// loginType is set before the hand-off so the login button
									// registers rather than logs in; getRegCodeByPhone's own
									// response starts the countdown.
									if ("-1".equals(retCode)) {
										loginType = 1;
										getRegCodeByPhone(phonenumber);
									}

								} catch (Exception e) {
									// A parsing error, such as a missing retCode or retInfo, is
									// only printed and leaves the screen unchanged.
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Every error listener in this class shows the same network-error
							// toast and leaves the current state as it was.
							showToast("网络错误，请稍后再试");
						}
					});
			HttpNet.startGet(jsonObjectRequest);
		}
	}
	/**
	 * Created while the activity is constructed, so its callbacks run on the main thread and may
	 * update views. All countdowns share it, and onDestroy clears it.
	 */
	Handler handler = new Handler();
	/**
	 * Seconds left in the resend countdown; it holds 60 whenever no countdown is running.
	 */
	int time = 60;

	// 用户不存在时获取注册验证码 注册时号码和密码就是验证码
	private void getRegCodeByPhone(final String phonenumber) {
		// Requests a registration code for an unknown number. Unlike the login-code requests,
		// success here is retCode 0, which alone starts the countdown. retInfo is shown for every
		// response that parses.
		if (TextUtils.isEmpty(et_phone.getText())) {
			showToast("手机号码不能为空!");
		} else {
			String getRegCodeByPhoneUrl = Constants.host
					+ Constants.getRegCodeByPhone + "?" + "phonenumber="
					+ phonenumber;
			LogUtil.e(TAG, getRegCodeByPhoneUrl);
			final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					getRegCodeByPhoneUrl, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtil.e(TAG, response.toString());
								try {
									String retCode = response
											.getString("retCode");
									String retInfo = response
											.getString("retInfo");
									if ("0".equals(retCode)) {
										tv_getcode.setClickable(false);
										handler.removeCallbacksAndMessages(null);
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												time--;
												tv_getcode.setText("重新发送("
														+ time + ")s");
												if (time > 0) {
													handler.postDelayed(this,
															1000);
												} else {
													tv_getcode.setText("获取验证码");
													tv_getcode
															.setClickable(true);
													time = 60;
												}
											}
										}, 1000);
									}
									showToast(retInfo);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误，请稍后再试");
						}
					});
			HttpNet.startGet(jsonObjectRequest);
		}

	}

	/**
	 * Sends the number and the typed code as query parameters. Only retCode 1 goes further, and
	 * even then the response text must contain loginName before the nested user object is read.
	 */
	private void startLoginByPhoneCode(String phonenum, String code) {

		/** 验证手机验证码,发送请求携带验证码 **/
		if (TextUtils.isEmpty(phonenum)) {
			showToast("手机号码不能为空!");
		} else if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空!");
		} else {
			String loginByPhoneAndCodeUrl = Constants.host
					+ Constants.loginByPhoneAndCode + "?" + "phonenumber="
					+ phonenum + "&captchacode=" + code;
			final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					loginByPhoneAndCodeUrl, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtil.e(TAG, response.toString());
								try {
									String retCode = response
											.getString("retCode");
									String retInfo = response
											.getString("retInfo");
									if (!"1".equals(retCode)) {
										showToast(retInfo);
									} else {
										if (response != null
												&& response.toString()
														.contains("loginName")) {
											// The profile fields below all come from the nested
											// user object, not from the top level of the response.
											JSONObject user = response
													.getJSONObject("user");

											String phonenumber = user
													.getString("phonenumber");
											String sexy = user.getString("sexy");
											String subject = user
													.getString("subject");
											String years = user
													.getString("years");
											String university = user
													.getString("university");
											String userage = user
													.getString("userage");

											// getString returns a JSON null as the text null. So
											// any empty profile field sends the user to
											// AddUserDetailActivity with the number and the full
											// user JSON, and only a complete profile goes on to
											// getToken.
											if (sexy.equals("null")
													|| subject.equals("null")
													|| years.equals("null")
													|| university
															.equals("null")
													|| userage.equals("null")) {
												Intent intent = new Intent(
														SmsLoginActivity.this,
														AddUserDetailActivity.class);
												intent.putExtra("phonenum",
														phonenumber);
												intent.putExtra("userinfo",
														user.toString());
												startActivity(intent);
											} else {
												getToken(user); // 获取token
											}
										} else {
											showToast("登陆失败!");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误，请稍后再试");
						}
					});
			HttpNet.startGet(jsonObjectRequest);
		}

	}
	
	
	/**
	 * 从服务端获取token 并连接融云
	 * */
	private void getToken(final JSONObject responseLogin) {
		// Reads loginName and password from the user object and passes the stored password
		// unchanged as digest. The token from the response goes to connectRong together with the
		// same user object.
		try {
			final String username = responseLogin.getString("loginName");
			String password = responseLogin.getString("password");
			String getTokenUrl = Constants.host + Constants.getToken + "?"
					+ "username=" + username + "&digest=" + password;
			final JsonObjectRequest jsonObjectRequestToken = new JsonObjectRequest(
					getTokenUrl, null, new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject responseToken) {
							// A response without a token field throws inside the try, is only
							// printed, and the login stops there with no toast.
							if (responseToken != null) {
								try {
									final String token = responseToken
											.getString("token");
									connectRong(token, responseLogin);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误，请稍后再试");
						}
					});
			HttpNet.startGet(jsonObjectRequestToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void changeQQThirdStatus(String uuid) {
		// Loads the local user file whose name comes from the phone number saved in SpUtil, adds
		// qqUid and writes it back. It depends on connectRong having saved that number and written
		// the file just before.
		try {
			String phonenum = (String) SpUtil.get(SmsLoginActivity.this,
					Constants.phonenum, "");
			String userInfo = ReadAndWriteUtil
					.readFromFile(SmsLoginActivity.this, phonenum
							+ "userinfo.json");
			// If the file content does not parse as JSON, the JSONException is caught below and
			// nothing is written.
			JSONObject rootJson = new JSONObject(userInfo);
			rootJson.put("qqUid", uuid);
			ReadAndWriteUtil.writeToFile(SmsLoginActivity.this,
					rootJson.toString(), phonenum + "userinfo.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like changeQQThirdStatus but stores the uid under wxUid.
	 */
	private void changeWXThirdStatus(String uuid) {
		try {
			String phonenum = (String) SpUtil.get(SmsLoginActivity.this,
					Constants.phonenum, "");
			String userInfo = ReadAndWriteUtil
					.readFromFile(SmsLoginActivity.this, phonenum
							+ "userinfo.json");
			JSONObject rootJson = new JSONObject(userInfo);
			rootJson.put("wxUid", uuid);
			ReadAndWriteUtil.writeToFile(SmsLoginActivity.this,
					rootJson.toString(), phonenum + "userinfo.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 连接融云用户
	private void connectRong(final String token, final JSONObject responseLogin) {
		try {
			// A rejected token and a connection error both end in the same failure toast and leave
			// the screen open for another try.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				public void onTokenIncorrect() {
					showToast("登陆失败!");
				}

				@Override
				public void onSuccess(String userId) {
					try {
						// 融云连接成功
						String password = responseLogin
								.getString("password");

						String phonenumber = responseLogin
								.getString("phonenumber");

						// The file name is the server's phone number followed by userinfo.json.
						// changeQQThirdStatus and changeWXThirdStatus later rebuild that name from
						// SpUtil.
						ReadAndWriteUtil.writeToFile(
								SmsLoginActivity.this,
								responseLogin.toString(), phonenumber
										+ "userinfo.json");
						// Saved before the uid update below, because the change methods find the
						// file through this SpUtil value. The value is the typed number, not the
						// server's.
						SpUtil.put(SmsLoginActivity.this,
								Constants.phonenum,
								et_phone.getText().toString());
						// The server's password string is stored as-is, the same value getToken
						// sent as digest.
						SpUtil.put(SmsLoginActivity.this,
								Constants.password, password);

						// 发送广播用来 结束登陆注册界面
						Intent intent = new Intent(Constants.login);
						// This activity's own receiver also gets this broadcast and finishes,
						// besides the explicit finish below.
						sendBroadcast(intent);
						
						// 发送广播通知用户信息变更
						Intent intentChangeAddUserInfo = new Intent(Constants.changeAddUserInfo);
						sendBroadcast(intentChangeAddUserInfo);
						
						// 成功登陆融云发出广播连接
						Intent intent_rong_connect = new Intent("rong.connect");
						sendBroadcast(intent_rong_connect);


						// The uid is written into the saved user file only when the screen was
						// opened with a logintype extra of qq or wx.
						if ("qq".equals(qqOrWx)) {
							changeQQThirdStatus(qqOrWxUid);
						} else if ("wx".equals(qqOrWx)) {
							changeWXThirdStatus(qqOrWxUid);
						}

						SmsLoginActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void onError(RongIMClient.ErrorCode errorCode) {
					showToast("登陆失败!");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	// 注册成功后 通过验证码去登陆 并获取用户信息 去填写用户信息
	private void startRegAndLogin(final String phonenum, final String code) {
		// Checks the fields themselves rather than the parameters, which onClick fills from the
		// same fields. The number must be exactly 11 characters long before anything is sent.
		if (TextUtils.isEmpty(et_phone.getText())) {
			showToast("手机号码不能为空!");
		} else if (TextUtils.isEmpty(et_code.getText())) {
			showToast("手机验证码不能为空!");
		} else {
			if (et_phone.getText().toString().length() != 11) {
				showToast("手机号码格式不正确!");
			} else {
				String phoneNumTemp = et_phone.getText().toString();
				// Masks the middle digits for the display name: 12345678901 becomes 123*****8901.
				// The length check above keeps substring(7, 11) in range.
				phoneNumTemp = phoneNumTemp.substring(0, 3) + "*****"
						+ phoneNumTemp.substring(7, 11);
				String startRegUserUrl = Constants.host
						+ Constants.startRegUser;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", phoneNumTemp);
				// The SMS code doubles as the new account's password; the next steps turn it into
				// the digest.
				map.put("password", code);
				map.put("phonenumber", phonenum);
				map.put("captchacode", code);
				NormalPostRequest normalPostRequest = new NormalPostRequest(
						startRegUserUrl, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								if (response != null) {
									LogUtil.e(TAG, response.toString());
									try {
										String retCode = response
												.getString("retCode");
										String retInfo = response
												.getString("retInfo");
										// Only retCode 1 continues to getUserNameByPhoneNum;
										// retInfo is shown whatever the code.
										if ("1".equals(retCode)) {
											getUserNameByPhoneNum(phonenum,
													code);
										}
										showToast(retInfo);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								showToast("网络错误，请稍后再试");
							}
						}, map);
				HttpNet.startPost(normalPostRequest);
			}
		}
	}

	// 登陆前 获取username
	private void getUserNameByPhoneNum(final String phonenum,
			String codePassword) {
		// Encrypts the code-password with EncodesUtil to form the digest. On retCode 1, retInfo
		// carries the username, which goes to loginAndUserInfo; any other code just shows retInfo.
		String getUserNameUrl = Constants.host + Constants.getUserName + "?"
				+ "phonenum=" + phonenum + "&digest="
				+ EncodesUtil.entryptPassword(codePassword);
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				getUserNameUrl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							LogUtil.e(TAG, "" + response);
							if (response != null) {
								try {
									String retCode = response
											.getString("retCode");
									String retInfo = response
											.getString("retInfo");
									if ("1".equals(retCode)) {
										loginAndUserInfo(retInfo);
									} else {
										showToast(retInfo);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络错误，请稍后再试");
					}
				});
		HttpNet.startGet(jsonObjectRequest);
	}

	// 登陆并跳转填写用户信息
	private void loginAndUserInfo(String retInfo) {
		// Reads the code from et_code when this call runs instead of taking it as a parameter, so
		// the digest uses whatever the field holds when the previous response arrives.
		String userloginUrl = Constants.host + Constants.userlogin + "?"
				+ "username=" + retInfo + "&digest="
				+ EncodesUtil.entryptPassword(et_code.getText().toString());

		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				userloginUrl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							LogUtil.e(TAG, "" + response);
							// Success is judged only by loginName appearing in the response text.
							// The whole response is passed on as userinfo, without the phonenum
							// extra the other paths add.
							if (response != null
									&& response.toString().contains("loginName")) {
								Intent intent = new Intent(
										SmsLoginActivity.this,
										AddUserDetailActivity.class);
								intent.putExtra("userinfo", response.toString());
								startActivity(intent);
							} else {
								showToast("登陆失败!");
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("网络错误，请稍后再试");
					}
				});
		HttpNet.startGet(jsonObjectRequest);
	}

	
	/**
	 * Sends the same request and runs the same countdown as getCodeBySmsLogin, but records
	 * loginType 2 or 3 so the login button takes the binding paths.
	 */
	private void getQQOrWxLoginCode(final String phonenumber) {
		if (TextUtils.isEmpty(et_phone.getText())) {
			showToast("手机号码不能为空!");
		} else {
			String smsCodeUrl = Constants.host
					+ Constants.smsLoginGetCode + "?" + "phonenumber="
					+ phonenumber;
			final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					smsCodeUrl, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtil.e(TAG, response.toString());
								try {
									String retCode = response
											.getString("retCode");
									String retInfo = response
											.getString("retInfo");
									if ("1".equals(retCode)) {
										showToast(retInfo);
										// A known number logs in with its code and then binds, so
										// no registration is needed.
										loginType = 2;
										tv_getcode.setClickable(false);
										handler.removeCallbacksAndMessages(null);
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												time--;
												tv_getcode.setText("重新发送("
														+ time + ")s");
												if (time > 0) {
													handler.postDelayed(this,
															1000);
												} else {
													tv_getcode.setText("获取验证码");
													tv_getcode
															.setClickable(true);
													time = 60;
												}
											}
										}, 1000);

									}
									if ("0".equals(retCode)) {
										showToast(retInfo);
									}
									if ("-1".equals(retCode)) {
										// An unknown number must register before it can bind, so
										// it goes through getRegCodeByPhone as in the plain flow.
										loginType = 3;
										getRegCodeByPhone(phonenumber);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误，请稍后再试");
						}
					});
			HttpNet.startGet(jsonObjectRequest);
		}
	}
	
	// 注册成功后 通过验证码去登陆 并获取用户信息 去填写用户信息 并绑定qq/wx uid
		private void startRegAndBind(final String phonenum, final String code) {
			// Sends the same registration request as startRegAndLogin; only the follow-up differs,
			// which is getUserNameAndBind on retCode 1.
			if (TextUtils.isEmpty(et_phone.getText())) {
				showToast("手机号码不能为空!");
			} else if (TextUtils.isEmpty(et_code.getText())) {
				showToast("手机验证码不能为空!");
			} else {
				if (et_phone.getText().toString().length() != 11) {
					showToast("手机号码格式不正确!");
				} else {
					String phoneNumTemp = et_phone.getText().toString();
					phoneNumTemp = phoneNumTemp.substring(0, 3) + "*****"
							+ phoneNumTemp.substring(7, 11);
					String startRegUserUrl = Constants.host
							+ Constants.startRegUser;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", phoneNumTemp);
					map.put("password", code);
					map.put("phonenumber", phonenum);
					map.put("captchacode", code);
					NormalPostRequest normalPostRequest = new NormalPostRequest(
							startRegUserUrl, new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									if (response != null) {
										LogUtil.e(TAG, response.toString());
										try {
											String retCode = response
													.getString("retCode");
											String retInfo = response
													.getString("retInfo");
											if ("1".equals(retCode)) {
												getUserNameAndBind(phonenum, code);
											}
											showToast(retInfo);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									showToast("网络错误，请稍后再试");
								}
							}, map);
					HttpNet.startPost(normalPostRequest);
				}
			}
		}

		// 登陆前 获取username  并且绑定qq/wx uid
		private void getUserNameAndBind(final String phonenum,
				String codePassword) {
			// Makes the same username lookup as getUserNameByPhoneNum, then continues to
			// loginAndUserInfoAndBind instead of opening the detail screen directly.
			String getUserNameUrl = Constants.host + Constants.getUserName + "?"
					+ "phonenum=" + phonenum + "&digest="
					+ EncodesUtil.entryptPassword(codePassword);
			final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					getUserNameUrl, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtil.e(TAG, "" + response);
								if (response != null) {
									try {
										String retCode = response
												.getString("retCode");
										String retInfo = response
												.getString("retInfo");
										if ("1".equals(retCode)) {
											loginAndUserInfoAndBind(retInfo);
										} else {
											showToast(retInfo);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误，请稍后再试");
						}
					});
			HttpNet.startGet(jsonObjectRequest);
		}

		
		// 登陆并跳转填写用户信息 并绑定qq/wx uid
		private void loginAndUserInfoAndBind(String retInfo) {
			// Logs in with the looked-up username and a digest of the current et_code text, then
			// hands the whole response to bindQQOrWx as the user. So loginName, password and the
			// profile fields are read from its top level, and a missing one is only printed.
			String userloginUrl = Constants.host + Constants.userlogin + "?"
					+ "username=" + retInfo + "&digest="
					+ EncodesUtil.entryptPassword(et_code.getText().toString());

			final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					userloginUrl, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								try {
									bindQQOrWx(response);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误，请稍后再试");
						}
					});
			HttpNet.startGet(jsonObjectRequest);
		}
		
		
		
		// 短信验证码登录后绑定qq/wx uid
		private void smsLoginByPhoneAndBindQQOrWx(String phonenum, String code) {
			/** 验证手机验证码,发送请求携带验证码 **/
			if (TextUtils.isEmpty(phonenum)) {
				showToast("手机号码不能为空!");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				showToast("验证码不能为空!");
				return;
			}
			// Sends the same login request as startLoginByPhoneCode. On retCode 1 the nested user
			// object goes straight to bindQQOrWx, which makes the profile check after binding
			// succeeds.
			String loginByPhoneAndCodeUrl = Constants.host
					+ Constants.loginByPhoneAndCode + "?" + "phonenumber="
					+ phonenum + "&captchacode=" + code;
			final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					loginByPhoneAndCodeUrl, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtil.e(TAG, response.toString());
								try {
									String retCode = response
											.getString("retCode");
									String retInfo = response
											.getString("retInfo");
									if (!"1".equals(retCode)) {
										showToast(retInfo);
									} else {
										bindQQOrWx(response.getJSONObject("user"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络错误，请稍后再试");
						}
					});

			HttpNet.startGet(jsonObjectRequest);

		}
		
		
		//绑定qq/wx uid
		private void bindQQOrWx(final JSONObject user) {
			// Binds the third-party uid to the account, then applies the same profile check as
			// plain login. Any exception while building the request, such as a missing loginName,
			// is only printed.
			try {
				final String username = user.getString("loginName");
				String password = user.getString("password");
				// qqOrWx is appended to the bindinfo path, so the logintype extra picks the
				// endpoint. The stored password goes as digest and the uid goes in the query.
				String bindInfoUrl = Constants.host + Constants.bindinfo
						+ qqOrWx + "?" + "username=" + username + "&digest="
						+ password + "&uid=" + qqOrWxUid;
				final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						bindInfoUrl, null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								if (response != null) {
									LogUtil.e(TAG, response.toString());
									try {
										String retInfo = response
												.getString("retInfo");
										// Success is recognised only by this exact retInfo text;
										// any other message is shown and the flow stops.
										if ("第三方绑定成功！".equals(retInfo)) {
											String phonenumber = user.getString("phonenumber");
											String sexy = user.getString("sexy");
											String subject = user.getString("subject");
											String years = user.getString("years");
											String university = user.getString("university");
											String userage = user.getString("userage");
											
											// A JSON null reads as the text null, so an incomplete
											// profile opens AddUserDetailActivity. Otherwise
											// getToken finishes the login and connectRong records
											// the uid locally.
											if (sexy.equals("null")
											|| subject.equals("null")
											||years.equals("null")
											|| university.equals("null")
											|| userage.equals("null")){
												Intent intent = new Intent(
														SmsLoginActivity.this,
														AddUserDetailActivity.class);
												intent.putExtra("phonenum", phonenumber);
												intent.putExtra("userinfo",
														user.toString());
												startActivity(intent);
											}else{
												// 获取token
												getToken(user);
												showToast(retInfo);
											}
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
								showToast("网络错误，请稍后再试");
							}
						});
				HttpNet.startGet(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	@Override
	public void onClick(View v) {
		// Both buttons read the fields' current text when tapped.
		switch (v.getId()) {
		case R.id.tv_getcode:
			// A missing logintype extra means plain SMS login; any non-null value takes the
			// binding branch for the code request.
			if(qqOrWx == null){
				getCodeBySmsLogin(et_phone.getText().toString());
			}else{
				getQQOrWxLoginCode(et_phone.getText().toString());//获取验证码的分支
			}
			break;
		case R.id.bt_login:
			// loginType only ever takes the values 0 to 3, so every login tap reaches exactly one
			// of these branches.
			if (loginType == 0) {
				startLoginByPhoneCode(et_phone.getText().toString(), et_code
						.getText().toString());// 携带验证码在登录
			} else if (loginType == 1) {
				// 手机号码和验证码都不能为空
				// 注册用户 号码和密码就是验证码
				startRegAndLogin(et_phone.getText().toString(), et_code.getText()
						.toString());
			}else if(loginType == 2){
				smsLoginByPhoneAndBindQQOrWx(et_phone.getText().toString(), et_code
						.getText().toString());
			}else if(loginType == 3){
				//注册用户 获取用户信息填写后绑定qq/wx
				startRegAndBind(et_phone.getText().toString(), et_code.getText()
						.toString());
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onCloseClick(View v) {
		// Closing leaves without a broadcast, so nothing is saved and no other screen is told
		// about it.
		finish();
	}

}
