/*
 * onCreate fills the form from the intent, wires Cancel to finish, and wires Save to the static
 * save, which TimeActivity also calls. The action number decides the request: below 5 it is a
 * profile update, otherwise a car update for the car named by plateNum. save runs the network call
 * in an AsyncTask. Back on the UI thread it either returns the result to the caller or shows a
 * toast.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one field: of the profile (action 0 name, 2 email, 3 QQ, 4 driving years) or of a car
 * (5/10 plate, 8 engine number, 9 frame number). "title" and "hint" are string resource ids,
 * "value" the current text, "plateNum" the car. Returns RESULT_OK with "action" and "value".
 */
public class ModInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mod_info_activity);
		final Intent intent = getIntent();
		// -1 when the extra is absent; that is below 5, so it is sent as a profile update.
		final int action = intent.getIntExtra("action", -1);
		((TextView) findViewById(R.id.txtMiAppTitle)).setText(intent.getIntExtra("title", 0));
		final EditText editValue = (EditText) findViewById(R.id.editMiValue);
		// The hint is optional: 0 means none, and only a non-zero id is looked up as a string
		// resource.
		if (intent.getIntExtra("hint", 0) != 0) {
			editValue.setHint(intent.getIntExtra("hint", 0));
		}
		editValue.setText(intent.getStringExtra("value"));
		findViewById(R.id.btnMiCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnMiSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so leading and trailing spaces never reach the server or the caller.
				String value = editValue.getText().toString().trim();
				// A new car has no plate yet: the plate being entered names it.
				String plateNum = intent.getStringExtra("plateNum") != null ? intent.getStringExtra("plateNum") : value;
				// Example: action 3 passes a null plate, so save sends CMD_APP_UPDATE_CUSTOMER_R;
				// action 9 with plateNum set sends that plate with CMD_APP_UPDATE_CAR_R.
				save(ModInfoActivity.this, action < 5 ? null : plateNum, action, value);
			}
		});
	}

	/**
	 * Sends the field on a worker thread: 432 {tel_num, action, value} for the profile (no
	 * plate), 436 {tel_num, plate_num, action, value} for a car. On success the screen returns
	 * RESULT_OK with "action" and "value".
	 */
	static void save(final Activity screen, final String plateNum, final int action, final String value) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					JSONObject json_data = new JSONObject();
					json_data.put("tel_num", MainActivity.TELNUM);
					if (plateNum != null) {
						json_data.put("plate_num", plateNum);
					}
					json_data.put("action", action);
					json_data.put("value", value);
					// getSocketData always returns an object, so chaining getErrno1 never sees
					// null; its declared JSONException is caught below too.
					return new Network().getSocketData("203.0.113.10", IProtocol.SERVER_PORT,
							plateNum == null ? IProtocol.CMD_APP_UPDATE_CUSTOMER_R : IProtocol.CMD_APP_UPDATE_CAR_R,
							json_data).getErrno1();
				} catch (JSONException e) {
					return -200;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				// result is unboxed for the comparison. Any non-zero code, from the server or
				// local, shows a toast and keeps the screen open for another try.
				if (result == 0) {
					screen.setResult(RESULT_OK, new Intent().putExtra("action", action).putExtra("value", value));
					screen.finish();
				} else {
					// -1 and -100 get the connection message; every other failure gets the busy
					// message.
					Toast.makeText(screen, result == -1 || result == -100 ? "请检查您的网络连接是否打开！" : "网络繁忙，请稍后再试！",
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
