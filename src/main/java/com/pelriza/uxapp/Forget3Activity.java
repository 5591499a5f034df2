/*
 * Final step of the password reset: the user types a new password twice, and after local checks a
 * worker thread sends it to the server as an upper-cased MD5 string, together with the phone
 * number and verification code left in MainActivity by the previous step. The result number is
 * posted through sendMsgToToast to mHandler on the UI thread as Message.what. Zero opens a success
 * dialog whose OK button calls jumpView, which marks the user logged in, saves tel_num and
 * is_login to the config file and opens MainActivity. Other numbers show an error dialog or toast.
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

public class Forget3Activity extends Activity{

    private Network network = null;
    private EditText mEditPass;
    private EditText mEditPassAffirm;
    private Button mBtnCancel;
	private Button mBtnRegister;
	/**
	 * RESULT_REGISTER and RESULT_REGISTER_1 also serve as registerApp's local failure codes.
	 */
	public final int RESULT_REGISTER = 200;
	public final int RESULT_REGISTER_1 = RESULT_REGISTER + 1;
	public final int RESULT_REGISTER_2 = RESULT_REGISTER + 2;
	public final int RESULT_REGISTER_3 = RESULT_REGISTER + 3;
	private AlertDialog.Builder alertDialog;
	private TextView mTxtAppTitle;
	private LinearLayout mLoadingView = null;

	String tel_num;
	String code;
	/**
	 * Static and overwritten by jumpView on each successful reset.
	 */
	public static Properties prop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.forget3_activity);
                
        network = new Network();
        
        mEditPass = (EditText)this.findViewById(R.id.editFPass);
        mEditPassAffirm = (EditText)this.findViewById(R.id.editFPassAffirm);
        
        mTxtAppTitle = (TextView)findViewById(R.id.txtF3AppTitle);
        mTxtAppTitle.setText("设置密码");
        
        mLoadingView = (LinearLayout)findViewById(R.id.f3LoadingView);
		mBtnCancel = (Button)this.findViewById(R.id.f3BtnCancel);
		mBtnCancel.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            //创建意图对象 
				Intent intent = new Intent();
				// The intent names Forget2Activity but only becomes result data for whatever
				// started this screen.
				intent.setClass( Forget3Activity.this, Forget2Activity.class);
	            //设置返回结果
	            Forget3Activity.this.setResult( RESULT_OK, intent );
	            //关闭自己
				Forget3Activity.this.finish();
			}
		});
        mBtnRegister = (Button)this.findViewById(R.id.btnFRegister);
        mBtnRegister.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: either field empty, then either shorter than 6, then
				// mismatch, and only the first failure is shown.
				if (mEditPass.getText().toString().isEmpty() || mEditPassAffirm.getText().toString().isEmpty()) {
					showAlertDialog("提示","密码输入为空！");
				} else {
					if (mEditPass.getText().toString().length() < 6 || mEditPassAffirm.getText().toString().length() < 6) {
						showAlertDialog("提示","密码不能小于6位！");
					} else {
						if (!mEditPass.getText().toString().equals(mEditPassAffirm.getText().toString())) {
							showAlertDialog("提示","两次输入密码不一致！");
						} else {
							mLoadingView.setVisibility(View.VISIBLE);
							new Thread(new Runnable(){
								public void run() {
				                    try {				                    	
				                    	// MainActivity.code was set by Forget2Activity on
				                    	// successful verification; the fields are read on the
				                    	// worker thread.
				                    	int mark = registerApp(MainActivity.TELNUM, MainActivity.code, mEditPass.getText().toString());
				                    	
				                    	sendMsgToToast(mark, null); //这里发送真实数据
				                    } catch(Exception e){
				                    	// -10 falls to the generic busy-network toast in
				                    	// getErrorToast.
				                    	sendMsgToToast(-10, null);
				                    }
				                }
				
							}).start();
						}
					}
				}
			}
		});
    }
    
    Bundle bundle = null; 
    
    private int registerApp( String tel_num, String code, String pass ) {
		int errno = -1;
		try
		{
			JSONObject json_data = new JSONObject();
    		json_data.put("tel_num", tel_num); 
    		json_data.put("code", code); 
    		// The typed password is sent only as MD5.getMD5String's output upper-cased.
    		json_data.put("pass", MD5.getMD5String(pass).toUpperCase());
    		json_data.put("type", 1); 
    		json_data.put("dev_type", 0);
    		
    		JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_REGISTER_R, json_data);
    		errno = jsonData.getErrno1();
		} catch ( JSONException ex ) {
			errno = RESULT_REGISTER;
		} catch (Exception e2) {
			errno = RESULT_REGISTER_1;
		}
		return errno;
    }
    
	 private Handler mHandler = new Handler() {
			public void handleMessage(Message mss) {
				
				switch ( mss.what )
				{
				// Navigation waits for the user to press OK in this dialog.
				case 0: // 密码重置成功
					mLoadingView.setVisibility(View.GONE);
					showAlertROKDialog("提示","密码重置成功!");
					break;
				default:
					mLoadingView.setVisibility(View.GONE);
					getErrorToast(mss.what);
					break;
				}   //end switch
			}
		};
		
		/**
		 * Holds only the most recently posted message.
		 */
		Message msg = null;
		private void sendMsgToToast(int key, Object obj) {
			msg = new Message();
			msg.what = key;
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		
		/**
		 * Reached only from the success dialog's OK button; the static login fields are set before
		 * MainActivity is started, and this activity finishes so back does not return to the
		 * password form.
		 */
		private void jumpView() {
			MainActivity.isLogin = "1";
			//设置默认选中底部按钮
			MainActivity.mCurTabId = R.id.radio_button1;
			//保存登陆信息
			prop = AppConfig.loadConfig(Forget3Activity.this, "/data/data/com.pelriza.uxapp/config.properties"); 
			// prop is replaced by a new Properties before saving, so the written file holds only
			// tel_num and is_login; the loaded values are not merged in.
			prop = new Properties();
			prop.put("tel_num", MainActivity.TELNUM);
			prop.put("is_login", MainActivity.isLogin);
			AppConfig.saveConfig( Forget3Activity.this, "/data/data/com.pelriza.uxapp/config.properties", prop );
			Intent intent = new Intent();
	        intent.setClass( Forget3Activity.this, MainActivity.class ); 
	        startActivity( intent );
	        Forget3Activity.this.finish();
		}
		
		private void getErrorToast(int mark) {
			// -1 shows a dialog asking to redo the reset, -100 a network-check toast, and every
			// other code, including 200, 201 and -10, the busy-network toast.
			if (mark == -1) {
				showAlertDialog("提示", "密码重置失败，请重新操作！");
			} else if (mark == -100) {
				Toast.makeText(Forget3Activity.this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
			} else if (mark == -101) {
				Toast.makeText(Forget3Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
			} else if (mark == -102) {
				Toast.makeText(Forget3Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
			} else if (mark == -200) {
				Toast.makeText(Forget3Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
			} else if (mark == -201) {
				Toast.makeText(Forget3Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Forget3Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		}
		
		private void showAlertDialog(String title, String content) {
		    if (alertDialog == null) {
		        alertDialog = new AlertDialog.Builder(this);
		    }
		    alertDialog.setTitle(title).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialogInterface, int i) {
		
		        }
		    });
		    alertDialog.show();
		}
		
		/**
		 * Shares the builder with showAlertDialog; setPositiveButton runs on every call, so each
		 * dialog keeps the OK action set when it was shown.
		 */
		private void showAlertROKDialog(String title, String content) {
		    if (alertDialog == null) {
		        alertDialog = new AlertDialog.Builder(this);
		    }
		    alertDialog.setTitle(title).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialogInterface, int i) {
		        	jumpView();
		        }
		    });
		    alertDialog.show();
		}

	@Override
	protected void onDestroy() {
		super.onDestroy(); // 不可少的否则会异常
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
