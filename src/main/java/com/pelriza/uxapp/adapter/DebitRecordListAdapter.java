/*
 * Backs the charge record list. Each row shows the amount charged, the balance left, the entry and
 * exit times and the car park. Views are inflated once per row and cached in a
 * DebitRecordListAdapterHolder through setTag, so a recycled row is only refilled. Each row map
 * needs ItemPaidIn, ItemBalance, ItemIntime, ItemOuttime and ItemParking, and both time values
 * must be at least 16 characters long.
 */
package com.pelriza.uxapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelriza.uxapp.R;
import com.pelriza.uxapp.network.Network;

import java.util.HashMap;
import java.util.List;

/**
 * 扣费记录：列表适配器
 */
public class DebitRecordListAdapter extends BaseAdapter {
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

	public DebitRecordListAdapter(Context context, List<HashMap<String, Object>> pData) {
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

	/**
	 * Every row reports id 0, so rows are found only by position.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final DebitRecordListAdapterHolder viewHolder;
		// Lookups run only when a fresh row is inflated. A recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.debit_record_adapter, null);
			viewHolder = new DebitRecordListAdapterHolder();
			// 拿到view里的控件
			viewHolder.paidIn = (TextView) convertView.findViewById(R.id.ItemPaidIn);
			viewHolder.balance = (TextView) convertView.findViewById(R.id.ItemBalance);
			viewHolder.inTime = (TextView) convertView.findViewById(R.id.ItemIntime);
			viewHolder.outTime = (TextView) convertView.findViewById(R.id.ItemOuttime);
			viewHolder.parking = (TextView) convertView.findViewById(R.id.ItemParking);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DebitRecordListAdapterHolder) convertView.getTag();
		}
		
		if (mData.isEmpty() && mData == null) {

			viewHolder.paidIn.setText("");
			viewHolder.balance.setText("");
			viewHolder.inTime.setText("");
			viewHolder.outTime.setText("");
			viewHolder.parking.setText("");

		} else {
		
			//给控件赋值、或给控件增加事件
			viewHolder.paidIn.setText("收费：" + mData.get(position).get("ItemPaidIn").toString() + "元");
			viewHolder.balance.setText("余额：" + mData.get(position).get("ItemBalance").toString() + "元");
			// Both times are cut to 16 characters and reshaped by getDataString. For example,
			// A-B-C.D-E followed by seconds shows as A-B-C D:E, and a shorter value throws
			// StringIndexOutOfBoundsException.
			viewHolder.inTime.setText("进时：" + getDataString(mData.get(position).get("ItemIntime").toString().substring(0, 16)));
			viewHolder.outTime.setText("出时：" + getDataString(mData.get(position).get("ItemOuttime").toString().substring(0, 16)));
			viewHolder.parking.setText("停车场：" + mData.get(position).get("ItemParking").toString());

		}
		
		return convertView;
	}
	
	/**
	 * 将 yyyy-MM-dd.HH-mm 格式转成 yyyy-MM-dd HH:mm
	 */
	private String getDataString(String time) {
		// Turning dots into dashes gives five parts for the yyyy-MM-dd.HH-mm shape. Fewer parts
		// throw ArrayIndexOutOfBoundsException.
		String[] result1 = time.replace(".", "-").split("-");
		return result1[0] + "-" + result1[1] + "-" + result1[2] + " " + result1[3] + ":" + result1[4];
	}
}
