/*
 * Renders a settings-style list of name/value rows from MeActivityBean items. Each bean also
 * decides whether a section title block above its row and two divider views are shown. setLists
 * swaps in the data and redraws, and getView reuses row views through a ViewHolder kept in the
 * view tag. getItem returns no item, so callers read row data from their own list.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.MeActivityBean;

import java.util.List;

public class MeActivityAdapter extends BaseAdapter {
	private Context context;
	private List<MeActivityBean> lists;
	private ViewHolder viewHolder;

	public void setLists(List<MeActivityBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	public MeActivityAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Empty until setLists supplies a list.
		return lists == null ? 0 : lists.size();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_activity_me, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			viewHolder.tv_title_info = (TextView) convertView.findViewById(R.id.tv_title_info);
			viewHolder.v_line = convertView.findViewById(R.id.v_line);
			viewHolder.v_lined = convertView.findViewById(R.id.v_lined);
			viewHolder.rr_title = (RelativeLayout) convertView.findViewById(R.id.rr_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MeActivityBean meBean = lists.get(position);
		viewHolder.tv_name.setText(meBean.getName());
		viewHolder.tv_value.setText(meBean.getValue());
		// Every visibility here is set in both branches because a recycled row may carry the
		// previous row's state; dropping an else would leave a stale title or divider on screen.
		if (meBean.isTitleInfoShow()) {
			viewHolder.rr_title.setVisibility(View.VISIBLE);
			// The title text is set only when the block is shown, since text in a hidden block
			// never appears.
			viewHolder.tv_title_info.setText(meBean.getTitleInfo());

		} else {
			viewHolder.rr_title.setVisibility(View.GONE);
		}
		if (meBean.isLineShow()) {
			viewHolder.v_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.v_line.setVisibility(View.GONE);
		}
		if (meBean.isLinedShow()) {
			viewHolder.v_lined.setVisibility(View.VISIBLE);
		} else {
			viewHolder.v_lined.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_name;
		public TextView iv_icon;
		public TextView tv_value;
		public TextView tv_title_info;
		public View v_line;
		public View v_lined;
		public RelativeLayout rr_title;
	}
}
