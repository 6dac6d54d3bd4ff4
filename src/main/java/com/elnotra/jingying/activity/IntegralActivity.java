/*
 * Shows the user's point total. On creation it reads the login name from a per-phone userinfo.json
 * file and the stored password digest from preferences, then requests the points from the server.
 * The response fills the points button and stores the value in code, which the row click handlers
 * pass to the detail screens. A DampView is wired to the header image.
 */
package com.elnotra.jingying.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.welnodor.damp.DampView;

import org.json.JSONObject;

/**
 * 积分
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "IntegralActivity";

    private Button bt_fen;
    private RelativeLayout rr_code_desc, rr_integral;
    private ImageView iv_back1;
    private String username, password, phonenum;

    /**
     * Point total parsed from the server; it stays 0 until a numeric response arrives, and that
     * value gates the integral row.
     */
    private int code = 0;


    @Override
    public int addCustomView(Bundle savedInstanceState) {
        return R.layout.activity_integral;
    }

    @Override
    public void initView() {
        setBackEnable();
        disableTitle();
        phonenum = (String) SpUtil.get(IntegralActivity.this, Constants.phonenum, "");
        // The file name is the stored phone number followed by "userinfo.json"; an empty stored
        // number reads plain "userinfo.json".
        String userInfo = ReadAndWriteUtil.readFromFile(IntegralActivity.this, phonenum + "userinfo.json");
        // If the file content isn't valid JSON or lacks loginName, the exception is caught before
        // the password is read. Both username and password then stay null, and the request URL
        // carries the text "null".
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            username = jsonObject.getString("loginName");
            password = (String) SpUtil.get(this, Constants.password, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        bt_fen = (Button) findViewById(R.id.bt_fen);

        rr_code_desc = (RelativeLayout) findViewById(R.id.rr_code_desc);
        rr_integral = (RelativeLayout) findViewById(R.id.rr_integral);
        DampView damp = (DampView) findViewById(R.id.dampview);
        iv_back1 = (ImageView) findViewById(R.id.iv_back1);
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setImageDrawable(getResources().getDrawable(R.drawable.beijinggrey));
        damp.setImageView(imageview);
        // Called last, after bt_fen is found, because the response listener writes to it.
        getActivityCode();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initLisener() {
        iv_back1.setOnClickListener(this);
        rr_integral.setOnClickListener(this);
        rr_code_desc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back1:
                finish();
                break;
            case R.id.rr_code_desc:
                Intent intent = new Intent(this, CodeDetailActivity.class);
                // The code-detail screen opens even while code is still 0.
                intent.putExtra("code", code);
                startActivity(intent);
                break;
            case R.id.rr_integral:
                // Zero points, or no parsed response yet, leaves this row doing nothing.
                if (code != 0) {
                    Intent intent1 = new Intent(this, BalancePaymentDetailActivity.class);
                    intent1.putExtra("code", code);
                    startActivity(intent1);
                }
                break;
        }
    }

    private void getActivityCode() {
        String getActivityCode = Constants.host + Constants.activityCode + "?username=" + username + "&digest=" + password;
        // the password digest is left out of the log
        LogUtil.e(TAG, Constants.host + Constants.activityCode + "?username=" + username);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    LogUtil.e(TAG, response.toString());
                    try {
                        String userpoint = response.getString("userpoint");
                        // The text is set before parsing. For a userpoint of "12a" the button
                        // shows "12a", but parseInt throws and code keeps its previous value.
                        bt_fen.setText(userpoint);
                        code = Integer.parseInt(userpoint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // A failed request is ignored, so the button text and code keep whatever they held.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        HttpNet.startGet(new JsonObjectRequest(getActivityCode, null, listener, errorListener));

    }

}
