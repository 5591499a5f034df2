/*
 * Startup screen that prepares the database and an "uxapp" folder on external storage, starts
 * Baidu location, and then decides where to go next. onStart runs one location request and a
 * repeating task that first runs after 1 s and then 3 s after each run ends. That task checks the
 * network and compares the installed and server app versions. If UpdateManager.isOlder reports the
 * installed version as older, the repeating task stops and handler opens UpdateActivity; otherwise
 * MainActivity opens. A touch skips straight to MainActivity.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.MethodUtils;
import com.pelriza.uxapp.database.DBManager;
import com.pelriza.uxapp.listener.MapLocationListener;
import com.pelriza.uxapp.updatemanage.engine.UpdateManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends Activity {

  private Context context = WelcomeActivity.this;

  // 数据库对象
  private DBManager dbHelper = null;

  // 地址定位
  private LocationClient mLocationClient = null;
  private LocationClientOption option = null;

  private ScheduledExecutorService scheduledExecutorService;
  private ExecutorService executorService = null;

  private String serverAppVersionStr = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);

    // 数据库操作
    dbHelper = new DBManager(this);
    // The database is opened and closed at once; only the effects of openDatabase are kept.
    dbHelper.openDatabase();
    dbHelper.closeDatabase();

    // sdcard目录
    File file = new File(Environment.getExternalStorageDirectory()
        .getAbsolutePath() + File.separator + "uxapp");
    if (!file.exists()) {
      // mkdir creates only the last folder level, which is enough because the storage root already
      // exists.
      file.mkdir();
    }

    // 百度地图定位
    mLocationClient = new LocationClient(this);
    option = new LocationClientOption();
    mLocationClient.registerLocationListener(new MapLocationListener());
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度模式
    option.setCoorType("bd09ll");
    option.setIsNeedAddress(true); // 设置是否需要地址
    option.setNeedDeviceDirect(true);
    option.setOpenGps(true);
    mLocationClient.setLocOption(option);
    mLocationClient.start();
    // mLocationClient was assigned just above, so this check always passes here.
    if (mLocationClient != null) {
      mLocationClient.requestLocation();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // The scheduler is created in onStart, which runs before any touch can arrive; shutting it
      // down stops further version checks before leaving.
      scheduledExecutorService.shutdown();
      Intent intent = new Intent(context, MainActivity.class);
      startActivity(intent);
      this.finish();
    }
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mLocationClient.stop();
    // Both executors are shut down here, so the repeating check stops even after a direct jump to
    // MainActivity, a path that does not stop the scheduler itself.
    scheduledExecutorService.shutdown();
    executorService.shutdown();
  }

  @Override
  protected void onStart() {
    super.onStart();

    executorService = Executors.newSingleThreadExecutor();
    executorService.execute(new LocationRunnableTask());

    // 睡眠等待
    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    // 循环任务
    scheduledExecutorService.scheduleWithFixedDelay(
        new EnterOtherActivityRunnable(), 1, 3, TimeUnit.SECONDS);
  }

  /* 请求定位 */
  private final class LocationRunnableTask implements Runnable {
    @Override
    public void run() {
      // Asks for a location only when the client started in onCreate is running.
      if (mLocationClient != null && mLocationClient.isStarted()) {
        mLocationClient.requestLocation();
      }
    }
  }

  // 延迟执行
  private final class EnterOtherActivityRunnable implements Runnable {
    @Override
    public void run() {
      // The failure cases only show a message and return, and the scheduler runs this again 3 s
      // later, so they are retried.
      if (MethodUtils.isNetWorkAvaliable(context)) {
        serverAppVersionStr = UpdateManager.getServerAppVersion();
        if (TextUtils.isEmpty(serverAppVersionStr)) {
          MessageUtils.showShortMsg(context, "获取版本号出错");
        } else {
          //比较版本号, 要更新直接更新, 不更新直接进入主界面
          if (UpdateManager.isOlder(UpdateManager
              .getInstallAppVersion(WelcomeActivity.this), serverAppVersionStr)) {
            // Stopping the scheduler before posting to handler means the update screen is opened
            // only once.
            scheduledExecutorService.shutdown();
            handler.obtainMessage().sendToTarget();
          } else {
            // 直接进入主界面
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            WelcomeActivity.this.finish();
          }
        }
      } else {
        MessageUtils.showShortMsg(context, "您的网络有问题");
      }
    }

  }

  //更新版本
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      MessageUtils.showShortMsg(WelcomeActivity.this, "检测到新版本，请更新！");
      // A leftover APK is deleted before UpdateActivity opens, so the file checked after the next
      // download comes from that download.
      if (Environment.getExternalStorageDirectory().exists()) {
        
        // 删除Apk文件
        File apkFile = new File(Environment.getExternalStorageDirectory()
            + File.separator + "uxapp",
            "UXApp.apk");
        if (apkFile.exists()) {
          apkFile.delete();
        }
        
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, UpdateActivity.class);
        startActivity(intent);
      } else {
        MessageUtils.showShortMsg(WelcomeActivity.this, "您的内存卡不可用！");
      }

    }
  };

}
