/*
 * Scans QR codes and routes the user by their text. A cargo code of the form "cargoId:<id>,type:1"
 * opens the supply-order screen with the id and type as extras and closes the scanner. A code of
 * the form "merchantId:<id>" opens the service-selection screen, and anything else shows a toast.
 * getSupplyFreight is a separate path: it requests an order settlement for cargoId through
 * RequestUtils, which reports to handler with code 500 or 501. A 500 reply without an error is
 * parsed by jsonAnalysis into a SupplyItem, whose fields go as extras to the supply-order screen.
 */
package com.alvizo.adt.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.zxingscanner.OnDecodeCompletionListener;
import com.melleren.zxingscanner.ScannerView;
import com.alvizo.adt.R;
import com.alvizo.adt.pojo.SupplyItem;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 扫描二维码界面
 */
public class SweepActivity extends BaseActivity implements
        OnDecodeCompletionListener {

    @ViewInject(R.id.title_tv)
    TextView titleTv;
    @ViewInject(R.id.sweep_iv)
    private ScannerView cScannerView;// 扫描器
    @ViewInject(R.id.ll_back_abouttuotuo)
    private LinearLayout back;
    @ViewInject(R.id.tv_pr)
    TextView tv_pr;
    TextView totalNumber;
    /**
     * Set from a scanned cargo code and appended to the settlement URL in getSupplyFreight.
     */
    private String cargoId;
    private String merchantId;
    private String type1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sweep);
        ViewUtils.inject(this);
        // Created before init so the request helper built in getSupplyFreight can be handed this
        // loading dialog.
        dialg = new LoadDialogDao(SweepActivity.this, "加载中...");
        init();
    }

    @OnClick({R.id.ll_back_abouttuotuo})
    public void qRback(View v) {
        finish();
    }

    // 初始化组件
    private void init() {
        cScannerView = (ScannerView) findViewById(R.id.sweep_iv);
        // Registers this activity so decoded scanner results arrive in onDecodeCompletion.
        cScannerView.setOnDecodeListener(this);
        titleTv.setText("扫一扫");

    }

    /**
     * Collects parsed SupplyItem objects; jsonAnalysis adds to it and reads every extra from its
     * first element.
     */
    private List<SupplyItem> list = new ArrayList<SupplyItem>();

    @Override
    public void onDecodeCompletion(String barcodeFormat, String barcode,
                                   Bitmap bitmap) {
        // The cargo branch needs every token present before splitting; for "cargoId:88,type:1",
        // parts[0] is "cargoId:88" and parts[1] is "type:1". A code that passes this check but
        // carries another type, such as "type:2", matches neither the inner branch nor the else,
        // so nothing happens and the scanner stays open.
        if (!"".equals(barcode) && barcode.contains("cargoId") && barcode.contains(":") && barcode.contains("type") && barcode.contains(",")) {
            String parts[] = barcode.split(",");
            String cargoPart = parts[0];
            String typePart = parts[1];
            // Only an exact "type:1" second segment is accepted; splitting each segment on ':'
            // then gives cargoId "88" and type1 "1".
            if ("type:1".equals(typePart)) {
                String cargoPair[] = cargoPart.split(":");
                String typePair[] = typePart.split(":");
                cargoId = cargoPair[1];
                type1 = typePair[1];
                Intent intent = new Intent();
                intent.putExtra("type", type1);
                intent.putExtra("cargoId", cargoId);
                intent.setClass(SweepActivity.this, SupplyOrderActivity.class);
                startActivity(intent);
                // Closes the scanner so Back from the order screen does not return to it.
                finish();
            }

        } else if (!"".equals(barcode) && barcode.contains("merchantId") && barcode.contains(":")) {
            String merchantPair[] = barcode.split(":");
            String key = merchantPair[0];
            String value = merchantPair[1];
            if ("merchantId".equals(key)) {
                Intent intent = new Intent();
                intent.putExtra("merchantId", value);
                intent.setClass(SweepActivity.this, SelectServiceActivity.class);
                startActivity(intent);
            }
        } else {
            // Reached for an empty code or one lacking the tokens of both branches.
            Toast.makeText(SweepActivity.this, "无效的二维码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the Authorization header as "customerToken <token> <vercode> 1" and issues a GET; the
     * request helper receives handler and the codes 500 and 501, which select the branches of
     * handleMessage.
     */
    public void getSupplyFreight() throws UnsupportedEncodingException {
        String vercode = GetVercode.getVerCode(getApplicationContext());
        Preference.GetPreference(getApplicationContext(), "id");
        String url = "https://app.freight-service.example/customer/api/v1/orders/orderSettlement/"
                + cargoId;
        params = new RequestParams();
        params.addHeader("Authorization",
                "customerToken " + application.authToken + " " + vercode + " 1");
        baseThread = new RequestUtils(this.getApplicationContext(), handler,
                dialg, 500, 501);
        baseThread.doGet(url, params, iOAuthCallBack);
    }

    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // Code 500 carries the response body under "result" in the message bundle; 501 carries
            // nothing read here and only shows a failure toast.
            switch (msg.what) {
                case 500:

                    Bundle b = msg.getData();
                    String result = b.getString("result");
                    try {
                        String error = JsonDealTool.getOnedata(result, "error");
                        // An empty "error" value marks success; otherwise the server's "message"
                        // field is shown and nothing is parsed.
                        if ("".equals(error)) {
                            jsonAnalysis(result);
                        } else {
                            String message = JsonDealTool.getOnedata(result, "message");
                            Toast.makeText(getApplicationContext(), message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 501: {
                    Toast.makeText(getApplicationContext(), "获取详情失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    /**
     * Wraps the single response in a one-element array, so the loop parses exactly one SupplyItem
     * per call.
     */
    public void jsonAnalysis(String result) throws JSONException {
        String infoArray[] = {result};

        for (int j = 0; j < infoArray.length; j++) {
            String itemStr = infoArray[j];
            SupplyItem itemInfo = JsonDealTool.json2Bean(itemStr, SupplyItem.class);

            list.add(itemInfo);

        }

        Intent intent = new Intent();
        intent.putExtra("cargoId", list.get(0).getCargoId());// 货源id
        // Address extras join state name, city and first address line with no separator, for
        // example "Zhejiang" + "Hangzhou" + "1 Main Rd" gives "ZhejiangHangzhou1 Main Rd".
        intent.putExtra("startingAddress",
                list.get(0).getStartingAddress().getState().getName() + list.get(0).getStartingAddress().getCity() + list.get(0).getStartingAddress().getAddressLine1());// 起始地
        intent.putExtra(
                "destinationAddress",
                list.get(0).getDestinationAddress().getState().getName() + list.get(0).getDestinationAddress().getCity()
                        + list.get(0).getDestinationAddress().getAddressLine1());// 目的地
        intent.putExtra("deliverDate", list.get(0).getDeliverDate());// 提货时间
        intent.putExtra("createDate", list.get(0).getCreateDate());// 发布时间
        intent.putExtra("price", list.get(0).getUnit());// 发布价格
        intent.putExtra("carnumber", list.get(0).getCarNumber());// 车辆要求

        intent.putExtra("type", list.get(0).getType());// 整车or零担
        // Longitude goes under the x keys and latitude under the y keys, for both ends of the
        // route.
        intent.putExtra("startx", list.get(0).getStartingAddress().getLongitude());// 起始地经度
        intent.putExtra("starty", list.get(0).getStartingAddress().getLatitude());// 起始地纬度
        intent.putExtra("destinationx", list.get(0).getDestinationAddress().getLongitude());// 目的地经度
        intent.putExtra("destinationy", list.get(0).getDestinationAddress().getLatitude());// 目的地纬度

        intent.setClass(getApplicationContext(), SupplyOrderActivity.class);
        startActivity(intent);

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        // Pauses the scanner together with the activity; onResume resumes it, so the two calls
        // must stay paired.
        cScannerView.onPause();

        XGPushManager.onActivityStoped(SweepActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission value is only printed; the scanner is resumed whatever it returns.
        int permission=getApplicationContext().checkCallingPermission("android.permission.CAMERA");
        System.out.print("================="+permission);
        cScannerView.onResume();

        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
