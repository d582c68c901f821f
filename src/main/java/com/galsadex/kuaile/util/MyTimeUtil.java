package com.galsadex.kuaile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（yyyy-MM-dd HH:mm:ss）的显示格式。无法解析时原样返回。
 */
public class MyTimeUtil {

	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 聊天记录的时间：yyyy-MM-dd HH:mm
	 */
	public static String formstTimeToDefaultTime(String createTime) {
		Date date = parse(createTime);
		if (date == null) {
			return createTime;
		}
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 列表中的时间：今天显示 HH:mm，今年显示 MM-dd，更早显示 yyyy-MM-dd
	 */
	public static String formstTimeToDefaultTimeHome(String createTime) {
		Date date = parse(createTime);
		if (date == null) {
			return createTime;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return format(date, "yyyy-MM-dd");
		}
		if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			return format(date, "MM-dd");
		}
		return format(date, "HH:mm");
	}

	/**
	 * 只显示日期：yyyy-MM-dd
	 */
	public static String formatTimeWithoutHour(String publishedTime) {
		Date date = parse(publishedTime);
		if (date == null) {
			return publishedTime;
		}
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * 两条消息相隔超过一分钟时返回true（显示日期）；时间无法解析时也返回true。
	 */
	public static boolean IsGreaterThanOneMinutes(String previous, String now) {
		Date previousDate = parse(previous);
		Date nowDate = parse(now);
		if (previousDate == null || nowDate == null) {
			return true;
		}
		return Math.abs(nowDate.getTime() - previousDate.getTime()) > 60 * 1000;
	}
}
