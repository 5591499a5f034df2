/*
 * Looks up the device's phone number using the TelephonyManager obtained in the constructor.
 * getPhoneNumber reads the subscriber ID and, by its prefix, either asks for the line number
 * through getNativePhoneNumber or scans the SMS content provider through getCMCCPhoneNumber. The
 * value "0" marks a number that could not be found.
 */
package com.pelriza.uxapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class SIMCardInfo
{
	private String IMSI;
	private Context context;
	private TelephonyManager telephonyManager;
	
	public SIMCardInfo(Context context)
	{
		this.context = context;
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * 获取本机手机号码，取不到时返回"0"
	 * @return
	 */
	public String getNativePhoneNumber()
	{
		String NativePhoneNumber = telephonyManager.getLine1Number();
		// Null and empty line numbers are both normalised to "0".
		if (NativePhoneNumber == null || NativePhoneNumber.equals("") || NativePhoneNumber == "" || NativePhoneNumber.equals(null))
		{
			NativePhoneNumber = "0";
		}
		
		return NativePhoneNumber;
	}
	
	/**
	 * 从短信记录中获取移动卡的手机号码，取不到时返回"0"
	 * @return
	 */
	public String getCMCCPhoneNumber()
	{
		String result = "0";
		
		Cursor myCursor = context.getContentResolver().query(Uri.parse("content://sms/"),new String[] { "address" }, "type = 151", null,"date desc");
		 
        // The loop overwrites result on each row, so it ends with the last row's address; with
        // "date desc" ordering, that is the oldest matching message.
        if (myCursor != null && myCursor.getCount() != 0)
        	while (myCursor.moveToNext())
        		result = myCursor.getString(myCursor.getColumnIndex("address"));
        
        return result;
	}
	
	/**
	 * 获取手机号码
	 */
	public String getPhoneNumber()
	{
		String phoneNumber = null;
		// 返回唯一的手机用户ID;例如：国际移动用户标识(IMSI)用于GSM网路。
		IMSI = telephonyManager.getSubscriberId();
		
		// An unreadable subscriber ID yields "0", while an ID matching none of the listed prefixes
		// leaves the result null.
		if (IMSI == null || IMSI.equals(null))
			phoneNumber = "0";
		else
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
				phoneNumber = getCMCCPhoneNumber();
			else if (IMSI.startsWith("46001"))
				phoneNumber = getNativePhoneNumber();
			else if (IMSI.startsWith("46003"))
				phoneNumber = getNativePhoneNumber();
		
		return phoneNumber;
	}
}
