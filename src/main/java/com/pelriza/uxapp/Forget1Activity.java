/*
 * First step of a password reset. The user enters a phone number, which is checked locally and
 * saved in MainActivity.TELNUM. getCode then sends it to the server on a worker thread, and the
 * worker passes the returned code to mHandler as the message's what. mHandler opens
 * Forget2Activity and finishes this screen on 0, shows a dialog for the already-registered and
 * failed-to-send codes, and passes any other code to getErrorToast. Cancel returns RESULT_OK and
 * closes.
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
import com.pelriza.uxapp.utils.SIMCardInfo;

import org.json.JSONObject;

public class Forget1Activity extends Activity {

	private SIMCardInfo siminfo;

	private LinearLayout mLoadingView = null;
	private LinearLayout mFaDialogView = null;
	private EditText mEditUserName;
	private TextView mTxtAppTitle;

	private Button mBtnNext;
	private Button mBtnCancel;

	private Network network = null;
	private IProtocol protocol = null;

	public final int RESULT_REGISTER_1 = 201;
	public final int RESULT_REGISTER_2 = 202;
	public final int RESULT_REGISTER_3 = 203;
	public final int RESULT_REGISTER = 200;

	private AlertDialog.Builder alertDialog;

	/**
	 * Runs on the main thread; msg.what carries the result of getCode or -10 from the worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);
				// The phone number reaches the next step through the static MainActivity.TELNUM,
				// not through this intent; finish() takes this screen off the back stack.
				intent = new Intent();
				intent.setClass(Forget1Activity.this, Forget2Activity.class);
				startActivity(intent);
				Forget1Activity.this.finish();
				break;
			// Shows a dialog, not a toast, and stays on this screen so the number can be edited.
			case IProtocol.PELRIZA_ERRNO_APP_ALREADY_REGISTER://手机号已注册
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
	/**
	 * Replaced with a new Message on each sendMsgToToast call.
	 */
	private Message msg = null;
	private Bundle bundle = null;

	public Intent intent;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.forget1_activity);

		network = new Network();
		mEditUserName = (EditText) findViewById(R.id.editFUserName);
		mTxtAppTitle = (TextView) findViewById(R.id.txtF1AppTitle);
		mTxtAppTitle.setText("忘记密码");
		mLoadingView = (LinearLayout) findViewById(R.id.f1LoadingView);

		mBtnCancel = (Button) findViewById(R.id.f1BtnCancel);
		// Returns RESULT_OK with an intent aimed at MainActivity to the caller, then closes this
		// screen.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
	        	Intent intent = new Intent();
	        	intent.setClass(Forget1Activity.this, MainActivity.class);
	        	setResult(RESULT_OK, intent);
				finish();
	        }
	        
	    });
		
		mBtnNext = (Button) findViewById(R.id.btnFNext1);
		mBtnNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Three checks share one dialog: the input is not empty, has at least 11
				// characters and starts with '1'. Example: "13800000000" passes, "1380" fails on
				// length, "23800000000" fails on its first character. Longer input and non-digits
				// after the first character are not rejected here.
				if (mEditUserName.getText().toString().isEmpty()) {
					showAlertDialog("提示", "手机号输入错误，请重新输入！");
				} else {
					if (mEditUserName.getText().toString().length() < 11) {
						showAlertDialog("提示", "手机号输入错误，请重新输入！");
					} else if (!mEditUserName.getText().toString().substring(0, 1).equals("1")) {
						showAlertDialog("提示", "手机号输入错误，请重新输入！");
					} else {
						// Written before the thread starts because getCode reads the number from
						// this static field.
						MainActivity.TELNUM = mEditUserName.getText().toString();//取得手机号
						mLoadingView.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							public void run() {
								try {
									// getCode catches its own exceptions, so the -10 path below
									// covers only failures outside it.
									int ret = getCode();
									sendMsgToToast(ret,null);
								} catch (Exception e) {
									sendMsgToToast(-10, null);
								}
							}
						}).start();
					}
				}
			}
		});

	}

	/**
	 * Blocking request that returns the server's errno1, or -201 if building the request or the
	 * call throws, a null reply included.
	 */
	private int getCode() {
		int result;
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", MainActivity.TELNUM);
			json_data.put("type", 1);
			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CODE_R, json_data);
			result = jsonData.getErrno1();
		} catch (Exception e) {
			result = -201;
		}
		return result;
	}

	/**
	 * The vo argument is not attached; only the code in what reaches mHandler.
	 */
	private void sendMsgToToast(int key, Object vo) {
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * -1 gets a dialog saying the code failed to send, -100 asks the user to check the network
	 * connection, and every other code shares the busy toast.
	 */
	private void getErrorToast(int ret) {
		if (ret == -1) {
			showAlertDialog("提示", "验证码发送失败，请重新输入！");
		} else if (ret == -100) {
			Toast.makeText(Forget1Activity.this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		} else if (ret == -101) {
			Toast.makeText(Forget1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(Forget1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -200) {
			Toast.makeText(Forget1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(Forget1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(Forget1Activity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * One builder is kept and reused. Each call overwrites its title, message and button, and
	 * show() builds and displays a new dialog from it; the button only dismisses.
	 */
	private void showAlertDialog(String title, String content) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

	public final int RESULT_LOGIN = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every branch is empty, so results from activities started here change nothing.
		switch (resultCode) {
		case RESULT_LOGIN:
			break;
		case RESULT_OK:
			break;
		default:
			break;
		}
	}
}
