/*
 * Collects nickname, sex and age, lets the user pick or photograph an avatar, and posts the
 * details before moving on to SelectUnivercityActivity. The user JSON passed in the "userinfo"
 * extra supplies loginName and password for the server calls and is forwarded to every screen this
 * one opens. The avatar is chosen through PictureActivity or the camera followed by CropActivity.
 * A Constants.closeActivty broadcast then makes this screen log in again to reload the avatar, and
 * a Constants.changeAddUserInfo broadcast closes it. Both receivers are registered in initData and
 * released in onDestroy.
 */
package com.elnotra.jingying.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_woman;
	private ImageView iv_man;
	private ImageView iv_camera;
	private Button bt_next;
	private String userinfo;
	private EditText et_age;

	/**
	 * Sex sent to the server. It starts as "女" and changes when either sex icon is tapped.
	 */
	String sex = "女";
	protected static final String TAG = "AddUserDetailActivity";
	private EditText et_name;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_add_userdetail;
	}

	@Override
	public void initView() {
		setBackEnable();
		bt_next = (Button) findViewById(R.id.bt_next);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		et_age = (EditText) findViewById(R.id.et_age);
		et_name = (EditText) findViewById(R.id.et_name);
	}

	@Override
	public void initData() {
		// Expected to be a JSON string with loginName and password keys, read by getUserImageUrl
		// and by the next-button handler.
		userinfo = getIntent().getStringExtra("userinfo");
		IntentFilter changeIconIntentFilter = new IntentFilter(
				Constants.closeActivty);
		registerReceiver(changeIconBroast, changeIconIntentFilter);
		IntentFilter changeAddUserInfoFilter = new IntentFilter(
				Constants.changeAddUserInfo);
		registerReceiver(intentBroadcastReceiver, changeAddUserInfoFilter);
	}

	BroadcastReceiver intentBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Both receivers must have been registered by initData, because unregistering a receiver that
	 * was never registered throws IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(intentBroadcastReceiver);
		unregisterReceiver(changeIconBroast);
	}

	BroadcastReceiver changeIconBroast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserImageUrl();
		}
	};

	/**
	 * Runs the login request again to fetch the current avatar path and sex. A response counts as
	 * a user record only if its text contains "loginName". A picpathBig of "null" (a JSON null
	 * read by getString) shows the bundled male head for "男" and the female head for any other
	 * value. Otherwise the image loads from host + headImagesPath + picpathBig, drawn round by the
	 * shared option.
	 */
	private void getUserImageUrl() {
		try {
			JSONObject rootJson = new JSONObject(userinfo);
			String username = rootJson.getString("loginName");
			String password = rootJson.getString("password");
			String userloginUrl = Constants.host + Constants.userlogin
					+ "?username=" + username + "&digest=" + password;
			LogUtil.e(TAG, Constants.host + Constants.userlogin);
			HttpNet.startGet(new JsonObjectRequest(userloginUrl, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								try {
									LogUtil.e(TAG, response + "");
									if (response != null
											&& response.toString().contains(
													"loginName")) {
										String picpathBig = response
												.getString("picpathBig");
										String sexy = response
												.getString("sexy");
										if ("null".equals(picpathBig)) {
											if ("男".equals(sexy)) {
												ImageLoader
														.getInstance()
														.displayImage(
																"drawable://" + R.drawable.head_male,
																iv_camera,
																ImageloaderUtil
																		.getCircleImageViewHeadImageOption(AddUserDetailActivity.this));
											} else {
												ImageLoader
														.getInstance()
														.displayImage(
																"drawable://" + R.drawable.head_female,
																iv_camera,
																ImageloaderUtil
																		.getCircleImageViewHeadImageOption(AddUserDetailActivity.this));
											}
										} else {
											ImageLoader
													.getInstance()
													.displayImage(
															Constants.host
																	+ Constants.headImagesPath
																	+ picpathBig,
															iv_camera,
															ImageloaderUtil
																	.getCircleImageViewHeadImageOption(AddUserDetailActivity.this));
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {

						// Failures are ignored and the current avatar stays on screen.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initLisener() {
		bt_next.setOnClickListener(this);
		iv_woman.setOnClickListener(this);
		iv_man.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
	}

	/**
	 * Bottom sheet with gallery, camera and cancel choices; a tap outside it also dismisses it.
	 */
	private void alertBottomDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(
				AddUserDetailActivity.this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		// The window content is set after show() because AlertDialog installs its own layout when
		// it is first shown, which would replace a view set earlier.
		Window window = dlg.getWindow();
		// 对话框贴底显示，内容取自 dialog_bottom 布局
		window.setGravity(Gravity.BOTTOM);
		View view = View.inflate(this, R.layout.dialog_bottom, null);
		window.setContentView(view);
		View tv_select_picture = view.findViewById(R.id.tv_select_picture);
		View tv_cancle = view.findViewById(R.id.tv_cancle);
		View tv_photo = view.findViewById(R.id.tv_photo);
		tv_select_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddUserDetailActivity.this,
						PictureActivity.class);
				intent.putExtra("userinfo", userinfo);
				startActivity(intent);
				dlg.dismiss();
			}
		});

		tv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes to a fixed file, iconPath + "temppic.jpg", which
				// onActivityResult then hands to CropActivity. Request code 2000 links the two
				// steps.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Constants.iconPath + "temppic.jpg")));
				startActivityForResult(intent, 2000);
				dlg.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2000:
			// A cancelled or failed capture leaves the screen unchanged.
			if (resultCode != RESULT_OK) {
				break;
			}
			Intent intent = new Intent(AddUserDetailActivity.this,
					CropActivity.class);
			intent.putExtra("path", Constants.iconPath + "temppic.jpg");
			intent.putExtra("userinfo", userinfo);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_camera:
			alertBottomDialog();
			break;
		case R.id.iv_woman:
			iv_woman.setImageResource(R.drawable.xuannv);
			iv_man.setImageResource(R.drawable.xuannan_d);
			sex = "女";
			break;
		case R.id.iv_man:
			iv_woman.setImageResource(R.drawable.xuannv_d);
			sex = "男";
			iv_man.setImageResource(R.drawable.xuannan);
			break;
		case R.id.bt_next:
			// Checks run in order and stop at the first failure: empty nickname, empty age,
			// nickname over 6 characters, age over 100. For example, nickname "小明" with age "120"
			// passes the first three checks and shows the 100-year toast. With age "25", the map
			// {name, sexy, userage} is posted.
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				showToast("昵称不能为空!");
			} else if (TextUtils.isEmpty(et_age.getText().toString())) {
				showToast("年龄不能为空!");
			} else if(et_name.getText().toString().length()>6){
				showToast("不能超过6个字!");
			} else if(Integer.parseInt(et_age.getText().toString())>100){
				showToast("不能超过100岁!");
			}else{
				try {
					// Credentials come from the userinfo extra, not from stored preferences.
					JSONObject rootJson = new JSONObject(userinfo);
					String username = rootJson.getString("loginName");
					String password = rootJson.getString("password");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", et_name.getText().toString());
					map.put("sexy", sex);
					map.put("userage", et_age.getText().toString());
					changeUserFeild(map, username, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Posts the map as form fields to changeUserInfo, with the credentials in the query string.
	 * retCode "0" shows the server message and keeps the user here. Any other code opens
	 * SelectUnivercityActivity with the same userinfo. This screen is not finished at that point;
	 * it stays open until the changeAddUserInfo broadcast arrives.
	 */
	private void changeUserFeild(Map<String, String> map, String username,
			String password) {
		try {
			String changeFeild = Constants.host + Constants.changeUserInfo
					+ "?username=" + username + "&digest=" + password;
			HttpNet
					.startPost(new NormalPostRequest(changeFeild,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									if (response != null) {
										LogUtil.e(TAG, response.toString());
										try {
											final String retCode = response
													.getString("retCode");
											final String retInfo = response
													.getString("retInfo");
											if ("0".equals(retCode)) {
												showToast(retInfo);
											} else {
												Intent intent = new Intent(
														AddUserDetailActivity.this,
														SelectUnivercityActivity.class);
												intent
														.putExtra("userinfo",
																userinfo);
												startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}, new Response.ErrorListener() {

								// Network errors are ignored, so a failed post gives the user no
								// feedback.
								@Override
								public void onErrorResponse(VolleyError error) {

								}
							}, map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
