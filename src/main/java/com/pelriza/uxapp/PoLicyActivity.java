/*
 * Shows the user agreement as a web page under a custom action bar headed for registration. The Up
 * button returns to MainActivity, and other menu items go to the base class.
 */
package com.pelriza.uxapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

public class PoLicyActivity extends BaseActivity
{
    private WebView mWebView = null;
    private Context mContext = this;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        /****** actionbar自定义标题 *********/
        View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
        ((TextView)custView.findViewById(R.id.view_actionbar_title)).setText("用户注册");
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(custView);
        mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mWebView = (WebView)findViewById(R.id.view_policy_content);

        // Called from onCreate, which is already on the UI thread, so runOnUiThread runs the load
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("http://www.company.example/file/doc/userAgreement.html");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // Brings back an existing MainActivity, removing the activities above it, before
                // this screen finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        // Home is handled above, and the result is still passed to the base class, which also sees
        // every other item.
        return super.onOptionsItemSelected(item);
    }

}
