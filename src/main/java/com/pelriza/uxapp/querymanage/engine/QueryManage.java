/*
 * Asks the remote service for one card's balance: the card id goes out as JSON in a socket
 * request, and the reply's fields and error code are copied into a balance object.
 */
package com.pelriza.uxapp.querymanage.engine;

import com.pelriza.uxapp.bean.CardBalanceVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryManage {
	
	public CardBalanceVO getCardBalance(int cardId){
		Network network = new Network();
		CardBalanceVO cbVO = new CardBalanceVO();

		try {
			JSONObject json_data = new JSONObject();
			json_data.put("card_id", cardId);
			System.out.println("UXAppService : action = GetCardBalance , cardId = " + cardId);
			JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_BALANCE_R, json_data);	// 408 - 获取用户卡的余额信息
			// On a nonzero error code, only the error code is set.
			if(jsonData.getErrno1() == 0){
				cbVO.setCardId(jsonData.getData().getInt("card_id"));
				cbVO.setBalance(jsonData.getData().getString("balance"));
				cbVO.setLastTime(jsonData.getData().getString("last_time"));
			}
			cbVO.setErrorCode(jsonData.getErrno1());
		} catch (JSONException e) {
			// -200 marks a JSON failure, and any fields copied before it stay set.
			cbVO.setErrorCode(-200);
		}
		
		return cbVO;
	}
}
