/*
 * Pager adapter for banner ads. Each page is a new center-cropped ImageView that loads a banner
 * thumbnail from the server path. Taps are passed to an optional listener together with the page
 * position. getItemPosition returns POSITION_NONE, which makes the ViewPager rebuild every page
 * after setImageIdList swaps the list.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.SystemBannerBean;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播广告适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * May be null, in which case getCount returns 0.
	 */
	private List<SystemBannerBean> imageIdList;
	private DisplayImageOptions imageOption;
	private OnViewPageItemClick onViewPageItemClick;

	public ImagePagerAdapter(Context context, List<SystemBannerBean> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		// The display options are built once and shared by every page.
		imageOption = ImageloaderUtil.getPictureOption(context);
	}

	/**
	 * 更换广告列表
	 */
	public void setImageIdList(List<SystemBannerBean> imageIdList) {
		this.imageIdList = imageIdList;
		notifyDataSetChanged();
	}

	/**
	 * Indexes the list directly, so the position must come from a current page, e.g. the one
	 * passed to the click listener.
	 */
	public SystemBannerBean getSystemBannerBean(int position) {
		return imageIdList.get(position);
	}

	public void setOnViewPageItemClick(OnViewPageItemClick onViewPageItemClick) {
		this.onViewPageItemClick = onViewPageItemClick;
	}

	@Override
	public int getCount() {
		return imageIdList == null ? 0 : imageIdList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, since instantiateItem returns the view.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 列表更换后重建所有页面
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		SystemBannerBean systemBannerBean = imageIdList.get(position);
		ImageLoader.getInstance().displayImage(
				Constants.host + Constants.bannerImagesPath + systemBannerBean.getThumbnail(), imageView,
				imageOption);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it may be set after the pages already
				// exist.
				if (onViewPageItemClick != null) {
					onViewPageItemClick.viewPageItemClick(position, v);
				}
			}
		});
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added for this page.
		container.removeView((View) object);
	}

	/**
	 * 广告点击
	 */
	public interface OnViewPageItemClick {
		/**
		 * Receives the tapped page index and its view; getSystemBannerBean(position) gives the
		 * banner data.
		 */
		void viewPageItemClick(int position, View view);
	}
}
