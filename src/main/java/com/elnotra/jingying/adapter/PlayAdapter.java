/*
 * Lists parties in item_play rows, each showing the category, title, time, total and joined
 * headcounts, a status label and a cancel-style button. The type string given to the constructor
 * decides the button's label and which fragment class receives clicks from the shared listener. ME
 * means FragmentRelease, and anything else means FragmentParticipate. getView stores each row's
 * PartyBean as the button's tag, so the click handler gets the row's data through the clicked
 * view. setLists replaces the list and triggers a redraw.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.fragment.FragmentParticipate;
import com.elnotra.jingying.fragment.FragmentRelease;
import com.elnotra.jingying.utils.DateUtil;

import java.util.List;

/**
 * <pre>
 *     desc   :玩起
 * </pre>
 */
public class PlayAdapter extends BaseAdapter {

	Context context;
	private List<PartyBean> lists;
	private ViewHolder viewHolder;
	private String type;
	private Fragment fragment;

	/**
	 * One listener instance is shared by every row's button. The fragment passed to the
	 * constructor must be a FragmentRelease when type is ME and a FragmentParticipate otherwise,
	 * or the cast throws ClassCastException on click.
	 */
	private View.OnClickListener onClickCanclelistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 发布的玩起列表
			if ("ME".equals(type)) {
				((FragmentRelease) fragment).clickCancleLisener(v);
			} else {
				// 参与的玩起列表
				((FragmentParticipate) fragment).clickCancleLisener(v);
			}
		}
	};

	public PlayAdapter(Context context, String type, Fragment fragment) {
		this.context = context;
		this.type = type;
		this.fragment = fragment;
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

		// Inflates item_play and caches its child views in a tagged ViewHolder only when no
		// recycled row is offered.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_play, null);

			viewHolder.bt_cancle = (Button) convertView.findViewById(R.id.bt_cancle);
			viewHolder.bt_num = (Button) convertView.findViewById(R.id.bt_num);
			viewHolder.bt_ren = (Button) convertView.findViewById(R.id.bt_ren);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
			viewHolder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
			viewHolder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// applyCount must be a decimal integer string because it is parsed with Integer.parseInt.
		// For "3" the button reads 4人, since the int addition happens before the string
		// concatenation.
		PartyBean partyBean = lists.get(position);

		// 类型
		if (null != partyBean.getSubClass()) {

			viewHolder.tv_type.setText(partyBean.getSubClass().getCategoryName());
		} else {
			viewHolder.tv_type.setText("");
		}
		// 标题
		viewHolder.tv_title.setText(partyBean.getTitle());

		// 时间
		viewHolder.tv_date.setText(DateUtil.strDate2strDate("yyyy-MM-dd HH:mm:ss", "MM.dd HH:mm", partyBean.getPartyTime()));
		// 总人数
		viewHolder.tv_people_num.setText(partyBean.getPeopleCount() + "人");
		// applyCount已经参与的人数+1
		viewHolder.bt_num.setText(Integer.parseInt(partyBean.getApplyCount()) + 1 + "人");
		String sts = partyBean.getSts();
		// F gives the yibaoming_d background with grey 0xff646464 text, and R gives yibaoming with
		// 0xffff7d6c text; other statuses set neither.
		if("F".equals(sts)){
			viewHolder.ll_bg.setBackgroundResource(R.drawable.yibaoming_d);
			viewHolder.bt_num.setTextColor(0xff646464);
			viewHolder.bt_ren.setTextColor(0xff646464);
		}
		if("R".equals(sts)){
			viewHolder.ll_bg.setBackgroundResource(R.drawable.yibaoming);
			viewHolder.bt_num.setTextColor(0xffff7d6c);
			viewHolder.bt_ren.setTextColor(0xffff7d6c);
		}
		// 报名状态
		if ("R".equals(partyBean.getSts())) {
			// R and F both read 报名进行中, but only R shows the button. C reads 已取消, UF reads 报名已结束,
			// and any other status hides the button without setting the label.
			viewHolder.tv_staus.setText("报名进行中");
			viewHolder.bt_cancle.setVisibility(View.VISIBLE);
		} else if ("F".equals(partyBean.getSts())) {
			viewHolder.bt_cancle.setVisibility(View.GONE);
			viewHolder.tv_staus.setText("报名进行中");
		}else if ("C".equals(partyBean.getSts())) {
			viewHolder.bt_cancle.setVisibility(View.GONE);
			viewHolder.tv_staus.setText("已取消");
		}
		else{
			if ("UF".equals(partyBean.getSts())) {
				viewHolder.bt_cancle.setVisibility(View.GONE);
				viewHolder.tv_staus.setText("报名已结束");
			}else {
				viewHolder.bt_cancle.setVisibility(View.GONE);
				
			}
		}

		// 发布列表
		if ("ME".equals(type)) {
			// The same button is used on both lists and only its label differs here; the action
			// taken is chosen in onClickCanclelistener.
			viewHolder.bt_cancle.setText("结束报名");
		} else {
			viewHolder.bt_cancle.setText("取消报名");
		}
		// This check runs last: the button is hidden for "UF" and shown again only for "R".
		if("UF".equals(partyBean.getSts())){
			viewHolder.bt_cancle.setVisibility(View.GONE);
		}else if("R".equals(partyBean.getSts())){
			viewHolder.bt_cancle.setVisibility(View.VISIBLE);
		}

		// 取消报名 button
		viewHolder.bt_cancle.setOnClickListener(onClickCanclelistener);
		// The tag is set again on every bind, so a recycled button always carries the PartyBean of
		// the row it now shows.
		viewHolder.bt_cancle.setTag(partyBean);
		return convertView;
	}

	/**
	 * Keeps the given list by reference; null makes getCount report zero rows.
	 */
	public void setLists(List<PartyBean> lis) {
		lists = lis;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views; one instance lives in each inflated row's tag.
	 */
	static class ViewHolder {
		// 取消报名
		public Button bt_cancle;

		// 报名人数
		public Button bt_num, bt_ren;
		// 类型
		public TextView tv_type;
		// 标题
		public TextView tv_title;
		// 时间
		public TextView tv_date;
		// 状态
		public TextView tv_staus;
		// 总人数
		public TextView tv_people_num;
		public LinearLayout ll_bg;
	}

	/**
	 * Matches the clickCancleLisener(View) method that onClickCanclelistener calls on both
	 * fragment classes.
	 */
	public interface OnClickCancleLisener {
		void clickCancleLisener(View v);
	}
}
