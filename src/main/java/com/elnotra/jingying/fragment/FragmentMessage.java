/*
 * Extends the Rong IM kit conversation list fragment and puts a custom title bar above the list.
 * onCreate sets the list URI from the app package name, giving each of four conversation types a
 * "false" query parameter. initView registers a receiver for the "rong.connect" broadcast, which
 * installs a new ConversationListAdapter, and onDestroy unregisters it. The bell icon starts
 * hidden; clicking it opens a popup that links to the system message screen and dims the window
 * while the popup is showing.
 */
package com.elnotra.jingying.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.SystemMessageActivity;
import com.elnotra.jingying.utils.DensityUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class FragmentMessage extends ConversationListFragment{
	protected String TAG ="FragmentMessage";
	private LinearLayout ll_context;
	private ImageView iv_nake;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initLisener();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The URI has the package name as its authority, a conversationlist path and one query
		// parameter per conversation type; it is set before super.onCreate runs.
		Uri uri = Uri.parse("rong://"+ getActivity().getApplicationInfo().packageName)
				.buildUpon().appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(),"false").build();
		setUri(uri);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initView registered, so it relies on onViewCreated having
		// run first.
		getActivity().unregisterReceiver(rongBroast);
	}

	/**
	 * Each "rong.connect" broadcast replaces the list adapter with a new one bound to the shared
	 * RongContext.
	 */
	BroadcastReceiver rongBroast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConversationListAdapter conversationListAdapter = new ConversationListAdapter(RongContext.getInstance());
			setAdapter(conversationListAdapter);
		}
	};
	private void initLisener() {
		iv_nake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertMessagePopwindow(iv_nake);
			}
		});

	}
	    // 显示messagePopwindow****************************************
		private void alertMessagePopwindow(View v) {
			// The popup is anchored below the given view and shifted 85dp left, converted to
			// pixels for the screen density. The transparent background together with
			// setOutsideTouchable lets a touch outside close it. The window is dimmed to 0.5 while
			// the popup shows, and the dismiss listener restores it to 1.
			View viewPop = View.inflate(getActivity(),R.layout.pop_message, null);
			RelativeLayout rr_message_count=(RelativeLayout) viewPop.findViewById(R.id.rr_message_count);
			
			rr_message_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//导航至系统消息界面
					Intent intent=new Intent(getActivity(),SystemMessageActivity.class);
					startActivity(intent);
				}
			});
			PopupWindow popupWindow = new PopupWindow(viewPop,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);// 外部触摸，消失

			popupWindow.update();
			popupWindow.showAsDropDown(v, DensityUtil.dip2px(getActivity(), -85), 0);
			backgroundAlpha(0.5f);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha 透明度
	 */
	public void backgroundAlpha(float bgAlpha){
		// Sets the alpha of the whole host window, from 0 for fully transparent to 1 for opaque,
		// so everything behind the popup fades too.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	private void initView(View view) {
		IntentFilter intentFilter = new IntentFilter("rong.connect");
		// The receiver is registered on the host activity each time the view is created; onDestroy
		// is its only unregister.
		getActivity().registerReceiver(rongBroast, intentFilter);
		ll_context = (LinearLayout) view.findViewById(R.id.ll_context);
		// The inflated title bar is inserted at index 0 so it sits above the existing content, and
		// its child views are then found from the fragment's root view.
		View title = View.inflate(getActivity(), R.layout.title, null);
		ll_context.addView(title, 0);
		TextView tv_middle_title=(TextView) view.findViewById(R.id.tv_middle_title);
		tv_middle_title.setText("消息");
		tv_middle_title.setVisibility(View.VISIBLE);
		ImageView iv_red=(ImageView) view.findViewById(R.id.iv_red);
		iv_nake = (ImageView) view.findViewById(R.id.iv_nake);
		// Both the red dot and the bell start hidden, so the bell's click handler can only fire
		// once the icon is made visible again.
		iv_red.setVisibility(View.GONE);
		iv_nake.setVisibility(View.GONE);
		iv_nake.setImageResource(R.drawable.naoling);
		View v_bottom_line = view.findViewById(R.id.v_bottom_line);
		v_bottom_line.setVisibility(View.VISIBLE);
		tv_middle_title.setText("消息");
		ImageView iv_lunzi = (ImageView) view.findViewById(R.id.iv_lunzi);
		// Starts the lunzi animation on the wheel icon each time the view is created.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.lunzi);
		iv_lunzi.startAnimation(animation);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
