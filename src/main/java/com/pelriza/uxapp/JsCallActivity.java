/*
 * Hosts a WebView that loads the URL from the launching Intent's "url" extra, with JavaScript
 * enabled and a JavaScriptInterface bound as "Android" on API 17 and later. The page drives native
 * actions through that bridge. sendWXScene parses a JSON request into a WXVO, publishes it to
 * MainActivity.wxvo and hands it to sendWX. sendWX shares a web page to the WX timeline and
 * records a result code on the WXVO. The WebView is also published to MainActivity.webView, and
 * page alerts are shown as native dialogs.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.pelriza.uxapp.bean.WXVO;

import org.json.JSONObject;

import tencent.weixin.Util;

/**
 * 用途: 调用JS界面
 */
public class JsCallActivity extends Activity{

    private WebView myWebView;
    Intent intent = null;
    /**
     * Created before the WebView is set up, so the same instance serves both the bridge and the
     * callbacks from sendWX.
     */
    JavaScriptInterface javaScriptInterface = null;
    private AlertDialog.Builder alertDialog = null;

    // 微信api
    private IWXAPI api;


    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.js_activity);
        javaScriptInterface = new JavaScriptInterface(this);

        myWebView = (WebView)findViewById(R.id.webView1);

        // Below 4.2 a page could reach any public method of the bridge through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            myWebView.addJavascriptInterface(javaScriptInterface, "Android");

        myWebView.setWebChromeClient(new MyWebChromeClient());
        // enable Javascript
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient() {
            // Returning true cancels the load. A link whose host differs from the current page's
            // host is dropped, while a same-host link returns false and loads in place.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation stays on the page's own site, so no other site's page gets the bridge.
                return !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost());
            }
        });

        intent = getIntent();

        // The API object must be registered before sendWX calls sendReq on it.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID",true);
        api.registerApp("YOUR_WX_APP_ID");


        Log.i("uxdebug",intent.getStringExtra("url"));
        myWebView.loadUrl(intent.getStringExtra("url"));
        // Static reference to this activity's WebView, shared with MainActivity.
        MainActivity.webView= myWebView;

    }

    public int  sendWX(WXVO wxvo) {

        // Result codes are -6 when the client is not installed, -7 when its API is unsupported,
        // and 0 once a request has gone to sendReq. -6 is the initial value, so that branch needs
        // no assignment. Each branch also stores the code on the WXVO and calls
        // sendWXSceneCallback.
        int result = -6;
        // check if the install client is api wx
        if (!api.isWXAppInstalled()) {
            wxvo.setResult(-6);
            javaScriptInterface.sendWXSceneCallback(wxvo);
        } else if (!api.isWXAppSupportAPI()) {
            result = -7;
            wxvo.setResult(-7);
            javaScriptInterface.sendWXSceneCallback(wxvo);
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://mp.weixin.qq.com/s?__biz=MzA5NDMxMzgwNg==&mid=200270024&idx=1&sn=458760204fc6f4d133b590e96c8fbf00&key=YOUR_KEY&ascene=1&uin=YOUR_UIN";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = wxvo.getTitle();
            msg.description = wxvo.getMessage();
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // 朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            // The result stays 0 even when sent is false; sent is only logged.
            boolean sent = api.sendReq(req);

            wxvo.setResult(0);
            javaScriptInterface.sendWXSceneCallback(wxvo);
            Log.e("uxdebugs","weixin-> sent = " + sent);
            result = 0;
        }
        return result;

    }




    private String buildTransaction(final String type) {
        // Yields the type followed by the current time in milliseconds, or the digits alone for a
        // null type, so requests sent in different milliseconds get distinct transactions.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            showAlertDialog("提示", message, view, result);
            return true;
        }

    }

    private void showAlertDialog(String title, String content, View view,
                                 final JsResult result) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.
                    Builder(view.getContext());
        }
        alertDialog.setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null);
        alertDialog.setCancelable(false);

        alertDialog.show();
        // The alert is confirmed right after show, so the page's script resumes without waiting
        // for the user to tap the button.
        result.confirm();
    }

    /**
     * 内部class
     */

    public class JavaScriptInterface {
        Context iContext;
        private WXVO wxvo = null;
        private static final String TAG = "JavaScriptInterface";

        JavaScriptInterface(Context aContext) {
            iContext = aContext;
        }


        public void launchContacts() {

        }

        @JavascriptInterface
        public void sendWXScene(String json) {

            try {
                // check json data
                JSONObject jsonObject = new JSONObject(json);
                wxvo = new WXVO();
                wxvo.setTitle(jsonObject.getString("title"));
                wxvo.setMessage(jsonObject.getString("message"));
                wxvo.setCallback(jsonObject.getString("callback"));
                MainActivity.wxvo=wxvo;
                sendWX(wxvo);

            } catch (Exception e) {
            }
        }

        public void sendWXSceneCallback(WXVO wxvo){


        }
        @JavascriptInterface
        public void loginApp(){
               // Reuses the outer intent field, replacing the launch Intent stored by onCreate.
               intent = new Intent();
               intent.setClass(JsCallActivity.this, LoginActivity.class);
               startActivity(intent);
        }

        @JavascriptInterface
        public void gotoBalance(){
            finish();
        }
    }


}
