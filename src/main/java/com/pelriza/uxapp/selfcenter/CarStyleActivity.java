/*
 * Lists the car models in the local CAR_TYPE table for the sub-brand given by the "id" extra.
 * Picking one stores its id in value and sends it to the server on a background thread, together
 * with MainActivity.TELNUM and MainActivity.PLATENUM. The result code returns through mHandler on
 * the main thread: 0 opens SelfInfoActivity with action 6 and the chosen id and closes this
 * screen, while any other code only hides the loading overlay. A letter overlay is attached to the
 * window in onCreate and removed in onDestroy.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.adapter.CarStyleAdapter;
import com.pelriza.uxapp.bean.Content;
import com.pelriza.uxapp.controls.SideBar;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarStyleActivity extends Activity {

	
	private LinearLayout mLoadingView		= null; // 回话窗体之后，用户不能做任何操作
	private TextView mTxtAppTitle			= null;
	private TextView mTxtFaMsg				= null;
	private Button mBtnCancel				= null;
	private Button mBtnRegister 	= null;
	private Button mBtnLogin 		= null;
	private Button mBtnSubmit        = null;
	private Button mBtnReturn        = null;
	
	private ListView mListView	= null;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	
	private Intent intent = null;
	private String value;
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; msg.what holds
	 * the server result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				// Keeps the bundle carried by the message, and sendMsgToToast attaches it to later
				// messages.
				CarStyleActivity.this.bundle = msg.getData();
				CarStyleActivity.this.mLoadingView.setVisibility(View.GONE);
				intent = new Intent();
				intent.putExtra("action", 6);
				intent.putExtra("value", value);
				intent.setClass(CarStyleActivity.this, SelfInfoActivity.class);
				// A negative request code makes this behave like startActivity, so no result
				// returns; this screen then finishes at once.
				CarStyleActivity.this.startActivityForResult(intent, -1);
				CarStyleActivity.this.finish();

				break;
	
			default:
				CarStyleActivity.this.mLoadingView.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private Cursor curData = null;
	private View head;
	
	private List<Content> list = null;
	private CarStyleAdapter adapter = null;
	private Network network = null;
	private Message msg = null;
	private Bundle bundle = null;
	
	public AlertDialog.Builder alertDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the content view so the keyboard stays hidden when the list opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_style_activity);
		
		mLoadingView = (LinearLayout)findViewById(R.id.csaLoadingView);
		
		mTxtAppTitle = (TextView)findViewById(R.id.txtCtStyleAppTitle);
		mTxtAppTitle.setText("选择车型");
		
		mBtnCancel = (Button)findViewById(R.id.ctStyleBtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(CarStyleActivity.this, CarSubTypeActivity.class);
				CarStyleActivity.this.setResult(RESULT_OK, intent);
				CarStyleActivity.this.finish();
			}
		});
		
		mListView = (ListView)findViewById(R.id.listStyle);
		
		mDialogText = (TextView)LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		// The overlay neither takes focus nor accepts touches, so the list under it still gets all
		// input.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				, PixelFormat.TRANSLUCENT);
		// Added straight to the window manager, so it stays until onDestroy removes it; these two
		// calls must stay paired.
		mWindowManager.addView(mDialogText, lp);
		
		intent = this.getIntent();
		// A missing id defaults to 0 and queries sub-brand 0.
		int id = intent.getIntExtra("id", 0);
		loadData(id, intent.getStringExtra("letter"));
		loadListView();
	}
	
	private void loadData(int id, String letter) {
		// Each row becomes a Content that carries the letter extra, the TYPE name and the ID.
		curData = MainActivity.db1.rawQuery("select ID, TYPE, SUBBRAND_ID, ICON, CREATE_TIME , MEMO from CAR_TYPE where SUBBRAND_ID = " +
				id, 
				null);
		// With no rows, list keeps what it held before (null on the first load), and loadListView
		// then clears the adapter.
		if ((curData).getCount() == 0) {
			
		} else {
			list = new ArrayList<Content>();
			while (curData.moveToNext()) {
				Content m = new Content(letter,
				          curData.getString(curData.getColumnIndex("TYPE")),
				          curData.getInt(curData.getColumnIndex("ID")));
				list.add(m);
			}

		}
		curData.close();
	}
	
	private void loadListView() {
		if (list != null) {
			adapter = new CarStyleAdapter(this, list);
			mListView.setAdapter(adapter);
		
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					
					// Reads the adapter item at the tapped position, so the value sent is the
					// CAR_TYPE ID as text; for example, ID 42 becomes "42".
					value = String.valueOf(adapter.getItem(arg2).getId());
					updateCarData();
				}
			});
		} else {
			mListView.setAdapter(null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWindowManager.removeView(mDialogText);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is queried and rebuilt twice on
		// first display and again each time the screen returns.
		intent = this.getIntent();
		
		int id = intent.getIntExtra("id", 0);
		String val = intent.getStringExtra("letter");
		loadData(id, val);
		
		loadListView();
	}
	
	// 在后台线程中提交所选车型
	public void updateCarData() {
		mLoadingView.setVisibility(View.VISIBLE);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread because the socket call blocks; action 6 is the
					// same code AddCarActivity uses for the type label. Any exception here is
					// reported as -10.
					int result = CarStyleActivity.this.updateCarDataByTelnum(MainActivity.TELNUM,MainActivity.PLATENUM, 6, value);
					sendMsgToToast(result);
				} catch (Exception e) {
					sendMsgToToast(-10);
				}
			}
		}).start();
	}
	
	public int updateCarDataByTelnum(String telNum, String plateNum, int action, String value) {
		int result = 0;
		network = new Network();
		JSONObject json_data = null;
		try {
			json_data = new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("plate_num", plateNum);
			json_data.put("action", action);
			json_data.put("value", value);
			// The reply's getErrno1() becomes the result. A JSON build failure maps to -200 and
			// any other exception to -201, both of which the handler treats as the non-zero path.
			result = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_UPDATE_CAR_R, json_data).getErrno1();
		} catch (JSONException e) {
			result = -200;
		} catch (Exception e) {
			result = -201;
		}
		
		return result;
	}
	
	//向主线程发送消息操作
	public void sendMsgToToast(int key) {
		// A fresh Message on each call; it carries the shared bundle, which stays null until a
		// code-0 message has been handled.
		msg = new Message();
		msg.what = key;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	private void showAlertDialog(String title, String content) {
		// The builder is created once and reused; each call resets the title and message before
		// showing.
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
}
