/*
 * Account-binding screen that shows its layout under a title and closes when the title bar's close
 * icon is tapped, acting as its own close listener.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.view.View;

import com.elnotra.jingying.R;

public class BindActivity extends BaseActivity implements BaseActivity.OnCloseClickLisener {
	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_bind;
	}

	@Override
	public void initView() {
		setCloseEnable(this);
		setMiddleTitle("绑定账号");
	}

	@Override
	public void initData() {

	}

	@Override
	public void initLisener() {

	}

	@Override
	public void onCloseClick(View view) {
		finish();
	}
	
}
