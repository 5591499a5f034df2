/*
 * Shows the details of one parking lot passed in the launching intent under "ParkingLotBean".
 * onCreate reads that extra before anything else, and initView then copies the lot's fields into a
 * ChargeManVO holder and fills the labels from it. Along the way it computes the straight-line
 * distance from the position stored in ConstUtils. Clicks dial the captain's number or forward the
 * same lot to the map activity. Menu items open the account screens or return to MainActivity.
 */
package com.pelriza.uxapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.FormatUtils;
import com.pelriza.uxapp.bean.ChargeManVO;
import com.pelriza.uxapp.bean.ParkingLotVO;

/**
 * 车位信息界面
 * */
public class ParkingDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	private TextView view_chargeman_name;
	private TextView click_chargeman_mobile;
	private TextView view_parkingname;
	private TextView view_streettype;
	private TextView view_remote;
	private TextView view_captain_name;
	private TextView click_captain_mobile;
	private Button click_tothere;
	private ChargeManVO chargeMan;
	private ParkingLotVO parkingLotBean = null;
	/**
	 * -1 is only an initial value; both coordinates are overwritten in initView, and only when a
	 * lot was passed.
	 */
	private double parking_latitude = -1; // 纬度
	private double parking_longitude = -1; // 经度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is absent; initView and the "go there" click both check for that.
		parkingLotBean = (ParkingLotVO) getIntent().getSerializableExtra("ParkingLotBean");
		if (parkingLotBean != null) {
			Log.i("ParkingLot_Lng", "" + parkingLotBean.getPl_longitude());
			Log.i("ParkingLot_Lat", "" + parkingLotBean.getPl_latitude());
		}

		// The layout must be set before initView, because initView looks up every label with
		// findViewById.
		setContentView(R.layout.activity_parking_detail);
		// Setup The SupportActionBar
		View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
		TextView title = (TextView) custView.findViewById(R.id.view_actionbar_title);
		title.setText("车位信息");
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true); // 显示向上箭头
		initView();
	}

	// 初始化组件View
	private void initView() {
		// Created even when no lot was passed, so the label code below always has an object to
		// read from.
		chargeMan = new ChargeManVO();
		// 赋值
		if (parkingLotBean != null) {
			parking_latitude = parkingLotBean.getPl_latitude();
			parking_longitude = parkingLotBean.getPl_longitude();
			// getDistance returns metres, and dividing by 1000 gives kilometres to match the "公里"
			// label; for example, 2350 m becomes 2.35 before formatting.
			double distance = getDistance(parking_latitude, parking_longitude) / 1000;
			chargeMan.setStreetType(parkingLotBean.getPl_type());
			chargeMan.setParkingName(parkingLotBean.getPl_name());
			chargeMan.setDistance(FormatUtils.getDigitFormat(distance));
			// Keeps at most the first 11 characters, and Math.min avoids an index exception on
			// shorter strings. For example, a 14-character value keeps its first 11, while a
			// 7-character one stays whole. An empty value leaves the mobile unset, so its label is
			// hidden below.
			if (!TextUtils.isEmpty(parkingLotBean.getPl_captainMobile()))
				chargeMan.setCaptainMobile(parkingLotBean.getPl_captainMobile().substring(0,
						Math.min(11, parkingLotBean.getPl_captainMobile().length())));
			chargeMan.setCaptainName(parkingLotBean.getPl_captainName());
		}
		// 管理员姓名，先隐藏
		view_chargeman_name = (TextView) findViewById(R.id.view_chargeman_name);
		// The manager's name and phone labels are filled in but then hidden, so they never show.
		view_chargeman_name.setText("管  理  员：" + chargeMan.getChargeName());
		view_chargeman_name.setVisibility(View.GONE);
		// 管理员电话，先隐藏
		click_chargeman_mobile = (TextView) findViewById(R.id.click_chargeman_mobile);
		click_chargeman_mobile.setText("联系电话：" + chargeMan.getChargeMobile());
		click_chargeman_mobile.setVisibility(View.GONE);

		// 停车场名称
		view_parkingname = (TextView) findViewById(R.id.view_parkingname);
		view_parkingname.setText(chargeMan.getParkingName());
		// 街道类型
		view_streettype = (TextView) findViewById(R.id.view_streettype);
		view_streettype.setText("街道类型：" + chargeMan.getStreetType());
		// 距离
		view_remote = (TextView) findViewById(R.id.view_remote);
		view_remote.setText(chargeMan.getDistance() + "公里");
		// 值班长姓名
		view_captain_name = (TextView) findViewById(R.id.view_captain_name);
		// An empty captain name hides the whole line instead of showing the bare prefix.
		if (TextUtils.isEmpty(chargeMan.getCaptainName())) {
			view_captain_name.setVisibility(View.GONE);
		} else {
			view_captain_name.setText("值班班长：" + chargeMan.getCaptainName());
		}

		// 值班长电话
		click_captain_mobile = (TextView) findViewById(R.id.click_captain_mobile);
		// A hidden (GONE) label still gets the listener below, but it cannot be tapped while gone.
		if (TextUtils.isEmpty(chargeMan.getCaptainMobile())) {
			click_captain_mobile.setVisibility(View.GONE);
		} else {
			click_captain_mobile.setText("班长电话：" + chargeMan.getCaptainMobile());
		}

		// 直接到达
		click_tothere = (Button) findViewById(R.id.click_tothere);
		// 事件监听
		click_captain_mobile.setOnClickListener(this);
		click_tothere.setOnClickListener(this);
	}

	// 获取停车场与当前位置之间的距离(米)
	private double getDistance(double parking_latitude2, double parking_longitude2) {
		// 将停车场的经纬度点转换成微度格式
		GeoPoint p1 = new GeoPoint((int) (parking_latitude2 * 1E6), (int) (parking_longitude2 * 1E6));
		// 将当前位置的经纬度点转换成微度格式
		GeoPoint p2 = new GeoPoint((int) (ConstUtils.MYPOSITION_LATITUDE * 1E6), (int) (ConstUtils.MYPOSITION_LONGITUDE * 1E6));
		// 返回2个坐标之间的距离，单位是米
		return DistanceUtil.getDistance(p1, p2);
	}

	/**
	 * One Intent is reused for whichever branch runs. ACTION_CALL places the call directly rather
	 * than opening the dialer.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.click_chargeman_mobile:
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:13800000000"));
			startActivity(intent);
			break;
		case R.id.click_captain_mobile:
			intent.setAction(Intent.ACTION_CALL);
			// Dials the captain number as trimmed to 11 characters in initView.
			intent.setData(Uri.parse("tel:" + chargeMan.getCaptainMobile()));
			startActivity(intent);
			break;
		case R.id.click_tothere:
			// Without a lot there is nothing to show on the map, so a toast is shown instead.
			if(parkingLotBean != null){
				intent.setClass(mContext, ParkingReserveMapActivity.class); // 注意此处不是ParkingReserveActivity
				// the map (singleTop) lies under the list: CLEAR_TOP hands it this intent in onNewIntent
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The same serialized lot object is passed on under the same key it arrived with.
				intent.putExtra("ParkingLotBean", parkingLotBean);
				startActivity(intent);
			}else{
				showToastMsg("对不起，该停车场不存在");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true for every item, including ids that match no case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT: // 登录
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT: // 注册
			intent.setClass(mContext, RegisteActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER: // 个人中心
			intent.setClass(mContext, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD: // 修改密码
			intent.setClass(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT: // 退出登录
			exit(this);
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO: // 关于
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case android.R.id.home:
			// Up navigation clears the activities above MainActivity and also finishes this one.
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}
}
