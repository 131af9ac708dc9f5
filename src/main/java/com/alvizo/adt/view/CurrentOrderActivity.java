/*
 * Shows one accepted freight order from Intent extras and lets the driver advance its status,
 * cancel it, call the shipper or unloading contact, open either end on a map and share it.
 * onCreate must inject the views first, because getParameter writes into them and sets orderId,
 * which the QR code then encodes. relTv and cancel post to the server through RequestUtils, and
 * each reply comes back to the handler under a message code (200/201 for cancel, 700/701 for
 * status change). The status field is shared state: it starts from the Intent, getStatus redraws
 * the buttons from it, and the 700 reply replaces it.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.BaiduDistance;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.SharePopupWindow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class CurrentOrderActivity extends BaseActivity
{
    @ViewInject(R.id.ll_back_currentorder)
    LinearLayout llBack;
    
    @ViewInject(R.id.iv_code)
    ImageView cImageView;
    
    @ViewInject(R.id.tel)
    TextView tel;
    
    @ViewInject(R.id.iv_line_current)
    ImageView iv_line_current;
    
    @ViewInject(R.id.tv)
    TextView actionTv;
    
    @ViewInject(R.id.rel_cancel)
    RelativeLayout cancel;
    
    @ViewInject(R.id.tv_source)
    TextView tv_source;
    
    @ViewInject(R.id.tv_desnity)
    TextView tv_desnity;
    
    @ViewInject(R.id.tv_desc_current)
    TextView tv_desc_current;
    
    @ViewInject(R.id.iv_map1)
    TextView iv_map1;
    
    @ViewInject(R.id.iv_map2)
    TextView iv_map2;
    
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    
    @ViewInject(R.id.tv_createDate)
    TextView tv_createdate;
    
    @ViewInject(R.id.tv_trucks)
    TextView tv_trucks;
    
    @ViewInject(R.id.current_price)
    TextView tv_price;
    
    @ViewInject(R.id.rel_tv)
    RelativeLayout rel_tv;
    
    @ViewInject(R.id.tv_create)
    TextView tv_create;
    
    @ViewInject(R.id.realName_CO)
    TextView realName_CO;
    
    @ViewInject(R.id.tv_sdetails)
    TextView tv_sdetails;
    
    @ViewInject(R.id.tv_ddetails)
    TextView tv_ddetails;

	@ViewInject(R.id.goods_type)
	TextView goods_type;

	@ViewInject(R.id.ll_xhPhone)
	LinearLayout ll_xhPhone;

	@ViewInject(R.id.iv_xh_line)
	ImageView iv_xh_line;

	@ViewInject(R.id.iv_xhCall)
	ImageView iv_xhCall;

	@ViewInject(R.id.tv_xhPhone)
	TextView tv_xhPhone;

	/**
	 * Popup built by share() and cleared by onTouchEvent; null means no popup is open.
	 */
	private SharePopupWindow shareCurrent;
    
    private Bitmap cBitmap;
    
    /**
     * Raw coordinate strings from the Intent; getParameter parses them to double for distances,
     * and map1/map2 pass them on unchanged.
     */
    String startx, starty, destinationx, destinationy;
    
    /**
     * status is the order state "1" to "8"; it drives getStatus and relTv. A releaseType of "2"
     * blocks sharing, and xhPhone is the unloading phone shown from status 3 on.
     */
    String status, releaseType, xhPhone;
    
    /**
     * Loading dialog handed to every RequestUtils call and hidden again in onDestroy.
     */
    LoadDialogDao dialg;
    
    /**
     * Static so other classes can read the current order's cargo id, which every request URL here
     * embeds.
     */
    public static String cargoId;

	String orderId;

	public static String fxId;

    /**
     * Stay null unless both stored coordinates are present when getParameter runs.
     */
    String startDistance, destinationDistance;
    
    /**
     * Read once in onCreate and sent with both the status change and the cancel request.
     */
    String phoneID;
    
    public static Context context;
    
    public static CurrentOrderActivity activity;
    
    //微信平台
    public static IWXAPI wxApi;
    
    //QQ平台
    public static Tencent mTencent;
    
    /**
     * True while the share popup is open; reset when a touch dismisses it.
     */
    public static boolean shareFlag = false;
    
    /**
     * Kept as a field rather than a local so that onDestroy can dismiss the reward dialog if the
     * activity is destroyed while it is showing.
     */
    Dialog alertDialog;
    
    /**
     * Created on the main thread, so replies posted by RequestUtils run here and may touch views.
     * Codes 200/201 belong to cancel() and 700/701 to relTv().
     */
    Handler handler = new Handler()
    {
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 200:
                    // The raw JSON reply travels in the message bundle under the key "result".
                    String result = msg.getData().getString("result");
                    try
                    {
                        
                        String error = JsonDealTool.getOnedata(result, "error");
                        // For cancel, success is an "error" value of "0". The status-change branch
                        // below instead expects an empty "error", so the two replies must not be
                        // checked the same way.
                        if ("0".equals(error))
                            
                        {
                            
                            Toast.makeText(getApplicationContext(), "取消订单成功", Toast.LENGTH_SHORT).show();
                           
                            // onCreate removes currentTag, so a value of "1" marks that this
                            // screen changed the order before closing.
                            Preference.SetPreference(getApplicationContext(), "currentTag", "1");
                            finish();
                        }
                        else
                        {
                            String message = JsonDealTool.getOnedata(result, "message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            
                        }
                        
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    
                    break;
                case 201:
                    Toast.makeText(getApplicationContext(), "取消订单失败", Toast.LENGTH_SHORT).show();
                    
                    break;
                case 700:
                    String response = msg.getData().getString("result");
                    try
                    {
                        String error = JsonDealTool.getOnedata(response, "error");
                        // Status-change success is signalled by an empty "error" field.
                        if ("".equals(error))
                        {
                            // The status from the server reply is stored in the field, so getStatus()
                            // below redraws the buttons from it and the reward-dialog check uses it.
                            status = JsonDealTool.getOnedata(response, "status");
                            getStatus();
                            JsonDealTool.getOnedata(response, "cellphone");
                            JsonDealTool.getOnedata(response, "dateCreated");
                            JsonDealTool.getOnedata(response, "realName");
                            
                            Toast.makeText(getApplicationContext(), "修改状态成功", Toast.LENGTH_SHORT).show();
                            Preference.SetPreference(getApplicationContext(),"currentTag","1");
                            // The reward dialog is shown only when the ShowTag preference is "1";
                            // otherwise the screen closes right away.
                            String tag= Preference.GetPreference(getApplicationContext(),"ShowTag");
                            if("1".equals(tag)){
                            	// The reward offer applies only to the new statuses 4 to 8, the
                            	// same ones for which getStatus greys out both buttons. For
                            	// example, a reply with status "6" opens the dialog, while "3"
                            	// goes straight to finish().
                            	if("4".equals(status)||"5".equals(status)||"6".equals(status)||"7".equals(status)||"8".equals(status)){
                                	alertDialog = new AlertDialog.Builder(CurrentOrderActivity.this).setMessage("恭喜您获得3次摇一摇机会！现在就去摇出千元红包！")
                                    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        										
        										@Override
        										public void onClick(DialogInterface dialog, int which) {
        											Intent intent = new Intent();
        											intent.setClass(getApplicationContext(), ShakeActivity.class);
        											// ShakeActivity is started before finish(), so the
        											// driver lands on the shake screen rather than the
        											// previous one.
        											startActivity(intent); 
        											finish();
        										}
        									}).create();
        							alertDialog.show();
                                    }else{
                                    	finish();
                                }
                            }else{
                            	finish(); 
                            }
                                
                            
                        }
                        else
                        {
                            String message = JsonDealTool.getOnedata(response, "message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    
                    break;
                case 701:
                    Toast.makeText(getApplicationContext(), "修改状态失败！！！", Toast.LENGTH_SHORT).show();
                    break;
                
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_current_order);
        // Fills every @ViewInject field and binds the @OnClick methods. It must run before
        // getParameter, which writes into those views.
        ViewUtils.inject(this);  
        
        // Clears the flag so only a change made during this visit can set it again.
        Preference.RemovePreference(getApplicationContext(), "currentTag");
        dialg = new LoadDialogDao(this, "加载中...");
        
        phoneID = Preference.GetPreference(getApplicationContext(), "phoneID");
        
        // Static handles to this instance, reachable from outside the activity, for example by
        // share callbacks.
        context = this;
        if (context instanceof CurrentOrderActivity)
        {
            activity = (CurrentOrderActivity)context;
        }
        
        // The QQ and WeChat share clients are built once per creation; registerApp must follow
        // createWXAPI before WeChat sharing is used.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        
        wxApi = WXAPIFactory.createWXAPI(CurrentOrderActivity.this, "YOUR_WECHAT_APP_ID");
        
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        
        // Must run before the QR payload is built, since it sets orderId.
        getParameter();
        // QR payload, e.g. orderId "57" gives "orderId:57,type:2".
        String info = "orderId:" + orderId + ",type:2";
        if (!"".equals(info))
        {
            try
            {
                // If encoding throws a WriterException, it is caught below and the image view is
                // left untouched.
                cBitmap = Create2DCode(info);
                if (cBitmap != null)
                {
                    cImageView.setImageBitmap(cBitmap);
                    cImageView.invalidate();
                    cImageView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    @OnClick(R.id.ll_back_currentorder)
    public void back(View view)
    {
        
        finish();
    }
    
    public void getParameter()
    {
        Intent intent = getIntent();
        String deliverDate = intent.getStringExtra("deliverDate");
        String cargoType = intent.getStringExtra("cargoType");
        
        String carNumber = intent.getStringExtra("carNumber");
        intent.getStringExtra("orderNumber");
        String price = intent.getStringExtra("price");
        cargoId = intent.getStringExtra("cargoId");
        orderId = intent.getStringExtra("orderId");
		fxId = intent.getStringExtra("fxId");
        String startAddress = intent.getStringExtra("startAddress");
        String destinationAddress = intent.getStringExtra("destinationAddress");
        status = intent.getStringExtra("status");
        String realName = intent.getStringExtra("realName");
        String cellphone = intent.getStringExtra("cellphone");
        startx = intent.getStringExtra("startx");
        starty = intent.getStringExtra("starty");
        destinationx = intent.getStringExtra("destinationx");
        destinationy = intent.getStringExtra("destinationy");
        String remarks = intent.getStringExtra("remarks");
        
        xhPhone = intent.getStringExtra("xhPhone");
        String type = intent.getStringExtra("type");
        
        releaseType = intent.getStringExtra("releaseType");
        
        // Last known position saved under "baiduMap" (mode 0 is MODE_PRIVATE); an empty string
        // means none was stored.
        SharedPreferences longiSp = getSharedPreferences("baiduMap", 0);
        String longitude = longiSp.getString("Longitude", "");
        String latitude = longiSp.getString("Latitude", "");
        // Distances are computed only when both longitude and latitude exist; the order's own
        // coordinates are then parsed from the Intent strings.
        if (!"".equals(longitude) && !"".equals(latitude))
        {
            double longit = Double.parseDouble(longitude);
            double latit = Double.parseDouble(latitude);
            startDistance = String.valueOf(BaiduDistance.getDistance(longit, latit, Double.parseDouble(startx), Double.parseDouble(starty)));
            destinationDistance = String.valueOf(BaiduDistance.getDistance(longit, latit, Double.parseDouble(destinationx), Double.parseDouble(destinationy)));
        }
        
        // An empty remark hides both the divider line and the remark text.
        if ("".equals(remarks))
        {
            iv_line_current.setVisibility(View.GONE);
            tv_desc_current.setVisibility(View.GONE);
        }
        else
        {
            iv_line_current.setVisibility(View.VISIBLE);
            tv_desc_current.setVisibility(View.VISIBLE);
            tv_desc_current.setText("备注:" + remarks);
        }
        
        tv_source.setText("出发地:" + startAddress);
        tv_desnity.setText("目的地:" + destinationAddress);
        tv_sdetails.setText("距您" + startDistance + "公里");
        tv_ddetails.setText("距您" + destinationDistance + "公里");
        tv_date.setText("发货日期:" + deliverDate);
        tv_create.setText("发布日期:" + intent.getStringExtra("dateCreated"));
        tv_trucks.setText("需要车辆:" + carNumber+ "辆");
		// Only cargoType "1" gets a label (coal); any other value leaves the layout default.
		if("1".equals(cargoType)){
			goods_type.setText("货物类型:" + "煤");
		}
        realName_CO.setText("发布者:" + realName);
        
        // The sender type picks the phone label: "1" is a coal yard, "2" an information office,
        // anything else the plain label. cell() later relies on the number being the last 11
        // characters of this text.
        if ("1".equals(type))
        {
            tel.setText("发布者(煤场)电话: " + cellphone);
        }
        else if ("2".equals(type))
        {
            tel.setText("发布者(信息部)电话: " + cellphone);
        }
        else
        {
            tel.setText("发布者电话：" + cellphone);
        }
        
        tv_price.setText("运费: " + price + "元/吨");
        
        // In statuses 1 and 2 the unloading phone is hidden. Later statuses show it only when
        // xhPhone is non-empty; with an empty value the layout default stays.
        if ("1".equals(status) || "2".equals(status))
        {
            iv_xh_line.setVisibility(View.GONE);
            ll_xhPhone.setVisibility(View.GONE);
        }
        else
        {
            if (!"".equals(xhPhone))
            {
                iv_xh_line.setVisibility(View.VISIBLE);
                ll_xhPhone.setVisibility(View.VISIBLE);
                tv_xhPhone.setText("卸货电话: " + xhPhone);
                
            }
        }
        
        // Sets the buttons to match the status just read.
        getStatus();
        
    }
    
    public void getStatus()
    {
        // Maps the status to the action button text and greys out buttons. Status 1 leaves both
        // buttons active; 2 and 3 disable cancel; 4 to 8 disable both. Nothing here re-enables a
        // button, and an unknown status leaves the views as they were.
        if ("1".equals(status))
        {
            actionTv.setText("送货");
           
        }
        else if ("2".equals(status))
        {
            actionTv.setText("送货");
            cancel.setBackgroundResource(R.drawable.bt_gray);
            cancel.setClickable(false);
            
        }
        else if ("3".equals(status))
        {
            actionTv.setText("完成送货");
            cancel.setBackgroundResource(R.drawable.bt_gray);
            cancel.setClickable(false);
            
        }
        else if ("4".equals(status))
        {
            actionTv.setText("未支付");
            rel_tv.setBackgroundResource(R.drawable.bt_gray);
            rel_tv.setClickable(false);
            cancel.setBackgroundResource(R.drawable.bt_gray);
            cancel.setClickable(false);
        }
        else if ("5".equals(status))
        {
            actionTv.setText("未支付");
            rel_tv.setBackgroundResource(R.drawable.bt_gray);
            rel_tv.setClickable(false);
            cancel.setBackgroundResource(R.drawable.bt_gray);
            cancel.setClickable(false);
        }
        else if ("6".equals(status))
        {
            actionTv.setText("已支付");
            rel_tv.setBackgroundResource(R.drawable.bt_gray);
            rel_tv.setClickable(false);
            cancel.setBackgroundResource(R.drawable.bt_gray);
            cancel.setClickable(false);
        }
        else if ("7".equals(status))
        {
            actionTv.setText("待支付");
            rel_tv.setBackgroundResource(R.drawable.bt_gray);
            rel_tv.setClickable(false);
            cancel.setBackgroundResource(R.drawable.bt_gray);
            cancel.setClickable(false);
        }
        else if ("8".equals(status))
        {
            actionTv.setText("待支付");
            rel_tv.setBackgroundResource(R.drawable.bt_gray);
            rel_tv.setClickable(false);
            cancel.setBackgroundResource(R.drawable.bt_gray);
            cancel.setClickable(false);
        }
    }
    
    @OnClick(R.id.rel_tv)
    public void relTv(View view)
        throws UnsupportedEncodingException
    {
        // In statuses 1 and 2 the driver first confirms pickup, because after confirming the order
        // can no longer be cancelled. Every other status posts right away.
        if ("1".equals(status) || "2".equals(status))
        {
            Dialog alertDialog = new AlertDialog.Builder(CurrentOrderActivity.this).setTitle("提示")
                .setMessage("您确认已经接到货物了吗？点击确认后将无法取消此订单，故意爽约可能会被投诉。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        SharedPreferences longiSp = getSharedPreferences("baiduMap", 0);
                        String longitude = longiSp.getString("Longitude", "");
                        String latitude = longiSp.getString("Latitude", "");
                        
                        // Without a stored longitude (missing, empty or "0") no request is sent
                        // and the driver is asked to enable location.
                        if (longitude == null || "".equals(longitude) || "0".equals(longitude))
                        {
                            Toast.makeText(context, "请打开您的定位", Toast.LENGTH_SHORT).show();
                            
                        }
                        else
                        {
                            try
                            {
                                // The app version code goes into the Authorization header after
                                // the token, as "customerToken <token> <verCode> 1".
                                String verCode = GetVercode.getVerCode(getApplicationContext());
                                
                                final String url = "https://app.freight-orders.example/customer/api/v1/orders/" + cargoId + "/changeStatus";
                                // params and baseThread are inherited fields, so each request
                                // replaces the previous one.
                                params = new RequestParams();
                                params.addHeader("Authorization",
                                    "customerToken " + application.authToken + " " + verCode + " "
                                    + "1");
                                MultipartEntity entity = new MultipartEntity();
                                // The confirm path always sends status "2", whatever the current
                                // status is.
                                entity.addPart("status", new StringBody("2"));
                                entity.addPart("phoneID", new StringBody(phoneID));
                                entity.addPart("x", new StringBody(longitude));
                                entity.addPart("y", new StringBody(latitude));
                                params.setBodyEntity(entity);
                                
                                // Codes 700/701 route the reply to the status-change branch of the
                                // handler, which redraws the buttons from the returned status.
                                baseThread = new RequestUtils(CurrentOrderActivity.this, handler, dialg, 700, 701);
                                baseThread.doPost(url, params, iOAuthCallBack);
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                            
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
            alertDialog.show();
            
        }
        else
        {
            
            // Same location check as the confirm path, repeated because no dialog runs first here.
            SharedPreferences longiSp = getSharedPreferences("baiduMap", 0);
            String longitude = longiSp.getString("Longitude", "");
            String latitude = longiSp.getString("Latitude", "");
            
            if (longitude == null || "".equals(longitude) || "0".equals(longitude))
            {
                Toast.makeText(context, "请打开您的定位", Toast.LENGTH_SHORT).show();
                
            }
            else
            {
                String verCode = GetVercode.getVerCode(getApplicationContext());
                
                final String url = "https://app.freight-orders.example/customer/api/v1/orders/" + cargoId + "/changeStatus";
                params = new RequestParams();
                params.addHeader("Authorization",
                    "customerToken " + application.authToken + " " + verCode + " " + "1");
                MultipartEntity entity = new MultipartEntity();
                // This path sends the current status, not a fixed one; the server's reply carries
                // the status that follows.
                entity.addPart("status", new StringBody(status));
                entity.addPart("phoneID", new StringBody(phoneID));
                entity.addPart("x", new StringBody(longitude));
                entity.addPart("y", new StringBody(latitude));
                params.setBodyEntity(entity);
                
                baseThread = new RequestUtils(this, handler, dialg, 700, 701);
                baseThread.doPost(url, params, iOAuthCallBack);
            }
            
            
        }
        
    }
    
    @OnClick(R.id.rel_cancel)
    public void cancel(View view)
        throws UnsupportedEncodingException
    {
        // Cancels without asking for confirmation. phoneID goes in the query string, since this
        // request has no body entity.
        String verCode = GetVercode.getVerCode(getApplicationContext());
        final String url = "https://app.freight-orders.example/customer/api/v1/orders/" + cargoId + "/cancel?phoneID=" + phoneID;
        params = new RequestParams();
        params.addHeader("Authorization", "customerToken " + application.authToken + " " + verCode + " " + "1");
        // Codes 200/201 route the reply to the cancel branch of the handler.
        baseThread = new RequestUtils(this, handler, dialg, 200, 201);
        baseThread.doPost(url, params, iOAuthCallBack);
        
    }
    
    @OnClick(R.id.iv_map1)
    public void map1(View view)
    {
        
        // Opens the pickup point on the map screen, passing the coordinates as strings under "x"
        // and "y".
        Intent intent = new Intent();
        intent.putExtra("x", startx);
        intent.putExtra("y", starty);
        
        intent.setClass(CurrentOrderActivity.this, MapActivity.class);
        startActivity(intent);
    }
    
    @OnClick(R.id.iv_map2)
    public void map2(View view)
    {
        
        // Same as map1, but for the destination coordinates.
        Intent intent = new Intent();
        intent.putExtra("x", destinationx);
        intent.putExtra("y", destinationy);
        
        intent.setClass(CurrentOrderActivity.this, MapActivity.class);
        startActivity(intent);
    }
    
    @OnClick(R.id.tel)
    public void cell(View view)
    {
        // 拨打电话
        
        String callNum = tel.getText().toString();
        // Takes the last 11 characters of the label set in getParameter. For example, "发布者电话："
        // followed by an 11-digit number yields just those digits.
        final String phoneNum = callNum.substring(callNum.length() - 11, callNum.length());
        TelephonyManager mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Only a ready SIM offers to place the call. Unknown, PIN, PUK and network-locked states
        // just show a toast; an absent SIM shows the number so it can be dialled elsewhere. Any
        // other state does nothing.
        switch (mTelephonyManager.getSimState()) // getSimState()取得sim的状态
        {
            case TelephonyManager.SIM_STATE_READY:
                Dialog alertDialog2 = new AlertDialog.Builder(this).setTitle("提示").setMessage("您将与货主通话")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // ACTION_CALL dials at once rather than opening the dialer, so the app
                            // needs the CALL_PHONE permission.
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        }
                        
                    })
                    .setNegativeButton("取消", null)
                    .create();
                alertDialog2.show();
                
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态", Toast.LENGTH_SHORT).show();
                
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("您当前手机没有SIM卡，请使用其他手机拨打电话，货主电话：" + phoneNum)
                    .setPositiveButton("确定", null)
                    .create();
                alertDialog.show();
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                Toast.makeText(getApplicationContext(), "需要PUK解锁", Toast.LENGTH_SHORT).show();
                
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                Toast.makeText(getApplicationContext(), "需要PIN解锁", Toast.LENGTH_SHORT).show();
                
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show();
                
                break;
        }
    }
    
    @OnClick(R.id.ll_xhPhone)
	public void callClick(View view){
    	// Same as cell(), but for the unloading phone label built in getParameter, which always
    	// ends with the number.
    	String callNum = tv_xhPhone.getText().toString();
		final String phoneNum = callNum.substring(callNum.length()-11, callNum.length());
			TelephonyManager mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			switch (mTelephonyManager.getSimState()) //getSimState()取得sim的状态
			{
			case TelephonyManager.SIM_STATE_READY:
				
				Dialog alertDialog2 = new AlertDialog.Builder(this).setTitle("提示").setMessage("您将拨打卸货通话")
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = 
										new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
								startActivity(intent);
							}
							
						}).setNegativeButton("取消", null)
						.create();
				alertDialog2.show();
				
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态", Toast.LENGTH_SHORT).show();
				
				break;
			case TelephonyManager.SIM_STATE_ABSENT:
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("您当前手机没有SIM卡，请使用其他手机拨打电话，卸货电话："+phoneNum)
						.setPositiveButton("确定", null)
						.create();
				alertDialog.show();
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				Toast.makeText(getApplicationContext(), "需要PUK解锁", Toast.LENGTH_SHORT).show();
				
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				Toast.makeText(getApplicationContext(), "需要PIN解锁", Toast.LENGTH_SHORT).show();
				
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show();
				
				break;
			}
    	
    }
    
    @OnClick(R.id.iv_fenxiang)
    public void share(View view)
    {
        // Orders with releaseType "2" (designated orders) cannot be shared.
        if ("2".equals(releaseType))
        {
            Toast.makeText(getApplicationContext(), "指定单不可分享!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            shareFlag = true;
            shareCurrent = new SharePopupWindow(this);
            shareCurrent.showShareWindow();
            
            // The popup is anchored at the bottom centre of the root layout R.id.current.
            shareCurrent.showAtLocation((View) findViewById(R.id.current), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            
        }
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch the activity receives while the popup is showing closes it. The reference is
        // then cleared so the next share builds a new popup.
        if (shareCurrent != null)
        {
            if (shareCurrent.isShowing())
            {
                shareCurrent.dismiss();
                shareFlag = false;
                shareCurrent = null;
            }
            
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the QQ client so its share flow receives its callbacks.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes dialogs that may still be showing, so none outlives the destroyed activity's
        // window.
        if (dialg != null)
        {
            dialg.hide();
        }
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // 友盟事件统计
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        // 信鸽事件统计
        XGPushManager.onActivityStoped(this);
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        
    }
    
    // 生成二维码
    public Bitmap Create2DCode(String str)
        throws WriterException
    {
        // 生成二维矩阵,编码时指定大小
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);
        // Encodes the string as a 300×300 QR matrix and converts it to a bitmap. Set modules
        // become opaque black; every other pixel stays 0, which in ARGB is fully transparent.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                if (matrix.get(x, y))
                {
                    // Row-major index: with width 300, module (x=5, y=2) goes to 2*300+5 = 605.
                    pixels[y * width + x] = 0xff000000;
                }
                
            }
        }
        
        // ARGB_8888 keeps an alpha channel, so the unset pixels stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        // 通过像素数组生成bitmap
        bitmap.setPixel(0, 0, Color.WHITE);
        // Copies the whole array in one call, with a stride equal to the width, overwriting every
        // pixel, including the one set just above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    
}
