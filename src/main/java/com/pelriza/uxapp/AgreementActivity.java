/*
 * Shows the service agreement in a WebView under a fixed title, and its cancel button opens
 * TempRegisterActivity and closes this screen.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class AgreementActivity extends Activity{
	private WebView webView = null;
	private Button mBtnCancel = null;
	public Intent intent = null;
	private TextView mTxtAppTitle = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.agreement_activity);
		mBtnCancel = (Button)findViewById(R.id.aaBtnCancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				intent = new Intent();
		        intent.setClass(AgreementActivity.this, TempRegisterActivity.class);
		        startActivity(intent);
		        // Finishing removes the agreement from the back stack, so Back from the
		        // registration screen does not return here.
		        AgreementActivity.this.finish();
			}
		});
        mTxtAppTitle = (TextView) findViewById(R.id.txtAarAppTitle);
        mTxtAppTitle.setText("优车行服务协议");
       	webView = (WebView)findViewById(R.id.agreementWebView);
    	// The random id makes each request URL differ between loads.
    	webView.loadUrl("http://www.service.example/file/doc/userAgreement.html?id="+Math.random());
	}
	
}
