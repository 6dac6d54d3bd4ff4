/*
 * Runs a two-step picker that is reused for both steps. With extra type "1" it lists the subjects
 * of the school passed in sortModel, and with any other type it lists entry years. Each list is
 * fetched over HTTP as a JSON array, parsed with Gson and handed to SelectAdapter; the first item
 * is preselected and a tap replaces it. OK in step "1" reopens this activity with type "2" and
 * carries the chosen subject along, while OK in the year step passes school, subject and year to
 * SelectConfigtActivity. Every instance finishes when the Constants.changeAddUserInfo broadcast
 * arrives, which closes the whole chain at once.
 */
package com.elnotra.jingying.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.SelectAdapter;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SubjectBean;
import com.elnotra.jingying.bean.YearBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.welnodor.contacts.sidebar.SortModel;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class SelectSubjectActivity extends BaseActivity implements BaseActivity.OnOkClickLisener {

    private static final String TAG = null;
    private ListView lv_select;
    /**
     * Step selector read from the launching intent: "1" means the subject step, and anything else,
     * including null, means the year step.
     */
    private String type;
    private SelectAdapter selectAdapter;
    private ImageView iv_ok;
    /**
     * 学校信息
     */
    private SortModel sortModel;
    /**
     * Chosen subject. In the year step it arrives from the intent and is only forwarded.
     */
    private SubjectBean subjectBean;
    /**
     * String copied from the intent and passed on unchanged to the next screen.
     */
    private String userinfo;
    protected YearBean yearBean;

    @Override
    public int addCustomView(Bundle savedInstanceState) {
        return R.layout.activity_select_subject;
    }

    @Override
    public void initView() {
        setBackEnable();
        setMiddleTitle("学院");
        setOkEnable(this);
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
        lv_select = (ListView) findViewById(R.id.lv_select);
        selectAdapter = new SelectAdapter(this, type);
        lv_select.setAdapter(selectAdapter);
        iv_ok.setVisibility(View.VISIBLE);
        if ("1".equals(type)) {
            getSubjectInfo(sortModel.id);
        } else {
            // Replaces the title set above for the year step.
            setMiddleTitle("入学年份");
            getYearInfo();
        }
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        userinfo = getIntent().getStringExtra("userinfo");
        sortModel = (SortModel) getIntent().getSerializableExtra("sortModel");
        subjectBean = (SubjectBean) getIntent().getSerializableExtra("subjectBean");
        IntentFilter changeAddUserInfoFilter = new IntentFilter(Constants.changeAddUserInfo);
        // Registered here and unregistered in onDestroy. The pair must stay matched, or
        // unregisterReceiver throws.
        registerReceiver(intentBroadcastReceiver, changeAddUserInfoFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(intentBroadcastReceiver);
    }

    /**
     * Any broadcast with the changeAddUserInfo action closes this screen, whatever extras it
     * carries.
     */
    BroadcastReceiver intentBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SelectSubjectActivity.this.finish();

        }

    };

    @Override
    public void initLisener() {
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                {
                    if ("1".equals(type)) {
                        // The item that setIndex returns for the tapped row becomes the selection
                        // sent on OK. The cast must match the bean list loaded for this step.
                        subjectBean = (SubjectBean) selectAdapter.setIndex(position);
                    } else {
                        yearBean = (YearBean) selectAdapter.setIndex(position);
                    }
                }

            }
        });

    }

    private void getSubjectInfo(String id) {

        // The school id is appended as the universityId query parameter, so id 12 yields host +
        // getSubjectInfo + "?universityId=12".
        String getSubjectUrl = Constants.host + Constants.getSubjectInfo + "?universityId=" + id;
        LogUtil.e(TAG, getSubjectUrl);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                getSubjectUrl, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    LogUtil.e(TAG, response.toString());
                    Gson gson = new Gson();
                    // This local Type shadows the String field type inside the callback, so the
                    // step selector is left untouched.
                    Type type = new TypeToken<List<SubjectBean>>() {
                    }.getType();
                    List<SubjectBean> temps = gson.fromJson(response.toString(),
                            type);
                    selectAdapter.setLists(temps);
                    // Preselects the first subject so OK works without a tap. An empty array
                    // leaves subjectBean as it was.
                    if (temps.size() > 0) {
                        subjectBean = temps.get(0);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list and the current selection stay as they were.
                showToast("网络错误，请稍后再试");
            }
        });
        HttpNet.startGet(jsonArrayRequest);
    }

    private void getYearInfo() {
        String getYearUrl = Constants.host + Constants.gogetYears;
        LogUtil.e(TAG, getYearUrl);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                getYearUrl, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                if (response != null) {
                    LogUtil.e(TAG, response.toString());
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<YearBean>>() {
                    }.getType();
                    List<YearBean> temps = gson.fromJson(response.toString(),
                            type);
                    selectAdapter.setLists(temps);
                    // Preselects the first year for the same reason as in getSubjectInfo. An empty
                    // array leaves yearBean null unless a row was tapped.
                    if (temps.size() > 0) {
                        yearBean = temps.get(0);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络错误，请稍后再试");
            }
        });
        HttpNet.startGet(jsonArrayRequest);
    }

    @Override
    public void onOkClick(View v) {
        if ("1".equals(type)) {
            // Step "1" opens a second instance of this screen for the year step. This instance
            // stays on the back stack, so Back returns to the subject list.
            Intent intent = new Intent(this, SelectSubjectActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("userinfo", userinfo);
            intent.putExtra("sortModel", sortModel);
            intent.putExtra("subjectBean", subjectBean);
            startActivity(intent);
        } else {
            // Final step: all three selections plus userinfo go to SelectConfigtActivity.
            Intent intent = new Intent(this, SelectConfigtActivity.class);
            intent.putExtra("sortModel", sortModel);
            intent.putExtra("userinfo", userinfo);
            intent.putExtra("subjectBean", subjectBean);
            intent.putExtra("yearBean", yearBean);
            startActivity(intent);
        }
    }

}
