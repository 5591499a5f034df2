/*
 * Shows a card's credit records in a list, fetched off the main thread. getData (called from
 * onCreate) and onResume each show the loading view and start a worker thread. That thread calls
 * getCreditRecordByCardId with the phone number and card id held statically in MainActivity. The
 * result goes back through sendMsgToToast as a Message whose what is the error code and whose obj
 * is the record. mHandler then hides the loading view and either stores the record in crVO and
 * builds the rows with loadListView, or shows a toast.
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

import com.pelriza.uxapp.adapter.CreditRecordListAdapter;
import com.pelriza.uxapp.bean.CreditRecordVO;
import com.pelriza.uxapp.bean.CreditVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditActivity extends Activity {
	public LinearLayout mLoadingView = null;
	public ListView mListCreditRecord;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; what 0 means
	 * success, any other value is an error code from the worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLoadingView.setVisibility(View.GONE);
				crVO = (CreditRecordVO) msg.obj; // the reply this message came with
				// loadListView reads crVO, so the assignment above must come first.
				loadListView();
				break;
			default:
				mLoadingView.setVisibility(View.GONE);
				// Failure codes here include -10 when the worker thread threw, and -200 or -201
				// set by getCreditRecordByCardId.
				getErrorToast(msg.what);
				break;
			}
		}

	};
	/**
	 * One map per CreditVO; each rebuild replaces the list with a new one instead of clearing it.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	private HashMap<String, Object> map = null;
	public CreditRecordListAdapter adapter = null;

	private Network network = null;
	private Bundle bundle = null;
	/**
	 * Latest successful reply, written only by mHandler on the main thread.
	 */
	public CreditRecordVO crVO;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.credit_activity);
		mLoadingView = (LinearLayout) findViewById(R.id.caLoadingView);
		mListCreditRecord = (ListView) findViewById(R.id.listCredit);
		
		getData();
	}

	private void getData() {
		// Made visible before the thread starts; mHandler hides it again on every outcome.
		mLoadingView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.v("uxapp", MainActivity.CardId+"-------------------");
					// The reply travels with the message below; the handler keeps it in crVO for
					// loadListView on the main thread.
					CreditRecordVO crVO = getCreditRecordByCardId(MainActivity.TELNUM, MainActivity.CardId);
					// The record's error code becomes msg.what, so only a code of 0 reaches the
					// list branch in mHandler.
					sendMsgToToast(crVO.getErrorCode(),crVO);
				} catch (Exception e) {
					// Covers anything uncaught in the thread; -10 has no case of its own and falls
					// to the default toast.
					sendMsgToToast(-10, null);
				}
			}
		}).start();
	}

	/**
	 * Rebuilds the rows from crVO and installs a new adapter. It expects getCreditList to be
	 * non-null, which getCreditRecordByCardId sets only when the server code was 0, the only code
	 * for which the handler calls this.
	 */
	private void loadListView() {
		listItem = new ArrayList<HashMap<String, Object>>();
		for (CreditVO vo : crVO.getCreditList()) {
			map = new HashMap<String, Object>();
			// Each field reaches its row only under these keys, so renaming one needs the same
			// change wherever these maps are read.
			map.put("ItemPaidIn", vo.getPaidIn());
			map.put("ItemBalance", vo.getBalance());
			map.put("ItemTime", vo.getTime());
			map.put("ItemParking", vo.getParking());
			listItem.add(map);
		}
		adapter = new CreditRecordListAdapter(CreditActivity.this, listItem);
		mListCreditRecord.setAdapter(adapter);
	}

	/**
	 * An empty adapter makes old rows disappear while a fresh fetch runs.
	 */
	private void clearListView() {
		listItem = new ArrayList<HashMap<String, Object>>();
		adapter = new CreditRecordListAdapter(CreditActivity.this, listItem);
		mListCreditRecord.setAdapter(adapter);
	}

	/**
	 * Blocking network call, so it runs on a worker thread. The error code is the server's errno1,
	 * or -200 if the reply's JSON lacks a field or has the wrong type, or -201 for any other
	 * exception, such as a null reply. Example: errno1 0 with two credit_list entries gives two
	 * CreditVO and code 0; errno1 -1 gives code -1 and no list.
	 */
	public CreditRecordVO getCreditRecordByCardId(String telNum, int cardId) {
		network = new Network();
		CreditRecordVO crVO = new CreditRecordVO();
		try {
			JSONObject json_data = new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);
			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CREDIT_R, json_data);
			// Fields are parsed only on success; for any other errno the record keeps only its
			// error code.
			if (jsonData.getErrno1() == 0) {
				JSONObject json_result = jsonData.getData();
				crVO.setCardId(json_result.getInt("card_id"));
				crVO.setTelNum(json_result.getString("tel_num"));
				JSONArray creditArray = json_result.getJSONArray("credit_list");
				List<CreditVO> creditList = new ArrayList<CreditVO>();
				for (int i = 0; i < creditArray.length(); i++) {
					JSONObject curObj = creditArray.getJSONObject(i);
					CreditVO creditVO = new CreditVO();
					// The server's cash field is stored as the paid-in amount; all four values are
					// kept as trimmed strings.
					creditVO.setPaidIn(curObj.getString("cash").trim());
					creditVO.setBalance(curObj.getString("balance").trim());
					creditVO.setTime(curObj.getString("time").trim());
					creditVO.setParking(curObj.getString("parking").trim());
					creditList.add(creditVO);
				}
				crVO.setCreditList(creditList);
			}
			// Set after parsing, so a parse failure above skips this line and the -200 from the
			// catch stands.
			crVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			crVO.setErrorCode(-200);
		} catch (Exception e) {
			crVO.setErrorCode(-201);
		}
		return crVO;
	}

	/**
	 * Called on the worker thread; sendMessage hands the message to mHandler's thread with the
	 * result code in what and the record in obj.
	 */
	private void sendMsgToToast(int key, CreditRecordVO vo) {
		Message msg = new Message();
		msg.what = key;
		msg.obj = vo;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Shows a long toast for an error code. Only -100 asks the user to check that the network
	 * connection is on; every other code shows the same busy, try-later text.
	 */
	private void getErrorToast(int ret) {
		if (ret == -1) {
			Toast.makeText(CreditActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -100) {
			Toast.makeText(CreditActivity.this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		} else if (ret == -101) {
			Toast.makeText(CreditActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(CreditActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -200) {
			Toast.makeText(CreditActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(CreditActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(CreditActivity.this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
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
		// onResume also runs right after onCreate, so each time the activity comes to the front
		// the list is cleared and fetched again, on the same worker-thread path as getData.
		mLoadingView.setVisibility(View.VISIBLE);
		clearListView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.v("uxapp", MainActivity.CardId+"-------------------");
					CreditRecordVO crVO = getCreditRecordByCardId(MainActivity.TELNUM, MainActivity.CardId);
					sendMsgToToast(crVO.getErrorCode(),crVO);
				} catch (Exception e) {
					sendMsgToToast(-10, null);
				}
			}
		}).start();
	}

}
