/*
 * Last guide page: its button records in the "logininfo" preferences that the guide has been seen,
 * then opens MainActivity and closes the current activity.
 */
package com.pelriza.uxapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;

public class Guide3Fragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_guide_3, container, false);
		Button click_enterApp = (Button)v.findViewById(R.id.click_enterApp);
		click_enterApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//存一个第二次启动的boolean值到sharedPreferences
				SharedPreferences preferences = getActivity().getSharedPreferences("logininfo", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isSecond", true);
				// commit writes synchronously, so the isSecond flag is stored before the activity
				// is left.
				editor.commit();
				
				Intent intent = new Intent(getActivity(),MainActivity.class);
				getActivity().startActivity(intent);
				// Finishing removes the guide screen from the back stack, so Back from
				// MainActivity does not return to it.
				getActivity().finish();
			}
		});
		return v;
	}

}
