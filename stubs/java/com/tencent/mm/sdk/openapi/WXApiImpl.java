// Stand-in for WeChat itself (the share service behind IWXAPI): installed, accepts every request and records it and every registered app id for tests; an intent carrying EXTRA_TRANSACTION of a sent request is answered with errCode 0.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXApiImpl implements IWXAPI {
	/** Intent extra naming the transaction WeChat answers (what WeChat puts in the intent it sends back). */
	public static final String EXTRA_TRANSACTION = "_wxapi_transaction";
	public static final List<BaseReq> SENT = new CopyOnWriteArrayList<BaseReq>();
	public static final List<String> REGISTERED = new CopyOnWriteArrayList<String>();

	@Override
	public boolean registerApp(String appId) {
		REGISTERED.add(String.valueOf(appId));
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean openWXApp() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		SENT.add(req);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		String transaction = intent == null ? null : intent.getStringExtra(EXTRA_TRANSACTION);
		for (BaseReq req : SENT) {
			if (req.transaction != null && req.transaction.equals(transaction)) {
				handler.onResp(new BaseResp());
				return true;
			}
		}
		return false;
	}
}
