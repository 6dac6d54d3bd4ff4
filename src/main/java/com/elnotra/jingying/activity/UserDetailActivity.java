/*
 * Shows another user's profile. The launching intent supplies a login name, a display name, an
 * optional avatar path and a flag. The screen shows the name right away, and the passed avatar too
 * when the flag is set. It then fetches the user record by login name through Volley and replaces
 * the title, avatar and a four-row info list with the server data. initView reads the fields that
 * initData fills, so initData has to run first. A response without a loginName key is treated as
 * an error reply, and its retInfo is shown as a toast.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.MeActivityAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.MeActivityBean;
import com.elnotra.jingying.bean.UserBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户详情
 */
public class UserDetailActivity extends BaseActivity {
	private static final String TAG = "UserDetailActivity";
	private CircleImageView iv_icon;
	private ListView lv_user;
	private MeActivityAdapter meActivityAdapter;
	private String loginName;
	private String name;
	private String imagePath;
	/**
	 * When true and imagePath is non-null, initView shows imagePath as the avatar before the
	 * request returns. Defaults to false when the extra is missing.
	 */
	private boolean fromrong;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_user_detail;
	}

	@Override
	public void initData() {
		loginName = getIntent().getStringExtra("loginName");
		name = getIntent().getStringExtra("name");
		fromrong = getIntent().getBooleanExtra("fromrong", false);
		imagePath = getIntent().getStringExtra("imagePath");
	}

	@Override
	public void initView() {
		setBackEnable();
		// valueOf turns a null name into "", so the title never reads "null". showUserInfo later
		// replaces it when the server name is non-null.
		setGreyTitle(valueOf(name));
		iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
		lv_user = (ListView) findViewById(R.id.lv_user);
		meActivityAdapter = new MeActivityAdapter(this);
		// The adapter starts empty; rows arrive only through setLists in showUserInfo.
		lv_user.setAdapter(meActivityAdapter);
		// 融云会话里点开的，先显示传过来的头像
		if (fromrong && imagePath != null) {
			ImageLoader.getInstance().displayImage(imagePath, iv_icon,
					ImageloaderUtil.getCircleImageViewHeadImageOption(this));
		}
		// The request runs asynchronously and its listener updates the views later.
		getUserInfo();
	}

	/**
	 * 根据登录名获取用户信息
	 */
	private void getUserInfo() {
		String url = Constants.host + Constants.getRongUserInfo + "?loginname=" + loginName;
		LogUtil.e(TAG, url);
		HttpNet.startGet(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// A loginName key marks a user record. Any other body counts as a failure
					// reply carrying retInfo.
					if (response.has("loginName")) {
						Gson gson = new Gson();
						UserBean userBean = gson.fromJson(response.toString(), UserBean.class);
						showUserInfo(userBean);
					} else {
						// optString returns "" when retInfo is absent, so the toast can be empty.
						showToast(response.optString("retInfo"));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every network failure shows the same generic message.
				showToast("网络错误，请稍后再试");
			}
		}));
	}

	/**
	 * 显示用户信息
	 */
	private void showUserInfo(UserBean userBean) {
		// A null server name keeps the title taken from the intent.
		if (userBean.getName() != null) {
			setGreyTitle(userBean.getName());
		}
		// 头像
		String picpathBig = userBean.getPicpathBig() + "";
		if ("null".equals(picpathBig)) {
			// A sex value of "男" picks the male default head. Any other value, including null,
			// picks the female one.
			if ("男".equals(userBean.getSexy())) {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_male, iv_icon,
						ImageloaderUtil.getCircleImageViewHeadImageOption(this));
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_female, iv_icon,
						ImageloaderUtil.getCircleImageViewHeadImageOption(this));
			}
		} else {
			// The relative path from the server is appended to the host and the head image folder.
			ImageLoader.getInstance().displayImage(Constants.host + Constants.headImagesPath + picpathBig, iv_icon,
					ImageloaderUtil.getCircleImageViewHeadImageOption(this));
		}
		// Always four rows in this order. The first three get the short divider and the last,
		// school, gets the long one.
		List<MeActivityBean> lists = new ArrayList<MeActivityBean>();
		lists.add(getMeActivityBean("昵称", userBean.getName(), true));
		lists.add(getMeActivityBean("性别", userBean.getSexy(), true));
		lists.add(getMeActivityBean("年龄", userBean.getUserage(), true));
		lists.add(getMeActivityBean("学校", userBean.getUniversity(), false));
		meActivityAdapter.setLists(lists);
	}

	/**
	 * Builds one info row. A null or "null" value shows as empty. lineShow and linedShow are
	 * always set opposite, so each row gets exactly one divider style.
	 */
	private MeActivityBean getMeActivityBean(String name, String value, boolean lineShow) {
		MeActivityBean meActivityBean = new MeActivityBean();
		meActivityBean.setName(name);
		meActivityBean.setValue(valueOf(value));
		meActivityBean.setTitleInfoShow(false);
		// 中间的行用短线，最后一行用长线
		meActivityBean.setLineShow(lineShow);
		meActivityBean.setLinedShow(!lineShow);
		return meActivityBean;
	}

	/**
	 * Maps null and the literal "null" to "", and returns any other value unchanged, e.g. "null"
	 * gives "" and "20" gives "20".
	 */
	private String valueOf(String value) {
		if (value == null || "null".equals(value)) {
			return "";
		}
		return value;
	}

	@Override
	public void initLisener() {
	}
}
