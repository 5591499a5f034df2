/*
 * Shows and edits the signed-in user's profile and car list, keyed by MainActivity.TELNUM. Each
 * network call runs on its own thread and reports back through sendMsgToToast, which posts a
 * Message to mHandler on the main thread. Message 0 fills the profile buttons and then starts the
 * car fetch. Message 2 rebuilds the car rows, message 1 (a successful update or delete) refetches
 * everything, and other codes hide the loading view and show an error toast. Name, email, QQ,
 * driver age, car and photo edits open other activities, while sex changes and car deletion go out
 * from this screen through dialogs whose choice is carried to the worker thread in the fields
 * telNum, action, value and CarBundle.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.SelfCenterActivity;
import com.pelriza.uxapp.bean.CarInfoVO;
import com.pelriza.uxapp.bean.CarVO;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.bean.SelfInfoVO;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.utils.ImageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfoActivity extends Activity {
	private TextView mTxtAppTitle = null;
	private TextView mTxtAccount = null;
	private TextView mTxtTitle = null;
	private Button mBtnCancel = null;
	private Button mBtnEditUserName = null;
	private Button mBtnEditSex = null;
	private Button mBtnEditEmail = null;
	private Button mBtnEditQQ = null;
	private Button mBtnEditDriverAge = null;
	private Button mBtnEditCarInfo = null;
	private Button mBtnCarNum = null;
	private Button mBtnAddCar = null;
	private ImageView mBtnDeleteCar = null;
	private ImageView mBtnEditUserImage;
	private Intent intent = null;
	/**
	 * Index into this array matches sexWhich: 0 for the first label, 1 for the second.
	 */
	private String[] sex = new String[]{"男","女"};
	/**
	 * Set from the server's sex value when the profile arrives; any value other than the first
	 * label maps to 1. It preselects the sex dialog's item.
	 */
	public static int sexWhich = 0;
	private LinearLayout mLoadingView = null;
	private LinearLayout carNumberLayout = null;
	private LinearLayout mCarInfoButton = null;
	private LinearLayout mCarTitleLayout = null;
	
	/**
	 * These three fields are filled by the sex dialog and read by updateData's worker thread, so
	 * the dialog must set them before the positive button is pressed.
	 */
	public String telNum;
	public int action ;
	public String value;
	
	
	/**
	 * Filled only by message 2; the add-car button, which reads its size, is created in that same
	 * branch.
	 */
	public ArrayList<CarVO> carlist = null;
	
	/**
	 * Holds the car whose delete icon was tapped until the confirm dialog's positive button calls
	 * deleteCar, which reads it.
	 */
	public Bundle CarBundle = null;
	
	/* called when the service complete every step */	
	private Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) { 
	    	switch (msg.what){  
	    	case IProtocol.PELRIZA_ERRNO_APP_NO_CARD:
	    		break;
	    	case 0 :
	    		// Both fields get the same Bundle; customerBundle keeps the profile for the edit
	    		// buttons' prefill, because bundle is replaced when message 2 arrives.
	    		bundle = msg.getData();
	    		customerBundle = msg.getData();
	    		mBtnEditUserName.setText("姓名 : " + bundle.getString("name")); 
	    		mBtnEditSex.setText("性别 : " + bundle.getString("sex"));
	    		String str = bundle.getString("sex").toString().trim();
	    		// Example: a server value of " 男 " trims to the first label and gives 0; anything
	    		// else gives 1.
	    		sexWhich = str.equals("男") ? 0:1;
	    		mBtnEditEmail.setText("邮箱 : " + bundle.getString("email")); 
	    		mBtnEditQQ.setText("Q  Q : " + bundle.getString("qq")); 
	    		mBtnEditDriverAge.setText("驾龄 : " + bundle.getString("driverAge") + "年"); 
	    		// The car list is fetched only after a successful profile fetch; the loading view
	    		// stays visible until that second reply.
	    		getCarInfo(MainActivity.TELNUM);
	    		break;
			case 1: 
				// Sent after a successful update or delete; the refetch also chains a new car
				// fetch through message 0.
				getSelfInfo(MainActivity.TELNUM);
				break;
	    	case 2: 
	    		bundle = msg.getData();
	    		mLoadingView.setVisibility(View.GONE);
	    		carlist = bundle.getParcelableArrayList("carlist");
	    		// Clearing before re-adding the header keeps repeated refreshes from stacking
	    		// duplicate rows.
	    		carNumberLayout.removeAllViews();
	    		mCarTitleLayout =  (LinearLayout) getLayoutInflater().inflate(R.layout.app_btn_v_list_top, null);
	    		carNumberLayout.addView(mCarTitleLayout);
	    		if(carlist != null){
	    			for(final CarVO vo : carlist){
	    				mCarInfoButton =  (LinearLayout) getLayoutInflater().inflate(R.layout.app_btn_v_list, null);
	    				mBtnCarNum = (Button)mCarInfoButton.findViewById(R.id.btnMiddles);
		    			mBtnCarNum.setText(vo.getPlateNum()); 
		    			// The tag carries the row's CarVO so the listener reads the car of the row
		    			// that was tapped.
		    			mBtnCarNum.setTag(vo);
		    			mBtnCarNum.setOnClickListener(new Button.OnClickListener() {  
					        public void onClick(View v) {  
								CarVO vo = (CarVO)v.getTag();
								
					    		intent = new Intent();
					    		// The edit path passes action 11, a title and the CarVO; the add
					    		// path below passes none of these and clears MainActivity.PLATENUM
					    		// instead.
					    		intent.putExtra("action", 11);
					    		intent.putExtra("title", "修改车辆信息");
					    		intent.putExtra("car", vo);
								intent.setClass(SelfInfoActivity.this, AddCarActivity.class);
								startActivity(intent);
					        }  
					    });  
		    			carNumberLayout.addView(mCarInfoButton);
		    			
		    			mBtnDeleteCar = (ImageView)mCarInfoButton.findViewById(R.id.btnDelete);
		    			mBtnDeleteCar.setTag(vo);
		    			mBtnDeleteCar.setOnClickListener(new Button.OnClickListener() {  
	    			        public void onClick(View v) {  
	    			        	CarVO vo = (CarVO)v.getTag();
	    			        	CarBundle = new Bundle();
	    						// Only stores the car; nothing is deleted unless the user confirms
	    						// in the dialog.
	    						CarBundle.putParcelable("car", vo);
	    						showConfirmDialog("提示", "您确认需要删除车牌号[" + vo.getPlateNum() + "]车辆信息吗？ ");
	    			        }  
	    			    });  
	    			}
	    		}
	    		
	    		// Added after all car rows so it always sits at the bottom of the list.
	    		mBtnAddCar = (Button) getLayoutInflater().inflate(R.layout.app_btn_v_list_bottom, null);
	    		mBtnAddCar.setOnClickListener(new Button.OnClickListener() {  
			        public void onClick(View v) {  
			        	// Limit of five: with 5 cars the alert shows, with 4 AddCarActivity opens.
			        	if (carlist.size() >= 5){
			        		showAlterDialog("提示","您所添车辆已超过5辆,\n不能继续添加请您谅解!\n如有疑问，请咨询客服中心,电话000-00000000");
			        	}else{
				            intent = new Intent();
							MainActivity.PLATENUM = "";
				            intent.setClass(SelfInfoActivity.this, AddCarActivity.class);
							startActivity(intent);		 
						}
			        }  
			    });  
	    		carNumberLayout.addView(mBtnAddCar);
				break;
		    default:
		    	// Reached for error codes such as -1, -200, -201 from the request methods and -10
		    	// from a worker exception.
		    	mLoadingView.setVisibility(View.GONE);
		    	getErrorToast(msg.what);
		    	break;
	    	}
	   }
	};
	/** the msg sent to this activity's handler */
	/** create Bundle to send msg */
	private Bundle bundle = null;
	/**
	 * Profile of the last message 0; null until it arrives, so edit buttons fall back to an empty
	 * prefill.
	 */
	private Bundle customerBundle = null;
	/** network connection class */
	private Network network = null;
	/** create the dialog*/
	private AlertDialog.Builder alertDialog = null;
	/**
	 * SelfInfoActivity onCreate
	 * */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        /* use the self_info_activity.xml layout */
        setContentView(R.layout.self_info_activity);
        mTxtAppTitle = (TextView)findViewById(R.id.txtSiAppTitle);
        /* APP default title */
        mTxtAppTitle.setText(R.string.self_info_title);
        /* loading page */
        mLoadingView = (LinearLayout) findViewById(R.id.siLoadingView);
        /* car list container */
        carNumberLayout = (LinearLayout) findViewById(R.id.carNumberLayout);
        mTxtAccount = (TextView) findViewById(R.id.txtAccount);
        mTxtAccount.setText("帐号:" + MainActivity.TELNUM);
        /* return button */
        mBtnCancel = (Button) findViewById(R.id.siBtnCancel);
	    // Starts SelfCenterActivity rather than finishing, matching the back-key handling in
	    // onKeyDown.
	    mBtnCancel.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {  
	             intent = new Intent();
				 intent.setClass(SelfInfoActivity.this, SelfCenterActivity.class);
				 startActivity(intent);
	        }  
	    });  
	    mBtnEditUserName = (Button) findViewById(R.id.btnEditUserName);
	    mBtnEditUserName.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {  
	            intent = new Intent();
	            // Action codes 0, 2 and 3 go with name, email and QQ; this screen itself sends
	            // code 1 for sex through updateData.
	            intent.putExtra("action", 0);
	            intent.putExtra("title",R.string.mod_name_title);
	            intent.putExtra("hint",R.string.txt_username_hint);
	            // Prefills the current name, or an empty string if the profile has not loaded yet.
	            intent.putExtra("value",customerBundle != null ? customerBundle.getString("name") : "");
				intent.setClass(SelfInfoActivity.this, ModInfoActivity.class);
				startActivity(intent);				
	        }  
	    });  
	    mBtnEditSex = (Button) findViewById(R.id.btnEditSex);
	    mBtnEditSex.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {  
	        	showAlertDialog(getResources().getString(R.string.mod_sex_title),sex);
	        }  
	    });  
	    mBtnEditUserImage = (ImageView) findViewById(R.id.btnEditUserImage);
	    // Avatar file path, e.g. TELNUM "123" gives <external storage>/UXApp/123person.png; a
	    // missing file leaves the layout's default image.
	    Bitmap bitmap = ImageUtils.getLoacalBitmap( Environment.getExternalStorageDirectory() + "/UXApp/" + MainActivity.TELNUM +"person.png");
		if(bitmap!=null){
		   mBtnEditUserImage.setImageBitmap(bitmap);
		}
	    
	    mBtnEditUserImage.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {  
	        	intent = new Intent();
	 			intent.setClass(SelfInfoActivity.this, TakePhoto.class);
	 			// Request code 2 is the one onActivityResult checks before reloading the avatar.
	 			startActivityForResult(intent, 2);
	 			
	        }  
	    });  
	    mBtnEditEmail = (Button) findViewById(R.id.btnEditEmail);
	    mBtnEditEmail.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {  
	            intent = new Intent();
	            intent.putExtra("action", 2);
	            intent.putExtra("title",R.string.mod_email_title);
	            intent.putExtra("hint",R.string.txt_email_hint);
	            intent.putExtra("value",customerBundle != null ? customerBundle.getString("email") : "");
				intent.setClass(SelfInfoActivity.this, ModInfoActivity.class);
				startActivity(intent);				
	        }  
	    });  
	    mBtnEditQQ = (Button) findViewById(R.id.btnEditQQ);
	    mBtnEditQQ.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {  
	            intent = new Intent();
	            intent.putExtra("action", 3);
	            intent.putExtra("title",R.string.mod_qq_title);
	            intent.putExtra("hint",R.string.txt_qq_hint);
	            intent.setClass(SelfInfoActivity.this, ModInfoActivity.class);
	            intent.putExtra("value",customerBundle != null ? customerBundle.getString("qq") : "");
				startActivity(intent);				
	        }  
	    });  
	    mBtnEditDriverAge = (Button) findViewById(R.id.btnEditDriverAge);
	    mBtnEditDriverAge.setOnClickListener(new Button.OnClickListener() {  
	        public void onClick(View v) {  
	            intent = new Intent();
	            // Only a title is passed; no current driver age goes with it.
	            intent.putExtra("title",R.string.mod_driver_title);
	            intent.setClass(SelfInfoActivity.this, DriverAgeActivity.class);
				startActivity(intent);				
	        }  
	    });  
	    /** get server message */
	    getSelfInfo(MainActivity.TELNUM);
    }

    /**
     * Packs a worker result into a Message for mHandler: key 0 copies the five customer fields,
     * key 2 the car list, other keys with a vo get an empty Bundle, and a null vo gives null data.
     * It is called from worker threads; sendMessage hands the result to the main thread.
     */
    public void sendMsgToToast(int key, SelfInfoVO vo){
    	Message msg = new Message();
    	Bundle bundle = null;
		msg.what = key;
		if (vo !=  null ){
			bundle = new Bundle();
			if (key==0){
				bundle.putString("name", vo.getCustomerVO().getUserName());
				bundle.putString("sex", vo.getCustomerVO().getSex());
				bundle.putString("email", vo.getCustomerVO().getEmail());
				bundle.putString("qq", vo.getCustomerVO().getQq());
				bundle.putString("driverAge", vo.getCustomerVO().getDriverAge());
			}else if (key==2){
				bundle.putParcelableArrayList("carlist", vo.getCarInfoVO().getCarList());
			}
		}
		msg.setData(bundle);
		mHandler.sendMessage(msg);
    }
    
    /**
     * Shows the loading view, then fetches the profile of MainActivity.TELNUM on a new thread.
     */
    public void getSelfInfo(final String telNum){
    	mLoadingView.setVisibility(View.VISIBLE);
    	new Thread(new Runnable() { 
    		public void run() { 
    			try{
    				Looper.prepare();
    				// Nothing is posted to this thread's looper, so Looper.loop() below returns at once and the
    				// thread ends.
    				Looper.myLooper().quit();
    				CustomerVO customerVO = getCustomerByTelnum(MainActivity.TELNUM);
    				SelfInfoVO vo = new SelfInfoVO();
    				vo.setCustomerVO(customerVO);
    				Log.w("SelfInfo", "" + customerVO.getErrorCode());
    				// The server's error code becomes the message code: 0 fills the profile, other
    				// codes go to the error toast.
    				sendMsgToToast(customerVO.getErrorCode(),vo);
    				Looper.loop();
    			} catch (Exception e) {
    				// Any exception on the worker, such as one thrown by a getter, reports -10
    				// with no data.
    				sendMsgToToast(-10,null);
    				Looper.loop();
    			}
            } 
        }).start();    		
    }

    /**
     * Does not show the loading view; it is still visible from the getSelfInfo call that chains
     * here.
     */
    public void getCarInfo(final String telNum){
    	new Thread(new Runnable() { 
    		public void run() { 
    			try{
    				Looper.prepare();
    				// Nothing is posted to this thread's looper, so Looper.loop() below returns at once and the
    				// thread ends.
    				Looper.myLooper().quit();
    				CarInfoVO carInfoVO = getCarByTelnum(MainActivity.TELNUM);
    				SelfInfoVO vo = new SelfInfoVO();
    				vo.setCarInfoVO(carInfoVO);
    				// Success 0 is remapped to 2, since message 0 already means profile loaded;
    				// e.g. errno -1 stays -1 and shows the network toast.
    				sendMsgToToast(carInfoVO.getErrorCode()==0 ? 2 : carInfoVO.getErrorCode(),vo);
    				Looper.loop();
    			} catch (Exception e) {
    				sendMsgToToast(-10,null);
    				Looper.loop();
    			}
            } 
        }).start();    		
    }
    /**
     * Runs the delete on a new thread for the car stored in CarBundle; success becomes message 1,
     * which reloads the profile and the car list.
     */
    public void deleteCar(){
    	mLoadingView.setVisibility(View.VISIBLE);
    	new Thread(new Runnable() { 
    		public void run() { 
    			try{
    				CarVO vo = (CarVO)CarBundle.get("car");
    				int result = deleteCarByTelnumAndPlatenum(MainActivity.TELNUM,vo.getPlateNum());
    				sendMsgToToast(result==0 ? 1 : result,null);
    			} catch (Exception e) {
    				sendMsgToToast(-10,null);
    			}
            } 
        }).start();  
    }
    
    /**
     * Returns the server's errno1, -200 if building the JSON fails, or -201 for any other
     * exception, such as a network failure.
     */
    public int deleteCarByTelnumAndPlatenum(String telNum,String plateNum){
    	network = new Network();
    	int result = -1;
    	try{
    		JSONObject json_data = new JSONObject();
    		json_data.put("tel_num", telNum);
    		json_data.put("plate_num", plateNum);
    		JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_DELETE_CAR_R, json_data);
    		result = jsonData.getErrno1();
    	} catch (JSONException e) {
    		result = -200;
    	} catch (Exception e) {
    		result = -201;
    	}
    	return result;
    }
    
    
    /**
     * Profile fields are copied only when errno1 is 0, but the error code is always set, so
     * callers check getErrorCode before using the fields. The server key driving_experience fills
     * driverAge.
     */
    public CustomerVO getCustomerByTelnum(String telNum){
    	network = new Network();
    	JsonData jsonData;
    	CustomerVO cbVO = new CustomerVO();
    	try{
    		JSONObject json_data = new JSONObject();
    		json_data.put("tel_num", telNum);
    		jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CUSTOMER_R, json_data);
    		if(jsonData.getErrno1()==0){
    			cbVO.setUserName(jsonData.getData().getString("name"));
		 		cbVO.setSex(jsonData.getData().getString("sex"));
		 		cbVO.setEmail(jsonData.getData().getString("email"));
		 		cbVO.setQq(jsonData.getData().getString("qq"));			 		
		 		cbVO.setDriverAge(jsonData.getData().getString("driving_experience"));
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
     * Builds one CarVO per entry of car_list. An empty array gives an empty list, so message 2
     * draws only the header and the add button. A key missing from any entry throws JSONException,
     * giving -200, and the partial list is never stored because setCarList runs after the loop.
     */
    public CarInfoVO getCarByTelnum(String telNum){
    	network = new Network();
    	JsonData jsonData;
    	CarInfoVO carInfoVO = null;
    	try{
    		JSONObject json_data = new JSONObject();
    		json_data.put("tel_num", telNum);
    		jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CAR_R, json_data);
    		carInfoVO = new CarInfoVO();
    		if(jsonData.getErrno1()==0){
		 		JSONArray carArray = jsonData.getData().getJSONArray("car_list");
		 		CarVO cVO;
		 		ArrayList<CarVO> carList = new ArrayList<CarVO>();
		 		for (int i = 0; i < carArray.length(); i++) {	
		 			JSONObject curObj = carArray.getJSONObject(i);
		 			cVO = new CarVO();
		 			cVO.setPlateNum(curObj.getString("plate_num"));
		 			cVO.setFrameCode(curObj.getString("frame_code"));
		 			cVO.setEngineCode(curObj.getString("engine_code"));
		 			cVO.setCarType(curObj.getString("car_type"));		 		    
		 			cVO.setBuyTime(curObj.getString("buy_time"));
		 			carList.add(cVO);
		 		}  
		 		carInfoVO.setCarList(carList);
    		}
    		carInfoVO.setErrorCode(jsonData.getErrno1());
    	} catch (JSONException e) {
    		carInfoVO.setErrorCode(-200);
    	} catch (Exception e) {
    		carInfoVO.setErrorCode(-201);
    	}
    	return carInfoVO;
    }
    /**
     * SelfInfoActivity onDestroy
     * */
    @Override
	protected void onDestroy() {
    	super.onDestroy();
	}
    
    /**
     * SelfInfoActivity onResume
     * */
    @Override
    protected void onResume() {
    	// Runs after every return to this screen, so edits made in the other activities show on
    	// return. On first start it follows onCreate, so a second profile fetch is started.
    	super.onResume();
    	/* 先前已经设置过imageIcon，所以，这里获取bitmap*/
	    Bitmap bitmap = ImageUtils.getLoacalBitmap( Environment.getExternalStorageDirectory() + "/UXApp/" + MainActivity.TELNUM +"person.png");
		if(bitmap!=null){
		   mBtnEditUserImage.setImageBitmap(bitmap);
		}
		mTxtAccount.setText("帐号:" + MainActivity.TELNUM);
		getSelfInfo(MainActivity.TELNUM);
    }
    
    @Override    
    protected void onNewIntent(Intent intent) {
    	// Reloads only the avatar; the profile is left as it is.
    	super.onNewIntent(intent);
    	/* 先前已经设置过imageIcon，所以，这里获取bitmap*/
	    Bitmap bitmap = ImageUtils.getLoacalBitmap( Environment.getExternalStorageDirectory() + "/UXApp/" + MainActivity.TELNUM +"person.png");
		if(bitmap!=null){
		   mBtnEditUserImage.setImageBitmap(bitmap);
		}
    }    

    /**
     * SelfInfoActivity onPause
     * */
    @Override
    protected void onPause() {
    	super.onPause();
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 2 reloads the avatar from the same file path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2: 
				/* 先前已经设置过imageIcon，所以，这里获取bitmap*/
			    Bitmap bitmap = ImageUtils.getLoacalBitmap( Environment.getExternalStorageDirectory() + "/UXApp/" + MainActivity.TELNUM +"person.png");
				if(bitmap!=null){
				   mBtnEditUserImage.setImageBitmap(bitmap);
				}
				break;
			}
		}
	}
    /**
     * The builder is shared with showConfirmDialog and showAlterDialog, so each call resets the
     * title, message and buttons it needs.
     */
    private void showAlertDialog(String title,String[] item) {
		if(alertDialog==null){
			alertDialog = new AlertDialog.Builder(this);
		}
		alertDialog.setTitle(title);
		// Until an item is tapped, the positive button sends the preselected one.
		telNum = MainActivity.TELNUM;
		action = 1;
		value = item[sexWhich];
		// Clears any message that showConfirmDialog or showAlterDialog left on the shared builder.
		alertDialog.setMessage(null);
		alertDialog.setSingleChoiceItems(item, sexWhich,new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
                // A tap replaces the value; the positive button sends it through updateData,
                // with action 1 for sex.
                if (which == -1){
                	value = (sexWhich == 0 ? "男":"女");	
                }
                else{
                	value = (which == 0 ? "男":"女");	             	
                }
                telNum = MainActivity.TELNUM;
                action = 1;         
            } 
        }); 
		alertDialog.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				updateData();
				return;
			}
			}).setNegativeButton(" 取 消 ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){
                        return;
                }
		});
		alertDialog.show();  
	}
    /**
     * The worker reads telNum, action and value as set by the sex dialog. Server code 0 is
     * remapped to message 1 for a full refresh, and other codes show the error toast.
     */
    public void updateData(){
    	mLoadingView.setVisibility(View.VISIBLE);
    	new Thread(new Runnable() { 
    		public void run() { 
    			try{
    				int result = updateDataByTelnum(telNum,action,value);
    				sendMsgToToast(result==0 ? 1 : result,null);
    			} catch (Exception e) {
    				sendMsgToToast(-10,null);
    			}
            } 
        }).start();  
    }
    /**
     * Sends tel_num, action and value as one JSON object. It returns errno1, -200 for a JSON
     * error, or -201 for any other exception.
     */
    public int updateDataByTelnum(String telNum,int action,String value){
    	network = new Network();
    	int result = -1;
    	try{
    		JSONObject json_data = new JSONObject();
    		json_data.put("tel_num", telNum);
    		json_data.put("action", action);
    		json_data.put("value", value);
    		Log.i("SelfInfo","insert " + json_data.toString());
    		JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_UPDATE_CUSTOMER_R, json_data);
    		result = jsonData.getErrno1();
    	} catch (JSONException e) {
    		result = -200;
    	} catch (Exception e) {
    		result = -201;
    	}
    	return result;
    }
    /**
	 * get the error hint
	 * */
    private void getErrorToast(int ret){
    	if(ret==-1){
			Toast.makeText(this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();
		}else if(ret==-100){
			Toast.makeText(this, "请检查您的网络连接是否打开！", Toast.LENGTH_LONG).show();	
		}else if(ret==-101){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}else if(ret==-102){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}else if(ret==-200){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}else if(ret==-201){
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();	
		}else{
			Toast.makeText(this, "网络繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
    }
   //删除车辆确认
    public void showConfirmDialog(String title,String content){
    	if(alertDialog==null){
			alertDialog = new AlertDialog.Builder(this);;
		}
		 alertDialog.setTitle(title).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				deleteCar();
			}
    	}).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
        	public void onClick(DialogInterface dialog,int whichButton){  
        	}  
    	});
    	alertDialog.show();
    }
    //添加车辆提示框(当添加车辆超过5辆时)
    public void showAlterDialog(String title,String content){
    	if(alertDialog==null){
			alertDialog = new AlertDialog.Builder(this);;
		}
		 alertDialog.setTitle(title).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){}});
    	alertDialog.show();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			intent = new Intent();
			intent.setClass(this, SelfCenterActivity.class);
			startActivity(intent);
			ret = true;
			break;
		}
		default:
			ret = super.onKeyDown(keyCode, event); 
			break;
	   }
	   return ret;
	}
}
