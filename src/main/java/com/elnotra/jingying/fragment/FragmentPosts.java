/*
 * Shows the signed-in user's tasks, fetched from the server page by page into a pull-to-refresh
 * list. initView reads the user id and login name from a per-phone profile file and the stored
 * password, builds the adapter, and loads page 1. Pulling down reloads page 1 and pulling up asks
 * for currentPage + 1. getConfirmedInfo either replaces or extends the shared temps list before
 * handing it to the adapter, and the server's last-page flag stops further appends. Tapping a row
 * opens task detail through getWorkDetailInfo, and the adapter's button callback reloads from page
 * 1.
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
 * 我的发布页面
 */
public class FragmentPosts extends BaseTaskFragment implements MyPartAdapter.OnClickButtonLisener {

    private static final String TAG = "FragmentPosts";
    private View rootView;
    private PullToRefreshListView lv_me_partment;
    /**
     * Last-page flag taken from the most recent response; while it is true, an append response is
     * dropped instead of added.
     */
    protected boolean lastPage;
    /**
     * Page counter derived from the server's reported page index; pull-up requests one more than
     * this value.
     */
    protected int currentPage;
    /**
     * Rows accumulated across responses; the adapter is handed this same list on every update, so
     * clearing it empties the adapter's data too.
     */
    private List<MeParttimeInfoBean> temps = new ArrayList<>();
    private MyPartAdapter myPartAdapter;
    private String userId;
    private String phonenum;
    private String username;
    private String password;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_me_partment, null);
        // initView must run first because it looks up the list view that initLisener attaches
        // listeners to.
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
        // 设置子项点击事件
        lv_me_partment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one to skip the header row that the pull-to-refresh list places ahead
                // of the adapter's items.
                MeParttimeInfoBean meParttimeInfoBean = (MeParttimeInfoBean) myPartAdapter.getItem(position - 1);
                getWorkDetailInfo(meParttimeInfoBean.getTaskId(), userId);
            }
        });
    }

    private void initView() {
        phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
        // The profile file name is the saved phone number followed by userinfo.json; if reading or
        // parsing fails, the exception is only printed and userId, username and password all stay
        // null.
        String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum + "userinfo.json");
        try {
            JSONObject rootJson = new JSONObject(userInfo);
            userId = rootJson.getString("id");
            username = rootJson.getString("loginName");
            password = (String) SpUtil.get(getActivity(), Constants.password, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lv_me_partment = (PullToRefreshListView) rootView.findViewById(R.id.lv_me_partment);
        // The adapter receives this fragment as its button listener, the same "D" code used in the
        // list URL, and the login name and password.
        myPartAdapter = new MyPartAdapter(this,getActivity(), lv_me_partment,"D",username,password);
        lv_me_partment.setAdapter(myPartAdapter);
        lv_me_partment.setMode(PullToRefreshBase.Mode.BOTH);
        ImageView iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty);
        lv_me_partment.setEmptyView(iv_empty);
        // First load always replaces the list with page 1.
        getConfirmedInfo(true, Constants.pageSise, 1);
    }

    /**
     * 获取发布任务列表
     *
     * @param isRefresh 是否是下拉刷新
     * @param pageSize  页面条目
     * @param page      当前页面
     */
    private void getConfirmedInfo(final boolean isRefresh, int pageSize, final int page) {
        // Page number and page size are joined with underscores after the "_D_" segment; username
        // and password follow as query parameters.
        String worksUrl = Constants.host + Constants.confirmed + userId + "_D_" + page + "_" + pageSize + "?username="+username+"&digest="+password;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(worksUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Gson gson = new Gson();
                    MeParttimeBean meParttimeBean = gson.fromJson(response.toString(), MeParttimeBean.class);
                    // Example: if the response reports number 0, currentPage becomes 1 and the
                    // next pull-up requests page 2.
                    currentPage = Integer.parseInt(meParttimeBean.getNumber()) + 1;
                    // A refresh discards every earlier row, so a reload after an action shows only
                    // page 1.
                    if (isRefresh) {
                        temps.clear();
                        List<MeParttimeInfoBean> content = meParttimeBean.getContent();
                        temps.addAll(content);
                        myPartAdapter.setLists(temps,true);
                    } else {
                        // This still holds the previous response's flag, so once a last page has
                        // arrived, later pages are ignored.
                        if (!lastPage) {
                            List<MeParttimeInfoBean> content = meParttimeBean.getContent();
                            temps.addAll(content);
                            myPartAdapter.setLists(temps,false);
                        }
                    }
                    // Updated only after the append check, so that check always sees the earlier
                    // response's flag.
                    lastPage = meParttimeBean.isLastPage();
                }
                // Runs even without a body, and the error listener does the same, so the refresh
                // indicator stops on every outcome.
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
     * Reloads from page 1 so that whatever the adapter's button changed appears in a fresh list.
     */
    @Override
    public void onClickButton() {
        getConfirmedInfo(true, Constants.pageSise, 1);
    }
}
