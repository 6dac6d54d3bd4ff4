/*
 * Shows and edits the signed-in user's profile. initView fills the views from a JSON file cached
 * under the phone number. Each row click opens ChangeActivity with a position code that is also
 * the request code. onActivityResult checks the returned value, updates the view and posts the
 * changed fields through changeUserFeild. A successful change calls login(), which fetches the
 * profile again, rewrites the cached file and sends a Constants.login broadcast. Tapping the
 * avatar offers the picture picker or the camera, and a Constants.closeActivty broadcast makes
 * getUserImageUrl reload the profile and redraw the avatar. The password read once in initView is
 * sent by each of the three network calls.
 */
package com.elnotra.jingying.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NormalPostRequest;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SubjectBean;
import com.elnotra.jingying.bean.YearBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.welnodor.damp.DampView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeActivity extends BaseActivity implements OnClickListener {


    private CircleImageView iv_icon;
    private TextView tv_nike_name, tv_sex, tv_age, tv_school_info, tv_time, tv_signature;
    private RelativeLayout rr_nike_name, rr_alpha_title, rr_sex, rr_age, rr_school_info, rr_time, rr_signature;
    protected static final String TAG = "MeActivity";
    /**
     * Filled in initView. username and loginName both come from the cached "loginName" key and
     * password comes from SpUtil; all of them stay null if the cached text can't be parsed as
     * JSON.
     */
    private String username, password, loginName, phonenum;
    private ImageView iv_me_back;

    @Override
    public int addCustomView(Bundle savedInstanceState) {
        return R.layout.activity_me;
    }

    @Override
    public void initView() {
        // The layout supplies its own header, with a back image and a title bar whose alpha is set
        // below.
        disableTitle();

        ImageView imageview = (ImageView) findViewById(R.id.imageview);

        iv_me_back = (ImageView) findViewById(R.id.iv_me_back);
        DampView dampView = (DampView) findViewById(R.id.dampview);
        dampView.setImageView(imageview);

        rr_nike_name = (RelativeLayout) findViewById(R.id.rr_nike_name);
        rr_alpha_title = (RelativeLayout) findViewById(R.id.rr_alpha_title);
        rr_sex = (RelativeLayout) findViewById(R.id.rr_sex);
        rr_age = (RelativeLayout) findViewById(R.id.rr_age);
        rr_school_info = (RelativeLayout) findViewById(R.id.rr_school_info);
        rr_time = (RelativeLayout) findViewById(R.id.rr_time);
        rr_signature = (RelativeLayout) findViewById(R.id.rr_signature);

        iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
        tv_school_info = (TextView) findViewById(R.id.tv_school_info);
        tv_nike_name = (TextView) findViewById(R.id.tv_nike_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
        // The title bar starts fully transparent.
        rr_alpha_title.setAlpha(0);
        // The phone number keys the cache file name. For phone "123" the profile is read from
        // "123userinfo.json", and getUserImageUrl and login rewrite the same name.
        phonenum = (String) SpUtil.get(MeActivity.this, Constants.phonenum, "");
        String userInfo = ReadAndWriteUtil.readFromFile(MeActivity.this, phonenum
                + "userinfo.json");
        try {
            // Each getString throws JSONException on a missing key, so a gap stops the fill at
            // that key and the catch leaves every later view unset. password is read before any
            // key, so it is kept whenever the text itself parses.
            JSONObject rootJson = new JSONObject(userInfo);
            password = (String) SpUtil.get(this,
                    Constants.password, "");
            String name = rootJson.getString("name");
            loginName = rootJson.getString("loginName");
            String sexy = rootJson.getString("sexy");
            String userage = rootJson.getString("userage");
            String university = rootJson.getString("university");
            String subject = rootJson.getString("subject");
            String years = rootJson.getString("years");
            // Appending "" leaves the value unchanged.
            String picpathBig = rootJson.getString("picpathBig") + "";
            username = rootJson.getString("loginName");
            String usersign = rootJson.getString("usersign");
            tv_signature.setText(usersign);
            // org.json returns the text "null" for a JSON null, and that marks a user with no
            // uploaded photo. The bundled head is then picked by sex: male for "男", female for any
            // other value, including an empty one.
            if ("null".equals(picpathBig)) {//默认头像
                if ("男".equals(sexy)) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_male,
                            iv_icon, ImageloaderUtil.getCircleImageViewHeadImageOption(MeActivity.this));
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_female,
                            iv_icon, ImageloaderUtil.getCircleImageViewHeadImageOption(MeActivity.this));
                }
            } else {
                // Otherwise picpathBig is a file name under the server's head-image path, so
                // "a.jpg" becomes Constants.host + Constants.headImagesPath + "a.jpg".
                ImageLoader.getInstance().displayImage(Constants.host + Constants.headImagesPath + picpathBig,
                        iv_icon, ImageloaderUtil.getCircleImageViewHeadImageOption(MeActivity.this));
            }
            tv_nike_name.setText(name);
            tv_sex.setText(sexy);
            tv_age.setText(userage);
            // University and subject share one view, one on each line.
            tv_school_info.setText(university + "\n" + subject);
            tv_time.setText(years);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initData() {
        // The receiver registered here is removed in onDestroy, so the two must stay paired.
        IntentFilter changeIconIntentFilter = new IntentFilter(Constants.closeActivty);
        registerReceiver(changeIconBroast, changeIconIntentFilter);
    }

    /**
     * Each Constants.closeActivty broadcast reloads the profile from the server, so the avatar is
     * redrawn from fresh data while this screen is alive.
     */
    BroadcastReceiver changeIconBroast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserImageUrl();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so this relies on initData having run first.
        unregisterReceiver(changeIconBroast);
    }

    /**
     * Fetches the profile again with the stored credentials, caches it and redraws only the
     * avatar; the text views keep their current values.
     */
    private void getUserImageUrl() {
        String userloginUrl = Constants.host + Constants.userlogin
                + "?username=" + username + "&digest="
                + password;
        LogUtil.e(TAG, Constants.host + Constants.userlogin);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(userloginUrl,
                null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    try {
                        LogUtil.e(TAG, response + "");
                        if (null != response) {
                            // A reply counts as a profile only if its text contains "loginName"
                            // somewhere; any other reply is ignored with no message to the user.
                            if (null != response
                                    && response.toString().contains(
                                    "loginName")) {
                                // The cache is overwritten before the avatar is drawn, so the next
                                // initView reads the new data.
                                ReadAndWriteUtil.writeToFile(
                                        MeActivity.this,
                                        response.toString(),
                                        phonenum
                                                + "userinfo.json");

                                String picpathBig = response.getString("picpathBig");
                                String sexy = response.getString("sexy");
                                if ("null".equals(picpathBig)) {//默认头像
                                    if ("男".equals(sexy)) {
                                        ImageLoader.getInstance().displayImage(
                                                "drawable://" + R.drawable.head_male, iv_icon,
                                                ImageloaderUtil
                                                        .getCircleImageViewHeadImageOption(
                                                                MeActivity.this));
                                    } else {
                                        ImageLoader.getInstance().displayImage(
                                                "drawable://" + R.drawable.head_female, iv_icon,
                                                ImageloaderUtil
                                                        .getCircleImageViewHeadImageOption(
                                                                MeActivity.this));
                                    }
                                } else {
                                    ImageLoader.getInstance().displayImage(
                                            Constants.host + Constants.headImagesPath + picpathBig, iv_icon,
                                            ImageloaderUtil
                                                    .getCircleImageViewHeadImageOption(
                                                            MeActivity.this));
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new ErrorListener() {
            // Network errors are dropped silently and the current avatar stays.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        HttpNet.startGet(jsonRequest);
    }

    /**
     * Bottom sheet offering the picture picker, the camera or cancel; every choice dismisses it.
     */
    private void alertBottomDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        // show() must come before setContentView on the window, because AlertDialog installs its
        // own layout when first shown and would replace a view set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(this, R.layout.dialog_bottom, null);
        window.setContentView(view);
        View tv_select_picture = view.findViewById(R.id.tv_select_picture);
        View tv_cancle = view.findViewById(R.id.tv_cancle);
        View tv_photo = view.findViewById(R.id.tv_photo);
        tv_select_picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so nothing from it reaches onActivityResult.
                Intent intent = new Intent(MeActivity.this, PictureActivity.class);
                startActivity(intent);
                dlg.dismiss();
            }
        });
        tv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用系统相机
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to this fixed file, replacing any earlier one.
                // onActivityResult hands the same path to CropActivity.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Constants.iconPath + "temppic.jpg")));
                // Asks for at most 1024 * 1024 = 1,048,576 bytes.
                intentFromCapture.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
                // Request code 2000 stays clear of the profile codes 0 to 8 used in onClick.
                startActivityForResult(intentFromCapture, 2000);
                dlg.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
    }

    @Override
    public void initLisener() {
        rr_nike_name.setOnClickListener(this);
        rr_sex.setOnClickListener(this);
        rr_sex.setOnClickListener(this);
        rr_age.setOnClickListener(this);
        rr_school_info.setOnClickListener(this);
        rr_time.setOnClickListener(this);
        rr_signature.setOnClickListener(this);
        iv_me_back.setOnClickListener(this);
        // The avatar opens the bottom dialog instead of ChangeActivity.
        iv_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent serves every ChangeActivity row. Its "position" extra equals the request
        // code, so onActivityResult can branch on requestCode alone. The avatar and back cases
        // leave it unused.
        Intent intent = new Intent(this, ChangeActivity.class);
        switch (v.getId()) {
            case R.id.iv_icon:
                alertBottomDialog();
                break;
            case R.id.rr_nike_name:
                intent.putExtra("position", "0");
                // Current values are passed so ChangeActivity can prefill them; the age, school
                // and year rows pass only the position.
                intent.putExtra("nikeName", tv_nike_name.getText().toString() + "");
                startActivityForResult(intent, 0);

                break;
            case R.id.rr_sex:

                intent.putExtra("position", "1");
                intent.putExtra("sexy", tv_sex.getText().toString() + "");
                startActivityForResult(intent, 1);
                break;
            case R.id.rr_age:

                intent.putExtra("position", "2");
                startActivityForResult(intent, 2);
                break;
            case R.id.rr_school_info:

                intent.putExtra("position", "3");
                startActivityForResult(intent, 3);
                break;
            case R.id.rr_time:

                intent.putExtra("position", "5");
                startActivityForResult(intent, 5);
                break;
            case R.id.rr_signature:

                intent.putExtra("position", "8");
                intent.putExtra("sign", tv_signature.getText().toString() + "");
                startActivityForResult(intent, 8);

                break;
            case R.id.iv_me_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A fresh map per result holds only the fields this result changes, so the request carries
        // just those keys.
        HashMap<String, String> map = new HashMap<String, String>();
        super.onActivityResult(requestCode, resultCode, data);
        // 不断修改昵称，年龄等信息
        switch (requestCode) {
            case 0:

                // data is null when ChangeActivity finishes without setting a result, for example
                // after back; the row is then left as it was.
                if (null != data) {
                    // More than six characters is refused: "abcdefg" (7) shows the toast and sends
                    // nothing, while "abcdef" (6) is shown and sent.
                    if (data.getStringExtra("nikeName").length() > 6) {
                        showToast("不能超过6个字!");
                    } else {
                        tv_nike_name.setText(data.getStringExtra("nikeName"));
                        map.put("name", data.getStringExtra("nikeName"));
                        changeUserFeild(map);
                    }
                }
                break;
            case 1:
                if (null != data) {
                    tv_sex.setText(data.getStringExtra("sex"));
                    map.put("sexy", data.getStringExtra("sex"));
                    changeUserFeild(map);
                }
                break;
            case 2:
                if (null != data) {
                    // Age arrives as text and is parsed as a decimal int; "101" is refused with a
                    // toast, "100" is shown and sent.
                    if (Integer.parseInt(data.getStringExtra("userage")) > 100) {
                        showToast("不能超过100岁!");
                    } else {
                        tv_age.setText(data.getStringExtra("userage"));
                        map.put("userage", data.getStringExtra("userage"));
                        changeUserFeild(map);
                    }
                }
                break;
            case 3:
                if (null != data) {
                    // School and subject names go up with their ids in one request, so names and
                    // ids stay in step. The view joins the two names with "---".
                    SubjectBean subjectBean = (SubjectBean) data.getSerializableExtra("subjectBean");

                    map.put("subject", subjectBean.getSubject());
                    map.put("subjectId", subjectBean.getId());
                    map.put("university", subjectBean.getUniversity());
                    map.put("universityId", subjectBean.getUniversityId());
                    tv_school_info.setText(subjectBean.getUniversity() + "---" + subjectBean.getSubject());
                    changeUserFeild(map);
                }
                break;
            case 5:
                if (null != data) {
                    YearBean yearBean = (YearBean) data.getSerializableExtra("yearBean");

                    // The year text and its id are sent as a pair.
                    map.put("years", yearBean.getYear());
                    map.put("yearsId", yearBean.getId());
                    tv_time.setText(yearBean.getYear());
                    changeUserFeild(map);
                }
                break;
            case 8:
                if (null != data) {
                    tv_signature.setText(data.getStringExtra("usersign"));
                    map.put("usersign", data.getStringExtra("usersign"));
                    changeUserFeild(map);
                }

                break;
            case 2000:
                // A cancelled capture leaves no photo to crop, so only RESULT_OK goes on.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Cropping is started without a request code, so this activity takes no further
                // part in it.
                Intent intent = new Intent(MeActivity.this, CropActivity.class);
                intent.putExtra("path", Constants.iconPath + "temppic.jpg");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 实现账户自动登录
     */
    private void login() {
        // Same request as getUserImageUrl but keyed by loginName, which initView read from the
        // same JSON key as username.
        String userloginUrl = Constants.host + Constants.userlogin
                + "?username=" + loginName + "&digest="
                + password;
        LogUtil.e(TAG, Constants.host + Constants.userlogin);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(userloginUrl,
                null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    try {
                        LogUtil.e(TAG, response + "");
                        if (null != response) {
                            if (null != response
                                    && response.toString().contains(
                                    "loginName")) {
                                // Refreshes the cache after a change, then sends a Constants.login
                                // broadcast; no view here is updated directly.
                                ReadAndWriteUtil.writeToFile(
                                        MeActivity.this,
                                        response.toString(),
                                        phonenum
                                                + "userinfo.json");
                                Intent intent = new Intent(Constants.login);
                                sendBroadcast(intent);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new ErrorListener() {
            // Failures are ignored, so the cache keeps the data from before the change while the
            // views already show the new values.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        HttpNet.startGet(jsonRequest);
    }

    /**
     * 修改个人资料接口
     */
    private void changeUserFeild(Map<String, String> map) {
        try {


            // Credentials go in the query string, and the changed fields from map go in the POST
            // body.
            String changeFeild = Constants.host + Constants.changeUserInfo + "?username=" + username + "&digest=" + password;
            LogUtil.e(TAG, Constants.host + Constants.changeUserInfo);
            NormalPostRequest stringRequest = new NormalPostRequest(changeFeild, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    if (null != response) {
                        LogUtil.e(TAG, response.toString());
                        try {
                            String retCode = response.getString("retCode");
                            String retInfo = response.getString("retInfo");
                            // Only retCode "1" triggers the re-login that refreshes the cache.
                            // retInfo is toasted whatever the code, so the server's own text
                            // reports both success and refusal.
                            if ("1".equals(retCode)) {
                                login();
                            }
                            showToast(retInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only network-level failures reach here; a refusal from the server arrives
                    // through onResponse.
                    showToast("网络错误，请稍后再试");
                }
            }, map);

            HttpNet.startPost(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
