package com.welnodor.wheel.views;

/**
 * Wheel scrolled listener interface.
 * <p>The listener's onScrollingStarted() method is called when wheel view has started scrolling.
 * <p>The listener's onScrollingFinished() method is called when wheel view has ended scrolling.
 */
public interface OnWheelScrollListener {
   /**
    * Callback method to be invoked when scrolling started.
    * @param wheel the wheel view whose state has changed.
    */
   void onScrollingStarted(WheelView wheel);
   
   /**
    * Callback method to be invoked when scrolling ended.
    * @param wheel the wheel view whose state has changed.
    */
   void onScrollingFinished(WheelView wheel);
}
