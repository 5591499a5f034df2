/*
 * Shows a card's recharge records in a list, fetched off the main thread. onCreateView reads the
 * card id from the arguments, inflates the layout and starts WaitingAsyncTask with the user's
 * phone number and that id as strings. The task shows a loading dialog and loads a CreditRecordVO
 * in the background into the fragment's crVO field. Back on the main thread, it either binds the
 * record list to the ListView and hides the text view, or hides the list and shows a message.
 * onDestroyView cancels the task and dismisses its dialog.
 */
package com.pelriza.uxapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.adapter.ChargeDetailAdapter;
import com.pelriza.uxapp.bean.CreditRecordVO;
import com.pelriza.uxapp.bean.CreditVO;
import com.pelriza.uxapp.cardmanage.engine.CardManage;

import java.util.List;

public class ChargeDetailFragment extends Fragment {
	private ListView lv_mycarddetail_fragment_charge = null;
	private TextView tv_mycarddetail_fragment_charge = null;
	private ChargeDetailAdapter adapter = null;
	private Context context = null;
	/**
	 * Stays -1 when the argument bundle is empty.
	 */
	private int pcid = -1;
	private WaitingAsyncTask task = null;
	private CreditRecordVO crVO = null; // 数据源对象
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (!bundle.isEmpty()) {
			this.pcid = bundle.getInt("pcid");
		}
		this.context = getActivity();
		View view = inflater.inflate(R.layout.activity_card_detail_charge, container, false);
		lv_mycarddetail_fragment_charge = (ListView) view.findViewById(R.id.lv_mycarddetail_fragment_charge);
        tv_mycarddetail_fragment_charge = (TextView) view.findViewById(R.id.tv_mycarddetail_fragment_charge);
		task = new WaitingAsyncTask(getActivity());
		// Both values travel as strings; doInBackground parses the second back to an int.
		task.execute(
    			ConstUtils.USERTEL,
    			Integer.toString(pcid));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A query still running when the screen goes no longer reports to it; its dialog goes now.
		task.cancel(true);
		// progressDialog is already set here, because execute runs onPreExecute on the main thread
		// before returning.
		task.progressDialog.dismiss();
	}
	
	/**
	 * 描述：自定义网络连接获取数据异步任务。
	 */
	private final class WaitingAsyncTask extends AsyncTask<String, Integer, Integer> {
		private Dialog progressDialog;
		private Context context;
		public WaitingAsyncTask(Context context) {
			this.context = context;
		}

		/*
		 * 在执行具体的耗时任务之前回调，在主线程中执行
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new Dialog(this.context, R.style.loading_dialog);
			progressDialog.setContentView(R.layout.layout_loadingdialog);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.show();
		}

		/*
		 * 执行具体的耗时任务
		 */
		@Override
		protected Integer doInBackground(String... arg0) {
			// The result lands in the outer crVO field, which onPostExecute reads after this
			// method returns.
			crVO = CardManage.getCreditRecord(arg0[0], Integer.parseInt(arg0[1]));	// 获取充值记录
			return crVO.getErrorCode();
		}

		/*
		 * 执行耗时任务之后回调，在主线程中执行
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// A non-negative error code counts as success: for example 0 binds the list, while -1
			// hides the list and shows the message.
			if (crVO.getErrorCode() >= 0) {
				List<CreditVO> chargeDetailList = crVO.getCreditList(); // 获取记录列表
				adapter = new ChargeDetailAdapter(context, chargeDetailList);
				lv_mycarddetail_fragment_charge.setAdapter(adapter);
				tv_mycarddetail_fragment_charge.setVisibility(View.GONE);
			} else {
				lv_mycarddetail_fragment_charge.setVisibility(View.GONE);
				tv_mycarddetail_fragment_charge.setText("您未产生任何消费记录");
			}
			progressDialog.dismiss();
		}
	}
}
