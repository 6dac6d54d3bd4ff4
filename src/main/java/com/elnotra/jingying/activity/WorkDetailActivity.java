/*
 * Shows one part-time task passed as a serialized TaskBean in the intent. The user can apply from
 * here, open the coworker list or open the feelings page. initView fills the texts from the bean
 * and requests the coworker list; when the intent says the user is logged in, it also asks whether
 * this user already applied. Both replies update the views later. Applying takes the login name
 * and id from a per-phone user info file, sends the request, and on retCode "0" locks the button
 * and reloads the coworkers. With no taskBean the activity finishes, and initView and initLisener
 * return early.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.WorkerIconAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.TaskBean;
import com.elnotra.jingying.bean.WorkDetailBean;
import com.elnotra.jingying.bean.WorkInfoBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 兼职详情
 */
public class WorkDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "WorkDetailActivity";
	private TaskBean taskBean;
	/**
	 * Taken only from the intent; it decides whether getWorkDetailInfo runs.
	 */
	private boolean isLogin;
	/**
	 * Starts from the intent and is overwritten by getLoginName whenever the stored user info file
	 * is read.
	 */
	private String userId;
	private ImageView iv_logo;
	private TextView tv_title, tv_money, tv_date, tv_aera, tv_type, tv_company;
	private GridView gv_workers;
	private RelativeLayout rr_feeling;
	private Button bt_apply;
	// 工友头像适配器
	private WorkerIconAdapter workerIconAdapter;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_work_detail;
	}

	@Override
	public void initData() {
		taskBean = (TaskBean) getIntent().getSerializableExtra("taskBean");
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		userId = getIntent().getStringExtra("userId");
		// finish() only schedules closing. The null checks in initView and initLisener cover the
		// calls that can still follow.
		if (taskBean == null) {
			finish();
		}
	}

	@Override
	public void initView() {
		setMiddleTitle("兼职详情");
		setBackEnable();
		setTitleBackground(Color.WHITE);
		setBottomLineEnable();
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_aera = (TextView) findViewById(R.id.tv_aera);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_company = (TextView) findViewById(R.id.tv_company);
		gv_workers = (GridView) findViewById(R.id.gv_workers);
		rr_feeling = (RelativeLayout) findViewById(R.id.rr_feeling);
		bt_apply = (Button) findViewById(R.id.bt_apply);
		// The adapter is attached before the early return, so the grid always has one.
		workerIconAdapter = new WorkerIconAdapter(this);
		gv_workers.setAdapter(workerIconAdapter);
		if (taskBean == null) {
			return;
		}
		showTaskInfo();
		// 工友们
		getWorkersInfo();
		// 登录后查看是否已报名
		if (isLogin) {
			// Uses the userId from the intent as is, before any getLoginName call has refreshed
			// it.
			getWorkDetailInfo();
		}
	}

	/**
	 * 显示兼职信息
	 */
	private void showTaskInfo() {
		tv_title.setText(taskBean.getTitle());
		// A payment of "0" shows the negotiable text. Otherwise the amount is joined with the calc
		// way, and a null way is left out, e.g. "100" and "元/天" give "100元/天".
		if ("0".equals(taskBean.getPayment())) {
			tv_money.setText("面议");
		} else {
			tv_money.setText(taskBean.getPayment()
					+ (taskBean.getPaymentCalcWay() == null ? "" : taskBean.getPaymentCalcWay()));
		}
		// Start and end days are joined by "~".
		tv_date.setText(taskBean.getBeginday() + "~" + taskBean.getEndday());
		tv_aera.setText(taskBean.getDistrict());
		if (taskBean.getCategory() != null) {
			tv_type.setText(taskBean.getCategory().getCategoryName());
		} else {
			tv_type.setText("");
		}
		// The logo is loaded from the server only when both the user and its enterprise exist.
		// Otherwise the bundled qiyelogo is shown and the company text is cleared.
		if (taskBean.getUser() != null && taskBean.getUser().getEnterprise() != null) {
			tv_company.setText(taskBean.getUser().getEnterprise().getEntName());
			ImageLoader.getInstance().displayImage(
					Constants.host + Constants.companyImagesPath + taskBean.getUser().getEnterprise().getEntLogo(),
					iv_logo, ImageloaderUtil.getImageOption(this));
		} else {
			tv_company.setText("");
			iv_logo.setImageResource(R.drawable.qiyelogo);
		}
	}

	/**
	 * 获取任务详情（是否已报名）
	 */
	private void getWorkDetailInfo() {
		// Task id and user id are joined by "_", e.g. task 12 and user 34 end the URL with
		// "12_34".
		String url = Constants.host + Constants.workDetail + taskBean.getId() + "_" + userId;
		LogUtil.e(TAG, url);
		HttpNet.startGet(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Gson gson = new Gson();
					WorkDetailBean workDetailBean = gson.fromJson(response.toString(), WorkDetailBean.class);
					// 已报名
					if (workDetailBean != null && "1".equals(workDetailBean.getUserapply())) {
						setApplied();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * 获取工友列表
	 */
	private void getWorkersInfo() {
		// A null userId becomes "0". It asks for page 1 of size Constants.pageSise, e.g. task 12
		// with no user gives "12_0_1_" + pageSise.
		String url = Constants.host + Constants.works + taskBean.getId() + "_" + (userId == null ? "0" : userId)
				+ "_1_" + Constants.pageSise;
		LogUtil.e(TAG, url);
		HttpNet.startGet(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Gson gson = new Gson();
					WorkInfoBean workInfoBean = gson.fromJson(response.toString(), WorkInfoBean.class);
					// A reply without content keeps the current list.
					if (workInfoBean != null && workInfoBean.getContent() != null) {
						workerIconAdapter.setLists(workInfoBean.getContent());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * 已报名，不能再报名
	 */
	private void setApplied() {
		// Disables the button, changes its text and greys it out. Called after any enabling in the
		// apply callback, so it stays locked.
		bt_apply.setEnabled(false);
		bt_apply.setText("已报名");
		bt_apply.setBackgroundColor(0xffb4b4b4);
	}

	/**
	 * 当前登录用户的登录名，未登录返回null（同时更新userId）
	 */
	private String getLoginName() {
		// An empty stored phone number means no user is logged in. Otherwise the file named phone
		// + "userinfo.json" holds the user JSON. As a side effect, userId is updated from its id.
		String phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		if ("".equals(phonenum)) {
			return null;
		}
		try {
			String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
			JSONObject rootJson = new JSONObject(userInfo);
			userId = rootJson.getString("id");
			return rootJson.getString("loginName");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 报名
	 */
	private void applyTask() {
		String username = getLoginName();
		// Without a login it opens LoginActivity and sends no request.
		if (username == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// The stored password value goes in the digest query parameter.
		String password = (String) SpUtil.get(this, Constants.password, "");
		String url = Constants.host + Constants.taskApply + taskBean.getId() + "?username=" + username + "&digest="
				+ password;
		LogUtil.e(TAG, url);
		// Disabled during the request so repeated taps don't send it twice. Both listeners enable
		// it again.
		bt_apply.setEnabled(false);
		HttpNet.startGet(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Enabled first so that setApplied below can disable it again on success.
				bt_apply.setEnabled(true);
				if (response != null) {
					showToast(response.optString("retInfo"));
					// retInfo is shown for every reply, and only retCode "0" counts as a
					// successful application.
					if ("0".equals(response.optString("retCode"))) {
						setApplied();
						// 刷新工友们
						getWorkersInfo();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				bt_apply.setEnabled(true);
				showToast("网络错误，请稍后再试");
			}
		}));
	}

	@Override
	public void initLisener() {
		// Without a taskBean no listeners are attached, so taps do nothing.
		if (taskBean == null) {
			return;
		}
		bt_apply.setOnClickListener(this);
		rr_feeling.setOnClickListener(this);
		gv_workers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 工友们列表
				Intent intent = new Intent(WorkDetailActivity.this, MyWorksActivity.class);
				// Any grid cell opens the full coworker list, not the tapped worker. A null userId
				// is sent as "0".
				intent.putExtra("userId", userId == null ? "0" : userId);
				intent.putExtra("taskId", taskBean.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_apply:
			applyTask();
			break;
		case R.id.rr_feeling:
			// 说说感受需要登录
			if (getLoginName() == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, FeelingActivity.class);
				intent.putExtra("taskId", taskBean.getId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
