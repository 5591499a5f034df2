/*
 * Tests the older screens one by one, each started directly: the intro and its update offer,
 * registration in three steps and on one screen, password recovery and reset, changing the
 * password, and the about screen's version check and download. The helpers then, type and answer
 * chain the screens: answer waits for an alert with an exact message and presses one of its
 * buttons, and then checks and starts the next launched screen. The older screens keep the session
 * in MainActivity's statics, so setUp runs both before and after each test to reset the server and
 * those statics.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelriza.uxapp.security.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's screens, each started directly: start/intro, registration, password recovery and change, about. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {

	/**
	 * File where the older screens save the login state that the registration test reads back.
	 */
	private static final String CONFIG = "/data/data/com.pelriza.uxapp/config.properties";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Server handle kept so tests can read codes, users and versions and change its version, apk
	 * size and delay.
	 */
	private StubServer server;

	@Before
	@After // the older screens keep their session in MainActivity's statics: leave them as a fresh start has them
	public void setUp() {
		server = StubServer.start();
		server.reset();
		// A fresh start has no phone number, is not logged in and has not run the initial loading.
		MainActivity.TELNUM = "";
		MainActivity.isLogin = "0";
		MainActivity.INITLOADING = 0;
	}

	@Test
	public void introOnFirstStartGoesHomeAndLaterStartsOfferTheUpdateThenGoHome() throws Exception {
		Activity intro = Screens.start(new Intent(app, IntroduceActivity.class));
		// After the check settles, clicking the third dot selects that page: the selected dot is
		// disabled and the other dots are enabled.
		Screens.settle(1000); // the version check (426) answers: same version, nothing offered
		ViewGroup dots = (ViewGroup) intro.findViewById(R.id.llayout);
		dots.getChildAt(2).performClick();
		assertFalse(dots.getChildAt(2).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		intro.findViewById(R.id.btnStartExper).performClick();
		// A bound of 0 still finds the intent, because clicking the start button launches home at
		// once.
		assertEquals(MainActivity.class.getName(), Screens.next(0).getComponent().getClassName());

		MainActivity.INITLOADING = 0; // a new process reads it back from init.properties
		server.setVersion("1.0.1");
		Activity again = Screens.start(new Intent(app, IntroduceActivity.class));
		// On a later start the intro pages are hidden and only the update question shows.
		assertEquals(View.GONE, again.findViewById(R.id.ScrollLayout).getVisibility());
		answer("发现新版本V1.0.1，是否升级?", DialogInterface.BUTTON_POSITIVE);
		// The answer starts the download; its completion toast must have been shown, even though a
		// later toast replaces it.
		assertTrue(Screens.await(() -> ShadowToast.showedToast("下载完成,开始安装新版优车行手机APP软件!"), 5000));
		assertEquals("未知错误！错误代码:-10", ShadowToast.getTextOfLatestToast()); // not signed like this app: not installed
		// Idling the main looper three seconds runs the countdown that opens home once
		// installation fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// no installer was started: the next screen is home, after the countdown
		assertEquals(MainActivity.class.getName(), Screens.next(500).getComponent().getClassName());
	}

	@Test
	public void registerInThreeStepsLogsIn() throws Exception {
		Activity step1 = Screens.start(new Intent(app, Register1Activity.class));
		type(step1, R.id.editUserName, "13700000000");
		step1.findViewById(R.id.btnNext1).performClick();
		Activity step2 = then(Register2Activity.class);
		// The server's code for this number; the second argument is 0 for registration and 1 for
		// recovery.
		type(step2, R.id.editCode, server.getCode("13700000000", 0));
		step2.findViewById(R.id.btnNext2).performClick();
		Activity step3 = then(Register3Activity.class);
		type(step3, R.id.editPass, "abc123");
		type(step3, R.id.editPassAffirm, "abc123");
		step3.findViewById(R.id.btnRegister).performClick();
		answer("优车行手机APP注册成功!\n走进优车行让您尊享,\"手机引领,有车生活\"", DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), Screens.next(500).getComponent().getClassName());
		// The server stores the password as the uppercase MD5 hex of what was typed.
		assertTrue(server.getUser("13700000000").contains(MD5.getMD5String("abc123").toUpperCase()));
		// After registering, the saved config marks the user as logged in.
		assertEquals("1", AppConfig.loadConfig(app, CONFIG).getProperty("is_login"));
	}

	@Test
	public void registrationRefusesARegisteredNumberAndAWrongCode() throws Exception {
		Activity step1 = Screens.start(new Intent(app, Register1Activity.class));
		type(step1, R.id.editUserName, "13800000000");
		step1.findViewById(R.id.btnNext1).performClick();
		// 0 leaves the refusal open and step 1 in place, so the same screen can be retried.
		answer("该手机号已注册，请使用新的手机号进行注册！", 0);
		assertNull(Screens.next(0));

		type(step1, R.id.editUserName, "13700000000");
		step1.findViewById(R.id.btnNext1).performClick();
		Activity step2 = then(Register2Activity.class);
		String code = server.getCode("13700000000", 0);
		// Changes only the first digit, '1' to '2' and anything else to '1', so the code has the
		// right length and is wrong; "482913" becomes "182913".
		type(step2, R.id.editCode, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		step2.findViewById(R.id.btnNext2).performClick();
		answer("验证码输入不匹配，请重新输入验证码！", 0);
		// A mismatched code clears the field.
		assertEquals("", ((EditText) step2.findViewById(R.id.editCode)).getText().toString());
		assertNull(Screens.next(0));
	}

	@Test
	public void agreementLeadsToOneScreenRegistration() throws Exception {
		Activity agreement = Screens.start(new Intent(app, AgreementActivity.class));
		// The agreement screen's cancel button is what opens the one-screen registration.
		agreement.findViewById(R.id.aaBtnCancel).performClick();
		Activity register = then(TempRegisterActivity.class);
		type(register, R.id.editTempUserName, "13700000000");
		type(register, R.id.editTempPass, "abc123");
		type(register, R.id.editTempPassAffirm, "abc123");
		register.findViewById(R.id.btnTempNext1).performClick();
		answer("优车行手机APP注册成功!\n走进优车行让您尊享,\"手机引领,有车生活\"", DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), Screens.next(500).getComponent().getClassName());
		assertTrue(server.getUser("13700000000").contains(MD5.getMD5String("abc123").toUpperCase()));
	}

	@Test
	public void recoverPasswordInThreeStepsAndOnOneScreen() throws Exception {
		Activity step1 = Screens.start(new Intent(app, Forget1Activity.class));
		type(step1, R.id.editFUserName, "13900000000");
		step1.findViewById(R.id.btnFNext1).performClick();
		Activity step2 = then(Forget2Activity.class);
		type(step2, R.id.editFCode, server.getCode("13900000000", 1));
		step2.findViewById(R.id.btnFNext2).performClick();
		Activity step3 = then(Forget3Activity.class);
		type(step3, R.id.editFPass, "abc123");
		type(step3, R.id.editFPassAffirm, "abc123");
		step3.findViewById(R.id.btnFRegister).performClick();
		answer("密码重置成功!", DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), Screens.next(500).getComponent().getClassName());
		assertTrue(server.getUser("13900000000").contains(MD5.getMD5String("abc123").toUpperCase()));

		// The one-screen reset changes the password for a number without a code.
		Activity reset = Screens.start(new Intent(app, TempModPassActivity.class));
		type(reset, R.id.editTempMUserName, "13800000000");
		type(reset, R.id.editTempMPass, "xyz789");
		type(reset, R.id.editTempMPassAffirm, "xyz789");
		reset.findViewById(R.id.btnTempMNext1).performClick();
		answer("密码重置成功!", DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), Screens.next(500).getComponent().getClassName());
		assertTrue(server.getUser("13800000000").contains(MD5.getMD5String("xyz789").toUpperCase()));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		// Change password reads the logged-in number from the static session.
		MainActivity.TELNUM = "13800000000";
		Activity mod = Screens.start(new Intent(app, ModPassActivity.class));
		// "000000" is not this user's password; "123456" below is, as the success shows.
		type(mod, R.id.old_pass, "000000");
		type(mod, R.id.new_pass, "654321");
		type(mod, R.id.affirm_pass, "654321");
		mod.findViewById(R.id.btnOK).performClick();
		answer("原密码输入错误，请重新输入！", DialogInterface.BUTTON_POSITIVE);
		assertFalse(mod.isFinishing());

		type(mod, R.id.old_pass, "123456");
		mod.findViewById(R.id.btnOK).performClick();
		answer("修改密码成功!", DialogInterface.BUTTON_POSITIVE);
		assertTrue(mod.isFinishing());
		assertTrue(server.getUser("13800000000").contains(MD5.getMD5String("654321").toUpperCase()));
	}

	@Test
	public void aboutChecksTheVersionAndDownloadsTheUpdate() throws Exception {
		Activity about = Screens.start(new Intent(app, AboutAppActivity.class));
		about.findViewById(R.id.btnUpdate).performClick();
		answer("当前为最新版本！", DialogInterface.BUTTON_POSITIVE);

		server.setVersion("1.0.1");
		// 5 << 20 is 5,242,880 bytes.
		server.setApkSize(5 << 20); // over 4 MB
		about.findViewById(R.id.btnUpdate).performClick();
		// From here on every server answer is delayed, the download included.
		server.setDelay(2000); // a slow network, for the download
		long start = System.currentTimeMillis();
		answer("发现新版本V1.0.1，是否升级?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(System.currentTimeMillis() - start < 2000); // the download does not hold up the UI thread
		assertTrue(Screens.await(() -> "网络繁忙，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 10000)); // not signed like this app: not installed
		// The whole file is saved as uxapp.apk at the external storage root.
		assertEquals(5 << 20, new File(Environment.getExternalStorageDirectory(), "uxapp.apk").length());
		// The failed install starts no screen.
		assertNull(Screens.next(0));
	}

	/**
	 * Waits for the next started intent, checks it targets the expected screen and starts that
	 * screen.
	 */
	private Activity then(Class<? extends Activity> expected) throws Exception {
		Intent next = Screens.next(5000);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Screens.start(next);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for the alert with this message and presses button (0: leaves it open). */
	private static void answer(final String message, int button) throws Exception {
		assertTrue(message, Screens.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into "null", so a dialog without a message never
			// matches instead of throwing.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		}, 5000));
		if (button != 0) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			// Lets the button's handlers and any screen they launch run before the caller checks
			// the result.
			Screens.settle(100);
		}
	}
}
