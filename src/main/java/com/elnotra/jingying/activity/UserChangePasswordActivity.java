/*
 * Changes the logged-in user's password. The inputs are checked in order: old, new and repeat must
 * each be non-empty, then new must equal repeat. The request sends the login name, the old
 * password passed through EncodesUtil.entryptPassword as digest, and the new password. On retCode
 * "1" the new stored value is written to both the password preference and the "password" field of
 * the user's file, so later requests that read Constants.password use it.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.dialog.ProgressBg;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.EncodesUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import org.json.JSONObject;

/**
 * 修改密码（已登录）
 */
public class UserChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "UserChangePasswordActivity";
	private EditText et_old;
	private EditText et_new;
	private EditText et_repeat;
	private Button bt_save;
	/**
	 * phonenum names the user file that is rewritten on success.
	 */
	private String username, phonenum;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_user_change_password;
	}

	@Override
	public void initView() {
		setBackEnable();
		setBottomLineEnable();
		setMiddleTitle("修改密码");
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
		et_repeat = (EditText) findViewById(R.id.et_repeat);
		bt_save = (Button) findViewById(R.id.bt_save);
	}

	@Override
	public void initData() {
		phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		try {
			String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
			JSONObject rootJson = new JSONObject(userInfo);
			username = rootJson.getString("loginName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initLisener() {
		bt_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			changePassword();
			break;
		}
	}

	private void changePassword() {
		// Each failed check shows its own toast and returns before any request is made.
		if (TextUtils.isEmpty(et_old.getText().toString())) {
			showToast("原密码不能为空!");
			return;
		}
		if (TextUtils.isEmpty(et_new.getText().toString())) {
			showToast("密码不能为空!");
			return;
		}
		if (TextUtils.isEmpty(et_repeat.getText().toString())) {
			showToast("确认密码不能为空!");
			return;
		}
		// The texts are compared exactly, so spaces count.
		if (!et_new.getText().toString().equals(et_repeat.getText().toString())) {
			showToast("密码不一致!");
			return;
		}
		// Kept final so the listener can hash it once the reply arrives.
		final String newPassword = et_new.getText().toString();
		final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
		progressBg.setCanceledOnTouchOutside(false);
		progressBg.show();
		String changePasswordUrl = Constants.host + Constants.changePassword + "?username=" + username
				+ "&digest=" + EncodesUtil.entryptPassword(et_old.getText().toString())
				+ "&newpassword=" + newPassword;
		// Logs the user name only, without the digest or the new password.
		LogUtil.e(TAG, Constants.host + Constants.changePassword + "?username=" + username);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						LogUtil.e(TAG, response.toString());
						String retCode = response.getString("retCode");
						String retInfo = response.getString("retInfo");
						if ("1".equals(retCode)) {
							// A "password" value in the reply is used when present; otherwise the
							// new password is hashed locally with the same EncodesUtil call used
							// for the old digest.
							String hash = response.optString("password", EncodesUtil.entryptPassword(newPassword));
							SpUtil.put(UserChangePasswordActivity.this, Constants.password, hash);
							String userInfo = ReadAndWriteUtil.readFromFile(UserChangePasswordActivity.this,
									phonenum + "userinfo.json");
							JSONObject rootJson = new JSONObject(userInfo);
							// Keeps the file's password field the same as the preference, which
							// was written just before.
							rootJson.put("password", hash);
							ReadAndWriteUtil.writeToFile(UserChangePasswordActivity.this, rootJson.toString(),
									phonenum + "userinfo.json");
							showToast(retInfo);
							finish();
						} else {
							showToast(retInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The dialog closes on every reply path, including null responses and parse
				// failures.
				progressBg.dismiss();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBg.dismiss();
			}
		};
		HttpNet.startGet(new JsonObjectRequest(changePasswordUrl, null, listener, errorListener));
	}
}
