/*
 * Runs the forgot-password flow in two server round trips. The get-code link sends the phone
 * number to request an SMS code, and the next button sends the phone number plus the typed code
 * for checking. Both are Volley GETs sent through HttpNet with parameters in the query string,
 * each behind a progress dialog that both the success and error listeners dismiss. A successful
 * code request starts a one-second countdown on the shared handler that disables the link until it
 * runs out. A passed check opens ChangePasswordActivity for a result, which this screen relays to
 * its own caller.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.elnotra.jingying.utils.LogUtil;

import org.json.JSONObject;

/**
 * 忘记密码界面
 */

public class ForgotPassword extends BaseActivity implements BaseActivity.OnCloseClickLisener, View.OnClickListener {

    protected static final String TAG = "ForgotPassword";
    private TextView tv_getcode;
    private Button bt_next;
    /**
     * Seconds left on the resend countdown; the handler runnable decrements it and sets it back to
     * 60 once it reaches zero.
     */
    int time = 60;
    Handler handler = new Handler();
    private EditText et_code;
    private EditText et_phone;

    @Override
    public int addCustomView(Bundle savedInstanceState) {
        return R.layout.activity_forgot;
    }

    @Override
    public void initView() {
        setCloseEnable(this);
        setMiddleTitle("找回密码");
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        bt_next = (Button) findViewById(R.id.bt_next);
        et_code = (EditText) findViewById(R.id.et_code);

        et_phone = (EditText) findViewById(R.id.et_phone);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initLisener() {
        tv_getcode.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the self-rescheduling runnable stops touching views
        // once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCloseClick(View v) {
        finish();
    }

    /**
     * The progress dialog cannot be dismissed by touching outside, so it stays up until one of the
     * two listeners below dismisses it.
     */
    private void getPhoneCode(String phonenumber) {
        final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
        progressBg.setCanceledOnTouchOutside(false);
        progressBg.show();
        String getPhoneUrl = Constants.host + Constants.getPhoneCode + "?phonenumber=" + phonenumber;
        LogUtil.e(TAG, getPhoneUrl);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        LogUtil.e(TAG, response.toString());
                        String retCode = response.getString("retCode");
                        String retInfo = response.getString("retInfo");
                        // Only retCode "1" starts the countdown; any other code just shows retInfo
                        // and leaves the link clickable.
                        if ("1".equals(retCode)) {
                            tv_getcode.setClickable(false);
                            // Clears an earlier countdown so two runnables never decrement time
                            // together.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Trace: time starts at 60, and the first tick after one
                                    // second shows 59. After 60 ticks time is 0, the "(0)" text is
                                    // replaced at once by the original label, the link is
                                    // re-enabled and time returns to 60 for the next request.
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
                        showToast(retInfo);
                    } catch (Exception e) {
                        // A missing retCode or retInfo key throws and lands here. The dialog is
                        // still dismissed because the dismiss call sits outside the try.
                        e.printStackTrace();
                    }

                }
                progressBg.dismiss();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBg.dismiss();
            }
        };

        HttpNet.startGet(new JsonObjectRequest(getPhoneUrl, null, listener, errorListener));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Only an exactly empty field is rejected; a field holding spaces passes through
                // to the request.
                if ("".equals(et_phone.getText().toString())) {
                    showToast("手机号码不能为空!");
                } else if ("".equals(et_code.getText().toString())) {
                    showToast("验证码不能为空!");
                } else {
                    startCheckCode(et_phone.getText().toString(), et_code.getText().toString());
                }
                break;

            case R.id.tv_getcode:
                if ("".equals(et_phone.getText().toString())) {
                    showToast("手机号码不能为空");
                } else {
                    getPhoneCode(et_phone.getText().toString());
                }
                break;
        }

    }

    private void startCheckCode(String phonenumber, String captchacode) {
        final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
        progressBg.setCanceledOnTouchOutside(false);
        progressBg.show();
        String checkCodeUrl = Constants.host + Constants.checkCode + "?phonenumber=" + phonenumber + "&captchacode=" + captchacode;
        LogUtil.e(TAG, checkCodeUrl);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        LogUtil.e(TAG, response.toString());
                        String retCode = response.getString("retCode");
                        String retInfo = response.getString("retInfo");
                        // Only "-1" counts as failure. Any other retCode is treated as success,
                        // and retInfo is forwarded as the "okcode" extra.
                        if ("-1".equals(retCode)) {
                            showToast(retInfo);
                        } else {
                            Intent intent = new Intent(ForgotPassword.this, ChangePasswordActivity.class);
                            // The phone number is read from the field when the response arrives,
                            // not from the phonenumber argument, so an edit made during the
                            // request is what gets passed on.
                            intent.putExtra("phonenum", et_phone.getText().toString());
                            intent.putExtra("okcode", retInfo);
                            startActivityForResult(intent, 1);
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
                progressBg.dismiss();
            }
        };

        HttpNet.startGet(new JsonObjectRequest(checkCodeUrl, null, listener, errorListener));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from the password screen closes this one with result 2; requestCode is
        // not checked.
        if (resultCode == 1) {
            setResult(2);
            finish();
        }
    }
}
