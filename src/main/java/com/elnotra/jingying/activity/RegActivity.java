/*
 * Runs a sign-up screen: the user enters a phone number, requests an SMS code, then submits phone,
 * password and code. Submission chains three requests (registration POST, user-name lookup, login
 * GET), and each one starts only from the previous one's success callback. A successful login
 * passes the returned JSON to AddUserDetailActivity. A receiver registered in initData finishes
 * this screen when the changeAddUserInfo action arrives, which SelectConfigtActivity sends after
 * its chat connection succeeds. The shared time field and handler drive the resend countdown on
 * the code button.
 */
package com.elnotra.jingying.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class RegActivity extends BaseActivity implements BaseActivity.OnCloseClickLisener,View.OnClickListener{

	protected static final String TAG = "RegActivity";
	private TextView tv_agressment;
	private Button bt_reg;
	private EditText et_phonenum;
	private EditText et_password;
	private EditText et_phone_code;
	private TextView tv_get_code;
	/**
	 * Runs the countdown runnables; a new code request and onDestroy both clear its queue, so no
	 * tick runs twice or outlives the screen.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private ImageView iv_show;
	/**
	 * True while the password shows as plain text; it starts false, so the field begins masked.
	 */
	private boolean isFShow;
	/**
	 * Analytics for the "reg" page: the page start is paired with resume and the page end with
	 * pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("reg");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("reg");
	}
	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_reg;
	}

	@Override
	public void initView() {
		setBottomLineEnable();
		setMiddleTitle("注册");
		setCloseEnable(this);
		tv_agressment = (TextView) findViewById(R.id.tv_agressment);
		bt_reg = (Button) findViewById(R.id.bt_reg);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_password = (EditText) findViewById(R.id.et_password);
		et_phone_code = (EditText) findViewById(R.id.et_phone_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		iv_show = (ImageView) findViewById(R.id.iv_show);
	}

	/**
	 * The emptiness check reads the field itself, not the argument; onClick passes that same
	 * field's text. Success here is retCode "0", and the server's retInfo is toasted whatever the
	 * code.
	 */
	private void getCode(String phonenumber) {
		if(TextUtils.isEmpty(et_phonenum.getText())){
			showToast("手机号码不能为空!");
			return;
		}
		String getRegCodeUrl = Constants.host+Constants.getRegCodeByPhone+"?phonenumber="+phonenumber;
		JsonObjectRequest getRegCodeRequest = new JsonObjectRequest(getRegCodeUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					LogUtil.e(TAG, response.toString());
					try {
						String retCode = response.getString("retCode");
						String retInfo = response.getString("retInfo");
						// On success the button is disabled and any older countdown is dropped
						// before the new one is scheduled.
						if("0".equals(retCode)){
							tv_get_code.setClickable(false);
							handler.removeCallbacksAndMessages(null);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// Worked trace: time starts at 60, so the first tick one
									// second later shows 59. Each tick reschedules itself until
									// time reaches 0 after 60 seconds; then the label and
									// clickability are restored and time is reset to 60 for the
									// next request.
									time --;
									tv_get_code.setText("重新发送("+time+")s");
									if(time>0){
										handler.postDelayed(this, 1000);
									}else{
										tv_get_code.setText("获取验证码");
										tv_get_code.setClickable(true);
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
		HttpNet.startGet(getRegCodeRequest);
	}
	/**
	 * Seconds left on the resend countdown, shared by every tick; only the final tick resets it to
	 * 60.
	 */
	int time = 60;
	/**
	 * Checks run in order: phone, password and code must be non-empty, then the phone must have
	 * exactly 11 characters. The first failure toasts and returns without sending any request.
	 */
	private void regUserInfo() {
		if(TextUtils.isEmpty(et_phonenum.getText())){
			showToast("手机号码不能为空!");
			return;
		}
		if(TextUtils.isEmpty(et_password.getText())){
			showToast("密码不能为空!");
			return;
		}
		if(TextUtils.isEmpty(et_phone_code.getText())){
			showToast("手机验证码不能为空!");
			return;
		}
		if(et_phonenum.getText().toString().length()!=11){
			showToast("手机号码格式不正确!");
			return;
		}
		String phoneNum = et_phonenum.getText().toString();
		// The display name masks the middle digits: "12345678901" becomes "123*****8901". The
		// 11-character check above keeps substring(7, 11) in range.
		phoneNum = phoneNum.substring(0, 3)+"*****"+phoneNum.substring(7, 11);
		String regUserUrl = Constants.host+Constants.startRegUser;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", phoneNum);
		map.put("password",et_password.getText().toString());
		map.put("phonenumber",et_phonenum.getText().toString());
		map.put("captchacode",et_phone_code.getText().toString());
		NormalPostRequest postRegUser = new NormalPostRequest(regUserUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					LogUtil.e(TAG, response.toString());
					try {
						String retCode = response.getString("retCode");
						String retInfo = response.getString("retInfo");
						// Registration success is retCode "1", unlike "0" for the code request;
						// only then does the user-name lookup start.
						if("1".equals(retCode)){
							getUserName();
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
		HttpNet.startPost(postRegUser);
	}



	/**
	 * The retInfo returned by getUserName is used as the username. The password is sent as
	 * EncodesUtil.entryptPassword of the field text, and the logged URL leaves out that digest
	 * parameter.
	 */
	private void login(String retInfo) {
		String userloginUrl = Constants.host+Constants.userlogin+"?username="+retInfo+"&digest="+EncodesUtil.entryptPassword(et_password.getText().toString());
		LogUtil.e(TAG, Constants.host+Constants.userlogin+"?username="+retInfo);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(userloginUrl, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response==null){
					return;
				}
				LogUtil.e(TAG, ""+response);
				// A reply counts as a login only if its JSON text contains "loginName"; the whole
				// JSON is then passed on as the "userinfo" extra.
				if(response!=null&&response.toString().contains("loginName")){
					Intent intent = new Intent(RegActivity.this,AddUserDetailActivity.class);
					intent.putExtra("userinfo", response.toString());
					startActivity(intent);
				}else{
					showToast("登陆失败!");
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
	 * Queries by phone number and encoded password. On retCode "1" the retInfo becomes the
	 * username for login; any other code just toasts retInfo.
	 */
	private void getUserName() {
		String getUserNameUrl = Constants.host+Constants.getUserName+"?phonenum="+et_phonenum.getText().toString()+"&digest="+EncodesUtil.entryptPassword(et_password.getText().toString());
		LogUtil.e(TAG, Constants.host+Constants.getUserName+"?phonenum="+et_phonenum.getText().toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(getUserNameUrl, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response==null){
					return;
				}
				LogUtil.e(TAG, ""+response);
				if(response!=null){
					String retCode;
					try {
						retCode = response.getString("retCode");
						String retInfo = response.getString("retInfo");
						if("1".equals(retCode)){
							login(retInfo);
						}else{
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
	}

	/**
	 * Closes this screen once profile setup further along the flow broadcasts changeAddUserInfo.
	 */
	BroadcastReceiver intentBroadcastReceiver= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	public void initData() {
		// onDestroy unregisters this same receiver, so registration here and unregistration there
		// must stay paired.
		IntentFilter changeAddUserInfoFilter = new IntentFilter(Constants.changeAddUserInfo); 
		registerReceiver(intentBroadcastReceiver, changeAddUserInfoFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentBroadcastReceiver);
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public void initLisener() {
		iv_show.setOnClickListener(this);
		bt_reg.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		tv_agressment.setOnClickListener(this);
	}
	@Override
	public void onCloseClick(View v) {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show:
			if(isFShow){
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				isFShow = false;
				iv_show.setImageResource(R.drawable.yincang);
			}else{
				et_password.setInputType(InputType.TYPE_CLASS_TEXT);
				iv_show.setImageResource(R.drawable.xianshi);
				isFShow = true;
			}
			break;
		case R.id.tv_get_code:
			getCode(et_phonenum.getText().toString());
			break;
		case R.id.bt_reg:
			regUserInfo();
			break;
		case R.id.tv_agressment:
			Intent intent = new Intent(this,WebViewPageActivity.class);
			intent.putExtra("fromreg", "fromreg");
			startActivity(intent);
			break;
		}
	}
}
