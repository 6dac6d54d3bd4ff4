/*
 * Account settings screen that shows the stored phone number, opens the change-phone and
 * change-password screens, and toggles QQ and WeChat binding. Each platform's bound state is read
 * from the per-user file named phone number plus "userinfo.json" and kept in isQQCheck and
 * isWXCheck. Those flags decide whether a tap starts OAuth through the Umeng social controller or
 * sends an unbind. OAuth success and unbind both go through bindInfo, which calls the server and,
 * on a recognised reply, updates the flag, the icon and the uid stored in that file.
 */
package com.elnotra.jingying.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rr_change_phone;
	private RelativeLayout rr_change_password;

	/**
	 * One social service instance serves both the OAuth calls in loginQQ and loginWeiXin and the
	 * authorization removal in logoutByThird.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	private TextView tv_phone;
	private ImageView iv_qq;
	private ImageView iv_weixin;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_account_set;
	}

	protected String TAG = "AccountSetActivity";

	/**
	 * Runs when the user comes back from another screen such as ChangePhoneActivity, so the label
	 * picks up a changed number. Here the number is masked, e.g. "13812345678" becomes
	 * "138****5678".
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		final String phonenum = (String) SpUtil.get(AccountSetActivity.this,
				Constants.phonenum, "");
		String tempPhone = "";
		// A number shorter than 11 characters makes substring throw. The exception is caught,
		// tempPhone stays empty, and the unmasked value is shown instead.
		try {
			tempPhone = phonenum.substring(0, 3) + "****"
					+ phonenum.substring(7, 11);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!"".equals(tempPhone)) {
			tv_phone.setText(tempPhone);
		} else {
			tv_phone.setText(phonenum);
		}
	}

	@Override
	public void initView() {
		setBackEnable();
		setBottomLineEnable();
		setMiddleTitle("账号设置");

		rr_change_phone = (RelativeLayout) findViewById(R.id.rr_change_phone);
		rr_change_password = (RelativeLayout) findViewById(R.id.rr_change_password);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		String phonenum = (String) SpUtil.get(AccountSetActivity.this,
				Constants.phonenum, "");
		// initView shows the number unmasked; only onRestart applies the mask.
		tv_phone.setText(phonenum);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);

		// Registers the QQ and WeChat handlers with the social SDK so the later doOauthVerify
		// calls can reach those platforms.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(AccountSetActivity.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		UMWXHandler wxHandler = new UMWXHandler(AccountSetActivity.this,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");

		qqSsoHandler.addToSocialSDK();
		wxHandler.addToSocialSDK();
		try {
			String phonenum1 = (String) SpUtil.get(AccountSetActivity.this,
					Constants.phonenum, "");
			String userInfo = ReadAndWriteUtil.readFromFile(
					AccountSetActivity.this, phonenum1 + "userinfo.json");
			JSONObject rootJson = new JSONObject(userInfo);
			String qq = rootJson.getString("qqUid");
			String wx = rootJson.getString("wxUid");
			// getString returns the text "null" for a JSON null, so both "" and "null" count as
			// unbound. If the JSON cannot be parsed or lacks a key, the catch skips the rest. The
			// flags then stay false and the icons keep their layout image.
			if (!"".equals(qq) && !"null".equals(qq)) {
				iv_qq.setImageResource(R.drawable.kaxxi);
				isQQCheck = true;
			} else {
				isQQCheck = false;
				iv_qq.setImageResource(R.drawable.guanxx);
			}
			if (!"".equals(wx) && !"null".equals(wx)) {
				iv_weixin.setImageResource(R.drawable.kaxxi);
				isWXCheck = true;
			} else {
				isWXCheck = false;
				iv_weixin.setImageResource(R.drawable.guanxx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initLisener() {
		rr_change_phone.setOnClickListener(this);
		rr_change_password.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
	}

	/**
	 * True when the platform is bound. onClick reads them to choose unbind (true) or OAuth
	 * (false), and bindInfo changes them on a recognised success reply.
	 */
	private boolean isQQCheck;
	private boolean isWXCheck;

	/**
	 * Read-modify-write of the qqUid field in the user's JSON file. An empty uuid makes the next
	 * initView treat QQ as unbound.
	 */
	private void changeQQThirdStatus(String uuid) {
		try {
			String phonenum1 = (String) SpUtil.get(AccountSetActivity.this,
					Constants.phonenum, "");
			String userInfo1 = ReadAndWriteUtil.readFromFile(
					AccountSetActivity.this, phonenum1 + "userinfo.json");
			JSONObject rootJson1 = new JSONObject(userInfo1);
			rootJson1.put("qqUid", uuid);
			ReadAndWriteUtil.writeToFile(AccountSetActivity.this,
					rootJson1.toString(), phonenum1 + "userinfo.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same read-modify-write as changeQQThirdStatus, but for the wxUid field.
	 */
	private void changeWXThirdStatus(String uuid) {
		try {
			String phonenum1 = (String) SpUtil.get(AccountSetActivity.this,
					Constants.phonenum, "");
			String userInfo1 = ReadAndWriteUtil.readFromFile(
					AccountSetActivity.this, phonenum1 + "userinfo.json");
			JSONObject rootJson1 = new JSONObject(userInfo1);
			rootJson1.put("wxUid", uuid);
			ReadAndWriteUtil.writeToFile(AccountSetActivity.this,
					rootJson1.toString(), phonenum1 + "userinfo.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loginWeiXin() {
		mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				LogUtil.e(TAG, "onStart");
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				LogUtil.e(TAG, e.getMessage());
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				LogUtil.e(TAG, "onComplete");
				// The WeChat openid becomes the uid sent to the bind endpoint.
				String openid = value.getString("openid");
				bindInfo(openid, "wx");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				LogUtil.e(TAG, "onCancel");
			}

		});
	}

	/**
	 * Sends a bind request when uid holds an openid and an unbind request when uid is empty, as
	 * onClick does for an already bound platform. The username comes from loginName in the user
	 * file and the digest from the stored password. Any thirdName other than "qq" is handled as
	 * WeChat.
	 */
	private void bindInfo(final String uid, final String thirdName) {
		try {
			String phonenum = (String) SpUtil.get(AccountSetActivity.this,
					Constants.phonenum, "");
			String userInfo = ReadAndWriteUtil.readFromFile(
					AccountSetActivity.this, phonenum + "userinfo.json");
			JSONObject rootJson = new JSONObject(userInfo);
			String username = rootJson.getString("loginName");
			String password = (String) SpUtil.get(AccountSetActivity.this,
					Constants.password, "");
			// Example: thirdName "qq", username "u1", digest "d" and uid "" give host + bindinfo +
			// "qq?username=u1&digest=d&uid=".
			String bindInfoUrl = Constants.host + Constants.bindinfo + thirdName
					+ "?username=" + username + "&digest=" + password + "&uid="
					+ uid;

			HttpNet.startGet(new JsonObjectRequest(bindInfoUrl, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response != null) {
									LogUtil.e(TAG, response.toString());
									final String retCode = response
											.getString("retCode");
									final String retInfo = response
											.getString("retInfo");
									// retCode "1" means success; any other code only shows
									// retInfo. On success, state changes only when retInfo is
									// exactly the bind-success or unbind-success text. Any other
									// text just shows the toast.
									if (!"1".equals(retCode)) {
										showToast(retInfo);
									} else {
										if ("qq".equals(thirdName)) {
											if ("第三方绑定成功！".equals(retInfo)) {
												isQQCheck = true;
												changeQQThirdStatus(uid);
												iv_qq
														.setImageResource(R.drawable.kaxxi);
											} else if ("解绑成功！".equals(retInfo)) {
												isQQCheck = false;
												// On unbind, the stored social authorization is
												// removed, the icon is switched off and the saved
												// uid is blanked.
												logoutByThird(AccountSetActivity.this);
												iv_qq
														.setImageResource(R.drawable.guanxx);
												changeQQThirdStatus("");
											}
										} else {
											if ("第三方绑定成功！".equals(retInfo)) {
												isWXCheck = true;
												changeWXThirdStatus(uid);
												iv_weixin
														.setImageResource(R.drawable.kaxxi);
											} else if ("解绑成功！".equals(retInfo)) {
												isWXCheck = false;
												logoutByThird(AccountSetActivity.this);
												iv_weixin
														.setImageResource(R.drawable.guanxx);
												changeWXThirdStatus("");
											}
										}
										showToast(retInfo);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						// Network errors are ignored, so the icon and flag keep their previous
						// state.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loginQQ() {
		mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String openid = value.getString("openid");
				bindInfo(openid, "qq");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_change_phone:
			Intent intent = new Intent(this, ChangePhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.rr_change_password:
			Intent intent2 = new Intent(this, UserChangePasswordActivity.class);
			startActivity(intent2);
			break;
		// A tap on a bound platform sends an unbind with an empty uid. A tap on an unbound one
		// starts OAuth, whose onComplete calls bindInfo with the openid.
		case R.id.iv_qq:
			if (isQQCheck) {
				bindInfo("", "qq");
			} else {
				loginQQ();
			}
			break;
		case R.id.iv_weixin:
			if (isWXCheck) {
				bindInfo("", "wx");
			} else {
				loginWeiXin();
			}
			break;
		}

	}

	// 登出accesstoken等信息
	private void logoutByThird(Context context) {
		// Removes the SINA authorization held by mController. Both callbacks are empty, so the
		// outcome is not checked.
		mController.deleteOauth(context, SHARE_MEDIA.SINA,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
					}
				});
	}

}
