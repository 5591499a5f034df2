/*
 * Registers a new account by phone number and password in two server round trips. The Next button
 * checks the number and both password fields on the UI thread, stores the number in
 * MainActivity.TELNUM and shows the loading view. A worker thread then asks the server for a
 * verification code, which getCode keeps in MainActivity.code. Each worker reports through
 * sendMsgToToast to mHandler on the main thread: message 1 starts a second worker that calls
 * registerApp, 0 shows a success dialog whose OK button runs jumpView, and other values hide the
 * loading view and show an alert or toast. jumpView marks the user logged in, saves the number to
 * the config file and opens MainActivity.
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

public class TempRegisterActivity extends Activity {

	private LinearLayout mLoadingView = null;

	private LinearLayout mFaDialogView = null;

	private Network network = null;
	private IProtocol protocol = null;

	private Button mBtnNext;
	private Button mBtnCancel;
	private EditText mEditUserName;
	private EditText mEditPass;
	private EditText mEditPassAffirm;
	private TextView mTxtAppTitle;

	private SIMCardInfo siminfo;
	
	public static Properties prop;
	private AlertDialog.Builder alertDialog;

	public Intent intent;
	/**
	 * Fallback results of registerApp: 200 when building the JSON request fails and 201 for any
	 * other exception; unless they match a handler case they end in the generic error toast.
	 */
	public final int RESULT_REGISTER_1 = 201;
	public final int RESULT_REGISTER_2 = 202;
	public final int RESULT_REGISTER_3 = 203;
	public final int RESULT_REGISTER=200;
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.temp_register_activity);
		network = new Network();

		mEditUserName = (EditText) findViewById(R.id.editTempUserName);
		mTxtAppTitle = (TextView) findViewById(R.id.txtR1TempAppTitle);
		mTxtAppTitle.setText("注册");

		mLoadingView = (LinearLayout) findViewById(R.id.r1TempLoadingView);

		// Opens AgreementActivity and closes this screen, so whatever was typed here is dropped.
		btnArggLink = (TextView) findViewById(R.id.btnTempArggLink);
		btnArggLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(TempRegisterActivity.this,
						AgreementActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mBtnCancel = (Button) findViewById(R.id.r1TempBtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK to the caller without registering anything.
				Intent intent = new Intent();
				intent.setClass(TempRegisterActivity.this, MainActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mEditPass = (EditText) findViewById(R.id.editTempPass);
		mEditPassAffirm = (EditText) findViewById(R.id.editTempPassAffirm);

		mBtnNext = (Button) findViewById(R.id.btnTempNext1);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each showing one alert:
				// number empty, no known prefix, shorter than 11 characters, first character not
				// 1, then either password empty, either shorter than 6, or the two differ. For
				// example 13812345678 with passwords abc123 and abc123 passes every check, while
				// 14012345678 fails the prefix check.
				if (mEditUserName.getText().toString().isEmpty()) {
					showAlertDialog("提示", "手机号输入错误，请重新输入！");
					return;
				} else {

					// index is reset before each scan and set to 1 when the number starts with any
					// entry of tel_head.
					index = 0;
					for (String tel_head1 : tel_head) {
						if (mEditUserName.getText().toString()
								.startsWith(tel_head1.toString())) {
							index = 1;
						}
					}
					if (index != 1) {
						showAlertDialog("提示", "手机号输入错误，请重新输入！");
					} else {

						if (mEditUserName.getText().toString().length() < 11) {
							showAlertDialog("提示", "手机号输入错误，请重新输入！");
						} else {

							if (!mEditUserName.getText().toString()
									.substring(0, 1).equals("1")) {
								showAlertDialog("提示", "手机号输入错误，请重新输入！");
							} else {

								if (mEditPass.getText().toString().isEmpty()
										|| mEditPassAffirm.getText().toString()
												.isEmpty()) {
									showAlertDialog("提示", "密码输入为空！");
								} else {
									if (mEditPass.getText().toString()
											.length() < 6
											|| mEditPassAffirm.getText()
													.toString().length() < 6) {
										showAlertDialog("提示", "密码不能小于6位！");
									} else {
										if (!mEditPass.getText().toString()
												.equals(mEditPassAffirm
														.getText().toString())) {
											showAlertDialog("提示", "两次输入密码不一致！");
										} else {
											// Stored statically before the worker starts because
											// getCode and the later registerApp call both read the
											// number from there.
											MainActivity.TELNUM = mEditUserName
													.getText().toString();
											mLoadingView
													.setVisibility(View.VISIBLE);
											// Request a verification code; message 1 makes the handler register the account
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														// A server result of 0 is sent as message 1 so the
														// handler starts registration instead of treating it
														// as the final success case 0; other codes go
														// straight to the handler as errors.
														int result = getCode();
														sendMsgToToast(
																result == 0 ? 1
																		: result,
																null);

													} catch (Exception e) {
														sendMsgToToast(
																-10,
																null);
													}
												}
											}).start();
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}

	private Message msg = null;
	private Bundle bundle = null;
	private TextView btnArggLink;
	
	int index;
	/**
	 * Three-digit prefixes accepted for the phone number; all begin with 1.
	 */
	String[] tel_head = { "130", "131", "132", "133", "134", "135", "136",
			"137", "138", "139", "150", "151", "152", "153", "155", "156",
			"157", "158", "159", "180", "181", "182", "183", "184", "185",
			"186", "187", "188", "189" };
	
	/**
	 * Sends tel_num and type 0 with the get-code command and returns the server's errno1; on
	 * success the returned code is kept in MainActivity.code for registerApp. Any exception,
	 * including a missing code field in a successful reply, yields -201.
	 */
	private int getCode() {
		int result = -201;
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", MainActivity.TELNUM);
			json_data.put("type", 0);
			JsonData jsonData = network.getSocketData("203.0.113.10",
					IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CODE_R,
					json_data);
			if (jsonData.getErrno1() == 0) {
				MainActivity.code = jsonData.getData().getString("code");
			}
			result = jsonData.getErrno1();
		} catch (Exception e) {
			result = -201;
		}
		return result;
	}

	/**
	 * Sends the number, the verification code and the password as an upper-case MD5 hex string,
	 * with type and dev_type 0, and returns the server's errno1.
	 */
	private int registerApp(String tel_num, String code, String pass) {
		int result = RESULT_REGISTER;
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", tel_num);
			json_data.put("code", code);
			json_data.put("pass", MD5.getMD5String(pass).toUpperCase());
			json_data.put("type", 0);
			json_data.put("dev_type", 0);
			JsonData jsonData = network.getSocketData("203.0.113.10",
					IProtocol.SERVER_PORT, IProtocol.CMD_APP_REGISTER_R,
					json_data);
			result = jsonData.getErrno1();
		} catch (JSONException e) {
			result = RESULT_REGISTER;
		} catch (Exception e) {
			result = RESULT_REGISTER_1;
		}
		return result;
	}

	/**
	 * send message to the handler
	 */
	private void sendMsgToToast(int key, Object vo) {
		// A new Message is built per call; mHandler was created on the main thread when the
		// activity was constructed, so handleMessage runs there and may touch views.
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Only -100 gets its own message, about the network connection; every other code, including
	 * unknown ones, shows the same busy-network text.
	 */
	private void getErrorToast(int ret) {
		if (ret == -1) {
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -100) {
			Toast.makeText(this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		} else if (ret == -101) {
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -200) {
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result code is ignored.
		switch (resultCode) {
		default:
			return;
		}
	}

	private void jumpView() {
		MainActivity.isLogin = "1";
		MainActivity.mCurTabId = R.id.radio_button1;
		// A fresh Properties object carrying only tel_num and is_login is what gets passed to
		// saveConfig.
		prop = AppConfig.loadConfig(this, "/data/data/com.pelriza.uxapp/config.properties");
		prop = new Properties();
		prop.put("tel_num", MainActivity.TELNUM);
		prop.put("is_login", "1");
		AppConfig.saveConfig(this, "/data/data/com.pelriza.uxapp/config.properties", prop);
		Intent intent = new Intent();
		intent.setClass(TempRegisterActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	private void showAlertDialog(String title, String content) {
		// One builder is shared by both dialog helpers; each call resets title, message and
		// positive button before show builds a new dialog, so a plain alert never keeps the
		// jumpView action set by showAlertROKDialog.
		if (alertDialog == null)
			alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}
	/**
	 * Same as showAlertDialog except that OK runs jumpView; used only after a successful
	 * registration.
	 */
	private void showAlertROKDialog(String title, String content) {
		if (alertDialog == null)
			alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jumpView();
						
					}
				});
		alertDialog.show();
	}
	
	public final int RESULT_LOGIN = 100;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the get-code worker and every other value is a final result
			// from one of the workers; the loading view stays visible through case 1 so it covers
			// both requests.
			switch (msg.what) {
			// Named server errors get a specific alert; the get-code failure asks the user to
			// press Next again, which repeats both steps.
			case IProtocol.PELRIZA_ERRNO_APP_FAILED_TO_GET_CODE:
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示", "发送验证码失败，请点击下一步重新发送验证码！");
				break;
			case IProtocol.PELRIZA_ERRNO_APP_ALREADY_REGISTER:
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示", "该手机号已注册，请使用新的手机号进行注册！");
				break;
			case 0:
				mLoadingView.setVisibility(View.GONE);
				showAlertROKDialog("提示", "优车行手机APP注册成功!\n走进优车行让您尊享,\"手机引领,有车生活\"");
				break;
			case 1:
				// Verification code received, now register the account
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							int result = registerApp(MainActivity.TELNUM,
									MainActivity.code, mEditPass.getText()
											.toString());
							sendMsgToToast(result, null);

						} catch (Exception e) {
							// -10 marks an exception on the worker and falls to the default
							// branch.
							sendMsgToToast(-10, null);
						}
					}
				}).start();
				
				break;
			default:
				mLoadingView.setVisibility(View.GONE);
				getErrorToast(msg.what);
			}
		}
	};
}
