/*
 * Binds a list of WorkBean entries to item_mywork rows, each showing the entry's user name, age,
 * university, registration day and a circular avatar. Callers hand over the data with setLists,
 * which swaps the reference and asks the list to redraw, and getCount treats a null list as empty.
 * getView reuses row views through a tagged ViewHolder. For each row it picks a gender icon beside
 * the age, and it shows either a built-in default avatar or a server image loaded through the
 * shared Universal Image Loader instance.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.WorkBean;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * <pre>
 *     desc   :我的作品列表
 * </pre>
 */
public class MyWorksAdapter extends BaseAdapter {

	private Context context;
	private List<WorkBean> lists;
	/**
	 * Reassigned at the start of every getView call, so it refers to the current row's holder only
	 * during that call.
	 */
	private ViewHolder viewHolder;
	private DisplayImageOptions headImageOption;


	/**
	 * Keeps the caller's list by reference rather than copying it; passing null makes the list
	 * show no rows.
	 */
	public void setLists(List<WorkBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public MyWorksAdapter(Context context) {
		this.context = context;
		headImageOption = ImageloaderUtil.getCircleImageViewHeadImageOption(context);
	}

	@Override
	public int getCount() {
		return null == lists ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available, so item_mywork is inflated, its
		// child views are looked up once and stored as the view's tag so later reuse skips
		// findViewById.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_mywork, null);

			viewHolder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WorkBean workBean = lists.get(position);
		viewHolder.tv_age.setText(workBean.getUser().getUserage());
		// Any sex other than exactly 女, including null, gets the nanxiao icon; both branches set
		// an icon because the row may be recycled from a row of the other sex.
		if ("女".equals(workBean.getUser().getSexy())) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.nvxiao);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; with empty bounds the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.tv_age.setCompoundDrawables(drawable, null, null,
					null);
		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.nanxiao);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.tv_age.setCompoundDrawables(drawable, null, null,
					null);
		}
		// DateUtil.strDate2strDate is given the patterns yyyy-MM-dd HH:mm:ss and yyyy-MM-dd
		// together with the user's register date.
		viewHolder.tv_date.setText(DateUtil.strDate2strDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",workBean.getUser().getRegisterDate()));
		viewHolder.tv_name.setText(workBean.getUser().getName());
		viewHolder.tv_school.setText(workBean.getUser().getUniversity());

		String picpath = workBean.getUser().getPicpathBig();
		String sex = workBean.getUser().getSexy();
		// Only the exact text "null" selects a default avatar, 男 giving head_male and anything
		// else head_female; every other value, including an empty string, is appended to
		// Constants.host plus Constants.headImagesPath and loaded from there.
		if("null".equals(picpath)){
			// 没有头像时按性别显示默认头像
			if("男".equals(sex)){
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_male, viewHolder.iv_icon,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_female, viewHolder.iv_icon,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
			}
		}else{
			ImageLoader.getInstance().displayImage(Constants.host+Constants.headImagesPath+picpath, viewHolder.iv_icon,ImageloaderUtil.getCircleImageViewHeadImageOption(context));
		}

		return convertView;
	}



	/**
	 * Caches a row's child views; one instance lives in each inflated row's tag.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public CircleImageView iv_icon;
		public TextView tv_age;
		public TextView tv_school;
		public TextView tv_date;
	}
}
