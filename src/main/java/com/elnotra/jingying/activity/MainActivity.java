/*
 * Home screen with four bottom tabs, each backed by one fragment in the same container, with one
 * fragment visible at a time. onCreate adds all four hidden and shows the first. It also connects
 * to RongIM with the stored token and registers for a logout broadcast. tabs and fragments are
 * parallel arrays: index i of each belongs to the same tab. current holds the visible index, or -1
 * before the first showTab.
 */
package com.elnotra.jingying.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.fragment.FragmentMe;
import com.elnotra.jingying.fragment.FragmentMessage;
import com.elnotra.jingying.fragment.FragmentPartTime;
import com.elnotra.jingying.fragment.FragmentPlay;
import com.elnotra.jingying.utils.SpUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 首页：底部兼职、玩聚、消息、我四个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView[] tabs;
	private Fragment[] fragments;
	/**
	 * -1 tells showTab there is no visible fragment to hide yet.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_parttime),
				(TextView) findViewById(R.id.tv_tab_play), (TextView) findViewById(R.id.tv_tab_message),
				(TextView) findViewById(R.id.tv_tab_me) };
		fragments = new Fragment[] { new FragmentPartTime(), new FragmentPlay(), new FragmentMessage(),
				new FragmentMe() };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Fragments restored by the system after recreation are removed, so only the new instances
		// held in the array stay in the container.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			transaction.remove(restored);
		}
		for (int i = 0; i < fragments.length; i++) {
			tabs[i].setOnClickListener(this);
			// Each fragment starts hidden; showTab reveals one.
			transaction.add(R.id.fl_content, fragments[i]).hide(fragments[i]);
		}
		transaction.commit();
		showTab(0);
		connectRong();
		registerReceiver(logoutBroast, new IntentFilter("com.zhidianjingying.logout"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(logoutBroast);
	}

	/**
	 * 设置页退出登录后换一个新的"我"页，显示未登录的样子
	 */
	BroadcastReceiver logoutBroast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "Me" fragment at index 3 is replaced with a new instance and stays visible only
			// if it is the current tab. commitAllowingStateLoss lets this commit run even after
			// the activity's state is saved, where commit would throw.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().remove(fragments[3]);
			fragments[3] = new FragmentMe();
			transaction.add(R.id.fl_content, fragments[3]);
			if (current != 3) {
				transaction.hide(fragments[3]);
			}
			transaction.commitAllowingStateLoss();
		}
	};

	/**
	 * 登录时保存的融云token，连上后通知消息页
	 */
	private void connectRong() {
		String token = (String) SpUtil.get(this, Constants.token, "");
		// With no saved token the connection is skipped.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				// Other screens can listen for "rong.connect" to learn that the connection is up;
				// errors and bad tokens are ignored.
				sendBroadcast(new Intent("rong.connect"));
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}

			@Override
			public void onTokenIncorrect() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Finds the clicked view in the tab array by reference.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Tapping the tab that is already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
		}
		transaction.show(fragments[index]).commit();
		for (int i = 0; i < tabs.length; i++) {
			// The active tab is orange and the others are dark grey.
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.orange : R.color.darkgrey));
		}
		current = index;
	}

}
