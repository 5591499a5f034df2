/*
 * Lets a logged-in user change the password. The OK button checks the three fields on the main
 * thread, then a worker sends TELNUM and MD5 hashes of the old and new password to the server. The
 * server's error code returns to mHandler as a Message code, which hides the loading view and
 * shows a dialog or toast. Success and the Cancel button both close the screen with RESULT_OK.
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

import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.protocol.Protocol;
import com.pelriza.uxapp.security.MD5;
import com.pelriza.uxapp.security.TEA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ModPassActivity extends Activity {

	/** 创建UI控件 */
	private LinearLayout mLoadingView = null;

	private EditText old_pass; // 旧密码
	private EditText new_pass; // 新密码
	private EditText affirm_pass; // 确认密码

	private Button btnOK; // 确定
	private Button btnClose; // 退出

	private Button mBtnCancel;
	private Button mBtnReturn;
	private Button mBtnLogin;
	private Button mBtnRegister;

	/** 标题 */
	private TextView mTxtAppTitle = null;

	/** 全局变量 */
	Network network; // 网络协议
	TEA t; // 加密传输
	Protocol protocol; // 通信协议
	/**
	 * The OK click fills these copies, and getModifyPassWrod reads them on the worker thread.
	 */
	String old_pass1;   //旧密码
	String new_pass1;   // 新密码
	String affirm_pass1;  // 确认新密码
	/** 内部消息处理函数 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread because the handler is created there with the activity. On 0 the
		// password was changed. PELRIZA_ERRNO_APP_PASS_ERR keeps the screen open so the old
		// password can be retyped. Every other code, including -10, -200 and -201, goes to
		// getErrorToast.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("\u63d0\u793a", "\u4fee\u6539\u5bc6\u7801\u6210\u529f!");
				break;
			case IProtocol.PELRIZA_ERRNO_APP_PASS_ERR:
				mLoadingView.setVisibility(View.GONE);
				showAlertInfoDialog("\u63d0\u793a", "\u539f\u5bc6\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
				break;
			default:
				mLoadingView.setVisibility(View.GONE);
				getErrorToast(msg.what);
				break;
			}
		}
	};

	/** 全局变量 */
	private Message msg = null;
	private Bundle bundle = null;
	/** 提示框 */
	private AlertDialog.Builder alertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modpass_activity);

		// 设置导航
		mTxtAppTitle = (TextView) findViewById(R.id.txtMaAppTitle);
		mTxtAppTitle.setText("\u4fee\u6539\u5bc6\u7801");

		// 设置LoadingView
		mLoadingView = (LinearLayout) findViewById(R.id.maLoadingView);

		// 设置导航按钮
		mBtnCancel = (Button) findViewById(R.id.maBtnCancel);

		mBtnCancel.setVisibility(View.VISIBLE);

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpView();
			}
		});

		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		affirm_pass = (EditText) findViewById(R.id.affirm_pass);

		btnOK = (Button) findViewById(R.id.btnOK);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				old_pass1 = old_pass.getText().toString();
				new_pass1 = new_pass.getText().toString();
				affirm_pass1 = affirm_pass.getText().toString();

				// An empty field is caught first, then a mismatch between new and confirm; only
				// input passing both shows the loading view and starts the request. Example: old
				// "a", new "b", confirm "c" gets the mismatch toast and no request.
				if (old_pass1.isEmpty() || new_pass1.isEmpty()
						|| affirm_pass1.isEmpty()) {

					Toast.makeText(ModPassActivity.this, "\u5bc6\u7801\u8f93\u5165\u4e3a\u7a7a\uff01",
							Toast.LENGTH_LONG).show();

				} else if (!(new_pass1.equals(affirm_pass1))) {

					Toast.makeText(ModPassActivity.this, "\u65b0\u5bc6\u7801\u4e0e\u786e\u8ba4\u5bc6\u7801\u4e0d\u7b26\uff01",
							Toast.LENGTH_LONG).show();
					

				} else {
					mLoadingView.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							try {
								// An exception escaping the request is reported as -10.
								int result = getModifyPassWrod(MainActivity.TELNUM, old_pass1, new_pass1);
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
	 * 获取修改密码的结果
	 * 
	 * @param tel_num
	 * @param old_pass
	 * @param new_pass
	 * @return
	 */
	public int getModifyPassWrod(String tel_num, String old_pass,
			String new_pass) {
		network = new Network();
		int result;
		try {
			JSONObject json_data = new JSONObject();
				json_data.put("tel_num", tel_num);
				// Hashes the fields old_pass1 and new_pass1, not the old_pass and new_pass
				// arguments, so the click handler must set them first. Each hash is upper-cased
				// before it is sent.
				json_data.put("old_pass", MD5.getMD5String(old_pass1).toUpperCase());
				json_data.put("new_pass", MD5.getMD5String(new_pass1).toUpperCase());
				// The result is the server's errno1; -200 marks a JSON failure and -201 any other
				// exception.
				result = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT,
						IProtocol.CMD_APP_GET_MOD_PASS_R, json_data).getErrno1();
		} catch (JSONException e) {
			result = -200;
		} catch (Exception e) {
			result = -201;
		}

		return result;
	}

	/**
	 * 发送提示语
	 * 
	 * @param key
	 * @param obj
	 */
	private void sendMsgToToast(int key, Object obj) {
		// obj is ignored and the bundle field is never assigned, so every message carries null
		// data and only its code matters.
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 跳转页面
	 */
	private void jumpView() {
		// Returns RESULT_OK to whichever activity started this one; the MainActivity class in the
		// intent is only result data, and nothing new is launched.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 错误代码
	 * 
	 * @param ret
	 */
	private void getErrorToast(int ret) {
		// -1 shows a failure dialog whose OK closes the screen, plus a toast. -100 has its own
		// message, and every other code shares one message.
		if (ret == -1) {    // 修改密码失败
			showAlertDialog("\u63d0\u793a", "\u4fee\u6539\u5bc6\u7801\u5931\u8d25!");
			Toast.makeText(this, "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_LONG).show();
		} else if (ret == -100) {
			Toast.makeText(ModPassActivity.this, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u6253\u5f00\uff01",
					Toast.LENGTH_LONG).show();
		} else if (ret == -101) {
			Toast.makeText(this, "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(this, "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_LONG).show();
		} else if (ret == -200) {
			Toast.makeText(this, "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
					Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(this, "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 提示框
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	private void showAlertDialog(String title, String content) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		// Both dialog methods share one builder, so each call replaces the OK listener; this one
		// closes the screen, while showAlertInfoDialog's leaves it open.
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					// 单击事件
					public void onClick(DialogInterface dialog, int which) {
						jumpView();
					}
				});
		alertDialog.show();
	}
	
	/**
	 * 提示框
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	private void showAlertInfoDialog(String title, String content) {
		// The OK button here only dismisses, so the user stays on the form to try again.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					// 单击事件
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		alertDialog.show();
	}
}
