/*
 * Second registration step: the user enters the SMS code sent to MainActivity.TELNUM, may request
 * a resend, and the code is then verified with the server on a worker thread. A 60-second
 * CountDownTimer, started in onCreate and again on each resend, disables the resend button and
 * shows the seconds left; its onFinish restores the button. Worker threads report an integer
 * result to mHandler on the UI thread. A 0 from verification saves the entered code and opens
 * Register3Activity, a verify mismatch clears the field and shows a dialog, and any other code
 * resets the resend UI and shows a toast.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import org.json.JSONObject;

public class Register2Activity extends Activity {
	
	private Button mBtnNext		= null;
	private Button mBtnGetCode	= null;
	private Button mBtnCancel	= null;
	private TextView mTxtSendCode = null;
	private TextView mTxtCountDwonMemo = null;
	private LinearLayout mTxtCountDwonMemoView = null;
	private TextView   mTxtAppTitle	= null;
	private EditText   mEditCode	= null;
	private CountDownTimer countDownTimer = null;
	private LinearLayout mLoadingView = null;
	private Network network = null;
	private AlertDialog.Builder alertDialog;
	String tel_num;
	public Intent intent;

	public final int RESULT_LOGIN		= 100;
	public final int RESULT_REGISTER	= 200;
	public final int RESULT_REGISTER_1	= 201;
	public final int RESULT_REGISTER_2	= 202;
	public final int RESULT_REGISTER_3	= 203;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);
				// The code the user typed is what gets saved, overwriting the one fetched in the
				// first step.
				MainActivity.code = mEditCode.getText().toString();
				intent = new Intent();
				intent.setClass(Register2Activity.this, Register3Activity.class);
				startActivity(intent);
				finish();
				break;
			case IProtocol.PELRIZA_ERRNO_APP_FAILED_TO_VERIFY_CODE:
				mLoadingView.setVisibility(View.GONE);
				mEditCode.setText("");
				showAlertDialog("提示", "验证码输入不匹配，请重新输入验证码！");				
				break;
			default:
				mLoadingView.setVisibility(View.GONE);
				// Resets the countdown text and row and re-enables resend, the same as the timer's
				// onFinish, so a failed request can be retried at once.
				mTxtCountDwonMemo.setText("如果没有收到短信，0秒可重发验证码！");
				mTxtCountDwonMemoView.setVisibility(View.GONE);
				mBtnGetCode.setEnabled(true);
				mEditCode.setText("");
				mTxtSendCode.setText("请点击重新获取验证码！");
				getErrorToast(msg.what);
				break;
			}
		}
	};

	// 消息
	private Message msg		= null;
	private Bundle bundle	= null;
	/**
	 * Seconds shown in the countdown text; countDown resets it to 60 and each tick lowers it by
	 * one.
	 */
	private int curSec		= 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.register2_activity);
		network = new Network();
		
		mTxtAppTitle = (TextView) findViewById(R.id.txtR2AppTitle);
		mTxtAppTitle.setText("输入验证码");
		
		mLoadingView = (LinearLayout) findViewById(R.id.r2LoadingView);
		mBtnCancel = (Button) findViewById(R.id.r2BtnCancel);

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Register2Activity.this, Register1Activity.class);
				// The result goes to whatever started this activity, and finishing closes this
				// step.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		
		mTxtSendCode	= (TextView)findViewById(R.id.txtSendCode);
		mTxtCountDwonMemo	= (TextView)findViewById(R.id.txtCountDwonMemo);
		mTxtCountDwonMemoView	= (LinearLayout)findViewById(R.id.txtCountDwonMemoView);
		mEditCode       = (EditText)findViewById(R.id.editCode);
		
		
		mBtnGetCode = (Button) findViewById(R.id.btnGetCode);
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The countdown starts before the request is sent, so the button stays disabled
				// while the request is pending.
				mTxtSendCode.setText("短信验证码已发送至"+MainActivity.TELNUM);
				countDown();
				
				new Thread(new Runnable() {
					public void run() {
						try {
							int result = getCode();
							// Success posts nothing and leaves the countdown running; only errors
							// reach the handler.
							if (result != 0) {
								sendMsgToToast(result, null);
							}
						} catch (Exception e) {
							sendMsgToToast(-10, null);
						}
					}
				}).start();				
			}
		});
		
		mBtnNext = (Button) findViewById(R.id.btnNext2);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (mEditCode.getText().toString().isEmpty()) {
					showAlertDialog("提示","验证码输入为空！");
				} 
				else if (mEditCode.getText().toString().length() < 6){
					showAlertDialog("提示","验证码不能小于6位！");
				}
				else {
					
					// onFinish is called directly to reset the countdown UI and re-enable resend
					// at once, then cancel stops further ticks. countDownTimer is non-null here
					// because onCreate always starts one.
					countDownTimer.onFinish();	
					countDownTimer.cancel();

					mLoadingView.setVisibility(View.VISIBLE);	
					
					new Thread(new Runnable() {
						public void run() {
							try {
								// The field is read on the worker thread, after the loading view
								// has been shown.
								int result = getVerifyCode(MainActivity.TELNUM,mEditCode.getText().toString());
								sendMsgToToast(result, null);
							} catch (Exception e) {
								sendMsgToToast(-10, null);
							}
						}
					}).start();					
				}
			}
		});		
		
		mTxtSendCode.setText("短信验证码已发送至"+MainActivity.TELNUM);
		countDown();
		// The code from step one is prefilled only when TELNUM matches MainActivity.CURTELNUM;
		// otherwise both the stored code and the field are cleared.
		if(MainActivity.TELNUM.equals( MainActivity.CURTELNUM))
			mEditCode.setText(MainActivity.code);			
		else
		{
			MainActivity.code = "";
			mEditCode.setText("");
		}
	}

	private void countDown(){
		// CountDownTimer delivers its first tick right at start, so the first value shown is 59,
		// and onFinish later shows 0 and hides the countdown row.
		curSec = 60;
		mTxtCountDwonMemoView.setVisibility(View.VISIBLE);
		mBtnGetCode.setEnabled(false);		
		
		countDownTimer = new CountDownTimer( 60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				curSec -- ;
				mTxtCountDwonMemo.setText("如果没有收到短信，"+curSec+"秒可重发验证码！");
			}

			@Override
			public void onFinish() {
				mTxtCountDwonMemo.setText("如果没有收到短信，0秒可重发验证码！");
				mTxtCountDwonMemoView.setVisibility(View.GONE);
				mBtnGetCode.setEnabled(true);
			}
		};
		countDownTimer.start();
	}
	//验证验证码
	private int getVerifyCode(String telNum,String code){
		// Sends tel_num, the typed code and type 0 with the verify command and returns the reply's
		// errno, where 0 means the code matched; any exception becomes -201.
		int result;
		JSONObject json_data;
		JsonData jsonData;

		try {
			json_data = new JSONObject();	
			json_data.put("tel_num",telNum);	
			json_data.put("code", code);
			json_data.put("type", 0);
			
			jsonData = network.getSocketData("203.0.113.10",IProtocol.SERVER_PORT,IProtocol.CMD_APP_VERIFY_CODE_R,json_data);

			result = jsonData.getErrno1();

		} catch (Exception e) {
			result = -201;
		}

		return result;
	}
	
	//获取验证码
	private int getCode(){
		// Same get-code request as the first step, but the returned code is not stored; only the
		// errno is returned, or -201 on any exception.
		int result;
		JSONObject json_data;
		JsonData jsonData;

		try {
			json_data = new JSONObject();	
			json_data.put("tel_num",MainActivity.TELNUM);	
			json_data.put("type", 0);
			
			jsonData = network.getSocketData("203.0.113.10",IProtocol.SERVER_PORT,IProtocol.CMD_APP_GET_CODE_R,json_data);
			
			
			result = jsonData.getErrno1();

		} catch (Exception e) {
			result = -201;
		}

		return result;
	}
	
	private void showAlertDialog(String title, String content) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}	
	
	/**
	 * Posts the result code to mHandler; bundle is never assigned, so only what matters.
	 */
	private void sendMsgToToast(int key, Object vo) {
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void getErrorToast(int ret) {
		// Only -100 gets the check-your-connection text; every other code shows the busy,
		// try-later text.
		if (ret == -1) {
			Toast.makeText(Register2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -100) {
			Toast.makeText(Register2Activity.this, "请检查您的网络连接是否打开！",Toast.LENGTH_LONG).show();		
		} else if (ret == -101) {
			Toast.makeText(Register2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(Register2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -200) {
			Toast.makeText(Register2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(Register2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(Register2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}

	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks that would otherwise keep updating views after the activity is gone; the
		// timer always exists because onCreate starts one.
		countDownTimer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		switch (resultCode) {

		default:
			break;
		}
	}

}
