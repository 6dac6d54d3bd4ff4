/*
 * Feeds task listings into a pull-to-refresh list whose section headers stay pinned at the top
 * while scrolling. Each TaskBean's type decides both its view type and which of two blocks in
 * item_parttime is visible. Type 1 rows are the pinned headers, and type 0 rows show the value
 * block. For rows after the first, getView fills in the company logo and name, title, district,
 * date span with pay type, a sized pay label, flag badges and a category icon. Data arrives
 * through setLists, which keeps the caller's list and refreshes the view.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.CategoryBean;
import com.elnotra.jingying.bean.TaskBean;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * <pre>
 *     desc   :兼职列表
 * </pre>
 */
public class PartTimeAdapter extends BaseAdapter implements PullToRefreshPinnedSectionListView.PinnedSectionListAdapter {
	private static final String TAG = PartTimeAdapter.class.getSimpleName();
	private List<TaskBean> lists = null;
	private ViewHolder viewHolder;
	private Context context;
	/**
	 * Display options built once in the constructor and reused for every company logo load.
	 */
	private DisplayImageOptions imageOption;

	public PartTimeAdapter(Context context) {
		this.context = context;
		imageOption = ImageloaderUtil.getImageOption(context);
	}

	/**
	 * Stores the list by reference; getCount treats null as an empty list.
	 */
	public void setLists(List<TaskBean> lis) {
		lists = lis;
		notifyDataSetChanged();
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

		// The position itself is the id, so an item's id changes when the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates item_parttime and caches all child lookups in a ViewHolder tag only when no
		// recycled row is offered.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_parttime, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_job_class = (TextView) convertView.findViewById(R.id.tv_job_class);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_conpany_name = (TextView) convertView.findViewById(R.id.tv_conpany_name);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			viewHolder.iv_conpany_logo = (ImageView) convertView.findViewById(R.id.iv_conpany_logo);
			viewHolder.iv_rijie = (ImageView) convertView.findViewById(R.id.iv_rijie);
			viewHolder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
			viewHolder.iv_heat = (ImageView) convertView.findViewById(R.id.iv_heat);
			viewHolder.iv_auth = (ImageView) convertView.findViewById(R.id.iv_auth);
			viewHolder.iv_emergency = (ImageView) convertView.findViewById(R.id.iv_emergency);
			viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			viewHolder.rr_new = (RelativeLayout) convertView.findViewById(R.id.rr_new);
			viewHolder.rr_value = (RelativeLayout) convertView.findViewById(R.id.rr_value);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TaskBean taskBean = lists.get(position);
		// Type 0 shows the rr_value block, and any other type shows rr_new. Both visibilities are
		// set every time because the row may be recycled from the other type.
		if (taskBean.getType() == 0) {
			viewHolder.rr_new.setVisibility(View.GONE);
			viewHolder.rr_value.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rr_value.setVisibility(View.GONE);
			viewHolder.rr_new.setVisibility(View.VISIBLE);
		}
		// Row 0 only gets the block visibility above; none of its texts, images or badges are
		// bound here.
		if (0 != position) {
			// With no user or no enterprise, the logo falls back to the qiyelogo drawable and the
			// name is blanked, so a recycled row does not keep another company's data.
			if (null != taskBean.getUser() && null != taskBean.getUser().getEnterprise()) {
				ImageLoader.getInstance().displayImage(Constants.host + Constants.companyImagesPath + taskBean.getUser().getEnterprise().getEntLogo(),
						viewHolder.iv_conpany_logo, imageOption);

				viewHolder.tv_conpany_name.setText(taskBean.getUser().getEnterprise().getEntName());
			} else {
				viewHolder.iv_conpany_logo.setImageResource(R.drawable.qiyelogo);
				viewHolder.tv_conpany_name.setText("");
			}
			viewHolder.tv_title.setText(taskBean.getTitle());

			viewHolder.tv_address.setText(taskBean.getDistrict());
			// Builds begin~end followed by a space and the pay type, each date passed to
			// DateUtil.strDate2strDate with the patterns yyyy-MM-dd and MM.dd.
			viewHolder.tv_time.setText(DateUtil.strDate2strDate("yyyy-MM-dd", "MM.dd", taskBean.getBeginday()) + "~"
					+ DateUtil.strDate2strDate("yyyy-MM-dd", "MM.dd", taskBean.getEndday()) + " " + taskBean.getPaytype());

			// A payment of exactly "0" shows 面议 with both characters sized at 42 pixels.
			if ("0".equals(taskBean.getPayment())) {
				SpannableString spannableString = new SpannableString("面议");
				spannableString.setSpan(new AbsoluteSizeSpan(42), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_money.setText(spannableString);
			} else {
				// Otherwise the amount is followed by its calculation way, and only that suffix is
				// shrunk to 22 pixels: for payment "120" and calcWay "元/天" the text is 120元/天 and
				// the span covers indices 3 to 6. Both getters must return non-null here because
				// their lengths are taken.
				SpannableString spannableString = new SpannableString(taskBean.getPayment() + taskBean.getPaymentCalcWay());
				spannableString.setSpan(new AbsoluteSizeSpan(22), taskBean.getPayment().length(),
						taskBean.getPayment().length() + taskBean.getPaymentCalcWay().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				viewHolder.tv_money.setText(spannableString);
			}

			// Each badge is shown only for its exact marker, D for the pay type and 1 for the
			// others; any other value, including null, hides it, and the explicit GONE clears what
			// a recycled row showed.
			if ("D".equals(taskBean.getPaytype())) {
				viewHolder.iv_rijie.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_rijie.setVisibility(View.GONE);
			}

			if ("1".equals(taskBean.getTuijian())) {
				viewHolder.iv_recommend.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_recommend.setVisibility(View.GONE);
			}

			if ("1".equals(taskBean.getJizhao())) {
				viewHolder.iv_emergency.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_emergency.setVisibility(View.GONE);
			}

			if ("1".equals(taskBean.getRenzheng())) {
				viewHolder.iv_auth.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_auth.setVisibility(View.GONE);
			}

			if ("1".equals(taskBean.getRedian())) {
				viewHolder.iv_heat.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_heat.setVisibility(View.GONE);
			}
			// Category ids 39 and 62 through 71 each select a fixed icon: 39 maps to x61, and 62
			// to 71 map to the drawable with the same number. Any other id gets x72, and a missing
			// category gets qitagangwei with an empty label.
			CategoryBean category = taskBean.getCategory();
			if (null != category) {
				viewHolder.tv_job_class.setText(taskBean.getCategory().getCategoryName());
				if ("39".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x61);
				} else if ("62".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x62);
				} else if ("63".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x63);
				} else if ("64".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x64);
				} else if ("65".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x65);
				} else if ("66".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x66);
				} else if ("67".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x67);
				} else if ("68".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x68);
				} else if ("69".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x69);
				} else if ("70".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x70);
				} else if ("71".equals(category.getId())) {
					viewHolder.iv_type.setImageResource(R.drawable.x71);
				} else {
					viewHolder.iv_type.setImageResource(R.drawable.x72);
				}
			} else {
				viewHolder.iv_type.setImageResource(R.drawable.qitagangwei);
				viewHolder.tv_job_class.setText("");
			}
		}

		return convertView;
	}

	/** Information ViewHolder. */
	static class ViewHolder {
		public ImageView iv_conpany_logo;
		public TextView tv_job_class;
		public TextView tv_title;
		public TextView tv_money;
		public TextView tv_conpany_name;
		public TextView tv_address;
		public TextView tv_time;

		public ImageView iv_rijie;
		public ImageView iv_recommend;
		public ImageView iv_heat;
		public ImageView iv_auth;
		public ImageView iv_emergency;
		public ImageView iv_type;
		public RelativeLayout rr_new;
		public RelativeLayout rr_value;

	}

	// 2个类型 0为普通 ，1为头部
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the bean's type unchanged, and ListView keeps one recycle pool
		// per type, so the data must only carry types 0 and 1 while this count stays at 2.
		return 2;
	}


	@Override
	public int getItemViewType(int position) {
		// Reads the type straight from the bean, so getItem must succeed for every position the
		// list asks about.
		TaskBean bean = (TaskBean) getItem(position);
		return bean.getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Rows of view type 1 are the ones the pinned-section list keeps stuck to the top.
		if (viewType == 1) {
			return true;
		} else {
			return false;
		}
	}
}
