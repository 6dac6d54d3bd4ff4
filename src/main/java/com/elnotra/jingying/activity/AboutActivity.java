/*
 * Shows the About screen: it sets up the title bar, fills the version label with the installed
 * package's version name, and closes when the extra back icon is tapped. BaseActivity gets the
 * layout from addCustomView and then calls initView; initData and initLisener do nothing here.
 */
package com.elnotra.jingying.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnotra.jingying.R;

public class AboutActivity extends BaseActivity {
	private TextView tv_version;

	@Override
	public void initView() {
		setBottomLineEnable();
		setBackEnable();
		setMiddleTitle("关于");
		disableTitle();
		tv_version = (TextView) findViewById(R.id.tv_version);
		// If the package lookup throws, getVersionName logs the exception and returns null, so the
		// label reads "指点精鹰 Vnull".
		String versionName = getVersionName(this);
		tv_version.setText("指点精鹰 V" + versionName);
		View iv_back1 = findViewById(R.id.iv_back1);
		iv_back1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_about;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initLisener() {

	}

}
