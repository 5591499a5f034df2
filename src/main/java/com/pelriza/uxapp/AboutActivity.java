/*
 * Shows the about screen: the installed version, a button that checks the server for a newer
 * version, one that opens the version notes and one that starts a phone call. onCreate builds the
 * action bar and reads the installed version before initWidget fills the views. The update button
 * runs WaitingAsyncTaskForUpdate only when a network is connected. That task fetches the server
 * version off the main thread, then, back on the main thread, removes any old downloaded APK and
 * hands over to UpdateActivity when an update applies.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.MethodUtils;
import com.pelriza.uxapp.global.BaseApplication;
import com.pelriza.uxapp.updatemanage.engine.UpdateManager;

import java.io.File;

/**
 * Description：关于系统界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private Button bt_about_update;
    private Button bt_about_contact;
    private Button bt_about_version;

    private TextView view_version = null;
    private String currAppVersion = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BaseApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
        TextView view_actionbar_title = (TextView) custView.findViewById(R.id.view_actionbar_title);
        view_actionbar_title.setText("关于优行");

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(custView);
        mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // Must run before initWidget, which writes this value into view_version; calling it
        // afterwards would leave that view without text.
        currAppVersion = UpdateManager.getInstallAppVersion(mContext);

        initWidget();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // findViewById only finds views after setContentView has run, which is why initWidget is
        // called at the end of onCreate.
        view_version = (TextView) findViewById(R.id.view_version);
        view_version.setText(currAppVersion);

        bt_about_update = (Button) findViewById(R.id.bt_about_update);
        bt_about_contact = (Button) findViewById(R.id.bt_about_contact);
        bt_about_version = (Button) findViewById(R.id.bt_about_version);

        bt_about_contact.setOnClickListener(this);
        bt_about_update.setOnClickListener(this);
        bt_about_version.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_about_update:
                // Checks for any connected network first, so no task or loading dialog is started
                // while offline.
                if (MethodUtils.isNetWorkAvaliable(this)) {
                    // 联网获取最新版本
                    new WaitingAsyncTaskForUpdate(mContext).execute("");
                } else {
                    Toast.makeText(this, "网络不可用,请检查您的网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_about_version:
                Intent intent2 = new Intent(mContext, VersionIntroActivity.class);
                startActivity(intent2);
                break;
            case R.id.bt_about_contact:
                // ACTION_CALL places the call directly instead of opening the dialer, and Android
                // allows that only with the CALL_PHONE permission.
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward by closing every activity
                // above it, and the finish call below also removes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
        // The superclass still receives every item, including home after it has been handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 异步加载服务器版本信息
     */
    private final class WaitingAsyncTaskForUpdate extends AsyncTask<String, Integer, Integer> {

        private Context context;
        private Dialog progressDialog;
        /**
         * Written in doInBackground on a worker thread and read in onPostExecute on the main
         * thread; AsyncTask makes that hand-off visible between the two threads.
         */
        private String serverVersion; // 服务器版本

        public WaitingAsyncTaskForUpdate(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //启动异步任务前启动Dialog
            progressDialog = new Dialog(context, R.style.loading_dialog);
            progressDialog.setContentView(R.layout.layout_loadingdialog);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog is shown before the background work starts, and onPostExecute dismisses
            // it on every path.
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            serverVersion = UpdateManager.getServerAppVersion();
            // Returns 1 when the server gave a non-empty version and 0 when it gave null or empty
            // text; onPostExecute treats these as success and failure.
            return !TextUtils.isEmpty(serverVersion)?1:0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result > 0) {// 获取服务器版本成功
                // Reads the installed version again instead of reusing currAppVersion. An update
                // is offered only when isOlder returns true for the installed and server versions.
                if (UpdateManager.isOlder(UpdateManager.getInstallAppVersion(mContext), serverVersion)) {// 当前版本小于服务器版本
                    if (Environment.getExternalStorageDirectory().exists()) {
                        // 外部存储可用
                        File apkFile = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "uxapp", "UXApp.apk");                 // 创建目标文件
                        // An existing UXApp.apk in the uxapp folder is deleted before
                        // UpdateActivity starts, so a file left by an earlier download is not
                        // kept.
                        if (apkFile.exists()) {
                            apkFile.delete();// 删除老版本APK
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, UpdateActivity.class);
                        startActivity(intent);
                    } else {
                        // 外部存储不可用
                        showToastMsg("您的内存卡不可用！");
                    }
                } else {
                    showToastMsg("已经是最新版本了！");
                }
            }
            // Runs on every path, including a failed fetch, where the dialog closes and no message
            // is shown.
            progressDialog.dismiss();
        }
    }


}
