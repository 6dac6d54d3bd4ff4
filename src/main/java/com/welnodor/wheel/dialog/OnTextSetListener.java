/*
 * Callback for a wheel dialog that hands back one chosen string.
 */
package com.welnodor.wheel.dialog;

/**
 * 文字监听接口
 *
 */
public interface OnTextSetListener extends OnSetListener {

    public void onTextSet(WheelViewDialog dialog, String text);
}
