/*
 * Binds a list of SignBean records to item_sign rows, one row per record. setList swaps the data
 * and triggers a redraw. getView then reuses recycled rows through a ViewHolder kept in the view
 * tag, and fills in the date, the event, the signed point change and the remaining total.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.SignBean;

import java.util.List;

public class SignAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Reassigned on every getView call, so it only ever points at the holder of the row being
	 * bound at that moment.
	 */
	private ViewHolder viewHolder;
	List<SignBean> list;

	public SignAdapter(Context context, int type) {
		this.context = context;
	}

	public void setList(List<SignBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before the first setList call, shows as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sign, null);

			viewHolder = new ViewHolder();
			viewHolder.tv_sengyu = (TextView) convertView.findViewById(R.id.tv_sengyu);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.add_jifen = (TextView) convertView.findViewById(R.id.add_jifen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SignBean signBean = list.get(position);
		viewHolder.tv_time.setText(signBean.getUserpointDate());
		viewHolder.tv_name.setText(signBean.getUserpointevent());
		viewHolder.tv_time.setText(signBean.getUserpointDate());
		// getUserpoint must hold an integer string, or parseInt throws NumberFormatException.
		// Negative values already carry their minus sign and are shown as they are. Zero and
		// positive values get a plus, so "-3" shows "-3" and "5" shows "+5".
		if (Integer.parseInt(signBean.getUserpoint()) < 0) {
			viewHolder.add_jifen.setText(signBean.getUserpoint());
			viewHolder.add_jifen.setTextColor(0xffff7d6c);
		} else {
			viewHolder.add_jifen.setTextColor(0xff7bb423);
			viewHolder.add_jifen.setText("+" + signBean.getUserpoint());
		}
		viewHolder.tv_sengyu.setText("剩余积分:" + signBean.getAllPoint());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_time, tv_name, tv_sengyu, add_jifen;
	}
}
