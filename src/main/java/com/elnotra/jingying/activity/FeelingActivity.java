/*
 * Shows the comments for one task in a pull-to-refresh list that loads one page at a time.
 * initView reads the credentials, enables pulling in both directions and requests page 1.
 * initLisener maps pull-down to a fresh page-1 load and pull-up to the next page. Each response
 * replaces or extends temps and hands it to the adapter. currentPage and lastPage carry the paging
 * state between calls.
 */
package com.elnotra.jingying.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.FeelingAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.CommentBean;
import com.elnotra.jingying.bean.CommentInfoBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 感受
 */
public class FeelingActivity extends BaseActivity {

	private PullToRefreshListView lv_feeling;
	/**
	 * Backing list handed to the adapter: a refresh clears it, and a load-more appends to it.
	 */
	private List<CommentBean> temps = new ArrayList<CommentBean>();
	private String taskId;
	/**
	 * Set from each reply to the server's page number plus one, and pull-up then asks for
	 * currentPage + 1. Example: a reply with number 1 sets it to 2, so the next pull-up requests
	 * page 3.
	 */
	private int currentPage = 1;
	private String username;
	private String password;
	private FeelingAdapter feelingAdapter;
	/**
	 * Holds the previous reply's last-page flag. Load-more results are dropped while it is true,
	 * and it is overwritten after every parsed reply.
	 */
	private boolean lastPage;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_feeling;
	}

	@Override
	public void initView() {
		String phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
		String userInfo = ReadAndWriteUtil.readFromFile(this, phonenum + "userinfo.json");
		try {
			JSONObject rootJson = new JSONObject(userInfo);
			username = rootJson.getString("loginName");// 用户登录用户名
			password = (String) SpUtil.get(this, Constants.password, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setMiddleTitle("说说感受");
		setBottomLineEnable();
		setBackEnable();
		setTitleBackground(Color.WHITE);
		lv_feeling = (PullToRefreshListView) findViewById(R.id.lv_feeling);
		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		lv_feeling.setMode(PullToRefreshBase.Mode.BOTH);
		feelingAdapter = new FeelingAdapter(this);
		lv_feeling.setAdapter(feelingAdapter);
		getCommentInfo(true, Constants.pageSise, 1);
	}

	@Override
	public void initData() {
		taskId = getIntent().getStringExtra("taskId");
	}

	/**
	 * 获取评论信息
	 */
	private void getCommentInfo(final boolean isRefresh, int pageSize, int pageNumber) {
		// Paging goes into the path as taskId_page_size after the comment endpoint; the
		// credentials go in the query string.
		String url = Constants.host + Constants.comment + taskId + "_" + pageNumber + "_" + pageSize + "?username=" + username + "&digest="
				+ password;
		HttpNet.startGet(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Gson gson = new Gson();
					CommentInfoBean commentInfoBean = gson.fromJson(response.toString(), CommentInfoBean.class);
					// Gson maps the whole reply onto CommentInfoBean. The page number arrives as a
					// string and is parsed here.
					currentPage = Integer.parseInt(commentInfoBean.getNumber()) + 1;
					if (isRefresh) {
						temps.clear();
						List<CommentBean> content = commentInfoBean.getContent();
						temps.addAll(content);
						feelingAdapter.setLists(temps);
					} else {
						// Once the last page has been reached, a pull-up only ends the refresh
						// animation and adds no rows.
						if (!lastPage) {
							List<CommentBean> content = commentInfoBean.getContent();
							temps.addAll(content);
							feelingAdapter.setLists(temps);
						}
					}
					// 是否是最后一页
					lastPage = commentInfoBean.isLastPage();
				}
				// Runs whether or not a reply body arrived, so the pull indicator stops in both
				// cases.
				lv_feeling.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors also end the pull animation; the list keeps the rows it already had.
				lv_feeling.onRefreshComplete();
			}
		}));
	}

	@Override
	public void initLisener() {
		// Pull-down reloads page 1 and replaces the list; pull-up requests currentPage + 1 and
		// appends to it.
		lv_feeling.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新数据
				getCommentInfo(true, Constants.pageSise, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 触底刷新
				getCommentInfo(false, Constants.pageSise, currentPage + 1);
			}
		});
	}
}
