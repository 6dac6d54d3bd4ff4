package com.elnotra.jingying.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * 把一种格式的日期字符串转成另一种格式，解析不了时返回""
	 */
	public static String strDate2strDate(String from, String to, String date) {
		if (date == null) {
			return "";
		}
		try {
			Date d = new SimpleDateFormat(from, Locale.CHINA).parse(date);
			return new SimpleDateFormat(to, Locale.CHINA).format(d);
		} catch (ParseException e) {
			return "";
		}
	}

	public static String date2Str(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 星期几：日、一……六
	 */
	public static String getWeekName(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
