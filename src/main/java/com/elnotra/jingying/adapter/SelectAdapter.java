/*
 * Single-choice list of either majors or entry years, chosen by type. index marks the selected
 * row, which shows a check icon. setLists resets the selection to the first row. setIndex moves
 * the selection, redraws, and returns that row's item. The last row hides its divider.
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
import com.elnotra.jingying.bean.YearBean;

import java.util.List;

/**
 * 专业 / 入学年份选择
 */
public class SelectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Elements must be SubjectBean when type is "1" and YearBean otherwise, or the casts in
	 * getView fail.
	 */
	private List lists;
	private ViewHolder viewHolder;
	/**
	 * "1" 专业(SubjectBean)，其他 入学年份(YearBean)
	 */
	private String type;
	/**
	 * Selected row, 0 until setIndex is called.
	 */
	private int index;

	public SelectAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the sex item layout; tv_sex carries the major or year text.
			convertView = View.inflate(context, R.layout.item_sex, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			viewHolder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if ("1".equals(type)) {
			SubjectBean subjectBean = (SubjectBean) lists.get(position);
			viewHolder.tv_sex.setText(subjectBean.getSubject());
		} else {
			YearBean yearBean = (YearBean) lists.get(position);
			viewHolder.tv_sex.setText(yearBean.getYear());
		}
		// Only the row equal to index shows the check, e.g. index 2 shows it on the third row
		// only.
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
		return convertView;
	}

	public void setLists(List lists) {
		this.lists = lists;
		// Reset to 0 so a previous selection cannot point past the new list.
		index = 0;
		notifyDataSetChanged();
	}

	/**
	 * 选中一行，刷新，返回该行的数据
	 */
	public Object setIndex(int index) {
		// The redraw moves the check mark. The returned object is a SubjectBean or YearBean
		// according to type, for the caller to cast.
		this.index = index;
		notifyDataSetChanged();
		return lists.get(index);
	}

	static class ViewHolder {
		public TextView tv_sex;
		public ImageView iv_select;
		public View v_line;
	}
}
