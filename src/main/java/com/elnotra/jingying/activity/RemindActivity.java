/*
 * Shows a reminder settings screen with a back button and two switch buttons. The check-change
 * listeners attached in initLisener have empty bodies, so toggling changes only each switch's own
 * state.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.elnotra.jingying.R;
import com.kyleduo.switchbutton.SwitchButton;

public class RemindActivity extends BaseActivity {
	private SwitchButton cb_sanke;
	private SwitchButton cb_nos;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_remind;
	}

	@Override
	public void initView() {
		setBackEnable();
		setBottomLineEnable();
		setMiddleTitle("提醒");
		cb_sanke = (SwitchButton) findViewById(R.id.cb_sanke);
		cb_nos = (SwitchButton) findViewById(R.id.cb_nos);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initLisener() {
		cb_sanke.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});
		cb_nos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});
	}

}
