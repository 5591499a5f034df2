/*
 * Shows the balance-inquiry screen and wires its buttons in onCreate. A tap on the inquiry button
 * with a non-empty card ID waits three seconds, then opens ResultBalanceActivity with a slide
 * animation. The register button opens Register1Activity. The card text is only checked for
 * emptiness and is never passed to the result screen.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelriza.uxapp.service.IService;

public class InquiryBalanceActivity extends Activity {

    public Intent intent;
    private Button mBtnRegister;
    private Button mBtnLogin;
    private Button mBtnInquiryBalance;
    private String mDeviceID;
    private EditText mEditCardID;
    // 服务
    private IService mService;

    private static final String TAG = "MainActivity";

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.inquiry_balance_activity);

        // mDeviceID is fixed here and only logged; nothing else in this class reads it.
        mDeviceID = "demouser";
        Log.i("UXDEBUG",""+ mDeviceID);
        mEditCardID = (EditText) findViewById(R.id.editCardID);
        mBtnInquiryBalance = (Button) findViewById(R.id.btnInquiryBalance);
        mBtnInquiryBalance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 卡号不为空时延迟3秒跳转到结果界面
                if (!mEditCardID.getText().toString().equals("")) {
                    // The Handler is created on the UI thread, so the Runnable runs there. Each
                    // qualifying tap queues its own Runnable, so two taps within three seconds
                    // start the result screen twice.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(InquiryBalanceActivity.this, ResultBalanceActivity.class);
                            InquiryBalanceActivity.this.startActivity(mainIntent);
                            InquiryBalanceActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }, 3000);
                }
            }
        });


        mBtnRegister = (Button) findViewById(R.id.btnRegister1);
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Intent is stored in the public field on every tap, replacing the
                // previous one.
                intent = new Intent();
                intent.setClass(InquiryBalanceActivity.this, Register1Activity.class);
                startActivity(intent);
            }
        });

        mBtnLogin = (Button) findViewById(R.id.btnLogin1);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
