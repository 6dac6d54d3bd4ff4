/*
 * Lets the user rate a task application from one to five stars, write a comment, and post both to
 * the server. initView reads the login name and user id from a profile file keyed by the stored
 * phone number, and reads the digest from preferences. initData takes the task id from the
 * launching Intent. The title bar's OK button calls evaluateCompany, which builds the POST from
 * these fields. The five isSelect flags hold the rating: select sets them together with the star
 * images, and getStartNum reads them back.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 评价
 */
public class EvaluateCompanyActivtiy extends BaseActivity implements BaseActivity.OnCloseClickLisener,
		BaseActivity.OnOkClickLisener {

	protected static final String TAG = "EvaluateCompanyActivtiy";
	private ImageView iv_rb1;
	private ImageView iv_rb2;
	private ImageView iv_rb3;
	private ImageView iv_rb4;
	private ImageView iv_rb5;
	private EditText et_comment;
	/**
	 * The flags always form a prefix: when a higher flag is true, every lower one is true too. So
	 * the rating equals the number of true flags, and getStartNum can test from the top down.
	 */
	private boolean isSelect1;
	private boolean isSelect2;
	private boolean isSelect3;
	private boolean isSelect4;
	private boolean isSelect5;
	/**
	 * Comes from the Intent extra taskId in initData and is sent as the apply.id form field.
	 */
	private String taskId;
	private String phonenum;
	private String username;
	private String password;
	private String userId;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_evaluatecompany;
	}

	@Override
	public void initView() {
		// Registers this activity as the title bar's close and OK listener, so those buttons reach
		// onCloseClick and onOkClick.
		setCloseEnable(this);
		setOkEnable(this);
		setBottomLineEnable();
		setMiddleTitle("评价");
		iv_rb1 = (ImageView) findViewById(R.id.iv_rb1);
		iv_rb2 = (ImageView) findViewById(R.id.iv_rb2);
		iv_rb3 = (ImageView) findViewById(R.id.iv_rb3);
		iv_rb4 = (ImageView) findViewById(R.id.iv_rb4);
		iv_rb5 = (ImageView) findViewById(R.id.iv_rb5);
		et_comment = (EditText) findViewById(R.id.et_comment);
		// 获取本地用户信息
		phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		// The cached profile is a JSON file whose name starts with the phone number stored in
		// preferences.
		String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
		// On a JSONException the stack trace is printed and userId, username and password all stay
		// null, because the password read sits after the parsing inside the try.
		try {
			JSONObject rootJson = new JSONObject(userInfo);
			userId = rootJson.getString("id");// 用户id
			username = rootJson.getString("loginName");// 用户登录用户名
			password = (String) SpUtil.get(this, Constants.password, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the clicked star view and sets the rating. Tapping an unlit star N lights stars 1 to
	 * N. Tapping a lit star N leaves only stars 1 to N-1 lit. Example: at rating 3, tapping star 5
	 * gives 5; at rating 4, tapping star 2 gives 1.
	 */
	public void select(View v) {
		switch (v.getId()) {
		case R.id.iv_rb1:
			// Tapping the first star while it is lit clears every star. This is the only branch
			// that sets isSelect1 to false, so it is the only way back to a rating of 0.
			if (isSelect1) {
				iv_rb1.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb2.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb3.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb4.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
				isSelect1 = false;
				isSelect2 = false;
				isSelect3 = false;
				isSelect4 = false;
				isSelect5 = false;
			} else {
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb3.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb4.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
				isSelect1 = true;
				isSelect2 = false;
				isSelect3 = false;
				isSelect4 = false;
				isSelect5 = false;
			}
			break;
		case R.id.iv_rb2:
			// The test uses this star's own flag, not the top one. A lit second star therefore
			// drops the rating to 1 even when stars above it are lit.
			if (isSelect2) {
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb3.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb4.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
				isSelect1 = true;
				isSelect2 = false;
				isSelect3 = false;
				isSelect4 = false;
				isSelect5 = false;
			} else {
				iv_rb2.setImageResource(R.drawable.pingjiaxin);
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb3.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb4.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
				isSelect1 = true;
				isSelect2 = true;
				isSelect3 = false;
				isSelect4 = false;
				isSelect5 = false;
			}
			break;
		case R.id.iv_rb3:
			if (isSelect3) {
				isSelect1 = true;
				isSelect2 = true;
				isSelect3 = false;
				isSelect4 = false;
				isSelect5 = false;
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin);
				iv_rb3.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb4.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
			} else {
				isSelect1 = true;
				isSelect2 = true;
				isSelect3 = true;
				isSelect4 = false;
				isSelect5 = false;
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin);
				iv_rb3.setImageResource(R.drawable.pingjiaxin);
				iv_rb4.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
			}
			break;
		case R.id.iv_rb4:
			if (isSelect4) {
				isSelect1 = true;
				isSelect2 = true;
				isSelect3 = true;
				isSelect4 = false;
				isSelect5 = false;
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin);
				iv_rb3.setImageResource(R.drawable.pingjiaxin);
				iv_rb4.setImageResource(R.drawable.pingjiaxin_d);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
			} else {
				isSelect1 = true;
				isSelect2 = true;
				isSelect3 = true;
				isSelect4 = true;
				isSelect5 = false;
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin);
				iv_rb3.setImageResource(R.drawable.pingjiaxin);
				iv_rb4.setImageResource(R.drawable.pingjiaxin);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
			}
			break;
		case R.id.iv_rb5:
			if (isSelect5) {
				isSelect1 = true;
				isSelect2 = true;
				isSelect3 = true;
				isSelect4 = true;
				isSelect5 = false;
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin);
				iv_rb3.setImageResource(R.drawable.pingjiaxin);
				iv_rb4.setImageResource(R.drawable.pingjiaxin);
				iv_rb5.setImageResource(R.drawable.pingjiaxin_d);
			} else {
				isSelect1 = true;
				isSelect2 = true;
				isSelect3 = true;
				isSelect4 = true;
				isSelect5 = true;
				iv_rb1.setImageResource(R.drawable.pingjiaxin);
				iv_rb2.setImageResource(R.drawable.pingjiaxin);
				iv_rb3.setImageResource(R.drawable.pingjiaxin);
				iv_rb4.setImageResource(R.drawable.pingjiaxin);
				iv_rb5.setImageResource(R.drawable.pingjiaxin);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 评价
	 */
	private void evaluateCompany() {
		// A rating of 0 returns before the comment is checked, so the star prompt wins when both
		// inputs are missing.
		int startNum = getStartNum();
		if (startNum == 0) {
			showToast("请给予星级评价!");
			return;
		} else if (TextUtils.isEmpty(et_comment.getText().toString())) {
			showToast("评价内容不能为空!");
		} else {
			// Form fields: apply.id is the task id, comment is the typed text, and starLevel is
			// the 1 to 5 rating sent as a string.
			Map<String, String> map = new HashMap<String, String>();
			map.put("apply.id", taskId);
			map.put("comment", et_comment.getText().toString());
			map.put("starLevel", startNum + "");
			// The credentials go in the query string: the login name as username and the stored
			// password value as digest.
			String evaluateUrl = Constants.host + Constants.createtaskComment + "?" + "username=" + username
					+ "&digest=" + password;
			LogUtil.e(TAG, Constants.host + Constants.createtaskComment);
			HttpNet.startPost(new NormalPostRequest(evaluateUrl, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					if (response != null) {
						LogUtil.e(TAG, response.toString());
						try {
							String retCode = response.getString("retCode");
							String retInfo = response.getString("retInfo");
							showToast(retInfo);
							// Only retCode "0" counts as success: the result is set to 0 and the
							// screen closes. Any other code only shows retInfo and leaves the form
							// open for another try.
							if ("0".equals(retCode)) {
								setResult(0);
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
				}
			}, map));
		}
	}

	// 选中的星级数, 高星级会同时选中低星级, 所以从高往低判断
	private int getStartNum() {
		if (isSelect5) {
			return 5;
		} else if (isSelect4) {
			return 4;
		} else if (isSelect3) {
			return 3;
		} else if (isSelect2) {
			return 2;
		} else if (isSelect1) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public void initData() {
		// Read when data is initialised; evaluateCompany sends it as apply.id.
		taskId = getIntent().getStringExtra("taskId");
	}

	@Override
	public void initLisener() {
	}

	@Override
	public void onOkClick(View v) {
		// The OK button is the only path to evaluateCompany in this class.
		evaluateCompany();
	}

	@Override
	public void onCloseClick(View v) {
		// Close finishes without calling setResult.
		finish();
	}
}
