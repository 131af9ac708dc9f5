/*
 * Screen for binding a bank card. It formats the card number in groups of four as the user types,
 * and it fills the bank name from the first six digits when the card field changes focus. It then
 * posts the card details to the server. getBindBankCard sends a multipart request whose reply
 * reaches handler as message 200 or 201; on success the last four digits are saved to preferences
 * and the screen closes. onResume and onPause pair the Umeng page and session statistics calls.
 */
package com.alvizo.adt.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.BankInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.alvizo.adt.utils.UrlConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 功能: 添加银行卡
 */
public class AddBankCard1Activity extends BaseActivity {
	@ViewInject(R.id.title_tv)
	TextView titleTv;

	@ViewInject(R.id.cardNum1)
	private EditText cardNum;
	/**
	 * 银行卡号对应银行名称
	 */
	@ViewInject(R.id.et_banknameee)
	EditText bankNameEt;
	@ViewInject(R.id.bankCardCellphone)
	private EditText bankCardCellphone;
	@ViewInject(R.id.idCard)
	private EditText idCard;
	@ViewInject(R.id.card_name)
	private EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcard1);
		ViewUtils.inject(this);
		titleTv.setText("添加银行卡");

		// 设置字符长度和四个数字加一个空格
		cardNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
		// The length cap of 23 fits 19 digits plus the four spaces this watcher inserts.
		bankCardNumAddSpace(cardNum);
		/**
		 * 银行卡填写后显示银行名称
		 */
		cardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs both when the field gains focus and when it loses it. With at least six
				// digits after spaces are removed, the first six digits plus the character '0' go
				// to BankInfo.getNameOfBank, and its result replaces the bank name field. With
				// fewer digits the field is left unchanged.
				if (!"".equals(cardNum.getText().toString())
						&& cardNum.getText().toString().trim()
								.replaceAll(" ", "").length() >= 6) {
					String cardnum = cardNum.getText().toString().trim()
							.replaceAll(" ", "");
					char cardNumber[] = {
							cardnum.charAt(0),
							cardnum.charAt(1),
							cardnum.charAt(2),
							cardnum.charAt(3),
							cardnum.charAt(4),
							cardnum.charAt(5),
							'0' };
					String name = BankInfo.getNameOfBank(cardNumber, 0);
					bankNameEt.setText(name);
				}
				
			}

		});
	}

	/**
	 * 让银行卡四位添加空格
	 * 
	 * @param mEditText
	 */
	protected void bankCardNumAddSpace(final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {

			// State shared across the three callbacks of one edit: before records the old length
			// and space count and empties buffer, on copies in the new text, and after rewrites
			// it.
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// No reformat happens when the length is unchanged, when there are at most three
				// characters (no space is due yet), or when isChanged is already set. The last
				// case absorbs the nested callback caused by setText in afterTextChanged and
				// resets the flag.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Strips every space so the groups are rebuilt from digits alone, which also
					// regroups correctly after a deletion in the middle.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Inserting at index 4 shifts later characters right, so the next gap lands at
					// 9, then 14 and 19: "12345678" becomes "1234 5678".
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// Moves the cursor past newly added spaces. Typing a fifth digit into "1234"
					// (no spaces before, one after) moves it from 5 to 6. Having fewer spaces
					// never moves it back.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Kept within 0 to the text length because Selection.setSelection throws for
					// positions outside the text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText re-enters this watcher. The flag set in onTextChanged turns that
					// pass into a no-op, and the flag is cleared again below.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.back)
	public void backClick(View v) {
		finish();
	}

	/**
	 * 提交
	 * 
	 * @param v
	 */
	@OnClick(R.id.register)
	public void submitClick(View v) {
		// StringBody can throw UnsupportedEncodingException; it is only printed, so the user sees
		// no message.
		try {
			getBindBankCard();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定银行卡
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public void getBindBankCard() throws UnsupportedEncodingException {

		String cardnum = cardNum.getText().toString().trim()
				.replaceAll(" ", "");// 卡号不能为空；
		String cellphone = bankCardCellphone.getText().toString();// 手机号不能为空；
		String idCardNum = idCard.getText().toString();// 身份证不能为空；
		String holderName = name.getText().toString();
		String bankName = bankNameEt.getText().toString();
		String vercode = GetVercode.getVerCode(this.getApplicationContext());

		// Card number, phone, ID number and holder name must be non-empty; the bank name may be
		// blank.
		if (!("".equals(cardnum) || "".equals(cellphone)
				|| "".equals(idCardNum) || "".equals(holderName))) {
			params = new RequestParams();
			String pk = Preference.GetPreference(this.getApplicationContext(),
					"id");

			String url = UrlConstants.IP + "api/v1/accounts/customer/" + pk
					+ "/" + "bankCards/create";
			// Header value is customerToken, the app's auth token, the version code from
			// GetVercode and 1, separated by spaces.
			params.addHeader("Authorization", "customerToken "
					+ application.authToken + " " + vercode + " 1");
			MultipartEntity entity = new MultipartEntity();

			entity.addPart("cardNum", new StringBody(cardnum));
			entity.addPart("bankCardCellphone", new StringBody(cellphone));
			entity.addPart("idCard", new StringBody(idCardNum));
			entity.addPart("name", new StringBody(holderName));
			entity.addPart("bankName", new StringBody(bankName));

			params.setBodyEntity(entity);

			// 200 and 201 are the message codes the handler below switches on: 200 carries the
			// reply under "result", and 201 shows a failure toast.
			RequestUtilsNodial baseThread = new RequestUtilsNodial(this,
					handler, 200, 201);
			baseThread.doPost(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
		} else {
			Toast.makeText(this.getApplicationContext(), "请将信息填写完整",
					Toast.LENGTH_SHORT).show();
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// Success is an error field of "0"; any other value shows the server's
					// message.
					if ("0".equals(error)) {
						// Re-reads the number from the field, removes the spaces and keeps the
						// last four digits, so "1234 5678 9012" stores "9012" under bankNumm.
						String bankNum = cardNum.getText().toString().replaceAll(" ", "");
						String banknum = bankNum.substring(bankNum.length() - 4,
								bankNum.length());
						
						Preference.SetPreference(
								getApplicationContext(), "bankNumm", banknum);
						Preference.SetPreference(
								getApplicationContext(), "bankType", "1");
						Preference.SetPreference(getApplicationContext(),
								"error", "");
						Toast.makeText(getApplicationContext(), "添加银行卡成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 201:
				Toast.makeText(getApplicationContext(), "添加银行卡失败！！！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 与统计页面onPageStart对应，结束页面统计。
		 */
		MobclickAgent.onPageEnd("SplashScreen");
		/**
		 * 统计时长。 在Activity中的每个onResume方法调用 MobclickAgent.onResume(this)
		 * 在Activity中的每个 onPause方法调用 MobclickAgent.onPause(this);
		 */
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 与统计页面onPageEnd对应，开始页面统计。
		 */
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		/**
		 * 统计时长。 在Activity中的每个onResume方法调用 MobclickAgent.onResume(this)
		 */
		MobclickAgent.onResume(this);
	}

}
