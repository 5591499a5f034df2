/*
 * Static helpers shared across screens: a bounding box around a map point, a locally generated
 * verification code posted as a system notification, login details kept in SharedPreferences,
 * storage and network checks, and a time-based parking fee. The only state they share is the
 * logininfo preferences file. saveLoginInfoToLocal writes it and getLoginInfo reads it back under
 * the same two keys, usertel and password. No method keeps fields, so the helpers can be called in
 * any order.
 */
package com.evtazo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.pelriza.uxapp.bean.MyPointVO;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * @descript:常用方法类
 * 
 */
public class MethodUtils {

	
	/**
	 * 获取指定半径范围内的最小点与最大点
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param radius 半径
	 * @return 包含最小点与最大点的集合
	 */
	public static HashMap<String, MyPointVO> getAround(double latitude,double longitude,int radius){  
	    // Converts the radius in meters to degrees of latitude by dividing by the meters per
	    // degree. For example, a radius of 1000 gives about 0.008985 degrees on each side of the
	    // centre.
	    Double latitudeAround = latitude-radius*(1/111293.63611111111d);//获取指定半径范围内的纬度最小值  
	    Double latitudeAroundB = latitude+radius*(1/111293.63611111111d);//获取指定半径范围内的纬度最大值  	  
	    // 获取经度随纬度的变化而变化的值 111293.63611111111d是地球上1度纬度距离的常量  
	    Double longitudeAroundA = 111293.63611111111d*Math.cos(latitude*(Math.PI/180));          
	    // One degree of longitude shrinks with cos(latitude), so the same radius spans more
	    // degrees of longitude away from the equator. At latitude 60 the cosine is 0.5, and 1000 m
	    // becomes about 0.01797 degrees. Near the poles the cosine tends to zero and these offsets
	    // grow without bound.
	    Double longitudeAround = longitude-radius*(1/longitudeAroundA);// 获取指定半径范围内的经度最小值  
	    Double longitudeAroundB = longitude+radius*(1/longitudeAroundA);// 获取指定半径范围内的经度最大值  
	    
	    // minPoint holds the smaller latitude and longitude and maxPoint the larger ones, so
	    // callers read the two box corners by these map keys.
	    MyPointVO leftBottom = new MyPointVO(latitudeAround, longitudeAround);
	    MyPointVO rightTop = new MyPointVO(latitudeAroundB, longitudeAroundB);
	    
	    HashMap<String, MyPointVO> map = new HashMap<String, MyPointVO>();
	    map.put("minPoint", leftBottom);
	    map.put("maxPoint", rightTop);
	    
	    return map;
	}  
	

	/**
	 * 发送手机验证码,默认是4位数字的
	 * @param context
	 * @return
	 */
	public static int sendMsgCheckCode(Context context) {
		// Stays -1 when any step throws, so callers can treat -1 as not sent; a generated code is
		// never negative.
		int checkcode = -1;
		try {
			// 得到通知管理器　点到系统全局区域
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// 创建一个通知
			int icon = android.R.drawable.sym_action_email;
			long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示

			Notification notification = new Notification(icon, null, when);
			notification.defaults = Notification.DEFAULT_SOUND;// 打开提示音

			// 随机产生验证码
			Random random = new SecureRandom();
			StringBuffer buffer = new StringBuffer();
			// Four random digits are joined as text and parsed to an int, so a leading zero drops
			// out: digits 0, 4, 7, 2 give 472. The notification text and the return value both use
			// this parsed number, so they always agree.
			buffer.append(random.nextInt(9))
				.append(random.nextInt(9))
				.append(random.nextInt(9))
				.append(random.nextInt(9));
			checkcode = Integer.parseInt(buffer.toString());

			String msg = "验证码： " + checkcode;
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE);
			// The notification is posted with id 0, so a new code replaces any earlier code
			// notification that is still shown.
			notification.setLatestEventInfo(context, "优行验证码", msg, contentIntent);
			// 把Notification传递给NotificationManager
			mNotificationManager.notify(0, notification);

			Toast.makeText(context, "验证码已发送，请注意查收！", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			checkcode = -1; // not sent
		}
		return checkcode;
	}

	
	/**
	 * 获取登录时保存的账户信息
	 * @param context
	 * @return
	 */
	public static Map<String, String> getLoginInfo(Context context) {
		Map<String, String> loginMap = new HashMap<String, String>();

		SharedPreferences preferences = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		// Either value is null when nothing has been saved yet, and the map keeps those nulls, so
		// callers must check both entries.
		String usertel = preferences.getString("usertel", null);
		String password = preferences.getString("password", null);

		loginMap.put("usertel", usertel);
		loginMap.put("password", password);

		return loginMap;
	}

	
	/**
	 * 保存登录信息到本地
	 * @param context
	 * @param login_username
	 * @param login_password
	 */
	public static void saveLoginInfoToLocal(Context context,
			String login_username, String login_password) {
		SharedPreferences preferences = context.getSharedPreferences(
				"logininfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("usertel", login_username);
		editor.putString("password", login_password);
		// commit writes synchronously before returning, so a getLoginInfo call made afterwards
		// sees the new values.
		editor.commit();
	}

	
	/**
	 * 判断当前手机是否有SDCard
	 *
	 * @return 有SDCard返回true，没有返回false
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only and every other state return false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *  根据入库时间，出库时间以及单价来计算停车费
	 * @param in_time 入场时间
	 * @param out_time 出场时间
	 * @param price 单价
	 * @return
	 */
	public static double calcuteParkingFee(String in_time, String out_time, int price) {
		// This starting value is what gets returned when either time fails to parse.
		double parkingFee = 1;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
			Date date_in = dateFormat.parse(in_time);
			Date date_out = dateFormat.parse(out_time);

			long diff = date_out.getTime() - date_in.getTime();
			// Milliseconds are converted to hours and multiplied by the hourly price, with no
			// rounding. For in 08:00:00 and out 10:30:00 on the same day, diff is 9,000,000 ms, or
			// 2.5 hours, and a price of 10 gives a fee of 25.0.
			parkingFee = (double) diff / (double) (1000 * 60 * 60) * price;
		} catch (ParseException e) {
			e.printStackTrace(); 
		}
		return parkingFee;
	}

	/**
	 * 当前网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkAvaliable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] aInfo = cManager.getAllNetworkInfo();

		if (aInfo != null) {
			for (int j = 0; j < aInfo.length; j++) {
				// Returns true on the first network found in the CONNECTED state. A null or empty
				// array, or networks that are only connecting, give false.
				if (aInfo[j].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
	

}
