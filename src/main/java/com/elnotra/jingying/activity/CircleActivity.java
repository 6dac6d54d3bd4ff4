/*
 * Shows the list of universities from the server and returns the one the user taps to the calling
 * screen. initData finds the current university id, first from the "universityId" preference and
 * otherwise from the logged-in user's file. getUniversitys fetches the list, parses it with Gson
 * and marks the matching row. A tap finishes with RESULT_OK and the chosen UniversityBean in the
 * "universityBean" extra.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.SexAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.UniversityBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择学校圈
 */
public class CircleActivity extends BaseActivity {
	private static final String TAG = "CircleActivity";
	private ListView lv_circle;
	private SexAdapter<UniversityBean> sexAdapter;
	private String universityId;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_circle;
	}

	@Override
	public void initData() {
		universityId = (String) SpUtil.get(this, "universityId", "");
		// An empty preference means no id was saved, so the id is read from the user file; if that
		// fails it stays empty and no row gets marked.
		if ("".equals(universityId)) {
			try {
				String phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
				String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
				universityId = new JSONObject(userInfo).getString("universityId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initView() {
		setBackEnable();
		setMiddleTitle("学校圈");
		setBottomLineEnable();
		lv_circle = (ListView) findViewById(R.id.lv_circle);
		sexAdapter = new SexAdapter<UniversityBean>(this);
		lv_circle.setAdapter(sexAdapter);
		getUniversitys();
	}

	private void getUniversitys() {
		String url = Constants.host + Constants.getuniversity;
		LogUtil.e(TAG, url);
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				if (response != null) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<UniversityBean>>() {
					}.getType();
					List<UniversityBean> temps = gson.fromJson(response.toString(), type);
					// 勾选当前的学校，没有则不勾选
					int index = -1;
					// Keeps the last matching position; -1, passed to setSelect, leaves every row
					// unmarked.
					for (int i = 0; i < temps.size(); i++) {
						// Beans with a null id are skipped, so they can never match.
						if (temps.get(i).getId() != null && temps.get(i).getId().equals(universityId)) {
							index = i;
						}
					}
					sexAdapter.setSelect(index);
					sexAdapter.setLists(temps, "3");
				}
			}
		}, new Response.ErrorListener() {
			// Network errors are ignored and the list stays empty.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		HttpNet.startGet(jsonArrayRequest);
	}

	@Override
	public void initLisener() {
		lv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean the adapter returns for the tapped position goes back to the caller.
				UniversityBean universityBean = sexAdapter.selectSex(position);
				Intent intent = new Intent();
				intent.putExtra("universityBean", universityBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
