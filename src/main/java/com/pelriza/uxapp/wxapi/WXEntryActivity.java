/*
 * Receives WeChat callbacks and passes a share result back to the app's web page. Each incoming
 * intent, whether at creation or on re-delivery, goes to the WeChat API, which then calls onResp.
 * onResp writes the error code into the shared MainActivity.wxvo and runs the JavaScript callback
 * stored there inside MainActivity.webView. Both of those must therefore be set before a share
 * starts.
 */
package com.pelriza.uxapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.bean.WXVO;

import tencent.weixin.Constants;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	
	Intent intent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APP_ID, true);
		api.handleIntent(intent, this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivered intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WXVO wxvo = MainActivity.wxvo;
		Log.v("shareLog", "" + resp.errCode);
		wxvo.setResult(resp.errCode);
		String data = "{shareCode:" + wxvo.getResult() + "}";
		// For errCode 0, the page runs its stored callback with {shareCode:0}; the callback string
		// is inserted directly as JavaScript source.
		String script = "var _usionadr_data = " + data + ";var _usionadr_callback=" + wxvo.getCallback() + ";_usionadr_callback(_usionadr_data);";
		Log.v("shareLog", script);
		MainActivity.webView.loadUrl("javascript:" + script);
		// The activity closes after every response, so control returns to the web page.
		this.finish();
	}
}
