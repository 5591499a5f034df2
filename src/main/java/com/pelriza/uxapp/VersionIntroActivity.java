/*
 * Shows a version description page bundled in the app assets in a WebView, under a custom action
 * bar title, with Up returning to MainActivity.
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

// 版本介绍界面
public class VersionIntroActivity extends BaseActivity {

	private WebView view_versionIntro = null;
	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_intro);

		View custView = View.inflate(mContext, R.layout.view_actionbar_head,
				null);
		TextView headTitle = (TextView) custView
				.findViewById(R.id.view_actionbar_title);
		headTitle.setText("版本说明");

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		view_versionIntro = (WebView) findViewById(R.id.view_versionIntro);

		 // onCreate already runs on the UI thread, so runOnUiThread runs this load at once rather
		 // than queueing it.
		 runOnUiThread(new Runnable() {
		 public void run() {
		 view_versionIntro.loadUrl("file:///android_asset/version.html");
		 }
		 });

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case android.R.id.home:
			intent.setClass(mContext, MainActivity.class);
			// CLEAR_TOP reuses an existing MainActivity in the back stack by removing the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
