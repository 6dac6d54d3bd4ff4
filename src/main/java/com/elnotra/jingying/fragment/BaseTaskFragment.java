/*
 * Fetches the details of one task for one user and, once they arrive, opens WorkDetailActivity
 * with the task, the user id and a logged-in flag. Subclasses call getWorkDetailInfo from their
 * list clicks. No screen opens when the request fails or the response parses to null.
 */
package com.elnotra.jingying.fragment;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.activity.WorkDetailActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.TaskBean;
import com.elnotra.jingying.bean.WorkDetailBean;
import com.elnotra.jingying.net.HttpNet;

import org.json.JSONObject;

public class BaseTaskFragment extends BaseFragment {
    public void getWorkDetailInfo(final String taskId,final String userId){
        // Task and user ids are joined by an underscore, e.g. task "12" and user "5" give host +
        // workDetail + "12_5".
        String workDetailUrl = Constants.host + Constants.workDetail + taskId + "_" + userId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(workDetailUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // 解析工作详情
                    Gson gson = new Gson();
                    WorkDetailBean workDetailBean = gson.fromJson(response.toString(), WorkDetailBean.class);
                    if (workDetailBean != null) {
                        TaskBean taskBean = workDetailBean.getTaskInfo();
                        Intent intent = new Intent(getActivity(), WorkDetailActivity.class);
                        // Only the taskInfo part of the parsed response is passed on, and isLogin
                        // is always set to true.
                        intent.putExtra("taskBean", taskBean);
                        intent.putExtra("isLogin", true);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        HttpNet.startGet(jsonObjectRequest);
    }

}
