// Stand-in for the pers.medusa CircleIndicator library, which no registry serves: one dot per page of
// a ViewPager, the current one in ci_selected_background. setViewPager adds a dot per page to the list
// getTabItems returns (the app clears it before binding again). The ci_* attributes are declared in the
// app's res/values/attrs_circleindicator.xml and read here by name.
package pers.medusa.circleindicator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleIndicator extends View {

	private static final int GRAVITY_LEFT = 0;
	private static final int GRAVITY_RIGHT = 2;
	private static final int MODE_OUTSIDE = 1;
	private static final int MODE_SOLO = 2;
	private static final String[] ATTRS = { "ci_radius", "ci_margin", "ci_background",
			"ci_selected_background", "ci_gravity", "ci_mode" };

	private final List<PointF> mTabItems = new ArrayList<PointF>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mMargin;
	private int mBackground = 0x88ffffff;
	private int mSelectedBackground = 0xffffffff;
	private int mGravity = 1;
	private int mMode = 0;
	private ViewPager mViewPager;
	private int mCurrent;
	private float mOffset;

	private final ViewPager.OnPageChangeListener mListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrent = position;
			mOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			if (mOffset == 0) {
				mCurrent = position;
				invalidate();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mMargin = 6 * density;
		mPaint.setStyle(Paint.Style.FILL);
		if (attrs != null) {
			readAttributes(context, attrs);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// The attribute ids are the app's, made by aapt; obtainStyledAttributes wants them in order.
		Resources res = context.getResources();
		int[] ids = new int[ATTRS.length];
		for (int i = 0; i < ATTRS.length; i++) {
			ids[i] = res.getIdentifier(ATTRS[i], "attr", context.getPackageName());
			if (ids[i] == 0) {
				return;
			}
		}
		int[] sorted = ids.clone();
		Arrays.sort(sorted);
		TypedArray a = context.obtainStyledAttributes(attrs, sorted);
		try {
			mRadius = a.getDimension(Arrays.binarySearch(sorted, ids[0]), mRadius);
			mMargin = a.getDimension(Arrays.binarySearch(sorted, ids[1]), mMargin);
			mBackground = a.getColor(Arrays.binarySearch(sorted, ids[2]), mBackground);
			mSelectedBackground = a.getColor(Arrays.binarySearch(sorted, ids[3]), mSelectedBackground);
			mGravity = a.getInt(Arrays.binarySearch(sorted, ids[4]), mGravity);
			mMode = a.getInt(Arrays.binarySearch(sorted, ids[5]), mMode);
		} finally {
			a.recycle();
		}
	}

	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mListener);
		}
		mViewPager = viewPager;
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			mTabItems.add(new PointF());
		}
		mCurrent = viewPager.getCurrentItem();
		mOffset = 0;
		viewPager.addOnPageChangeListener(mListener);
		requestLayout();
		invalidate();
	}

	public List getTabItems() {
		return mTabItems;
	}

	private float selectedRadius() {
		return mMode == MODE_OUTSIDE ? mRadius * 1.5f : mRadius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mTabItems.size();
		float big = selectedRadius();
		int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mMargin + 2 * (big - mRadius))
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * big) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mTabItems.size();
		if (count == 0) {
			return;
		}
		float step = 2 * mRadius + mMargin;
		float row = count * 2 * mRadius + (count - 1) * mMargin;
		float left = getPaddingLeft() + selectedRadius() - mRadius;
		float room = getWidth() - getPaddingRight() - (selectedRadius() - mRadius) - left;
		if (mGravity == GRAVITY_RIGHT) {
			left += room - row;
		} else if (mGravity != GRAVITY_LEFT) {
			left += (room - row) / 2;
		}
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		mPaint.setColor(mBackground);
		for (int i = 0; i < count; i++) {
			PointF dot = mTabItems.get(i);
			dot.set(left + mRadius + i * step, cy);
			canvas.drawCircle(dot.x, dot.y, mRadius, mPaint);
		}
		int current = ((mCurrent % count) + count) % count;
		float cx = mTabItems.get(current).x;
		if (mMode == MODE_SOLO && current < count - 1) {
			cx += mOffset * step;
		}
		mPaint.setColor(mSelectedBackground);
		canvas.drawCircle(cx, cy, selectedRadius(), mPaint);
	}
}
