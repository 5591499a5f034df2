/*
 * Lets the user bind a card number to the registered phone number and shows the cards already
 * bound to it. Every server call runs on a new worker thread and reports back through
 * sendMsgToToast, which posts a message whose code the handler maps to the next UI step. Loading
 * runs loadData, getBindCardListByTelNum, message 3, then loadListView. Binding runs the button
 * check, getBalanceByCardId, message 0 with the balance test, bindCard, bindCardByCardId, then
 * message 11 and a reload. The shared bundle and cardBindVO fields and MainActivity's static phone
 * number carry state between these threads and steps.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.uxapp.adapter.CardManageListAdapter;
import com.pelriza.uxapp.bean.CardBalanceVO;
import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.bean.CardVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardManageActivity extends Activity {

	/**
	 * Set on the main thread in bindCard from the bundle, then read by that method's worker thread
	 * when it sends the bind request.
	 */
	public  int curCardId;// 当前选中卡卡号

	public  Properties prop;// 配置文件

	private TextView mTxtAppTitle = null;

	private TextView mTxtBindCardTel = null;// 注册手机号

	private FrameLayout mTitleView = null;// 标题栏

	private EditText mEditBindCardID = null;// 输入要绑定的卡号

	private Button mBtnBindCard = null;// 点击绑卡

	private Network network = null;

	private ListView mListBindCard = null;

	private ContentValues values = null;

	private Cursor cursor = null;

	private ArrayList<HashMap<String, Object>> listItem = null;

	private HashMap<String, Object> map = null;

	private SimpleAdapter listItemAdapter = null;

	private CardBalanceVO cbVO = null;

	public LinearLayout mLoadingView = null;// 加载提示窗口

	private AlertDialog.Builder alertDialog = null;// 提示窗口

	/**
	 * Written by loadData's worker thread. It is read on the main thread by loadListView only
	 * after message 3 arrives, so the list is always built from the latest completed request.
	 */
	private CardBindVO cardBindVO = null;

	/**
	 * Created with no Looper argument while the activity is being constructed, so handleMessage
	 * runs on the UI thread. That is where worker results may touch views. msg.what is either a
	 * server error code passed through or one of the local codes 11, 3 and -10.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// bindCard turns the server's success code 0 into 11, so a successful bind is not
			// confused with a successful balance lookup, which arrives as 0.
			case 11:
				loadData();
				mEditBindCardID.setText("");
				showAlertDialog("提示", "卡绑定成功！");
				break;

			case 1:
				loadData();
				showAlertDialog("提示", "卡解绑成功！");
				break;

			// Balance lookup succeeded. The balance comes from the bundle filled by
			// sendMsgToToast. For example, "520.00" is over 500, so the user is refused; "120.5"
			// goes on to bindCard.
			case 0:
				mLoadingView.setVisibility(View.GONE);
				MainActivity.cardBindVO.setBalance(bundle.getString("balance"));
				if (Float.parseFloat(bundle.getString("balance")) > 500) {
					showAlertDialog("提示", "非常抱歉，您输入的卡号未提供此服务。");
				} else
					bindCard();
				break;

			case IProtocol.PELRIZA_ERRNO_APP_MULTI_CARD:
				mLoadingView.setVisibility(View.GONE);
				mEditBindCardID.setText("");
				showAlertDialog("提示", "当前余额未知！\n如有疑问，请咨询客服中心,电话000-00000000");
				break;

			case IProtocol.PELRIZA_ERRNO_APP_NO_CARD:
				mLoadingView.setVisibility(View.GONE);
				mEditBindCardID.setText("");
				showAlertDialog("提示", "绑定卡卡号不存在！如有疑问，请咨询客服中心,电话000-00000000");

				break;

			case IProtocol.PELRIZA_ERRNO_APP_BINDING_BINDED:
				mLoadingView.setVisibility(View.GONE);
				mEditBindCardID.setText("");
				showAlertDialog("提示", "该卡已绑定，不允许重复绑定！\n如果您是持卡人，请与客服中心联系,电话000-00000000");
				break;

			case 2:
				mLoadingView.setVisibility(View.GONE);
				loadListView();
				break;
				
				
				
			// Sent by loadData whether or not the server reported an error. loadListView therefore
			// has to cope with a missing binding list.
			case 3:
				mLoadingView.setVisibility(View.GONE);
				loadListView();
				break;

			// Reached by -10, which the worker threads send when they throw. It is also reached by
			// -200 and -201 from JSON and other failures, and by any server error code with no
			// case above.
			default:
				mLoadingView.setVisibility(View.GONE);
				// 处理出错信息
				getErrorToast(msg.what);
				break;
			}
		};
	};

	public CardManageListAdapter adapter = null;


	private Bundle bundle = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.card_manage_activity);
		// Pans the window rather than resizing it, so the card number field stays visible while
		// the keyboard is open.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mTxtAppTitle = (TextView) findViewById(R.id.txtCmAppTitle);
		mTxtAppTitle.setText("卡管理");

		mLoadingView = (LinearLayout) findViewById(R.id.cmLoadingView);

		mTxtBindCardTel = (TextView) findViewById(R.id.txtBindCardTelNum);
		mTxtBindCardTel.setText("");// 空

		mEditBindCardID = (EditText) findViewById(R.id.editBindCardID);
		mEditBindCardID.setText("");
		mEditBindCardID.clearFocus();

		mListBindCard = (ListView) findViewById(R.id.listBindCard);

		mBtnBindCard = (Button) findViewById(R.id.btnBindCard);
		mBtnBindCard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only 7-digit numbers from 1000000 to 9999999 are accepted. Parsing drops leading
				// zeros, so "0123456" becomes 123456 and is refused. Ten or more digits would not fit
				// in an int, and are refused before parsing.
				if (!mEditBindCardID.getText().toString().equals("")) {
					if ((mEditBindCardID.getText().toString().length() < 10)
							&& (Integer.valueOf(mEditBindCardID.getText().toString()) >= 1000000)
							&& (Integer.valueOf(mEditBindCardID.getText().toString()) <= 9999999)) {
						
						mLoadingView.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {

							public void run() {
								try {
									CardBindVO vo = getBalanceByCardId(Integer.valueOf(mEditBindCardID.getText()
											.toString()));
									// The server error code becomes the message code, so a lookup
									// with code 0 reaches the balance check in case 0.
									sendMsgToToast(vo.getErrorCode(), vo);
								} catch (Exception e) {
									sendMsgToToast(-10, null);
								}
							}
						}).start();
					} else {
						showAlertDialog("提示", "非常抱歉，您输入的卡号未提供此服务。");

					}
				} else {
					showAlertDialog("提示", "请输入需要绑定的卡号！");
				}

			}
		});

		/**
		 * 判断网络连接方法 有3中方法
		 */
		if (AppConfig.isMobileConnected(this))// 判断手机网络
		{
			// 如果有网络则加载数据
			loadData();
			// onResume also calls loadData and sets this text, and it runs right after onCreate.
			// On first start the list is therefore requested twice when a network check passes.
			mTxtBindCardTel.setText(MainActivity.TELNUM);
		} else if (AppConfig.IsAirModeOn(this))// 判断飞行模式
		{
			// 如果有网络则加载数据
			loadData();
			mTxtBindCardTel.setText(MainActivity.TELNUM);
		} else if (AppConfig.isWifiConnected(this))// 判断网络Wifi
		{
			// 如果有网络则加载数据
			loadData();
			mTxtBindCardTel.setText(MainActivity.TELNUM);
		} else {
			// 如果没有网络则给出提示
			showAlertDialog("提示", "无法连接网络，请您检查网络连接是否正常!");
		}
	}

	/**
	 * bindCard绑定方法
	 */
	private void bindCard() {

		// The card whose balance was just looked up, not the text field, which onResume or the
		// user may have changed during the lookup.
		curCardId = bundle.getInt("card_id");

		// Bundle.getInt returns 0 for a missing key. A bundle without a card id therefore sends no
		// bind request.
		if (curCardId != 0) {
			// 卡绑定
			mLoadingView.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				public void run() {

					try {
						CardBindVO vo = bindCardByCardId(MainActivity.TELNUM, curCardId);
						// A non-zero server code passes through unchanged, so it reaches the
						// matching handler case or getErrorToast.
						sendMsgToToast(vo.getErrorCode() == 0 ? 11 : vo.getErrorCode(), vo);

					} catch (Exception e) {
						sendMsgToToast(-10, null);
					}
				}
			}).start();

		}

	}

	private void loadData() {

		// Hidden again by the handler when message 3 or an error code arrives.
		mLoadingView.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {

			public void run() {
				try {

					cardBindVO = getBindCardListByTelNum(MainActivity.TELNUM);
					// Server and parsing failures are recorded only in cardBindVO's error code.
					// The list is not reloaded in that case, because its binding list stays null.
					sendMsgToToast(3, null);
				} catch (Exception e) {
					sendMsgToToast(-10, null);
				}
			}

		}).start();

	}

	/***
	 * 获取卡余额
	 * 
	 * @param cardid
	 *            卡ID
	 */
	public CardBindVO getBalanceByCardId(int cardid) {
		// Blocking socket request, so callers run it on a worker thread. It returns a fresh VO,
		// never null. The card id and balance are filled only when errno1 is 0. A JSONException
		// becomes -200 and any other exception becomes -201.
		network = new Network();

		CardBindVO cbVO = new CardBindVO();

		try {
			JSONObject json_data = new JSONObject();
			json_data.put("card_id", cardid);

			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_BALANCE_R, json_data);
			if (jsonData.getErrno1() == 0) {

				cbVO.setCardId(jsonData.getData().getInt("card_id"));
				cbVO.setBalance(jsonData.getData().getString("balance"));

			}
			Log.v("cardlog", jsonData.getData().toString());
			// The error code is set after the log call above. A throw there leaves the code at
			// -201 instead of errno1.
			cbVO.setErrorCode(jsonData.getErrno1());

		} catch (JSONException e) {
			cbVO.setErrorCode(-200);
		} catch (Exception e) {
			cbVO.setErrorCode(-201);
		}

		return cbVO;
	}

	private void loadListView() {

		// 加载listView,同时显示金额
		listItem = new ArrayList<HashMap<String, Object>>();
		// When the list is null, because of an error or no bindings, the previous adapter and its
		// rows stay on screen.
		if (cardBindVO.getBindingList() != null)// 如果没有绑定卡则为空
		{
			for (CardVO cvo : cardBindVO.getBindingList()) {
				map = new HashMap<String, Object>();
				map.put("ItemCardId", cvo.getCardId());
				map.put("ItemCardNum", cvo.getCardNum());
				map.put("ItemBalance", cvo.getBalance());
				map.put("ItemCurState", cvo.getCurState());
				map.put("ItemCardParking", cvo.getParking());
				map.put("ItemInTime", cvo.getInTime());
				map.put("ItemOutTime", cvo.getOutTime());

				listItem.add(map);
			}
			// A new adapter is built on each load, and the click listener reads rows from it by
			// position.
			adapter = new CardManageListAdapter(CardManageActivity.this, listItem);
			mListBindCard.setAdapter(adapter);

			mListBindCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The chosen card's id is stored in the shared MainActivity field before any
					// tab switch.
					MainActivity.CardId = Integer.valueOf(adapter.getItem(position).get("ItemCardId").toString());

					// A card_num above 1 shows the dialog instead of opening records. For example,
					// 2 shows the dialog, while 1 or 0 switches to the RecordInquiry tab with -1.
					if (Integer.valueOf(adapter.getItem(position).get("ItemCardNum").toString()) > 1) {
						showAlertDialog("提示", "当前余额未知！\n如有疑问，请咨询客服中心,电话000-00000000！");
					} else
						MainActivity.checkedView("RecordInquiry_TAB", -1);
					Log.v("cardlog", "" + MainActivity.CardId);

				}
			});
		}
	}

	/**
	 * getBindCardListByTelNum
	 * 
	 * @param telNum
	 *            注册电话号码
	 */
	public CardBindVO getBindCardListByTelNum(String telNum) {
		// Each element of binding_list becomes a CardVO. Its class1 value is stored as the current
		// state, and its string fields are trimmed. A missing key in any element throws a
		// JSONException, which returns -200 with no list.
		network = new Network();
		CardBindVO cbVO = new CardBindVO();

		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", telNum);

			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_BINDING_LIST_R, json_data);

			if (jsonData.getErrno1() == 0) {
				JSONArray bindArray = jsonData.getData().getJSONArray("binding_list");
				List<CardVO> bindingList = new ArrayList<CardVO>();
				for (int i = 0; i < bindArray.length(); i++) {
					JSONObject curObj = bindArray.getJSONObject(i);
					CardVO cardVO = new CardVO();
					cardVO.setCardId(curObj.getInt("card_id"));
					cardVO.setCardNum(curObj.getInt("card_num"));
					cardVO.setBalance(curObj.getString("balance").trim());
					cardVO.setCurState(curObj.getInt("class1"));
					cardVO.setInTime(curObj.getString("in_time").trim());
					cardVO.setOutTime(curObj.getString("out_time").trim());
					cardVO.setParking(curObj.getString("parking").trim());

					bindingList.add(cardVO);
				}
				Log.v("cardlog", jsonData.getData().toString());
				// The list is attached only after every element has parsed, so callers never see a
				// partial list.
				cbVO.setBindingList(bindingList);

			}
			cbVO.setErrorCode(jsonData.getErrno1());

		} catch (JSONException e) {
			cbVO.setErrorCode(-200);
		} catch (Exception e) {
			cbVO.setErrorCode(-201);
		}

		return cbVO;
	}

	/**
	 * bindCardByCardId提交绑定
	 * 
	 * @param telNum
	 *            手机号码
	 * @param cardId
	 *            卡ID
	 */
	public CardBindVO bindCardByCardId(String telNum, int cardId) {
		// Same request pattern as the balance lookup, sending both phone number and card id. On
		// success the VO carries the card id and phone number echoed by the server.
		network = new Network();

		CardBindVO cbVO = new CardBindVO();

		try {

			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);

			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_BINDING_CARD_R, json_data);
			if (jsonData.getErrno1() == 0) {

				JSONObject json_result = jsonData.getData();

				cbVO.setCardId(json_result.getInt("card_id"));
				cbVO.setTelNum(json_result.getString("tel_num"));

			}
			Log.v("cardlog", jsonData.getData().toString());
			cbVO.setErrorCode(jsonData.getErrno1());

		} catch (JSONException e) {
			cbVO.setErrorCode(-200);
		} catch (Exception e) {
			cbVO.setErrorCode(-201);
		}

		return cbVO;

	}

	/**
	 * unBindCardByCardId 解除绑定
	 * 
	 * @param telNum
	 *            手机号码
	 * @param cardId
	 *            卡ID
	 */
	public CardBindVO unBindCardByCardId(String telNum, int cardId) {
		// Same pattern as bindCardByCardId with the unbinding command. It logs only the returned
		// errno, not the response data.
		Log.v("CARDLOG", telNum + "  " + cardId);

		network = new Network();

		CardBindVO cbVO = new CardBindVO();

		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);

			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_UNBINDING_CARD_R, json_data);
			if (jsonData.getErrno1() == 0) {

				JSONObject json_result = jsonData.getData();

				cbVO.setCardId(json_result.getInt("card_id"));
				cbVO.setTelNum(json_result.getString("tel_num"));

			}
			cbVO.setErrorCode(jsonData.getErrno1());

			Log.v("CARDLOG", jsonData.getErrno1() + "");

		} catch (JSONException e) {
			cbVO.setErrorCode(-200);
		} catch (Exception e) {
			cbVO.setErrorCode(-201);
		}

		return cbVO;
	}

	/**
	 * bundle is a field shared by all worker threads. When vo is null no new bundle is made, so
	 * the previous one, or null if there never was one, is attached.
	 */
	public void sendMsgToToast(int key, CardBindVO vo) {
		// Called from worker threads. mHandler delivers the message to the UI thread, with
		// msg.what carrying the code for handleMessage's switch.
		Message msg = new Message();
		msg.what = key;
		if (vo != null) {
			bundle = new Bundle();
			bundle.putInt("card_id", vo.getCardId());
			bundle.putString("balance", vo.getBalance());
			bundle.putString("tel_num", vo.getTelNum());

		}
		msg.setData(bundle);
		mHandler.sendMessage(msg);

	}

	/**
	 * Only -1 shows a dialog. Every other code shows a long toast, and only -100 gets the
	 * network-off text; all the rest share the busy message.
	 */
	private void getErrorToast(int ret) {
		if (ret == -1) {
			showAlertDialog("提示", "卡绑定失败，该卡号已被绑定！");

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

	/**
	 * One builder is reused. Each call overwrites its title and message and shows a new dialog
	 * whose confirm button only dismisses it.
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
	protected void onResume() {
		super.onResume();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The config is reread on every resume. When it loads, it overwrites MainActivity's phone
		// number and login flag before the list request below uses them. When it returns null, the
		// previous values stay.
		prop = AppConfig.loadConfig(this, "/data/data/com.pelriza.uxapp/config.properties");
		if (prop != null) {

			MainActivity.TELNUM = (String) prop.get("tel_num");

			MainActivity.isLogin = (String) prop.get("is_login");

		}

		// A card number typed before leaving the screen is discarded on return.
		mEditBindCardID.setText("");
		mEditBindCardID.clearFocus();

		mTxtBindCardTel.setText(MainActivity.TELNUM);
		loadData();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * 拦截按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so for example back does not close this screen. Any
		// other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			return true;

		case KeyEvent.KEYCODE_BACK:
			return true;

		case KeyEvent.KEYCODE_CALL:
			return true;

		case KeyEvent.KEYCODE_STAR:
			return true;

		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;

		case KeyEvent.KEYCODE_SYM:
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
