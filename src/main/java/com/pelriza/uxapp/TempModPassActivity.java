/*
 * Resets a forgotten password through a two-step exchange with the server, driven by one
 * main-thread Handler. The Next button checks the phone number and both password fields, stores
 * the number in MainActivity.TELNUM and starts a worker thread that asks the server for a
 * verification code. Its result is posted back as a message code, and code 1 starts a second
 * worker that submits the number, the code and the hashed password. The final result decides
 * whether the success dialog or an error dialog or toast is shown. On success, the login state is
 * written to a properties file and MainActivity is reopened.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.security.MD5;
import com.pelriza.uxapp.utils.SIMCardInfo;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TempModPassActivity extends Activity {
	private LinearLayout mLoadingView=null;
	private LinearLayout mFaDialogView=null;
	private EditText mEditUserName;//UserNameEdit;
	private EditText mEditPass;//PassEdit;
	private EditText mEditPassAffirm;//PassEditAffirm
	private Button mBtnNext;
	private Button mBtnCancel;
	private TextView btnArggLink;
	private TextView mTxtAppTitle;
	private Network network=null;
	private IProtocol protocol=null;
	public final int RESULT_REGISTER_1=201;
	public final int RESULT_REGISTER_2=202;
	public final int RESULT_REGISTER_3=203;
	public final int RESULT_REGISTER=200;
	public static Properties prop;
	/**
	 * Runs on the main thread, so the worker threads post integer codes here instead of touching
	 * views themselves. Code 1 means a code was obtained and starts registration, and 0 means
	 * registration succeeded. Any other value falls to the default branch. For example, a failed
	 * send returns -201, which hides the spinner and shows a toast.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what){           
			case 1:
				//注册提交
				new Thread(new Runnable(){         							
					@Override
					public void run(){
						int result=0;
						try {
							// The code read here is the one getCode stored in MainActivity.code
							// earlier in this same flow.
							result=registerApp(MainActivity.TELNUM, MainActivity.code, mEditPass.getText().toString());
							sendMsgToToast(result,null);
						} catch (Exception e) {
							sendMsgToToast(-10,null);
						}
					}
				}).start();		
				break;
			case 0://提交成功								
				mLoadingView.setVisibility(View.GONE);
				showAlertROKDialog("提示", "密码重置成功!");
				break;
			case IProtocol.PELRIZA_ERRNO_APP_FAILED_TO_GET_CODE://未发送验证码
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示", "发送验证码失败，请点击下一步重新发送验证码！");
				break;
			case IProtocol.PELRIZA_ERRNO_APP_ALREADY_REGISTER://手机号已注册
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示", "该手机号已注册，请使用新的手机号进行注册！");
				break;   
			default:
				mLoadingView.setVisibility(View.GONE);
				getErrorToast(msg.what);
			}
        }
    };
    
    private Message msg = null;
	private Bundle bundle = null;

	public TempModPassActivity() {
	}

	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		this.setContentView(R.layout.temp_mod_pass_activity);
		network=new Network();
		mEditUserName = (EditText) findViewById(R.id.editTempMUserName);
		mTxtAppTitle = (TextView) findViewById(R.id.txtR1TempMAppTitle);
		mTxtAppTitle.setText("重置密码");
		mLoadingView = (LinearLayout) findViewById(R.id.r1TempMLoadingView);
		mBtnCancel = (Button) this.findViewById(R.id.r1TempMBtnCancel);
		// Cancel returns RESULT_OK to the caller and finishes without contacting the server.
		mBtnCancel.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				intent.setClass(TempModPassActivity.this,MainActivity.class);
				TempModPassActivity.this.setResult(RESULT_OK, intent);
				TempModPassActivity.this.finish();
				return;
			}			
		});
		mEditPass = (EditText) findViewById(R.id.editTempMPass);
		mEditPassAffirm = (EditText)findViewById(R.id.editTempMPassAffirm);				
		mBtnNext = (Button) findViewById(R.id.btnTempMNext1);		
		mBtnNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The empty check must come first, because substring(0, 1) below throws on an
				// empty string.
				if(mEditUserName.getText().toString().isEmpty()){
					showAlertDialog("提示","手机号输入错误，请重新输入！");
				}
				else{
					String   phone   =   mEditUserName.getText().toString().substring(0,   1);
					// Accepts only numbers of at least 11 characters that start with 1. For
					// example, "1381234567" fails the length test and "23812345678" fails the
					// first-digit test.
					if(mEditUserName.getText().toString().length()<11){
						showAlertDialog("提示","手机号输入错误，请重新输入！");
					}
					else if(!phone.equals("1")){				
						showAlertDialog("提示","手机号输入错误，请重新输入！");
					}									
					else if(mEditPass.getText().toString().isEmpty()||mEditPassAffirm.getText().toString().isEmpty()){
						showAlertDialog("提示","密码输入为空！");
					}
					else if(mEditPass.getText().toString().length()<6||mEditPassAffirm.getText().toString().length()<6){
						showAlertDialog("提示","密码不能小于6位！");
					}
					else if (!mEditPass.getText().toString().equals(mEditPassAffirm.getText().toString())) {
						showAlertDialog("提示","两次输入密码不一致！");
					}
					else{
						// Stored before the request because getCode and later jumpView read the
						// number from this static field, not from the edit box.
						MainActivity.TELNUM=mEditUserName.getText().toString();
						mLoadingView.setVisibility(View.VISIBLE);
						//提交获取验证码
						new Thread(new Runnable(){         							
							@Override
							public void run(){
								int result=0;
								try {
									result = getCode();
									// A server errno of 0 is turned into 1 so the Handler moves on
									// to registration, and any other errno is passed through
									// unchanged.
									sendMsgToToast(result==0?1:result,null);
								} catch (Exception e) {
									sendMsgToToast(-10,null);
								}
							}
						}).start();	
					}				
				}			
			}
		});	
	}
	/**
	 * Sends tel_num with type 1 over the socket and, when the reply's errno1 is 0, saves the
	 * returned code into MainActivity.code. Any exception, including a missing "code" field, is
	 * reported as -201.
	 */
	private int getCode(){
		int result=-1;
		try {
			JSONObject json_data = new JSONObject();  
			json_data.put("tel_num",MainActivity.TELNUM);
			json_data.put("type",1);
			JsonData jsonData= network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CODE_R, json_data);
			if(jsonData.getErrno1()==0){//获取验证码成功
				MainActivity.code=jsonData.getData().getString("code");
			}
			result=jsonData.getErrno1();
		} catch (Exception e) {
			result=-201;
		}
		
		return result;
	}
	/**
	 * The password is sent as an upper-case MD5 hex string, never in plain text. A JSON building
	 * error maps to 200 and any other failure maps to 201. Both codes reach the Handler's default
	 * branch.
	 */
	private int registerApp(String tel_num,String code,String pass){
		int result=-1;
		try{
			JSONObject json_data = new JSONObject();  
			json_data.put("tel_num",tel_num);
			json_data.put("code", code);
			json_data.put("pass", MD5.getMD5String(pass).toUpperCase());
			json_data.put("type", 1);
			json_data.put("dev_type", 0);
			
			JsonData jsonData= network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_REGISTER_R, json_data);
			result= jsonData.getErrno1();
		}catch(JSONException json_err){
			result=RESULT_REGISTER;
		}catch (Exception e) {
			result=RESULT_REGISTER_1;
		}
		return result;
	}
	
	/**
	 * Creates a new Message on each call, so two worker threads do not share one instance. The vo
	 * argument is not read.
	 */
	private void sendMsgToToast(int key,Object vo){
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}	
	
	/**
	 * -100 gets its own message about the network connection, and every other code gets the same
	 * busy-network message.
	 */
	private void getErrorToast(int ret){
		if(ret==-1){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}else if(ret==-100){
			Toast.makeText(this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		}else if(ret==-101){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}else if(ret==-102){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
		else if(ret==-200){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}else if(ret==-201){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
	}
	
	private AlertDialog.Builder alertDialog;
	/**
	 * Reuses one Builder for both dialog helpers. Each call resets the title, the message and the
	 * positive-button listener, so the listener from showAlertROKDialog never carries over to a
	 * later plain alert.
	 */
	private void showAlertDialog(String title, String content) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{

					}
				});
		alertDialog.show();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}	
	
	private SIMCardInfo siminfo;
	public Intent intent;
    
    public final int RESULT_LOGIN=100;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch(resultCode){	
		default:
			return;
		}
	}
	private void showAlertROKDialog(String title, String content) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// Moves on to the logged-in screen only after the user confirms the
						// success message.
						jumpView();
					}
				});
		alertDialog.show();
	}
	/**
	 * Marks the user as logged in through MainActivity's static fields and selects the first tab.
	 * It then saves a Properties holding just tel_num and is_login, and replaces this activity
	 * with MainActivity.
	 */
	private void jumpView() {
		MainActivity.isLogin = "1";
		MainActivity.mCurTabId = R.id.radio_button1;

		prop = AppConfig.loadConfig(this,"/data/data/com.pelriza.uxapp/config.properties");
		prop = new Properties();
		prop.put("tel_num", MainActivity.TELNUM);
		prop.put("is_login", "1");

		AppConfig.saveConfig(this,
				"/data/data/com.pelriza.uxapp/config.properties", prop);
		Intent intent = new Intent();
		intent.setClass(TempModPassActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

}
