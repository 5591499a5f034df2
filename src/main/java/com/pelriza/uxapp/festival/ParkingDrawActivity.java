/*
 * Builds a row of five tappable car images. A tap animates the tapped car upward and leaves it
 * there. onCreate inflates parking_draw_car five times into slots of drawLayout with layout weight
 * 1, tags each image with its index from 0 to 4 and keeps it in carList. Each click stores that
 * index in carListIndex and starts a 250-pixel upward TranslateAnimation. When the animation ends,
 * the view is laid out at its new spot.
 */
package com.pelriza.uxapp.festival;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelriza.uxapp.R;

import java.util.ArrayList;
import java.util.List;

public class ParkingDrawActivity extends Activity {
	
	private LinearLayout mDrawLayout;
	private FrameLayout mDrawCar;
	private ImageView mImageDrawCar;
	private List<ImageView> carList = null;
	/**
	 * Shared by all five listeners, so it holds the most recently clicked car.
	 */
	private int carListIndex = 0; //当前点击事件的下标
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_draw_activity);

		mDrawLayout = (LinearLayout) findViewById(R.id.drawLayout);
		// carList is null on a fresh instance, so the clear branch only matters if onCreate runs
		// again on the same object.
		if (carList == null) {
			carList = new ArrayList<ImageView>();
		} else {
			carList.clear();
		}
		for (int i = 0; i < 5; i++) {
			mDrawCar = (FrameLayout) getLayoutInflater().inflate(R.layout.parking_draw_car, null);
			// Each slot gets weight 1, so the five cars share drawLayout's spare space in equal
			// parts.
			mDrawCar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			mImageDrawCar = (ImageView) mDrawCar.findViewById(R.id.imageDrawCar);
			// The tag carries the index that the click handler reads back with toString and
			// Integer.valueOf.
			mImageDrawCar.setTag(i);
			carList.add(mImageDrawCar);
			mImageDrawCar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					carListIndex = Integer.valueOf(v.getTag().toString());
					// Moves only on the y axis, from 0 to -250 pixels, which is 250 pixels up.
					TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, -250);
					mAnimation.setInterpolator(new OvershootInterpolator()); //弹出动画、反弹效果
					mAnimation.setDuration(2000); //持续时间2000毫秒
					// From tap to end takes about 2500 ms: a 500 ms delay, then 2000 ms of motion.
					// OvershootInterpolator passes the target before settling on it.
					mAnimation.setStartOffset(500); //延迟500执行
					mAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The car moved is the view that started this animation.
							int left = v.getLeft();
							int top = v.getTop() - 250;
							int width = v.getWidth();
							int height = v.getHeight();
							// A TranslateAnimation moves only the drawing, not the view's bounds.
							// The end handler therefore clears it and calls layout with the top
							// raised by 250, so a top of 400 becomes 150, matching where the car
							// was drawn.
							v.clearAnimation();
							v.layout(left, top, left + width, top + height);
						}
					});
					v.startAnimation(mAnimation);
				}
			});
			mDrawLayout.addView(mDrawCar);
		}

	}
}
