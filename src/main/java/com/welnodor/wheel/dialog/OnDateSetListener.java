/*
 * Callback for a wheel dialog that hands back year, month, day, hour and minute.
 */
package com.welnodor.wheel.dialog;

/**
 * 日期监听接口
 *
 */
public interface OnDateSetListener extends OnSetListener {

    public void onDateSet(WheelViewDialog dialog, int year, int month, int day, int hour, int minute);
}
