package com.welnodor.wheel.dialog;

/**
 * 监听接口
 *
 */
public interface OnSetListener {

}
