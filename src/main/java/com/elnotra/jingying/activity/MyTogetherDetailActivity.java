/*
 * Shows one party passed in through the intent and lists its applicants, letting the user reject
 * an applicant or open the party's group chat. initData reads the PartyBean extra. initView loads
 * the login name and digest used for requests, fills the header views and calls wanJuUser to build
 * one row per record. A reject tap calls rejectTogether, which on a success code drops that record
 * from partyBean and calls wanJuUser again. The party's record list is therefore the state both
 * methods share.
 */
package com.elnotra.jingying.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.RecordBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

/**
 * 我发布的聚会详情
 * 
 * 
 */
public class MyTogetherDetailActivity extends BaseActivity {
	private static final String TAG = "MyTogetherDetailActivity";
	private LinearLayout ll_friend;
	private PartyBean partyBean;
	private TextView tv_date1, tv_address, tv_title1, tv_people_num, tv_join;
	private Button bt_num, bt_test;
	private LinearLayout ll_num;
	/**
	 * Credentials appended to the reject request; username stays null if the cached user file
	 * cannot be read or parsed.
	 */
	private String phonenum, username, password;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_mytogether_detail;
	}

	@Override
	public void initView() {
		setBackEnable();
		setGreyTitle("");
		ll_num = (LinearLayout) findViewById(R.id.ll_num);
		tv_join = (TextView) findViewById(R.id.tv_join);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_date1 = (TextView) findViewById(R.id.tv_date1);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_address = (TextView) findViewById(R.id.tv_address);
		bt_num = (Button) findViewById(R.id.bt_num);
		bt_test = (Button) findViewById(R.id.bt_test);
		// The stored phone number prefixes the cached user file name, and that file's loginName
		// becomes the request username; any read or parse failure is only printed.
		phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum
				+ "userinfo.json");
		try {
			JSONObject jsonObject = new JSONObject(userInfo);
			username = jsonObject.getString("loginName");
			password = (String) SpUtil.get(this, Constants.password, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
		// The header is filled only when initData has already supplied a party; with no extra,
		// every view keeps its layout default.
		if (partyBean != null) {
			String sts = partyBean.getSts();
			// Status "F" greys the applicant count; any other status, null included, uses the
			// accent colour and background.
			if ("F".equals(sts)) {
				ll_num.setBackgroundResource(R.drawable.yibaoming_d);
				bt_num.setTextColor(0xff646464);
				bt_test.setTextColor(0xff646464);
			} else {
				bt_test.setTextColor(0xffff7d6c);
				bt_num.setTextColor(0xffff7d6c);
				ll_num.setBackgroundResource(R.drawable.yibaoming);
			}
			setGreyTitle(partyBean.getSubClass().getCategoryName());
			tv_title1.setText(partyBean.getTitle());
			// The count shown is one more than applyCount, e.g. "3" becomes "4人"; a non-numeric
			// count throws NumberFormatException here.
			bt_num.setText(Integer.parseInt(partyBean.getApplyCount()) + 1
					+ "人");
			tv_people_num.setText(partyBean.getPeopleCount() + "人");
			tv_date1.setText(DateUtil.strDate2strDate(
					"yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm",
					partyBean.getPartyTime()));
			String gender = partyBean.getGender();
			// Only an exact "男" or "女" gives the single-gender form, e.g. 5 and "女" shows
			// "5人/仅限女生"; any other value is appended after "男女".
			if ("男".equals(gender) || "女".equals(gender)) {
				tv_people_num.setText(partyBean.getPeopleCount() + "人/仅限"
						+ partyBean.getGender() + "生");
			} else {
				tv_people_num.setText(partyBean.getPeopleCount() + "人/男女"
						+ partyBean.getGender());
			}
			tv_address.setText(partyBean.getDistrict()
					.getCategoryName()
					+ partyBean.getAddress());
			// With no applicants the list area is hidden; wanJuUser still runs and adds nothing.
			if (partyBean.getRecords().size() == 0) {
				ll_friend.setVisibility(View.GONE);
			}
			wanJuUser();
		}
	}

	/**
	 * Rebuilds the applicant list from scratch, removing old rows first so that the call after a
	 * reject does not duplicate them. Each record gets one item_mywork row whose reject button is
	 * bound to that record.
	 */
	private void wanJuUser() {
		ll_friend.removeAllViews();
		for (int i = 0; i < partyBean.getRecords().size(); i++) {
			final RecordBean recordBean = partyBean.getRecords().get(i);
			View view = View.inflate(this, R.layout.item_mywork, null);
			CircleImageView iv_icon = (CircleImageView) view
					.findViewById(R.id.iv_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
			TextView tv_school = (TextView) view.findViewById(R.id.tv_school);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_date.setVisibility(View.GONE);
			Button tv_reject = (Button) view.findViewById(R.id.tv_reject);
			// Records with status "UF" get no reject button; every other status, null included,
			// shows it.
			if ("UF".equals(recordBean.getSts())) {
				tv_reject.setVisibility(View.GONE);
			} else {
				tv_reject.setVisibility(View.VISIBLE);
			}
			tv_reject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rejectTogether(recordBean.getPartyId(), recordBean
							.getUser().getId(), recordBean);
				}
			});
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; "女" picks one icon and every other value the other.
			if ("女".equals(recordBean.getUser().getSexy())) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.nvxiao);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_age.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.nanxiao);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_age.setCompoundDrawables(drawable, null, null, null);
			}
			tv_age.setText(recordBean.getUser().getUserage());
			tv_date.setText(recordBean.getUser().getRegisterDate());
			tv_name.setText(recordBean.getUser().getName());
			tv_school.setText(recordBean.getUser().getUniversity());
			String sexy = recordBean.getUser().getSexy();
			// Concatenating "" turns a null path into the text "null", which the check below
			// treats as no picture and replaces with a default head chosen by sex.
			String picpathBig = recordBean.getUser().getPicpathBig() + "";
			if ("null".equals(picpathBig)) {
				if ("男".equals(sexy)) {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_male, iv_icon,
							ImageloaderUtil
									.getCircleImageViewHeadImageOption(this));
				} else {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.head_female, iv_icon,
							ImageloaderUtil
									.getCircleImageViewHeadImageOption(this));
				}
			} else {
				ImageLoader.getInstance().displayImage(
						Constants.host + Constants.headImagesPath + picpathBig,
						iv_icon,
						ImageloaderUtil.getCircleImageViewHeadImageOption(this));
			}
			ll_friend.addView(view);
		}
	}

	/**
	 * Sends a GET that rejects one applicant, keyed as partyId_userId in the path, with the login
	 * name and digest as query parameters.
	 */
	private void rejectTogether(String partyId, String userId,
			final RecordBean recordBean) {
		String url = Constants.host + Constants.rejectTogether + partyId + "_"
				+ userId + "?username=" + username + "&digest=" + password;
		// log without the digest
		LogUtil.e(TAG, url.substring(0, url.indexOf("&digest=")));
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtil.e(TAG, response.toString());
							String retInfo = response.getString("retInfo");
							String retCode = response.getString("retCode");
							// Only retCode "0" removes the record and redraws the list. The
							// server's retInfo is shown either way, while a missing field falls
							// into the catch and shows no toast.
							if ("0".equals(retCode)) {
								partyBean.getRecords().remove(recordBean);
								wanJuUser();
							}
							showToast(retInfo);
						} catch (Exception e) {
							e.printStackTrace();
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

	@Override
	public void initData() {
		partyBean = (PartyBean) getIntent().getSerializableExtra(
				"partyBean");
	}

	@Override
	public void initLisener() {
		// The group chat id is the party id prefixed with "WJ", e.g. party 12 opens chat "WJ12".
		tv_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.getInstance().startGroupChat(
						MyTogetherDetailActivity.this,
						"WJ" + partyBean.getId(), partyBean.getTitle());
			}
		});
	}
}
