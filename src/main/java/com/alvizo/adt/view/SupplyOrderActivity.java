/*
 * Shows one freight cargo's details and lets a driver take the order. onCreate picks the data
 * source from the launch intent. Values passed as extras are displayed directly by getParameter. A
 * type of "1", or a shared link with share=true, makes getSupplyFreight fetch the cargo over the
 * network, and the handler passes the reply to jsonCargoDetail. Both paths fill the same views and
 * the coordinate fields used by the map buttons and distance labels. receiveorder checks the
 * stored certification status and location before posting, and the handler finishes the screen on
 * success or re-fetches the details on failure.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.SpecifiedOrderInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.BaiduDistance;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.SharePopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配货信息
 */
public class SupplyOrderActivity extends BaseActivity {

	/**
	 * Share popup, created on each wxShare click and set back to null by onTouchEvent when it is
	 * dismissed.
	 */
	SharePopupWindow shareSupply;
	@ViewInject(R.id.iv_line_supply)
	ImageView iv_line_supply;
	@ViewInject(R.id.takeorderr)//接单按钮
	Button takeOrderBtn;
	/**
	 * Beans parsed by jsonCargoDetail. The display always reads element 0, so only the first bean
	 * added is ever shown.
	 */
	private List<SpecifiedOrderInfo> list = new ArrayList<SpecifiedOrderInfo>();
	@ViewInject(R.id.tv_ddetails) // 目的距离
	TextView tv_ddetails;
	@ViewInject(R.id.tv_sdetails) // 始发距离
	TextView tv_sdetails;
	@ViewInject(R.id.tv_source) // 出发地
	TextView tv_source;
	@ViewInject(R.id.tv_desnity) // 目的地
	TextView tv_desnity;
	@ViewInject(R.id.tv_date) // 发货日期
	TextView tv_date;
	@ViewInject(R.id.tv_trucks) // 所需车辆
	TextView tv_trucks;
	@ViewInject(R.id.tv_price) // 运费报价
	TextView tv_price;
	@ViewInject(R.id.goods_type) // 货物类型
	TextView goods_type;


	Dialog alertDialog;
	//	////////////////////微信分享////////////////////////////
	public static IWXAPI wxApi;
	//	///////////////////////TencentQQ///////////////////////////////////////
	public static Tencent mTencent;
	// ////////////////////////////////////
	@ViewInject(R.id.tel)//电话
	TextView tel;
	@ViewInject(R.id.tv_desc)   //备注
	TextView tv_desc;
	@ViewInject(R.id.ll_back_supplyorder)  //返回按钮
	LinearLayout llBack;
	/**
	 * Distance texts filled only by jsonCargoDetail. getParameter declares locals with the same
	 * names, so on that path these fields stay null.
	 */
	String startDistance;
	String destinationDistance;
	@ViewInject(R.id.iv_map1) // 地图1
	TextView iv_map1;
	@ViewInject(R.id.iv_map2) // 地图2
	TextView iv_map2;
	@ViewInject(R.id.tv_createDate)
	TextView tv_createDate;   //下单时间
	/**
	 * Static, so every instance shares one value and each new instance overwrites it. It is set
	 * from the extra, from the shared link or from the parsed bean, and it is sent as pk when
	 * taking the order.
	 */
	public static String cargoId;  //订单的ID号
	String orderId;  //运单 的ID号
	/**
	 * Coordinates kept as strings. jsonCargoDetail fills x from a longitude getter and y from a
	 * latitude getter, and map1/map2 pass them on to MapActivity unchanged.
	 */
	String startx;
	String starty;
	String destinationx;
	String destinationy;
	/**
	 * "1" makes onCreate fetch from the network, and it later makes receiveorderJSON open
	 * FreightActivity. Any other value, including null, displays the intent extras unless a shared
	 * link applies.
	 */
	String type;   //如果是1代表直接顶部公告的。抢单
	/**
	 * "2" blocks sharing in wxShare.
	 */
	String releaseType;
	/**
	 * Value of the "share" query parameter, read only when the activity is opened through an
	 * ACTION_VIEW link.
	 */
	String share;
	Uri uri;

	/**
	 * Static references to the most recently created instance, both assigned in onCreate.
	 */
	public static SupplyOrderActivity activity;
	public static Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_order);
		// Must run after setContentView, because the annotated view fields stay null until it
		// does, and getParameter uses them right away.
		ViewUtils.inject(this);
		//进入这个页面，将筛选的数据清除
		Preference
		.RemovePreference(getApplicationContext(),"selectFlag");
		// Clears the stored list-filter choices whenever this screen opens.
		Preference.RemovePreference(getApplicationContext(), "startAddressName");
		Preference.RemovePreference(getApplicationContext(), "startSearchType");
		Preference.RemovePreference(getApplicationContext(), "desSearchType");
		Preference.RemovePreference(getApplicationContext(), "startSearchId");
		Preference.RemovePreference(getApplicationContext(), "desSearchId");
		// Loading dialog handed to every RequestUtils call made from this screen.
		dialg =new LoadDialogDao(this, "加载中...");
		SupplyOrderActivity.context = this;
		// Resets the flag whenever it is set, so after this line it is always false.
		if(CurrentOrderActivity.shareFlag){
			//将shareFlag改为false
			CurrentOrderActivity.shareFlag = false;
		}
		// context was assigned this one line earlier, so the check always passes and activity
		// points at this instance.
		if (SupplyOrderActivity.context instanceof SupplyOrderActivity) {
			SupplyOrderActivity.activity = (SupplyOrderActivity) context;
		}
//		向腾讯QQ注册
		SupplyOrderActivity.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.getApplicationContext());
		//向微信注册
		// 通过WXAPIFactory工厂，获取 IWXAPI 的示例
		SupplyOrderActivity.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 将应用的appId注冊到微信
		SupplyOrderActivity.wxApi.registerApp("YOUR_WX_APP_ID");
		Intent intent = getIntent();
		type=intent.getStringExtra("type");
		cargoId = intent.getStringExtra("cargoId");
		orderId= intent.getStringExtra("orderId");
		releaseType = intent.getStringExtra("releaseType");
		String action = intent.getAction();
		// Only ACTION_VIEW intents have their data read. For any other intent, share stays null
		// and the shared-link branch below cannot match.
		if (Intent.ACTION_VIEW.equals(action)) {
			uri = intent.getData();
			if (uri != null) {
				share = uri.getQueryParameter("share");
			}
		}
		// type is tested before share, so an intent carrying type "0" or "1" ignores any link
		// parameters.
		if("0".equals(type)){
			//0 代表从其他页面跳过来的。刚开始进入页面要调用的方法
			getParameter();
		}else if("1".equals(type)){
			//1 代表直接从顶部公告进的。
			try {
				getSupplyFreight();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}else if("true".equals(share)){
			
			// The cargo id from the link replaces the one read from the extras just above.
			cargoId = uri.getQueryParameter("cargoId");
			try {
				getSupplyFreight();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}else{

			// Covers launches with no type and no share=true link, which display whatever extras
			// are present.
			getParameter();

		}
	}

	/**
	 * 刚开始是这个页面要调用的方法
	 */
	public void getParameter() {
		// Everything on this path comes from the launching intent's extras, and no network request
		// is made. cargoId is read again here.
		Intent intent = getIntent();
		cargoId = intent.getStringExtra("cargoId");
		String startingAddress = intent.getStringExtra("startingAddress");
		String destinationAddress = intent.getStringExtra("destinationAddress");
		String deliverDate = intent.getStringExtra("deliverDate");//发货日期
		String createDate = intent.getStringExtra("createDate");//下单日期
		String price = intent.getStringExtra("price");
		String carnumber = intent.getStringExtra("carnumber");//需要车辆
		// This local type shadows the field, so the field keeps its value for receiveorderJSON.
		String type = intent.getStringExtra("typee");//货物类型
		String realName = intent.getStringExtra("realName");
		String remarks = intent.getStringExtra("remarks");//备注
		releaseType = intent.getStringExtra("releaseType");//1:普通订单 2:指定订单

		//判断有没有备注
		if("".equals(remarks)){
			// An empty remark hides both the separator line and the remark text. Any other value,
			// null included, shows "备注:" followed by it.
			iv_line_supply.setVisibility(View.GONE);
			tv_desc.setVisibility(View.GONE);
		}else{
			iv_line_supply.setVisibility(View.VISIBLE);
			tv_desc.setVisibility(View.VISIBLE);
			tv_desc.setText("备注:"+remarks);
		}

		tv_createDate.setText("发布日期:"+createDate);  //设置发布日期
		tv_source.setText("出发地:"+startingAddress);
		tv_desnity.setText("目的地:"+destinationAddress);
		tv_date.setText("发货日期:" + deliverDate);
		tv_price.setText("运费:"+price+"元/吨");
		tv_trucks.setText("需要车辆:" + carnumber+"辆");
		// Only cargo type "1" sets a goods label. For any other type the view keeps its layout
		// text.
		if("1".equals(type)){

			goods_type.setText("货物类型:煤");
		}
		startx = intent.getStringExtra("startx");
		starty = intent.getStringExtra("starty");
		destinationx = intent.getStringExtra("destinationx");
		destinationy = intent.getStringExtra("destinationy");

		// 在SharePreferences 取出上一个页面返回的纬度和经度
		SharedPreferences sp = getSharedPreferences("baiduMap",
				Context.MODE_PRIVATE);
		String longitudeStr = sp.getString("Longitude", "");
		String latitudeStr = sp.getString("Latitude", "");

		//判断返回经度和纬度有没有值
		if(!"".equals(longitudeStr)&&!"".equals(latitudeStr)){
			// 调用方法，计算出车辆位置和目的地相距的公里数--------------------------------------------
			double longitude = Double.parseDouble(longitudeStr);
			double latitude = Double.parseDouble(latitudeStr);
			// Distances from the position stored under "baiduMap". For example, if getDistance
			// returns 12.5 for the start point, the label reads "距您12.5公里". startx/starty must
			// parse as doubles, or parseDouble throws.
			String startDistance = String.valueOf(BaiduDistance.getDistance(
					longitude, latitude, Double.parseDouble(startx),
					Double.parseDouble(starty)));
			String destinationDistance = String.valueOf(BaiduDistance
					.getDistance(longitude, latitude,
							Double.parseDouble(destinationx),
							Double.parseDouble(destinationy)));
			//设置距离
			tv_sdetails.setText("距您" + startDistance + "公里");
			tv_ddetails.setText("距您" + destinationDistance + "公里");
		}else{
			// With no stored position, both labels show zero instead of a distance.
			tv_sdetails.setText("距您0公里");
			tv_ddetails.setText("距您0公里");
		}
	}
	/**
	 * 解析json,页面显示
	 * */
	public void jsonAnalysis(String result) throws JSONException{
		// Reads the display fields from the object under "wrapperList". The handler calls this for
		// message code 200.
		String info = JsonDealTool.getOnedata(result, "wrapperList");
		String startingAddress = JsonDealTool.getOnedata(info, "starting");
		String destinationAddress = JsonDealTool.getOnedata(info, "destination");
		String price = JsonDealTool.getOnedata(info, "price");
		String deliverDate = JsonDealTool.getOnedata(info, "deliverDate");
		String type = JsonDealTool.getOnedata(info, "cargoType");
		String carnumber = JsonDealTool.getOnedata(info, "count");
		String cellphone = JsonDealTool.getOnedata(info, "phone");

		tv_source.setText("出发地:"+startingAddress);
		tv_desnity.setText("目的地:"+destinationAddress);
		tv_date.setText("发货日期:" + deliverDate);
		tv_trucks.setText("需要车辆:" + carnumber);
		tv_price.setText("价格:"+price+"元/吨");
		
		tel.setText("煤场电话:"+cellphone);		
		
	}

	/**
	 * 解析json,页面显示 （点击顶部公告），请求网络 获取该配货单的详细信息
	 * */
	public void getSupplyFreight() throws UnsupportedEncodingException {
		// The version code becomes the third token of the Authorization header.
		String vercode = GetVercode.getVerCode(getApplicationContext());
		// The login prompt is shown without returning, so the detail request below is still built
		// and sent. Confirming opens LoginActivity and closes this screen.
		if("".equals(application.authToken)){
			//提示用户先登录
			alertDialog = new AlertDialog.Builder(SupplyOrderActivity.this)
			.setTitle("提示").setMessage("您没有登录，请先登录")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}).setNegativeButton("取消", null).create();
			alertDialog.show();
		}

		// 被分享的人的手机id
		TelephonyManager tm = (TelephonyManager) SupplyOrderActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null, which the phoneID branch below maps to an empty string.
		String tel = tm.getLine1Number(); // 获取本机号码
		String phoneIDFromNo = Preference.GetPreference(getApplicationContext(), "phoneID");//通过微信或者QQ分享过来的手机ID
		// The cargo id is URL-encoded before it becomes a path segment.
		String url = "https://api.freight.example/customer/api/v1/cargos/" + Uri.encode(cargoId);
		params = new RequestParams();
		// Header format: "customerToken", the auth token, the version code and the literal 1,
		// separated by spaces.
		params.addHeader("Authorization", "customerToken " + application.authToken + " " + vercode + " 1");
		
		//描述体---------------
		MultipartEntity entity = new MultipartEntity();
		// A phoneID saved from a WeChat or QQ share wins. Otherwise the device's own number is
		// sent.
		if("".equals(phoneIDFromNo)){
			// 本机号码也可能读不到（null），这时传空串
			entity.addPart("phoneID", new StringBody(tel == null ? "" : tel));
		}else{
			entity.addPart("phoneID", new StringBody(phoneIDFromNo));
		}
		
		params.setBodyEntity(entity);
		// 500 and 501 are the message codes the handler switches on for this request's success and
		// failure.
		baseThread = new RequestUtils(getApplicationContext(), handler,
				dialg, 500, 501);
		baseThread.doGet(url, params, iOAuthCallBack);
	}
	/**
	 * 解析json,页面显示 （点击顶部公告）
	 * */
	public void jsonCargoDetail(String result) throws JSONException{
		// Wrapping the whole reply in a one-element array means each call appends exactly one
		// bean.
		String[] infoArray = {result};
		for (int j = 0; j < infoArray.length; j++) {
			String infoStr = infoArray[j];
			SpecifiedOrderInfo specifiedOrderInfo = JsonDealTool.json2Bean(
					infoStr, SpecifiedOrderInfo.class);
			// list is not cleared here. A second call, such as the re-fetch after a failed
			// take-order, appends, and index 0 still holds the first bean.
			list.add(specifiedOrderInfo);
		}
		// 在SharePreferences 取出上一个页面返回的纬度和经度
		SharedPreferences sp = getSharedPreferences("baiduMap",
				Context.MODE_PRIVATE);
		String longitudeStr = sp.getString("Longitude", "");
		String latitudeStr = sp.getString("Latitude", "");

		// 调用方法，计算出车辆位置和目的地相距的公里数（还没有定位时同getParameter，距离显示为0）--------------------------------------------
		boolean located = !"".equals(longitudeStr)&&!"".equals(latitudeStr);
		// When no position is stored, the coordinates fall back to 0 and both distances become
		// "0", matching getParameter's "距您0公里".
		double longitude = located ? Double.parseDouble(longitudeStr) : 0;
		double latitude = located ? Double.parseDouble(latitudeStr) : 0;
		// Overwrites the cargo id and coordinate fields from the parsed bean, so taking the order
		// and the map buttons use the server's values.
		cargoId = list.get(0).getCargoId();
		startx = list.get(0).getStartingAddress().getLongitude();
		starty = list.get(0).getStartingAddress().getLatitude(); 
		destinationx = list.get(0).getDestinationAddress().getLongitude(); 
		destinationy = list.get(0).getDestinationAddress().getLatitude(); 
		startDistance = !located ? "0" : String.valueOf(BaiduDistance.getDistance(longitude,
				latitude, Double.parseDouble(startx),
				Double.parseDouble(starty)));
		destinationDistance = !located ? "0" : String.valueOf(BaiduDistance.getDistance(
				longitude, latitude, Double.parseDouble(destinationx),
				Double.parseDouble(destinationy)));


		// Unlike getParameter, the remark line is always shown here, even when empty.
		tv_desc.setText("备注:"+list.get(0).getRemarks());
		//判断有没有公司名称
		if(list.get(0).getStartingAddress().getCompanyName() == null){
			// Without a company name, the label is state, city, county and address line joined.
			// With one, it becomes "Company(state city county line)". For example, company A with
			// address B gives "出发地:A(B)".
			tv_source.setText("出发地:"
					+ list.get(0).getStartingAddress().getState().getName()
					+ list.get(0).getStartingAddress().getCity()
					+ list.get(0).getStartingAddress().getCounty()
					+ list.get(0).getStartingAddress().getAddressLine1());
		}else{
			tv_source.setText("出发地:"
					+ list.get(0).getStartingAddress().getCompanyName()+"("
					+ list.get(0).getStartingAddress().getState().getName()
					+ list.get(0).getStartingAddress().getCity()
					+ list.get(0).getStartingAddress().getCounty()
					+ list.get(0).getStartingAddress().getAddressLine1()+")");
		}

		if(list.get(0).getDestinationAddress().getCompanyName() == null){
			tv_desnity.setText("目的地:"
					+ list.get(0).getDestinationAddress().getState().getName()
					+ list.get(0).getDestinationAddress().getCity()
					+ list.get(0).getDestinationAddress().getCounty()
					+ list.get(0).getDestinationAddress().getAddressLine1());
		}else{

			tv_desnity.setText("目的地:"
					+ list.get(0).getDestinationAddress().getCompanyName()+"("
					+ list.get(0).getDestinationAddress().getState().getName()
					+ list.get(0).getDestinationAddress().getCity()
					+ list.get(0).getDestinationAddress().getCounty()
					+ list.get(0).getDestinationAddress().getAddressLine1()+")");
		}
		tv_sdetails.setText("距您" + startDistance + "公里");
		tv_ddetails.setText("距您" + destinationDistance + "公里");
		tv_date.setText("发货日期:" + list.get(0).getDeliverDate());
		tv_trucks.setText("需要车辆:" + list.get(0).getCarNumber());
		// Only cargo type "1" sets a goods label, as in getParameter.
		if("1".equals(list.get(0).getType())){
			goods_type.setText("货物类型:煤");
		}
		tv_price.setText("价格:" + list.get(0).getUnit()+"元/吨");
		tv_createDate.setText("发布日期:" + list.get(0).getCreateDate());// 设置下单日期

		//判断接单状态
		if("1".equals(list.get(0).getJdStatus())){
			//不显示控件的
		}else if("2".equals(list.get(0).getJdStatus())){
			// jdStatus "2" and "3" lock the button with a full or already-taken label, and "4"
			// enables it. "1" and any other value leave the button as the layout defines it.
			takeOrderBtn.setText("已接满");
			takeOrderBtn.setClickable(false);
		}else if("3".equals(list.get(0).getJdStatus())){
			takeOrderBtn.setText("已接单");
			takeOrderBtn.setClickable(false);
		}else if("4".equals(list.get(0).getJdStatus())){
			takeOrderBtn.setText("接单");
			takeOrderBtn.setClickable(true);
		}
	}
	
	/**
	 * Before closing, stores orderFinishTag="1" for the screen underneath to read.
	 */
	@OnClick(R.id.ll_back_supplyorder)
	public void back(View view){
		Preference.SetPreference(getApplicationContext(), "orderFinishTag", "1");
		finish();

	}
	/**
	 * map1 shows the start point and map2 the destination, both passed to MapActivity as the
	 * string extras x and y.
	 */
	@OnClick(R.id.iv_map1)
	public void map1(View view){
		Intent intent = new Intent();
		intent.putExtra("x", startx);
		intent.putExtra("y", starty);
		intent.setClass(this, MapActivity.class);
		startActivity(intent);

	}
	@OnClick(R.id.iv_map2)
	public void map2(View view){
		Intent intent = new Intent();
		intent.putExtra("x", destinationx);
		intent.putExtra("y", destinationy);
		intent.setClass(this, MapActivity.class);
		startActivity(intent);


	}
	//接单
	@OnClick(R.id.takeorderr)
	public void receiveorder(View view) throws UnsupportedEncodingException {
		switch (view.getId()) {
		case R.id.takeorderr:
			// Status "0" sends the user to fill in certification, "1" means under review, "3"
			// means rejected and must resubmit, and "2" allows the request. Any other value,
			// including empty, does nothing.
			String certificationStatus = Preference.GetPreference(getApplicationContext(), "certificationStatus");
			if ("0".equals(certificationStatus)) {
				//提醒用户认证
				alertDialog = new AlertDialog.Builder(SupplyOrderActivity.this)
				.setTitle("提示").setMessage("您没有填写认证信息，请先认证")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),RenzhengtijiaoActivity.class);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).create();
				alertDialog.show();
			} else if ("1".equals(certificationStatus)) {
				// 提醒用户认证还没有通过审核
				Toast.makeText(getApplicationContext(), "您的认证信息正在审核中，请耐心等待",Toast.LENGTH_SHORT).show();

			} else if ("3".equals(certificationStatus)) {
				//让用户重新提交认证信息
				alertDialog = new AlertDialog.Builder(SupplyOrderActivity.this)
				.setTitle("提示").setMessage("您的认证信息没有通过审核，请重新认证")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),RenzhengtijiaoActivity.class);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}else if ("2".equals(certificationStatus)) {
				// Certified path: gathers the token, the phone ID, the cargo id and the stored
				// position for the create-order request.
				String vercode = GetVercode.getVerCode(getApplicationContext());

				//通过微信或者QQ分享过来的手机ID
				TelephonyManager tm = (TelephonyManager) SupplyOrderActivity.this
						.getSystemService(Context.TELEPHONY_SERVICE);
				String tel = tm.getLine1Number(); // 获取本机号码
				String phoneIDFromNo = Preference.GetPreference(getApplicationContext(), "phoneID");
				String pk = cargoId;//货物id
				// 在SharePreferences 取出经度和纬度
				SharedPreferences sp = getSharedPreferences("baiduMap",
						Context.MODE_PRIVATE);
				String longitude = sp.getString("Longitude", "");
				String latitude = sp.getString("Latitude", "");
				// The checks run in order, and the first one that fails shows a toast and sends
				// nothing.
				if("".equals(phoneIDFromNo)||phoneIDFromNo==null){
					Toast.makeText(getApplicationContext(), "phoneID是null", Toast.LENGTH_SHORT).show();
				}else if("".equals(application.authToken)||application.authToken==null){
					Toast.makeText(getApplicationContext(), "token是null", Toast.LENGTH_SHORT).show();
				}else if("".equals(pk)||pk==null){
					Toast.makeText(getApplicationContext(), "pk是null", Toast.LENGTH_SHORT).show();
				}else if (longitude == null || "".equals(longitude)||"0".equals(longitude)) {
					Toast.makeText(getApplicationContext(), "请打开您的定位",
							Toast.LENGTH_SHORT).show();
				} else {
					// The create-order URL embeds the encoded cargo id. The body sends the id
					// again as pk, along with x=longitude and y=latitude.
					String url = "https://api.freight.example/customer/api/v1/cargos/" + Uri.encode(pk) + "/orders/create";
					params = new RequestParams();
					params.addHeader("Authorization", "customerToken " + application.authToken + " " + vercode + " 1");
					//描述体------------------
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("pk", new StringBody(pk));
					entity.addPart("x", new StringBody(longitude));
					entity.addPart("y", new StringBody(latitude));
					if("".equals(phoneIDFromNo)){
						entity.addPart("phoneID", new StringBody(tel));
					}else{
						entity.addPart("phoneID", new StringBody(phoneIDFromNo));
					}
					params.setBodyEntity(entity);
					System.out.println("phoneID==========" + phoneIDFromNo);
					// 700 and 701 route this reply to the handler's take-order cases.
					baseThread = new RequestUtils(SupplyOrderActivity.this, handler,
							dialg, 700, 701);
					baseThread.doPost(url, params, iOAuthCallBack);
				}
			}

		default:
			break;
		}
	}
	/**
	 * 解析 接单后json,页面显示 
	 * */
	public void receiveorderJSON(String result1) throws JSONException{
		// These fields are read and their values are not kept. Only the navigation below depends
		// on this screen's state.
		JsonDealTool.getOnedata(result1, "status");	
		String customer = JsonDealTool.getOnedata(result1, "customer");	
		JsonDealTool.getOnedata(customer, "id");	
		JsonDealTool. getOnedata(customer, "nickname");
		JsonDealTool. getOnedata(customer, "cellphone");
		JsonDealTool. getOnedata(result1, "cellphone");
		JsonDealTool. getOnedata(result1, "dateCreated");
		// Screens opened with type "1" move on to FreightActivity. All others just close.
		if("1".equals(type)){
			//如果是直接抢单过来的跳到运单界面
			Intent intent=new Intent();
			intent.setClass(this, FreightActivity.class);
			startActivity(intent);
			finish();
		}else{
			//如果不是直接抢单过来的点击接单后在这个页面当前的发货单显示
			finish();
		}
	}
	//	//////////////////微信分享//////////////////////////////
	@OnClick(R.id.wx_share)
	public void wxShare(View view) {
		// releaseType "2" marks a designated order, which cannot be shared.
		if ("2".equals(releaseType)) {
			//指定单（不可分享）
			Toast.makeText(getApplicationContext(), "指定单不可分享！", Toast.LENGTH_SHORT).show();
		} else {
			shareSupply = new SharePopupWindow(SupplyOrderActivity.this);
			shareSupply.showShareWindow();
			// The popup is anchored to the bottom centre of the view R.id.supply.
			shareSupply.showAtLocation(
					(View) findViewById(R.id.supply),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//以下代码实现点击其它地方PopupWindow消失----------start
		if(shareSupply != null && shareSupply.isShowing()){
			shareSupply.dismiss();
			shareSupply = null;
		}
		//以上代码实现点击其它地方PopupWindow消失----------end
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		//信鸽推送单击事件--------------------------------start
		XGPushManager.onActivityStoped(this);
		//信鸽推送单击事件--------------------------------end
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);
		//信鸽推送单击事件--------------------------------start

		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// 判断是否来自信鸽的打开方式
		if (click != null) 
		{
			// 获取自定义key-value
			String customContent = click.getCustomContent();
			// A push click carries JSON whose "type" chooses the destination screen. Malformed
			// JSON is caught and only printed.
			if (customContent != null && customContent.length() != 0) 
			{
				try
				{
					JSONObject obj = new JSONObject(customContent);
					String type = obj.getString("type");
					if("1".equals(type)){
						//货物
						String cargoId = obj.getString("cargoId");
						// Reopens this activity with type "1", so the new instance's onCreate
						// fetches the cargo from the network.
						String releaseType = obj.getString("releaseType");

						Intent intent = new Intent(SupplyOrderActivity.this, SupplyOrderActivity.class);
						intent.putExtra("cargoId", cargoId);
						intent.putExtra("type", type);
						intent.putExtra("releaseType", releaseType);
						startActivity(intent);
					}else if("2".equals(type)){
						//代金券
						String hongbaoId = obj.getString("customerHongbaoId");
						Intent intent = new Intent(SupplyOrderActivity.this, HongbaoInfoActivity.class);
						intent.putExtra("hongbaoId", hongbaoId);
						intent.putExtra("type", type);
						startActivity(intent);
					}else if("3".equals(type)){
						//结算
						String orderId = obj.getString("orderId");
						Intent intent = new Intent(SupplyOrderActivity.this, JiesuanActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("type", type);
						startActivity(intent);
					}else if("4".equals(type)){
						//余额记录
						Intent intent = new Intent(SupplyOrderActivity.this, BalanceActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
					}else if("5".equals(type)){
						//订单记录
						Intent intent = new Intent(SupplyOrderActivity.this, OrderActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
					}else if("6".equals(type)){
						//文字
					}else{
						// Type "6" is text only and opens nothing. Any unrecognised type opens
						// MainActivity.
						Intent intent = new Intent(SupplyOrderActivity.this, MainActivity.class);
						startActivity(intent);
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		//信鸽推送单击事件--------------------------------end


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//关闭可能存在的对话框
		if(alertDialog != null){
			// Closes any prompt still open so it does not outlive the activity.
			alertDialog.hide();
		}

	}
	/**
	 * Created during field initialisation, so it runs on the thread that built the activity, and
	 * all view updates below happen there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what)
			{
			// 200 goes to jsonAnalysis when "error" is empty, and otherwise the server's message
			// is toasted.
			case 200:
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					if ("".equals(error)) {
						jsonAnalysis(result);//解析返回的json串
					} else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:

				Toast.makeText(getApplicationContext(), "获取详情失败",
						Toast.LENGTH_SHORT).show();

				break;

			// Detail reply from getSupplyFreight. An empty "error" fills the screen. "-1009" shows
			// a dialog whose confirm button closes this screen, and any other error shows the
			// server's message.
			case 500:
				String jsonResult = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(jsonResult, "error");
					if ("".equals(error)) {
						jsonCargoDetail(jsonResult);
					} else {
						if("-1009".equals(error)){
							//提示订单被删除
							alertDialog = new AlertDialog.Builder(SupplyOrderActivity.this)
							.setMessage("该货源已被删除")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).create();
							alertDialog.show();
						}else{ 
							String messages = JsonDealTool.getOnedata(jsonResult,"message");
							Toast.makeText(getApplicationContext(), messages, Toast.LENGTH_SHORT).show();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 501:
				Toast.makeText(getApplicationContext(), "获取失败！！！", Toast.LENGTH_SHORT).show();

				break;
			// Create-order reply. Both branches apply the same rules, and the first also removes a
			// leading byte-order mark so the JSON parses.
			case 700:   //创建订单返回的
				String result1 = msg.getData().getString("result");	
				try {
					// 去掉开头的BOM
					if (result1 != null && result1.startsWith("\uFEFF")) {  
						result1 = result1.substring(1);  
						String error = JsonDealTool.getOnedata(result1, "error");
						if ("".equals(error)) {
							Toast.makeText(getApplicationContext(), "接单成功", Toast.LENGTH_SHORT).show();	
							//如果是接单过来的----------start
							Preference.SetPreference(getApplicationContext(), "tag", "1");
							// finish() only schedules the close, so receiveorderJSON still runs
							// after it and can open FreightActivity. tag="1" is stored for the
							// next screen.
							finish();
							//如果是接单过来的----------end
							receiveorderJSON(result1);
						}else {
							String message = JsonDealTool.getOnedata(result1,"message");
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					}else {
						String error = JsonDealTool.getOnedata(result1, "error");
						if ("".equals(error)) {
							Toast.makeText(getApplicationContext(), "接单成功", Toast.LENGTH_SHORT).show();	
							//如果是接单过来的----------start
							Preference.SetPreference(getApplicationContext(), "tag", "1");
							finish();
							//如果是接单过来的----------end
							receiveorderJSON(result1);
						}else {
							String message = JsonDealTool.getOnedata(result1,
									"message");
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// After a failed take-order, the details are fetched again, which refreshes jdStatus
			// and the button state through case 500.
			case 701:
				Toast.makeText(getApplicationContext(), "接单失败！！！", Toast.LENGTH_SHORT).show();	
				try {
					getSupplyFreight();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		};
	};
}
