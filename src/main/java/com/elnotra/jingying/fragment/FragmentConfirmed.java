/*
 * Shows the user's signed-up entries as a pull-to-refresh list. Pages come from the confirmed
 * endpoint with category "W" and the user's credentials. initView reads the user id and login name
 * from the user file named after the phone number, builds the adapter with this fragment as its
 * button callback, and loads page 1. Pull down reloads page 1, pull up requests a later page, and
 * the adapter's onClickButton also reloads page 1. Tapping a row fetches that task's details
 * through getWorkDetailInfo.
 */
package com.elnotra.jingying.fragment;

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
import com.elnotra.jingying.adapter.MyPartAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.MeParttimeBean;
import com.elnotra.jingying.bean.MeParttimeInfoBean;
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
 * 已报名
 */
public class FragmentConfirmed extends BaseTaskFragment implements MyPartAdapter.OnClickButtonLisener {
    private static final String TAG = "FragmentConfirmed";
    private View rootView;
    private String username;
    private String password;
    private String userId;
    private String phonenum;
    private PullToRefreshListView lv_me_partment;
    private MyPartAdapter myPartAdapter;
    /**
     * Holds every loaded page; the adapter receives this same list on each response.
     */
    private List<MeParttimeInfoBean> temps = new ArrayList<>();
    /**
     * Server page number plus one; it starts at 0, so a pull-up before any response asks for page
     * 1.
     */
    protected int currentPage;
    /**
     * Value from the latest response; while true, a pull-up response is not appended.
     */
    protected boolean lastPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_me_partment, null);
        initView();
        initLisener();
        return rootView;
    }

    private void initLisener() {
        lv_me_partment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getConfirmedInfo(true, Constants.pageSise, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getConfirmedInfo(false, Constants.pageSise, currentPage + 1);
            }
        });
        lv_me_partment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of adapter indexes here, so row 1 maps to item 0.
                MeParttimeInfoBean meParttimeInfoBean = (MeParttimeInfoBean) myPartAdapter.getItem(position - 1);
                getWorkDetailInfo(meParttimeInfoBean.getTaskId(), userId);
            }
        });
    }

    private void initView() {
        phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
        String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum + "userinfo.json");
        // Parsing stops at the first missing or invalid field, so any field after it keeps its
        // earlier value.
        try {
            JSONObject rootJson = new JSONObject(userInfo);
            userId = rootJson.getString("id");
            username = rootJson.getString("loginName");
            password = (String) SpUtil.get(getActivity(), Constants.password, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lv_me_partment = (PullToRefreshListView) rootView.findViewById(R.id.lv_me_partment);
        // The adapter takes this fragment as its OnClickButtonLisener, along with the login name
        // and password, so it must be built after the credentials are read above.
        myPartAdapter = new MyPartAdapter(this,getActivity(), lv_me_partment, "W", username, password);
        lv_me_partment.setAdapter(myPartAdapter);
        // BOTH enables pull-down refresh and pull-up load-more, the two paths wired in
        // initLisener.
        lv_me_partment.setMode(PullToRefreshBase.Mode.BOTH);
        ImageView iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty);
        lv_me_partment.setEmptyView(iv_empty);
        // The first load starts during onCreateView, before initLisener attaches the listeners.
        getConfirmedInfo(true, Constants.pageSise, 1);
    }

    private void getConfirmedInfo(final boolean isRefresh, int pageSize, int page) {
        // E.g. userId "5", page 2 and pageSize 10 give host + confirmed +
        // "5_W_2_10?username=…&digest=…".
        String worksUrl = Constants.host + Constants.confirmed + userId + "_" + "W" + "_" + page + "_" + pageSize + "?username=" + username + "&digest=" + password;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(worksUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Gson gson = new Gson();
                    MeParttimeBean meParttimeBean = gson.fromJson(response.toString(), MeParttimeBean.class);
                    // A response number of "1" sets currentPage to 2, so the next pull-up requests
                    // page 3.
                    currentPage = Integer.parseInt(meParttimeBean.getNumber()) + 1;
                    if (isRefresh) {
                        temps.clear();
                        List<MeParttimeInfoBean> content = meParttimeBean.getContent();
                        temps.addAll(content);
                        // Passes true when the list was replaced and false below when it was
                        // extended.
                        myPartAdapter.setLists(temps, true);
                    } else  {
                        if (!lastPage) {
                            List<MeParttimeInfoBean> content = meParttimeBean.getContent();
                            temps.addAll(content);
                            myPartAdapter.setLists(temps, false);
                        }
                    }
                    lastPage = meParttimeBean.isLastPage();
                }
                lv_me_partment.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lv_me_partment.onRefreshComplete();
            }
        });
        HttpNet.startGet(jsonObjectRequest);
    }
    /**
     * Adapter callback that reloads from page 1 as a refresh.
     */
    @Override
    public void onClickButton(){
        getConfirmedInfo(true,Constants.pageSise,1);
    }
}
