/*
 * Collects feedback text plus an email address or phone number and posts them to the server's
 * feedback endpoint. initView loads the login name from the per-phone profile file and the digest
 * from preferences. initLisener wires two clear icons, each shown only while its field has text.
 * The title bar's OK button runs feedBack, which validates the inputs before sending.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NormalPostRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements BaseActivity.OnOkClickLisener, View.OnClickListener {

	private EditText et_mail;
	private EditText et_phone;
	private EditText et_message;
	private ImageView iv_clear1;
	private ImageView iv_clear2;
	private String username;
	private String password;
	private String phonenum;
	private static final String TAG = "FeedBackActivity";

	@Override
	public void initView() {
		setOkEnable(this);
		setBottomLineEnable();
		setBackEnable();
		setMiddleTitle("反馈");
		// The profile file name is built from the phone number in preferences. A JSONException
		// leaves both username and password null, since the password read follows the parsing.
		phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
		try {
			JSONObject rootJson = new JSONObject(userInfo);
			username = rootJson.getString("loginName");// 用户登录用户名
			password = (String) SpUtil.get(this, Constants.password, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_message = (EditText) findViewById(R.id.et_message);
		iv_clear1 = (ImageView) findViewById(R.id.iv_clear1);
		iv_clear2 = (ImageView) findViewById(R.id.iv_clear2);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initLisener() {
		iv_clear1.setOnClickListener(this);
		iv_clear2.setOnClickListener(this);
		// Shows the mail clear icon only while the field is non-empty. Clearing the text in
		// onClick fires this watcher again and hides the icon.
		et_mail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					iv_clear1.setVisibility(View.VISIBLE);
				} else {
					iv_clear1.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same show/hide rule as above, applied to the phone field and its clear icon.
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					iv_clear2.setVisibility(View.VISIBLE);
				} else {
					iv_clear2.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_feed_back;
	}

	@Override
	public void onOkClick(View v) {
		feedBack();
	}

	/**
	 * 意见反馈
	 */
	private void feedBack() {
		// The URL is built before validation, with username and digest as query parameters.
		String feedBackUrl = Constants.host + Constants.feedback + "?" + "username=" + username + "&digest="+ password;
		// At least one contact is required. The toast appears only when mail and phone are both
		// empty, so either one alone passes.
		if (TextUtils.isEmpty(et_mail.getText().toString()) && TextUtils.isEmpty(et_phone.getText().toString())) {
			showToast("邮箱手机号两个必须选填一个!");
		} else if (TextUtils.isEmpty(et_message.getText().toString())) {
			showToast("内容不能为空!");
		} else {
			LogUtil.e(TAG, Constants.host + Constants.feedback);
			// Both contact fields are always sent, with an empty string for the one left blank.
			Map<String, String> map = new HashMap<>();
			map.put("contents", et_message.getText().toString());
			map.put("useremail", et_mail.getText().toString());
			map.put("userphonenum", et_phone.getText().toString());
			HttpNet.startPost(new NormalPostRequest(feedBackUrl, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						LogUtil.e(TAG, response.toString());
						try {
							String retCode = response.getString("retCode");
							String retInfo = response.getString("retInfo");
							showToast(retInfo);
							// Success here is retCode "1", unlike the rating screen. retInfo is
							// shown for every reply, but the screen closes only on success.
							if ("1".equals(retCode)) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network or HTTP failure only shows a toast; the typed text stays in place
					// for a retry.
					showToast("网络错误，请稍后再试");
				}
			}, map));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear1:
			et_mail.setText("");
			break;
		case R.id.iv_clear2:
			et_phone.setText("");
			break;
		default:
			break;
		}
	}
}
