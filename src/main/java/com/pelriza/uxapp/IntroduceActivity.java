/*
 * Shows a paged introduction with one bottom ImageView dot per page of the scroll layout, and
 * hides both when the inherited init flag is already nonzero. Swipes report through OnViewChange
 * and dot taps through onClick. Both lead into setCurPoint, which keeps exactly one dot disabled
 * to mark the current page. The start button records the flag through setInited before calling
 * QuickJumpView.
 */
package com.pelriza.uxapp;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelriza.uxapp.scroll.MyScrollLayout;
import com.pelriza.uxapp.scroll.OnViewChangeListener;

/**
 * 用途: 介绍信息
 */
public class IntroduceActivity extends LoadingActivity implements
		OnViewChangeListener, OnClickListener {

	private MyScrollLayout mScrollLayout;
	private ImageView[] mImageViews;
	private int mViewCount;
	private int mCurSel;
	private LinearLayout mBottomLayout;

	private Button btnStartExper;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.introduce_activity);

		if (super.getIsInit() == 0) {
			init();
		} else {
			initGone();
		}
	}

	private void initGone() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		mBottomLayout = (LinearLayout) findViewById(R.id.llayout);
		
		//隐藏
		mScrollLayout.setVisibility(View.GONE);
		mBottomLayout.setVisibility(View.GONE);
	}

	private void init() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		mBottomLayout = (LinearLayout) findViewById(R.id.llayout);
		// Dots are matched to pages by index, so the bottom layout needs at least as many
		// ImageView children as the scroll layout has pages.
		mViewCount = mScrollLayout.getChildCount();
		mImageViews = new ImageView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i] = (ImageView) mBottomLayout.getChildAt(i);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setOnClickListener(this);
			mImageViews[i].setTag(i);
			mImageViews[i].setAlpha(180);
		}
		mCurSel = 0;
		mImageViews[mCurSel].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
		btnStartExper = (Button) findViewById(R.id.btnStartExper);
		btnStartExper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setInited();
				QuickJumpView();
			}
		});

	}

	private void setCurPoint(int index) {
		// Ignores out-of-range and repeated indices. With three pages and page 0 current, index 2
		// re-enables dot 0 and disables dot 2.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}

	@Override
	public void OnViewChange(int viewIndex) {
		setCurPoint(viewIndex);
	}

	@Override
	public void onClick(View v) {
		// The tag is the page index set in init.
		int pos = (Integer) (v.getTag());
		setCurPoint(pos);
		mScrollLayout.snapToScreen(pos);
	}
}
