/*
 * Shows the wallet: the account balance, the bound bank card, and links to the balance,
 * red-packet, coupon and card-binding screens. onCreate labels the card button from the "error"
 * value cached in preferences. Then onStart, on every start, calls getBalance and getBankcards,
 * each posting with a "customerToken" Authorization header through RequestUtilsNodial. Both
 * replies reach the shared handler under different codes: 200 fills the balance, 302 caches card
 * details and the error flag, and 303 falls back to a stored card number. The flag saved by one
 * 302 reply decides the button label on the next onCreate.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView titleTv;
    @ViewInject(R.id.pay_tv1)
    private TextView payTv;
    @ViewInject(R.id.remain_money_tv)
    private TextView remainMoneyTv;
    @ViewInject(R.id.ll_back_abouttuotuo)
    private LinearLayout ll_back;
    @ViewInject(R.id.bankCard_tv)
    private TextView bankcard_tv;
    @ViewInject(R.id.remain_money)
    private RelativeLayout remain_money;
    @ViewInject(R.id.hongbao)
    private RelativeLayout hongbao;
    @ViewInject(R.id.quan)
    private RelativeLayout quan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wallet);
        ViewUtils.inject(this);
        titleTv.setText("我的钱包");

        // Labels come from the cached error flag: empty means a card was found on the last fetch,
        // "-1" means none, and any other value leaves the layout's text.
        cardNum = Preference.GetPreference(getApplicationContext(), "cardNum");
        error = Preference.GetPreference(getApplicationContext(), "error");
        if ("".equals(error)) {
            payTv.setText("修改");
        } else if ("-1".equals(error)) {
            payTv.setText("添加");
        }

    }

    /**
     * One handler serves both requests, so the codes must stay distinct: 302 and 303 from
     * getBankcards, 200 and 201 from getBalance. Code 201 has no case and is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 302:
                    String result = msg.getData().getString("result");
                    try {
                        String error = JsonDealTool.getOnedata(result, "error");
                        // Saved before inspection so the next onCreate can label the button
                        // without waiting for the network, including non-empty values that match
                        // neither branch below.
                        Preference.SetPreference(getApplicationContext(), "error", error);
                        if ("".equals(error)) {
                            String id = JsonDealTool.getOnedata(result, "id");
                            String bankCardAccountInfo = JsonDealTool.getOnedata(result, "bankCardAccountInfo");
                            // The card number is nested: "bankCardAccountInfo" is itself read as
                            // JSON and its "cardNum" taken, so
                            // {"bankCardAccountInfo":{"cardNum":"1234"}} shows "尾号1234/修改".
                            String cardNum = JsonDealTool.getOnedata(bankCardAccountInfo, "cardNum");
                            String accountType = JsonDealTool.getOnedata(result, "accountType");
                            Preference.SetPreference(getApplicationContext(), "bankId", id);
                            Preference.SetPreference(getApplicationContext(), "cardNum", cardNum);
                            Preference.SetPreference(getApplicationContext(), "accountType", accountType);
                            bankcard_tv.setText("银行卡");
                            payTv.setText("尾号" + cardNum + "/修改");
                        } else if ("-1".equals(error)) {
                            payTv.setText("添加");
                            bankcard_tv.setText("银行卡");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 303:
                    // Code 303 brings no response body; the label comes from the "bankNumm"
                    // preference instead, showing the stored tail number when it is non-empty.
                    String bankNumm = Preference.GetPreference(getApplicationContext(), "bankNumm");

                    if (!"".equals(bankNumm)) {
                        bankcard_tv.setText("尾号：" + bankNumm);
                        payTv.setText("修改");
                    } else {
                        bankcard_tv.setText("银行卡");
                        payTv.setText("添加");
                    }
                    break;
                case 200:
                    String result1 = msg.getData().getString("result");
                    try {
                        String error = JsonDealTool.getOnedata(result1, "error");
                        if ("".equals(error)) {

                            // Balance and credit are cached as raw strings; only the balance is
                            // shown, with "元" appended, so "88.50" becomes "88.50元".
                            String balance = JsonDealTool.getOnedata(result1, "balance");
                            String credit = JsonDealTool.getOnedata(result1, "credit");

                            Preference.SetPreference(getApplicationContext(), "remainMoney", balance);
                            Preference.SetPreference(getApplicationContext(), "credit", credit);
                            remainMoneyTv.setText(balance + "元");
                        } else {
                            JsonDealTool.getOnedata(result1, "message");
                            // On a server error the balance text is cleared rather than left at
                            // its previous value.
                            remainMoneyTv.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    };

    /**
     * Assigned in onCreate from preferences; the handler's 302 and 200 branches declare their own
     * local error and do not touch this field.
     */
    String error;// 错误信息
    String cardNum;

    /**
     * pk is the customer id stored under "id" and forms the path segment, so id "7" gives
     * ".../accounts/customer/7/bankCards".
     */
    public void getBankcards() throws UnsupportedEncodingException {
        String vercode = GetVercode.getVerCode(getApplicationContext());
        String pk = Preference.GetPreference(getApplicationContext(), "id");

        String authToken = Preference.GetPreference(getApplicationContext(),
                "authToken");
        String url = "https://app.freight-service.example/customer/api/v1/accounts/customer/"
                + pk + "/bankCards";
        params = new RequestParams();
        params.addHeader("Authorization",
                "customerToken " + authToken + " " + vercode + " 1");
        // The helper gets handler with 302 for the branch that parses a reply and 303 for the
        // branch that reads the cached number.
        RequestUtilsNodial baseThread = new RequestUtilsNodial(getApplicationContext(),
                handler, 302, 303);
        baseThread.doPost(url, params, ioAuthCallBack);
    }

    @OnClick(R.id.ll_back_abouttuotuo)
    public void backClick(View v) {
        this.finish();
    }

    @OnClick(R.id.pay_tv1)
    public void zhifuClick(View v) {
        // Opens card binding whatever the current label says; adding and editing both go through
        // AddBankCard1Activity.
        Intent intent1 = new Intent(WalletActivity.this, AddBankCard1Activity.class);
        startActivity(intent1);
    }

    @OnClick(R.id.hongbao)
    public void hongbaoClick(View v) {
        Intent intent2 = new Intent();
        intent2.setClass(WalletActivity.this, HongbaoActivity.class);
        startActivity(intent2);
    }

    @OnClick(R.id.quan)
    public void quanClick(View v) {
        Intent intent3 = new Intent();
        intent3.setClass(WalletActivity.this, QuanAllActivity.class);
        startActivity(intent3);
    }
    @OnClick(R.id.remain_money)
    public void yueClick(View v) {
        Intent intent4 = new Intent(WalletActivity.this, BalanceActivity.class);
        startActivity(intent4);
    }

    /**
     * 查询账户余额
     */
    public void getBalance() {
        String vercode = GetVercode.getVerCode(getApplicationContext());
        String authToken = Preference.GetPreference(getApplicationContext(),
                "authToken");
        String url = "https://app.freight-service.example/customer"
                + "/api/v1/cargos/customer/getBalance";
        params = new RequestParams();
        params.addHeader("Authorization",
                "customerToken " + authToken + " " + vercode + " 1");
        dialg = new LoadDialogDao(WalletActivity.this, "加载中...");
        RequestUtilsNodial baseThread = new RequestUtilsNodial(WalletActivity.this,
                handler, 200, 201);
        // Passes the inherited iOAuthCallBack cast to the callback type RequestUtilsNodial
        // expects; the cast throws at runtime if that field holds another type.
        baseThread.doPost(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running both requests in onStart rather than onCreate means returning to this screen,
        // for example from AddBankCard1Activity, reloads balance and card.
        getBalance();
        try {
            getBankcards();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        XGPushManager.onActivityStoped(WalletActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
