/*
 * Backs the card-management list. Each row shows a bound card's number, then either its balance or
 * a label saying the balance is unknown, plus an unbind icon. Tapping the icon stores the row in
 * curPosition and opens a confirmation dialog. Confirming casts the context to CardManageActivity,
 * shows its loading view and calls unBindCardByCardId on a new thread, then hands the outcome to
 * sendMsgToToast. The adapter must therefore be built with a CardManageActivity as its context.
 */
package com.pelriza.uxapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriza.uxapp.CardManageActivity;
import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.network.Network;

import java.util.HashMap;
import java.util.List;

/**
 * 用户信息-卡密管理：列表适配器
 */
public class CardManageListAdapter extends BaseAdapter {
	/**
	 * 子列表项的数据集
	 */
	private List<HashMap<String, Object>> mData;

	/**
	 * 布局，侦测xml中的定义的view
	 */
	private LayoutInflater mInflater;

	/**
	 * 网络访问实例
	 */
	private Network network = null;
	
	/**
	 * 上下文实例
	 */
	private Context context = null;
	
	/**
	 * 当前是哪个item的按钮被点击了。
	 */
	public int curPosition = 0;
	
	/**
	 * Created on the first confirmation request and reused after that, so each later call only
	 * resets its title, message and buttons before showing it.
	 */
	private AlertDialog.Builder alertDialog = null;

	/**
	 * 状态
	 */
	private String[] stateArr = {"进车", "出车"};

	/**
	 * The list reference itself is kept, so rows come from whatever the caller's list holds when
	 * the list view asks. Each map needs ItemCardId and ItemCardNum, and also ItemBalance when the
	 * count is 1 or less.
	 */
	public CardManageListAdapter(Context context, List<HashMap<String, Object>> pData) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = pData;
		this.context = context;
	}

	public int getCount() {
		return mData.size();
	}

	public HashMap<String, Object> getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so rows are found only by position through getItem.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final CardManageListAdapterHolder viewHolder;
		// The holder saved by setTag is read back on recycled rows, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bind_card_adapter, null);
			viewHolder = new CardManageListAdapterHolder();
			// 拿到view里的控件
			viewHolder.title = (TextView) convertView.findViewById(R.id.ItemCardId);
			viewHolder.text = (TextView) convertView.findViewById(R.id.ItemBalance);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.btnUnBindCard);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CardManageListAdapterHolder) convertView.getTag();
		}
		
		//给控件赋值、或给控件增加事件
		viewHolder.title.setText("卡号：" + mData.get(position).get("ItemCardId").toString());
		
		// If there is more than one card under an entry, the balance is shown as unknown. For
		// example, an ItemCardNum of "2" shows 余额未知, while "1" shows 余额：¥ followed by ItemBalance.
		// A non-numeric count throws NumberFormatException.
		if (Integer.valueOf(mData.get(position).get("ItemCardNum").toString()) > 1) {
			viewHolder.text.setText("余额未知");
		} else {
			viewHolder.text.setText("余额：¥" + mData.get(position).get("ItemBalance").toString());
		}
		
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The worker thread started by the confirm handler reads the row from curPosition,
				// not from this closure, so this assignment decides which card gets unbound.
				curPosition = position;
				showConfirmDialog("提示", "您确认需要解除卡号" + getItem(position).get("ItemCardId").toString() + "泊车卡的绑定吗？");
			}
		});
		
		return convertView;
	}

	/**
	 * 显示解除绑定提示信息
	 * 
	 * @param title
	 * @param msg
	 */
	private void showConfirmDialog(String title, String msg) {
		if (alertDialog == null) alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title).setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			// Runs on the UI thread. The unbind request is moved onto a worker thread so that this
			// handler returns at once.
			public void onClick(DialogInterface dialog, int which) {
				//从服务器端解除绑定
				CardManageActivity activity = (CardManageActivity) context;
				// The loading view shows before the background request starts.
				activity.mLoadingView.setVisibility(View.VISIBLE);

				new Thread(new Runnable() {
					public void run() {
						try {
							// ItemCardId is parsed as an int and sent together with
							// MainActivity.TELNUM. A non-numeric id, or any failure inside the
							// call, ends in the catch below.
							CardBindVO result = activity.unBindCardByCardId(MainActivity.TELNUM, Integer.valueOf(getItem(curPosition).get("ItemCardId").toString()));
							// Error code 0 is reported as code 1 with the result attached. Any
							// other code is forwarded unchanged with no result.
							if (result.getErrorCode() == 0) {
								//成功解除绑定，需刷新控件列表
								activity.sendMsgToToast(1, result);
							} else {
								activity.sendMsgToToast(result.getErrorCode(), null);
							}
						} catch (Exception e) {
							// Any exception is reported as code -10. This includes a null result,
							// which fails on getErrorCode.
							activity.sendMsgToToast(-10, null);
						}
					}
				}).start();
				
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			// Cancel adds nothing beyond the dialog's own dismissal.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	
	/**
	 * 将 yyyy-MM-dd.HH-mm 格式转成 yyyy-MM-dd HH:mm
	 */
	private String getDataString(String time) {
		// Dots become dashes before the split, so input A-B-C.D-E yields five parts and the method
		// returns A-B-C D:E. Input with fewer than four separators throws
		// ArrayIndexOutOfBoundsException.
		String[] result1 = time.replace(".", "-").split("-");
		return result1[0] + "-" + result1[1] + "-" + result1[2] + " " + result1[3] + ":" + result1[4];
	}
}
