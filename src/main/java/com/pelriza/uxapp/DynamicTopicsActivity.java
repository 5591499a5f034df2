package com.pelriza.uxapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.global.BaseApplication;

public class DynamicTopicsActivity extends BaseActivity {
    private WebView view_dynamicMain = null;
    private Context mContext = this;
    private String recUrl = null;

    JavaScriptInterface javaScriptInterface = null;

    private AlertDialog.Builder alertDialog = null;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        BaseApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_topics);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setTitle("活动详情");
        mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        view_dynamicMain = (WebView) findViewById(R.id.view_dynamicMain);

        recUrl = getIntent().getStringExtra("url");
        // onCreate already runs on the main thread, so this Runnable runs at once instead of being
        // queued.
        runOnUiThread(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(recUrl))// 未传入地址时加载默认活动页
                    view_dynamicMain.loadUrl("http://www.topics.example/beer.html");
                else
                    view_dynamicMain.loadUrl("http://" + recUrl);
            }
        });

        view_dynamicMain.getSettings().setJavaScriptEnabled(true);
        // 和自定义的弹出框相关联
        view_dynamicMain.setWebChromeClient(new MyWebChromeClient());
        // Below 4.2 a page could reach any public method of the bridge through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            view_dynamicMain.addJavascriptInterface(this, "android");
        view_dynamicMain.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation stays on the topic's own site, so no other site's page gets the bridge.
                return !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost());
            }

        });
    }

    /**
     * Page scripts call bridge methods on a WebView background thread, not the main thread, so the
     * work is posted with runOnUiThread before it starts an activity.
     */
    @JavascriptInterface
    public void startOnLineServiceFunction() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(DynamicTopicsActivity.this,
                        ParkingOnLineActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Lets the page close this screen through finish, which removes this activity from the back
     * stack.
     */
    @JavascriptInterface
    public void goHome() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Always returns true, so the superclass never handles these items, and ids not listed are
     * consumed without any effect.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT: // 登录
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT: // 注册
                intent.setClass(mContext, RegisteActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER: // 个人信息
                intent.setClass(mContext, PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD: // 修改密码
                intent.setClass(mContext, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT: // 退出
                exit(this);
                break;
            case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO: // 关于
                intent.setClass(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            // Same home handling as AboutActivity: CLEAR_TOP closes everything above MainActivity,
            // and finish closes this screen.
            case android.R.id.home:
                intent.setClass(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Returning true from onJsAlert tells the WebView the alert has been handled, so it shows no
     * dialog of its own.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            showAlertDialog("提示", message, view, result);
            return true;
        }
    }

    /**
     * 显示带确定按钮的对话框
     *
     * @param title
     * @param content
     * @param view
     * @param result
     */
    private void showAlertDialog(String title, String content, View view,
                                 JsResult result) {
        // The builder is created once, from the first WebView's context, and then reused. Each
        // alert overwrites its title, message and button, and show builds a new dialog from it.
        if (alertDialog == null)
            alertDialog = new AlertDialog.Builder(view.getContext());

        alertDialog.setTitle(title).setMessage(content)
                .setPositiveButton("确定", null);
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Confirming right away lets the page's script continue without waiting for the user to
        // press the button.
        result.confirm();
    }

    public class JavaScriptInterface {

        Context iContext;
        private static final String TAG = "JavaScriptInterface";

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context aContext) {
            iContext = aContext;
        }

        public void launchContacts() {
        }

        public void loginApp() {
        }

        public void gotoBalance() {
        }
    }

}
