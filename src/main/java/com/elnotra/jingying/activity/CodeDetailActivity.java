/*
 * Shows the user's point total, taken from the "code" int extra (0 if it is absent), with fixed
 * text on how daily sign-in earns points.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elnotra.jingying.R;

/**
 * 积分说明
 */
public class CodeDetailActivity extends BaseActivity {

	private TextView tv_code;
	private TextView tv_desc;
	private int code;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_code_detail;
	}

	@Override
	public void initView() {
		setBackEnable();
		setBottomLineEnable();
		setMiddleTitle("积分说明");
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		// code is set in initData, so the real total shows only if initData has run before
		// initView; otherwise this prints 0.
		tv_code.setText(code + "");
		tv_desc.setText("每日签到：+5积分\n在“我”页面点击签到，每天可签到一次，每次签到获得5积分。");
	}

	@Override
	public void initData() {
		code = getIntent().getIntExtra("code", 0);
	}

	@Override
	public void initLisener() {

	}

}
