/*
 * Lets the user pick a device image to crop. initView fills a grid with every image path the media
 * store returns. It also registers a receiver that finishes this screen when a
 * Constants.closeActivty broadcast arrives, and onDestroy unregisters it. Tapping a cell starts
 * CropActivity with that path and the userinfo extra received from this screen's caller.
 */
package com.elnotra.jingying.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.adapter.PictureAdapter;
import com.elnotra.jingying.app.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片
 * 
 * 
 */
public class PictureActivity extends BaseActivity {
	private static final String TAG = "PictureActivity";
	private GridView gv_picture;
	private PictureAdapter pictureAdapter;
	private String userinfo;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_picture;
	}

	@Override
	public void initView() {
		setMiddleTitle("图片");
		setBottomLineEnable();
		setBackEnable();
		gv_picture = (GridView) findViewById(R.id.gv_picture);
		pictureAdapter = new PictureAdapter(this);
		gv_picture.setAdapter(pictureAdapter);
		IntentFilter closeActivityIntentFilter = new IntentFilter(
				Constants.closeActivty);
		registerReceiver(closeActivity, closeActivityIntentFilter);
		getPicture();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeActivity);
	}

	/**
	 * Created with the activity, so it exists before initView registers it; any
	 * Constants.closeActivty broadcast closes this picker.
	 */
	BroadcastReceiver closeActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void initData() {
		userinfo = getIntent().getStringExtra("userinfo");
	}

	@Override
	public void initLisener() {
		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = (String) pictureAdapter.getItem(position);
				Intent intent = new Intent(PictureActivity.this,
						CropActivity.class);
				// userinfo is passed through unchanged so the crop screen gets what this screen's
				// caller supplied.
				intent.putExtra("path", path);
				intent.putExtra("userinfo", userinfo);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Collects the DATA column, the file path, of every row in the external images table in the
	 * provider's default order. It then hands the whole list to the adapter at once.
	 */
	private void getPicture() {
		List<String> temps = new ArrayList<String>();
		Cursor cursor = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		// 循环获取照片地址
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			temps.add(path);
		}
		cursor.close();
		pictureAdapter.setLists(temps);
	}
}
