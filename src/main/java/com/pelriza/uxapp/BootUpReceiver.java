/*
 * Reacts to the SIM state change broadcast. Once the SIM is ready and a mobile or Wi-Fi connection
 * exists, it loads the saved config properties into MainActivity's static TELNUM and isLogin. When
 * a phone number is stored, it saves it as deviceID in MosquittoService's preferences and starts
 * that service with ACTION_START. The static isInited and lock flags limit this to one successful
 * pass per process, while a broadcast without a network clears isInited so a later SIM state
 * change can try again.
 */
package com.pelriza.uxapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.pelriza.uxapp.service.IService;
import com.pelriza.uxapp.service.MosquittoService;

/**
 * @ClassName BootUpReceiver
 * @Description SIM卡就绪后读取本地配置并启动mosq订阅服务
 */
public class BootUpReceiver extends BroadcastReceiver{
	private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";	
	private IService mService;
	/**
	 * 锁
	 */
	private static boolean lock = true;
	/**
	 * Both flags are static, so they survive across receiver instances within one process. Once
	 * lock turns false, the loop never runs again.
	 */
	private static boolean isInited = false;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent contentIntent;
	private TelephonyManager telephonyManager;
	private Intent serviceIntent;
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("uxapp_debug",intent.getAction());	
		this.mContext = context;
		if (intent.getAction().equals(ACTION_SIM_STATE_CHANGED))// 相当于sim卡状态改变广播已经被系统加入
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Only SIM_STATE_ABSENT and SIM_STATE_READY are handled; any other state falls through
			// with no effect.
			int state = tm.getSimState();

			Log.d("uxapp_debug","isInited:" + isInited);
			Log.d("uxapp_debug","lock:" + lock);
			switch (state) {
			case TelephonyManager.SIM_STATE_ABSENT:
				Log.d("uxapp_debug","SIM_STATE_ABSENT");
				break;
			case TelephonyManager.SIM_STATE_READY:
				if(!isInited){
					isInited = true;
					Log.d("uxapp_debug","SIM_STATE_READY isInited:" + isInited);
					
					 // The loop body runs at most once per broadcast. The connected branch clears
					 // lock and the other branch breaks out.
					 while (lock) {
	                    try{
	                     Log.d("uxapp_debug","lock:" + lock);
						 if((AppConfig.isMobileConnected(context)||AppConfig.isWifiConnected(context))){
							 // lock is cleared before the config is read, so a failure below does
							 // not cause a retry.
							 lock = false;
							 
							 Log.d("uxapp_debug","net is connected");
								MainActivity.prop=AppConfig.loadConfig(context, "/data/data/com.pelriza.uxapp/config.properties");
								if(MainActivity.prop!=null){
									MainActivity.TELNUM=(String) MainActivity.prop.get("tel_num");
									MainActivity.isLogin=(String) MainActivity.prop.get("is_login");
									// A missing tel_num key gives null here. The call on it then
									// throws, and the catch below logs it.
									if(!(MainActivity.TELNUM.equals("")||MainActivity.TELNUM=="")){
										Log.d("uxapp_debug","TELNUM == "+MainActivity.prop.get("tel_num"));
										startMQTTService(context,MainActivity.TELNUM);
										Log.d("uxapp_debug","Mosq注册成功!");
									}
								}else{
									// Shown when the config file cannot be loaded.
									Toast.makeText(context, "提示:当前手机未注册或登陆优车行!",Toast.LENGTH_LONG).show();
									Log.d("uxapp_debug","Mosq注册失败!");
								}
							 
								Log.d("uxapp_debug","task->run->send 1");
						}else{
							Log.d("uxapp_debug","net is not connected");
							// no waiting on the main thread: the next SIM state change tries again
							isInited = false;
							break;
						}
                     }catch(Exception e){	
                     	Log.d("uxapp_debug","task->run-> imsi is empty->send 0 "+e.getCause());		
					 }
						
                    }
					Log.d("uxapp_debug","ok");
		
				}
			}
		}
	}
	
	/**
	 * 开启mosq订阅服务，存储注册信息 
	 * @param context
	 * @param telNum 手机号
	 */
	private void startMQTTService(Context context,String telNum){		
	     Log.d("uxapp_debug", "22222222222222222222222222");	
		  /* 采用私有方式为MosquittoService添加deviceID属性，并将该属性值设置为手机号 */
		  SharedPreferences.Editor editor = context.getSharedPreferences(MosquittoService.class.getSimpleName(), 0).edit();
	      editor.putString("deviceID", telNum);
	      editor.commit();
	      Log.d("uxapp_debug", "333333333333333333333333333");
		  Intent i=new Intent(context, MosquittoService.class);
		  Log.d("uxapp_debug", "4444444444444444444444444444444444");
		  i.setAction(MosquittoService.ACTION_START);
		  // The service reads this "action" extra from its start intent.
		  i.putExtra("action","boot");//键值对为要传入Mosqservice中onStart()的intent参数中的值。
		  Log.d("uxapp_debug", "555555555555555555555555555555555");
		  // A failure to start the service is only printed; the receiver carries on.
		  try{
			  context.startService(i);
		  }catch(Exception ee){
		     ee.printStackTrace();
	      }
		  Log.d("uxapp_debug", "666666666666666666666666666666666");
	}
}
