/*
 * Lets a user enter a parking card number, checks that it is a seven-digit number, and queries its
 * balance over a socket on a background thread. The result comes back to the UI thread as a
 * Message whose what is the error code. A successful lookup is copied into MainActivity.cbVO and
 * then either switches to the result tab or shows a not-supported dialog. It also fills a
 * MyScrollLayout with banner pages loaded over HTTP; tapping a page opens JsCallActivity with a
 * signed URL. The register/login button is shown only while MainActivity.TELNUM is empty or
 * isLogin is not "1", and this is re-checked on create, resume and pause so it follows changes
 * made elsewhere.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelriza.uxapp.bean.CardBalanceVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.scroll.MyScrollLayout;
import com.pelriza.uxapp.scroll.OnViewChangeListener;
import com.pelriza.uxapp.security.MD5;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceInquiryActivity extends Activity {
	private EditText mEditCardID;
	private Button mBtnInquiry;
	private Button mBtnRegiAndLogin;
	
	private FrameLayout curFrameLayout = null;
	private ImageView curImageViewDot = null;
	private LinearLayout mBottomLayout;
	private ImageView imgParkingDraw;
	
	private TextView mTxtAppTitle = null;
	
	private ProgressBar progressBar;
	private ViewFlipper flipper;
	private LinearLayout mLoadingView = null;
	
	private Network network = null;
	private Intent intent;
    private InputMethodManager imm = null;
    private Person person = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_inquiry_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	
		mTxtAppTitle=(TextView) findViewById(R.id.txtBiAppTitle);
		mTxtAppTitle.setText("城泊卡余额查询");
        
		mLoadingView = (LinearLayout) findViewById(R.id.biLoadingView);
        
		mEditCardID = (EditText) findViewById(R.id.editCardID);
		mEditCardID.setText("");
		mEditCardID.clearFocus();
		
        
		mBtnInquiry = (Button) findViewById(R.id.btnInauiry);
		mBtnRegiAndLogin = (Button) findViewById(R.id.btnRegiAndLogin);    
		
        // mScrollLayout must be assigned before getFestival, which clears and refills it.
        mScrollLayout = (MyScrollLayout) findViewById(R.id.festivalScrollLayout);
        
        getFestival(); 
		//初始化
		initsView();			
		
        mBtnInquiry.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!(mEditCardID.getText().toString().equals(""))){
					// ten or more digits do not fit in an int
					if((mEditCardID.getText().toString().length()<10)&&(Integer.valueOf(mEditCardID.getText().toString())>=1000000)&&(Integer.valueOf(mEditCardID.getText().toString())<=9999999)){
						  
						  // Every branch of mHandler hides this view again, whether the query
						  // succeeds or fails.
						  mLoadingView.setVisibility(View.VISIBLE);
					      new Thread(new Runnable(){
								@Override
								public void run() {
									try {
										// The socket call blocks, so it runs on this worker
										// thread. Any exception here, including a failed parse of
										// the text, is reported as code -10, which getErrorToast
										// handles in its catch-all branch.
										CardBalanceVO vo = getBalanceByCardId(Integer.valueOf(mEditCardID.getText().toString()));
										sendMsgToToast(vo.getErrorCode(),vo);
									}catch(Exception e){
										sendMsgToToast(-10,null);
									}
								}
							}).start();
							
					
					}else{
						showAlertDialog("提示", "非常抱歉，您输入的卡号未提供此服务。");
					}			
				}else{
					showAlertDialog("提示", "请输入泊车卡卡号进行余额查询！");
				}
			}       	
        });
        // The button is hidden only when both a phone number is stored and isLogin is "1".
        if((!MainActivity.TELNUM.equals(""))&&(MainActivity.isLogin.equals("1"))){
				 
		   	  mBtnRegiAndLogin.setVisibility(View.GONE);
		   	  
        }else{
        	
        	mBtnRegiAndLogin.setVisibility(View.VISIBLE);
        	     	
        }  
        
        mBtnRegiAndLogin.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if((MainActivity.TELNUM.equals(""))||(!MainActivity.isLogin.equals("1"))){			
	   	            intent= new Intent();
	   	            intent.setClass(BalanceInquiryActivity.this, LoginActivity.class);
	   	            startActivity(intent);	
				}
				
			}      
        });   
        // The dialog appears only when mobile, Wi-Fi and airplane mode all report false. It only
        // warns; the screen stays usable.
        if((!AppConfig.isMobileConnected(this))&&(!AppConfig.IsAirModeOn(this))&&(!AppConfig.isWifiConnected(this))){
			showAlertDialog("提示", "无法连接网络，请您检查网络连接是否正常!");	
		}
	}

	/**
	 * Builds an ImageView from a resource id, centred without scaling.
	 */
	public ImageView getImageView(int res){
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(res);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		
		return imageView;		
	}
	
	private Message msg=null;
	private Bundle bundle=null;
	/**
	 * Packs the error code into what. When vo is given, its card id, balance and last time go into
	 * a Bundle; with a null vo no new Bundle is built.
	 */
	private void sendMsgToToast(int key,CardBalanceVO vo){
		msg=new Message();
		msg.what=key;
		if(vo!=null){
			bundle=new Bundle();
			bundle.putInt("card_id",vo.getCardId());
            bundle.putString("balance",vo.getBalance());
            bundle.putString("last_time",vo.getLastTime());
		}
		msg.setData(bundle);
		// mHandler is created during construction on the UI thread, so handleMessage runs there
		// and may touch views.
		mHandler.sendMessage(msg);
	}
	 
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(final Message msg) {
			// A what of 0 means success, matching errno1 == 0 in getBalanceByCardId.
			switch (msg.what) {
			case 0: 
				bundle=msg.getData(); 
				mLoadingView.setVisibility(View.GONE);
				MainActivity.cbVO.setCardId(bundle.getInt("card_id"));
				MainActivity.cbVO.setBalance(bundle.getString("balance"));
				MainActivity.cbVO.setLastTime(bundle.getString("last_time"));
				imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditCardID.getWindowToken(), 0);
				// Balances above 500 count as an unsupported card. For example, "620.5" shows the
				// dialog and "20" opens the result tab. cbVO has already been updated in both
				// cases.
				if(Float.parseFloat(bundle.getString("balance"))>500){
					showAlertDialog("提示","非常抱歉，您输入的卡号未提供此服务。");
				}else{
					MainActivity.checkedView("ResultBalance_TAB",-1);
				}
				break;
			// The server's no-card error gets its own dialog instead of a toast.
			case IProtocol.PELRIZA_ERRNO_APP_NO_CARD:
				mLoadingView.setVisibility(View.GONE);
				showAlertDialog("提示","您输入的卡号不存在！如有疑问，请咨询客服中心,电话000-00000000");
				break;
			default: 
				mLoadingView.setVisibility(View.GONE);
				getErrorToast(msg.what);
			}
		}
	};

	/**
	 * 根据卡号查询余额
	 * @param cardId 泊车卡卡号
	 * @return 查询结果，错误码保存在其中
	 */
	public CardBalanceVO getBalanceByCardId(int cardId) {
		//初始化变量
		network = new Network();
		CardBalanceVO cbVO= new CardBalanceVO();
		try{
			JSONObject json_data = new JSONObject();
			json_data.put("card_id",cardId);
			// Sends CMD_APP_GET_BALANCE_R with a body like {"card_id":1234567}. The JsonData it
			// returns carries errno1 and a data object.
			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_BALANCE_R, json_data);
            // The card fields are copied only on errno1 0; otherwise the returned object holds
            // just the error code.
            if(jsonData.getErrno1()==0){
            	cbVO.setCardId(jsonData.getData().getInt("card_id"));
            	cbVO.setBalance(jsonData.getData().getString("balance"));
            	cbVO.setLastTime(jsonData.getData().getString("last_time"));
            }
		    Log.v("uxapp_debug",jsonData.getData().toString());	
            cbVO.setErrorCode(jsonData.getErrno1());
		}catch(JSONException e){
	        // Failures in this method get their own codes: -200 for a JSON parse or missing key,
	        // and -201 for anything else, such as a failed connection.
	        cbVO.setErrorCode(-200);
		}catch(Exception e){
	        cbVO.setErrorCode(-201);
		}
		return cbVO;		
	}
	

	/**
	 * Only -100 gets the check-your-connection text. -1, -101, -102, -200, -201 and every other
	 * code get the network-busy text.
	 */
	private void getErrorToast(int ret){
		if (ret ==-1) {
			Toast.makeText(BalanceInquiryActivity.this, "网络繁忙，请稍后再试！",Toast.LENGTH_LONG).show();
		}else if (ret == -100) {
			Toast.makeText(BalanceInquiryActivity.this, "请检查您的网络连接是否打开！",Toast.LENGTH_LONG).show();
		}else if (ret == -101) {
			Toast.makeText(BalanceInquiryActivity.this, "网络繁忙，请稍后再试！",Toast.LENGTH_LONG).show();
		}else if (ret == -102) {
			Toast.makeText(BalanceInquiryActivity.this, "网络繁忙，请稍后再试！",Toast.LENGTH_LONG).show();
		}else if (ret == -200) {
			Toast.makeText(BalanceInquiryActivity.this, "网络繁忙，请稍后再试！",Toast.LENGTH_LONG).show();
		}else if (ret == -201) {
			Toast.makeText(BalanceInquiryActivity.this, "网络繁忙，请稍后再试！",Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(BalanceInquiryActivity.this, "网络繁忙，请稍后再试！",Toast.LENGTH_LONG).show();
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    	
    /**
     * 初始化界面设置
     */
	public void initsView(){
		
	}
    
	private MyScrollLayout mScrollLayout;
	
	
	/**
	 * mViewCount and mCurSel track the indicator dots that setCurPoint switches when the page
	 * changes.
	 */
	private int mViewCount;
	private ImageView[] mImageViews;
	private int mCurSel;
	ImageView imageView = null;
	public static final String DATA = "http://www.parking-service.example/images/lottery/header-bg.png";
	private Bitmap bitmap;
	/**
	 * Its output is used both as the time parameter and inside the signed key, so both carry the
	 * same second-resolution timestamp.
	 */
	SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
	
	/** 
	 * 显示节日活动
	 * 
	 */
	private void getFestival() {
		String path = "http://www.parking-service.example/activity-ajaxGetActivityList.html";
		// The request runs synchronously on the calling thread, which here is the UI thread from
		// onCreate and onResume.
		String jsonString = HttpUtils.getJsonContent(path);
		mScrollLayout.removeAllViews(); // onCreate and every onResume load the pages again
		mScrollLayout.setClickable(true);
		// A null list leaves the layout empty, but the page-change listener below is still
		// installed.
		List<Person> list = JsonTools.getPersons("", jsonString);
		if (list != null) {
			for(int i=0;i<list.size();i++){
				person= list.get(i);
				String images [] = person.getImage().split(",");	
				for (int j=0; j<images.length; j++){
					curFrameLayout = new FrameLayout(mScrollLayout.getContext());
					curFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
					BitmapDrawable drawable=new BitmapDrawable(getBitmap("http://"+images[j]));
					imageView = new ImageView(mScrollLayout.getContext());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(getBitmap("http://"+images[j]));
					curFrameLayout.addView(imageView);
					// The tag lets the click handler read the URL of the clicked page's Person.
					// The person field ends up holding only the last list entry.
					curFrameLayout.setTag(person);
					
					curFrameLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 Intent intent= new Intent(BalanceInquiryActivity.this, JsCallActivity.class);
					             String date=formatter.format(new Date());
					             // The key is TELNUM plus the timestamp plus a fixed suffix,
					             // hashed with MD5.getMD5String. The query carries tel_num, time,
					             // dev_type=android and that hash.
					             String key=MainActivity.TELNUM+date+"SIGN_SALT_PLACEHOLDER";
					             String papam="?tel_num="+MainActivity.TELNUM+"&time="+date+"&dev_type=android&key="+MD5.getMD5String(key);
					             intent.putExtra("url", "http://"+((Person) (v).getTag()).getUrl() + papam); 
					             startActivity(intent);				
						}
					});
					mScrollLayout.addView(curFrameLayout);
    				}
				}
		}
		
		// Reports the new page index so the matching indicator dot can be updated.
		mScrollLayout.SetOnViewChangeListener(new OnViewChangeListener() {
			@Override
			public void OnViewChange(int view) {
				setCurPoint(view);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Same visibility rule as in onCreate, re-applied because login may have happened in
		 // LoginActivity meanwhile.
		 if((!MainActivity.TELNUM.equals(""))&&(MainActivity.isLogin.equals("1"))){		 
		   	  mBtnRegiAndLogin.setVisibility(View.GONE);
		   	  
	     }else{
	        mBtnRegiAndLogin.setVisibility(View.VISIBLE);	     	
	    } 
		 // onResume also follows onCreate, so on first start the banners are fetched twice.
		 this.getFestival();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		   if((!MainActivity.TELNUM.equals(""))&&(MainActivity.isLogin.equals("1"))){
			     	
		   	  mBtnRegiAndLogin.setVisibility(View.GONE);
	     }else{
	    	 
	        mBtnRegiAndLogin.setVisibility(View.VISIBLE);
	    } 
		// Clearing focus keeps the card field from holding focus when the activity comes back.
		mEditCardID.clearFocus();
	}
	
	/**
	 * Opens the URL stream and decodes it. Any exception is printed and null is returned, so a bad
	 * address gives a page with no bitmap.
	 */
	public Bitmap getBitmap(String address)
	{
		Bitmap bitmap=null;
		try 
		{
			URL url = new URL(address);
			bitmap = BitmapFactory.decodeStream(url.openStream());
		} catch (Exception e) {
			e.printStackTrace();
		}          
		return bitmap;
	}               
	
	private void setCurPoint(int index) {
		// Indexes outside 0..mViewCount-1 and the page already selected are ignored. Otherwise the
		// old dot is re-enabled and the new one disabled, so the disabled state marks the current
		// page.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index){
			return;			
		}

		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}
	
	/**
	 * One Builder is reused. Each call overwrites its title and message and shows a new dialog.
	 */
	private AlertDialog.Builder alertDialog=null; 
    
	/**
	 * 弹出提示框
	 * @param title 提示框标题
	 * @param content 提示框内容
	 */
	private void showAlertDialog(String title, String content) {
		if (alertDialog==null) {
				alertDialog = new AlertDialog.Builder(this);
	    }
		alertDialog.setTitle(title).setMessage(content).
		setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {		           
	        }
	    });
		alertDialog.show();		
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// These keys are consumed and do nothing on this screen, including Back. All other keys
    	// get the default handling.
    	switch(keyCode){
    	case KeyEvent.KEYCODE_HOME:
    	case KeyEvent.KEYCODE_BACK:
    	case KeyEvent.KEYCODE_CALL:
    	case KeyEvent.KEYCODE_STAR:
    	case KeyEvent.KEYCODE_VOLUME_UP:
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    	case KeyEvent.KEYCODE_SYM:    		
    		return true;
    	default:
    		return super.onKeyDown(keyCode, event);
    	}    	
    }	
}
