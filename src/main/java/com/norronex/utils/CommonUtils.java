/*
 * Static helpers, most of which read the current time in the fixed GMT+08:00 zone. They write
 * fields as strings, padding date, hour, minute and second below 10 with a leading zero. Other
 * helpers format a caller's Calendar or a Timestamp the same way. getServerCurrentTimestamp turns
 * the formatted text back into a Timestamp through Timestamp.valueOf. The class also offers a
 * clamped list copy and a one-decimal number formatter.
 */
package com.norronex.utils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {

	/**
	 * A Date is a bare instant, so the zone and locale given to Calendar do not change the result.
	 * It is the same moment as new Date().
	 */
	public static Date getServerCurrentTime() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		return greCalendar.getTime();
	}

	/**
	 * Timestamp.valueOf reads the text as wall-clock time in the JVM default zone. On a device at
	 * UTC, 14:00 read in GMT+08:00 becomes 14:00 UTC, an instant eight hours later than now.
	 * Fractions of a second are lost because the text stops at seconds.
	 */
	public static Timestamp getServerCurrentTimestamp() {
		String time = getSystemDateTime();
		return Timestamp.valueOf(time);
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. Index 2 is written as "03", and 9:07:03 becomes
	 * "09:07:03".
	 */
	public static String getSystemDateTime() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR)).append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.MONTH) + 1).append("-");
		if (greCalendar.get(Calendar.DATE) < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.DATE)).append(" ");

		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY)).append(":");

		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE)).append(":");

		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));
		return time.toString();
	}

	/**
	 * Fields are read in whatever zone the caller's Calendar carries, not in GMT+08:00.
	 */
	public static String getDate(Calendar greCalendar) {
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR)).append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10) 
			time.append("0");
		time.append(greCalendar.get(Calendar.MONTH) + 1).append("-");
		if (greCalendar.get(Calendar.DATE) < 10) 
			time.append("0");
		time.append(greCalendar.get(Calendar.DATE));
		return time.toString();
	}

	/**
	 * Uses the 24-hour field, so 3 pm is written as "15", again in the calendar's own zone.
	 */
	public static String getTime(Calendar greCalendar) {
		StringBuilder time = new StringBuilder(30);
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY)).append(":");

		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE)).append(":");

		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));
		return time.toString();
	}

	/**
	 * setTime fixes the instant, and the fields are then read in GMT+08:00. The nanos of the stamp
	 * are dropped because only seconds are written. A null stamp makes setTime throw
	 * NullPointerException.
	 */
	public static String getDateTimeByTimestamp(Timestamp stamp) {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		greCalendar.setTime(stamp);
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR)).append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.MONTH) + 1).append("-");
		if (greCalendar.get(Calendar.DATE) < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.DATE)).append(" ");

		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY)).append(":");

		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE)).append(":");

		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));
		return time.toString();
	}

	/**
	 * Gives the same "yyyy-MM-dd HH:mm:ss" layout as getDateTimeByTimestamp, but in the zone of
	 * the given calendar.
	 */
	public static String getDateTime(Calendar greCalendar) {
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR)).append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.MONTH) + 1).append("-");
		if (greCalendar.get(Calendar.DATE) < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.DATE)).append(" ");

		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
			time.append("0");
		}
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY)).append(":");

		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE)).append(":");

		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));
		return time.toString();
	}
	
	/**
	 * Builds the text by string concatenation and gives the same output as getSystemTime, for
	 * example "08:05:09".
	 */
	public static String getServerTime() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		String h = (greCalendar.get(Calendar.HOUR_OF_DAY) < 10) ? "0"
				+ greCalendar.get(Calendar.HOUR_OF_DAY)
				: "" + greCalendar.get(Calendar.HOUR_OF_DAY);
		String m = (greCalendar.get(Calendar.MINUTE) < 10) ? "0"
				+ greCalendar.get(Calendar.MINUTE)
				: "" + greCalendar.get(Calendar.MINUTE);
		String s = (greCalendar.get(Calendar.SECOND) < 10) ? "0"
				+ greCalendar.get(Calendar.SECOND)
				: "" + greCalendar.get(Calendar.SECOND);
		String hms = h + ":" + m + ":" + s;
		return hms;
	}

	public static String getSystemTime() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		StringBuilder hms = new StringBuilder(12);
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
			hms.append("0");
		}
		hms.append(greCalendar.get(Calendar.HOUR_OF_DAY)).append(":");
		if (greCalendar.get(Calendar.MINUTE) < 10)
			hms.append("0");
		hms.append(greCalendar.get(Calendar.MINUTE)).append(":");
		if (greCalendar.get(Calendar.SECOND) < 10)
			hms.append("0");
		hms.append(greCalendar.get(Calendar.SECOND));
		return hms.toString();
	}

	public static String getSystemDate() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(12);
		ymd.append(greCalendar.get(Calendar.YEAR)).append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10)
			ymd.append("0");
		ymd.append(greCalendar.get(Calendar.MONTH) + 1).append("-");
		if (greCalendar.get(Calendar.DATE) < 10)
			ymd.append("0");
		ymd.append(greCalendar.get(Calendar.DATE));
		return ymd.toString();
	}

	/**
	 * The year, month and day helpers below add no padding, so March gives "3" and the fifth day
	 * gives "5".
	 */
	public static String getSystemYear() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(5);
		ymd.append(greCalendar.get(Calendar.YEAR));
		return ymd.toString();
	}

	public static String getSystemMonth() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(5);
		ymd.append(greCalendar.get(Calendar.MONTH) + 1);
		return ymd.toString();
	}

	public static String getSystemDay() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(5);
		ymd.append(greCalendar.get(Calendar.DAY_OF_MONTH));
		return ymd.toString();
	}

	/**
	 * Returns the day of the month as a number from 1 to 31.
	 */
	public static int getSystemMonthDay() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		return greCalendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns Calendar's weekday number, from SUNDAY = 1 to SATURDAY = 7. The locale changes the
	 * first day of the week, not these values.
	 */
	public static int getSystemWeek() {
		Calendar greCalendar = Calendar.getInstance(
				TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
		return greCalendar.get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Returns srcList itself when it is null or empty. Otherwise it copies the indices from
	 * max(start, 0) up to min(end, size), end exclusive, into a new ArrayList. With size 5, start
	 * -2 and end 8, the copy is indices 0 to 4. A start at or past that limit gives an empty list.
	 */
	public static List subList(List srcList, int start, int end){
		List newList = srcList;
		if(srcList != null && srcList.size() != 0){
			if(start<0) start=0;
			newList = new ArrayList();
			int len = end;
			// Clamping end to the size keeps get(i) inside the list. start is not clamped from
			// above; a large start only skips the loop.
			if(srcList.size() < end){
				len = srcList.size();
			}
			for(int i=start; i<len; i++){
				newList.add(srcList.get(i));
			}
		}
		return newList;
	}
	
	/**
	 * "#.#" keeps at most one fraction digit and drops a trailing zero, so 3.0f gives "3".
	 * Rounding is DecimalFormat's default HALF_EVEN, so 2.25f gives "2.2". The decimal separator
	 * follows the default locale.
	 */
	public static String formatNum(float f){
		DecimalFormat df = new DecimalFormat("#.#");
		return df.format(f);
	}

	/**
	 * Timestamp.toString always writes at least one fraction digit, so the printed value ends in
	 * ".0".
	 */
	public static void main(String[] args) {
		System.out.println(CommonUtils.getServerCurrentTimestamp());
	}
}
