package com.welnodor.wheel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件。这里只有监听接口用到它，没有调用者用到它的成员
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
