/*
 * Runs the settings screen: it shows and clears the cache size, opens the account, feedback and
 * about screens, offers an app update and logs the user out. On creation it requests update info
 * from the server. When the reported version differs from the installed versionName, it writes a
 * notice into tv_update and keeps the info in updateInfo. A tap on the update row opens a dialog
 * only when tv_update has text, and the dialog's OK starts an APK download from updateInfo's URL.
 * Logout ends the RongIM session, removes the user's cached file and stored credentials, then
 * broadcasts a logout action and closes.
 */
package com.elnotra.jingying.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.download.ApkDownloader;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.FileUtils;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.elnotra.jingying.utils.UpdateInfo;

import io.rong.imkit.RongIM;

import java.io.File;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rr_clear, rr_cell1, rr_cell3, rr_cell4, rr_update;
    private ImageView iv_exit;
    private TextView tv_size, tv_update;
    private TextView tv_desc;
    /**
     * Set only when the server reports a different version. It is read by the update row and the
     * update dialog.
     */
    protected UpdateInfo updateInfo;
    private static final String TAG = "SetActivity";

    @Override
    public int addCustomView(Bundle savedInstanceState) {
        return R.layout.activity_set;
    }

    @Override
    public void initView() {
        setBackEnable();
        setBottomLineEnable();
        setMiddleTitle("设置");

        tv_size = (TextView) findViewById(R.id.tv_size);
        rr_clear = (RelativeLayout) findViewById(R.id.rr_clear);
        rr_cell1 = (RelativeLayout) findViewById(R.id.rr_cell1);
        rr_cell3 = (RelativeLayout) findViewById(R.id.rr_cell3);
        rr_cell4 = (RelativeLayout) findViewById(R.id.rr_cell4);
        rr_update = (RelativeLayout) findViewById(R.id.rr_update);
        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        tv_update = (TextView) findViewById(R.id.tv_update);
        // The request is asynchronous, so tv_update may still be empty when the user first taps
        // the update row.
        getUpdate();
        try {
            // The size text comes from FileUtils. If that throws, tv_size keeps its previous text.
            tv_size.setText(FileUtils.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLisener() {
        rr_clear.setOnClickListener(this);
        iv_exit.setOnClickListener(this);

        rr_cell1.setOnClickListener(this);
        rr_cell3.setOnClickListener(this);
        rr_cell4.setOnClickListener(this);
        rr_update.setOnClickListener(this);
    }

    /**
     * Builds a custom dialog at 85 percent of the display width, so a 1080 px wide screen gives
     * 918 px. The dialog is shown first, then its window is resized and given the dialog_update
     * layout. context must be an Activity because of the cast.
     */
    private void alertUpdateDialog(Context context, final String url) {

        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.85);
        window.setAttributes(p);
        View view = View.inflate(context, R.layout.dialog_update, null);
        window.setContentView(view);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        // The description is set only if update info has arrived.
        if (updateInfo != null) {
            tv_desc.setText(updateInfo.getVersionDescription());//设置描述
        }
        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);

        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showToast(getString(R.string.app_name) + "正在下载中...");
                // The download runs through ApkDownloader with the app name and logo, and the
                // dialog closes right after it starts.
                ApkDownloader downloader = new ApkDownloader(SetActivity.this, url, R.drawable.logo, getString(R.string.app_name));
                downloader.downLoadApp();
                dlg.dismiss();

            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rr_cell1:
                Intent intent = new Intent(this, AccountSetActivity.class);
                startActivity(intent);
                break;
            case R.id.rr_cell3:
                Intent intent3 = new Intent(this, FeedBackActivity.class);
                startActivity(intent3);
                break;
            case R.id.rr_cell4:
                Intent intent4 = new Intent(this, AboutActivity.class);
                startActivity(intent4);
                break;
            case R.id.rr_update:
                // Within this class tv_update gets text only from getUpdate, so non-empty text
                // means an update was found and updateInfo is set.
                if (!TextUtils.isEmpty(tv_update.getText())) {
                    alertUpdateDialog(this, updateInfo.getVersionUrl());
                }
                break;
            case R.id.rr_clear:
                try {
                    FileUtils.clearAllCache(this);
                    // Shows "0M" directly instead of measuring again. If clearAllCache throws,
                    // both this and the toast are skipped.
                    tv_size.setText("0M");
                    showToast("缓存已经除!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_exit:

                RongIM.getInstance().logout();
                // The phone number must be read before it is blanked below, because it names the
                // user file.
                String phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
                // For example, phone number 123 deletes the file at getFilesDir() +
                // "/123userinfo.json".
                FileUtils.deleteFile(new File(getFilesDir() + "/" + phonenum+"userinfo.json"));
                // Credentials are overwritten with empty strings rather than removed.
                SpUtil.put(this, Constants.phonenum, "");
                SpUtil.put(this, Constants.token, "");
                SpUtil.put(this, Constants.password, "");
                // Receivers registered for this action string learn of the logout before this
                // screen finishes.
                Intent intent5 = new Intent("com.zhidianjingying.logout");
                sendBroadcast(intent5);
                showToast("退出成功!");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检查升级
     */
    public void getUpdate() {

        // A GET request with a null body; the JSON object in the response is parsed into
        // UpdateInfo.
        String updateUrl = Constants.host + Constants.getUpdate;
        LogUtil.e(TAG, updateUrl);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(updateUrl,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    UpdateInfo versionInfoBean = gson.fromJson(response.toString(),
                            UpdateInfo.class);
                    String versionName = getVersionName(SetActivity.this);
                    // Any difference counts as an update, not only a higher version. If
                    // getVersionName returned null, this line throws, the catch below swallows it,
                    // and no update is shown.
                    if (!versionName.equals(versionInfoBean.getVersionInfo())) {
                        tv_update.setText("(有更新)v " + versionInfoBean.getVersionInfo());
                        updateInfo = versionInfoBean;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        HttpNet.startGet(jsonRequest);
    }

    /**
     * Returns the installed versionName, or null if the package lookup fails.
     */
    private String getVersionName(Context con) {
        String version_str = null;
        try {
            PackageManager pm = con.getPackageManager();
            PackageInfo pkginfo = pm
                    .getPackageInfo(con.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version_str = pkginfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_str;
    }

}
