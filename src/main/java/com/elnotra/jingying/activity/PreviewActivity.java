/*
 * Shows one image full screen in a zoomable PhotoView with the title bar hidden. initData reads
 * the imagePath extra and initView hands it to ImageLoader, so the path must be a URI form
 * ImageLoader accepts.
 */
package com.elnotra.jingying.activity;

import android.os.Bundle;
import android.view.View;

import com.elnotra.jingying.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	private PhotoView iv_picture;
	private String imagePath;

	@Override
	public int addCustomView(Bundle savedInstanceState) {
		return R.layout.activity_preview;
	}

	@Override
	public void initView() {
		iv_picture = (PhotoView) findViewById(R.id.iv_picture);
		disableTitle();
		ImageLoader.getInstance().displayImage(imagePath, iv_picture);
	}

	@Override
	public void initData() {
		imagePath = getIntent().getStringExtra("imagePath");
	}

	@Override
	public void initLisener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
