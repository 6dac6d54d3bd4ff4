/*
 * Shows two fragment pages, FragmentRelease and FragmentParticipate, stacked in one container and
 * switched by two tabs. initView builds both pages, clears any fragments the manager already
 * holds, adds both and shows the release page first. initLisener wires both tabs to onClick.
 * onClick then swaps which fragment is hidden and which marker image is visible. The fragments
 * array fixes the order: index 0 is the release page and index 1 the participate page, and onClick
 * relies on that order.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnotra.jingying.R;
import com.elnotra.jingying.fragment.FragmentParticipate;
import com.elnotra.jingying.fragment.FragmentRelease;

/**
 * 个人聚会显示
 * 
 * 
 */
public class MyPlayActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout ff_container;
	private RelativeLayout rr_participate, rr_release;
	private ImageView iv_release, iv_participate;
	/**
	 * Shared by initView and onClick; both fragments are created once per initView call and reused
	 * on every tab switch.
	 */
	private Fragment[] fragments;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_myplay;
	}

	@Override
	public void initView() {
		setGreyTitle("我的玩聚");
		setBackEnable();
		rr_participate = (RelativeLayout) findViewById(R.id.rr_participate);
		rr_release = (RelativeLayout) findViewById(R.id.rr_release);
		iv_release = (ImageView) findViewById(R.id.iv_release);
		iv_participate = (ImageView) findViewById(R.id.iv_participate);
		ff_container = (FrameLayout) findViewById(R.id.ff_container);
		FragmentRelease fragmentRelease = new FragmentRelease();
		FragmentParticipate fragmentParticipate = new FragmentParticipate();
		fragments = new Fragment[] { fragmentRelease, fragmentParticipate };
		// Fragments the manager already holds, such as ones it recreated after a configuration
		// change, are removed first. commitNow finishes each removal before the add below, so the
		// container does not end up with two copies of each page.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
		}
		// Both pages are added at once and one is hidden, so later tab switches only toggle
		// visibility.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.ff_container, fragmentRelease)
				.add(R.id.ff_container, fragmentParticipate)
				.hide(fragmentParticipate).show(fragmentRelease).commit();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initLisener() {
		rr_release.setOnClickListener(this);
		rr_participate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rr_release:
			iv_release.setVisibility(View.VISIBLE);
			iv_participate.setVisibility(View.GONE);
			// Switching tabs never removes a fragment, so each page keeps its views and state
			// while hidden.
			getSupportFragmentManager().beginTransaction()
					.hide(fragments[1]).show(fragments[0])
					.commit();
			break;
		case R.id.rr_participate:
			iv_release.setVisibility(View.GONE);
			iv_participate.setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction()
					.hide(fragments[0]).show(fragments[1]).commit();
			break;
		}
	}
}
