/*
 * Shows a paged list of PartyBean entries requested for the current user's id, in a
 * pull-to-refresh list that can load at both ends. initView reads the user id, login name and
 * stored password, then loads page 1. Pulling down reloads page 1 and pulling up asks for the page
 * after currentPage. Each response either replaces or extends the shared temps list, which the
 * adapter displays. The adapter calls back into clickCancleLisener to cancel an entry, and a reply
 * with retCode "0" reloads page 1.
 */
package com.elnotra.jingying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.TogetherActivity;
import com.elnotra.jingying.adapter.PlayAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.PartyInfoBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentParticipate extends BaseFragment implements PlayAdapter.OnClickCancleLisener{

	private static final String TAG = "FragmentParticipate";
	private View rootView;
	private PullToRefreshListView lv_participate;
	private PlayAdapter playAdapter;
	/**
	 * Page number used to build the next pull-up request; it starts at 1 and is reset from each
	 * response's number plus one.
	 */
	private int currentPage=1;
	private String phonenum;
	private String userId;
	private String username;
	private String password;
	/**
	 * Set from the latest response; while it is true, pull-up responses are no longer appended to
	 * the list.
	 */
	private boolean lastPage;
	/**
	 * Backing list handed to the adapter; a refresh clears it and a pull-up appends to it, so it
	 * holds every row loaded since the last refresh.
	 */
	private List<PartyBean> temps=new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_participate, null);
		// initView must run first: it finds lv_participate and creates playAdapter, which both
		// listeners below use.
		initView();
		initLisener();
		return rootView;
	}

	private void initLisener() {
		lv_participate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPartticipateInfo(true,(Constants.pageSise),1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a response whose number is "1", currentPage is 2, so this pull-up
				// requests page 3.
				getPartticipateInfo(false,(Constants.pageSise),currentPage+1);
			}
		});
		lv_participate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(getActivity(), TogetherActivity.class);
				// List positions are offset by one from adapter indexes, so tapping position 1
				// opens the adapter's first PartyBean.
				PartyBean partyBean = (PartyBean) playAdapter.getItem(position-1);
				intent.putExtra("partyBean",partyBean);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		lv_participate=(PullToRefreshListView) rootView.findViewById(R.id.lv_participate);
		playAdapter = new PlayAdapter(getActivity(), "OT",this);
		lv_participate.setAdapter(playAdapter);
		lv_participate.setMode(PullToRefreshBase.Mode.BOTH);
		ImageView iv_empty=(ImageView) rootView.findViewById(R.id.iv_empty);
		lv_participate.setEmptyView(iv_empty);
		
		phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
		// The cached user-info file is keyed by the stored phone number followed by
		// "userinfo.json".
		String userInfo=ReadAndWriteUtil.readFromFile(getActivity(), phonenum+"userinfo.json");
		JSONObject rootJson;
		try {
			rootJson = new JSONObject(userInfo);
			userId=rootJson.getString("id");
			username=rootJson.getString("loginName");
			password=(String) SpUtil.get(getActivity(), Constants.password, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		
		// First load runs as soon as the view is built, as a refresh of page 1.
		getPartticipateInfo(true,(Constants.pageSise),1);
	}

	private void getPartticipateInfo(final boolean isRefresh, int pageSize, final int page) {
		// The path ends in userId_page_pageSize; for example user 7, page 2 and size 10 give a
		// path ending in 7_2_10.
		String partticipateUrl=Constants.host+Constants.getPartyApply+userId+"_"+page+"_"+pageSize;
		LogUtil.e(TAG, partticipateUrl);
		JsonObjectRequest request = new JsonObjectRequest(partticipateUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response!=null) {
					LogUtil.e(TAG, response.toString());
					Gson gson=new Gson();
					PartyInfoBean partyInfoBean = gson.fromJson(response.toString(), PartyInfoBean.class);
					currentPage=Integer.parseInt(partyInfoBean.getNumber())+1;
					// A refresh replaces all rows; a pull-up appends only while the previous
					// response was not the last page, otherwise the rows are left as they are.
					if (isRefresh) {
						temps.clear();
						List<PartyBean> content = partyInfoBean.getContent();
						temps.addAll(content);
						playAdapter.setLists(temps);
					}else if (!lastPage) {
						List<PartyBean> content = partyInfoBean.getContent();
						temps.addAll(content);
						playAdapter.setLists(temps);
					}
					// Updated after the branch above, so the append check always sees the previous
					// response's flag, not this one's.
					lastPage=partyInfoBean.isLastPage();
				}
				// Stops the refresh indicator whether or not a body arrived; the error listener
				// does the same so the list is never left spinning.
				lv_participate.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lv_participate.onRefreshComplete();
			}
		});
		HttpNet.startGet(request);
	}
	@Override
	public void clickCancleLisener(View v) {
		// The cast assumes the clicked view's tag holds the PartyBean of its row.
		PartyBean partyBean = (PartyBean) v.getTag();
		cancleApply(partyBean.getId());
	}

	private void cancleApply(String partyId) {
		// Credentials travel in the query string: loginName as username and the stored password as
		// digest.
		String cancleSignupUrl=Constants.host+Constants.canclePartyName+partyId+"?username="+username+"&digest="+password;
		// log without the credentials in the query
		LogUtil.e(TAG, Constants.host+Constants.canclePartyName+partyId);
		JsonObjectRequest request = new JsonObjectRequest(cancleSignupUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.e(TAG, response.toString());
				if (response!=null) {
					try {
						String retCode=response.getString("retCode");
						String retInfo=response.getString("retInfo");
						// Only retCode "0" reloads the list from page 1; retInfo is shown whatever
						// the code, as long as both fields parse.
						if ("0".equals(retCode)) {
							getPartticipateInfo(true,(Constants.pageSise),1);
						}
						showToast(retInfo);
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
		HttpNet.startGet(request);
	}

}
