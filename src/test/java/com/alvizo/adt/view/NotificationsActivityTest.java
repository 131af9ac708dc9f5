/*
 * Logs a driver in, opens the notifications screen and checks the list built from the server's
 * reply.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class NotificationsActivityTest extends AppTest {

	@Test
	public void listsTheDriversNotifications() throws Exception {
		login(DRIVER);
		NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		final ListView lv = (ListView) screen.findViewById(R.id.list_notifications);
		// The adapter is set only when the reply has been handled, so its presence marks the load
		// as done.
		waitFor(() -> lv.getAdapter() != null);
		// 发给所有人的一条和发给本人的一条，新的在前
		assertEquals(2, lv.getAdapter().getCount());
		// Building row 0 without a recycled view gives the newest notification, and its title,
		// message and time are read as displayed.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("认证通过", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("您的认证信息已通过审核。", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
		assertEquals("2016-03-02 10:00:00", ((TextView) row.findViewById(R.id.tv_datee)).getText().toString());
	}
}
