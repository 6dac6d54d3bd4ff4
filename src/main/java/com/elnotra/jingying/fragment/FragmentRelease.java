/*
 * Lists the parties the signed-in user has published, loaded page by page into a pull-to-refresh
 * list, and lets the user close sign-up for one of them. initView builds the adapter, reads the
 * user id, login name and stored password, then loads page 1. Pulling down reloads page 1 and
 * pulling up asks for currentPage + 1. getReleaseInfo replaces or extends the shared temps list
 * and hands it to the adapter. The adapter's cancel callback takes the PartyBean from the clicked
 * view's tag and calls closeSignup, which reloads page 1 when the server returns retCode "0" and
 * toasts the server's retInfo.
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
import com.elnotra.jingying.activity.MyTogetherDetailActivity;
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

/**
 * 我的发布
 */
public class FragmentRelease extends BaseFragment implements PlayAdapter
        .OnClickCancleLisener {


    private static final String TAG = "FragmentRelease";
    private View rootView;
    private PullToRefreshListView lv_release;
    private String userId;
    private String phonenum;
    private String username;
    private String password;
    private PlayAdapter playAdapter;
    /**
     * Starts at 1, so a pull-up before any response has arrived requests page 2.
     */
    private int currentPage = 1;
    /**
     * Last-page flag from the latest response; while it is true, append responses are ignored.
     */
    private boolean lastPage;
    /**
     * Rows accumulated across pages; the adapter is handed this same list after each response.
     */
    private List<PartyBean> temps = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_release, null);
        // Must run before initLisener, which uses the list view that initView looks up.
        initView();
        initLisener();
        return rootView;
    }

    private void initLisener() {
        lv_release.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getReleaseInfo(true, Constants.pageSise, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getReleaseInfo(false, Constants.pageSise, currentPage + 1);
            }
        });
        //子项点击监听
        lv_release.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyTogetherDetailActivity.class);
                // Subtracts one for the header row the pull-to-refresh list places ahead of the
                // adapter's items; putExtra accepts the bean only because PartyBean is
                // Serializable or Parcelable.
                PartyBean partyBean = (PartyBean) playAdapter.getItem(position - 1);
                intent.putExtra("partyBean", partyBean);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        lv_release = (PullToRefreshListView) rootView.findViewById(R.id.lv_release);
        lv_release.setMode(PullToRefreshBase.Mode.BOTH);
        // This adapter takes no credentials, so it can be built before the profile is read; "ME"
        // is its type code and this fragment is its cancel listener.
        playAdapter = new PlayAdapter(getActivity(), "ME", this);
        lv_release.setAdapter(playAdapter);
        ImageView iv_empty = (ImageView) rootView.findViewById(R.id.iv_empty);
        lv_release.setEmptyView(iv_empty);
        phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
        // The profile file is named by the saved phone number plus userinfo.json; a parse failure
        // is only printed and leaves userId, username and password null.
        String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum + "userinfo.json");
        try {
            JSONObject rootJson = new JSONObject(userInfo);
            userId = rootJson.getString("id");
            username = rootJson.getString("loginName");
            password = (String) SpUtil.get(getActivity(), Constants.password, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Initial load replaces the list with page 1 and needs the userId read just above.
        getReleaseInfo(true, Constants.pageSise, 1);
    }

    private void closeSignup(String partyId) {
        // Unlike the list request, this URL carries the login name and password as query
        // parameters.
        String closeSignupUrl = Constants.host + Constants.closeParty + partyId + "?username=" +
                username + "&digest=" + password;
        // 日志中不输出账号和密码摘要
        LogUtil.e(TAG, Constants.host + Constants.closeParty + partyId);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(closeSignupUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(TAG, response.toString());
                if (response != null) {
                    try {
                        // getString throws if either key is missing; the catch below then swallows
                        // it, so no toast is shown and the list is not reloaded.
                        String retCode = response.getString("retCode");
                        String retInfo = response.getString("retInfo");
                        // On success the list is reloaded from page 1, so the closed party shows
                        // its new state.
                        if ("0".equals(retCode)) {
                            getReleaseInfo(true, Constants.pageSise, 1);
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
                // Network failures show a fixed message instead of the server's text.
                showToast("网络错误，请稍后再试");
            }
        });
        HttpNet.startGet(jsonObjectRequest);
    }

    /**
     * 获取我发布的聚会列表
     *
     * @param isRefresh
     * @param pageSize
     * @param page
     */
    private void getReleaseInfo(final boolean isRefresh, int pageSize, final int page) {
        // Built as userId_page_pageSize after getMyParty, with no credentials attached.
        String releaseUrl = Constants.host + Constants.getMyParty + userId + "_" + page + "_" + pageSize;
        LogUtil.e(TAG,releaseUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(releaseUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    LogUtil.e(TAG, response.toString());
                    Gson gson = new Gson();
                    PartyInfoBean partyInfoBean = gson.fromJson(response.toString(), PartyInfoBean.class);
                    // Example: a reported number of 0 sets currentPage to 1, so the next pull-up
                    // asks for page 2.
                    currentPage = Integer.parseInt(partyInfoBean.getNumber()) + 1;
                    if (isRefresh) {
                        temps.clear();
                        List<PartyBean> content = partyInfoBean.getContent();
                        temps.addAll(content);
                        playAdapter.setLists(temps);
                    } else {
                        // Checks the flag stored by the previous response, so nothing is appended
                        // after a last page has arrived.
                        if (!lastPage) {
                            List<PartyBean> content = partyInfoBean.getContent();
                            temps.addAll(content);
                            playAdapter.setLists(temps);
                        }
                    }
                    // Stored after the append check so that check uses the earlier value.
                    lastPage = partyInfoBean.isLastPage();
                }
                // Reached whether or not a body arrived; the error listener also stops the
                // indicator.
                lv_release.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lv_release.onRefreshComplete();
            }
        });
        HttpNet.startGet(jsonObjectRequest);
    }

    /**
     * 取消聚会
     *
     * @param v
     */
    @Override
    public void clickCancleLisener(View v) {
        // Relies on the adapter having put the row's PartyBean in the clicked view's tag; any
        // other tag makes the cast throw.
        PartyBean partyBean = (PartyBean) v.getTag();
        closeSignup(partyBean.getId());
    }
}
