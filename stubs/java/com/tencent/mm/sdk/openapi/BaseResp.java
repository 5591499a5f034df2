// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request (errCode 0 = done).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
}
