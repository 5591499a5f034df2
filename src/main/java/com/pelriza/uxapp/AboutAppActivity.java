/*
 * Shows an About screen with the installed version name, a customer-service call dialog, a
 * feedback button and an update check. The feedback button opens LoginActivity or
 * SelfCenterActivity, depending on MainActivity.isLogin. The update button runs getVersion on a
 * worker thread, which asks the server for the latest version over Network.getSocketData.
 * sendMsgToToast posts the result to mHandler on the UI thread, where code 0 leads to the version
 * comparison in updateApp and any other code to getErrorToast. An accepted upgrade downloads the
 * APK to external storage on another thread, and it is handed to the system installer only if its
 * package and signatures match the running app.
 */
package com.pelriza.uxapp;

import com.pelriza.uxapp.protocol.IProtocol;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.bean.VersionVO;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.updatemanage.engine.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutAppActivity extends Activity{	
	private TextView mTxtAppTitle = null;    
    private TextView mTxtCopyRight = null;    
    private FrameLayout mTitleView = null;
    private Button mBtnFeedback = null;
    private Button mBtnUpdate = null;
    private Button btnServicePhone = null;
    private LinearLayout mLoadingView = null;
    private Network network = null;
    private String curVer = "";
    private String lastVer = "";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread even when workers post to it. The what field carries getVersion's error code.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:     
				// Only the success branch reads the "version" key. Error messages may carry a
				// stale or null bundle, and that bundle is never read.
				bundle = msg.getData();
				mLoadingView.setVisibility(View.GONE);
				lastVer = bundle.getString("version");
				Log.v("debugtag", lastVer);
				
				updateApp();
				break;
			default:
				mLoadingView.setVisibility(View.GONE);
				getErrorToast(msg.what);
			}
		};
	};
	private AlertDialog.Builder alertDialog = null;
	private Message msg = null;
	private Bundle bundle = null;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app_activity); 
        
        mLoadingView = (LinearLayout)findViewById(R.id.aboutLoadingView);
        
        mTxtAppTitle = (TextView) findViewById(R.id.txtAaAppTitle);   
        
        mBtnFeedback = (Button)findViewById(R.id.btnFeedback);
        mBtnUpdate = (Button)findViewById(R.id.btnUpdate);
        mTxtCopyRight = (TextView)findViewById(R.id.txtCopyRight);
        // getAppVersionName yields "" when the package has no version name, so both the label and
        // curVer can be empty.
        mTxtCopyRight.setText("当前版本号：" + getAppVersionName(this));
        mTxtAppTitle.setText("关于");
        
        curVer = getAppVersionName(AboutAppActivity.this);
        
        btnServicePhone = (Button)findViewById(R.id.btnServicePhone);
        btnServicePhone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				serverPhoneDialog("提示", "您确认要拨打客服电话吗?\n客服电话:000-00000000");
				
			}
		});
        
        mBtnFeedback.setOnClickListener(new View.OnClickListener() {			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) { 
				// A value of "0" sends the user to log in. Any other value opens
				// SelfCenterActivity with request code 0.
				if(MainActivity.isLogin.equals("0")) {
					intent = new Intent();
            		intent.setClass(AboutAppActivity.this, LoginActivity.class);
            		startActivity(intent);
				} else {
					intent = new Intent();
	                intent.setClass(AboutAppActivity.this, SelfCenterActivity.class);
	        		startActivityForResult(intent, 0); 
				}
			}
		});
        
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The loading view is hidden again by mHandler, in both its success and error
				// branches, once the worker has posted its message.
				mLoadingView.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
			        public void run() {
			            try {
			            	VersionVO vo = getVersion();
							// getVersion catches its own exceptions, so the code here is 0 on
							// success or a server or local error code.
							sendMsgToToast(vo.getErrorCode(), vo);
			            } catch (Exception e) {
			            	// -10 has no branch of its own in getErrorToast and falls through to
			            	// the default busy toast.
			            	sendMsgToToast(-10, null);
			            }
			        }
			    }).start();		
			}
		});        
        
        // The warning shows only when all three AppConfig checks return false.
        if(!(AppConfig.isMobileConnected(AboutAppActivity.this)) && !(AppConfig.IsAirModeOn(AboutAppActivity.this)) && !(AppConfig.isWifiConnected(AboutAppActivity.this))) { 
        	showAlertDialog("提示", "无法连接网络，请您检查网络连接是否正常!");
        }
    }
    
    /** alert提示框   */
	public void showAlertDialog(String title, String content) {
		// The builder is created lazily and shared with serverPhoneDialog. Each call sets the
		// title, message and positive button again before showing.
		if(alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(content)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { }
			});
		alertDialog.show();
	}
	
	/** 电话提示框	   */
	public void serverPhoneDialog(String title, String content) {
		if(alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(content)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					Intent in2 = new Intent();
	    			// ACTION_CALL places the call directly instead of opening the dialer, which
	    			// Android allows only with the CALL_PHONE permission.
	    			in2.setAction(Intent.ACTION_CALL);
	    			in2.setData(Uri.parse("tel:" + "00000000000"));
	    			startActivity(in2);						
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { }
			});
		alertDialog.show();
	}
	
	/** 获取版本号	 */
	public static String getAppVersionName(Context context) {
	    // Returns "" both when the version name is null or empty and when the package lookup fails
	    // (after logging).
	    String versionName = "";
	    try {
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	        if (versionName == null || versionName.length() <= 0) {
	            return "";
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e("VersionInfo", "Exception", e);
	    }
	    return versionName;
	}
	
	/**
	 * Makes a blocking socket request, so it runs on the worker thread started by the update
	 * button. Example: errno1 0 with data {"version":"2.1"} gives version "2.1" and error code 0.
	 * A JSON failure gives -200, and any other exception gives -201.
	 */
	public VersionVO getVersion() {
		network = new Network();
		VersionVO vo = new VersionVO();
		try{

			JSONObject json_data = new JSONObject();
			// Sends an empty JSON object as the request body.
			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_VERSION_R, json_data);
			
			// The version is read only when errno1 is 0. Any other errno1 is passed on unchanged
			// as the error code.
			if (jsonData.getErrno1() == 0) {
				//网络正常继续处理...
				vo.setVersion(jsonData.getData().getString("version"));
			} 
			vo.setErrorCode(jsonData.getErrno1());
		} catch(JSONException ex) {			
			vo.setErrorCode(-200);
		} catch(Exception ex) {
			vo.setErrorCode(-201);
		} 
		return vo;
	}
	
	/**
	 * Posts to mHandler from any thread. When vo is null, the bundle field is not replaced, so
	 * whatever bundle it already held is attached.
	 */
	private void sendMsgToToast(int key, VersionVO vo) {
		msg = new Message();
		msg.what = key;
		if(vo != null) {
			bundle = new Bundle();
			bundle.putString("version", vo.getVersion());
		} 
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * -1 shows a dialog and -100 asks the user to check the connection. Every other code, listed
	 * or not, shows the same busy toast.
	 */
	private void getErrorToast(int ret) {
		if(ret == -1) {
			showAlertDialog("提示", "网络繁忙，请稍后再试！");
		} else if(ret == -100) {
			Toast.makeText(AboutAppActivity.this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		} else if(ret == -101) {
			Toast.makeText(AboutAppActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if(ret == -102) {
			Toast.makeText(AboutAppActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if(ret == -200) {
			Toast.makeText(AboutAppActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if(ret == -201) {
			Toast.makeText(AboutAppActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(AboutAppActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Version names compare number by number, so "1.10" counts as newer than "1.9".
	 */
	private void updateApp() {
		if(lastVer.equals("")) {
			Toast.makeText(AboutAppActivity.this, lastVer, Toast.LENGTH_LONG).show();
		}
		// When isOlder(curVer, lastVer) is true, an upgrade dialog is offered. Otherwise the user
		// is told the current version is the latest.
		if(UpdateManager.isOlder(curVer, lastVer)) {
			new AlertDialog.Builder(AboutAppActivity.this)
		    .setTitle("提示")
		    .setMessage("发现新版本V" + (lastVer.trim()) + "，是否升级?")
		    .setPositiveButton("是", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	// The download runs on a worker thread; install follows on the UI thread once the
		    	// file is fully written, so the signature check reads the whole file.
		    	new Thread(new Runnable() {
		    		public void run() {
		    			// The returned File is not used. install finds the APK by the same name
		    			// under the external storage root.
		    			downLoadFile(IProtocol.APP_UPGRADE_FILE_FULLPATH, "uxapp.apk");
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					install("uxapp.apk");
		    				}
		    			});
		    		}
		    	}).start();
		      }
		    })
		    .setNegativeButton("否", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {

		      }
		    }).show(); 
		} else {
			showAlertDialog("提示", "当前为最新版本！");
		}
	}
	
	/**
	 * Writes to <external storage>/<fileName>, where install reads it. Returns null on a malformed URL or any exception,
	 * otherwise the file.
	 */
	protected File downLoadFile(String httpUrl, String fileName) { 
		URL url = null;
		// The external storage root is the target directory, and it is created if it does not
		// exist.
		File tmpFile = Environment.getExternalStorageDirectory();
		if (!tmpFile.exists()){
			tmpFile.mkdir();
	    }		
		final File file = new File(tmpFile, fileName);
		try {
			url = new URL(httpUrl); 
		} catch (MalformedURLException e) {
			return null;
		}
		try{
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// Only the connect phase has a limit, 3000 ms.
			conn.setConnectTimeout(3000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file); 
			byte[] buf = new byte[1024];
			conn.connect();
				                  
			// On a status of 400 or higher the output file, already opened above, is closed empty
			// and still returned.
			if (conn.getResponseCode() >= 400){
				// Called on the download thread. mHandler hides the loading view and shows the
				// busy toast.
				sendMsgToToast(-101, null); 
			} else {
				// Reads up to 1024 bytes at a time until the end of the stream.
				while (is != null){
					int numRead = is.read(buf);
					if (numRead <= 0){ 
						break;
					} else {
						fos.write(buf, 0, numRead);
					}
				}
			}
			fos.close();				
			is.close();
			conn.disconnect();						
		}  catch (IOException e) {			
			sendMsgToToast(-101, null);
			return null;
		}  catch (Exception e) {			
			sendMsgToToast(-101, null);
			return null;
		}
  
		return file;
  }
	
	/**
	 * Reads the whole file into a buffer sized by available() and decodes it as UTF-8. It returns
	 * "" if opening or reading throws IOException.
	 */
	public String readFileSdcardFile(String fileName){ 
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (IOException e) {
			
		}
		return res;
	}
	
	private void install(String apkName) {
		// Builds the same path that downLoadFile writes to, external root plus "/" plus the name.
		String fileName = Environment.getExternalStorageDirectory()+"/" + apkName;
		// A mismatch or unreadable archive shows the busy toast and never starts the installer.
		if (!hasSameSignature(fileName)) {
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive"); 
		startActivity(intent); 
	}
	
	/**
	 * True only when the archive parses, has at least one signature, and has this app's package
	 * name. The installed signature array must also equal the archive's element by element, in
	 * order. A failed lookup of the own package returns false.
	 */
	private boolean hasSameSignature(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	//Android系统中静止键盘，必须覆写此方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Returning true consumes the listed keys, so Back, for example, does not close this
	    // screen. All other keys get the default handling.
	    boolean flag  = true;
	    switch (keyCode) {  
	        case KeyEvent.KEYCODE_HOME:  
	        case KeyEvent.KEYCODE_BACK:
	        case KeyEvent.KEYCODE_CALL:
	        case KeyEvent.KEYCODE_STAR:
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        case KeyEvent.KEYCODE_VOLUME_DOWN:  
	        case KeyEvent.KEYCODE_SYM:
	        	break;
	        default:  
	        	flag = super.onKeyDown(keyCode, event);  
	     }
	     return flag;  
	}
	
	/**
	 * Reused by the feedback button each time it builds its Intent.
	 */
	public Intent intent;
}
