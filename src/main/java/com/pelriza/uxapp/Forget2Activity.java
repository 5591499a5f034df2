/*
 * Second step of a password reset: it shows the SMS-code screen for MainActivity.TELNUM, runs a
 * 60-second resend countdown, asks the server for a new code on demand and checks the code the
 * user types. Network calls run on plain background threads and report back only through
 * sendMsgToToast, which posts the result number as Message.what to mHandler on the UI thread. A
 * zero result from verification stores the code in MainActivity.code and opens Forget3Activity.
 * Any other number clears the input and either shows a mismatch dialog or re-enables resending
 * with a toast. countDownTimer is first assigned by the countDown call in onCreate, before the
 * next button or onDestroy can use it.
 */
package com.pelriza.uxapp;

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

public class Forget2Activity extends Activity{

    private Network network = null;
    private EditText mEditCode;
    private Button mBtnGetCode;
    private Button mBtnCancel;
    private Button mBtnNext;
	public Intent intent;
	public final int RESULT_LOGIN = 100;
	public final int RESULT_REGISTER = 200;
	public final int RESULT_REGISTER_1 = RESULT_REGISTER + 1;
	public final int RESULT_REGISTER_2 = RESULT_REGISTER + 2;
	public final int RESULT_REGISTER_3 = RESULT_REGISTER + 3;
	private LinearLayout mLoadingView;
	private AlertDialog.Builder alertDialog;
	private CountDownTimer countDownTimer;
	private TextView mTxtCountDwonMemo;
	private TextView mTxtSendCode;
	private TextView mTxtAppTitle;
	private LinearLayout mTxtCountDwonMemoView;
	
	String tel_num;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.forget2_activity);

        // One Network instance is shared by getCode and getVerifyCode, both called only from
        // worker threads.
        network = new Network();
        
        mTxtAppTitle = (TextView)findViewById(R.id.txtF2AppTitle);
        mTxtAppTitle.setText("输入验证码");
        
        mLoadingView = (LinearLayout)findViewById(R.id.f2LoadingView);
		mBtnCancel = (Button)this.findViewById(R.id.f2BtnCancel);
		mBtnCancel.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            //创建意图对象 
				Intent intent = new Intent();
				// The intent only names Forget1Activity; with setResult it becomes the result data
				// delivered to whichever activity started this screen.
				intent.setClass( Forget2Activity.this, Forget1Activity.class);
	            //设置返回结果
	            Forget2Activity.this.setResult( RESULT_OK, intent );
	            //关闭自己
				Forget2Activity.this.finish();
			}
		});
		mTxtSendCode = (TextView)this.findViewById(R.id.txtFSendCode);
		mTxtCountDwonMemo = (TextView)this.findViewById(R.id.txtFCountDwonMemo);
		mTxtCountDwonMemoView = (LinearLayout)findViewById(R.id.txtFCountDwonMemoView);
		mEditCode = (EditText)this.findViewById(R.id.editFCode);
        mBtnGetCode = (Button)this.findViewById(R.id.btnFGetCode);
		mBtnGetCode.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the prompt in case mHandler's default branch replaced it with the
				// request-again hint.
				mTxtSendCode.setText("短信验证码已发送至" + MainActivity.TELNUM);
				// The countdown starts before the request, so the button is disabled at once; if
				// the request fails, mHandler's default branch re-enables it early without
				// cancelling the running timer.
				countDown();
				
				new Thread(new Runnable(){
					public void run() {
	                    try {
	                    	// 发送失败时提示，可重新获取
	                    	int mark = getCode();
	                    	// Zero is not posted, because what 0 means a verified code in mHandler
	                    	// and would move on to Forget3Activity.
	                    	if (mark != 0) {
	                    		sendMsgToToast(mark, null);
	                    	}
	                    } catch(Exception e){
	                    	// -10 matches no specific getErrorToast branch, so it ends in the
	                    	// generic busy-network toast.
	                    	sendMsgToToast(-10, null);
	                    }
	                }
	
				}).start();
			}
		});
        mBtnNext = (Button)this.findViewById(R.id.btnFNext2);
        mBtnNext.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness and a minimum of 6 characters are checked here; any longer input
				// goes to the server unchanged.
				if (mEditCode.getText().toString().isEmpty()) {
					showAlertDialog("提示", "验证码输入为空！");
				} else if (mEditCode.getText().toString().length() < 6) {
					showAlertDialog("提示", "验证码不能小于6位！");
				} else {
					// Calling onFinish directly hides the countdown line and re-enables resending
					// at once; cancel then stops pending ticks so onTick cannot keep rewriting the
					// text.
					countDownTimer.onFinish();
					countDownTimer.cancel();
					mLoadingView.setVisibility(View.VISIBLE);
					new Thread(new Runnable(){
						public void run() {
		                    try {
		                    	// The code is read from the EditText on the worker thread;
		                    	// mHandler reads it again on success to store it.
		                    	int mark = getVerifyCode(MainActivity.TELNUM, mEditCode.getText().toString());
		                    	// Every result is posted here, including 0, which mHandler treats
		                    	// as success.
		                    	sendMsgToToast(mark, null); //这里发送真实数据
		                    } catch(Exception e){
		                    	sendMsgToToast(-10, null);
		                    }
		                }
		
					}).start();
				}
			}
		});

        // No request is made on entry; this only shows the prompt and starts the countdown, and
        // getCode runs only from the resend button.
        mTxtSendCode.setText("短信验证码已发送至" + MainActivity.TELNUM);
		countDown(); //倒计时
    }
    
    /**
     * Stays null and is attached to every posted message; mHandler reads only Message.what.
     */
    Bundle bundle = null; 
    /**
     * Seconds shown in the countdown text, reset to 60 by countDown and lowered by one per tick
     * rather than derived from millisUntilFinished.
     */
    private int curSec = 0;
    /**
	 * 开始倒计时
	 */
    private void countDown() {
    	curSec = 60;
    	
    	mTxtCountDwonMemoView.setVisibility(View.VISIBLE);
    	mBtnGetCode.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            	curSec--;
            	// For example after three ticks curSec is 57 and the text shows 57.
            	mTxtCountDwonMemo.setText("如果没有收到短信，" + curSec + "秒可重发验证码！");
            }

            @Override
            public void onFinish() {
            	// Shows a fixed 0, hides the line and re-enables resending; the next button also
            	// calls this directly to reset the UI.
            	mTxtCountDwonMemo.setText("如果没有收到短信，" + 0 + "秒可重发验证码！");
            	mTxtCountDwonMemoView.setVisibility(View.GONE);
            	mBtnGetCode.setEnabled(true);
            }
        };
        countDownTimer.start();
	}
    
    private int getVerifyCode(String telNum, String code) {
    	 int errno = -1;
        try {
    		JSONObject json_data = new JSONObject();
    		json_data.put("tel_num", telNum); 
    		json_data.put("code", code); 
    		// Both this and getCode send type 1 with the phone number.
    		json_data.put("type", 1);

    		JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_VERIFY_CODE_R, json_data);
    		// The server's errno is returned unchanged; in mHandler 0 means verified,
    		// PELRIZA_ERRNO_APP_FAILED_TO_VERIFY_CODE means mismatch, anything else a toast.
    		errno = jsonData.getErrno1();
    	} catch(Exception e) {
    		// Any exception while building, sending or reading the reply becomes -201, which shows
    		// the busy-network toast.
    		errno = -201;
    	}
 
        return errno;
    }
    
    private int getCode() {
   	 int errno = -1;
       try {
   		JSONObject json_data = new JSONObject();
   		json_data.put("tel_num", MainActivity.TELNUM); 
   		json_data.put("type", 1);
   		
   		JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CODE_R, json_data);
   		errno = jsonData.getErrno1();
   	} catch(Exception e) {
   		errno = -201;
   	}
       return errno;
   }
    
    private void showAlertDialog(String title, String content) {
	    // The builder is created once and reused; each call overwrites title, message and button
	    // before show, so each dialog reflects only the latest call.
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
     * Created when the activity is constructed on the UI thread, so handleMessage runs there and
     * may touch views; Message.what selects the branch.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message mss) {
			
			switch ( mss.what )
			{
			case 0: // 验证通过
				mLoadingView.setVisibility(View.GONE);
				// Kept in a static field so Forget3Activity can send it with the new password.
				MainActivity.code = mEditCode.getText().toString();
				intent = new Intent();
				intent.setClass( Forget2Activity.this, Forget3Activity.class ); 
	            startActivity( intent );
	            // Finishing keeps this screen out of the back stack behind Forget3Activity.
	            Forget2Activity.this.finish();
				break;
			// The resend state is left alone: the next button already stopped the countdown and
			// re-enabled resending.
			case IProtocol.PELRIZA_ERRNO_APP_FAILED_TO_VERIFY_CODE:// 错误
				mLoadingView.setVisibility(View.GONE);
				mEditCode.setText("");
				showAlertDialog("提示", "验证码输入不匹配，请重新输入验证码！");
				break;
			default:
				// Every other code resets the screen to its request-again state before the toast.
				mLoadingView.setVisibility(View.GONE);
				mTxtCountDwonMemo.setText("如果没有收到短信，0秒可重发验证码！");
				mTxtCountDwonMemoView.setVisibility(View.GONE);
				mBtnGetCode.setEnabled(true);
				mEditCode.setText("");
				mTxtSendCode.setText("请点击重新获取验证码！");
				getErrorToast(mss.what);
				break;
			}   //end switch
		}
	};
	
	private void sendMsgToToast(int key, Object obj) {
		// A new Message is built per call; the msg field just keeps the most recent one.
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	private void getErrorToast(int mark) {
		// -1 and -100 ask the user to check the network; every other value, including -10, -201
		// and unknown server codes, shows the busy-network text.
		if (mark == -1) {
			Toast.makeText(Forget2Activity.this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		} else if (mark == -100) {
			Toast.makeText(Forget2Activity.this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		} else if (mark == -101) {
			Toast.makeText(Forget2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (mark == -102) {
			Toast.makeText(Forget2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (mark == -200) {
			Toast.makeText(Forget2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (mark == -201) {
			Toast.makeText(Forget2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(Forget2Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
	}
	public Forget2Activity() {
		
	}

	Message msg = null;

	@Override
	protected void onDestroy() {
		super.onDestroy(); // 不可少的否则会异常
		// Stops the timer so its callbacks no longer touch the views of a destroyed activity.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is inspected, but no branch does anything.
		switch (resultCode) {
		case RESULT_OK:
			
			break;
		default:
			break;
		}
	}
}
