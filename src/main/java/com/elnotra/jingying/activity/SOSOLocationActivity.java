/*
 * Works in two modes chosen by the intent. With both a "fromlocal" extra and a LocationMessage in
 * "location", it only shows that message's place name and coordinates. Otherwise it reads the
 * device's last known position and lets the user name the place and send it. Sending hands a new
 * LocationMessage to the RongCloudEvent location callback, then closes the screen.
 */
package com.elnotra.jingying.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotra.jingying.R;

import io.rong.app.RongCloudEvent;
import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * 位置：查看收到的位置，或者发送当前位置
 */
public class SOSOLocationActivity extends BaseActivity implements BaseActivity.OnOkClickLisener {
	private TextView tv_location;
	private EditText et_poi;
	private LocationMessage locationMessage;
	private String fromlocal;
	/**
	 * lat and lng stay 0.0 when no last known location exists, so a sent message would carry 0, 0.
	 */
	private double lat;
	private double lng;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_soso_location;
	}

	@Override
	public void initData() {
		locationMessage = getIntent().getParcelableExtra("location");
		fromlocal = getIntent().getStringExtra("fromlocal");
	}

	@Override
	public void initView() {
		setBackEnable();
		setBottomLineEnable();
		tv_location = (TextView) findViewById(R.id.tv_location);
		et_poi = (EditText) findViewById(R.id.et_poi);
		if (fromlocal != null && locationMessage != null) {
			// 查看消息里的位置
			setMiddleTitle("位置");
			tv_location.setText(locationMessage.getPoi() + "\n纬度：" + locationMessage.getLat() + "\n经度："
					+ locationMessage.getLng());
			et_poi.setVisibility(View.GONE);
		} else {
			// 发送当前位置
			setMiddleTitle("发送位置");
			setOkEnable(this);
			Location location = getLastLocation();
			if (location != null) {
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
			tv_location.setText("纬度：" + lat + "\n经度：" + lng);
		}
	}

	private Location getLastLocation() {
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPS is tried first, then the network provider; either one may return null.
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			// 没有定位权限或没有该定位方式
			e.printStackTrace();
		}
		return location;
	}

	@Override
	public void initLisener() {
	}

	@Override
	public void onOkClick(View view) {
		String poi = et_poi.getText().toString().trim();
		// A place name is required; input made only of spaces counts as empty once trimmed.
		if ("".equals(poi)) {
			showToast("请输入地点名称");
			return;
		}
		RongIM.LocationProvider.LocationCallback locationCallback = null;
		// If there is no RongCloudEvent instance or callback, nothing is sent, but the screen
		// still closes.
		if (RongCloudEvent.getInstance() != null) {
			locationCallback = RongCloudEvent.getInstance().getLocationCallback();
		}
		if (locationCallback != null) {
			locationCallback.onSuccess(LocationMessage.obtain(lat, lng, poi, null));
		}
		finish();
	}
}
