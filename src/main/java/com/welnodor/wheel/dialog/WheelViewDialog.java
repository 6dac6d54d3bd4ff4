package com.welnodor.wheel.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 滚轮选择对话框。这里只有监听接口用到它，没有调用者用到它的成员
 */
public class WheelViewDialog extends Dialog {

	public WheelViewDialog(Context context) {
		super(context);
	}
}
