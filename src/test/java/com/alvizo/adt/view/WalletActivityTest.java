/*
 * Checks the wallet screen for a driver with a balance and a bank card, and for a new driver with
 * neither. It covers the labels once loaded and which screen each entry opens.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;

public class WalletActivityTest extends AppTest {

	private String text(WalletActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the screen
	 * started by its own click.
	 */
	private String opens(WalletActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void walletShowsBalanceAndCardAndOpensItsEntries() throws Exception {
		login(DRIVER);
		WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// The labels are filled after loading, so the test waits for the expected values instead
		// of asserting them at once.
		waitFor(() -> "500.00元".equals(text(a, R.id.remain_money_tv)));
		waitFor(() -> "尾号3445/修改".equals(text(a, R.id.pay_tv1)));
		assertEquals(BalanceActivity.class.getName(), opens(a, R.id.remain_money));
		assertEquals(AddBankCard1Activity.class.getName(), opens(a, R.id.pay_tv1));
		assertEquals(HongbaoActivity.class.getName(), opens(a, R.id.hongbao));
		assertEquals(QuanAllActivity.class.getName(), opens(a, R.id.quan));
	}

	@Test
	public void walletWithoutCardOffersToAddOne() throws Exception {
		login(NEW_DRIVER);
		WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
		waitFor(() -> "0.00元".equals(text(a, R.id.remain_money_tv)));
		// With no card on file, the card entry reads "添加" instead of the card's tail number.
		waitFor(() -> "添加".equals(text(a, R.id.pay_tv1)));
	}
}
