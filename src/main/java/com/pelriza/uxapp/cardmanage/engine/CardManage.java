/*
 * Static helpers that bind and unbind a card to a phone number, list bound cards, and fetch a
 * card's debit and credit records. Each method sends a JSONObject through a new Network with its
 * own IProtocol command, then fills a fresh result VO. When errno1 is 0 it copies fields out of
 * the reply's data object, and in every case it stores errno1 as the VO's error code. Exceptions
 * never escape; they set the code to -200 or -201, so callers always get a VO and must check its
 * error code before trusting other fields.
 */
package com.pelriza.uxapp.cardmanage.engine;

import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.bean.CardVO;
import com.pelriza.uxapp.bean.CreditRecordVO;
import com.pelriza.uxapp.bean.CreditVO;
import com.pelriza.uxapp.bean.DebitRecordVO;
import com.pelriza.uxapp.bean.DebitVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardManage {
	
	/**
	 * Both catch branches store -200, so here a JSON failure and any other exception give the same
	 * code.
	 */
	public static CardBindVO addBindCard(String telNum,int cardId){
		Network network=new Network();
		CardBindVO cbVO=new CardBindVO();
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);
			System.out.println("UXAppService : action = BindCard , telNum = "+telNum+"cardId = "+cardId);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_BINDING_CARD_R, json_data);
			if(jsonData.getErrno1()==0){
				JSONObject json_result=jsonData.getData();
				// card_id and tel_num are taken from the reply, not from the method's arguments.
				cbVO.setCardId(json_result.getInt("card_id"));
				cbVO.setTelNum(json_result.getString("tel_num"));
			}
			// Runs after the success branch, so a fully parsed reply ends with error code 0. If
			// parsing inside the branch throws, this line is skipped and the catch's code stands.
			cbVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			cbVO.setErrorCode(-200);
			e.printStackTrace();
		} catch (Exception e) {
			cbVO.setErrorCode(-200);
			e.printStackTrace();
		}
		return cbVO;
	}
	
	public static CardBindVO unBindCard(String telNum,int cardId){
		Network network=new Network();
		CardBindVO cbVO=new CardBindVO();
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);
			System.out.println("UXAppService : action = BindCard , telNum = "+telNum+"cardId = "+cardId);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_UNBINDING_CARD_R, json_data);
			if(jsonData.getErrno1()==0){
				JSONObject json_result=jsonData.getData();
				cbVO.setCardId(json_result.getInt("card_id"));
				cbVO.setTelNum(json_result.getString("tel_num"));
			}
			cbVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			cbVO.setErrorCode(-200);
		} catch (Exception e) {
			// Non-JSON failures here give -201, whereas addBindCard uses -200 for both.
			cbVO.setErrorCode(-201);
		}
		return cbVO;
	}
	
	public static CardBindVO getBindCardList(String telNum){
		Network network=new Network();
		CardBindVO cbVO=new CardBindVO();
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			System.out.println("UXAppService : action = GetBindCardList , telNum = "+telNum);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_BINDING_LIST_R, json_data);
			if(jsonData.getErrno1()==0){
				// A reply without binding_list throws JSONException and yields -200, not an empty
				// list.
				JSONArray bindArray=jsonData.getData().getJSONArray("binding_list");
				List<CardVO> bindingList=new ArrayList<CardVO>();
				// An entry missing any key aborts the loop through JSONException, and
				// setBindingList is never reached. For example, with three entries where the
				// second lacks parking, the VO carries -200 and no list at all.
				for(int i=0;i<bindArray.length();i++){
					JSONObject curObj=bindArray.getJSONObject(i);
					CardVO cardVO=new CardVO();
					cardVO.setCardId(curObj.getInt("card_id"));
					cardVO.setCardNum(curObj.getInt("card_num"));
					// String fields are trimmed, and class1 is stored as the card's current state.
					cardVO.setBalance(curObj.getString("balance").trim());
					cardVO.setCurState(curObj.getInt("class1"));
					cardVO.setInTime(curObj.getString("in_time").trim());
					cardVO.setOutTime(curObj.getString("out_time").trim());
					cardVO.setParking(curObj.getString("parking").trim());
					bindingList.add(cardVO);
				}
				cbVO.setBindingList(bindingList);
			}
			cbVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			cbVO.setErrorCode(-200);
			e.printStackTrace();
		} catch (Exception e) {
			cbVO.setErrorCode(-201);
			e.printStackTrace();
		}
		return cbVO;
	}	
	
	public static DebitRecordVO getDebitRecord(String telNum,int cardId){
		Network network=new Network();
		DebitRecordVO drVO=new DebitRecordVO();
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);
			System.out.println("UXAppService : action = GetDebitRecord , telNum = "+telNum+" cardId = "+cardId);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_DEBIT_R, json_data);
			if(jsonData.getErrno1()==0){
				JSONObject json_result=jsonData.getData();
				// As with binding, the VO's card_id and tel_num come from the reply's data.
				drVO.setCardId(json_result.getInt("card_id"));
				drVO.setTelNum(json_result.getString("tel_num"));
				JSONArray debitArray=json_result.getJSONArray("debit_list");
				List<DebitVO> debitList=new ArrayList<DebitVO>();
				for(int i=0;i<debitArray.length();i++){
					JSONObject curObj=debitArray.getJSONObject(i);
					DebitVO debitVO=new DebitVO();
					// Each debit_list entry maps one to one onto a DebitVO with its strings
					// trimmed. One failing entry discards the whole list, as in getBindCardList.
					debitVO.setPaidIn(curObj.getString("paid_in").trim());
					debitVO.setBalance(curObj.getString("balance").trim());
					debitVO.setInTime(curObj.getString("in_time").trim());
					debitVO.setOutTime(curObj.getString("out_time").trim());
					debitVO.setParking(curObj.getString("parking").trim());
					debitList.add(debitVO);
				}
				drVO.setDebitList(debitList);
			}
			drVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			drVO.setErrorCode(-200);
		} catch (Exception e) {
			drVO.setErrorCode(-201);
		}
		return drVO;
	}
	
	public static CreditRecordVO getCreditRecord(String telNum,int cardId){
		Network network=new Network();
		CreditRecordVO crVO=new CreditRecordVO();
		try {
			JSONObject json_data=new JSONObject();
			json_data.put("tel_num", telNum);
			json_data.put("card_id", cardId);
			System.out.println("UXAppService : action = getCreditRecord , telNum = "+telNum+" cardId = "+cardId);
			JsonData jsonData=network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_CREDIT_R, json_data);
			if(jsonData.getErrno1()==0){
				JSONObject json_result=jsonData.getData();
				crVO.setCardId(json_result.getInt("card_id"));
				crVO.setTelNum(json_result.getString("tel_num"));
				JSONArray creditArray=json_result.getJSONArray("credit_list");
				List<CreditVO> creditList=new ArrayList<CreditVO>();
				for(int i=0;i<creditArray.length();i++){
					JSONObject curObj=creditArray.getJSONObject(i);
					CreditVO creditVO=new CreditVO();
					// The reply's cash value is stored through setPaidIn. A single time field
					// takes the place of the in and out times read for debits.
					creditVO.setPaidIn(curObj.getString("cash").trim());
					creditVO.setBalance(curObj.getString("balance").trim());
					creditVO.setTime(curObj.getString("time").trim());
					creditVO.setParking(curObj.getString("parking").trim());
					creditList.add(creditVO);
				}
				crVO.setCreditList(creditList);
			}
			// Same rule as the other methods: 0 after a fully parsed reply, otherwise the server's
			// errno1 or the catch's -200 or -201.
			crVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			crVO.setErrorCode(-200);
		} catch (Exception e) {
			crVO.setErrorCode(-201);
		}
		return crVO;
	}
}
