// Stand-in for Trinea's AutoScrollViewPager, which no registry serves: a ViewPager that, once
// startAutoScroll is called, moves to the next page every interval (ms), back to the first after the
// last. It pauses while detached from a window.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInterval = 1500;
	private boolean mAutoScroll;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next < count ? next : 0, next < count);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
		if (mAutoScroll) {
			schedule();
		}
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		schedule();
	}

	private void schedule() {
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mInterval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			schedule();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
