/*
 * Collects a phone number and a password typed twice, checks them on the device, then registers
 * the account in the background and, on success, opens the success screen. onClick copies the
 * trimmed input into the login_usertel, login_password and re_password fields. WaitingAsyncTask
 * later reads those same fields in onPostExecute to store the login, so they must not change while
 * a task is running. The loginFrom value received in onCreate is passed on unchanged to
 * RegisteSuccessActivity.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.MethodUtils;
import com.evtazo.utils.ValidateUtils;
import com.pelriza.uxapp.authmanage.engine.AuthManage;

// 注册界面
public class RegisteActivity extends BaseActivity implements View.OnClickListener {

  private Button bt_registe_comfirm, bt_registe_login;
  private EditText et_registe_password, et_registe_confirmpassword;
  private TextView et_registe_usertel, click_agreee_policy;
  /**
   * Set at construction to the activity itself, so every dialog, toast and intent here uses this
   * activity as its context.
   */
  private Context mContext = this;
  /**
   * Stays -1 unless the starting intent carries a "loginFrom" extra; RegisteSuccessActivity
   * handles -1 as its own case.
   */
  private int loginFrom = -1;
  private String login_usertel, login_password, re_password;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_registe);

    View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
    TextView headTitle = (TextView) custView
        .findViewById(R.id.view_actionbar_title);
    headTitle.setText("用户注册");

    ActionBar mActionBar = getSupportActionBar();
    mActionBar.setCustomView(custView);
    mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
    mActionBar.setDisplayShowTitleEnabled(false);
    mActionBar.setDisplayShowCustomEnabled(true);
    mActionBar.setDisplayHomeAsUpEnabled(true);
    // 隐藏软键盘

    this.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    initWidget();

    Intent intent = getIntent();
    // Nothing in onCreate uses this value; it is read only when registration succeeds.
    loginFrom = intent.getIntExtra("loginFrom", -1);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent = new Intent();
    switch (item.getItemId()) {
    // The Up arrow returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
    // activities above an existing MainActivity instead of stacking a new copy, then closes this
    // screen.
    case android.R.id.home:
      intent.setClass(mContext, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      this.finish();
      break;

    default:
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  // 初始化控件
  private void initWidget() {
    click_agreee_policy = (TextView) findViewById(R.id.click_agreee_policy);
    // The phone field is cast only to TextView, which is enough because only getText is called on
    // it.
    et_registe_usertel = (TextView) findViewById(R.id.et_registe_usertel);
    et_registe_password = (EditText) findViewById(R.id.et_registe_password);
    et_registe_confirmpassword = (EditText) findViewById(R.id.et_registe_confirmpassword);
    bt_registe_login = (Button) findViewById(R.id.bt_registe_login);
    bt_registe_comfirm = (Button) findViewById(R.id.bt_registe_comfirm);

    bt_registe_comfirm.setOnClickListener(this);
    bt_registe_login.setOnClickListener(this);

    click_agreee_policy.setOnClickListener(this);
  }

  // 响应点击事件
  public void onClick(View v) {
    Intent intent = new Intent();
    switch (v.getId()) {
    case R.id.click_agreee_policy:
      intent.setClass(mContext, PoLicyActivity.class);
      startActivity(intent);
      break;
    case R.id.bt_registe_login:
      intent.setClass(mContext, LoginActivity.class);
      // Tells LoginActivity, with the value 3, that it was opened from this screen; this screen
      // then closes so Back does not return to it.
      intent.putExtra("loginFrom", 3);
      startActivity(intent);
      this.finish();
      break;
    case R.id.bt_registe_comfirm:
      login_usertel = et_registe_usertel.getText().toString().trim();
      login_password = et_registe_password.getText().toString().trim();
      re_password = et_registe_confirmpassword.getText()
          .toString().trim();
      // All three values were trimmed first, so input made only of spaces counts as empty and
      // falls through to the "complete the form" message.
      if (ValidateUtils.isNoneEmpty(login_usertel, login_password,  re_password)) {
        // 是否手机号码
        if (!ValidateUtils.isCellphone(login_usertel)) {
          // 显示结果
          Toast.makeText(mContext, "请输入正确的11位手机号码",
              Toast.LENGTH_SHORT).show();
        } else if (!ValidateUtils.IsPassword(login_password)) {
          Toast.makeText(mContext, "您的密码长度不能小于6位",
              Toast.LENGTH_SHORT).show();
        } else if (!ValidateUtils.IsPassword(re_password)) {
          Toast.makeText(mContext, "您的确认密码长度不能小于6位",
              Toast.LENGTH_SHORT).show();
        } else if (!ValidateUtils.isMatch(login_password,
            re_password)) {
          Toast.makeText(mContext, "您两次输入的密码不一致",
              Toast.LENGTH_SHORT).show();
        } else {
          // Only the phone number and password are passed, and doInBackground reads them as
          // params[0] and params[1] in this order.
          new WaitingAsyncTask(mContext).execute(login_usertel,
              login_password);
        }
      } else {
        MessageUtils.showShortMsg(mContext, "请完善注册信息");
      }

      break;
    default:
      break;
    }
  }

  /* 使用一个异步类: 用来验证用户注册 */
  private final class WaitingAsyncTask extends AsyncTask<String, Integer, Integer> {
    private Context context;
    private Dialog progressDialog;

    public WaitingAsyncTask(Context context) {
      this.context = context;
    }

    // 当在UI线程调用execute()方法以执行新任务时，会立即调用onPreExecute()。此步骤通常用于设置任务，例如，通过在用户界面中显示进度条
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // 显示加载
      progressDialog = new Dialog(context, R.style.loading_dialog);
      progressDialog.setContentView(R.layout.layout_loadingdialog);
      progressDialog.getWindow().setBackgroundDrawableResource(
          android.R.color.transparent);
      progressDialog.show();
    }

    // 当发布进度时在UI线程调用此方法。在调用publishProgress()之后调用此方法
    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      progressDialog.show();
    }

    // 在后台运行计算的地方。这是必须被覆盖的唯一方法。可以调用publishProgress()以完成异步任务的用户界面更新
    @Override
    protected Integer doInBackground(String... params) {
      // params 数组传递过来的usertel
      String code = AuthManage.getCode(params[0], 0);
      // Three calls are chained: fetch a code for the phone number, verify it, then register with
      // that code and the password. A blank code or a negative verification result skips
      // registration and returns the failed-to-get-code constant instead.
      if (!TextUtils.isEmpty(code.trim())) {
        int veryCode = AuthManage.getVerifyCode(params[0],
            code, 0);
        if (veryCode >= 0) {
          // Whatever appRegister returns becomes the task result; onPostExecute treats 0 or above
          // as success and any negative value as an error number.
          return AuthManage.appRegister(params[0],
              code, params[1], 0, 0);
        }
      }
      return ConstUtils.PELRIZA_ERRNO_APP_FAILED_TO_GET_CODE;
    }

    // 函数在doInBackground返回后在UI线程被调用。返回值doInBackground()作为参数传递给该方法
    @Override
    protected void onPostExecute(Integer result) {
      // Example: a result of 0 stores the login and moves on, while -5 is handed to
      // showErrorMsgFromServer.
      if (result >= 0) {
        // RegisteSuccessActivity reads these global values to show the new account, so they must
        // be set before that screen starts.
        ConstUtils.ISLOGIN = true;
        ConstUtils.USERTEL = login_usertel;
        ConstUtils.PASSWORD = login_password;
        MethodUtils.saveLoginInfoToLocal(mContext, login_usertel, login_password);
        Intent intent = new Intent();
        intent.putExtra("loginFrom", loginFrom);
        intent.setClass(mContext, RegisteSuccessActivity.class);
        startActivity(intent);
        RegisteActivity.this.finish();

      } else {
        // 处理错误消息
        MessageUtils.showErrorMsgFromServer(mContext, result);
      }
      // Runs after both branches, so the dialog closes whether registration succeeded or failed.
      progressDialog.dismiss();
    }

  }

}
