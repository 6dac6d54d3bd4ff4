/*
 * Sets a new password for a phone number after a verification step. The caller passes the phone
 * number and the verification reply ("okcode"), and the screen asks for the password twice. Two
 * eye icons toggle each field between hidden and plain text. The save button validates the input,
 * then sends one GET request with the phone number, a token taken from the verification reply and
 * the URL-encoded new password; on success it returns result 1 and closes.
 */
package com.elnotra.jingying.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.dialog.ProgressBg;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ChangePasswordActivity";
	private String phonenum;
	private ImageView iv_show;
	private ImageView iv_show1;
	/**
	 * True while the first password field shows plain text; isSShow does the same for the
	 * confirmation field. Both start false, so the first tap shows the text.
	 */
	private boolean isFShow;
	private boolean isSShow;
	private Button bt_save;
	/**
	 * Verification reply from the caller, not the server message of the same name read in
	 * onResponse.
	 */
	private String retInfo;
	private EditText et_spassword;
	private EditText et_fpassword;
	private EditText et_phonenum;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_change_password;
	}

	@Override
	public void initView() {
		setMiddleTitle("设置密码");
		setBottomLineEnable();
		setBackEnable();
		iv_show = (ImageView) findViewById(R.id.iv_show);
		iv_show1 = (ImageView) findViewById(R.id.iv_show1);
		bt_save = (Button) findViewById(R.id.bt_save);
		et_spassword = (EditText) findViewById(R.id.et_spassword);
		et_fpassword = (EditText) findViewById(R.id.et_fpassword);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		// phonenum is already set because initData runs first. The number sent is read from this
		// field at save time, not from the extra.
		et_phonenum.setText(phonenum);
	}

	@Override
	public void initData() {
		phonenum = getIntent().getStringExtra("phonenum");
		retInfo = getIntent().getStringExtra("okcode");
	}

	@Override
	public void initLisener() {
		iv_show.setOnClickListener(this);
		iv_show1.setOnClickListener(this);
		bt_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show:
			if(isFShow){
				// Hidden mode needs both the text class and the password variation;
				// TYPE_CLASS_TEXT alone shows plain text.
				et_fpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				isFShow=false;
				iv_show.setImageResource(R.drawable.yincang);
			}else{
				et_fpassword.setInputType(InputType.TYPE_CLASS_TEXT);
				iv_show.setImageResource(R.drawable.xianshi);
				isFShow=true;
			}
			break;

		case R.id.iv_show1:
			if(isSShow){
				et_spassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				isSShow = false;
				iv_show1.setImageResource(R.drawable.yincang);
			}else{
				et_spassword.setInputType(InputType.TYPE_CLASS_TEXT);
				isSShow = true;
				iv_show1.setImageResource(R.drawable.xianshi);
			}
			break;
		case R.id.bt_save:
			changePassword();
			break;
		default:
			break;
		}
	}
	
	
	private void changePassword(){
		 // Checks run in order and stop at the first failure, each with its own toast. The dialog
		 // is only shown after all of them pass.
		 if(TextUtils.isEmpty(et_phonenum.getText().toString())){
				showToast("手机号不能为空!");
				return;
		}
		 if(TextUtils.isEmpty(et_fpassword.getText().toString())){
				showToast("密码不能为空!");
				return;
		}
		if(TextUtils.isEmpty(et_spassword.getText().toString())){
				showToast("确认密码不能为空!");
				return;
		}
		if(!et_spassword.getText().toString().equals(et_fpassword.getText().toString())){
				showToast("密码不一致!");
				return;
		}
		final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
		// Outside taps don't dismiss the dialog; both the response and the error callbacks dismiss
		// it.
		progressBg.setCanceledOnTouchOutside(false);
		progressBg.show();
		// the token follows a 9-character prefix in the verification code result
		String tempToken = retInfo.substring(9);
		String changePasswordUrl = Constants.host+Constants.findPassword+"?phonenumber="+et_phonenum.getText().toString()+"&tempToken="+
				tempToken+"&newpassword="+Uri.encode(et_fpassword.getText().toString());
		// The logged URL stops at the phone number, leaving the token and password out of the log.
		LogUtil.e(TAG, Constants.host+Constants.findPassword+"?phonenumber="+et_phonenum.getText().toString());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(changePasswordUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response!=null){
					try {
						LogUtil.e(TAG, response.toString());
						String retCode = response.getString("retCode");
						// Local server message that shadows the field of the same name; it is
						// shown for both outcomes.
						String retInfo = response.getString("retInfo");
						// Only retCode "-1" counts as failure and keeps the screen open; any other
						// code is treated as success.
						if("-1".equals(retCode)){
							showToast(retInfo);
						}else{
							showToast(retInfo);
							setResult(1);
							finish();
						}
					} catch (Exception e) { 
						// A missing retCode or retInfo key lands here with no toast, but the
						// dialog below is still dismissed.
						e.printStackTrace();
					}
				}
				progressBg.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBg.dismiss();
				showToast("网络错误，请稍后再试");
				try {
					if(error.networkResponse!=null){
						new String(error.networkResponse.data,"utf-8");
					}
					System.out.println();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}  
			}
		});
		HttpNet.startGet(jsonObjectRequest);
	}
}
