/*
 * Opens SelectServiceActivity for merchant 303, waits for the first service to show, picks the
 * third entry from the spinner's popup list and checks that confirming starts
 * ShopInformationActivity with the merchant and the chosen service's category id.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class SelectServiceActivityTest extends AppTest {

	@Test
	public void merchantQrServicesToProducts() throws Exception {
		login(DRIVER);
		Intent in = new Intent(context(), SelectServiceActivity.class).putExtra("merchantId", "303");
		final SelectServiceActivity s = Robolectric.buildActivity(SelectServiceActivity.class, in).setup().get();
		final TextView chosen = (TextView) s.findViewById(R.id.textView2);
		waitFor(() -> "加油服务".equals(chosen.getText().toString()));
		s.findViewById(R.id.spinnerid).performClick();
		// The popup is outside the activity's view tree, so it is fetched from the application
		// shadow as the most recent PopupWindow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.listView);
		assertEquals(3, lv.getAdapter().getCount());
		// Position 2 is the third of the three entries.
		lv.performItemClick(null, 2, 2);
		assertEquals("洗车服务", chosen.getText().toString());
		s.findViewById(R.id.btn_ok_select).performClick();
		Intent info = shadowOf(s).getNextStartedActivity();
		// Class, merchant and category are joined so one assertion reports all three on failure; 9
		// is the category that comes with the chosen entry.
		assertEquals(ShopInformationActivity.class.getName() + " 303/9", info.getComponent().getClassName() + " "
				+ info.getStringExtra("merchantId") + "/" + info.getStringExtra("categoryId"));
	}
}
