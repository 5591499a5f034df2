/*
 * Drives the account screens through Robolectric against the in-process stub server and checks
 * both what the user sees (toasts, menus, started intents, dialogs) and the state left behind on
 * the server and in the static session fields of ConstUtils. Each test starts from a reset server
 * and a logged-out session. The assertions assume that the stub knows 13800000000 with password
 * 123456 and two bound cards, and that it does not know 13700000000. Helpers fill fields and
 * click, poll for toasts, and reach the options menu by reflection. Screens.next picks up the
 * intent a screen fired, and Screens.start launches it.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtazo.dao.UsersDao;
import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.authmanage.engine.AuthManage;
import com.pelriza.uxapp.cardmanage.engine.CardManage;
import com.pelriza.uxapp.database.DBHelper;
import com.pelriza.uxapp.security.MD5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs through their screens against the stub server: log in, register, recover and change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private StubServer server;

	/**
	 * ConstUtils holds the session in static fields that outlive each test, so they must be
	 * cleared here together with the server data, or a login from one test would carry into the
	 * next.
	 */
	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
		ConstUtils.ISLOGIN = false;
		ConstUtils.USERTEL = "";
		ConstUtils.PASSWORD = "";
	}

	@Test
	public void loginFromHomeMenuShowsMessagesThenSetsSessionAndMenu() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Activity login = choose(home.get(), 103);
		assertTrue(login instanceof LoginActivity);
		// The empty password is refused before any request: its toast is read at once, without
		// waiting.
		submit(login, R.id.bt_login_login, R.id.et_login_loginname, "13800000000", R.id.et_login_loginpassword, "");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		// A wrong password and an unknown user are answered by the stub asynchronously, so toast()
		// polls for up to 5 s.
		submit(login, R.id.bt_login_login, R.id.et_login_loginname, "13800000000", R.id.et_login_loginpassword, "654321");
		assertTrue(toast("密码验证失败"));
		submit(login, R.id.bt_login_login, R.id.et_login_loginname, "13700000000", R.id.et_login_loginpassword, "123456");
		assertTrue(toast("不存在此用户名"));
		submit(login, R.id.bt_login_login, R.id.et_login_loginname, "13800000000", R.id.et_login_loginpassword, "123456");
		// A successful login finishes the login screen; the await covers the server round trip.
		assertTrue(Screens.await(login::isFinishing, 5000));
		assertTrue(ConstUtils.ISLOGIN);
		assertEquals("13800000000", ConstUtils.USERTEL);
		// Home is taken through pause and resume so that its menu is read after the new session is
		// set.
		home.pause().resume();
		Menu account = menu(home.get()).getItem(0).getSubMenu();
		// titles joins the item titles with single spaces, so the order of the submenu items
		// matters.
		assertEquals("个人中心 修改密码 关于优行 退出登录", titles(account));
	}

	@Test
	public void loginFromRegisteOpensTheBoundCards() throws Exception {
		Activity registe = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RegisteActivity.class));
		registe.findViewById(R.id.bt_registe_login).performClick();
		// A wait of 0 works because the click starts the login screen synchronously.
		Activity login = Screens.start(Screens.next(0));
		submit(login, R.id.bt_login_login, R.id.et_login_loginname, "13800000000", R.id.et_login_loginpassword, "123456");
		// After this login the next screen is the card list, filled with the two cards the stub
		// binds to that number.
		Activity cards = Screens.start(Screens.next(5000));
		assertEquals(2, ((ListView) cards.findViewById(R.id.lv_myparkingcard_list)).getAdapter().getCount());
	}

	@Test
	public void registerShowsTermsRefusesARegisteredNumberAndRegistersANewOne() throws Exception {
		Activity registe = choose(Robolectric.buildActivity(MainActivity.class).setup().get(), 104);
		registe.findViewById(R.id.click_agreee_policy).performClick();
		Activity policy = Screens.start(Screens.next(0));
		// The agreement link must load the terms page into the WebView; the shadow records the
		// last URL loaded.
		assertEquals("http://www.company.example/file/doc/userAgreement.html",
				shadowOf((WebView) policy.findViewById(R.id.view_policy_content)).getLastLoadedUrl());
		submit(registe, R.id.bt_registe_comfirm, R.id.et_registe_usertel, "13800000000", R.id.et_registe_password, "abcdef",
				R.id.et_registe_confirmpassword, "abcdef");
		// An already registered number fails at the verification code step, so no screen starts
		// and no session is set.
		assertTrue(toast("获取验证码失败"));
		assertNull(Screens.next(0));
		assertFalse(ConstUtils.ISLOGIN);
		submit(registe, R.id.bt_registe_comfirm, R.id.et_registe_usertel, "13700000000", R.id.et_registe_password, "abcdef",
				R.id.et_registe_confirmpassword, "abcdef");
		// A new number registers: the success screen opens, the server keeps the uppercase MD5 of
		// the password, and the user is logged in.
		Activity success = Screens.start(Screens.next(5000));
		assertTrue(success instanceof RegisteSuccessActivity);
		assertEquals("13700000000用户：", text(success, R.id.tv_resgiste_success_usertel));
		assertEquals(md5("abcdef"), new JSONObject(server.getUser("13700000000")).getString("pass"));
		assertTrue(ConstUtils.ISLOGIN);
	}

	@Test
	public void registeringFromTheBalanceQueryLeadsToAnEmptyCardListThatAddsACard() throws Exception {
		Activity registe = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RegisteActivity.class)
				.putExtra("loginFrom", 3));
		submit(registe, R.id.bt_registe_comfirm, R.id.et_registe_usertel, "13700000000", R.id.et_registe_password, "abcdef",
				R.id.et_registe_confirmpassword, "abcdef");
		Activity success = Screens.start(Screens.next(5000));
		// The touch is a bare ACTION_DOWN at (0,0), handed straight to onTouchEvent.
		success.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Activity list = Screens.start(Screens.next(0));
		list.findViewById(R.id.bt_myparkingcard_newparkcard).performClick();
		assertEquals(NewParkingCardActivity.class.getName(), Screens.next(0).getComponent().getClassName());
	}

	@Test
	public void recoverPasswordFromLoginThenOnlyTheNewOneLogsIn() throws Exception {
		Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.bt_login_forgetpassword).performClick();
		Activity forget = Screens.start(Screens.next(0));
		submit(forget, R.id.bt_forgetpassword_confirm, R.id.et_forgetpassword_loginname, "13700000000",
				R.id.et_forgetpassword_newpassword, "654321", R.id.et_forgetpassword_confirmpassword, "654321");
		// An unknown number gives two toasts: the one checked last, and an earlier one that
		// showedToast finds in the toast history.
		assertTrue(toast("注册失败，请检查您的注册信息"));
		assertTrue(ShadowToast.showedToast("获取验证码失败"));
		submit(forget, R.id.bt_forgetpassword_confirm, R.id.et_forgetpassword_loginname, "13800000000",
				R.id.et_forgetpassword_newpassword, "654321", R.id.et_forgetpassword_confirmpassword, "654321");
		Intent success = Screens.next(5000);
		assertEquals(RegisteSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("找回密码", success.getStringExtra("successTitle"));
		// appLogin is called directly against the stub: 0 for the new password, -1001 for the old
		// one.
		assertEquals(0, AuthManage.appLogin("13800000000", "654321"));
		assertEquals(-1001, AuthManage.appLogin("13800000000", "123456"));
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() throws Exception {
		// Only the static session is faked; the server still holds the seeded password 123456.
		loggedIn();
		Activity modify = choose(Robolectric.buildActivity(MainActivity.class).setup().get(), 106);
		submit(modify, R.id.bt_modifypassword_confirm, R.id.et_modifypassword_currentpassword, "111111",
				R.id.et_modifypassword_newpassword, "654321", R.id.et_modifypassword_repeatpassword, "654321");
		// A wrong current password is refused by the server, so nothing changes.
		assertTrue(toast("修改密码失败"));
		submit(modify, R.id.bt_modifypassword_confirm, R.id.et_modifypassword_currentpassword, "123456",
				R.id.et_modifypassword_newpassword, "654321", R.id.et_modifypassword_repeatpassword, "654321");
		assertEquals("修改密码", Screens.next(5000).getStringExtra("successTitle"));
		// After success both the server's stored hash and ConstUtils.PASSWORD hold the new
		// password.
		assertEquals(md5("654321"), new JSONObject(server.getUser("13800000000")).getString("pass"));
		assertEquals("654321", ConstUtils.PASSWORD);
	}

	@Test
	public void logoutFromTheMenuAsksThenReturnsHomeLoggedOut() throws Exception {
		loggedIn();
		Activity modify = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
		// Menu item 107 asks for confirmation before logging out.
		menu(modify).performIdentifierAction(107, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming starts home with CLEAR_TOP, finishes the current screen and clears the
		// session; the new home menu then offers only login and register.
		Intent home = Screens.next(1000);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(modify.isFinishing());
		assertFalse(ConstUtils.ISLOGIN);
		assertEquals("登录 注册", titles(menu(Screens.start(home)).getItem(0).getSubMenu()));
	}

	@Test
	public void cancellingTheLogoutKeepsTheSession() throws Exception {
		loggedIn();
		// On each screen, the negative button must leave the session untouched.
		for (Class<?> screen : new Class<?>[] { MainActivity.class, ModifyPasswordActivity.class, ForgetPasswordActivity.class }) {
			menu(Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen))).performIdentifierAction(107, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertTrue(screen.getSimpleName(), ConstUtils.ISLOGIN);
			assertEquals("13800000000", ConstUtils.USERTEL);
		}
	}

	@Test
	public void localUserTableKeepsNoPlainPasswordAndStillChecksThem() {
		// Checks the local SQLite user table directly: validateLogin returns the user's id on a
		// match and -1 otherwise. The count query proves that none of the plain passwords appear
		// in u_password.
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The database already holds user 10000000000 with password 123456 and id 1.
		assertEquals(1, UsersDao.validateLogin(db, "10000000000", "123456"));
		int id = UsersDao.saveLoginInfo(db, "13700000000", "abc123");
		assertEquals(id, UsersDao.validateLogin(db, "13700000000", "abc123"));
		assertEquals(-1, UsersDao.validateLogin(db, "13700000000", "abc124"));
		UsersDao.forgetPassword(db, "13700000000", "xyz789");
		assertEquals(id, UsersDao.validateLogin(db, "13700000000", "xyz789"));
		assertEquals(0, DatabaseUtils.longForQuery(db,
				"select count(*) from tb_users where u_password in ('123456', 'abc123', 'xyz789')", null));
	}

	@Test
	public void accountMenuItemsWorkOnEveryScreenThatShowsThem() throws Exception {
		// Every screen that shows the account menu must handle item 104 by starting
		// RegisteActivity; the assertion message names the screen that failed.
		for (Class<?> screen : new Class<?>[] { LoginActivity.class, RegisteActivity.class, PoLicyActivity.class,
				VersionIntroActivity.class, AboutActivity.class }) {
			Activity shown = Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
			menu(shown).performIdentifierAction(104, 0);
			Intent started = Screens.next(0);
			assertNotNull(screen.getSimpleName(), started);
			assertEquals(RegisteActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void serverRefusesAccountRequests() throws Exception {
		// Direct engine calls against the stub: with second argument 0 the registered number gets
		// an empty code, and registration returns -1002.
		assertEquals("", AuthManage.getCode("13800000000", 0));
		assertEquals(-1002, AuthManage.appRegister("13800000000", "000000", "abcdef", 0, 0));
		String code = AuthManage.getCode("13800000000", 1);
		// Appending a digit guarantees a wrong code, which both the check and the registration
		// reject with -1004.
		assertEquals(-1004, AuthManage.getVerifyCode("13800000000", code + "1", 1));
		assertEquals(-1004, AuthManage.appRegister("13800000000", code + "1", "abcdef", 1, 0));
		assertEquals(-1001, AuthManage.modifyPassWrod("13800000000", "111111", "654321"));
		// A number without cards gives error code 0 and an empty list, not an error.
		assertEquals(0, CardManage.getBindCardList("13900000000").getErrorCode());
		assertEquals(0, CardManage.getBindCardList("13900000000").getBindingList().size());
	}

	/**
	 * Sets the static session only, with no server call; it matches the stub's seeded credentials,
	 * so later server calls made with them still succeed.
	 */
	private static void loggedIn() {
		ConstUtils.ISLOGIN = true;
		ConstUtils.USERTEL = "13800000000";
		ConstUtils.PASSWORD = "123456";
	}

	/**
	 * Uppercased to match the form the stub stores.
	 */
	private static String md5(String s) {
		return MD5.getMD5String(s).toUpperCase();
	}

	/** Fills the fields (id, text, ...) and clicks the button. */
	private static void submit(Activity screen, int button, Object... fieldsAndTexts) {
		// Arguments alternate id and text; an odd count throws at i + 1. All fields are set before
		// the single click.
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			((TextView) screen.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
		}
		screen.findViewById(button).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean toast(String text) throws Exception {
		// Polls for up to 5 s and compares only the latest toast, so a matching toast that a later
		// one replaced counts as false.
		return Screens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	/** Chooses an item of the screen's menu and starts the screen it opens. */
	private static Activity choose(Activity screen, int id) throws Exception {
		// The assert fails if the menu did not handle the id; the next intent is then taken with
		// no wait and started.
		assertTrue(menu(screen).performIdentifierAction(id, 0));
		return Screens.start(Screens.next(0));
	}

	/** The options menu ActionBarSherlock builds in the window's options panel. */
	private static Menu menu(Activity screen) throws Exception {
		// Pending main-looper tasks run first so the menu is built before it is read.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		Window window = screen.getWindow();
		// getPanelState and the panel's menu field are private, so they are reached by reflection;
		// a window class without them throws here.
		Method panel = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
		panel.setAccessible(true);
		Object state = panel.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
		Field menu = state.getClass().getDeclaredField("menu");
		menu.setAccessible(true);
		return (Menu) menu.get(state);
	}

	private static String titles(Menu menu) {
		// An empty menu gives "", and items are separated by single spaces with none trailing.
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			titles.append(i > 0 ? " " : "").append(menu.getItem(i).getTitle());
		}
		return titles.toString();
	}
}
