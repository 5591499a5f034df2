/*
 * First registration step: takes a phone number, checks its form locally, and asks the server on a
 * worker thread to send a verification code. The number is stored in the static
 * MainActivity.TELNUM before the request so that getCode and Register2Activity can read it, and on
 * success the server's code is also kept in MainActivity.code. The worker never touches views; it
 * hands an integer result to mHandler, which hides the loading view and either opens
 * Register2Activity or shows a dialog or toast for the error code.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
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
import com.pelriza.uxapp.utils.SIMCardInfo;

import org.json.JSONObject;

public class Register1Activity extends Activity {
	
	private Button mBtnNext		= null;
	private Button mBtnCancel	= null;	
	private EditText mEditUserName = null;
	private TextView btnArggLink = null;
	private TextView mTxtAppTitle = null;
	private LinearLayout mLoadingView	= null;
	private LinearLayout mFaDialogView	= null;
	private Network network			= null;
	private IProtocol protocol		= null;
	private AlertDialog.Builder alertDialog;
	private SIMCardInfo siminfo;

	public Intent intent;

	public final int RESULT_LOGIN		= 100;
	public final int RESULT_REGISTER_1	= 201;
	public final int RESULT_REGISTER_2	= 202;
	public final int RESULT_REGISTER_3	= 203;		
	public final int RESULT_REGISTER 	= 200;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);

				// Success moves on to the code-entry step and finishes this screen, so Back does
				// not return to it.
				intent = new Intent();
				intent.setClass(Register1Activity.this, Register2Activity.class);
				startActivity(intent);
				finish();
				break;
			case IProtocol.PELRIZA_ERRNO_APP_ALREADY_REGISTER:
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示", "该手机号已注册，请使用新的手机号进行注册！");
				break;
			case IProtocol.PELRIZA_ERRNO_APP_FAILED_TO_GET_CODE:
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示", "发送验证码失败，请点击下一步重新发送验证码！");
				break;				
			default:
				mLoadingView.setVisibility(View.GONE);
				getErrorToast(msg.what);
				break;
			}
		}
	};

	// 消息
	private Message msg		= null;
	/**
	 * Never assigned, so every message sent carries only its what value.
	 */
	private Bundle bundle	= null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.register1_activity);
		network = new Network();
		
		mEditUserName = (EditText) findViewById(R.id.editUserName);
		
		mTxtAppTitle = (TextView) findViewById(R.id.txtR1AppTitle);
		mTxtAppTitle.setText("注册");
		
		
		mLoadingView = (LinearLayout) findViewById(R.id.r1LoadingView);
		
		btnArggLink = (TextView) findViewById(R.id.btnArggLink);
		btnArggLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				intent = new Intent();
				intent.setClass(Register1Activity.this, AgreementActivity.class);
				startActivity(intent);
				// Opening the agreement finishes this screen, so leaving the agreement does not
				// land back here.
				finish();
			}
		});
		
		mBtnCancel = (Button) findViewById(R.id.r1BtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Register1Activity.this, MainActivity.class);
				// The result goes to whatever started this activity; the class set on the intent
				// does not route anywhere by itself.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		mBtnNext = (Button) findViewById(R.id.btnNext1);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Rules in order: not empty, at least 11 characters, first character '1'. The
				// length check runs before substring(0, 1), so substring never sees an empty
				// string. Longer input, such as 12 digits starting with 1, passes.
				if (mEditUserName.getText().toString().isEmpty()) {
					showAlertDialog("提示","手机号输入错误，请重新输入！");		
				} else if (mEditUserName.getText().toString().length() < 11) {
					showAlertDialog("提示","手机号输入错误，请重新输入！");		

				} else if (!(mEditUserName.getText().toString().substring(0, 1)
						.equals("1"))) {
					showAlertDialog("提示","手机号输入错误，请重新输入！");		

				} else {
					// Stored before the request starts because getCode reads the number from this
					// static, not from the field.
					MainActivity.TELNUM = mEditUserName.getText().toString();
					mLoadingView.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							try {
								// Network work stays off the UI thread; getCode already maps its
								// own failures to -201, and -10 covers anything thrown outside it.
								int result = getCode();
								sendMsgToToast(result, null);
							} catch (Exception e) {
								sendMsgToToast(-10, null);
							}
						}
					}).start();
				}
			}

		});
		
	}
	
	/**
	 * Sends tel_num and type 0 with the get-code command and returns the reply's errno, where 0
	 * means success. On errno 0 the server's code is kept in MainActivity.code for the next step.
	 * Any exception, including a missing "code" field in a successful reply, yields -201.
	 */
	private int getCode(){
		int result;
		JSONObject json_data;
		JsonData jsonData;

		try {
			json_data = new JSONObject();	
			json_data.put("tel_num",MainActivity.TELNUM);	
			json_data.put("type", 0);
			
			jsonData = network.getSocketData("203.0.113.10",IProtocol.SERVER_PORT,IProtocol.CMD_APP_GET_CODE_R,json_data);
			if(jsonData.getErrno1() == 0 ){
				MainActivity.code = jsonData.getData().getString("code");
			}
			result = jsonData.getErrno1();

		} catch (Exception e) {
			result = -201;
		}

		return result;
	}	

	/**
	 * Wraps the result code in a Message for mHandler; it can be called from any thread.
	 */
	private void sendMsgToToast(int key, Object vo) {
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Only -100 gets its own text, asking the user to check the network connection; every other
	 * code, listed or not, shows the same busy, try-later text.
	 */
	private void getErrorToast(int ret) {
		if (ret == -1) {
			Toast.makeText(Register1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -100) {
			Toast.makeText(Register1Activity.this, "请检查您的网络连接是否打开！",Toast.LENGTH_LONG).show();		
		} else if (ret == -101) {
			Toast.makeText(Register1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(Register1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -200) {
			Toast.makeText(Register1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(Register1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(Register1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}

	}

	private void showAlertDialog(String title, String content) {
		// One builder is reused: each call overwrites the title and message, and show() builds a
		// new dialog from it.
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
