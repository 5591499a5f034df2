/*
 * Turns numbers, dates, durations and byte counts into display strings; each method is an
 * independent static conversion.
 */
package com.evtazo.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

	
	public static String	getDigitFormat(double digital)
	{
		// Keeps at most two decimals and drops trailing zeros: 3.14159 gives "3.14", 2.50 gives
		// "2.5", and 2.0 gives "2".
		DecimalFormat decimalFormat=new DecimalFormat("#.##"); 
		return decimalFormat.format(digital);
	}
	
	public static String  getDateFormat(Date date)
	{
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		return sdf.format(date);
	}
	
	/**
	 * 
	 * @param date 格式统一为   yyyy-MM-dd-HH.mm.ss
	 * @return 返回为  yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateFormatByCut(String date)
	{
		String mDate="";
		// Only the last '-' separates date from time, so "YYYY-MM-DD-14.05.09" becomes "YYYY-MM-DD
		// 14:05:09". Input with no '-' makes substring throw.
		mDate=date.substring(0,date.lastIndexOf("-"));
		String mTime=date.substring(date.lastIndexOf("-")+1);	
		mTime=mTime.replace(".", ":");
		mDate+=(" " +mTime);
		return mDate;
	}
	
	//当录音的时候把时间格式化一下
		public static String getTimeFormat(int time) {
			String str;
			// Seconds are not zero-padded: 45 gives 45", 75 gives 1'15", and 62 gives 1'2".
			if (time < 60)
				str = String.format("%d\"", time);
			else
				str = String.format("%d'%d\"", time / 60, time % 60);

			return str;
		}
		
		public static String getSizeFormat(int size) {
			String str;
			// Integer division rounds down, so 1536 gives "1K" and anything under 1024 gives "0K".
			// From 1048576 up it shows one decimal, so 1572864 gives "1.5M".
			if (size < (1024 * 1024))
				str = String.format("%dK", size / 1024);
			else
				str = String.format("%.1fM", size / (1024.0 * 1024));

			return str;
		}
}
