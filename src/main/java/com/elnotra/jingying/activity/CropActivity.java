/*
 * Lets the user crop a local image to a square and upload it as the user's head picture. initData
 * takes the image path and optional user JSON from the intent, and initView resolves credentials
 * and shows the image. OK saves the crop to a timestamped JPEG and uploads it on a worker thread.
 * The reply code comes back through handler, which on success broadcasts Constants.closeActivty
 * and closes.
 */
package com.elnotra.jingying.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.dialog.ProgressBg;
import com.elnotra.jingying.utils.BitmapUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;
import com.elnotra.jingying.utils.UploadFileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CropActivity extends BaseActivity implements BaseActivity.OnOkClickLisener,
		BaseActivity.OnCloseClickLisener {
	private static final String TAG = "CropActivity";

	private CropImageView cropImageView;
	private String path;
	private String phonenum;
	private String username;
	private String password;
	private String userinfo;
	private ProgressBg progressBg;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_crop;
	}

	@Override
	public void initView() {
		try {
			// User JSON passed in the intent supplies phone number, login name and password
			// directly. Otherwise the phone number and password come from preferences and the
			// login name from the per-phone user file. This needs initData to have run first.
			if (userinfo!=null) {
				JSONObject rootJson = new JSONObject(userinfo);
				phonenum = rootJson.getString("phonenumber");
				username = rootJson.getString("loginName");
				password = rootJson.getString("password");
			}else {
				phonenum = (String) SpUtil.get(this, Constants.phonenum, "");
				try {
					String myuserInfo = ReadAndWriteUtil.readFromFile(this, phonenum+"userinfo.json");
					JSONObject myUserJson = new JSONObject(myuserInfo);
					username = myUserJson.getString("loginName");
					password = (String) SpUtil.get(this,Constants.password,"");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setMiddleTitle("剪切");
		setBottomLineEnable();
		setOkEnable(this);
		setCloseEnable(this);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		// The crop frame is locked to 1:1, so the upload is always square.
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(1, 1);
		// loadImageSync decodes the file on the calling thread before showing it.
		cropImageView.setImageBitmap(ImageLoader.getInstance().loadImageSync("file:///" + path));

	}

	@Override
	public void initData() {
		path = getIntent().getStringExtra("path");
		userinfo = getIntent().getStringExtra("userinfo");
	}

	@Override
	public void initLisener() {

	}

	@Override
	public void onCloseClick(View v) {
		finish();
	}

	@Override
	public void onOkClick(View v) {
		Bitmap croppedImage = cropImageView.getCroppedImage();
		// A null crop does nothing, and no spinner appears.
		if (croppedImage != null) {
			final String path = Constants.iconPath + System.currentTimeMillis()
					+ ".jpg";
			BitmapUtil.saveBitmapToFile(croppedImage, path);
			progressBg = new ProgressBg(this,
					R.style.progressDialog);
			progressBg.setCanceledOnTouchOutside(false);
			progressBg.show();
			// fileUpload returns the server's reply directly, so it runs off the main thread, and
			// its result reaches the UI only through handler.
			Thread thread = new Thread(){
				public void run() {
					uploadPicture(path);
				};
			};
			thread.start();
		}

	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// msg.what carries the parsed retCode: 1 broadcasts, toasts and finishes, and anything
		// else reports failure. The spinner is dismissed in both cases.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				sendBroadcast(new Intent(Constants.closeActivty));
				showToast("上传成功");
				finish();
			}else {
				showToast("上传失败");
			}
			progressBg.dismiss();
		};
	};

	/**
	 * 上传图片信息
	 */
	private void uploadPicture(String path) {
		try {
			String uploadheadUrl = Constants.host + Constants.uploadhead+ "?username="
					+ username + "&digest=" + password;
			ArrayList<File> files = new ArrayList<File>();
			Map<String, String> map = new HashMap<String, String>();
			files.add(new File(path));
			String fileUpload = UploadFileUtil.fileUpload(map, files, uploadheadUrl);
			LogUtil.e(TAG, fileUpload + "");
			JSONObject jsonObject = new JSONObject(fileUpload);
			String retCode = jsonObject.getString("retCode");
			// Only retCode "1" counts as success. A non-numeric code or any exception, such as an
			// unreadable reply, sends 0 and shows the failure toast.
			handler.sendEmptyMessage(Integer.parseInt(retCode));
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
	}
}
