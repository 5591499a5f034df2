/*
 * Shows the card balance query result held in the static MainActivity.cbVO: card id, balance and
 * formatted last time. The fields are filled in onCreate and again in onResume, so a value changed
 * while this screen was paused shows on return. Cancel hands tab switching to
 * MainActivity.checkedView.
 */
package com.pelriza.uxapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelriza.uxapp.network.Network;

public class ResultBalanceActivity extends BaseActivity 
{	
	private Network network;
	private TextView mTxtAppTitle = null;
	private TextView mTxtCurCard = null;                             
	private EditText mEditBalance = null;
	private TextView mEditLastTime = null;
	private Button mBtnCancel = null;
	private Button mBtnReturn = null;
	private Button mBtnRegister = null;
	private Button mBtnLogin = null;
	private FrameLayout mTitleView = null;
	
	public Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_balance_activity);
		
		mTxtAppTitle = (TextView)findViewById(R.id.txtRbAppTitle);
		mBtnCancel = (Button)findViewById(R.id.rbBtnCancel);
		
		//变控件显示与否
		mBtnCancel.setVisibility(View.VISIBLE);
		
		mTxtAppTitle.setText("查询结果"); 
		
		mTxtCurCard = (TextView)findViewById(R.id.txtCurCard);
		mEditBalance = (EditText)findViewById(R.id.editBalance);
		mEditLastTime = (TextView)findViewById(R.id.editLastTime);
		mBtnCancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Returns to tab "A_TAB" through MainActivity's static helper instead of finishing
				// this activity.
				MainActivity.checkedView("A_TAB", -1);           
			}                  
		});
		
		mTxtCurCard.setText(""+MainActivity.cbVO.getCardId());  	
		mEditBalance.setText(""+MainActivity.cbVO.getBalance()); // 余额

		// An empty last time leaves the field blank, because getDataString needs five parts.
		if(!MainActivity.cbVO.getLastTime().equals(""))
		{
			mEditLastTime.setText(getDataString(MainActivity.cbVO.getLastTime()));  
		}
		else
		{
			mEditLastTime.setText("");  
		}
		
	}

	/**
	 * Turns dots into dashes and splits on dashes, then builds "p0-p1-p2 p3:p4". Example:
	 * "1.2.3-4-5" becomes "1-2-3 4:5". Parts past the fifth are dropped. Fewer than five parts
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private String getDataString(String time) 
	{
		// 获取显示时间
		String timeData = "";
		time = time.replace(".", "-");
		String[] arr1 = time.split("-");
		timeData = arr1[0] + "-" + arr1[1] + "-"
				+ arr1[2] + " " + arr1[3]
				+ ":" + arr1[4];
		return timeData;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		
		// Repeats onCreate's fill, so data MainActivity changed in cbVO while this screen was
		// hidden shows again.
		mTxtCurCard.setText(""+MainActivity.cbVO.getCardId());  	
		mEditBalance.setText(""+MainActivity.cbVO.getBalance()); // 余额
		
		if(!MainActivity.cbVO.getLastTime().equals(""))
		{
			mEditLastTime.setText(getDataString(MainActivity.cbVO.getLastTime()));  
		}else
		{
			mEditLastTime.setText("");  
		}
		
		
	}
}
