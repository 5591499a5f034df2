/*
 * Holds distinct integer codes 1 to 9 naming source pages, a mutable static string and the key
 * name loginFrom, all read by other classes.
 */
package com.evtazo.utils;

/**
 * 
 * @descript:页面常量
 * 
 */
public class Pages {

	//携带的返回页
		final public static int FROM_RESERVEMAP = 1;
		final public static int FROM_RESERVELIST = 2;
		final public static int FROM_CARDQUERY = 3;
		final public static int FROM_MYORDER = 4;	
		final public static int FROM_MYCOLLECT = 5;
		final public static int FROM_MAIN = 6;
		final public static int FROM_ONLINE_SERVICE = 7;
		final public static int FROM_CAR_NANNY = 8;
		final public static int FROM_DYNAMIC_TOPIC = 9;
		
		
		/**
		 * Not final, so any code can overwrite it, and the one value is shared by the whole
		 * process.
		 */
		public static String BACK_TO_ACTIVITY = "";
	
	public static final String LOGINFROM = "loginFrom";
}
