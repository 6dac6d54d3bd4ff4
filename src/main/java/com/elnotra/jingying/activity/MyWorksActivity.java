/*
 * Lists works fetched by task id and user id in a pull-to-refresh list, one server page at a time.
 * initData reads both ids from the intent, and initView requests page 1. The list's pull-down and
 * pull-up handlers call getWorksInfo again, either for a fresh first page or to load more. The
 * response handler keeps temps, currentPage and lastPage up to date. Tapping a row opens
 * UserDetailActivity for that work's user.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.MyWorksAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.WorkBean;
import com.elnotra.jingying.bean.WorkInfoBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的作品
 * 
 * 
 */
public class MyWorksActivity extends BaseActivity {
	private static final String TAG = "MyWorksActivity";
	private PullToRefreshListView lv_works;
	private MyWorksAdapter myWorksAdapter;
	private String userId;
	private String taskId;
	/**
	 * Rows shown so far; a refresh replaces them and a load-more appends to them, and both hand
	 * the whole list to the adapter.
	 */
	private List<WorkBean> temps = new ArrayList<WorkBean>();
	/**
	 * Holds the page number the server last reported plus one, e.g. a reported "2" stores 3.
	 */
	private int currentPage = 1;
	/**
	 * Set from each response and read by the next load-more, which appends nothing once it is
	 * true.
	 */
	private boolean lastPage;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_myworks;
	}

	@Override
	public void initView() {
		setMiddleTitle("工友们");
		setBackEnable();
		setTitleBackground(Color.WHITE);
		setBottomLineEnable();
		lv_works = (PullToRefreshListView) findViewById(R.id.lv_works);
		lv_works.setMode(PullToRefreshBase.Mode.BOTH);
		myWorksAdapter = new MyWorksAdapter(this);
		lv_works.setAdapter(myWorksAdapter);
		getWorksInfo(true, Constants.pageSise, 1);
	}

	private void getWorksInfo(final boolean isRefresh, int pageSize,
			int page) {
		// The path ends in taskId_userId_page_pageSize, e.g. page 1 with size 10 ends in "_1_10".
		String url = Constants.host + Constants.works + taskId + "_" + userId
				+ "_" + page + "_" + pageSize;
		LogUtil.e(TAG, url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							Gson gson = new Gson();
							WorkInfoBean workInfoBean = gson.fromJson(
									response.toString(), WorkInfoBean.class);
							currentPage = Integer.parseInt(workInfoBean
									.getNumber()) + 1;
							// A refresh clears the rows before adding the new page. A load-more
							// appends only if the previous response was not the last page, because
							// lastPage is updated after this check.
							if (isRefresh) {
								temps.clear();
								List<WorkBean> content = workInfoBean
										.getContent();
								temps.addAll(content);
								myWorksAdapter.setLists(temps);
							} else {
								if (!lastPage) {
									List<WorkBean> content = workInfoBean
											.getContent();
									temps.addAll(content);
									myWorksAdapter.setLists(temps);
								}
							}
							lastPage = workInfoBean.isLastPage();
						}
						// The loading indicator is stopped whether or not a body arrived, and the
						// error listener stops it too, so a failed request also ends the loading
						// state.
						lv_works.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lv_works.onRefreshComplete();
					}
				});
		HttpNet.startGet(jsonObjectRequest);
	}

	@Override
	public void initData() {
		userId = getIntent().getStringExtra("userId");
		taskId = getIntent().getStringExtra("taskId");
	}

	@Override
	public void initLisener() {
		lv_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyWorksActivity.this,
						UserDetailActivity.class);
				// Row positions count the header the pull-to-refresh list places before the
				// adapter rows, so position 1 is adapter item 0.
				WorkBean workBean = (WorkBean) myWorksAdapter
						.getItem(position - 1);
				intent.putExtra("userId", workBean.getUser().getId());
				intent.putExtra("loginName", workBean.getUser().getLoginName());
				intent.putExtra("name", workBean.getUser().getName());
				startActivity(intent);
			}
		});
		lv_works.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getWorksInfo(true, Constants.pageSise, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getWorksInfo(false, Constants.pageSise, (currentPage + 1));
			}
		});
	}
}
