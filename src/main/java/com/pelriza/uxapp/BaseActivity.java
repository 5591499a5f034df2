/*
 * Shared behaviour for screens built on SherlockFragmentActivity. It provides the account options
 * menu, which switches on the ConstUtils.ISLOGIN flag when the menu is built, and the confirmation
 * dialog that clears the ConstUtils session fields. It also provides a blocking file download,
 * toast helpers, and a mapping from numeric error codes to messages. The menu item ids come from
 * ConstUtils, and the same ids are handled again in onOptionsItemSelected.
 */
package com.pelriza.uxapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.MethodUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base of the action-bar screens: toasts, the log-out dialog, the network check and the account
 * menu (103 登录, 104 注册, 105 个人中心, 106 修改密码, 107 退出登录, 108 关于优行).
 */
public class BaseActivity extends SherlockFragmentActivity {

	protected void showToastMsg(String msg) {
		MessageUtils.showShortMsg(this, msg);
	}

	/**
	 * Asks to confirm the log-out; 确定 clears the session and returns to the home screen.
	 */
	protected void exit(Context ctx) {
		new AlertDialog.Builder(ctx).setMessage("您确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The static session fields are cleared before navigating, so MainActivity
						// and any screen opened later see the logged-out state.
						ConstUtils.ISLOGIN = false;
						ConstUtils.PARKINGLOT = null;
						ConstUtils.PASSWORD = "";
						ConstUtils.USERTEL = "";
						Intent intent = new Intent(BaseActivity.this, MainActivity.class);
						// CLEAR_TOP finishes every activity above an existing MainActivity in the
						// task, so pressing back does not return to logged-in screens.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	protected boolean isConnect(Context ctx) {
		return MethodUtils.isNetWorkAvaliable(ctx);
	}

	protected View getView(int id) {
		return findViewById(id);
	}

	protected void getErrorToast(int code) {
		// Codes -1 and -100 show the network-off message; every other code, for example -10 or 2,
		// shows the busy message.
		Toast.makeText(this, code == -1 || code == -100 ? "请检查您的网络连接是否打开！" : "网络繁忙，请稍后再试！",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Saves the URL's body as sdPath/fileName; null when the URL is bad or the download fails.
	 * May run on a worker thread, so the failure toast goes through the UI thread.
	 */
	protected File downLoadFile(String httpUrl, String sdPath, String fileName) {
		// mkdir creates only the last directory, so the parent of sdPath must already exist.
		new File(sdPath).mkdir();
		// An existing file with this name is overwritten.
		File file = new File(sdPath + "/" + fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			conn.setConnectTimeout(3000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4 * 1024];
			int numRead;
			// Copying stops at the first read that returns 0 or -1.
			while ((numRead = is.read(buf)) > 0) {
				fos.write(buf, 0, numRead);
			}
			fos.close();
			is.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			// A malformed URL returns null without any toast.
			return null;
		} catch (IOException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToastMsg("获取版本文件连接超时!");
				}
			});
			return null;
		}
		return file;
	}

	/**
	 * Adds the account submenu unless the screen has put its own items first (map and list
	 * screens). Screens that rebuild it in onPrepareOptionsMenu clear this one.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// An empty menu means the subclass has added nothing yet; when items are already present
		// the account submenu is left out.
		if (menu.size() == 0) {
			SubMenu listMenu = menu.addSubMenu("列表");
			if (ConstUtils.ISLOGIN) {
				listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
				listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
				listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
				listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");
			} else {
				listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT, 1, "登录");
				listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT, 2, "注册");
			}
			// The icon and items reflect the login state at the moment the menu is built; they
			// change only when the menu is created again.
			listMenu.getItem().setIcon(ConstUtils.ISLOGIN ? R.drawable.ic_menu_person : R.drawable.ic_menu_list);
			listMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	/**
	 * The account items for screens that pass them on through super; anything else (home
	 * included) is left to the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> screen;
		// The ConstUtils ids must be compile-time constants for these case labels to compile.
		switch (item.getItemId()) {
		case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT:
			screen = LoginActivity.class;
			break;
		case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT:
			screen = RegisteActivity.class;
			break;
		case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER:
			screen = PersonalInfoActivity.class;
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD:
			screen = ModifyPasswordActivity.class;
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO:
			screen = AboutActivity.class;
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT:
			exit(this);
			return true;
		default:
			// Returning false tells the framework the item was not handled here, so a subclass can
			// handle it after calling super.
			return false;
		}
		startActivity(new Intent(this, screen));
		return true;
	}
}
