/*
 * Shows one party's details from the PartyBean in the "partyBean" extra and lets the user apply to
 * join. initView fills in the title, time, gender limit, head count, address and attendee icons.
 * setJoinState then sets the join button's label and whether it is enabled, from the logged-in
 * user's id and the party status. Applying sends a GET with the party id and the stored
 * credentials. On retCode "0" the screen closes, setting the numeric "type" extra as result code
 * when it is present.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.IconAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.RecordBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 聚会详情
 */
public class TogetherActivity extends BaseActivity {
	private static final String TAG = "TogetherActivity";
	private PartyBean partyBean;
	/**
	 * The result code to return after joining, held as text and parsed with Integer.parseInt.
	 */
	private String type;
	private TextView tv_title, tv_date, tv_people_num, tv_num, tv_address;
	private GridView gv_icon;
	private Button bt_join;
	private IconAdapter iconAdapter;
	private String username, password, userId;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_together;
	}

	@Override
	public void initData() {
		partyBean = (PartyBean) getIntent().getSerializableExtra("partyBean");
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void initView() {
		setBackEnable();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_address = (TextView) findViewById(R.id.tv_address);
		gv_icon = (GridView) findViewById(R.id.gv_icon);
		bt_join = (Button) findViewById(R.id.bt_join);
		// Without a party the screen closes; initLisener makes the same check, so no listener is
		// attached.
		if (partyBean == null) {
			finish();
			return;
		}
		String phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
		try {
			JSONObject jsonObject = new JSONObject(userInfo);
			userId = jsonObject.getString("id");
			username = jsonObject.getString("loginName");
			password = (String) SpUtil.get(this, Constants.password, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (partyBean.getSubClass() != null) {
			setGreyTitle(partyBean.getSubClass().getCategoryName());
		} else {
			setGreyTitle("玩聚详情");
		}
		tv_title.setText(partyBean.getTitle());
		// Converts the party time from "yyyy-MM-dd HH:mm:ss" to month.day hour:minute form.
		tv_date.setText(DateUtil.strDate2strDate("yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm", partyBean.getPartyTime()));
		String gender = partyBean.getGender();
		// Only "男" or "女" limits gender; any other value, null included, shows as no limit.
		if ("男".equals(gender) || "女".equals(gender)) {
			tv_people_num.setText(partyBean.getPeopleCount() + "人/仅限" + gender + "生");
		} else {
			tv_people_num.setText(partyBean.getPeopleCount() + "人/男女不限");
		}
		// 发起人也算一人
		tv_num.setText(Integer.parseInt(partyBean.getApplyCount()) + 1 + "人");
		// A null district leaves the address without a prefix.
		String district = partyBean.getDistrict() == null ? "" : partyBean.getDistrict().getCategoryName();
		tv_address.setText(district + partyBean.getAddress());
		iconAdapter = new IconAdapter(this);
		gv_icon.setAdapter(iconAdapter);
		iconAdapter.setLists(partyBean.getRecords());
		setJoinState();
	}

	/**
	 * 自己发起的、已参加的、不在报名中的聚会不能报名
	 */
	private void setJoinState() {
		// The checks run in order and the first match wins: organizer, already joined, full ("F"),
		// any status other than "R", and only then an enabled join button. For example, the
		// organizer of a full party sees "我发起的".
		String sts = partyBean.getSts();
		boolean isJoined = false;
		List<RecordBean> records = partyBean.getRecords();
		// With no userId, the ownership and joined checks cannot match, so only the status
		// decides.
		if (userId != null && records != null) {
			for (int i = 0; i < records.size(); i++) {
				if (userId.equals(records.get(i).getUser().getId())) {
					isJoined = true;
				}
			}
		}
		if (userId != null && partyBean.getUser() != null && userId.equals(partyBean.getUser().getId())) {
			bt_join.setText("我发起的");
			bt_join.setEnabled(false);
		} else if (isJoined) {
			bt_join.setText("已参加");
			bt_join.setEnabled(false);
		} else if ("F".equals(sts)) {
			bt_join.setText("已满员");
			bt_join.setEnabled(false);
		} else if (!"R".equals(sts)) {
			bt_join.setText("已结束");
			bt_join.setEnabled(false);
		} else {
			bt_join.setText("参加");
			bt_join.setEnabled(true);
		}
	}

	@Override
	public void initLisener() {
		if (partyBean == null) {
			return;
		}
		bt_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phonenum = (String) SpUtil.get(TogetherActivity.this, Constants.phonenum, "");
				// 没有登录则进入登录页面
				if ("".equals(phonenum)) {
					Intent intent = new Intent(TogetherActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					applyParty();
				}
			}
		});
	}

	private void applyParty() {
		String url = Constants.host + Constants.partyApply + partyBean.getId() + "?username=" + username
				+ "&digest=" + password;
		LogUtil.e(TAG, Constants.host + Constants.partyApply + partyBean.getId());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						LogUtil.e(TAG, response.toString());
						String retCode = response.getString("retCode");
						String retInfo = response.getString("retInfo");
						// retInfo is shown for any reply, but only retCode "0" closes the screen.
						showToast(retInfo);
						if ("0".equals(retCode)) {
							// 通知列表刷新，不带数据（带数据表示选择了学校）
							if (type != null) {
								setResult(Integer.parseInt(type));
							}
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
		});
		HttpNet.startGet(jsonObjectRequest);
	}
}
