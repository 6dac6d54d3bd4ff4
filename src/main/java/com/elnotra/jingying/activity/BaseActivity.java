/*
 * Base screen for the app's activities. It supplies a shared title bar with back, close, ok and
 * select icons and a centered title, and inflates each subclass's layout into a frame below it.
 * onCreate fixes the order of the subclass hooks: layout id, then initData, initView and
 * initLisener, so data read in initData is ready when views are built. Every instance also listens
 * for the kill-app broadcast and finishes itself, so one broadcast closes every live screen built
 * on this class.
 */
package com.elnotra.jingying.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;

public abstract class BaseActivity extends FragmentActivity {
	private TextView  tv_middle_title;
	private View v_bottom_line;
	public ImageView  iv_back;
	private LinearLayout ll_title;
	private RelativeLayout rr_title;
	private ImageView iv_ok;
	private ImageView iv_close;
	private ImageView iv_select;
	private OnOkClickLisener mOnOkClickLisener;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only finishes screens that are
	 * still alive.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Constants.killapp);
		registerReceiver(receiver, intentFilter);
		setContentView(R.layout.activity_base);
		FrameLayout ff_con = (FrameLayout) findViewById(R.id.ff_con);
		// Layout resource id from the subclass; it is inflated without a parent and added so it
		// fills the frame.
		int addCustomView = addCustomView(savedInstanceState);
		View inflate = View.inflate(this, addCustomView, null);
		ff_con.addView(inflate,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Must run before the subclass hooks, because setMiddleTitle, setBackEnable and the other
		// helpers use the views it looks up; calling them earlier would hit null fields.
		initBaseView();
		// initData precedes initView so that fields such as intent extras are set when views are
		// built.
		initData();
		initView();
		initLisener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	public abstract int addCustomView(Bundle savedInstanceState);
	public abstract void initData();
	public abstract void initView();
	public abstract void initLisener();
	private void initBaseView(){
		tv_middle_title = (TextView) findViewById(R.id.tv_middle_title);
		v_bottom_line = findViewById(R.id.v_bottom_line);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		rr_title = (RelativeLayout) findViewById(R.id.rr_title);
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		// The title bar starts white; setTitleBackground and setGreyTitle override this.
		rr_title.setBackgroundColor(getResources().getColor(android.R.color.white));
	}

	public void setOkBackground(int res) {
		iv_ok.setImageResource(res);
	}
	
	/**
	 * res goes to setBackgroundColor, so it must be a color value rather than a resource id,
	 * unlike the argument of setOkBackground.
	 */
	public void setTitleBackground(int res){
		rr_title.setBackgroundColor(res);
	}
	
	public void disableTitle(){
		ll_title.setVisibility(View.GONE);
	}
	
	public void setBottomLineEnable(){
		v_bottom_line.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The listener may be null; the close icon then shows but does nothing when tapped.
	 */
	public void setCloseEnable(final OnCloseClickLisener onCloseClickLisener){
		iv_close.setVisibility(View.VISIBLE);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onCloseClickLisener!=null){
					onCloseClickLisener.onCloseClick(iv_close);
				}
			}
		});
	}
	
	
	public interface OnCloseClickLisener{
		void onCloseClick(View view);
	}
	
	public void setMiddleTitle(String title){
		tv_middle_title.setVisibility(View.VISIBLE);
		tv_middle_title.setText(title);
	}
	
	public void setBackEnable(){
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The listener is kept in a field, so a later call replaces the earlier one for the same
	 * button.
	 */
	public void setOkEnable(final OnOkClickLisener onOkClickLisener){
		mOnOkClickLisener = onOkClickLisener;
		iv_ok.setVisibility(View.VISIBLE);
		iv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnOkClickLisener!=null){
					mOnOkClickLisener.onOkClick(iv_ok);
				}
			}
		});
	}
	
	public interface OnOkClickLisener{
		public void onOkClick(View view);
	}
	
	public void showToast(String toast){
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	
	public void showToast(int toast){
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Switches the title bar to grey with white text and swaps the back icon. It shows the title
	 * but does not make the back button visible or clickable.
	 */
	public void setGreyTitle(String title){
		rr_title.setBackgroundColor(getResources().getColor(R.color.darkgrey));
		iv_back.setImageResource(R.drawable.selector_back);
		tv_middle_title.setVisibility(View.VISIBLE);
		tv_middle_title.setText(title);
		tv_middle_title.setTextColor(getResources().getColor(android.R.color.white));
	}
	
}
