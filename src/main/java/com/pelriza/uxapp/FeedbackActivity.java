/*
 * Lets a logged-in user send feedback either as typed text or as a press-and-hold voice recording.
 * Text goes out through sendFeedBack on a worker thread. A voice clip is recorded with
 * SpeexRecorder while a timer animates the volume icon, uploaded over HTTP by SpxUploadUtil, and
 * then registered by file name through sendRecFile once the upload callback reports success. Both
 * socket results are posted to mHandler, which updates the UI. The shared state is flag, isClick,
 * pathName and filename, plus the login fields in MainActivity, which are reloaded from the config
 * file in onCreate and onResume.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.recorder.SpeexRecorder;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.utils.SpxUploadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the upload listener so that SpxUploadUtil can report start, progress and completion
 * back here; each callback is turned into a message for handler.
 */
public class FeedbackActivity extends Activity implements
		SpxUploadUtil.OnUploadProcessListener {
	// 自定义UI
	private TextView mTxtAppTitle = null;

	private TextView mTxtFaMsg = null;

	private FrameLayout mTitleView = null;

	private LinearLayout mLoadingView = null;

	private LinearLayout mFaDialogView = null;
	private LinearLayout linearLayout_audio = null;

	public AlertDialog.Builder alertDialog = null;

	// 输入框
	private EditText mEditTelNum = null;
	private EditText mEditFeedback = null;

	// 按钮
	private Button mBtnLogin = null;
	private Button mBtnRegister = null;
	private Button mBtnCancel = null;
	private Button mBtnReturn = null;
	private Button mBtnSubmit = null;// 提交按钮
	private TextView mBtnSubmitSound = null;// 语音提交按钮

	// config.properties
	public static Properties prop = null;
	public static final int REQUEST_CRAMER_CODE = 1;
	public static final int REQUEST_PHOTO_CODE = 2;
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * These what codes belong to handler, not mHandler, so they do not clash with the 0 to 3 codes
	 * that mHandler switches on.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件响应
	/** 上传初始化 */
	private static final int UPLOAD_INIT_PROCESS = 4;
	/** 上传中 */
	private static final int UPLOAD_IN_PROCESS = 5;

	private Network network = null;

	public Intent intent = null;

	public File orgFile = null, newFile = null;
	public String pathName = "";// 录音文件路径名称
	public String filename = "";// 录音文件名称
	public String ogrName = "";// 录音文件路径名称
	public SpeexRecorder recorderInstance = null;
	public SpeexPlayer splayer = null;

	public int flag = 1; // 1=未录音，2=录音中
	/**
	 * The timestamp in the recording name has one-second resolution, so two recordings started
	 * within the same second get the same file name.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
	public SpxUploadUtil spxUploadUtil = null;
	public Thread th = null;
	/**
	 * Index of the volume frame shown next; the animation cycles it through 1 to 7.
	 */
	public int curIndex = 1;
	/**
	 * Works with flag as a gate: a press starts recording only when flag is 1 and isClick is true,
	 * and a release acts only when flag is 2 and isClick is false.
	 */
	public boolean isClick = true;

	/**
	 * Wall-clock milliseconds taken at press and at release; their difference decides whether the
	 * clip is long enough to upload.
	 */
	private long startVoiceT, endVoiceT;

	private View rcChat_popup;
	private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding,
			voice_rcd_hint_tooshort;
	public ImageView volume;

	private Button btnAudio;

	/**
	 * Results from both send methods and internal codes share this switch: what 0 and 2 reset the
	 * recording state and show the success dialog (0) or, for a failed upload, the busy dialog (2),
	 * 1 shows the busy dialog, 3 advances the volume animation, and every other value, including
	 * negative error codes, ends in a toast. A server errno of 0 to 3 therefore takes one of the
	 * first four branches.
	 */
	private Handler mHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);
				isClick = true;
				flag = 1;
				mEditFeedback.setEnabled(true);
				mEditTelNum.setEnabled(true);
				Log.v("uxdebug", "mouse.down flag : " + flag);
				showMsgDialog("提示", "语音投诉建议已提交,我们会在第一时间联系您!");
				break;
			case 1:
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示", "网络繁忙，请稍候再试!");

				break;
			case 2:
				mLoadingView.setVisibility(View.GONE);
				isClick = true;
				flag = 1;
				mEditFeedback.setEnabled(true);
				mEditTelNum.setEnabled(true);
				Log.v("uxdebug", "mouse.down flag : " + flag);
				showAlertDialog("提示", "网络繁忙，请稍候再试!");
				break;
			case 3:
				// 录音音量动画
				Log.w("uxdebug", curIndex + "");
				// Any curIndex outside 1 to 7 leaves the image unchanged, but the code below still
				// advances it.
				switch (curIndex) {
				case 1:
					volume.setImageResource(R.drawable.amp1);
					break;
				case 2:
					volume.setImageResource(R.drawable.amp2);
					break;
				case 3:
					volume.setImageResource(R.drawable.amp3);
					break;
				case 4:
					volume.setImageResource(R.drawable.amp4);
					break;
				case 5:
					volume.setImageResource(R.drawable.amp5);
					break;
				case 6:
					volume.setImageResource(R.drawable.amp6);
					break;
				case 7:
					volume.setImageResource(R.drawable.amp7);
					break;
				}
				// Wrapping from 7 back to 1 makes the seven frames loop every 3.5 seconds at the
				// timer's 500 ms period.
				if (curIndex == 7) {
					curIndex = 1;
				} else {
					curIndex++;
				}
				break;
			default:
				// 错误码
				mLoadingView.setVisibility(View.GONE);
				// Negative codes from the send methods and the worker's -10 land here, as does any
				// server errno above 3.
				getErrorToast(msg.what);
				break;
			}
		}
	};

	/**
	 * Each sender assigns a fresh Message before sending, so a message that is still queued is
	 * never changed.
	 */
	private Message msg = null;

	private Bundle bundle = null;
	private String picPath = null;
	/**
	 * Receives the upload callbacks on the thread that created the activity, so it can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE: {
				toUploadFile();
			}
				break;
			case UPLOAD_FILE_DONE:
				mLoadingView.setVisibility(View.GONE);
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj
						+ "\n耗时：" + SpxUploadUtil.getRequestTime()
						+ "秒";
				Log.i("SpxUploadUtil", "??? =" + result);
				String tmpMsg = msg.obj.toString();
				Log.i("SpxUploadUtil", "tmpMsg : " + tmpMsg);
				// Only the exact success text continues to the registration step. Any other reply
				// posts 2 to mHandler, which ends the recording state and shows the busy dialog.
				if (tmpMsg.equals("上传结果：success") || tmpMsg == "上传结果：success") {
				} else {
					Log.i("SpxUploadUtil", "网络不畅 ");
					sendMsgToToast(2, null);
					break;
				}
				Log.i("SpxUploadUtil", "start sendRecFile" + MainActivity.TELNUM + "  "
						+ filename);
				// sendRecFile does blocking socket I/O, so it runs off the UI thread; its errno is
				// passed to mHandler unchanged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							int result = sendRecFile(MainActivity.TELNUM, filename);

							Log.i("SpxUploadUtil", "start sendRecFile result" + result);
							sendMsgToToast(result, null);
						} catch (Exception e) {
							// -10 has no case of its own in mHandler, so it ends in the generic
							// busy toast.
							sendMsgToToast(-10, null);
						}
					}
				}).start();

				break;
			case UPLOAD_IN_PROCESS:
				break;
			case UPLOAD_INIT_PROCESS:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Timer timer = null;
	private TimerTask task = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		this.setContentView(R.layout.feed_back_activity);

		// Registers this activity on the shared uploader. toUploadFile registers it again before
		// each upload, so the most recent registration receives the callbacks.
		spxUploadUtil = SpxUploadUtil.getInstance();
		spxUploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

		// 顶部标题栏
		mTxtAppTitle = (TextView) findViewById(R.id.txtFbAppTitle);
		mTxtAppTitle.setText("投诉建议");
		// 加载用户配置文件
		prop = AppConfig
				.loadConfig(this, "/data/data/com.pelriza.uxapp/config.properties");
		if (prop != null) {
			// tel_num and is_login are later compared with equals throughout the class. After this
			// load they hold whatever the config file returned for those keys.
			MainActivity.TELNUM = (String) prop.get("tel_num");
			MainActivity.isLogin = (String) prop.get("is_login");
		}
		mLoadingView = (LinearLayout) findViewById(R.id.faLoadingView);
		linearLayout_audio = (LinearLayout) findViewById(R.id.linearLayout_audio);

		// 录音提示
		rcChat_popup = findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		volume = (ImageView) findViewById(R.id.volume);

		// 取消音频录制
		mBtnCancel = (Button) findViewById(R.id.fbBtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linearLayout_audio.setVisibility(View.GONE);
			}
		});

		// 手机号码
		mEditTelNum = (EditText) findViewById(R.id.editTelNum);
		mEditTelNum.setText(MainActivity.TELNUM);
		// 投诉内容
		mEditFeedback = (EditText) findViewById(R.id.editFeedback);
		mEditFeedback.setFocusable(true);
		mEditTelNum.setFocusable(true);

		// 提交按钮
		mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons require a non-empty phone number and is_login equal to "1".
				// Otherwise they open LoginActivity, and onResume then reloads the config when the
				// user returns.
				if (!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")) {
					// If either field is empty, nothing is sent and no message is shown. Note that
					// the phone number sent is MainActivity.TELNUM, not the text in the edit
					// field.
					if (!mEditTelNum.getText().toString().equals("")
							&& !mEditFeedback.getText().toString().equals("")) {
						mLoadingView.setVisibility(View.VISIBLE);
						// 异步
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									int result = sendFeedBack(MainActivity.TELNUM,
											mEditFeedback.getText().toString());
									sendMsgToToast(result, null);
								} catch (Exception e) {
									sendMsgToToast(-10, null);
								}
							}
						}).start();
					}

				} else {
					intent = new Intent();
					intent.setClass(FeedbackActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// 语音提交按钮
		mBtnSubmitSound = (TextView) findViewById(R.id.btnSubmitSound);
		mBtnSubmitSound.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")) {
					// A press is ignored unless the activity is idle (flag 1). This prevents a
					// second recorder from starting while one is running.
					if ((event.getAction() == MotionEvent.ACTION_DOWN)
							&& (flag == 1)) {
						if (isClick) {
							isClick = false;
							mBtnSubmitSound
									.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
							Log.v("uxdebug",
									"" + AppConfig.isMobileConnected(FeedbackActivity.this));
							Log.v("uxdebug",
									"" + AppConfig.isWifiConnected(FeedbackActivity.this));
							// With neither mobile data nor Wi-Fi connected, isClick is reset and
							// flag stays 1, so the next press can try again.
							if ((!AppConfig.isMobileConnected(FeedbackActivity.this))
									&& (!AppConfig.isWifiConnected(FeedbackActivity.this))) {
								Toast.makeText(FeedbackActivity.this,
										"请检查您的网络连接是否打开！",
										Toast.LENGTH_LONG).show();
								isClick = true;
							} else {
								startVolumeImg();
								mEditFeedback.setEnabled(false);
								mEditTelNum.setEnabled(false);
								rcChat_popup.setVisibility(View.VISIBLE);
								voice_rcd_hint_loading
										.setVisibility(View.VISIBLE);
								voice_rcd_hint_rcding.setVisibility(View.GONE);
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								// The phone number is used as a file-name prefix, so the
								// server-side name can be tied to the user; the same name is later
								// passed to sendRecFile.
								filename = MainActivity.TELNUM + "_"
										+ sdf.format(new Date()) + ".spx";
								pathName = Environment
										.getExternalStorageDirectory()
										+ "/uxapp/" + filename;
								ogrName = Environment
										.getExternalStorageDirectory()
										+ "/uxapp/speex.spx";

								voice_rcd_hint_loading
										.setVisibility(View.GONE);
								voice_rcd_hint_rcding
										.setVisibility(View.VISIBLE);
								// The recorder writes to pathName on its own thread. Recording is
								// switched on after the thread starts, and later
								// setRecording(false) calls stop it.
								recorderInstance = new SpeexRecorder(pathName);
								th = new Thread(recorderInstance);
								th.start();
								recorderInstance.setRecording(true);
								startVoiceT = System.currentTimeMillis();
								flag = 2;
							}
						}
						Log.v("uxdebug", "mouse.down filename : "
								+ pathName
								+ "    flag : " + flag);
						// Returning true from the down event makes the view keep sending the rest
						// of the gesture, including the release, to this listener.
						return true;
					}// ACTION_DOWN

					// The release is handled only if the matching press actually started a
					// recording (flag 2 and isClick false); releases after a refused press fall
					// through.
					if ((event.getAction() == MotionEvent.ACTION_UP)
							&& (flag == 2) && (!isClick)) {
						Log.v("uxdebug", "mouse.up ");
						mBtnSubmitSound
								.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
						if ((!AppConfig.isMobileConnected(FeedbackActivity.this))
								&& (!AppConfig.isWifiConnected(FeedbackActivity.this))) {
							Log.v("uxdebug", "mouse.up : ");
							// No network at release: the recording stops and the button is ready again.
							stopVolumeImg();
							recorderInstance.setRecording(false);
							rcChat_popup.setVisibility(View.GONE);
							flag = 1;
							mEditFeedback.setEnabled(true);
							mEditTelNum.setEnabled(true);
							isClick = true;
						} else {
							// 停止录音，时长足够时上传文件
							stopVolumeImg();
							voice_rcd_hint_loading.setVisibility(View.VISIBLE);
							voice_rcd_hint_rcding.setVisibility(View.GONE);
							recorderInstance.setRecording(false);
							endVoiceT = System.currentTimeMillis();
							// Integer division truncates to whole seconds. For example, 950 ms
							// gives 0 and counts as too short, while 1800 ms gives 1 and is
							// uploaded.
							int time = (int) ((endVoiceT - startVoiceT) / 1000);
							Log.e("uxdebug", "startVoiceT ---> : "
									+ startVoiceT);
							Log.e("uxdebug", "endVoiceT ---> : " + endVoiceT);
							Log.e("uxdebug", "time ---> : " + time);

							if (time < 1) {
								voice_rcd_hint_loading.setVisibility(View.GONE);
								voice_rcd_hint_rcding.setVisibility(View.GONE);
								voice_rcd_hint_tooshort
										.setVisibility(View.VISIBLE);
								// isClick is restored only after this 500 ms delay. A press in
								// that window is ignored even though flag is already 1.
								mHandler.postDelayed(new Runnable() {
									public void run() {
										voice_rcd_hint_tooshort
												.setVisibility(View.GONE);
										rcChat_popup.setVisibility(View.GONE);
										isClick = true;
									}
								}, 500);

								flag = 1;
								mEditFeedback.setEnabled(true);
								mEditTelNum.setEnabled(true);
								Log.v("uxdebug", "mouse.down flag : "
										+ flag);
							} else {
								Log.v("uxdebug", "mouse.up : "
										+ pathName);
								rcChat_popup.setVisibility(View.GONE);
								// The loading view stays up until mHandler handles the final
								// result; flag stays 2 until mHandler's case 0 or case 2 resets
								// it.
								mLoadingView.setVisibility(View.VISIBLE);
								toUploadFile();
							}
						}
					}// ACTION_UP
				} else {
					intent = new Intent();
					intent.setClass(FeedbackActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				// Other touch events are not consumed, so the view's default handling still runs
				// for them.
				return false;
			}
		});

		// Creates the directory that the recorder writes into before any recording can start.
		String path = Environment.getExternalStorageDirectory() + "/uxapp";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		linearLayout_audio.setVisibility(View.GONE);

		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linearLayout_audio.setVisibility(View.VISIBLE);
			}
		});

		mBtnSubmitSound.setBackgroundResource(R.drawable.voice_rcd_btn_nor);

		// Keeps the launching intent, which jumpView hands back as the activity result.
		intent = getIntent();

	}

	/**
	 * 通用的AlertDialog
	 */
	private void showAlertDialog(String title, String msg) {

		// A single builder is shared with showMsgDialog. Each call overwrites the title, message
		// and OK listener, and show() builds a new dialog from the current settings.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alertDialog.show();
	}

	private void showMsgDialog(String title, String msg) {

		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					// OK on the success dialog also hides the voice panel; OK on the general alert
					// does nothing.
					public void onClick(DialogInterface dialog, int whichButton) {
						linearLayout_audio.setVisibility(View.GONE);
					}
				});
		alertDialog.show();
	}

	// *****************************建议提交接口*************************************//
	/**
	 * 建议提交接口 params: tel_num,content return 同步返回错误码
	 */
	public int sendFeedBack(String tel_num, String content) {
		// A new Network is created for each call. The request carries the phone number and text,
		// and the reply's errno1 is returned as is: 0 means success in mHandler.
		network = new Network();
		int result = 0;

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("tel_num", tel_num);
			jsonObj.put("content", content);
			result = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT,
					IProtocol.CMD_APP_GET_FEEDBACK_R, jsonObj).getErrno1();

		} catch (JSONException je) {
			// -200 for a JSON build failure and -201 for any other exception both end in the busy
			// toast in getErrorToast.
			result = -200;
		} catch (Exception e) {
			result = -201;
		}
		return result;
	}

	/**
	 * 上传音频接口 params: tel_num,rec_file return 同步返回错误码
	 */
	public int sendRecFile(String tel_num, String rec_file) {
		// Only the file name is sent here. The audio itself has already been uploaded by
		// toUploadFile, so this call only links that name to the phone number.
		network = new Network();
		int result = 0;

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("tel_num", tel_num);
			jsonObj.put("rec_file", rec_file);
			result = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT,
					IProtocol.CMD_APP_ADD_REC_FILE_R, jsonObj).getErrno1();
		} catch (JSONException je) {
			result = -200;
		} catch (Exception e) {
			result = -201;
		}
		return result;
	}

	/**
	 * Moves a result code from a worker thread to mHandler; the code becomes what and selects the
	 * branch in its switch.
	 */
	private void sendMsgToToast(int key, Object obj) {
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void jumpView() {
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	/**
	 * -1 and -100 get the message asking the user to check the network; every other code gets the
	 * busy message.
	 */
	private void getErrorToast(int ret) {
		if (ret == -1) {
			Toast.makeText(this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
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
		// Stops the animation timer and tells any active recorder to stop, so neither keeps
		// running after the activity is destroyed.
		stopVolumeImg();
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloading here picks up a login completed in LoginActivity. The field updates below then
		// show the number and clear any old feedback text.
		super.onResume();
		prop = AppConfig
				.loadConfig(this, "/data/data/com.pelriza.uxapp/config.properties");
		if (prop != null) {
			MainActivity.TELNUM = (String) prop.get("tel_num");
			MainActivity.isLogin = (String) prop.get("is_login");
		}

		if (!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")) {
			mEditTelNum.setText(MainActivity.TELNUM);
			linearLayout_audio.setVisibility(View.GONE);
			mEditFeedback.setText("");
		} else {
			mEditTelNum.setText("");
			mEditFeedback.setText("");
		}

		// Re-enables the fields in case the activity left while recording or uploading had
		// disabled them.
		mEditFeedback.setEnabled(true);
		mEditTelNum.setEnabled(true);

		String path = Environment.getExternalStorageDirectory() + "/uxapp";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		
	}

	private void fileCopy(File dbFile, File backup) throws IOException {
		FileChannel inChannel = new FileInputStream(dbFile).getChannel();
		FileChannel outChannel = new FileOutputStream(backup).getChannel();
		try {
			// A single transferTo call copies the file from offset 0 through its size at the time
			// of the call. An IOException during the copy is printed, not rethrown.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	/**
	 * 上传服务器响应回调
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Turns the callback into a message so the result is handled on handler's thread; the
		// response code goes in arg1 and the reply text in obj.
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		// Progress and init messages are posted to handler, but its switch does nothing with them.
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	/**
	 * 上传录音文件
	 */
	private void toUploadFile() {

		// The file is sent under the form field "rec", with the phone number as the newname
		// parameter; completion returns through onUploadDone.
		String fileKey = "rec";
		SpxUploadUtil tmpSpxUploadUtil = SpxUploadUtil.getInstance();
		tmpSpxUploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();
		params.put("newname", MainActivity.TELNUM);
		tmpSpxUploadUtil.uploadFile(pathName, fileKey,
				"http://upload.example/query-uploadRec.html", params);
	}

	private void startVolumeImg() {

		// Resets the frame to 1 and posts a tick with no delay, then one every 500 ms. TimerTask
		// runs on the timer's own thread, so it only sends messages and never touches views.
		curIndex = 1;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Log.i("uxdebug", "timer");
				msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		};

		timer.schedule(task, 0, 500);
	}

	private void stopVolumeImg() {
		curIndex = 1;
		// A cancelled Timer cannot be reused, so it is dropped here and startVolumeImg creates a
		// new one. The null check makes a second stop harmless.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	/**
	 * 屏蔽按键 KEYCODE_HOME 3 Home键 KEYCODE_BACK 4 返回键 KEYCODE_CALL 5 拨号键
	 * KEYCODE_STAR 17 KEYCODE_VOLUME_UP 24 KEYCODE_VOLUME_DOWN 25 KEYCODE_SYM 63
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true for these keys consumes them, so their default handling, such as Back
		// finishing the activity, is skipped; other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_SYM:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
