/*
 * Requests the service version over a socket with an empty JSON body and logs it under the tag
 * Version. No assertion is made, so the test passes even when the request fails.
 */
package com.pelriza.uxapp.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class Test extends AndroidTestCase {
		public void testNetdata(){
			Network network = new Network();
		
			try {
				JSONObject json_data = new JSONObject();
				System.out.println("UXAppService : action = GetVersion");
				JsonData jsonData = network.getSocketData("203.0.113.10", IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_VERSION_R, json_data);
				// A nonzero error code skips logging without any report.
				if(jsonData.getErrno1() == 0){
					String version=jsonData.getData().getString("version");
					Log.i("Version",version);
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}catch(Exception e) {
				
				e.printStackTrace();
			}
		}

}
