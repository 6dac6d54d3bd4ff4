/*
 * Lists the user's part-time applications in one status, set by the type code ("W", "D", "P" or
 * "M"), and drives the actions on each row. A row first shows blank fields; getView fires a Volley
 * request for the task details of each position not yet loaded, stores the parsed TaskBean on the
 * row's bean and redraws only that row through updateSingleRow. The action button either sends a
 * cancel or payment-confirm request, whose success is reported to the hosting fragment through
 * OnClickButtonLisener, or opens the company evaluation screen. The contact button opens a dialog
 * to text or call the task's publisher.
 */
package com.elnotra.jingying.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.R;
import com.elnotra.jingying.activity.EvaluateCompanyActivtiy;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.MeParttimeInfoBean;
import com.elnotra.jingying.bean.TaskBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.DateUtil;
import com.elnotra.jingying.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPartAdapter extends BaseAdapter {
	private static final String TAG = "MyPartAdapter";
	private List<MeParttimeInfoBean> lists;
	private ViewHolder viewHolder;
	Context context;
	private String type;
	private String username;
	private String password;
	private PullToRefreshListView mListView;
	private Fragment fragment;
	/**
	 * Positions whose task details have loaded. A position is added only on a successful response,
	 * so a failed load is retried the next time that row is bound; setLists with isRefresh clears
	 * the set.
	 */
	private List<Integer> taskDetailLists = new ArrayList<Integer>();
	private Gson gson;

	/**
	 * The fragment must implement OnClickButtonLisener, because a successful cancel or payment
	 * request casts it to that interface. The username and password are sent as query parameters
	 * on those requests.
	 */
	public MyPartAdapter(Fragment fragment, Context context,PullToRefreshListView mListView, String type, String username, String password) {
		this.context = context;
		this.fragment = fragment;
		this.mListView = mListView;
		this.type = type;
		this.username = username;
		this.password = password;
		gson = new Gson();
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
		System.out.println();
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_meparttime, null);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_confirmed = (TextView) convertView.findViewById(R.id.tv_confirmed);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_aera = (TextView) convertView.findViewById(R.id.tv_aera);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.bt_conn_company = (Button) convertView.findViewById(R.id.bt_conn_company);
			viewHolder.bt_cancle = (Button) convertView.findViewById(R.id.bt_cancle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MeParttimeInfoBean meParttimeInfoBean = lists.get(position);
		String taskDetailUrl = Constants.host + Constants.taskDetail + meParttimeInfoBean.getTaskId();
		// load the task details once per position, then refresh just that row
		if(!taskDetailLists.contains(position)){
			JsonObjectRequest jor = new JsonObjectRequest(taskDetailUrl, null, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if(response!=null){
						LogUtil.e(TAG, response.toString());
						// The whole response body is parsed into a TaskBean with Gson.
						TaskBean taskBean = gson.fromJson(response.toString(), TaskBean.class);
						if(taskBean!=null){
							taskDetailLists.add(position);
							meParttimeInfoBean.setTaskBean(taskBean);
							// The bean is attached before the row is redrawn, so the rebind finds
							// the details and fills in the fields.
							updateSingleRow(meParttimeInfoBean);
						}
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(context, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			});
			HttpNet.startGet(jor);
		}
		TaskBean taskBean = meParttimeInfoBean.getTaskBean();
		// Fields are blanked while the details load, since a recycled view would otherwise still
		// show the previous row's task.
		if(taskBean==null){
			viewHolder.tv_type.setText("");
			viewHolder.tv_title.setText("");
			viewHolder.tv_aera.setText("");
			viewHolder.tv_date.setText("");
			viewHolder.tv_money.setText("");
		}else{
			viewHolder.tv_type.setText(taskBean.getUser().getEnterprise().getEntName());
			viewHolder.tv_title.setText(taskBean.getTitle());
			viewHolder.tv_aera.setText(taskBean.getDistrict());
			// Both days are reformatted from yyyy-MM-dd to MM.dd and joined with "~".
			viewHolder.tv_date.setText(DateUtil.strDate2strDate("yyyy-MM-dd", "MM.dd", taskBean.getBeginday()) + "~" + DateUtil.strDate2strDate("yyyy-MM-dd", "MM.dd", taskBean.getEndday()));
			SpannableString span = new SpannableString(taskBean.getPayment()+taskBean.getPaymentCalcWay());
			// Only the pay unit after the amount is drawn at 20 pixels. For an amount "120" and a
			// unit "/day", the span runs from index 3 to 7 of "120/day".
			span.setSpan(new AbsoluteSizeSpan(20),taskBean.getPayment().length(),taskBean.getPayment().length()+taskBean.getPaymentCalcWay().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_money.setText(span);
			LogUtil.e(TAG, taskBean.getPayment()+":"+taskBean.getPaymentCalcWay());
		}
		// The type is the same for every row of this adapter, so all rows share the status label
		// and button text; for "W" and "D" the button keeps its layout text.
		if ("W".equals(type)) {
			viewHolder.tv_confirmed.setText("待确认");
		} else if ("D".equals(type)) {
			viewHolder.tv_confirmed.setText("待上岗");
		} else if ("P".equals(type)) {
			viewHolder.tv_confirmed.setText("待付款");
			viewHolder.bt_cancle.setText("确认支付");
		} else if ("M".equals(type)) {
			viewHolder.tv_confirmed.setText("待评论");
			viewHolder.bt_cancle.setText("评价企业");
		}
		// New listeners are set on each bind, so a recycled row's buttons act on the position the
		// row now shows.
		viewHolder.bt_cancle.setOnClickListener(new CancleMyTaskLisener(position, type));
		viewHolder.bt_conn_company.setOnClickListener(new MyOnClickLisener(position));
		return convertView;
	}

	private void cancleMyTask(String cancleTaskUrl) {
		int query = cancleTaskUrl.indexOf('?');
		// Logs only the part before '?', which keeps the username and digest parameters out of the
		// log.
		LogUtil.e(TAG, query < 0 ? cancleTaskUrl : cancleTaskUrl.substring(0, query));
		JsonObjectRequest jor = new JsonObjectRequest(cancleTaskUrl, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					if (response != null) {
						LogUtil.e(TAG, response.toString());
						try {
							// getString throws if either key is missing; the throw is caught below
							// and no toast is shown.
							String retCode = response.getString("retCode");
							String retInfo = response.getString("retInfo");
							// A retCode of "0" means success and notifies the fragment; the
							// server's retInfo text is shown either way.
							if ("0".equals(retCode)) {
								((OnClickButtonLisener) fragment).onClickButton();
							}
							Toast.makeText(context, retInfo, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
		HttpNet.startGet(jor);
	}

	// 弹出对话框
	public AlertDialog alertSubmitDialog(final Context context, int layout, String title, final int position) {

		// getWindow is used only after show, so the size and layout below apply to the displayed
		// window.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();

		dlg.show();
		Window window = dlg.getWindow();

		// The context must be an Activity, or this cast fails.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog takes 80% of the display width, for example 864 pixels on a display 1080
		// pixels wide.
		lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
		window.setAttributes(lp);
		View view = View.inflate(context, layout, null);
		window.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		LinearLayout ll_sms = (LinearLayout) view.findViewById(R.id.ll_sms);
		LinearLayout ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
		tv_title.setText(title);
		ImageButton ib_close = (ImageButton) view.findViewById(R.id.ib_close);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		ll_sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MeParttimeInfoBean meParttimeInfoBean = lists.get(position);
				// Texting needs the loaded task details for the publisher's phone number; before
				// they arrive, a tap only closes the dialog.
				if(meParttimeInfoBean.getTaskBean()!=null){
					TaskBean taskBean = meParttimeInfoBean.getTaskBean();
					Uri uri = Uri.parse("smsto:" + taskBean.getUser().getPhonenumber());
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(intent);
				}
				dlg.dismiss();
			}
		});

		ll_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MeParttimeInfoBean meParttimeInfoBean = lists.get(position);
				// Calling has the same rule as texting: without task details the tap only
				// dismisses the dialog.
				if(meParttimeInfoBean.getTaskBean()!=null){
					TaskBean taskBean = meParttimeInfoBean.getTaskBean();
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + taskBean.getUser().getPhonenumber()));
					// 开启系统拨号器
					context.startActivity(intent);
				}
				dlg.dismiss();
			}
		});

		return dlg;

	}

	class MyOnClickLisener implements OnClickListener {
		private int position;

		public MyOnClickLisener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			alertSubmitDialog(context, R.layout.dialog_phone_sms, "是否确认报名该职位?", position);
		}
	}

	class CancleMyTaskLisener implements OnClickListener {
		private int position;
		private String type;

		public CancleMyTaskLisener(int position, String type) {
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			MeParttimeInfoBean meParttimeInfoBean = lists.get(position);
			String taskId = meParttimeInfoBean.getId();
			if ("W".equals(type) || "D".equals(type)) {
				// Cancel for "W" and "D" and payment confirmation for "P" differ only in the path.
				// Both add username and digest as query parameters and go through cancleMyTask.
				String cancleTaskUrl = Constants.host + Constants.cancleApply + taskId + "?username=" + username + "&digest=" + password;
				cancleMyTask(cancleTaskUrl);
			} else if ("P".equals(type)) {
				String cancleTaskUrl = Constants.host + Constants.confirmPayment + taskId + "?username=" + username + "&digest=" + password;
				cancleMyTask(cancleTaskUrl);
			} else if ("M".equals(type)) {
				Intent intent = new Intent(context, EvaluateCompanyActivtiy.class);
				intent.putExtra("taskId", meParttimeInfoBean.getId());
				// Started from the fragment so that the fragment's onActivityResult receives the
				// result, with request code 0.
				fragment.startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * Implemented by the hosting fragment and called after the server accepts a cancel or payment
	 * confirmation.
	 */
	public interface OnClickButtonLisener {
		void onClickButton();
	}

	public void setLists(List<MeParttimeInfoBean> temps, boolean isRefresh) {
		// Appending a page keeps the loaded positions, because the earlier rows keep their beans.
		// A refresh puts new items at the same positions, so their details must be loaded again.
		if(isRefresh){
			taskDetailLists.clear();
		}
		this.lists = temps;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView tv_type;
		public TextView tv_confirmed;
		public TextView tv_title;
		public TextView tv_aera;
		public TextView tv_date;
		public TextView tv_money;
		public Button bt_conn_company;
		public Button bt_cancle;
	}
	/**
	 * Redraws one row instead of calling notifyDataSetChanged, which would rebind every visible
	 * row.
	 */
	private void updateSingleRow(MeParttimeInfoBean createBean) {
		int start = mListView.getRefreshableView().getFirstVisiblePosition();
		int end = mListView.getRefreshableView().getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			Object item = mListView.getRefreshableView().getItemAtPosition(i);
			// Matched by object identity, so only the bean that received the details is redrawn. A
			// row scrolled out of view is skipped and shows its details when it is next bound.
			if (createBean == item){
				// Child views are indexed from the first visible row, so the list position is
				// shifted by start.
				View view = mListView.getRefreshableView().getChildAt(i - start);
				// Rebinds the existing child view in place. getView now finds the TaskBean on the
				// bean, and because the position is already recorded, no new request is sent.
				mListView.getRefreshableView().getAdapter().getView(i, view, mListView.getRefreshableView());
				break;
			}
		}
	}
}
