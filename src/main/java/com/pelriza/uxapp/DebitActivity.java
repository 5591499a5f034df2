/*
 * Shows a card's debit records, which add an entry and an exit time to each row, loaded off the
 * main thread. onCreate through getData, and onResume directly, show the loading view and start a
 * thread that calls getDebitRecordByCardId with MainActivity's static phone number and card id.
 * The worker posts the result through sendMsgToToast, with the error code as what and the record
 * as obj. On the main thread mHandler hides the loading view and then either keeps the record in
 * drVO and fills the list through loadListView, or shows an error toast.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelriza.uxapp.adapter.DebitRecordListAdapter;
import com.pelriza.uxapp.bean.DebitRecordVO;
import com.pelriza.uxapp.bean.DebitVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebitActivity extends Activity {
	private LinearLayout mLoadingView = null;
	private ListView mListDebitRecord;
	/**
	 * Bound to the main thread's looper, so view changes here are allowed; what 0 is success and
	 * any other value is treated as an error code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);
				drVO = (DebitRecordVO) msg.obj; // the reply this message came with
				// Reads drVO, which must be set on the line above first.
				loadListView();
				break;
			default:
				mLoadingView.setVisibility(View.GONE);
				// This branch also receives -10 from a failed worker and -200 or -201 from
				// getDebitRecordByCardId.
				getErrorToast(msg.what);
				break;
			}
		}

	};
	/**
	 * Row data for the adapter, rebuilt as a new list on each load.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	private HashMap<String, Object> map = null;
	public DebitRecordListAdapter adapter = null;

	private Network network = null;
	private Bundle bundle = null;

	/**
	 * Holds the last successful reply; only mHandler assigns it, on the main thread.
	 */
	public DebitRecordVO drVO;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.debit_activity);
		mLoadingView = (LinearLayout) findViewById(R.id.biLoadingView);
		mListDebitRecord = (ListView) findViewById(R.id.listDebit);
		
		getData();
	}

	private void getData() {
		// Shown before the worker starts; each message path in mHandler hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.v("uxapp", MainActivity.CardId+"-------------------");
					// The reply travels with this thread's message; the handler keeps it in drVO.
					DebitRecordVO drVO = getDebitRecordByCardId(MainActivity.TELNUM, MainActivity.CardId);
					// A code of 0 selects the list branch in mHandler; any other code produces a
					// toast.
					sendMsgToToast(drVO.getErrorCode(),drVO);
				} catch (Exception e) {
					// Any exception left uncaught in the thread sends -10, which ends in the
					// default busy toast.
					sendMsgToToast(-10, null);
				}
			}
		}).start();
	}

	/**
	 * Builds one map per DebitVO from drVO and sets a new adapter. getDebitList is non-null only
	 * after a reply with code 0, which is the only case in which mHandler calls this.
	 */
	private void loadListView() {
		listItem = new ArrayList<HashMap<String, Object>>();
		for (DebitVO vo : drVO.getDebitList()) {
			map = new HashMap<String, Object>();
			map.put("ItemPaidIn", vo.getPaidIn());
			map.put("ItemBalance", vo.getBalance());
			// Entry and exit times go under separate keys, so each row map has five entries; key
			// names must match wherever the maps are read.
			map.put("ItemIntime", vo.getInTime());
			map.put("ItemOuttime", vo.getOutTime());
			map.put("ItemParking", vo.getParking());
			listItem.add(map);
		}
		adapter = new DebitRecordListAdapter(DebitActivity.this, listItem);
		mListDebitRecord.setAdapter(adapter);
	}

	/**
	 * Swaps in an empty adapter so stale rows vanish while a new request runs.
	 */
	private void clearListView() {
		listItem = new ArrayList<HashMap<String, Object>>();
		adapter = new DebitRecordListAdapter(DebitActivity.this, listItem);
		mListDebitRecord.setAdapter(adapter);
	}

	/**
	 * Blocks on the network, so it is called only from worker threads here. It returns a record
	 * whose code is the server's errno1, -200 on a missing or mistyped JSON field, or -201 on any
	 * other exception, for example a null reply. Example: errno1 0 with three debit_list items
	 * gives three DebitVO and code 0; errno1 -101 gives code -101 and no list.
	 */
	public DebitRecordVO getDebitRecordByCardId(String telNum, int cardId) {
		network = new Network();
		DebitRecordVO drVO = new DebitRecordVO();
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);
			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_DEBIT_R, json_data);
			// Only a zero errno leads to parsing; otherwise the record just carries the code.
			if (jsonData.getErrno1() == 0) {
				JSONObject json_result = jsonData.getData();
				drVO.setCardId(json_result.getInt("card_id"));
				drVO.setTelNum(json_result.getString("tel_num"));
				JSONArray debitArray = json_result.getJSONArray("debit_list");
				List<DebitVO> debitList = new ArrayList<DebitVO>();
				for (int i = 0; i < debitArray.length(); i++) {
					JSONObject curObj = debitArray.getJSONObject(i);
					DebitVO debitVO = new DebitVO();
					// Here the amount arrives as paid_in, and each of the five values is trimmed
					// before it is stored.
					debitVO.setPaidIn(curObj.getString("paid_in").trim());
					debitVO.setBalance(curObj.getString("balance").trim());
					debitVO.setInTime(curObj.getString("in_time").trim());
					debitVO.setOutTime(curObj.getString("out_time").trim());
					debitVO.setParking(curObj.getString("parking").trim());
					debitList.add(debitVO);
				}
				drVO.setDebitList(debitList);
			}
			// Reached only if parsing succeeded, so a JSONException above leaves the code at -200.
			drVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			drVO.setErrorCode(-200);
		} catch (Exception e) {
			drVO.setErrorCode(-201);
		}
		return drVO;
	}

	/**
	 * Runs on the worker thread and posts to mHandler, with the result code in what and the record
	 * in obj.
	 */
	private void sendMsgToToast(int key, DebitRecordVO vo) {
		Message msg = new Message();
		msg.what = key;
		msg.obj = vo;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Chooses a long toast by error code: -100 asks the user to check that the network connection
	 * is on, and every other code, listed or not, shows the busy text.
	 */
	private void getErrorToast(int ret) {
		if (ret == -1) {
			Toast.makeText(DebitActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -100) {
			Toast.makeText(DebitActivity.this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		} else if (ret == -101) {
			Toast.makeText(DebitActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(DebitActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -200) {
			Toast.makeText(DebitActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(DebitActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(DebitActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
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
		// Because onResume also follows onCreate, the list is cleared and a fresh fetch starts
		// every time the activity resumes.
		mLoadingView.setVisibility(View.VISIBLE);
		clearListView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.v("uxapp", MainActivity.CardId+"-------------------");
					DebitRecordVO drVO = getDebitRecordByCardId(MainActivity.TELNUM, MainActivity.CardId);
					sendMsgToToast(drVO.getErrorCode(),drVO);
				} catch (Exception e) {
					sendMsgToToast(-10, null);
				}
			}
		}).start();
	}

}
