/*
 * Walks the invite screen end to end, starting from the main screen's invite entry. It checks the
 * empty-number and own-number rejections, then picks a contact through a fake contacts provider.
 * Finally it checks the SMS intent built once the SIM is ready. The nested provider gives just
 * enough rows for the screen to turn a picked contact into a phone number.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class YaoqinghaoyouActivityTest extends AppTest {

	/** 通讯录：一个联系人，一个号码 */
	public static class Contacts extends Provider {
		/**
		 * Phone URIs, meaning the phone content URI or anything starting with it, get one row with
		 * a single number column. Every other URI, such as the picked contact's own URI, gets one
		 * row with a display name and an _id of 7, matching the contact URI returned from the
		 * picker below.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { "13700000003" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME, "_id" });
			c.addRow(new Object[] { "李师傅", "7" });
			return c;
		}
	}

	@Test
	public void invitesAPickedContactBySms() throws Exception {
		login(DRIVER);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the main screen shows the account as certified, so the account data is
		// loaded before the invite entry is tapped.
		waitFor(() -> "认证信息(已通过)".equals(((TextView) main.findViewById(R.id.tv_renzheng)).getText().toString()));
		main.findViewById(R.id.user_invitation).performClick();
		YaoqinghaoyouActivity invite = Robolectric.buildActivity(YaoqinghaoyouActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("(我的邀请码:TT0001)", ((TextView) invite.findViewById(R.id.tv_invitationcode)).getText().toString());
		assertNotNull(((ImageView) invite.findViewById(R.id.code)).getDrawable());

		EditText number = (EditText) invite.findViewById(R.id.et_phonenum);
		invite.findViewById(R.id.btn_yaoqing).performClick();
		// An empty number field is rejected with a toast before anything is sent.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		number.setText(DRIVER);
		invite.findViewById(R.id.btn_yaoqing).performClick();
		assertEquals("您不能邀请自己", ShadowToast.getTextOfLatestToast());

		// The provider is registered under the contacts authority before the picker result
		// arrives, so the screen's lookups reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		invite.findViewById(R.id.imgv_tongxunlu).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(invite).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returns RESULT_OK with the URI of contact 7, which the screen resolves into the number
		// field.
		shadowOf(invite).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13700000003", number.getText().toString());

		TelephonyManager tm = (TelephonyManager) invite.getSystemService(Context.TELEPHONY_SERVICE);
		// Sets the SIM to ready before tapping invite, the state in which the test expects an SMS
		// intent to be started.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		invite.findViewById(R.id.btn_yaoqing).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000003", sms.getDataString());
		// The body must carry the inviting driver's phone, name and invitation code, in this exact
		// wording.
		assertEquals("您的好友13800000001(王建国)邀请您使用示例货运，邀请码为TT0001。手机或电脑登录示例货运官网"
				+ "http://www.freight-service.example即可下载使用APP！", sms.getStringExtra("sms_body"));
	}
}
