/*
 * Adapter that shows system messages, one row each with title, creation date and content. Rows are
 * recycled through a ViewHolder kept in the view tag. setLists swaps the list and refreshes, and a
 * null list shows nothing.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.SystemMessageBean;

import java.util.List;

/**
 * 系统消息adapter
 */
public class SystemMessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the holder of the row last bound and is only used within getView.
	 */
	private ViewHolder viewHolder;
	private List<SystemMessageBean> lists;

	public SystemMessageAdapter(Context context) {
		this.context = context;
	}

	public void setLists(List<SystemMessageBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes lists directly, so it is only valid while getCount is above 0.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_system_message, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SystemMessageBean systemMessageBean = lists.get(position);
		viewHolder.tv_title.setText(systemMessageBean.getTitle());
		// The creation date is shown exactly as received, with no formatting.
		viewHolder.tv_time.setText(systemMessageBean.getCreateDate());
		viewHolder.tv_content.setText(systemMessageBean.getContent());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_content;
	}
}
