/*
 * Builds a fixed grid of four weeks of dates, starting on the latest Sunday, and binds it to day
 * cells. The constructor computes every cell once through getCalendar. For each date,
 * checkCalender gives a type by comparing it with today and with the bounds of the current month.
 * A date is also marked checked when its "yyyy-MM-dd" string is in the given list. getView turns
 * the type and check flag into text, colours, a selected background and an optional month label,
 * and getCheckDate later returns the cells still checked.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	/**
	 * 4 rows × 7 columns gives 28 cells, which are generated row by row.
	 */
	private static final int TOTAL_ROW = 4;
	private static final int TOTAL_COL = 7;
	Context context;
	private ViewHolder viewHolder;
	private List<CalendarBean> lists;
	/**
	 * Must be non-null when the constructor runs, because getCalendar calls contains on it for
	 * every date.
	 */
	private List<String> checkDateLists;

	/**
	 * 获取从本周日开始的四周日期
	 */
	private List<CalendarBean> getCalendar() {
		List<CalendarBean> temps = new ArrayList<CalendarBean>();
		Calendar calendar = Calendar.getInstance();
		// Steps back one day more than the days since Sunday, because the loop below adds a day
		// before each cell. On a Wednesday ("三") it moves back 4, so the first cell is the
		// previous Sunday; on a Sunday the first cell is today. If the weekday name matches none
		// of these strings, no step is taken and the grid starts tomorrow.
		if ("日".equals(DateUtil.getWeekName(new Date()))) {
			calendar.add(Calendar.DATE, -1);
		} else if ("一".equals(DateUtil.getWeekName(new Date()))) {
			calendar.add(Calendar.DATE, -2);
		} else if ("二".equals(DateUtil.getWeekName(new Date()))) {
			calendar.add(Calendar.DATE, -3);
		} else if ("三".equals(DateUtil.getWeekName(new Date()))) {
			calendar.add(Calendar.DATE, -4);
		} else if ("四".equals(DateUtil.getWeekName(new Date()))) {
			calendar.add(Calendar.DATE, -5);
		} else if ("五".equals(DateUtil.getWeekName(new Date()))) {
			calendar.add(Calendar.DATE, -6);
		} else if ("六".equals(DateUtil.getWeekName(new Date()))) {
			calendar.add(Calendar.DATE, -7);
		}
		for (int i = 0; i < TOTAL_ROW; i++) {
			for (int j = 0; j < TOTAL_COL; j++) {
				// The calendar keeps the current time of day, so each cell's instant carries the
				// clock time of construction into checkCalender's comparisons.
				calendar.add(Calendar.DATE, 1);
				CalendarBean calendarBean = new CalendarBean();
				calendarBean.setDate(DateUtil.date2Str(calendar, "yyyy-MM-dd"));
				int checkCalender = checkCalender(calendar);
				calendarBean.setDateType(checkCalender);
				if (checkDateLists.contains(calendarBean.getDate())) {
					calendarBean.setCheck(true);
				}
				temps.add(calendarBean);
			}
		}
		return temps;
	}

	/**
	 * 曜日類型
	 */
	private int checkCalender(Calendar calendar) {
		// Type codes: 0 today, 1 before this month, 3 after this month, 4 earlier this month, 5
		// later this month. Type 2 is the fallback when no strict comparison holds, such as an
		// instant exactly equal to a bound.
		Calendar currentCalendar = Calendar.getInstance();
		String date = (String) DateFormat.format("yyyyMMdd", calendar);
		String currentDate = (String) DateFormat.format("yyyyMMdd", currentCalendar);
		long fCalender = getFirstMonthDay();
		long lCalender = getLastMonthDay();
		// Today is matched by its formatted day first, so the instant comparisons below only ever
		// see other dates.
		if (date.equals(currentDate)) {
			return 0; // 今天
		}
		else if (calendar.getTimeInMillis() < fCalender) {
			// 上个月的日期
			return 1;
		} else if (calendar.getTimeInMillis() > lCalender ){
			// 下一个月
			return 3;
		} else if ((fCalender < calendar.getTimeInMillis()) && (calendar.getTimeInMillis() < currentCalendar.getTimeInMillis())) {
			// 本月内的过去日期
			return 4;
			
		} else if ((currentCalendar.getTimeInMillis() < calendar.getTimeInMillis()) && (calendar.getTimeInMillis() < lCalender ) ) {
			// 本月内的将来日期
			return 5;
		} else {
			return 2;
		}
	}

	/**
	 * 得到当月的第一天
	 */
	public static long getFirstMonthDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 得到整月的最后一天
	 */
	public static long getLastMonthDay() {
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.DATE, currentCalendar.getActualMaximum(Calendar.DATE));
		currentCalendar.set(Calendar.HOUR_OF_DAY, 23);
		currentCalendar.set(Calendar.MINUTE, 59);
		currentCalendar.set(Calendar.SECOND, 59);
		return currentCalendar.getTimeInMillis();
	}

	public CalendarAdapter(Context context, List<String> checkDateLists) {
		this.context = context;
		this.checkDateLists = checkDateLists;
		// Runs after checkDateLists is assigned. The dates are fixed here and do not roll over if
		// the adapter outlives the day.
		this.lists = getCalendar();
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
			convertView = View.inflate(context, R.layout.item_calendar, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_month = (TextView) convertView
					.findViewById(R.id.tv_month);
			viewHolder.ll_month = (LinearLayout) convertView
					.findViewById(R.id.ll_month);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CalendarBean calendarBean = lists.get(position);
		// Characters 8–9 of "yyyy-MM-dd" are the two-digit day, so a date ending "-07" shows "07".
		viewHolder.tv_date.setText(calendarBean.getDate().substring(8, 10));
		if (calendarBean.getDateType() == 0) {
			viewHolder.tv_date.setText("今天");
			viewHolder.tv_date.setTextColor(Color.BLACK);
		} else if (1 == calendarBean.getDateType()) {
			viewHolder.tv_date.setTextColor(0xffb5b5b5);
		} else if (5 == calendarBean.getDateType()) {
			viewHolder.tv_date.setTextColor(Color.BLACK);
		} else if (3 == calendarBean.getDateType()) {
			viewHolder.tv_date.setTextColor(Color.BLACK);
		}  else if (4 == calendarBean.getDateType()) {
			viewHolder.tv_date.setTextColor(0xffb5b5b5);
		}
		// The check flag overrides the type colours set above. Checked cells get white text on the
		// selected background; unchecked ones get black for types 0, 3 and 5 and grey otherwise.
		if (calendarBean.isCheck()) {
			viewHolder.ll_month.setBackgroundResource(R.drawable.xuanzhongyuan);
			viewHolder.tv_date.setTextColor(context.getResources().getColor(
					android.R.color.white));
		} else {
			if (5 == calendarBean.getDateType()) {
				viewHolder.tv_date.setTextColor(Color.BLACK);
			} else if (3 == calendarBean.getDateType()) {
				viewHolder.tv_date.setTextColor(Color.BLACK);
			} else if (calendarBean.getDateType() == 0) {
				viewHolder.tv_date.setTextColor(Color.BLACK);
			} else {
				viewHolder.tv_date.setTextColor(0xffb5b5b5);
			}
			viewHolder.ll_month.setBackgroundResource(context.getResources().getColor(
					android.R.color.transparent));
		}
		// The month label appears only on a cell dated the 1st whose type is 5 ("当月") or 3 ("下月").
		// getFirstDay returns 10 for every other day, so those fall to the hidden branch.
		int firstDay = getFirstDay(calendarBean);
		if (5 == firstDay) {
			viewHolder.tv_month.setVisibility(View.VISIBLE);
			viewHolder.tv_month.setText("当月");
			if (calendarBean.isCheck()) {
				viewHolder.tv_month.setTextColor(context.getResources()
						.getColor(android.R.color.white));
			} else {
				viewHolder.tv_month.setTextColor(0xffb5b5b5);
			}
		} else if (3 == firstDay) {
			viewHolder.tv_month.setVisibility(View.VISIBLE);
			viewHolder.tv_month.setText("下月");
			if (calendarBean.isCheck()) {
				viewHolder.tv_month.setTextColor(context.getResources()
						.getColor(android.R.color.white));
			} else {
				viewHolder.tv_month.setTextColor(0xffb5b5b5);
			}
		} else {
			viewHolder.tv_month.setVisibility(View.GONE);
		}

		return convertView;
	}

	private int getFirstDay(CalendarBean calendarBean) {
		if ("01".equals(calendarBean.getDate().substring(8, 10))) {
			return calendarBean.getDateType();
		} else {
			return 10;
		}
	}

	/**
	 * Returns the checked cells in grid order, earliest date first, or an empty list when none are
	 * checked.
	 */
	public List<CalendarBean> getCheckDate() {
		List<CalendarBean> temps = new ArrayList<CalendarBean>();
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).isCheck()) {
				temps.add(lists.get(i));
			}
		}
		return temps;
	}

	static class ViewHolder {
		public TextView tv_date;
		public TextView tv_month;
		public LinearLayout ll_month;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing adapter, as in getCalendar.
	 */
	public class CalendarBean {
		private String date;
		private int dateType;
		private boolean isCheck;

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public int getDateType() {
			return dateType;
		}

		public void setDateType(int dateType) {
			this.dateType = dateType;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		@Override
		public String toString() {
			return date;
		}
	}
}
