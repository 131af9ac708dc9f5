/*
 * Drives the driver certification form through Robolectric. Photos are supplied by answering the
 * gallery and camera intents the form starts, text fields are filled directly, and each submit is
 * judged by toasts, the button label and, once, the account the server stored. The pick, photo and
 * type helpers are shared by all four tests, and each test logs in first. The camera tests
 * register Media under MediaStore.AUTHORITY before pressing the camera button, and mark external
 * storage mounted before delivering the camera result.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class RenzhengtijiaoActivityTest extends AppTest {

	/** 媒体库：拍照意图的 file:// 输出地址交给它登记时，原样交回 */
	public static class Media extends Provider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** 点照片位，在选择框里点“相册”或“拍照”，返回所启动的意图 */
	private ShadowActivity.IntentForResult pick(RenzhengtijiaoActivity rz, int slot, int button) {
		rz.findViewById(slot).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the two clicks queued on the main looper, so the chooser's handler has started
		// its activity before the shadow is asked for it.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(rz).getNextStartedActivityForResult();
	}

	/**
	 * Writes a blank 64x48 ARGB bitmap as a JPEG at quality 90, creating missing parent
	 * directories first, and returns the same file so callers can turn it into a Uri.
	 */
	private File photo(File to) throws Exception {
		to.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(to);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return to;
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void newDriverSubmitsTheCertification() throws Exception {
		login(NEW_DRIVER);
		final RenzhengtijiaoActivity rz = Robolectric.buildActivity(RenzhengtijiaoActivity.class).setup().get();
		final Button submit = (Button) rz.findViewById(R.id.btn_renzheng_tijiao);
		submit.performClick();
		// The toast is read right after the click, so the empty-form check happens on the click
		// itself.
		assertEquals("请将内容补充完整", ShadowToast.getTextOfLatestToast());

		// 两张从相册选，一张拍照
		File picked = photo(new File(context().getCacheDir(), "picked.jpg"));
		for (int slot : new int[] { R.id.imgv_xingshizheng, R.id.imgv_jiashizheng }) {
			assertTrue(rz.findViewById(slot).isShown());
			ShadowActivity.IntentForResult gallery = pick(rz, slot, AlertDialog.BUTTON_NEGATIVE);
			// Gallery choices use request code 1, and the picked file's Uri comes back as the
			// result data.
			assertEquals(1, gallery.requestCode);
			shadowOf(rz).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		// Registered before the camera button is pressed, so any MediaStore call the form makes
		// from then on is answered by Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult camera = pick(rz, R.id.imgv_heying2, AlertDialog.BUTTON_POSITIVE);
		// The camera uses request code 8 and its result carries no data, so the JPEG is written to
		// the EXTRA_OUTPUT path the form chose before the result is delivered.
		assertEquals(8, camera.requestCode);
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(out.getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(rz).receiveResult(camera.intent, Activity.RESULT_OK, null);

		type(rz, R.id.et_name, "李四");
		// Seventeen digits, expected to be refused as an ID number; the eighteen-digit value typed
		// afterwards passes.
		type(rz, R.id.et_idcard, "41010219900101123");
		type(rz, R.id.et_carcard, "豫A54321");
		submit.performClick();
		assertEquals("请正确输入身份证号", ShadowToast.getTextOfLatestToast());
		type(rz, R.id.et_idcard, "410102199001011234");
		submit.performClick();
		// The submit finishes asynchronously, so the button label is polled with waitFor instead
		// of being asserted at once.
		waitFor(() -> "认证审核中...".equals(submit.getText().toString()));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您的信息已成功提交"));

		// 服务器替身记下了资料和三张照片，状态为审核中
		String token = Preference.GetPreference(context(), "authToken");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/customer/api/v1/accounts/customer/2").openConnection();
		// Authenticates as the logged-in driver by reusing the authToken preference that login
		// stored.
		c.setRequestProperty("Authorization", "customerToken " + token + " 1.0 1");
		InputStream in = c.getInputStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body as one string.
		String account = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Passing account as the message prints the full JSON when any of the five substring
		// checks fails; the three .jpg endings check that three separately named photos reached
		// the server.
		assertTrue(account, account.contains("\"certificationStatus\":\"1\"") && account.contains("\"realName\":\"李四\"")
				&& account.contains("/yyz.jpg\"") && account.contains("/jsz.jpg\"") && account.contains("/rcz.jpg\""));
	}

	@Test
	public void certifiedDriverCanCertifyAgain() throws Exception {
		login(DRIVER);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the main screen to show the approved status before opening the certification
		// entry from it.
		waitFor(() -> "认证信息(已通过)".equals(((TextView) main.findViewById(R.id.tv_renzheng)).getText().toString()));
		main.findViewById(R.id.user_authentication).performClick();
		// Builds the form from the intent MainActivity actually started, so its extras reach the
		// form as in the app.
		RenzhengtijiaoActivity rz = Robolectric.buildActivity(RenzhengtijiaoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final Button submit = (Button) rz.findViewById(R.id.btn_renzheng_tijiao);
		EditText name = (EditText) rz.findViewById(R.id.et_name);
		assertEquals("认证通过", submit.getText().toString());
		assertEquals("王建国", name.getText().toString());
		// An approved account opens read-only: submit shows the approved text and the prefilled
		// name cannot be edited.
		assertTrue(!name.isEnabled());

		rz.findViewById(R.id.again_renzheng).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the confirmation queued on the main looper before the reset form is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重新认证", submit.getText().toString());
		assertTrue(name.isEnabled());
		assertEquals("", name.getText().toString());

		// 资料和三张照片重新提交后，回到审核中
		File picked = photo(new File(context().getCacheDir(), "picked.jpg"));
		// All three slots use the gallery here, so this test needs no Media provider or mounted
		// storage.
		for (int slot : new int[] { R.id.imgv_xingshizheng, R.id.imgv_jiashizheng, R.id.imgv_heying2 }) {
			shadowOf(rz).receiveResult(pick(rz, slot, AlertDialog.BUTTON_NEGATIVE).intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(picked)));
		}
		type(rz, R.id.et_name, "王建国");
		type(rz, R.id.et_idcard, "410102198001011234");
		type(rz, R.id.et_carcard, "豫A12345");
		submit.performClick();
		waitFor(() -> "认证审核中...".equals(submit.getText().toString()));
	}

	@Test
	public void identityPhotosStayOutOfSharedStorageAndGoWithTheForm() throws Exception {
		login(NEW_DRIVER);
		ActivityController<RenzhengtijiaoActivity> c = Robolectric.buildActivity(RenzhengtijiaoActivity.class).setup();
		RenzhengtijiaoActivity rz = c.get();
		File picked = photo(new File(context().getCacheDir(), "picked.jpg"));
		shadowOf(rz).receiveResult(pick(rz, R.id.imgv_xingshizheng, AlertDialog.BUTTON_NEGATIVE).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// yyzPath is read straight from the activity; the copy it names exists after the pick,
		// while nothing appears at alvizo/yyz.jpg in external storage.
		File copy = new File(rz.yyzPath);
		assertTrue(copy.exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "alvizo/yyz.jpg").exists());
		rz.finish();
		// Finishing and then destroying the form is expected to delete its photo copy.
		c.pause().stop().destroy();
		assertFalse(copy.exists());
	}

	@Test
	public void cameraPhotoArrivesAfterTheFormWasRecreated() throws Exception {
		login(NEW_DRIVER);
		ActivityController<RenzhengtijiaoActivity> c = Robolectric.buildActivity(RenzhengtijiaoActivity.class).setup();
		RenzhengtijiaoActivity rz = c.get();
		File picked = photo(new File(context().getCacheDir(), "picked.jpg"));
		for (int slot : new int[] { R.id.imgv_xingshizheng, R.id.imgv_jiashizheng }) {
			shadowOf(rz).receiveResult(pick(rz, slot, AlertDialog.BUTTON_NEGATIVE).intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(picked)));
		}
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Uri out = pick(rz, R.id.imgv_heying2, AlertDialog.BUTTON_POSITIVE).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(out.getPath()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// 相机打开期间系统重建了本页，照片随后交回
		rz = c.recreate().get();
		// Delivers request code 8 straight to the new instance, which has no record of the camera
		// intent the old one started.
		shadowOf(rz).callOnActivityResult(8, Activity.RESULT_OK, null);
		type(rz, R.id.et_name, "李四");
		type(rz, R.id.et_idcard, "410102199001011234");
		type(rz, R.id.et_carcard, "豫A54321");
		final Button submit = (Button) rz.findViewById(R.id.btn_renzheng_tijiao);
		submit.performClick();
		waitFor(() -> "认证审核中...".equals(submit.getText().toString()));
	}
}
