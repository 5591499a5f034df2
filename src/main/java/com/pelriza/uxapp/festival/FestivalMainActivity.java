/*
 * Shows the festival screen, which has a WebView and a share button that posts a web-page link to
 * the WX timeline. onCreate creates and registers the IWXAPI instance. The button's listener
 * checks API support, opens the WX app, then builds and sends a SendMessageToWX request whose
 * transaction id comes from buildTransaction. The lifecycle overrides only call through to the
 * superclass.
 */
package com.pelriza.uxapp.festival;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.pelriza.uxapp.R;

public class FestivalMainActivity extends Activity {
	WebView mFestivalWebView; // 声明WebView组件
	
	// 微信分享
	private static final int THUMB_SIZE = 150;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival_main_activity);
		mFestivalWebView = (WebView) findViewById(R.id.festivalWebView);
		Button button1 = (Button) findViewById(R.id.button1);
		
		// The API is built on the application context and registered once here, before any click
		// can send a request.
		final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER", false);
		
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// If the installed app does not support the API, only a toast is shown and no
				// request is sent.
				if (!api.isWXAppSupportAPI()) {
					Toast.makeText(FestivalMainActivity.this, "is api", Toast.LENGTH_LONG).show();
				} else {
					api.openWXApp();
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.parking.example";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = "关注泊车APP,和我们一起猜泊位!";
					msg.description = "这一刻您的想法......";
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// WXSceneTimeline posts the link to the timeline rather than to a single chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					// The flag only tells whether the request was handed over. It is logged and
					// not acted on.
					boolean sent = api.sendReq(req);
					Log.e("wxshare", "weixin-> sent = " + sent);
				}
			}
		});
		
	}
	
	class MyWebChromeClient extends WebChromeClient {
	}
	
	// 微信分享处理
	private String buildTransaction(final String type) {
		// Appends the current millisecond time to the type. For example, "webpage" at time 1000
		// gives "webpage1000", and a null type gives just the digits. Two calls in the same
		// millisecond produce equal ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
}
