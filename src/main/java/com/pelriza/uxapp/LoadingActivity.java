/*
 * Runs the startup screen: it loads saved settings and, if a network is up, asks the server for
 * the latest version on a worker thread. Worker results come back as Message codes to mHandler on
 * the main thread. From there the screen either offers an upgrade download and install, refreshes
 * the user's avatar, or moves on. Every route ends in JumpView, which waits three seconds, deletes
 * leftover upgrade packages and opens MainActivity. prop and initProp are static and work together
 * with MainActivity's static TELNUM, isLogin and INITLOADING.
 */
package com.pelriza.uxapp;

import com.pelriza.uxapp.protocol.IProtocol;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.bean.VersionVO;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.updatemanage.engine.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 */
public class LoadingActivity extends Activity {

	/** 用于保存配置参数 */
	public static Properties prop;
	/** 用于保存配置参数 */
	public static Properties initProp;

	/** App当前版本号 */
	private String curVer = "";
	/** 远程获取的最新版本号 */
	private String lastVer = "";
	
	private VersionVO versionVO = null;
	
	/** 创建UI控件 */
	private LinearLayout mLoadingView = null;
	private ProgressBar mProgressBar = null;
	private TextView mLoadingTxt = null;
	
	/** 软件更新相关的变量值 */
	private int FileLength;
	private int DownedFileLength = 0; 
	
	
	/** 页面跳转 */
	public Intent intent;

	/** 内部消息处理函数 */
	private Handler mHandler = new Handler() {
		// A field initializer builds this handler while the activity is constructed on the main
		// thread, so it is bound to the main looper and can show toasts and dialogs. The code is
		// the one passed to sendMsgToToast. 0 is a successful version check, 1 a finished upgrade
		// download and 3 a finished avatar download. Anything else (a server error, -200, -201 or
		// -10) shows a message and then continues as if there were no update.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only code 0 comes with a fresh bundle, because updateVersion always passes its
				// VersionVO and sendMsgToToast builds a bundle from it.
				bundle = msg.getData();
				lastVer = bundle.getString("version");
				Log.v("uxdev", lastVer);
				updateApp();
				break;
			case 1:
				Toast.makeText(getApplicationContext(),
						"\u4e0b\u8f7d\u5b8c\u6210,\u5f00\u59cb\u5b89\u88c5\u65b0\u7248\u4f18\u8f66\u884c\u624b\u673aAPP\u8f6f\u4ef6!", Toast.LENGTH_LONG).show();
				// This name matches the file that the upgrade download in updateApp writes to the
				// external storage root.
				install("uxapp.apk");
				break;
			case 3:
				JumpView();
				break;
			default:
				getErrorToast(msg.what);
				JumpView();
				break;
			}
		}
	};

	/** 全局变量 */
	private Cursor curData = null;
	private Network network;
	/**
	 * Worker threads write msg and bundle in sendMsgToToast and the handler reads them; bundle
	 * keeps its last value when a message carries no VersionVO.
	 */
	private Message msg = null;
	private Bundle bundle = null;
	/** 提示框 */
	private AlertDialog.Builder alertDialog = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.loading_activity);
		// This is an empty string when the package version cannot be read.
		curVer = getAppVersionName(this); // 得到当前版本

		// 初始化数据
		setProp();

		/* 检查网络 */
		if (AppConfig.isMobileConnected(LoadingActivity.this)
				|| AppConfig.isWifiConnected(LoadingActivity.this)) {
			// With no connection the version check is skipped and the app goes straight to
			// JumpView.
			updateVersion();
		} else {
			JumpView();
		}
	}

	/**
	 * 初始化数据
	 */
	private void setProp() {
		// 每次启动时,都读取Properties文件
		prop = AppConfig.loadConfig(LoadingActivity.this,
				"/data/data/com.pelriza.uxapp/config.properties");
		// When config.properties cannot be loaded, TELNUM and isLogin keep whatever values
		// MainActivity already holds.
		if (prop != null) {
			MainActivity.TELNUM = (String) prop.get("tel_num");
			MainActivity.isLogin = (String) prop.get("is_login");
		}
		// Any state other than a non-empty TELNUM with is_login "1" rewrites config.properties
		// with is_login "0". The number is kept, so a half-filled state is stored as logged out.
		if (MainActivity.TELNUM.equals("") || !MainActivity.isLogin.equals("1")) {
			prop = new Properties();
			prop.put("tel_num", MainActivity.TELNUM);
			prop.put("is_login", "0");
			AppConfig.saveConfig(LoadingActivity.this,
					"/data/data/com.pelriza.uxapp/config.properties", prop);
		}
		initProp = AppConfig.loadConfig(LoadingActivity.this,
				"/data/data/com.pelriza.uxapp/init.properties");
		if (initProp != null) {
			// init_loading is expected to hold an integer string; if the file is missing,
			// init.properties is created from the current INITLOADING value.
			MainActivity.INITLOADING = Integer.valueOf(initProp.get(
					"init_loading").toString());
		} else {
			initProp = new Properties();
			initProp.put("init_loading", MainActivity.INITLOADING + "");
			AppConfig.saveConfig(LoadingActivity.this,
					"/data/data/com.pelriza.uxapp/init.properties", initProp);
		}
	}

	/**
	 * 检测软件是否已经初始化了
	 * 
	 * @return
	 */
	public int getIsInit() {
		return MainActivity.INITLOADING;
	}

	/**
	 * 设置下载成功后配置文件变更
	 */
	public void setInited() {
		// Sets the flag both in memory and on disk, so JumpView goes ahead now and on later
		// launches; reloading before the put keeps the file's other keys.
		MainActivity.INITLOADING = 1;

		// 重新加载配置文件
		initProp = AppConfig.loadConfig(LoadingActivity.this,
				"/data/data/com.pelriza.uxapp/init.properties");
		// 设置要改变的值
		initProp.put("init_loading", MainActivity.INITLOADING + "");
		// 存入配置文件
		AppConfig.saveConfig(LoadingActivity.this,
				"/data/data/com.pelriza.uxapp/init.properties", initProp);
	}

	/**
	 * 跳转页面控制
	 */
	public void JumpView() {
		// While INITLOADING is anything other than 1 nothing happens and this screen stays open.
		if (getIsInit() == 1) {
			countDown();
		}
	}

	/**
	 * 快速跳转
	 */
	public void QuickJumpView() {
		// 直接跳转
		intent = new Intent();
		// Opens MainActivity at once, skipping the pause and the package cleanup that countDown
		// does.
		intent.setClass(LoadingActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 停留时间
	 */
	private void countDown() {
		// onFinish fires once after 3000 ms; the 1000 ms ticks do nothing.
		new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
			public void onFinish() {
				// 删除残留的安装包
				if (AppConfig.ExistSDCard()) {
					// Removes matching packages from two subdirectories of external storage and
					// from its root, where updateApp's download writes uxapp.apk.
					String sdCardPath = Environment.getExternalStorageDirectory()
					.toString();
					String fileUri_1 = "/tencent/tassistant/apk/";
					File file_1 = new File(sdCardPath+fileUri_1);
					deleteAPK(file_1);
					String fileUri_2 = "/Download/";
					File file_2 = new File(sdCardPath+fileUri_2);
					deleteAPK(file_2);
					File file_3 = new File(sdCardPath);
					deleteAPK(file_3);
				}

				// 跳转到主页面
				intent = new Intent();
				// finish removes this screen, so Back from MainActivity does not return to it.
				intent.setClass(LoadingActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}.start();
	}
	
	/**
	 * 删除路径下的安装包
	 * @param file
	 */
	private void deleteAPK(File file){
		// Only direct children are checked, not subfolders; listFiles returns null for a path that
		// is not a readable directory, hence the early return.
		if (file.exists()) {    //判断路径是否存在  
			File[] childs = file.listFiles();  
			if (childs == null) {
				return;
			}
			for (File child : childs) {  
				// The test uses contains, not endsWith, and is case-sensitive. "uxapp.apk" and
				// "UXApp_1.apk.tmp" both match, while "UXAPP.apk" contains none of the three
				// markers and is kept.
				if ((child.getName().contains("com.pelriza.uxapp") || 
						 child.getName().contains("UXApp") || 
						 child.getName().contains("uxapp")) && 
						 child.getName().contains(".apk")) {
					// The result of delete is ignored, so a file that cannot be removed stays
					// without notice.
					child.delete();  
				}
			}     
		} 
	}

	/**
	 * 获取更新相关的信息 通知界面
	 */
	private void updateVersion() {
		// getVersion blocks on the network, so it runs on a worker. Its error code becomes the
		// message code, and 0 leads to updateApp. Any exception escaping it is reported as -10.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 检查软件更新
					VersionVO versionVO = getVersion();
					sendMsgToToast(versionVO.getErrorCode(), versionVO);
				} catch (Exception e) {
					sendMsgToToast(-10, null);
				}
			}
		}).start();
	}
	
	/**
	 * 下载用户头像
	 */
	private void updateData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 创建头像保存目录
					String sdCardPath = "/mnt/sdcard/uxapp";
					File file = new File(sdCardPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// The random query value makes every request URL different, so a cached copy
					// of the picture is not reused. The file is saved as TELNUM followed by
					// "person.png". downLoadFile returns null instead of throwing, so code 3 is
					// sent whether or not the picture arrived.
					LoadingActivity.this.downLoadFile("http://www.carservice.example/images/header/"
							+ MainActivity.TELNUM + ".png?a=" + Math.random(), sdCardPath+"/", MainActivity.TELNUM+"person.png");
					// 更新数据
					sendMsgToToast(3, null);
				} catch (Exception e) {
					sendMsgToToast(-10, null);
				}
			}
		}).start();
	}
	

	/**
	 * 软件更新
	 */
	private void updateApp() {

		if (lastVer.equals("")) {
			Toast.makeText(this, lastVer, Toast.LENGTH_LONG).show();
		}

		// The upgrade dialog appears only when UpdateManager.isOlder(curVer, lastVer) returns
		// true. Otherwise a logged-in user (non-empty TELNUM and isLogin "1") gets the avatar
		// refresh, and everyone else goes straight to JumpView.
		if (UpdateManager.isOlder(curVer, lastVer)) {
			// 发现新版本，提示用户更新
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("\u63d0\u793a")
					.setMessage("\u53d1\u73b0\u65b0\u7248\u672cV" + lastVer.trim() + "\uff0c\u662f\u5426\u5347\u7ea7?")
					.setPositiveButton("\u662f",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The click arrives on the main thread, so the download runs
									// on its own thread; on return it sends code 1, which makes
									// the handler install uxapp.apk from the external storage
									// root.
									new Thread(new Runnable() {
										public void run() {
											try {
												// 下载文件
												downLoadFile(
														IProtocol.APP_UPGRADE_FILE_FULLPATH,
														Environment.getExternalStorageDirectory().toString(),
														"uxapp.apk");
												sendMsgToToast(1, null);
											} catch (Exception e) {
												sendMsgToToast(-10, null);
											}
										}
									}).start();
								}
							})
					.setNegativeButton("\u5426",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// NO 就先不更新，启动主程序界面
									JumpView();
								}
							}).show();
		} else {
			if (!MainActivity.TELNUM.equals("") && MainActivity.isLogin.equals("1")) {
				updateData();
			} else {
				JumpView();
			}
		}
	}

	/**
	 * 获取当前版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Starting from "" means a missing package, a null versionName and an empty versionName
		// all give "".
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * Always returns a VersionVO, so callers need no null check. version is set only when errno1
	 * is 0. errorCode holds errno1, or -200 for a JSON failure, or -201 for any other exception.
	 */
	public VersionVO getVersion() {

		network = new Network();
		VersionVO vo = new VersionVO();
		try {
			// The version request sends an empty JSON object as its body.
			JSONObject json_data = new JSONObject();
			JsonData jsonData = network.getSocketData("203.0.113.10",
					IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_VERSION_R, json_data);

			if (jsonData.getErrno1() == 0) {
				vo.setVersion(jsonData.getData().getString("version"));
			}
			vo.setErrorCode(jsonData.getErrno1());

		} catch (JSONException e) {
			vo.setErrorCode(-200);
		} catch (Exception e) {
			vo.setErrorCode(-201);
		}

		return vo;

	}

	/**
	 * 发送提示语
	 * 
	 * @param key
	 * @param vo
	 */
	private void sendMsgToToast(int key, VersionVO vo) {
		// A new Message is made each time because a sent Message belongs to the queue; with no
		// VersionVO, the previous bundle is attached again.
		msg = new Message();
		msg.what = key;
		if (vo != null) {
			bundle = new Bundle();
			bundle.putString("version", vo.getVersion());
		}
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 下载文件
	 * 
	 * @return
	 */
	protected File downLoadFile(String httpUrl, String sdPath, String fileName) {
		msg = new Message();
		// 创建文件夹
		File tmpFile = new File(sdPath);
		// mkdir creates one level only, so the parent of sdPath must already exist.
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		// 创建文件
		final File file = new File(sdPath + "/" + fileName);
		// 下载文件
		try {

			URL url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only connecting has a 3-second limit; no read timeout is set here.
				conn.setConnectTimeout(3000);
				InputStream is = conn.getInputStream();

				// Opening this stream creates or empties the target file before the response code
				// is checked, so an error status leaves an empty file that is still returned.
				FileOutputStream fos = new FileOutputStream(file);

				byte buf[] = new byte[1024 * 4]; // 设置一个缓冲区
				conn.connect();
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(LoadingActivity.this, "\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef\uff01",
							Toast.LENGTH_SHORT).show();
				} else {
					// Copies in 4 KB chunks until read returns -1 at end of stream, or 0.
					while (null != is) {
						int numRead = is.read(buf); // 把数据取到缓冲区
						if (numRead <= 0) {
							break;
						} else {
							// 写入文件
							fos.write(buf, 0, numRead);
						}
					}
				}

				fos.close();
				is.close();
				conn.disconnect();
			} catch (IOException e) {
				Toast.makeText(LoadingActivity.this, "\u83b7\u53d6\u7248\u672c\u6587\u4ef6\u8fde\u63a5\u8d85\u65f6!",
						Toast.LENGTH_SHORT).show();
				// null is the only failure signal callers receive from this method.
				return null;
			} catch (Exception e) {
				Toast.makeText(LoadingActivity.this, "\u672a\u77e5\u9519\u8bef\uff01",
						Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (MalformedURLException e) {
			return null;
		}
		// 返回文件路径
		return file;
	}

	/**
	 * 读取SD卡文件内容
	 * 
	 * @param fileName
	 * @return
	 */
	public String readFileSdcardFile(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);

			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);

			// Decodes the bytes as UTF-8; any I/O error leaves the result as an empty string.
			res = EncodingUtils.getString(buffer, "UTF-8");

			fin.close();
		} catch (IOException e) {

		}
		return res;
	}

	/**
	 * 安装软件
	 */
	private void install(String apkName) {
		// 设置已经初始化完成
		setInited();
		// 文件的完整路径
		String fileName = Environment.getExternalStorageDirectory() + "/"
				+ apkName;

		// 安装包必须与当前应用使用相同的签名
		if (!hasSameSignature(fileName)) {
			// INITLOADING is already 1 by now, so JumpView here goes on to MainActivity. A package
			// whose name or signature differs is deleted and reported with the generic toast for
			// code -10.
			new File(fileName).delete();
			getErrorToast(-10);
			JumpView();
			return;
		}

		// Hands the file to the system package installer; on this path the activity stays open and
		// JumpView is not called.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * 检查安装包的包名和签名是否与当前应用一致
	 */
	private boolean hasSameSignature(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// Rejects an archive that cannot be read, one with no signatures, or one whose package
		// name differs from this app's.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Comparing as sets ignores order and duplicates. If both list the same single
			// certificate they match; an archive with one extra certificate does not.
			return self.signatures != null
					&& new HashSet<android.content.pm.Signature>(Arrays.asList(self.signatures))
							.equals(new HashSet<android.content.pm.Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取错误的提示语
	 * 
	 * @param ret
	 */
	private void getErrorToast(int ret) {
		// -200 and -201 come from getVersion; -10, used when a worker throws, falls through to the
		// last branch, which appends the code.
		if (ret == -1) {
			Toast.makeText(LoadingActivity.this, "\u67e5\u8be2\u5931\u8d25", Toast.LENGTH_LONG)
					.show();
		} else if (ret == -100) {
			Toast.makeText(LoadingActivity.this, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u6253\u5f00\uff01",
					Toast.LENGTH_LONG).show();
		} else if (ret == -101) {
			Toast.makeText(LoadingActivity.this, "network Json \u89e3\u6790\u9519\u8bef",
					Toast.LENGTH_LONG).show();
		} else if (ret == -102) {
			Toast.makeText(LoadingActivity.this, "network \u9519\u8bef", Toast.LENGTH_LONG)
					.show();
		} else if (ret == -200) {
			Toast.makeText(LoadingActivity.this, "\u51fd\u6570 json  \u89e3\u6790\u9519\u8bef",
					Toast.LENGTH_LONG).show();
		} else if (ret == -201) {
			Toast.makeText(LoadingActivity.this, "\u51fd\u6570  \u89e3\u6790\u9519\u8bef\uff01",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(LoadingActivity.this, "\u672a\u77e5\u9519\u8bef\uff01\u9519\u8bef\u4ee3\u7801:" + ret,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 提示框
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	private void showAlertDialog(String title, String content) {
		// The builder is made once and reused; its OK button only closes the dialog.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(LoadingActivity.this);
		}
		alertDialog.setTitle(title).setMessage(content)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					// 单击事件
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}
	
}
