/*
 * Shows a read-only receipt for a card transaction passed in through the launching Intent, and
 * closes when OK is tapped. onCreate parses the extras into fields and writes card number, cash,
 * balance and entry time into fixed views. It then switches the title and labels on the type
 * extra: type 1 gives the spending layout with the exit-time row visible, and any other value
 * gives the top-up layout with that row removed.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NotificationShow extends Activity {

    private TextView mTxtCard = null;
    private TextView mTxtCash = null;
    private TextView mTxtBalance = null;
    private TextView mTxtIntime = null;
    private TextView mTxtOuttime = null;
    private Button mBtnOK1 = null;
    private TextView mIntimeLabel = null;
    private TextView mBalanceLabel = null;
    private TextView mNotTitleLabel = null;
    private LinearLayout mLinearLayout = null;
    String inTime;
    String outTime;
    int card_id;
    float cash;
    float balance;
    int type;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.notification_activity);

        Intent i = this.getIntent();
        // A missing type extra counts as 1, the spending case.
        type = i.getIntExtra("type", 1);
        // card_id, cash and balance arrive as strings and are parsed here, so each must be present
        // and numeric or onCreate throws before any view is filled.
        card_id = Integer.valueOf(i.getStringExtra("card_id"));
        cash = Float.valueOf(i.getStringExtra("cash"));
        balance = Float.valueOf(i.getStringExtra("balance"));
        inTime = i.getStringExtra("in_time");
        // out_time is read only for type 1; for other types outTime stays null and is never
        // displayed.
        if (type == 1)
            outTime = i.getStringExtra("out_time");

        mLinearLayout = (LinearLayout) findViewById(R.id.notification_outtime_layout);
        mBalanceLabel = (TextView) findViewById(R.id.balanceLabel);
        mIntimeLabel = (TextView) findViewById(R.id.intimeLabel);
        mNotTitleLabel = (TextView) findViewById(R.id.notTitleLabel);
        mTxtCard = (TextView) findViewById(R.id.notification_card);
        mTxtCard.setText(String.valueOf(card_id));
        mTxtCash = (TextView) findViewById(R.id.notification_cash);
        // Float-to-string conversion keeps a decimal part, so 12.5 shows as ¥12.5 and 10 shows as
        // ¥10.0.
        mTxtCash.setText("\u00a5"+String.valueOf(cash));
        mTxtBalance = (TextView) findViewById(R.id.notification_balance);
        mTxtBalance.setText("\u00a5"+String.valueOf(balance));
        mTxtIntime = (TextView) findViewById(R.id.notification_intime);
        mTxtIntime.setText(inTime);
        mTxtOuttime = (TextView) findViewById(R.id.notification_outtime);

        if (type == 1) {
            mNotTitleLabel.setText("消费信息提示");
            mIntimeLabel.setText("进车时间");
            mBalanceLabel.setText("消费金额");
            mLinearLayout.setVisibility(View.VISIBLE);
            mTxtOuttime.setText(outTime);
        } else {
            mNotTitleLabel.setText("充值信息提示");
            mIntimeLabel.setText("充值时间");
            mBalanceLabel.setText("充值金额");
            // GONE takes the exit-time row out of the layout rather than just hiding it, and its
            // text is cleared as well.
            mLinearLayout.setVisibility(View.GONE);
            mTxtOuttime.setText("");
        }

        mBtnOK1 = (Button) findViewById(R.id.btnOK1);
        mBtnOK1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishing returns to whatever screen launched this one.
                finish();
            }
        });
    }
}
