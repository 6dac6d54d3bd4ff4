package com.welnodor.wheel.views;

/**
 * Wheel clicked listener interface.
 * <p>The listener's onItemClicked() method is called whenever an item of a wheel is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when an item in the passed wheel has been clicked
     * @param wheel the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
