/*
 * Runs the last registration step, where the user sets a password. The register button checks both
 * fields and then calls the server from a worker thread. The worker sends the result code to
 * mHandler, which runs on the UI thread and hides the loading view. On code 0 it shows a success
 * dialog whose OK button calls jumpView. jumpView marks the user as logged in, saves the config
 * file and opens MainActivity. Any other code goes to getErrorToast.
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

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册　设置，验证密码
 */
public class Register3Activity extends Activity 
{	
	public static Properties prop;
	private EditText mEditPass = null;
	private EditText mEditPassAffirm = null;
	private TextView mTxtAppTitle = null;
	private LinearLayout mLoadingView = null;
	private AlertDialog.Builder alertDialog = null;
	private Button mBtnCancel = null;
	private Button mBtnRegister = null;
	String tel_num;
	String code;
	
	private Network network = null; 
	/**
	 * registerApp returns RESULT_REGISTER and RESULT_REGISTER_1 on local failures. Being nonzero,
	 * they reach getErrorToast through the handler's default branch and show the generic busy
	 * toast.
	 */
	public final int RESULT_REGISTER = 200;
	public final int RESULT_REGISTER_1 = 201;
	public final int RESULT_REGISTER_2 = 202;
	public final int RESULT_REGISTER_3 = 203;
/**
   * 消息处理
   */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what)
        	{
        	case 0:
        		mLoadingView.setVisibility(View.GONE);
        		showAlertROKDialog("提示","优车行手机APP注册成功!\n走进优车行让您尊享,\"手机引领,有车生活\"");  
        		break;
        		
        	default:     
        		mLoadingView.setVisibility(View.GONE);
        		getErrorToast(msg.what);                		
        		break;
        	}
        }
    };
    private Message msg = null; 
	private Bundle bundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register3_activity);
		network = new Network();  //创建网络连接类
		mEditPass = (EditText) findViewById(R.id.editPass);
		mEditPassAffirm = (EditText) findViewById(R.id.editPassAffirm);
		mTxtAppTitle = (TextView)findViewById(R.id.txtR3AppTitle);
		mTxtAppTitle.setText("设置密码"); 
		mLoadingView = (LinearLayout) findViewById(R.id.r3LoadingView);
		mBtnCancel = (Button)findViewById(R.id.r3BtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{				
				Intent intent = new Intent();
		 		intent.setClass(Register3Activity.this, Register2Activity.class); 
		 		Register3Activity.this.setResult(RESULT_OK, intent);
		 		Register3Activity.this.finish();
			}                  
		});
		mBtnRegister = (Button)findViewById(R.id.btnRegister);
		
		mBtnRegister.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Checks run in order, and only the first failure is shown: empty, then shorter
				// than 6 characters (a 5-character entry is rejected), then mismatch.
				if(mEditPass.getText().toString().isEmpty() ||
				   mEditPassAffirm.getText().toString().isEmpty())
				{
					showAlertDialog("提示","密码输入为空！");
				}
				else if(mEditPass.getText().toString().length()<6 ||
						mEditPassAffirm.getText().toString().length()<6)
				{
				   showAlertDialog("提示","密码不能小于6位！");	
				}
				else if(!mEditPass.getText().toString().equals(mEditPassAffirm.getText().toString()))
				{
					showAlertDialog("提示","两次输入密码不一致！");
				}
				else
				{
					// The loading view stays visible until the handler gets a result; both handler
					// branches hide it.
					mLoadingView.setVisibility(View.VISIBLE);
					new Thread(new Runnable(){		   
		    		    public void run() 
		    		    {					    			
		    			   try                                          
		    		       {	    				                                	
		    		    	 // Sends the static MainActivity.TELNUM and MainActivity.code, not
		    		    	 // this activity's tel_num and code fields.
		    		    	 int ret = registerApp(MainActivity.TELNUM, MainActivity.code, mEditPass.getText().toString());
		    		         sendMsgToToast(ret,null);
		    		       }
		    		       catch(Exception e)                  
		    		       {
		    					// -10 matches none of getErrorToast's cases, so it ends in the
		    					// generic busy toast.
		    					sendMsgToToast(-10,null);
		    		       }
		    		    }
					}).start();
				}
			}                  
		}); 
	}

	private void sendMsgToToast(int msgWhat,Object obj)
	{
		// A new Message is built for every send; only what is set to the code, and obj is not
		// used.
		msg = new Message();
		msg.what = msgWhat;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Builds the register request and sends it through Network.getSocketData with the
	 * CMD_APP_REGISTER_R command. It returns the reply's getErrno1 value, where 0 means success.
	 * Example: if the JSON put fails, the result is 200, and the handler then shows the busy
	 * toast.
	 */
	private int registerApp(String tel_num,String code,String pass)
	{
		int iRet;
		try 
		{
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", tel_num);          // 手机号码（用户名）
			json_data.put("code", code);        		// 设置code
			// The password is sent only as its MD5 string in upper case, never as typed.
			json_data.put("pass", MD5.getMD5String(pass).toUpperCase());          // 设置pass
			json_data.put("type", 0);                  // 业务类型
			json_data.put("dev_type", 0);              // 设备类型
			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_REGISTER_R, json_data);           
			iRet = jsonData.getErrno1();
		}
		catch(JSONException e)
		{
			iRet = RESULT_REGISTER;  // app端json转换错误
		}
		catch(Exception e)
		{
			iRet = RESULT_REGISTER_1;// app端网络错误
		}
        // 返回结果
		return iRet;
	}
	
	/**
	 * Runs only from the OK button of the success dialog. It sets the static login state and
	 * selected tab before MainActivity starts, so that screen opens logged in.
	 */
	private void jumpView() 
	{
		MainActivity.isLogin = "1";
		MainActivity.mCurTabId = R.id.radio_button1;
		// 加载配置信息
		prop = AppConfig.loadConfig(this, "/data/data/com.pelriza.uxapp/config.properties");
		// The saved file then holds only tel_num and is_login, written over whatever was there.
		prop=new Properties();  
		prop.put("tel_num", MainActivity.TELNUM); 
		prop.put("is_login", "1");
		AppConfig.saveConfig(this, "/data/data/com.pelriza.uxapp/config.properties", prop);
		
		Intent intent = new Intent();  
		intent.setClass(Register3Activity.this, MainActivity.class);
		startActivity(intent);	  	
		finish();
	}

	/**
	 * -1 means the server refused the registration and gets a dialog. -100 asks the user to check
	 * the network. Every other code, including 200, 201 and -10 from this class, shows the same
	 * busy toast.
	 */
	private void getErrorToast(int ret)
	{
    	if(ret == -1)
    	{
    		showAlertDialog("提示","注册失败，请重新注册！");
    	}
    	else if(ret == -100)
		{
			Toast.makeText(this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		}
    	else if(ret == -101)
		{
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
    	else if(ret == -102)
		{
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
    	else if(ret == -200)
		{
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
    	else if(ret == -201)
		{
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
    	else
    	{
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
    	}
	}

	/**
	 * alertDialog is one shared builder, so title, message and positive listener are set again on
	 * each call. Here the OK button does nothing.
	 */
	private void showAlertDialog(String ref,String str)
	{
		if(alertDialog == null)
		{
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(ref).setMessage(str).setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
		        {
		        }
			});
		alertDialog.show();
	}

	private void showAlertROKDialog(String ref,String str)
	{
		if(alertDialog == null)
		{
			alertDialog = new AlertDialog.Builder(this);
		}
		// This sets the jumpView listener on the shared builder. A later showAlertDialog call puts
		// the no-op listener back.
		alertDialog.setTitle(ref).setMessage(str).setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
		        {
						jumpView();
		        }
			});
		alertDialog.show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override   
	protected void onPause()
	{
		super.onPause();
	}

	@Override  
	protected void onResume() 
	{
		super.onResume();
	}
	
}
