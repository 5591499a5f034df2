/*
 * Holds app-wide settings and codes as static fields: database name and version, input hint texts,
 * numeric error codes, and menu, message and request identifiers. The non-final statics (current
 * position, login flag, selected parking lot, phone number, password) are process-wide state that
 * any code may read and overwrite. They are not persisted, so they return to these defaults
 * whenever the process restarts.
 */
package com.evtazo.utils;

import android.os.Environment;

import com.pelriza.uxapp.bean.ParkingLotVO;

import java.util.Date;

public class ConstUtils {

	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "parkingdatabase.db";
	/**
	 * Built once, when the class is first loaded, from the current time in milliseconds. Every
	 * read in the same process therefore returns the same .jpg path under external storage.
	 */
	public static final String FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ new Date().getTime() + ".jpg";
	public static final String USERNAME_HINT = "请输入手机号码";
	public static final String CHECKCODE_HINT = "请输入验证码";
	public static final String CARDNO_HINT = "请输入泊车卡号";
	public static final String PASSWORD_HINT = "请输入6位密码";
	public static final int RADIUS = 500;
	
	//控制立即返回信息错误码
	public static final double LOCATION_COOR = Double.MIN_VALUE;
	/**
	 * Zero is success and every failure is negative: -1 to -15, then -99, -200 and -1000 to -1007.
	 * A new code must take a number not already used.
	 */
	public static final int PELRIZA_ERRNO_OK = 0;
	public static final int PELRIZA_ERRNO_NOCARD = -1;
	public static final int PELRIZA_ERRNO_BALANCE_DISMATCH = -2;
	public static final int PELRIZA_ERRNO_BALANCE_OVERRUN = -3;
	public static final int PELRIZA_ERRNO_BALANCE_NOT_ENOUGH = -4;
	public static final int PELRIZA_ERRNO_CASH_OVERRUN = -5;
	public static final int PELRIZA_ERRNO_FAILED_AUTH_USER = -6;
	public static final int PELRIZA_ERRNO_ERR_SSID = -7;
	public static final int PELRIZA_ERRNO_ERR_PARSE_JSON = -8;
	public static final int PELRIZA_ERRNO_HANDSET_UNUSED = -9;
	public static final int PELRIZA_ERRNO_HANDSET_LOSS_REPORT = -10;
	public static final int PELRIZA_ERRNO_HANDSET_BLACKLIST = -11;
	public static final int PELRIZA_ERRNO_CAL_RATE = -12;
	public static final int PELRIZA_ERRNO_WRITE_DB = -13;
	public static final int PELRIZA_ERRNO_USER_OR_PASS_ERR = -14;
	public static final int PELRIZA_ERRNO_MOD_PASS = -15;
	public static final int PELRIZA_ERRNO_NO_CONNECT_DB = -99;
	public static final int PELRIZA_ERRNO_APP_NO_TELNUM = -1000;
	public static final int PELRIZA_ERRNO_APP_PASS_ERR = -1001;
	public static final int PELRIZA_ERRNO_APP_ALREADY_REGISTER = -1002;
	public static final int PELRIZA_ERRNO_APP_FAILED_TO_GET_CODE = -1003;
	public static final int PELRIZA_ERRNO_APP_FAILED_TO_VERIFY_CODE = -1004;
	public static final int PELRIZA_ERRNO_APP_MULTI_CARD = -1005;
	public static final int PELRIZA_ERRNO_APP_NO_CARD = -1006;
	public static final int PELRIZA_ERRNO_APP_BINDING_BINDED = -1007;
	public static final int PELRIZA_ERRNO_APP_CONNECT_SERVER_FAILURE = -200;
	
	//我的位置经纬度
	public static double MYPOSITION_LATITUDE = LOCATION_COOR;
	public static double MYPOSITION_LONGITUDE = LOCATION_COOR;
	public static String MYPOSITION_NAME = "当前位置";
	public static boolean isFirstShow = true;
	
	//设置全局的用户名，改变用户名的时候，随之更改密码即可
	public static boolean ISLOGIN = false;
	/**
	 * Holds the currently selected lot; it stays null until some code assigns one, so readers must
	 * handle null.
	 */
	public static ParkingLotVO PARKINGLOT = null;
	public static String USERTEL = "";
	public static String PASSWORD = "";
	public static final String CITY = "哈尔滨";
	//设置：默认隐藏头部的延迟时间
	public static final int DEFAULTIDELTIME = 3000;
	//为了适应north的判断框
	public static final int VALIDATE_USERTEL_LENGTH = 1;
	public static final int VALIDATE_PASSWORD_LENGTH = 2;
	public static final int VALIDATE_CHECKCODE_LENGTH = 3;
	
	//停车场界面选项菜单
	public static final int OPTIONMENU_MAP_PARKINGLOT_LIST = 101;
	public static final int OPTIONMENU_MAP_PARKINGLOT_MAP = 102;
	//情景界面选项菜单
	public static final int OPTIONMENU_MAIN_LOGIN_ACCOUNT = 103;
	public static final int OPTIONMENU_MAIN_REGISTE_ACCOUNT = 104;
	public static final int OPTIONMENU_MAIN_PERSONAL_CENTER = 105;
	public static final int OPTIONMENU_MAIN_MODIFY_PASSWORD = 106;
	public static final int OPTIONMENU_MAIN_EXIT_ACCOUNT = 107;
	public static final int OPTIONMENU_MAIN_ABOUT_APPINFO = 108;
	//停车场上下文菜单
	public static final int CONTEXTMENU_PAKRINGLOT_OPERATE_WATCH = 201;
	public static final int CONTEXTMENU_PAKRINGLOT_OPERATE_COMMENT = 202;
	public static final int CONTEXTMENU_PAKRINGLOT_OPERATE_COLLECT = 203;
	
	/**
	 * These message codes reuse the numbers 0x01 to 0x03 that the request codes below also use;
	 * each set is unique only within itself.
	 */
	public static final int MESSAGE_PERSON_CHANGE_SEX = 0x01;
	public static final int MESSAGE_PERSON_QUERY_ALL = 0x02;
	public static final int MESSAGE_CAR_QUERY_ALL = 0x03;
	//修改person所对应的请求码
	public static final int ACTION_EDIT_USER_NAME_REQUEST = 0x01;
	public static final int ACTION_EDIT_USER_EMAIL_REQUEST = 0x02;
	public static final int ACTION_EDIT_USER_PHOTO_REQUEST = 0x03;
	public static final int ACTION_EDIT_USER_QQ_REQUEST = 0x04;
	public static final int ACTION_EDIT_DRIVER_AGE_REQUEST = 0x05;
	//修改car所对应的请求码
	public static final int ACTION_EDIT_CAR_NUM_REQUEST = 0x06;
	public static final int ACTION_EDIT_CAR_TYPE_REQUEST = 0x07;
	public static final int ACTION_EDIT_CREATE_TIME_REQUEST = 0x08;
	public static final int ACTION_EDIT_CAR_ENGINE_NUM_REQUEST = 0x09;
	public static final int ACTION_EDIT_CAR_KELL_NUM_REQUEST = 0x0A;
	
}
