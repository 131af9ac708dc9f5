/*
 * Tests the red packet summary screen and a bare request sent through CommonUtils.doRequest. The
 * summary shows the unopened count and the opened total and count, and its two rows start the get
 * and history screens.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.utils.CommonUtils;
import com.alvizo.adt.utils.RequestInfo;

public class HongbaoActivityTest extends AppTest {

	private String text(HongbaoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUnopenedAndOpenedRedPacketsAndOpensTheirLists() throws Exception {
		login(DRIVER);
		final HongbaoActivity a = Robolectric.buildActivity(HongbaoActivity.class).setup().get();
		waitFor(() -> "您有1个红包未领取".equals(text(a, R.id.tv_hongbao_count)));
		waitFor(() -> "2.50".equals(text(a, R.id.red_bag_money)));
		assertEquals("1", text(a, R.id.red_bag_count));

		a.findViewById(R.id.rel_hongbao_get).performClick();
		assertEquals(HongbaoGetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rel_hongbao_history).performClick();
		assertEquals(HongbaoHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** 不带处理器的请求（如只需发出去的统计）：成功回复到达后请求就结束 */
	@Test
	public void aRequestWithoutAHandlerEndsOnItsReply() throws Exception {
		login(DRIVER);
		final HongbaoActivity a = Robolectric.buildActivity(HongbaoActivity.class).setup().get();
		waitFor(() -> "2.50".equals(text(a, R.id.red_bag_money)));
		// The latest dialog is noted before the request, so the wait below can tell the request's
		// own loading dialog from older ones.
		final Dialog before = ShadowDialog.getLatestDialog();
		CommonUtils.doRequest(new RequestInfo("/reward/openRedBagsCount", a));
		// Passes once a new dialog exists and is no longer showing, meaning the request opened a
		// loading dialog and closed it when the reply came.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}
}
