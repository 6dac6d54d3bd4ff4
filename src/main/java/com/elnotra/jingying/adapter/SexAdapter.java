/*
 * Shows a single-choice list where one row carries a check mark, for plain strings or for
 * university, subject and year beans. setLists supplies both the items and a type code that tells
 * getView how to read each item. index holds the checked position, starting at 0. selectSex moves
 * the check and redraws, and getSelectSex reads back the checked item.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.SubjectBean;
import com.elnotra.jingying.bean.UniversityBean;
import com.elnotra.jingying.bean.YearBean;

import java.util.List;

/**
 * <pre>
 *     desc   :性别adapter
 * </pre>
 */
public class SexAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> lists;
	private ViewHolder viewHolder;
	/**
	 * Position of the checked row; it defaults to 0, so the first row is checked until a selection
	 * is made.
	 */
	private int index;
	private String type;

	/**
	 * Only stores the position; unlike selectSex it does not call notifyDataSetChanged, so rows on
	 * screen update on the next refresh.
	 */
	public void setSelect(int index) {
		this.index = index;
	}

	public SexAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {

		return null == lists ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_sex, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			viewHolder.v_line = convertView.findViewById(R.id.v_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The type code must match the list's element class: 1 for String, 3 for UniversityBean, 4
		// for SubjectBean and 5 for YearBean, or the cast throws ClassCastException. Any other
		// code leaves the row's views unbound.
		if ("1".equals(type)) {
			String temp = (String) lists.get(position);
			viewHolder.tv_sex.setText(temp);
			if (position == index) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			// 最后一个隐藏分割线
			if (position == lists.size() - 1) {
				// For a list of three, position 2 hides its divider and positions 0 and 1 show it.
				viewHolder.v_line.setVisibility(View.GONE);
			} else {
				viewHolder.v_line.setVisibility(View.VISIBLE);
			}
		} else if ("3".equals(type)) {
			UniversityBean temp = (UniversityBean) lists.get(position);
			viewHolder.tv_sex.setText(temp.getUniversity());
			if (position == index) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			// 最后一个隐藏分割线
			if (position == lists.size() - 1) {

				viewHolder.v_line.setVisibility(View.GONE);
			} else {
				viewHolder.v_line.setVisibility(View.VISIBLE);
			}
		} else if ("4".equals(type)) {
			SubjectBean temp = (SubjectBean) lists.get(position);
			viewHolder.tv_sex.setText(temp.getSubject());
			if (position == index) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			// 最后一个隐藏分割线
			if (position == lists.size() - 1) {

				viewHolder.v_line.setVisibility(View.GONE);
			} else {
				viewHolder.v_line.setVisibility(View.VISIBLE);
			}

		} else if ("5".equals(type)) {
			YearBean temp = (YearBean) lists.get(position);
			viewHolder.tv_sex.setText(temp.getYear());
			if (position == index) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			// 最后一个隐藏分割线
			if (position == lists.size() - 1) {

				viewHolder.v_line.setVisibility(View.GONE);
			} else {
				viewHolder.v_line.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

	/**
	 * index is updated and a redraw requested before the lookup, so an out-of-range position still
	 * moves index and then throws IndexOutOfBoundsException.
	 */
	public T selectSex(int position) {
		index = position;
		notifyDataSetChanged();
		return lists.get(position);
	}
	/**
	 * Reads the item at index, so an empty list, or one with no item at index, throws
	 * IndexOutOfBoundsException.
	 */
	public T getSelectSex() {
		return lists.get(index);
	}

	/**
	 * The type code is stored together with the list because getView casts items according to it,
	 * so both must be given together.
	 */
	public void setLists(List<T> list, String type) {
		lists = list;
		this.type = type;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView tv_sex;
		public ImageView iv_select;
		public View v_line;
	}
}
