/*
 * Exercises the profile screens against the stub server as a logged-in user: the profile opened
 * from the home menu with and without a passed bean, the field editors and their validation
 * messages, the sex dialog, the photo pick and upload, and updates the server refuses. setUp
 * resets the server and sets the static login state in ConstUtils that the screens read, so each
 * test begins logged in as TEL. Started screens are brought up by hand and results fed back with
 * receiveResult; edit and save pass intents through a Parcel so extras arrive as copies, as
 * between real screens.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.UploadUtil;
import com.pelriza.uxapp.bean.CustomerVO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the avatar colour checks read what was
 * actually decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoTest {

	private static final String TEL = "13800000000";
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		server.reset();
		// These statics outlive a test in the same process, so each test sets them again;
		// refusedUpdatesLeaveTheShownValues changes USERTEL and relies on this reset.
		ConstUtils.ISLOGIN = true;
		ConstUtils.USERTEL = TEL;
	}

	@Test
	public void profileFromMenuShowsServerFieldsAndAvatarWithAndWithoutBean() throws Exception {
		// With no listener the upload reports to nobody, so the test polls the server for the
		// stored file instead.
		UploadUtil.getInstance().setOnUploadProcessListener(null);
		UploadUtil.getInstance().uploadFile(png(Color.BLUE), "header", "http://www.company.example/query-uploadHeader.html",
				Collections.singletonMap("newname", TEL));
		// The avatar is seeded on the server first so the home screen has one to fetch into
		// external storage.
		assertTrue(Screens.await(() -> server.getUpload("/images/header/" + TEL + ".png") != null, 5000));
		Activity home = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final File avatar = new File(Environment.getExternalStorageDirectory(), "uxapp/" + TEL + "person.png");
		assertTrue(Screens.await(() -> avatar.length() > 0, 5000)); // MainActivity fetched it from the web side
		// Menu item 105 opens the profile; from the home screen its intent carries the user bean.
		shadowOf(home).clickMenuItem(105);
		Intent withBean = Screens.next(5000);
		assertEquals("张三", ((CustomerVO) withBean.getSerializableExtra("UserBean")).getUserName());
		Activity profile = Screens.start(withBean);
		assertProfile(profile);
		// From the profile the same item starts the profile again without the bean, so that screen
		// must fetch its fields itself, hence the wait before asserting.
		shadowOf(profile).clickMenuItem(105);
		Intent bare = Screens.next(1000);
		assertFalse(bare.hasExtra("UserBean"));
		Activity fetched = Screens.start(bare);
		assertTrue(Screens.await(() -> text(fetched, R.id.btnEditUserName).equals("姓名:张三"), 5000));
		assertProfile(fetched);
	}

	private static void assertProfile(Activity profile) {
		assertEquals("帐号:" + TEL, text(profile, R.id.txtAccount));
		assertEquals("姓名:张三", text(profile, R.id.btnEditUserName));
		assertEquals("性别:男", text(profile, R.id.btnEditSex));
		assertEquals("邮箱:zhangsan@mail.example", text(profile, R.id.btnEditEmail));
		assertEquals("QQ:10000", text(profile, R.id.btnEditQQ));
		// The top-left pixel must be the blue of the seeded upload.
		assertEquals(Color.BLUE, shownAvatar(profile).getPixel(0, 0));
	}

	@Test
	public void editedFieldsAreStoredAndShownAndBadValuesGetTheScreensMessage() throws Exception {
		Activity profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
		// Waits until the profile has loaded from the server before any field is edited.
		assertTrue(Screens.await(() -> text(profile, R.id.btnEditSex).equals("性别:男"), 5000));
		save(profile, edit(profile, R.id.btnEditUserName), "王五");
		assertEquals("姓名:王五", text(profile, R.id.btnEditUserName));
		Activity email = edit(profile, R.id.btnEditEmail);
		// Empty and malformed values give a toast and leave the editor open.
		assertMessage(email, "", "修改信息不能为空");
		assertMessage(email, "wangwu@", "您的邮箱格式不正确，请重新输入");
		save(profile, email, "wangwu@mail.example");
		assertMessage(edit(profile, R.id.btnEditQQ), "0123", "您的QQ号码格式不正确，请重新输入");
		assertEquals("邮箱:wangwu@mail.example", text(profile, R.id.btnEditEmail));
		assertEquals("姓名:王五", text(profile, R.id.btnEditUserName)); // the second edit kept the first
		// The server's record holds both saved edits and the untouched QQ value.
		JSONObject user = new JSONObject(server.getUser(TEL));
		assertEquals("王五", user.getString("name"));
		assertEquals("wangwu@mail.example", user.getString("email"));
		assertEquals("10000", user.getString("qq"));
	}

	@Test
	public void sexChosenInTheDialogIsStoredAndShown() throws Exception {
		Activity profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
		assertTrue(Screens.await(() -> text(profile, R.id.btnEditSex).equals("性别:男"), 5000));
		// Item 1 is the second entry of the dialog's list; its value appears only after the server
		// answers, hence the wait.
		chooseSex(profile, 1);
		assertTrue(Screens.await(() -> text(profile, R.id.btnEditSex).equals("性别:女"), 5000));
		assertEquals("女", new JSONObject(server.getUser(TEL)).getString("sex"));
	}

	@Test
	public void chosenPhotoIsUploadedAndShown() throws Exception {
		Activity profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
		// The face row starts a chooser screen whose result returns to the profile.
		profile.findViewById(R.id.switch_face_rl).performClick();
		Intent choose = Screens.next(1000);
		Activity photo = Screens.start(choose);
		photo.findViewById(R.id.btnPhotoPick).performClick();
		Intent pick = Screens.next(1000);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The gallery answer is faked as a file URI to a red PNG; the chooser must then finish
		// with RESULT_OK.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(Color.RED))));
		assertTrue(photo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		// The chooser's result intent goes to the profile as the answer to the intent that started
		// the chooser.
		shadowOf(profile).receiveResult(choose, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
		assertEquals(Color.RED, shownAvatar(profile).getPixel(0, 0));
		final String served = "/images/header/" + TEL + ".png";
		assertTrue(Screens.await(() -> server.getUpload(served) != null, 5000));
		File avatar = new File(Environment.getExternalStorageDirectory(), "uxapp/" + TEL + "person.png");
		// The bytes on the server must equal the avatar file saved under external storage for this
		// number.
		assertArrayEquals(Files.readAllBytes(avatar.toPath()), server.getUpload(served));
	}

	@Test
	public void anEmptyPhotoFileShowsNoPicture() throws Exception {
		Activity profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
		profile.findViewById(R.id.switch_face_rl).performClick();
		File empty = File.createTempFile("picked", ".png"); // what a failed save leaves
		// This result carries a PhotoPath extra instead of a data URI.
		shadowOf(profile).receiveResult(Screens.next(1000), Activity.RESULT_OK, new Intent().putExtra("PhotoPath", empty.getPath()));
		assertNull(shownAvatar(profile)); // as the next start shows it
	}

	@Test
	public void refusedUpdatesLeaveTheShownValues() throws Exception {
		ConstUtils.USERTEL = "13700000000"; // the server has no such account: every update is refused (-1000)
		CustomerVO bean = new CustomerVO();
		bean.setUserName("张三");
		bean.setSex("男");
		Activity profile = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
				.putExtra("UserBean", bean));
		Activity editor = edit(profile, R.id.btnEditUserName);
		((EditText) editor.findViewById(R.id.editValue)).setText("王五");
		// The refused save shows the busy toast and leaves the editor open.
		editor.findViewById(R.id.btnSaveInfo).performClick();
		assertTrue(Screens.await(() -> "网络繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(editor.isFinishing());
		chooseSex(profile, 1);
		// Settling gives the refused sex update time to return before the shown values are checked
		// as unchanged.
		Screens.settle(1000);
		assertEquals("姓名:张三", text(profile, R.id.btnEditUserName));
		assertEquals("性别:男", text(profile, R.id.btnEditSex));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Bitmap shownAvatar(Activity profile) {
		// Assumes the face view holds a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.face)).getDrawable()).getBitmap();
	}

	/** A 40x40 PNG of one colour, as a camera or gallery would leave it. */
	private static File png(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality of 100, so every pixel keeps the given
			// colour.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Clicks a field of the profile and starts the editor it asks for. */
	private static Activity edit(Activity profile, int button) throws Exception {
		profile.findViewById(button).performClick();
		// The intent is parcelled before starting, so the editor works on copies of the extras the
		// profile put in.
		return Screens.start(parceled(Screens.next(1000)));
	}

	/** The intent as the system hands it from screen to screen: a copy, extras included. */
	private static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start; without it createFromParcel would read from the end of the written
		// data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Saves value in the editor and hands its result back to the profile. */
	private static void save(Activity profile, Activity editor, String value) throws Exception {
		((EditText) editor.findViewById(R.id.editValue)).setText(value);
		editor.findViewById(R.id.btnSaveInfo).performClick();
		// The editor finishes only once the save succeeds, hence the wait.
		assertTrue(Screens.await(editor::isFinishing, 5000));
		// The result is keyed by the editor's own starting intent, which receiveResult matches to
		// the request the profile made.
		shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), parceled(shadowOf(editor).getResultIntent()));
		// Lets the profile apply the result before callers read its fields.
		Screens.settle(100);
	}

	private static void assertMessage(Activity editor, String value, String message) {
		((EditText) editor.findViewById(R.id.editValue)).setText(value);
		editor.findViewById(R.id.btnSaveInfo).performClick();
		// The toast is read at once, so these messages must come from checks run on the click,
		// before any server call.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	private static void chooseSex(Activity profile, int which) {
		profile.findViewById(R.id.btnEditSex).performClick();
		// which is a position in the dialog's item list, counted from 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}
}
