/*
 * Chat screen for sending feedback as text or as recorded Speex voice, and for showing the
 * replies, with history kept in the FEED_BACK table. onResume copies the login from ConstUtils
 * into MainActivity's statics; when logged in, httpLoadData fetches unread replies on a worker,
 * stores them with dbAddData, marks them read and posts 12. Case 12 rebuilds the list from the
 * last week of rows and starts a 10-second polling timer, whose ticks post 13. A text send runs
 * sendFeedBack on a worker, a voice send uploads through SpxUploadUtil and then calls sendRecFile,
 * and both post their result code to mHandler, where 0 adds the sent item. mHandler is the
 * UI-thread entry point for every worker result.
 */
package com.pelriza.uxapp;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtazo.utils.ConstUtils;
import com.gauss.recorder.SpeexRecorder;
import com.pelriza.uxapp.adapter.ChatMsgViewAdapter;
import com.pelriza.uxapp.bean.ChatMsgEntity;
import com.pelriza.uxapp.bean.FeedbackVO;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.utils.SpxUploadUtil;
import com.pelriza.uxapp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingOnLineActivity extends BaseActivity implements View.OnClickListener,
		SpxUploadUtil.OnUploadProcessListener {
	private EditText mEditTextContent = null;
	private Button mBtnSend = null;
	private TextView mBtnRcd = null;
	private RelativeLayout mBottom = null;
	private LinearLayout voice_rcd_hint_loading = null;
	private LinearLayout voice_rcd_hint_rcding = null;
	private LinearLayout voice_rcd_hint_tooshort = null;
	private LinearLayout del_re = null;
	private LinearLayout mLoadingView = null;
	private LinearLayout mDownView = null;
	private ImageView img1 = null;
	private ImageView sc_img1 = null;
	private ImageView chatting_mode_btn = null;
	private ImageView volume = null;
	private View rcChat_popup = null;
	
	private ListView mListView;
	/**
	 * Backs the list adapter; cases 11, 12 and 13 clear it and refill it from the database.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Set for 500 ms after a too-short recording so the 300 ms runnable posted on press does not
	 * switch the hint to the recording state.
	 */
	private boolean isShosrt = false;
	/**
	 * True in voice mode; case 0 of mHandler uses it to decide whether the item just sent is the
	 * voice file (pathName) or the text (contString).
	 */
	private boolean btn_vocie = false;
	/**
	 * 1 when idle and 2 while recording; press handling needs 1 and release handling needs 2, so a
	 * release without a started recording does nothing.
	 */
	private int flag = 1;
	private long startVoiceT;
	private long endVoiceT;
	private int ret = 0;
	private String voiceName = "";
	private String contString = "";
	/**
	 * Loop condition of getRecContentThread; because it is static, every instance of this screen
	 * shares it.
	 */
	public static boolean isExecute = true;
	/**
	 * Length of the last recording in whole seconds, passed to displayData when the voice send
	 * succeeds.
	 */
	private int time = 0;
	private ChatMsgEntity entity = null;
	private Network network = null;
	private Intent intent = null;
	public String pathName = "";
	public String filename = "";
	public String ogrName = "";
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	public SpeexRecorder recorderInstance = null;
	public Thread th = null;
	
	/**
	 * REQUEST_CRAMER_CODE and TO_UPLOAD_FILE share the value 1, and REQUEST_PHOTO_CODE and
	 * UPLOAD_FILE_DONE share 2; the upload codes are only read by the separate upload handler.
	 */
	public static final int REQUEST_CRAMER_CODE = 1;
	public static final int REQUEST_PHOTO_CODE = 2;
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Current volume frame, cycling through 1 to 7 while the recording popup is shown.
	 */
	public int curIndex = 1;

	/**
	 * Message codes: 0 means the send succeeded, 3 is a volume animation tick, 11 is a new pushed
	 * item, 12 is the end of the first load and 13 is the end of a poll. Any other value is
	 * treated as an error code and shown as a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);
				if (btn_vocie) {
					// A voice item is shown with the local path of the recording, and a text item
					// with the text that was sent.
					displayData(false, true, time, pathName);
				} else {
					displayData(false, false, time, contString);
				}
				
				mEditTextContent.setText("");
				mHandler.removeCallbacks(sendFeedBackThread);
				mEditTextContent.clearFocus();
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				// The automatic note is added when sending before 08:31 or from 20:00 on: at 08:15
				// or 21:00 it is added, at 12:00 it is not.
				Date curDate = new Date();
				if(curDate.getHours() < 20 && curDate.getHours() >= 8){	
					if(curDate.getHours() >= 8 && curDate.getHours() < 9 && curDate.getMinutes() <= 30){	
						setAutoData();
					}else{
						}
				}else{
					setAutoData();
				}
				break;
			case 3:// change amp image
				Log.w("uxdebug", "" + curIndex);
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
				
				// After frame 7 the cycle starts again at 1, so the frames run 1, 2, …, 7, 1.
				if(curIndex == 7){
					curIndex = 1;
				}else{
					curIndex++;
				}
				break;
			case 11:
				// A pushed item is already in the database, so the list is rebuilt from it;
				// httpLoadData then fetches again and ends with message 12.
				mDataArrays.clear();
				dbGetData();
				mAdapter = new ChatMsgViewAdapter(ParkingOnLineActivity.this ,mDataArrays);
				mListView.setAdapter(mAdapter);
				httpLoadData();
				break;
			case 12:
				// The welcome entry is appended after the stored history, and polling starts only
				// after this first rebuild.
				mDownView.setVisibility(View.GONE);
				mDataArrays.clear();
				dbGetData();
				setWelcomeData();
				mAdapter = new ChatMsgViewAdapter(ParkingOnLineActivity.this ,mDataArrays);
				mListView.setAdapter(mAdapter);
				startLoadData();
				break;
			case 13:
				mDataArrays.clear();
				dbGetData();
				mAdapter = new ChatMsgViewAdapter(ParkingOnLineActivity.this ,mDataArrays);
				mListView.setAdapter(mAdapter);
				break;
			default:
				// Negative local codes such as -10, -200 and -201, and any nonzero server errno,
				// end up here.
				mLoadingView.setVisibility(View.GONE);
				getErrorToast(msg.what);
			}
		}
	};
	/**
	 * Hands key to mHandler as msg.what, so the UI-thread switch handles it; obj is not used, and
	 * the message carries the bundle field.
	 */
	private void sendMsgToToast(int key, Object obj){
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	private Message msg = null;
	private Bundle bundle = null;
	/**
	 * The most recently parsed unread replies, replaced on each loadData call.
	 */
	List<FeedbackVO> list = null;
	Runnable sendFeedBackThread = null;
	Runnable httpGetFeedback = null;
	/**
	 * Ids of the last batch, joined with a trailing comma (for example "7,9,"), in the form
	 * httpSubmitIsRead sends.
	 */
	private String strFeedIds = "";
	private String strFeedId = "";
	public ContentValues chatConValues = null;
	private Cursor chatCursor = null;
	/**
	 * With this zero-padded year-first pattern, comparing the strings gives the same order as
	 * comparing the times, which the range query in dbGetData relies on.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.chat_activity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		mListView.setAdapter(null);
		mDataArrays.clear();
		if(MainActivity.TELNUM.equals("") || MainActivity.isLogin.equals("0")){
			setWelcomeData();
			mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
			mListView.setAdapter(mAdapter);
		}
	
	}

	public void initView() {
		mLoadingView = (LinearLayout) findViewById(R.id.chatLoadingView);
		mDownView = (LinearLayout) findViewById(R.id.chatDownView);
		mListView = (ListView) findViewById(R.id.listview);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.clearFocus();
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnRcd = (TextView) findViewById(R.id.btn_rcd);
		mBottom = (RelativeLayout) findViewById(R.id.btn_bottom);
		chatting_mode_btn = (ImageView) findViewById(R.id.ivPopUp);
		volume = (ImageView) findViewById(R.id.volume);
		
		
		rcChat_popup = findViewById(R.id.rcChat_popup);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		
		// Logged-in users switch between the text and voice inputs; everyone else is sent to the
		// login screen instead.
		chatting_mode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")) {
					if (btn_vocie) {
						mBtnRcd.setVisibility(View.GONE);
						mBottom.setVisibility(View.VISIBLE);
						btn_vocie = false;
						chatting_mode_btn
								.setImageResource(R.drawable.chatting_setmode_msg_btn);
					} else {
						mBtnRcd.setVisibility(View.VISIBLE);
						mBottom.setVisibility(View.GONE);
						chatting_mode_btn
								.setImageResource(R.drawable.chatting_setmode_voice_btn);
						btn_vocie = true;
					}
				} else {
					intent = new Intent();
					intent.setClass(ParkingOnLineActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		});
		mBtnRcd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a handled press returns true, which keeps the following move and release
				// events coming to this listener.
				boolean ret = false;
				if (btn_vocie) {
					int[] location = new int[2];
					mBtnRcd.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					int[] del_location = new int[2];
					del_re.getLocationInWindow(del_location);
					int del_Y = del_location[1];
					int del_x = del_location[0];
					// A press is acted on only while idle (flag 1), so a second press during a
					// recording is ignored.
					if ((event.getAction() == MotionEvent.ACTION_DOWN) && (flag == 1)) {
						Log.i("uxdebug", "MotionEvent.ACTION_DOWN");
						if (event.getRawY() > btn_rc_Y
								&& event.getRawX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
							mBtnRcd.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
							rcChat_popup.setVisibility(View.VISIBLE);
							voice_rcd_hint_loading.setVisibility(View.VISIBLE);
							voice_rcd_hint_rcding.setVisibility(View.GONE);
							voice_rcd_hint_tooshort.setVisibility(View.GONE);
							startVolumeImg();
							mHandler.postDelayed(new Runnable() {
								public void run() {
									if (!isShosrt) {
										voice_rcd_hint_loading.setVisibility(View.GONE);
										voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
									}
								}
							}, 300);
							img1.setVisibility(View.VISIBLE);
							del_re.setVisibility(View.GONE);
							startVoiceT = System.currentTimeMillis();
							
							// Each recording gets a unique name made of the phone number and the
							// current milliseconds, stored in the uxapp folder of external
							// storage.
							filename = MainActivity.TELNUM + "_" + System.currentTimeMillis() + ".spx";
							pathName = Environment.getExternalStorageDirectory() + "/uxapp/" + filename;
							ogrName = Environment.getExternalStorageDirectory() + "/uxapp/speex.spx";

							// The recorder runs on its own thread, th, and setRecording starts and
							// stops the capture.
							recorderInstance = new SpeexRecorder(pathName);
							th = new Thread(recorderInstance);
							th.start();
							recorderInstance.setRecording(true);
							flag = 2;
						}
						// A press above the record button shows the cancel area, and highlights it
						// when the touch is inside its bounds.
						if (event.getRawY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
							Animation mLitteAnimation = AnimationUtils.loadAnimation(
											ParkingOnLineActivity.this, R.anim.cancel_rc);
							Animation mBigAnimation = AnimationUtils.loadAnimation(
											ParkingOnLineActivity.this, R.anim.cancel_rc2);
							img1.setVisibility(View.GONE);
							del_re.setVisibility(View.VISIBLE);
							del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
							if (event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight()
									&& event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {
								del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
								sc_img1.startAnimation(mLitteAnimation);
								sc_img1.startAnimation(mBigAnimation);
							}
						} else {
							img1.setVisibility(View.VISIBLE);
							del_re.setVisibility(View.GONE);
							del_re.setBackgroundResource(0);
						}
						Log.i("uxdebug", "MotionEvent.ACTION_DOWN" + " flag:" + flag);
						ret = true;
					} else {
						// A release while recording either cancels or sends, depending on whether
						// it lands inside the cancel area.
						if ((event.getAction() == MotionEvent.ACTION_UP) && (flag == 2)) {
							Log.i("uxdebug", "MotionEvent.ACTION_UP");
							mBtnRcd.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
							if (event.getRawY() >= del_Y	&& event.getRawY() <= del_Y	+ del_re.getHeight() && event.getRawX() >= del_x 
									&& event.getRawX() <= del_x + del_re.getWidth()) {
								rcChat_popup.setVisibility(View.GONE);
								img1.setVisibility(View.VISIBLE);
								del_re.setVisibility(View.GONE);
								// The cancel path stops the recorder, deletes the partial file and
								// resets to idle without uploading anything.
								recorderInstance.setRecording(false);
								
								flag = 1;
								
								File file=new File(pathName);
								if (file.exists()) {
									file.delete();
									
								}
								stopVolumeImg();
							} else {
								voice_rcd_hint_rcding.setVisibility(View.GONE);
								recorderInstance.setRecording(false);
								
								endVoiceT = System.currentTimeMillis();
								flag = 1;
								// Integer seconds, so 999 ms gives 0 and is rejected as too short,
								// while 1500 ms gives 1 and is sent.
								time = (int) ((endVoiceT - startVoiceT) / 1000);
								Log.e("uxdebug", "startVoiceT ---> : " + startVoiceT);
								Log.e("uxdebug", "endVoiceT ---> : " + endVoiceT);
								Log.e("uxdebug", "time ---> : " + time);
								stopVolumeImg();
								if (time < 1) {
									isShosrt = true;
									voice_rcd_hint_loading.setVisibility(View.GONE);
									voice_rcd_hint_rcding.setVisibility(View.GONE);
									voice_rcd_hint_tooshort
											.setVisibility(View.VISIBLE);
									mHandler.postDelayed(new Runnable() {
										public void run() {
											voice_rcd_hint_tooshort
													.setVisibility(View.GONE);
											rcChat_popup.setVisibility(View.GONE);
											isShosrt = false;
										}
									}, 500);
									
									
									// A too-short clip is not uploaded; the hint hides itself
									// after 500 ms.
									return false;
								}else{
									// After 500 ms the recorder's state is polled until it reports
									// it has stopped, and only then is pathName uploaded.
									mHandler.postDelayed(new Runnable() {
										public void run() {
											// wait until the recorder has finished writing the file
											while(true){
												if(recorderInstance.isRecording()){}
												else{
													break;
												}
											}
											File file = new File(pathName); 
											Log.e("uxdebug", "文件写入成功 文件大小为:" + file.length());
											toUploadFile();
										}
									}, 500);
									rcChat_popup.setVisibility(View.GONE);
								}
							}

						}
					
						// This region check runs for every event other than a handled press, so
						// the cancel highlight follows the finger as it slides above the button.
						if (event.getRawY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
							System.out.println("5");
							Animation mLitteAnimation = AnimationUtils.loadAnimation(
											ParkingOnLineActivity.this, R.anim.cancel_rc);
							Animation mBigAnimation = AnimationUtils.loadAnimation(
											ParkingOnLineActivity.this, R.anim.cancel_rc2);
							img1.setVisibility(View.GONE);
							del_re.setVisibility(View.VISIBLE);
							del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
							if (event.getRawY() >= del_Y && event.getRawY() <= del_Y
									+ del_re.getHeight()
									&& event.getRawX() >= del_x
									&& event.getRawX() <= del_x + del_re.getWidth()) {
								del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
								sc_img1.startAnimation(mLitteAnimation);
								sc_img1.startAnimation(mBigAnimation);
							}
						} else {
							img1.setVisibility(View.VISIBLE);
							del_re.setVisibility(View.GONE);
							del_re.setBackgroundResource(0);
						}
					}
				}
				return ret;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the comma-joined ids to the read-marking endpoint; it is called only from worker and
	 * timer threads.
	 */
	public void httpSubmitIsRead(String strFeedIds){
		String path = "http://www.feedback.example/feedback-ajaxSetRead.html?tel_num=" + MainActivity.TELNUM + "&id=" + strFeedIds;
		String jsonString = HttpUtils.getJsonContent(path);
		Log.v("uxdebug", path);
		Log.v("uxdebug", jsonString);
	}
	
	/**
	 * The banner shown here is hidden by case 12; any exception in the load becomes -10, which
	 * shows the busy toast.
	 */
	public void httpLoadData(){
		mDownView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					strFeedIds = loadData();
					httpSubmitIsRead(strFeedIds);
					sendMsgToToast(12, null);
				}catch(Exception exception){
					sendMsgToToast(-10, null);
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Saves unread replies to the database and returns their ids. A state-3 reply is a voice file
	 * named "<id>.spx" and is saved only if the download succeeds; a state-2 reply is text and is
	 * always saved. Every id is appended whatever its state, so ids 7 and 9 give "7,9,".
	 */
	private String loadData(){
		String strFeedIds = "";
		String path = "http://www.feedback.example/feedback-ajaxGetUnreadFeedback.html?tel_num=" + MainActivity.TELNUM;
		String jsonString = HttpUtils.getJsonContent(path);
		list = JsonTools.getFeedbackVO("", jsonString);
		for(FeedbackVO item:list){
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			String curDate = item.getReply_time();
			if(item.getState().equals("3")){
				chatMsgEntity.setId(item.getId());
				chatMsgEntity.setDate(curDate);
				chatMsgEntity.setMsgType(true);
				chatMsgEntity.setIsSpx(true);
				chatMsgEntity.setTime("");
				chatMsgEntity.setText(item.getId() + ".spx");
				chatMsgEntity.setName("");
				
				String strFileName = chatMsgEntity.getText();
				String strUrl = "http://www.feedback.example/file/rec/back/" + strFileName;
				Log.v("uxdebug", strUrl);
				// The download is attempted only when the name resolves inside APP_RESOURCE_PATH;
				// a name such as "../x.spx" gives null, and the reply is not saved.
				tmpFile = isInResourceFolder(strFileName)
						? downLoadFile(strUrl, IProtocol.APP_RESOURCE_PATH, strFileName) : null;
				if(tmpFile != null){
					// The saved row keeps the local path of the download instead of the bare file
					// name.
					chatMsgEntity.setText(IProtocol.APP_RESOURCE_PATH + strFileName);
					dbAddData(chatMsgEntity);
				}
			}else if(item.getState().equals("2")){
				chatMsgEntity.setDate(curDate);
				chatMsgEntity.setId(item.getId());
				chatMsgEntity.setMsgType(true);
				chatMsgEntity.setIsSpx(false);
				chatMsgEntity.setText(item.getReply_content());
				chatMsgEntity.setTime("");
				chatMsgEntity.setName("");
				dbAddData(chatMsgEntity);
			}
			strFeedIds += item.getId();
			strFeedIds += ",";
		}
		
		return strFeedIds;
	}
	
	/**
	 * Resolves both paths canonically and requires the target to lie under the base plus a
	 * separator. With base "/a/res", "/a/res/x.spx" passes, while "/a/res2/x" and "/a/res" itself
	 * fail. A resolution error counts as outside.
	 */
	private static boolean isInResourceFolder(String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			File baseDir = new File(IProtocol.APP_RESOURCE_PATH).getCanonicalFile();
			File target = new File(baseDir, fileName).getCanonicalFile();
			return target.getPath().startsWith(baseDir.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Empty input is ignored, and users who are not logged in are sent to login. contString stays
	 * set because case 0 of mHandler displays it afterwards.
	 */
	private void sendData() {
		contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			if (!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")) {
				if (!contString.equals("")) {
					mLoadingView.setVisibility(View.VISIBLE);
					// The runnable is kept in sendFeedBackThread, the field that case 0 of
					// mHandler passes to removeCallbacks.
					new Thread(sendFeedBackThread = new Runnable() {
						@Override
						public void run() {
							try {
								int result = sendFeedBack(
										MainActivity.TELNUM, contString);
								sendMsgToToast(result, null);
							} catch (Exception exception) {
								sendMsgToToast(-10, null);
							}
						}
					}).start();
				}
			} else {
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Returns the server's errno1, where 0 leads to case 0; -200 means the request JSON could not
	 * be built and -201 means any other failure, including network errors.
	 */
	public int sendFeedBack(String tel_num, String content){
		int result = -1;
		network = new Network();
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", tel_num);
			json_data.put("content", content);
			json_data.put("dev_type", 0);
			Log.i("uxdebug", json_data.toString());
			result = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT,
					IProtocol.CMD_APP_GET_FEEDBACK_R, json_data).getErrno1();
		} catch (JSONException e) {
			result = -200;
		} catch (Exception exception) {
			result = -201;
		}
		return result;
	}
	
	/**
	 * Reports the uploaded file's bare name, not its full path, so it can be linked to the user's
	 * number; result codes follow sendFeedBack.
	 */
	public int sendRecFile(String tel_num, String rec_file){
		int result = -1;
		network = new Network();
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", tel_num);
			json_data.put("rec_file", rec_file);
			result = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT,
					IProtocol.CMD_APP_ADD_REC_FILE_R, json_data).getErrno1();
		} catch (JSONException e) {
			result = -200;
		} catch (Exception exception) {
			result = -201;
		}
		return result;
	}

	/**
	 * Booleans are stored as 0 or 1 in isComMsg and isSpx. Rows are written through db2, while the
	 * queries in this class read from db1.
	 */
	public void dbAddData(ChatMsgEntity cmeVO) {
		chatConValues = new ContentValues();
		chatConValues.put("tel_num", MainActivity.TELNUM);
		chatConValues.put("content", cmeVO.getText());
		chatConValues.put("isComMsg",cmeVO.getMsgType() ? 1 : 0);
		chatConValues.put("isSpx",!cmeVO.getIsSpx() ? 0 : 1);
		chatConValues.put("send_time", cmeVO.getDate());
		chatConValues.put("time", cmeVO.getTime());
		MainActivity.db2.insert("FEED_BACK", null, chatConValues);
		Log.i("uxdebug", "insert feed_back text = " + cmeVO.getText());
		
	}

	/**
	 * True only when the logged-in user has no incoming row with this FEED_ID; it also returns
	 * false whenever nobody is logged in.
	 */
	public boolean dbGetDataById(String strId) {
		boolean result = false;
		if(!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")){
			String sql = "select TEL_NUM from FEED_BACK where FEED_ID = ?"
					+ " AND isComMsg = 1 and tel_num=?";
			chatCursor = MainActivity.db1.rawQuery(sql,
					new String[] { String.valueOf(strId), MainActivity.TELNUM });
			Log.i("uxdebug", sql);
			if(chatCursor.getCount() == 0){
				result = true;
			}
			chatCursor.close();
		}
		return result;
	}

	/**
	 * Appends rows whose send_time lies between one week ago and one day ahead at the current time
	 * of day; for example, at day D 10:00 the range is D−7 10:00 to D+1 10:00. It does not clear
	 * the list, so callers clear it first.
	 */
	public void dbGetData() {
		if(!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")){
			Calendar startCal = Calendar.getInstance();
			startCal.add(Calendar.DATE, -7);
			Calendar endCal = Calendar.getInstance();
			endCal.add(Calendar.DATE, 1);
			String sql = "select TEL_NUM, CONTENT, isComMsg, isSpx, SEND_TIME, TIME from FEED_BACK"
					+ " where send_time>=?"
					+ " and send_time<=?"
					+ " and tel_num=?";
			chatCursor = MainActivity.db1.rawQuery(sql, new String[] {
					format.format(startCal.getTime()),
					format.format(endCal.getTime()),
					MainActivity.TELNUM });
			Log.i("uxdebug", sql);
			while (chatCursor.moveToNext()) {
				entity = new ChatMsgEntity();
				entity.setDate(chatCursor.getString(chatCursor
						.getColumnIndex("SEND_TIME")));
				entity.setMsgType(chatCursor.getInt(chatCursor
						.getColumnIndex("isComMsg")) == 1 ? true : false);
				entity.setIsSpx(chatCursor.getInt(chatCursor
						.getColumnIndex("isSpx")) == 1 ? true : false);
				entity.setText(chatCursor.getString(chatCursor
						.getColumnIndex("CONTENT")));
				entity.setTime(chatCursor.getString(chatCursor
						.getColumnIndex("TIME")));
				mDataArrays.add(entity);
			}
			chatCursor.close();
		}
	}

	/**
	 * The welcome entry is never stored, so it has to be added again after every rebuild from the
	 * database.
	 */
	public void setWelcomeData() {
		Calendar cal = Calendar.getInstance();
		entity = new ChatMsgEntity();
		entity.setDate(format.format(cal.getTime()));
		entity.setName("");
		entity.setMsgType(true);
		entity.setIsSpx(false);
		entity.setText(getResources().getString(R.string.txt_welcome_memo));
		mDataArrays.add(entity);
	}

	/**
	 * Unlike the welcome entry, this note is stored, so it stays in the history on later reloads.
	 */
	public void setAutoData() {
		Calendar cal = Calendar.getInstance();
		entity = new ChatMsgEntity();
		entity.setDate(format.format(cal.getTime()));
		entity.setName("");
		entity.setMsgType(true);
		entity.setIsSpx(false);
		entity.setText(getResources().getString(R.string.txt_auto_memo));
		dbAddData(entity);
		mDataArrays.add(entity);
	}

	/**
	 * msgType false marks the item as outgoing (isComMsg 0); the item is stored first and then
	 * shown.
	 */
	public void displayData(boolean msgType, boolean isSpx, int time, String contString) {
		entity = new ChatMsgEntity();
		if (isSpx) {
			entity.setDate(Utils.getDate());
			entity.setMsgType(msgType);
			entity.setIsSpx(isSpx);
			entity.setText(contString);
		} else {
			entity.setDate(Utils.getDate());
			entity.setMsgType(msgType);
			entity.setIsSpx(isSpx);
			entity.setText(contString);
		}
		dbAddData(entity);
		mDataArrays.add(entity);
		if (mListView.getAdapter() == null) { // the first load has not shown the list yet
			mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls so the newest item is visible.
		mListView.setSelection(mListView.getCount() - 1);
	}
	
	/**
	 * Maps each pair of values to one frame: 0–1 gives amp1, 10–11 gives amp6, and 12 or more, or
	 * any negative value, gives amp7. The cast truncates, so 3.9 shows amp2.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);			
			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}
	/**
	 * Takes the first item of MainActivity.listChatMsg on each pass until isExecute is false. Text
	 * items are stored, marked read and announced with message 11. Voice items get the same
	 * treatment only when their download succeeds.
	 */
	Runnable getRecContentThread = new Runnable() {
		@Override
		public void run() {
			try {
				Log.e("uxdebug", "MainActivity.listChatMsg sum size " + MainActivity.listChatMsg.size());
				while (isExecute) {
					if(MainActivity.listChatMsg.size() != 0){
						Log.i("uxdebug", "MainActivity.listChatMsg = "	+ MainActivity.listChatMsg.size());
						ChatMsgEntity chatMsgEntity = MainActivity.listChatMsg.get(0);
						if(chatMsgEntity.getIsSpx()){
							Log.e("uxdebug", "file" + chatMsgEntity.getText());
							String strFileName = chatMsgEntity.getText();
							String strUrl = "http://www.feedback.example/file/rec/back/" + strFileName;
							tmpFile = isInResourceFolder(strFileName)
									? downLoadFile(strUrl, IProtocol.APP_RESOURCE_PATH, strFileName) : null;
							if(tmpFile != null){
								chatMsgEntity.setText(IProtocol.APP_RESOURCE_PATH + strFileName);
								dbAddData(chatMsgEntity);
								mDataArrays.add(chatMsgEntity);
								strFeedId = chatMsgEntity.getId();
								httpSubmitIsRead(strFeedId);
								sendMsgToToast(11, null);
							}								
						}else{
							Log.e("uxdebug", "text" + chatMsgEntity.getText());
							dbAddData(chatMsgEntity);
							mDataArrays.add(chatMsgEntity);
							strFeedId = chatMsgEntity.getId();
							httpSubmitIsRead(strFeedId);
							sendMsgToToast(11, null);
						}	
						// The item is removed whether or not its voice file downloaded, so a
						// failed download is dropped rather than retried.
						MainActivity.listChatMsg.remove(chatMsgEntity);
						Log.e("uxdebug", "MainActivity.listChatMsg = " + MainActivity.listChatMsg.size());
					}
				}
			} catch (Exception exception) {
				sendMsgToToast(-10, null);
			}
		}
	};
	
	/**
	 * Starts as an unstarted Thread, so isAlive is false and the first startGetRecContent call
	 * creates a real worker.
	 */
	Thread recContentThread = new Thread();
	private File tmpFile = null;
	
	
	private Timer timer = null;
	private Timer volumeTimer = null; // own timer, so the volume animation does not drop the polling timer
	private TimerTask task = null;
	
	/**
	 * isExecute is set before the liveness check, so a thread that has not yet seen a stop request
	 * keeps looping, and no second thread is started.
	 */
	private void startGetRecContent(){
		isExecute = true;
		if(!recContentThread.isAlive()){
			recContentThread = new Thread(getRecContentThread);
			recContentThread.start();
		}
	}
	
	/**
	 * Posts message 3 immediately and then every 500 ms. The task field is shared with
	 * startLoadData, but each Timer keeps the task it scheduled.
	 */
	private void startVolumeImg(){
		curIndex = 1;
		volumeTimer = new Timer();
 		task = new TimerTask() {
 			public void run() {
 				Log.i("uxdebug", "timer");
 				msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
 			}
 		};
 		volumeTimer.schedule(task, 0, 500);
	}
	
	/**
	 * Cancelling the Timer stops further ticks, and the frame counter is reset for the next
	 * recording.
	 */
	private void stopVolumeImg(){
		curIndex = 1;
		if(volumeTimer != null){
			volumeTimer.cancel();
			volumeTimer = null;
		}
	}
	
	/**
	 * The first poll runs 10 s after the start and then every 10 s on the Timer's thread, each
	 * ending with message 13, which rebuilds the list from the database.
	 */
	private void startLoadData(){
		timer = new Timer();
 		task = new TimerTask() {
 			public void run() {
 				strFeedIds = loadData();
 				httpSubmitIsRead(strFeedIds);
 				Log.i("uxdebug", "------30 S LoadData---------");
 				msg = new Message();
				msg.what = 13;
				mHandler.sendMessage(msg);
 			}
 		};
 		timer.schedule(task, 10000, 10000);
		
	}
	private void stopLoadData(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		Log.i("uxdebug", "------30 S stopLoadData---------");
	}
	
	/**
	 * Only clears the flag; the loop stops the next time it checks isExecute.
	 */
	private void stopGetRecContent(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				isExecute = false;
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopGetRecContent();
		stopLoadData();
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopGetRecContent();
		stopLoadData();
		mEditTextContent.clearFocus();
		mBtnRcd.setVisibility(View.GONE);
		mBottom.setVisibility(View.VISIBLE);
		btn_vocie = false;
		chatting_mode_btn.setImageResource(R.drawable.chatting_setmode_msg_btn);
		mEditTextContent.setText("");
		mEditTextContent.clearFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The chat reads the old session statics; they follow the current login (ConstUtils).
		MainActivity.TELNUM = ConstUtils.USERTEL;
		MainActivity.isLogin = ConstUtils.ISLOGIN ? "1" : "0";
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mListView.setAdapter(null);
		mDataArrays.clear();
		// Every resume clears the list; a logged-in user reloads through httpLoadData, which leads
		// to message 12 and a new polling timer.
		if(!MainActivity.TELNUM.equals("") && !MainActivity.isLogin.equals("0")){
			httpLoadData();
		    if(MainActivity.listChatMsg.size() != 0);
		    else{
		    }
		}else{
			setWelcomeData();
		    mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
			mListView.setAdapter(mAdapter);
		}
	}
	
	
		@Override
		public void onUploadDone(int responseCode, String message) {
			Message msg = Message.obtain();
			msg.what = UPLOAD_FILE_DONE;
			msg.arg1 = responseCode;
			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void onUploadProcess(int uploadSize) {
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
		
		private String picPath = null;
		/**
		 * Sends the recording under the form field "rec", with the user's number as the "newname"
		 * text field.
		 */
		private void toUploadFile() {
			mLoadingView.setVisibility(View.VISIBLE);
			String fileKey = "rec";
			SpxUploadUtil tmpSpxUploadUtil = SpxUploadUtil.getInstance();
			tmpSpxUploadUtil.setOnUploadProcessListener(ParkingOnLineActivity.this); //设置监听器监听上传状态
			
			Map<String, String> params = new HashMap<String, String>(); 
			params.put("newname", MainActivity.TELNUM);
			tmpSpxUploadUtil.uploadFile(pathName, fileKey,	"http://www.feedback.example/query-uploadRec.html", params);		
		}
		
		/**
		 * Kept separate from mHandler, it handles only the upload codes; the start and progress
		 * messages are received but not used.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPLOAD_INIT_PROCESS:
					break;
				case UPLOAD_IN_PROCESS:
					break;
				case UPLOAD_FILE_DONE:
					String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj
							+ "\n耗时：" + SpxUploadUtil.getRequestTime() + "秒";
					Log.i("SpxUploadUtil", "??? =" + result);
					String tmpMsg = msg.obj.toString();
					Log.i("SpxUploadUtil", "tmpMsg : " + tmpMsg);
					// Success requires the message to be exactly the result prefix followed by
					// "success". Any other body or status sends 2 to mHandler, which falls through
					// to the default case and shows the busy toast.
					if(tmpMsg.equals("上传结果：success") || tmpMsg == "上传结果：success"){
						Log.i("SpxUploadUtil", "start sendRecFile" + MainActivity.TELNUM + "  " + filename);
						// send rec request
						new Thread(new Runnable() {
							public void run() {
								try {
									// A result of 0 reaches case 0 of mHandler, which, since
									// btn_vocie is true, adds the voice item using pathName.
									int result = sendRecFile(MainActivity.TELNUM, filename);
									sendMsgToToast(result, null);
								} catch (Exception exception) {
									sendMsgToToast(-10, null);
								}
							}
						}).start();
					}else{
						Log.i("SpxUploadUtil", "网络不畅 ");
						sendMsgToToast(2, null);
					}
					break;
				case TO_UPLOAD_FILE:
					toUploadFile();
					break;
				}
				super.handleMessage(msg);
			}
		};
}
