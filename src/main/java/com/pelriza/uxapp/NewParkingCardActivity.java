/*
 * Lets the user bind a new parking card by number. The confirm button checks the typed text, then
 * a background task submits the bind for ConstUtils.USERTEL. On success the task loads the updated
 * card list and hands it to ParkingCardListActivity, and this screen finishes. The task writes the
 * outer cbVO field from its background thread and reads it there. Negative server codes keep the
 * user on this screen and are shown through MessageUtils. The options menu routes to the account
 * screens or back to MainActivity.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.ValidateUtils;
import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.cardmanage.engine.CardManage;
import com.pelriza.uxapp.protocol.IProtocol;

public class NewParkingCardActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext = this;

	/**
	 * Result of the last bind request; set only inside WaitingAsyncTask.doInBackground and null
	 * until then.
	 */
	private CardBindVO cbVO = null;

	private EditText et_addnewcard_cardno;

	private ImageButton ib_addnewcard_deletecardno;

	private Button bt_addnewcard_confirm;

	/**
	 * Trimmed text of the card-number field at the last confirm, or empty after the delete button
	 * clears it.
	 */
	private String newcard_cardno;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcard);

		View custView = View.inflate(mContext, R.layout.view_actionbar_head,
				null);
		TextView tv_actionbarHead = (TextView) custView
				.findViewById(R.id.view_actionbar_title);
		tv_actionbarHead.setText("新增泊卡");

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// Runs after setContentView, because initWidget looks up views in that layout.
		initWidget();
	}

	private void initWidget() {
		et_addnewcard_cardno = (EditText) findViewById(R.id.et_addnewcard_cardno);

		ib_addnewcard_deletecardno = (ImageButton) findViewById(R.id.ib_addnewcard_deletecardno);
		ib_addnewcard_deletecardno.setOnClickListener(this);

		bt_addnewcard_confirm = (Button) findViewById(R.id.bt_addnewcard_confirm);
		bt_addnewcard_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_addnewcard_deletecardno:
			// The field and the cached number are cleared together so they stay in step; the hint
			// shows because the text is now empty.
			et_addnewcard_cardno.setHint("请输入泊车卡号");
			et_addnewcard_cardno.setText("");
			newcard_cardno = "";
			break;
		case R.id.bt_addnewcard_confirm:
			// Trimming means input made only of spaces counts as empty and gets the empty-card
			// toast.
			newcard_cardno = et_addnewcard_cardno.getText().toString().trim();
			if (ValidateUtils.isNoneEmpty(newcard_cardno)) {
				// Length is counted on the trimmed string, so "1234567" (7 chars) is rejected and
				// "12345678" passes; non-digit text also passes here and is caught when
				// doInBackground parses it.
				if (newcard_cardno.length() >= 8) {
					// The phone number goes first and the card number second; doInBackground reads
					// them by these positions.
					new WaitingAsyncTask(mContext).execute(new String[] {
							ConstUtils.USERTEL, newcard_cardno });
				} else {
					showToastMsg("绑定的卡必须是8位以上的卡号");
				}
			} else {
				Toast.makeText(mContext, "您的泊车卡不能为空", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();

		switch (item.getItemId()) {
		// Login and register pass loginFrom 6 to the next screen; the other entries start their
		// screens with no extras.
		case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT:
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("loginFrom", 6);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT:
			intent.setClass(mContext, RegisteActivity.class);
			intent.putExtra("loginFrom", 6);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER:
			intent.setClass(mContext, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD:
			intent.setClass(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO:
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT:
			exit(this);

			break;
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task comes forward and the
		// screens above it are removed; this screen finishes either way.
		case android.R.id.home:
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;
		}
		// Returns true for every id, including ones not listed, so no click reaches the superclass
		// handler.
		return true;
	}

	/**
	 * Shows a loading dialog, runs the bind and the list fetch off the UI thread, then on the UI
	 * thread either navigates or reports the error code.
	 */
	private final class WaitingAsyncTask extends
			AsyncTask<String, Integer, Integer> {
		private Context context;
		private Dialog progressDialog;
		/**
		 * Card list fetched after a successful bind; stays null when the bind reports an error.
		 */
		private CardBindVO cbVOS;

		public WaitingAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show loading dialog
			progressDialog = new Dialog(context, R.style.loading_dialog);
			progressDialog.setContentView(R.layout.layout_loadingdialog);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// The card text has at least 8 characters here; Integer.parseInt turns "12345678"
				// into 12345678 and accepts values up to 2147483647.
				cbVO = CardManage.addBindCard(params[0],
						Integer.parseInt(params[1]));
			} catch (NumberFormatException e) {
				return IProtocol.PELRIZA_ERRNO_APP_NO_CARD; // no card has a number past the int range: "不存在此卡"
			}
			// The list screen reads its cards only from the "CardBindVO" extra, so the
			// refreshed list is loaded here, off the UI thread, before it starts.
			if (cbVO.getErrorCode() >= 0) {
				// The list is requested with the phone number returned in the bind result,
				// trimmed.
				cbVOS = CardManage.getBindCardList(cbVO.getTelNum().trim());
			}

			// Returns the bind's own error code, so onPostExecute decides only on the bind
			// outcome.
			return cbVO.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Zero and positive codes count as success; finish() removes this form so Back from
			// the list does not return to it.
			if (result >= 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ParkingCardListActivity.class);
				intent.putExtra("CardBindVO", cbVOS);
				startActivity(intent);
				finish();
			} else {
				MessageUtils.showErrorMsgFromServer(mContext, result);
			}

			// Dismissed on both branches, after the next screen has been started.
			progressDialog.dismiss();
		}

	}
}
