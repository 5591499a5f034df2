/*
 * Caches the four text views of one top-up record row for reuse by CreditRecordListAdapter.
 */
package com.pelriza.uxapp.adapter;

import android.widget.TextView;

public final class CreditRecordListAdapterHolder {
	  public TextView paidIn;
	  public TextView balance;
	  public TextView time;
	  public TextView parking;
}
