/*
 * Shows a paged list of system messages with pull-down refresh and pull-up loading. Each request
 * puts the page number and page size in the path, and the stored login name and password in the
 * query; Gson parses the reply into a SystemMessageInfoBean. A refresh replaces the contents of
 * temps and a load-more appends to it. The reply's page number and last-page flag are kept for the
 * next load.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.SystemMessageAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SystemMessageBean;
import com.elnotra.jingying.bean.SystemMessageInfoBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity {
	private static final String TAG = "SystemMessageActivity";
	private PullToRefreshListView lv_message;
	/**
	 * The one list the adapter is given on every update; it is cleared or appended to, never
	 * replaced.
	 */
	private List<SystemMessageBean> temps = new ArrayList<SystemMessageBean>();
	/**
	 * After each reply, set to the page number the server returns plus one.
	 */
	private int currentPage = 1;
	private String username;
	private String password;
	private SystemMessageAdapter systemMessageAdapter;
	/**
	 * Comes from the latest reply; while it is true, a load-more reply is not appended.
	 */
	private boolean lastPage;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_system_message;
	}

	@Override
	public void initData() {
		String phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
		try {
			JSONObject rootJson = new JSONObject(userInfo);
			username = rootJson.getString("loginName");
			password = (String) SpUtil.get(this, Constants.password, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		setMiddleTitle("系统消息");
		setBottomLineEnable();
		setBackEnable();
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
		// BOTH turns on pull-down and pull-up at once.
		lv_message.setMode(PullToRefreshBase.Mode.BOTH);
		systemMessageAdapter = new SystemMessageAdapter(this);
		lv_message.setAdapter(systemMessageAdapter);
		// The first load is a refresh of page 1.
		getSystemMessage(true, Constants.pageSise, 1);
	}

	/**
	 * 获取系统消息
	 */
	private void getSystemMessage(final boolean isRefresh, int pageSize, int pageNumber) {
		// For example, page 2 with a page size of 10 builds the path getsysteminfo + "2_10",
		// followed by the credentials.
		String url = Constants.host + Constants.getsysteminfo + pageNumber + "_" + pageSize + "?username="
				+ username + "&digest=" + password;
		LogUtil.e(TAG, Constants.host + Constants.getsysteminfo + pageNumber + "_" + pageSize);
		HttpNet.startGet(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Gson gson = new Gson();
					SystemMessageInfoBean systemMessageInfoBean = gson.fromJson(response.toString(),
							SystemMessageInfoBean.class);
					currentPage = Integer.parseInt(systemMessageInfoBean.getNumber()) + 1;
					if (isRefresh) {
						temps.clear();
						temps.addAll(systemMessageInfoBean.getContent());
						systemMessageAdapter.setLists(temps);
					} else if (!lastPage) {
						temps.addAll(systemMessageInfoBean.getContent());
						systemMessageAdapter.setLists(temps);
					}
					// 是否是最后一页
					lastPage = systemMessageInfoBean.isLastPage();
				}
				// Ends the pull animation after a reply; the error listener does the same after a
				// failure.
				lv_message.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lv_message.onRefreshComplete();
			}
		}));
	}

	@Override
	public void initLisener() {
		lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 and replaces the list.
				getSystemMessage(true, Constants.pageSise, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getSystemMessage(false, Constants.pageSise, currentPage + 1);
			}
		});
	}
}
