/*
 * Fills in the bank card form as a newly registered driver and checks the digit grouping, the bank
 * lookup and the validation toasts. It then binds the card and checks that its last four digits
 * show in the wallet.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.TextView;

import com.alvizo.adt.AppTest;
import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;

public class AddBankCard1ActivityTest extends AppTest {

	@Test
	public void boundCardShowsInTheWallet() throws Exception {
		login(NEW_DRIVER);
		AddBankCard1Activity a = Robolectric.buildActivity(AddBankCard1Activity.class).setup().get();
		EditText card = (EditText) a.findViewById(R.id.cardNum1);
		EditText phone = (EditText) a.findViewById(R.id.bankCardCellphone);
		EditText idCard = (EditText) a.findViewById(R.id.idCard);
		card.requestFocus();
		card.setText("6222020200998877665");
		// The 19 digits are grouped in fours as they are entered, leaving a final group of three.
		assertEquals("6222 0202 0099 8877 665", card.getText().toString());
		// Moving focus off the card field is what fills in the bank name checked below.
		phone.requestFocus();
		assertEquals("中国工商银行", ((EditText) a.findViewById(R.id.et_banknameee)).getText().toString());

		a.findViewById(R.id.register).performClick();
		assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
		phone.setText(NEW_DRIVER);
		// This ID number has 17 digits, one short, so it is refused with a format error; that
		// toast is waited for rather than read at once.
		idCard.setText("41010219900101123");
		((EditText) a.findViewById(R.id.card_name)).setText("李四");
		a.findViewById(R.id.register).performClick();
		waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));

		idCard.setText("410102199001011235");
		a.findViewById(R.id.register).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
		// The stored tail is the last four digits of the card number entered above.
		assertEquals("7665", Preference.GetPreference(context(), "bankNumm"));

		WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
		TextView pay = (TextView) w.findViewById(R.id.pay_tv1);
		waitFor(() -> "尾号7665/修改".equals(pay.getText().toString()));
	}
}
