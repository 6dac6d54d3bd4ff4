/*
 * Lets a logged-in user move the account to a new phone number in two server steps: first request
 * a verification code, then submit the number with that code. initData loads the stored phone
 * number and password from SpUtil, and the login name from the per-phone "userinfo.json" file;
 * both request URLs carry these values. On a successful change the file is rewritten under the new
 * number, the old file is deleted and the new number is stored, so later screens that open
 * "<phone>userinfo.json" find the user.
 */
package com.elnotra.jingying.activity;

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
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.dialog.ProgressBg;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.FileUtils;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 更换手机号
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ChangePhoneActivity";
	private EditText et_phone;
	private EditText et_code;
	private TextView tv_getcode;
	private Button bt_save;
	private String username, password, phonenum;
	/**
	 * Seconds left in the resend countdown; set back to 60 when it reaches zero.
	 */
	int time = 60;
	/**
	 * Runs the countdown on the main thread; onDestroy removes its callbacks so no tick touches
	 * views after the screen closes.
	 */
	Handler handler = new Handler();

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_change_phone;
	}

	@Override
	public void initView() {
		setBackEnable();
		setBottomLineEnable();
		setMiddleTitle("更换手机号");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		bt_save = (Button) findViewById(R.id.bt_save);
	}

	@Override
	public void initData() {
		phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		password = (String) SpUtil.get(this, Constants.password, "");
		try {
			String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
			JSONObject rootJson = new JSONObject(userInfo);
			// If the file is missing or has no loginName, the exception is only printed and
			// username stays null, which string concatenation writes as "null" in the URLs.
			username = rootJson.getString("loginName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initLisener() {
		tv_getcode.setOnClickListener(this);
		bt_save.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			if (TextUtils.isEmpty(et_phone.getText())) {
				showToast("手机号码不能为空!");
			} else if (et_phone.getText().toString().length() != 11) {
				showToast("手机号码格式不正确!");
			} else {
				getCode(et_phone.getText().toString());
			}
			break;
		case R.id.bt_save:
			if (TextUtils.isEmpty(et_phone.getText())) {
				showToast("手机号码不能为空!");
			} else if (TextUtils.isEmpty(et_code.getText())) {
				showToast("验证码不能为空!");
			} else {
				changePhone(et_phone.getText().toString(), et_code.getText().toString());
			}
			break;
		}
	}

	private void getCode(String phonenumber) {
		final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
		progressBg.setCanceledOnTouchOutside(false);
		progressBg.show();
		// The new number goes with the stored login name and the stored password value as digest.
		String getCodeUrl = Constants.host + Constants.checkPhonenum + "?phonenumber=" + phonenumber
				+ "&username=" + username + "&digest=" + password;
		// Logs only the path and the phone number.
		LogUtil.e(TAG, Constants.host + Constants.checkPhonenum + "?phonenumber=" + phonenumber);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						LogUtil.e(TAG, response.toString());
						String retCode = response.getString("retCode");
						String retInfo = response.getString("retInfo");
						// Only retCode "1" disables the button and starts the countdown.
						if ("1".equals(retCode)) {
							tv_getcode.setClickable(false);
							// Each tick decrements time and posts itself again one second later.
							// Starting from 60, the label reads "重新发送(59)s" after one second.
							// After 60 ticks it returns to "获取验证码", time is back to 60 and the
							// button is clickable again.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									time--;
									tv_getcode.setText("重新发送(" + time + ")s");
									if (time > 0) {
										handler.postDelayed(this, 1000);
									} else {
										tv_getcode.setText("获取验证码");
										tv_getcode.setClickable(true);
										time = 60;
									}
								}
							}, 1000);
						}
						// retInfo is shown whether or not the code was sent.
						showToast(retInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The dialog is dismissed even when the response is null or parsing throws.
				progressBg.dismiss();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBg.dismiss();
			}
		};
		HttpNet.startGet(new JsonObjectRequest(getCodeUrl, null, listener, errorListener));
	}

	private void changePhone(final String newPhone, String captchacode) {
		final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
		progressBg.setCanceledOnTouchOutside(false);
		progressBg.show();
		String changePhoneUrl = Constants.host + Constants.checkPhonenumberInChangePhone + "?phonenumber=" + newPhone
				+ "&captchacode=" + captchacode + "&username=" + username + "&digest=" + password;
		LogUtil.e(TAG, Constants.host + Constants.checkPhonenumberInChangePhone + "?phonenumber=" + newPhone);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						LogUtil.e(TAG, response.toString());
						String retCode = response.getString("retCode");
						String retInfo = response.getString("retInfo");
						if ("1".equals(retCode)) {
							// 用户信息换到新手机号的文件下
							String userInfo = ReadAndWriteUtil.readFromFile(ChangePhoneActivity.this,
									phonenum + "userinfo.json");
							JSONObject rootJson = new JSONObject(userInfo);
							// The old file's contents are copied, with only "phonenumber"
							// replaced, and written under the name built from the new number.
							rootJson.put("phonenumber", newPhone);
							ReadAndWriteUtil.writeToFile(ChangePhoneActivity.this, rootJson.toString(),
									newPhone + "userinfo.json");
							// When the new number equals the old one, the file was just
							// overwritten in place, so deleting it would remove the only copy.
							if (!newPhone.equals(phonenum)) {
								FileUtils.deleteFile(new File(getFilesDir(), phonenum + "userinfo.json"));
							}
							// Stores the new number so that later lookups of the user file build
							// the new name.
							SpUtil.put(ChangePhoneActivity.this, Constants.phonenum, newPhone);
							showToast(retInfo);
							finish();
						} else {
							showToast(retInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				progressBg.dismiss();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the dialog closes with no message.
				progressBg.dismiss();
			}
		};
		HttpNet.startGet(new JsonObjectRequest(changePhoneUrl, null, listener, errorListener));
	}
}
