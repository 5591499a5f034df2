/*
 * Caches the five text views of one charge record row so DebitRecordListAdapter can refill a
 * recycled row without lookups.
 */
package com.pelriza.uxapp.adapter;

import android.widget.TextView;

public final class DebitRecordListAdapterHolder {
	  public TextView paidIn;
	  public TextView balance;
	  public TextView inTime;
	  public TextView outTime;
	  public TextView parking;
}
