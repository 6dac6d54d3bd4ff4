/*
 * Shows a list of point entries fetched as a JSON array for the logged-in user, and gives each row
 * a running total. The starting total comes in as the "code" intent extra. initView reads the
 * login name from a per-phone JSON file and the stored password, sets up the adapter and starts
 * the request. The response callback then fills in each entry's total before handing the list to
 * the adapter.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.SignAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SignBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalancePaymentDetailActivity extends BaseActivity {
	private static final String TAG = "BalancePaymentDetailActivity";
	private ListView	lv_sign;
	private SignAdapter signAdapter;
	/**
	 * Starting total from the intent. The response loop rewrites it while walking the entries, so
	 * after a load it no longer holds the value that was passed in.
	 */
	private int code;
	private String phonenum;
	private String username;
	private String password;
	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_balance_payment_detail;
	}

	@Override
	public void initView() {
		setBackEnable();
		setMiddleTitle("收支明细");
		// If the user-info file's JSON can't be parsed or lacks "loginName", username and password
		// stay null. The request still goes out, with the text "null" concatenated into the URL.
		phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		String info = ReadAndWriteUtil.readFromFile(this, phonenum+"userinfo.json");
		try {
			JSONObject object= new JSONObject(info);
			username = object.getString("loginName");
			password = (String) SpUtil.get(this, Constants.password, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		lv_sign = (ListView) findViewById(R.id.lv_sign);
		// code is already set here because BaseActivity calls initData before initView.
		signAdapter = new SignAdapter(this, code);
		lv_sign.setAdapter(signAdapter);
		getCodeDetal();
	}
	
	

	@Override
	public void initData() {
		code = getIntent().getIntExtra("code", 0);
	}

	@Override
	public void initLisener() {

	}

	private void getCodeDetal(){
		// The digest parameter carries the stored password value; the logged copy below leaves it
		// out.
		String codeDetailUrl = Constants.host+Constants.codeDeatil+"?username="+username+"&digest="+password;
		LogUtil.e(TAG,Constants.host+Constants.codeDeatil+"?username="+username);
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(codeDetailUrl, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				try {
					if(response!=null){
						Gson gson = new Gson();
						Type listType = new TypeToken<List<SignBean>>() {}.getType();

						List<SignBean> temps = gson.fromJson(response.toString(), listType);
						// Each row's total is the previous row's total minus the previous row's
						// userpoint. For example, code 100 with userpoints 10, -5, 3 gives totals
						// 100, 90, 95.
						for(int i = 0;i<temps.size();i++){
							SignBean signBean = temps.get(i);
							if(i==0){
								signBean.setAllPoint(code+"");
							}else{
								String pUserpoint = temps.get(i-1).getUserpoint();
								if(Integer.parseInt(pUserpoint)>0){
									// A negative previous userpoint therefore raises the next
									// total.
									code = code - Integer.parseInt(pUserpoint);
									signBean.setAllPoint(code+"");
								}else{
									code = code - Integer.parseInt(pUserpoint);
									signBean.setAllPoint(code+"");
								}
							}
							
						}
						signAdapter.setList(temps);
						
					}
				} catch (Exception e) {
					// A non-numeric userpoint throws NumberFormatException in the loop and lands
					// here, so the adapter never receives the list.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network failures are ignored, leaving the list as it was and showing no message.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		HttpNet.startGet(jsonArrayRequest);
		
	}
}
