/*
 * Screen for publishing a party: the user types a title, address and description and picks a
 * category, head count, gender, district and time through pop-up dialogs. initView loads the
 * user's login name and id from the per-phone user file and the saved password. Each row click in
 * onClick opens a grid picker (alertJoinTypeDialog) or the date stepper (alerDateDialog), and
 * these write their choice into the row labels and the fields districtId, subClassId and
 * partyYear. The OK button runs createParty, which checks those values and posts them as a form,
 * closing the screen when the server answers with retCode "0".
 */
package com.elnotra.jingying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.JoinTypeAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.CategoryBean;
import com.elnotra.jingying.bean.CategoryInfoBean;
import com.elnotra.jingying.dialog.ProgressBg;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreatePlayActivity extends BaseActivity implements BaseActivity.OnCloseClickLisener,BaseActivity.OnOkClickLisener,View.OnClickListener {
	private static final String TAG = null;
	private RelativeLayout rr_date;
	private RelativeLayout rr_jointype;
	private RelativeLayout rr_count;
	private RelativeLayout rr_aera;
	private RelativeLayout rr_sex;
	private TextView tv_counts;
	private TextView tv_type;
	private TextView tv_aera;
	private TextView tv_sex;
	private TextView tv_date;
	/**
	 * Year of the date-picker calendar at the moment its OK button was pressed; tv_date shows only
	 * month to minute, so createParty puts this in front of it. It stays 0 until a date is
	 * confirmed.
	 */
	private int partyYear;

	/**
	 * Party class id from the launching intent. It is the parent id for the category fetch and is
	 * also sent as partyClass.id.
	 */
	private String index;
	private EditText et_address;
	private EditText et_desc;
	private EditText et_title;
	/**
	 * Filled by the pickers (districtId by type "4", subClassId by type "1") and required
	 * non-empty by createParty.
	 */
	String districtId="";
	String partyClassId="";
	String subClassId="";
	private String userId;
	private String username;
	private String password;
	private String phonenum;
	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_createplay;
	}
	@Override
	public void initView() {
		setMiddleTitle("发布");
		setCloseEnable(this);
		setOkEnable(this);
		setBottomLineEnable();
		rr_date = (RelativeLayout) findViewById(R.id.rr_date);
		rr_jointype = (RelativeLayout) findViewById(R.id.rr_jointype);
		rr_count = (RelativeLayout) findViewById(R.id.rr_count);
		rr_aera = (RelativeLayout) findViewById(R.id.rr_aera);
		rr_sex = (RelativeLayout) findViewById(R.id.rr_sex);

		tv_counts = (TextView) findViewById(R.id.tv_counts);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_aera = (TextView) findViewById(R.id.tv_aera);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_date = (TextView) findViewById(R.id.tv_date);
		et_title = (EditText) findViewById(R.id.et_title);
		et_desc = (EditText) findViewById(R.id.et_desc);
		et_address = (EditText) findViewById(R.id.et_address);
		// The saved phone number names the per-user file phonenum + "userinfo.json". If reading or
		// parsing it throws, userId, username and password all stay null, because the password
		// lookup sits inside the same try.
		phonenum = (String) SpUtil.get(this, Constants.phonenum,"");
		String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum+"userinfo.json");
		try {
			JSONObject rootJson = new JSONObject(userInfo);
			userId = rootJson.getString("id");
			username = rootJson.getString("loginName");
			password = (String) SpUtil.get(this, Constants.password,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a city's districts with a GET to host + getCityAeraInfo + cityId + "_1_999" (cityId
	 * "7" gives a path ending in "7_1_999"). Gson parses the reply into CategoryInfoBean and its
	 * content list goes to the adapter. A network error only shows a toast and leaves the grid
	 * empty.
	 */
	private void getAreaInfo(String cityId,final JoinTypeAdapter joinTypeAdapter){
		String getCityAeraUrl = Constants.host+Constants.getCityAeraInfo+cityId+"_1_999";
		LogUtil.e(TAG, getCityAeraUrl);
		JsonObjectRequest netRequest = new JsonObjectRequest(getCityAeraUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					LogUtil.e(TAG, response.toString());
					Gson gson = new Gson();
					CategoryInfoBean categoryInfo = gson.fromJson(response.toString(), CategoryInfoBean.class);
					List<CategoryBean> content = categoryInfo.getContent();
					joinTypeAdapter.setAreas(content);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络错误，请稍后再试");
			}
		});
		HttpNet.startGet(netRequest);

	}

	/**
	 * Same request and parsing as getAreaInfo, but keyed by the party class id. The content list
	 * is copied into an array because setJoinTypes takes one.
	 */
	private void getCategoryInfo(String id,final JoinTypeAdapter joinTypeAdapter){
		String getCategoryUrl = Constants.host+Constants.getCategoryInfo+id+"_1_999";
		LogUtil.e(TAG, getCategoryUrl);
		JsonObjectRequest netRequest = new JsonObjectRequest(getCategoryUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					LogUtil.e(TAG, response.toString());
					Gson gson = new Gson();
					CategoryInfoBean categoryInfo = gson.fromJson(response.toString(), CategoryInfoBean.class);
					CategoryBean[] content = categoryInfo.getContent()
							.toArray(new CategoryBean[categoryInfo.getContent().size()]);
					joinTypeAdapter.setJoinTypes(content);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络错误，请稍后再试");
			}
		});
		HttpNet.startGet(netRequest);
	}

	/**
	 * One grid dialog serves four pickers, and the type string chooses both the data and the field
	 * a tap fills: "1" category, "2" head count, "3" gender, "4" district. Only "1" and "4" fetch
	 * their items here; for "2" and "3" the adapter receives nothing but the type.
	 */
	private void alertJoinTypeDialog(Context context, final String type){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() comes before setContentView so that the custom layout replaces the one
		// AlertDialog installs when shown. The width is then set to 85% of the display, so 1080 px
		// gives 918.
		dlg.show();
		Window window =  dlg.getWindow();
		WindowManager m = ((Activity)context).getWindowManager();  
		Display display = m.getDefaultDisplay();  
		WindowManager.LayoutParams params = window.getAttributes();  
		params.width = (int) (display.getWidth() * 0.85);
		window.setAttributes(params); 
		View view = View.inflate(context, R.layout.dialog_jointype, null);
		window.setContentView(view);
		GridView gv_jointype = (GridView) view.findViewById(R.id.gv_jointype);
		final JoinTypeAdapter joinTypeAdapter = new JoinTypeAdapter(context,type);
		gv_jointype.setAdapter(joinTypeAdapter);
		if("1".equals(type)){
			this.getCategoryInfo(index, joinTypeAdapter);
		}else if("4".equals(type)){
			this.getAreaInfo("7", joinTypeAdapter);
		}
		gv_jointype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The cast requires each grid cell to be a RelativeLayout whose first child is its
				// label. That label is tinted at once, and setIndex lets the adapter record the
				// chosen position.
				RelativeLayout rl = (RelativeLayout) view;
				TextView textView = (TextView) rl.getChildAt(0);
				textView.setTextColor(0xffff7d6c);
				if("1".equals(type)){
					joinTypeAdapter.setIndex(position);
					CategoryBean joinType = (CategoryBean) joinTypeAdapter.getItem(position);
					tv_type.setText(joinType.getCategoryName());
					// Keeping the id, not just the label, is what allows createParty to send
					// subClass.id.
					subClassId = joinType.getId();
				}else if("2".equals(type)){
					joinTypeAdapter.setIndex(position);
					String joinType = (String) joinTypeAdapter.getItem(position);
					tv_counts.setText(joinType);
				}else if("3".equals(type)){
					joinTypeAdapter.setIndex(position);
					String joinType = (String) joinTypeAdapter.getItem(position);
					tv_sex.setText(joinType);
				}else if("4".equals(type)){
					joinTypeAdapter.setIndex(position);
					CategoryBean joinType = (CategoryBean) joinTypeAdapter.getItem(position);
					tv_aera.setText(joinType.getCategoryName());
					// The district id chosen here is later sent as district.id.
					districtId = joinType.getId();

				}
				// Every tap closes the dialog, so reopening a picker builds a new adapter and
				// fetches again.
				dlg.dismiss();
			}
		});
	}
	/**
	 * Date picker that starts at the current time and steps one field by plus or minus one per
	 * arrow tap. Arrows 1 to 4 change month, day, hour and minute, and each refreshes only its own
	 * label.
	 */
	private void alerDateDialog(Context context){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window =  dlg.getWindow();
		WindowManager m = ((Activity)context).getWindowManager();
		Display display = m.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (display.getWidth() * 0.85);
		window.setAttributes(params);
		View view = View.inflate(context, R.layout.dialog_select_date, null);
		final TextView tv_min = (TextView) view.findViewById(R.id.tv_min);
		final TextView tv_hour = (TextView) view.findViewById(R.id.tv_hour);
		final TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
		final TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
		// Calendar.add carries into larger fields, so going past December moves the year inside
		// calendar. That is why the year is read from calendar only when OK is pressed.
		final Calendar calendar = Calendar.getInstance();
		// MONTH is zero-based, hence the +1: January displays as 1月.
		tv_month.setText(new StringBuilder().append(calendar.get(Calendar.MONTH)+1).append("月"));
		tv_day.setText(new StringBuilder().append(calendar.get(Calendar.DAY_OF_MONTH)).append("日"));
		tv_hour.setText(new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).append("点"));
		tv_min.setText(new StringBuilder().append(calendar.get(Calendar.MINUTE)).append("分"));

		ImageView iv_up1 = (ImageView) view.findViewById(R.id.iv_up1);
		ImageView iv_up2 = (ImageView) view.findViewById(R.id.iv_up2);
		ImageView iv_up3 = (ImageView) view.findViewById(R.id.iv_up3);
		ImageView iv_up4 = (ImageView) view.findViewById(R.id.iv_up4);
		ImageView iv_down1 = (ImageView) view.findViewById(R.id.iv_down1);
		ImageView iv_down2 = (ImageView) view.findViewById(R.id.iv_down2);
		ImageView iv_down3 = (ImageView) view.findViewById(R.id.iv_down3);
		ImageView iv_down4 = (ImageView) view.findViewById(R.id.iv_down4);
		iv_down1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, -1);
				tv_month.setText(new StringBuilder().append(calendar.get(Calendar.MONTH)+1).append("月"));
			}
		});
		iv_down2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.DATE, -1);
				tv_day.setText(new StringBuilder().append(calendar.get(Calendar.DAY_OF_MONTH)).append("日"));
			}
		});
		iv_down3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.HOUR_OF_DAY, -1);
				tv_hour.setText(new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).append("点"));
			}
		});
		iv_down4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MINUTE, -1);
				tv_min.setText(new StringBuilder().append(calendar.get(Calendar.MINUTE)).append("分"));
			}
		});
		iv_up1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, 1);
				tv_month.setText(new StringBuilder().append(calendar.get(Calendar.MONTH)+1).append("月"));
			}
		});
		iv_up2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.DATE, 1);
				tv_day.setText(new StringBuilder().append(calendar.get(Calendar.DAY_OF_MONTH)).append("日"));
			}
		});
		iv_up3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				tv_hour.setText(new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).append("点"));
			}
		});
		iv_up4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MINUTE, 1);
				tv_min.setText(new StringBuilder().append(calendar.get(Calendar.MINUTE)).append("分"));
			}
		});
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only MM-dd HH:mm goes into tv_date, and the year is kept in partyYear;
				// createParty joins the two.
				tv_date.setText(DateUtil.date2Str(calendar, "MM-dd HH:mm"));
				partyYear = calendar.get(Calendar.YEAR);
				dlg.dismiss();
			}
		});

		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves tv_date and partyYear as they were.
				dlg.dismiss();
			}
		});

		window.setContentView(view);
	}
	@Override
	public void initData() {
		index = getIntent().getStringExtra("index");
	}
	@Override
	public void initLisener() {
		// Each row opens its picker through onClick; title, address and description are typed
		// straight into their EditTexts.
		rr_jointype.setOnClickListener(this);
		rr_count.setOnClickListener(this);
		rr_sex.setOnClickListener(this);
		rr_date.setOnClickListener(this);
		rr_aera.setOnClickListener(this);
	}
	@Override
	public void onOkClick(View v) {
		createParty();
	}
	/**
	 * Checks fields in a fixed order and stops at the first empty one with a toast, so only one
	 * message shows per press. The form is posted only when all checks pass. tv_counts is not
	 * checked, so peopleCount may be sent empty.
	 */
	private void createParty() {
		if (TextUtils.isEmpty(et_title.getText().toString())){
			showToast("标题不能为空!");
		}else if (TextUtils.isEmpty(et_address.getText().toString())){
			showToast("聚会具体地点不能为空!");
		}else if (TextUtils.isEmpty(et_desc.getText().toString())){
			showToast("请聚会的说明不能为空!");
		}else if (TextUtils.isEmpty(tv_date.getText().toString())){
			showToast("请聚会时间不能为空!");
		}else if(TextUtils.isEmpty(tv_sex.getText().toString())){
			showToast("性别不能为空!");
		}else if(TextUtils.isEmpty(subClassId)){
			showToast("分类不能为空!");
		}else if(TextUtils.isEmpty(districtId)){
			showToast("区域不能为空!");
		}
		else {
			// The login name and password go in the query string, while the party fields go in the
			// POST form map.
			String createUrl = Constants.host + Constants.createParty
					+ "?username=" + username + "&digest=" + password;
			LogUtil.e(TAG, Constants.host + Constants.createParty);
			final ProgressBg progressBg = new ProgressBg(this,
					R.style.progressDialog);
			progressBg.setCanceledOnTouchOutside(false);
			progressBg.show();
			Map<String, String> map = new HashMap<String, String>();
			map.put("title",et_title.getText().toString());
			map.put("peopleCount", tv_counts.getText().toString());
			map.put("gender", tv_sex.getText().toString());
			map.put("address",et_address.getText().toString());
			// partyYear + "-" + "MM-dd HH:mm" + ":00" gives a yyyy-MM-dd HH:mm:ss string for
			// partyTime.
			String time = partyYear+"-"+tv_date.getText().toString()+":00";
			map.put("partyTime",time);
			map.put("explain",et_desc.getText().toString());
			// The city is fixed at "7", the same city whose districts the type "4" picker loads.
			map.put("city.id","7");
			map.put("district.id",districtId);
			map.put("partyClass.id",index);
			map.put("subClass.id",subClassId);
			NormalPostRequest netRequest = new NormalPostRequest(createUrl,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null) {
								LogUtil.e(TAG, response.toString());
								try {
									String retCode = response.getString("retCode");
									String retInfo = response.getString("retInfo");
									// retCode "0" means created: the server's retInfo is shown and
									// the screen closes. Any other code shows retInfo and keeps
									// the form. A missing key throws, and the exception is caught
									// below.
									if ("0".equals(retCode)) {
										showToast(retInfo);
										finish();
									}else {
										showToast(retInfo);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// This sits outside the try so the spinner closes even on a null or
							// malformed reply.
							progressBg.dismiss();
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// networkResponse is null when no HTTP response arrived. The exception
							// that follows is caught, so only the log line is lost, and no toast
							// is shown on this path.
							progressBg.dismiss();
							try {
								LogUtil.e(TAG,error.getMessage());
								LogUtil.e(TAG,new String(error.networkResponse.data,"utf-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}, map);
			HttpNet.startPost(netRequest);
		}
	}
	@Override
	public void onCloseClick(View v) {
		finish();
	}
	@Override
	public void onClick(View view) {
		// Maps each row to its picker: type "1" category, "2" head count, "3" gender, "4"
		// district, and the date row to the stepper.
		switch (view.getId()) {
			case R.id.rr_jointype:
				alertJoinTypeDialog(this, "1");
				break;
			case R.id.rr_count:
				alertJoinTypeDialog(this, "2");
				break;
			case R.id.rr_sex:
				alertJoinTypeDialog(this, "3");
				break;
			case R.id.rr_date:
				alerDateDialog(this);
				break;
			case R.id.rr_aera:
				alertJoinTypeDialog(this, "4");
				break;
			default:
				break;
		}
	}
}
