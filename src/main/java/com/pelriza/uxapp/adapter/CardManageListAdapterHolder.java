/*
 * Caches the views of one card-management row so a recycled row skips findViewById.
 * CardManageListAdapter fills only title, text and img.
 */
package com.pelriza.uxapp.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class CardManageListAdapterHolder {
	  public Button bt;
	  public TextView title;
	  public TextView text;
	  public TextView parking;
	  public TextView inTime;
	  public TextView state;
	  public ImageView img;
}
