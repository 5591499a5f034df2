/*
 * Static wrappers over Network for the customer profile. getCustomer sends the phone number with
 * CMD_APP_GET_CUSTOMER_R and copies name, sex, email, QQ and driving years into a CustomerVO.
 * updateCustomer sends one field change and returns the server's errno1. Both report failures as
 * codes rather than exceptions: Network's codes pass through, -200 means JSON building or reading
 * failed, and -201 covers anything else.
 */
package com.pelriza.uxapp.personmanage.engine;

import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonManage {
	
	public static CustomerVO getCustomer(String telNum){
		Network network=new Network();
		CustomerVO cVO=new CustomerVO();
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			System.out.println("UXAppService : action = GetCustomer , telNum = "+telNum);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CUSTOMER_R, json_data);
			if(jsonData.getErrno1()==0){
				JSONObject json_result=jsonData.getData();
				// Any of these keys missing throws JSONException, so the VO ends with code -200,
				// and the fields read before the failure stay set.
				cVO.setUserName(json_result.getString("name"));
				cVO.setSex(json_result.getString("sex"));
				cVO.setEmail(json_result.getString("email"));
				cVO.setQq(json_result.getString("qq"));
				cVO.setDriverAge(json_result.getString("driving_experience"));
			}
			// Set after the fields, so a read failure above skips it and the catch writes -200
			// instead.
			cVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			cVO.setErrorCode(-200);
		} catch (Exception e) {
			cVO.setErrorCode(-201);
		}
		return cVO;
	}
	
	/**
	 * field: 0 name, 1 sex, 2 email, 3 QQ (the action of request 432).
	 */
	public static int updateCustomer(String telNum,int field,String value){
		Network network=new Network();
		int result;
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("action", field);
			json_data.put("value", value);
			System.out.println("UXAppService : action = UpdateCustomer , telNum = "+telNum+" field = "+field);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_UPDATE_CUSTOMER_R, json_data);
			result=jsonData.getErrno1();
		} catch (JSONException e) {
			result=-200;
		} catch (Exception e) {
			result=-201;
		}
		return result;
	}
	
	public static int modifyCustomerSex(String telNum,String sex){
		// Sex is field 1 in updateCustomer's numbering.
		return updateCustomer(telNum, 1, sex);
	}
}
