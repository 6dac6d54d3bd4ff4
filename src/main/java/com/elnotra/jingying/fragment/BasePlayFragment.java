/*
 * Loads paged party listings for one university and one type code into a FoodAdapter, and lets the
 * user apply to a party through a confirmation dialog. The university id starts as "0". It is
 * replaced when a login broadcast arrives and reset to "0" on logout. Each replacement goes
 * through setUniversityId, which calls the subclass's onSetUniversityId so the subclass can
 * reload. Both receivers are registered on the host activity in onCreate and unregistered in
 * onDestroy. A successful apply calls the subclass's joinSuccess, and every page getInfo loads
 * goes into one shared list, temps.
 */
package com.elnotra.jingying.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.LoginActivity;
import com.elnotra.jingying.adapter.FoodAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.PartyInfoBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePlayFragment extends BaseFragment implements OnSetUniversityIdCallBack {

    private static final String TAG = "BasePlayFragment";
    /**
     * Path segment that getInfo sends; it stays "0" until a login broadcast or setUniversityId
     * supplies another id.
     */
    private String universityId = "0";
    /**
     * Set from the latest getInfo response; while true, load-more responses are not appended, but
     * a refresh still replaces the list.
     */
    private boolean lastPage;
    /**
     * The single list given to the adapter on every response; refreshes clear it and later pages
     * append to it.
     */
    private List<PartyBean> temps = new ArrayList<>();
    /**
     * Server page number of the last response plus one; subclasses read it when they ask for the
     * next page.
     */
    public int currentPage = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity, so the unregister calls in onDestroy must reach the
        // same activity with the same receiver objects.
        IntentFilter loginIntentFilter = new IntentFilter(Constants.login);
        getActivity().registerReceiver(loginBroast, loginIntentFilter);
        IntentFilter logoutIntentFilter = new IntentFilter("com.zhidianjingying.logout");
        getActivity().registerReceiver(logoutBroast, logoutIntentFilter);
    }

    BroadcastReceiver loginBroast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Prefers a saved "universityId" preference and falls back to the field in the
                // user file named after the phone number; any read or parse failure leaves the id
                // unchanged and starts no reload.
                String phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
                String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum + "userinfo.json");
                JSONObject rootJson = new JSONObject(userInfo);
                String universityId = (String) SpUtil.get(getActivity(), "universityId", "");
                if ("".equals(universityId)) {
                    universityId = rootJson.getString("universityId");
                }
                setUniversityId(universityId);
            } catch (Exception e) {
            }
        }
    };
    BroadcastReceiver logoutBroast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only resets the id; nothing reloads here, so the next getInfo call builds its URL
            // with "0".
            universityId = "0";
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(loginBroast);
        getActivity().unregisterReceiver(logoutBroast);
    }

    /**
     * The id is stored before the subclass is notified, so the reload started through
     * onSetUniversityId already builds its URL with the new id.
     */
    public void setUniversityId(String universityId) {
        this.universityId = universityId;
        onSetUniversityId();
    }

    /**
     * Credentials come from three places: the phone-number preference, the loginName in the user
     * file named after that number, and the saved password preference. If the file does not parse
     * as JSON, the request is never sent.
     */
    public void applyParty(String partId) {
        try {
            String phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
            String userInfo = ReadAndWriteUtil.readFromFile(getActivity(), phonenum + "userinfo.json");
            String username = new JSONObject(userInfo).getString("loginName");
            String password = (String) SpUtil.get(getActivity(), Constants.password, "");
            // The party id goes into the path and the credentials into the query, e.g. party "7"
            // gives host + partyApply + "7?username=…&digest=…".
            String url = Constants.host + Constants.partyApply + partId + "?username=" + username + "&digest=" + password;
            LogUtil.e(TAG, Constants.host + Constants.partyApply + partId);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            LogUtil.e(TAG, response.toString());
                            String retCode = response.getString("retCode");
                            String retInfo = response.getString("retInfo");
                            // retCode "0" means the apply succeeded, and it lets the subclass
                            // refresh; retInfo is toasted whatever the code.
                            if ("0".equals(retCode)) {
                                joinSuccess();
                            }
                            showToast(retInfo + "");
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
            HttpNet.startGet(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called after the server accepts an apply, so that subclasses can reload their list.
     */
    public abstract void joinSuccess();

    /**
     * Returns a dialog that is already showing. iv_apply must carry a PartyBean as its tag, which
     * the OK button reads to apply. The layout must contain bt_cancle, tv_title and bt_ok.
     */
    public AlertDialog alertJoinDialog(Context context, int layout, String title, final View iv_apply) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window is adjusted, so the default alert content is built
        // first and the custom layout set below replaces it.
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager m = ((Activity)context).getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参值
        // Only the width changes; e.g. a screen 1080 pixels wide gives a dialog 702 pixels wide.
        p.width = (int)(d.getWidth() * 0.65); //宽度为屏幕65%
        window.setAttributes(p);
        View view = View.inflate(context, layout, null);
        window.setContentView(view);
        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);

        // 取消按钮的监听
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // 确定按钮的监听
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = (String) SpUtil.get(getActivity(), Constants.phonenum, "");
                // 如果账号为空则进入登录页面登录,否则加入该玩聚
                if (!"".equals(phonenum)) {
                    PartyBean partyBean = (PartyBean) iv_apply.getTag();
                    applyParty(partyBean.getId());
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                dlg.dismiss();
            }
        });
        tv_title.setText(title);
        return dlg;
    }

    /**
     * Requests one page for the current university and type. With universityId "0", type "41",
     * page 1 and pageSize 10, the path ends "0/41/1/10". isRefresh decides whether the shared list
     * is replaced or extended.
     */
    public void getInfo(String type, final FoodAdapter baseAdapter, final PullToRefreshListView listView, final boolean isRefresh ,int pageSize, int page) {
        String url = Constants.host + Constants.getplay + universityId + "/" + type + "/" + page + "/" + pageSize;
        LogUtil.e(TAG, url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    LogUtil.e(TAG, response.toString());
                    Gson gson = new Gson();
                    PartyInfoBean partyInfoBean = gson.fromJson(response.toString(), PartyInfoBean.class);
                    // A response whose number is "2" sets currentPage to 3, so the next pull-up
                    // (currentPage + 1) asks for page 4.
                    currentPage = Integer.parseInt(partyInfoBean.getNumber()) + 1;
                    //如果是下拉刷新则清空集合
                    if (isRefresh) {
                        temps.clear();
                        List<PartyBean> content = partyInfoBean.getContent();
                        temps.addAll(content);
                        baseAdapter.setLists(temps);
                    } else if (!lastPage) {
                        List<PartyBean> content = partyInfoBean.getContent();
                        temps.addAll(content);
                        baseAdapter.setLists(temps);
                    }
                    lastPage = partyInfoBean.isLastPage();
                }
                // Also runs when the response is null, so the pull indicator stops in that case
                // too; the error listener does the same.
                listView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.onRefreshComplete();
            }
        });
        HttpNet.startGet(jsonObjectRequest);
    }

}
