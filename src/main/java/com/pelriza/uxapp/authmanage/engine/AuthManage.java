/*
 * Static helpers for phone-number accounts: login, requesting and checking a code, registering,
 * resetting and changing a password. Each call builds a fresh Network and packs its arguments into
 * a JSONObject. It sends that with its own IProtocol command to the same host and port, then
 * reduces the reply to errno1, or to the code string in getCode. No state is shared, so calls may
 * come in any order, and failures come back as return values rather than thrown exceptions.
 */
package com.pelriza.uxapp.authmanage.engine;

import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.security.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManage {
	
	/**
	 * Returns the server's errno1 unchanged. If building the request throws JSONException it
	 * returns -200, and any other exception from sending or reading the reply gives -201.
	 */
	public static int appLogin(String telNum,String passWord){
		Network network=new Network();
		int errno1;
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			// Only the uppercased MD5 result of the password goes into the request, and the log
			// line below leaves it out.
			json_data.put("pass", MD5.getMD5String(passWord).toUpperCase());
			System.out.println("UXAppService : action = AppLogin , telnum = "+telNum);
			errno1=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_LOGIN_R, json_data).getErrno1();
		} catch (JSONException e) {
			e.printStackTrace();
			errno1=-200;
		} catch (Exception e) {
			e.printStackTrace();
			errno1=-201;
		}
		return errno1;
	}
	
	/**
	 * When errno1 is 0, returns the code string from the reply's data object. A nonzero errno1 and
	 * any exception all return the same empty string.
	 */
	public static String getCode(String telNum,int flag){
		Network network=new Network();
		String code="";
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("type", flag);
			System.out.println("UXAppService : action = GetCode , telNum = "+telNum+" , flag = "+flag);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CODE_R, json_data);
			if(jsonData.getErrno1()==0){
				code=jsonData.getData().getString("code");
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return code;
	}
	
	public static int getVerifyCode(String telNum,String code,int flag) {
		Network network=new Network();
		int errno1;
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			// Prefixing with an empty string turns a null code into the text "null", where
			// org.json's put with a null value would drop the key.
			json_data.put("code", ""+code);
			json_data.put("type", flag);
			System.out.println("UXAppService : action = GetVerifyCode , telNum = "+telNum+" , code = "+code+" , flag = "+flag);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_VERIFY_CODE_R, json_data);
			errno1=jsonData.getErrno1();
		} catch (Exception e) {
			// One catch covers JSON and network errors alike, so every exception here yields -201.
			errno1=-201;
		}
		return errno1;
	}
	
	public static int appRegister(String telNum,String code,String password,int flag,int devType) {
		Network network=new Network();
		int errno1;
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("code", ""+code);
			// Hashed and uppercased the same way as in appLogin, so a password registered here
			// matches what appLogin later sends for the same text.
			json_data.put("pass", MD5.getMD5String(password).toUpperCase());
			json_data.put("type", flag);
			json_data.put("dev_type", devType);
			System.out.println("UXAppService : action = AppRegister , telNum = "+telNum+" , code = "+code+" , flag = "+flag+" , devType = "+devType);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_REGISTER_R, json_data);
			errno1=jsonData.getErrno1();
		} catch (JSONException e) {
			errno1=-200;
		} catch (Exception e) {
			errno1=-201;
		}
		return errno1;
	}
	
	public static int appForgetPassword(String telNum,String code,String password,int flag,int devType) {
		Network network=new Network();
		int errno1;
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("code", ""+code);
			json_data.put("pass", MD5.getMD5String(password).toUpperCase());
			json_data.put("type", flag);
			json_data.put("dev_type", devType);
			System.out.println("UXAppService : action = AppForgetPassword , telNum = "+telNum+" , code = "+code+" , flag = "+flag+" , devType = "+devType);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_REGISTER_R, json_data);
			errno1=jsonData.getErrno1();
		} catch (JSONException e) {
			errno1=200;
		} catch (Exception e) {
			errno1=201;
		}
		return errno1;
	}
	
	
	public static int modifyPassWrod(String telNum,String oldPass,String newPass){
		Network network=new Network();
		int errno1;
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("old_pass", MD5.getMD5String(oldPass).toUpperCase());
			// Old and new passwords are both hashed the way login does it before sending.
			json_data.put("new_pass", MD5.getMD5String(newPass).toUpperCase());
			System.out.println("UXAppService : action = ModifyPassWrod , telNum = "+telNum);
			errno1=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_MOD_PASS_R, json_data).getErrno1();
		} catch (JSONException e) {
			errno1=-200;
		} catch (Exception e) {
			errno1=-201;
		}
		return errno1;
	}
}
