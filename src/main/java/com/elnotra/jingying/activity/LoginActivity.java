/*
 * Presents the login screen and runs three sign-in paths that meet at one finish. Password login
 * first resolves the typed phone number through getUserName, then login checks the account with
 * the encrypted typed password. QQ and WeChat login get an openid from the Umeng social controller
 * and report it through startLogin. When the returned profile is complete, each path calls
 * getToken for a chat token and then connectRong, which stores credentials, sends broadcasts and
 * closes the screen. Incomplete profiles go to AddUserDetailActivity instead, and a receiver
 * registered in initData closes the screen on the change-user-info broadcast.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    final private static String TAG = "LoginActivity";
    /**
     * Social controller used by loginQQ and loginWeiXin for OAuth; the QQ and WeChat handlers
     * created in initView are added to the social SDK so these platforms can be served.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * True while the password is shown as plain text; starts false, so the first tap on the eye
     * icon reveals the password.
     */
    private boolean isFShow;
    private ImageView iv_show;
    private TextView tv_reg;
    private TextView tv_forgot_password;
    private EditText et_username;
    private EditText et_password;
    private Button bt_login;
    private ImageView iv_sms_login;
    private ImageView iv_qq;
    private ImageView iv_weixin;
    //广播接收
    BroadcastReceiver intentBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter registered in initData closes this screen.
            LoginActivity.this.finish();
        }
    };
    //融云连接失败提示
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message gets the same toast and its content is ignored; posting through this
            // handler lets connectRong's callbacks show the toast on the looper of the thread that
            // built the activity, whatever thread the callback runs on.
            showToast("登陆失败");
        }
    };

    @Override
    public int addCustomView(Bundle savedInstanceState) {
        // The base class inflates this layout id.
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // Base-class helpers set up the shared title bar with a back button, bottom line and
        // title.
        setBackEnable();
        setBottomLineEnable();
        setMiddleTitle("登陆");

        iv_show = (ImageView) findViewById(R.id.iv_show);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        iv_sms_login = (ImageView) findViewById(R.id.iv_sms_login);
        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        //umeng qq、微信
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // Registering both handlers here means they are in place before any click can reach
        // doOauthVerify.
        qqSsoHandler.addToSocialSDK();
        wxHandler.addToSocialSDK();

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData; the receiver must be dropped so it cannot
        // outlive the activity.
        unregisterReceiver(intentBroadcastReceiver);
    }


    @Override
    public void initData() {

//		监听修改用户信息的广播
        IntentFilter changeAddUserInfoFilter = new IntentFilter(Constants.changeAddUserInfo);
        // Only the Constants.changeAddUserInfo action reaches the receiver.
        registerReceiver(intentBroadcastReceiver, changeAddUserInfoFilter);

    }

    @Override
    public void initLisener() {
        // Every view routes to the single onClick below, which switches on the view id.
        tv_reg.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
        iv_sms_login.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);

        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qq:
//			umeng qq login
                loginQQ();
                break;
            case R.id.iv_weixin:
//			umeng weixinlogin
                loginWeiXin();
                break;
            case R.id.iv_show:
                // Flips between masked and plain text and swaps the icon to match, keeping isFShow
                // in step with what the field shows.
                if (isFShow) {
                    // Masking needs both the text class and the password variation; plain
                    // TYPE_CLASS_TEXT alone, as in the else branch, shows the characters.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isFShow = false;
                    iv_show.setImageResource(R.drawable.yincang);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    iv_show.setImageResource(R.drawable.xianshi);
                    isFShow = true;
                }
                break;
            case R.id.tv_forgot_password:
                Intent intent = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(intent);
                break;
            case R.id.tv_reg:
                Intent regIntent = new Intent(LoginActivity.this, RegActivity.class);
                startActivity(regIntent);
                break;
            case R.id.bt_login:
                // The login button does not call login directly; getUserName must first turn the
                // typed phone number into the account name.
                getUserName();
                break;
            case R.id.iv_sms_login:
//		短信登陆
                Intent smsLoginIntent = new Intent(LoginActivity.this, SmsLoginActivity.class);
                startActivity(smsLoginIntent);
                break;
        }
    }

    //获取token并连接融云
    private void getToken(final JSONObject responseLogin) {
        try {
            // Both keys must exist in the login response; if either is missing the exception is
            // only printed and no request or toast follows.
            String username = responseLogin.getString("loginName");
            String password = responseLogin.getString("password");
            // The digest here is the password value returned by the server, not the typed text, so
            // it is sent as received without encrypting it again.
            String getTokenUrl = Constants.host + Constants.getToken + "?username="
                    + username
                    + "&digest=" + password;
            // The logged URL leaves out the digest part.
            LogUtil.e(TAG, Constants.host + Constants.getToken + "?username=" + username);
            JsonObjectRequest req = new JsonObjectRequest(getTokenUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responseToken) {
                    // A null body does nothing; only a missing token key or a network error shows
                    // the failure toast.
                    if (responseToken != null) {
                        try {
                            String token = responseToken.getString("token");
                            // Passing the login response on lets connectRong store its fields once
                            // the chat connection succeeds.
                            connectRong(token, responseLogin);
                        } catch (Exception e) {
                            showToast("登陆失败");
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("登陆失败");
                }
            });
            // Queues the GET; the callbacks above run when it completes.
            HttpNet.startGet(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectRong(final String token, final JSONObject responseLogin) {
        try {
            // Each of the three callbacks ends either by finishing the screen or by posting a
            // failure message to the handler.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String userId) {
                    try {
                        String password = responseLogin.getString("password");
                        String phonenumber = responseLogin.getString("phonenumber");
                        //保存记录
                        ReadAndWriteUtil.writeToFile(LoginActivity.this, responseLogin.toString(), phonenumber + "userinfo.json");
                        // Phone number, password and chat token are saved to preferences only
                        // after a successful connection, so nothing is stored when the connection
                        // fails.
                        SpUtil.put(LoginActivity.this, Constants.phonenum, phonenumber);
                        SpUtil.put(LoginActivity.this, Constants.password, password);
                        SpUtil.put(LoginActivity.this, Constants.token, token);
//						发送广播
                        Intent intentBroast = new Intent(Constants.login);
                        sendBroadcast(intentBroast);
                        //发送连接融云的广播
                        Intent intentRongConnect = new Intent("rong.connect");
                        sendBroadcast(intentRongConnect);

                        // Finishing comes last so storage and broadcasts are done before the
                        // screen closes.
                        LoginActivity.this.finish();
                    } catch (Exception e) {
                        // A missing phonenumber or password key after a successful connection
                        // still shows the failure toast, and the screen stays open.
                        handler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    handler.sendEmptyMessage(0);
                    LogUtil.e(TAG, e.getMessage());
                }

                @Override
                public void onTokenIncorrect() {
                    // An incorrect token is treated like any other connection failure.
                    handler.sendEmptyMessage(0);
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing for "login" starts here and ends in onPause, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("login");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("login");
    }

    /**
     * retInfo is the account name that getUserName resolved from the typed phone number.
     */
    private void login(final String retInfo) {
        // Only the password is checked for emptiness; an empty password stops here with a toast
        // and no request.
        if ("".equals(et_password.getText().toString())) {
            showToast("密码不能为空!");
        } else {
//			账号登陆
            String userloginUrl = Constants.host + Constants.userlogin + "?username=" + retInfo
                    + "&digest="
                    + EncodesUtil.entryptPassword(et_password.getText()
                    .toString());
            // The logged URL leaves out the digest part.
            LogUtil.e(TAG, Constants.host + Constants.userlogin + "?username=" + retInfo);
            // Each call makes its own dialog; touching outside cannot dismiss it, so the response
            // callbacks must.
            final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
            progressBg.setCanceledOnTouchOutside(false);
            progressBg.show();
            JsonObjectRequest userloginReq = new JsonObjectRequest(userloginUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            LogUtil.e(TAG, response + "");
                            // Success is decided by the text "loginName" appearing anywhere in the
                            // JSON, not by reading a particular key.
                            if (response != null && response.toString().contains("loginName")) {
                                String sexy = response.getString("sexy");
                                String subject = response.getString("subject");
                                String years = response.getString("years");
                                String university = response.getString("university");
                                String userage = response.getString("userage");
//								用户信息不完整跳到填写用户资料界面
                                if (sexy.equals("null") || subject.equals("null") || years.equals("null") || university.equals("null") || userage.equals("null")) {
                                    Intent intent = new Intent(LoginActivity.this, AddUserDetailActivity.class);
                                    // The phone number passed on is the typed text, while
                                    // startLogin passes the one from the server.
                                    intent.putExtra("phonenum", et_username.getText().toString());
                                    intent.putExtra("userinfo", response.toString());
                                    startActivity(intent);
                                } else {
                                    //密码登录成功 联接
                                    getToken(response);
                                }

                            } else {
                                showToast("登陆失败!");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismissed after success, after a failed check and after any exception,
                        // as long as the body was not null.
                        progressBg.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBg.dismiss();
                    showToast("登陆失败!");
                }
            });
            HttpNet.startGet(userloginReq);
        }
    }

    /**
     * First step of password login: the server maps the typed phone number and the encrypted
     * password to an account name.
     */
    private void getUserName() {
//		得到用户名
        String getUserNameUrl = Constants.host + Constants.getUserName + "?phonenum=" + et_username.getText().toString()
                + "&digest="
                + EncodesUtil.entryptPassword(et_password.getText()
                .toString());
        // The logged URL leaves out the digest part.
        LogUtil.e(TAG, Constants.host + Constants.getUserName + "?phonenum=" + et_username.getText().toString());
        final ProgressBg progressBg = new ProgressBg(this, R.style.progressDialog);
        progressBg.setCanceledOnTouchOutside(false);
        progressBg.show();
        JsonObjectRequest getUserNameReq = new JsonObjectRequest(getUserNameUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    LogUtil.e(TAG, response + "");
                    if (response != null) {
                        try {
                            String retCode = response.getString("retCode");
                            String retInfo = response.getString("retInfo");
                            // retCode is compared as the text "1"; any other value shows the
                            // server's retInfo as the toast message.
                            if ("1".equals(retCode)) {
                                // login shows its own dialog before this one is dismissed below,
                                // so a progress dialog stays on screen across the two requests.
                                login(retInfo);
                            } else {
                                showToast(retInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    progressBg.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBg.dismiss();
                showToast("登陆失败!");
            }
        });
        HttpNet.startGet(getUserNameReq);
    }

    private void loginWeiXin() {
        // WeChat OAuth; errors are only logged and cancel does nothing, so the user sees no
        // message in those cases.
        mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                LogUtil.e(TAG, e.getMessage());
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                LogUtil.e(TAG, "onComplete");
                // The openid from the OAuth result becomes the uid reported to the server.
                String openid = value.getString("openid");
                startLogin("wx", openid);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    private void loginQQ() {
        // QQ OAuth; errors and cancel are ignored, with no log or message.
        mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                LogUtil.e(TAG, value + "");
                // The openid from the OAuth result becomes the uid reported to the server.
                String openid = value.getString("openid");
                startLogin("qq", openid);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    //	上报联合登陆api
    public void startLogin(final String type, final String uuid) {
        // The login type is appended to the path, so type "qq" with openid abc gives host +
        // startLogin + "qq?uid=abc".
        String startLoginUrl = Constants.host + Constants.startLogin + type + "?uid=" + uuid;
        LogUtil.e(TAG, startLoginUrl);
        JsonObjectRequest startLoginReq = new JsonObjectRequest(startLoginUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    LogUtil.e(TAG, response + "");
                    try {
                        if (response != null && response.toString().contains("loginName")) {
                            // Unlike password login, the profile sits under a nested "user"
                            // object, and that object is what goes on to getToken.
                            JSONObject user = response.getJSONObject("user");
                            String phonenumber = user.getString("phonenumber");
                            String sexy = user.getString("sexy");
                            String subject = user.getString("subject");
                            String years = user.getString("years");
                            String university = user.getString("university");
                            String userage = user.getString("userage");
//							用户信息不完整跳到填写用户资料界面
                            if (sexy.equals("null") || subject.equals("null") || years.equals("null") || university.equals("null") || userage.equals("null")) {
                                Intent intent = new Intent(LoginActivity.this, AddUserDetailActivity.class);
                                intent.putExtra("phonenum", phonenumber);
                                intent.putExtra("userinfo", user.toString());
                                startActivity(intent);
                            } else {
                                //登录成功 获取token
                                getToken(user);
                            }

                        } else {
                            // With no "loginName", the server's retInfo decides what happens next.
                            String retInfo = response.getString("retInfo");
                            LogUtil.e(TAG, retInfo);
                            // This server message asks the user to sign in with a local account to
                            // bind; the SMS login screen gets the uid and type so it can make that
                            // binding.
                            if (retInfo.contains("请先登录本地系统账号进行绑定")) {
                                Intent intent = new Intent(LoginActivity.this, SmsLoginActivity.class);
                                intent.putExtra("uuid", uuid);
                                intent.putExtra("logintype", type);
                                startActivity(intent);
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
                showToast("登陆失败!");
                try {
                    // When no response arrived, networkResponse is null and the resulting
                    // exception is only printed after the toast has already been shown.
                    LogUtil.e(TAG, new String(error.networkResponse.data, "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Queues the GET; unlike the password path, no progress dialog is shown for this request.
        HttpNet.startGet(startLoginReq);
    }

}
