/*
 * Runs the home screen: it injects views, starts background and push services, and fetches
 * carousel images, service categories, account data, bank cards and a shake-entry flag through
 * authenticated HTTP requests. Each request reports back as a Message to `handler`, keyed by a
 * numeric `what` code. That handler parses the JSON, caches values in Preference and updates the
 * labels. The click handlers later read those cached values, chiefly certificationStatus and
 * hasPayPassword, to decide where to navigate. For the carousel, jsonViewPager calls init, which
 * builds the ImageViews and dots served by MyPagerAdapter, while ScrollTask advances the page
 * through scrollHandler; onDestroy stops that task.
 */
package com.alvizo.adt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.CategoryInfo;
import com.alvizo.adt.pojo.ViewPagerItem;
import com.alvizo.adt.service.AlarmReceiver;
import com.alvizo.adt.service.BaiduMapService;
import com.alvizo.adt.service.LoopViewPager;
import com.alvizo.adt.service.ManagerService;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.service.SlidingMenu;
import com.alvizo.adt.utils.CTelephoneInfo;
import com.alvizo.adt.utils.DatabaseHelper;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.ImgDealTool;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.MyPageChangeListener;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.rpc.XGRemoteService;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	
	/**
	 * These share one switch in `handler` with XG_FAILURE (2) and the numeric request codes (200,
	 * 302, 303, 400, 604, 702), so every value there must stay distinct.
	 */
	private static final int MSG_MENU_CLOSE = 0;// 侧滑菜单关闭，恢复点击的标识
	private static final int MSG_MENU_OPEN = 1;// 侧滑菜单打开，禁止点击的标识
	/**
	 * ScrollTask reads this on each pass of its inner loop; the shown code never sets it to false,
	 * so every pass advances the carousel.
	 */
	private boolean isContinue = true;
	/**
	 * Holds only the most recent dialog from any click handler so onDestroy can dismiss it; each
	 * new dialog replaces the reference without dismissing the one before it.
	 */
	Dialog alertDialog;
	@ViewInject(R.id.rel_title)
    private RelativeLayout title;
	@ViewInject(R.id.ll_information)
    private RelativeLayout information;
	@ViewInject(R.id.ll_oil)
    private RelativeLayout oil;
	@ViewInject(R.id.ll_grease)
    private RelativeLayout grease;
	@ViewInject(R.id.ll_water)
    private RelativeLayout water;
	@ViewInject(R.id.ll_wash)
    private RelativeLayout wash;
	@ViewInject(R.id.ll_clear)
    private RelativeLayout clear;
	@ViewInject(R.id.ll_help)
    private RelativeLayout help;
	@ViewInject(R.id.user_order)
	private RelativeLayout user_order;
	@ViewInject(R.id.user_wallet)
	private RelativeLayout userWallet;
	@ViewInject(R.id.user_authentication)
	private RelativeLayout userAuthentication;
	@ViewInject(R.id.user_code)
	private RelativeLayout userCode;
	@ViewInject(R.id.user_notifications)
	private RelativeLayout userNotifications;
	@ViewInject(R.id.tv_username)
    private TextView userNameTv;
	@ViewInject(R.id.user_setup)
	private RelativeLayout userSetup;
	@ViewInject(R.id.id_menu)
	private SlidingMenu mMenu;
	@ViewInject(R.id.user_top)
	private RelativeLayout userTop;	
	@ViewInject(R.id.vp_ll)
	private LinearLayout linearLayout;	
	@ViewInject(R.id.ld_rl)
	private RelativeLayout mRelativeLayout;
	String nickname;
	String realName;
	@ViewInject(R.id.tv_renzheng)
   TextView tv_renzheng ;	

    /**
     * Page index shared by onPageSelected on the UI thread and ScrollTask on the scheduler thread,
     * and applied by scrollHandler. A manual swipe to page 7 therefore makes the next auto-scroll
     * tick move to page 8.
     */
    private int currentItem = 0;
    /**
     * Static, so it is shared across activity instances; jsonViewPager clears and refills it. The
     * adapter's click listeners index it by page position, so entry i must match imageViews entry
     * i and imgurl entry i.
     */
    private static List<ViewPagerItem> carouselItems =new ArrayList<ViewPagerItem>();
	private static final int initPosition = 50000;
	// 使用universal-image-loader加载图片
    private DisplayImageOptions options;
    /**
     * init replaces this listener before it calls setOnPageChangeListener, so in this class only
     * the replacement is ever attached to viewPager. This version indexes dots by raw position,
     * without the modulo the replacement uses.
     */
    MyPageChangeListener myPageChangeListener = new MyPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// 把上一个圆点还原
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			// 更新新的圆点
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
    /**
     * The ten indicator views v_dot1 to v_dot10, in that order, rebuilt by init; index i marks
     * page i modulo 10.
     */
    private List<View> dots;
    /**
     * Index of the dot currently highlighted. The listener set in init stores it already reduced
     * modulo dots.size(), so it is a valid index when the next selection clears that dot.
     */
    private int oldPosition = 0;
    /**
     * Phone values read from the `user` table row whose id is 1 in initxinge; only the first entry
     * is compared.
     */
    private List<String> dbList;
    private MyApplication application;
    /**
     * Static application context, set in onCreate and set again by isNetworkAvailable. initxinge
     * starts the push services through it, so onCreate assigns it before calling initxinge.
     */
    public static Context context;
    /**
     * One ImageView per carousel URL, replaced by a new list in init. The adapter's getCount and
     * ScrollTask's image count both read its size.
     */
    private List<View> imageViews;
    public String phoneID;
    /**
     * Cached network state; isNetworkAvailable reloads both fields on every call, so these values
     * go stale between calls.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo[] networkInfo;	
	@ViewInject(R.id.vp)
	private LoopViewPager viewPager;
	/**
	 * Sent by the push registration's onFail callback. `handler` then calls initxinge again when a
	 * connected network exists, or shows a toast when none does.
	 */
	private static final int XG_FAILURE = 2;
	
	/**
	 * Static list filled by jsonCategory; it is shared by all instances of this activity.
	 */
	private static List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
	
    /** 图片ID资源集合 **/
    private int[] imageResId;
    /**
     * The loader's singleton instance; onCreate initialises it and onDestroy destroys it.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Carousel image URLs, parallel to carouselItems and filled by jsonViewPager.
     */
    String[] imgurl;

    /**
     * Obtained in initxinge from a HandlerExtension, so both push callbacks deliver their text to
     * that handler rather than to `handler`.
     */
    Message registerMessage = null; 
    
    /**
     * On devices not counted as tablets, both IMEIs are read from CTelephoneInfo and joined into
     * phoneID.
     */
    String imeiSIM1;
    String imeiSIM2;

    /**
     * Single-thread scheduler that runs ScrollTask. The task polls isShutdown, so onDestroy's
     * shutdownNow is what ends it.
     */
    private ScheduledExecutorService scheduledExecutorService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView, or the platform throws when
		 // the content is added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Fills the @ViewInject fields and binds the @OnClick methods. It must follow
		// setContentView, and every later use of mMenu, viewPager or the tiles depends on it.
		ViewUtils.inject(this); //注入view和事件		
		options = ImgDealTool.getInterNetImg();
		application = MyApplication.getInstance();
		// Loaded here, before getActivityImage below, because each request builds its
		// Authorization header from application.authToken.
		application.authToken = Preference.GetPreference(getApplicationContext(), "authToken");
		context = getApplicationContext();
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getAllNetworkInfo();
		MyApplication.getInstance().addActivity(this);
		// Lets the sliding menu post MSG_MENU_OPEN and MSG_MENU_CLOSE, which enable or disable the
		// service tiles.
		mMenu.setHandler(handler);
		imageLoader.init(ImageLoaderConfiguration
                .createDefault(this));
		// Starts as an empty list, so ScrollTask's first read of imageViews.size() sees 0 rather
		// than null if no image response has arrived yet.
		imageViews = new ArrayList<View>();
		RelativeLayout mRelativeLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_main_menu, null);
		// Asynchronous; the reply reaches `handler` as what 400, which calls jsonViewPager and
		// then init.
		getActivityImage();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Starts ScrollTask after 1 second; because run() returns only once the scheduler is shut
        // down (onDestroy), the 2-second period has no effect after the first call.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
                1, 2, TimeUnit.SECONDS);
		// The same instance is queried for both IMEIs in the non-tablet branch below.
		CTelephoneInfo telephonyInfo = CTelephoneInfo.getInstance(this);
		telephonyInfo.setCTelephoneInfo();
		// 打开APP时启动信鸽
		initxinge();
		// 友盟自动更新
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setSlotId("YOUR_UMENG_SLOT_ID");
		UmengUpdateAgent.update(getApplicationContext());
		// 启动百度定位的Service和ManagerService
		if (BaiduMapService.running == false) {
			Intent serIntent = new Intent(getApplicationContext(),
					BaiduMapService.class);
			startService(serIntent);
		}
		if (ManagerService.running == false) {
			Intent serIntent = new Intent(getApplicationContext(),
					ManagerService.class);
			startService(serIntent);
		}
		// Schedules a one-shot alarm that broadcasts to AlarmReceiver.
		initReceiver();
		// Tablets store a derived UUID. Other devices store both IMEIs joined by a comma, for
		// example "A,B"; a null IMEI appears as the text "null" through string concatenation.
		if (isTablet(getApplicationContext())) {
			phoneID = getMyUUID();
			Preference.SetPreference(getApplicationContext(), "phoneID",
					phoneID);
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imeiSIM1 = telephonyInfo.getImeiSIM1();
			imeiSIM2 = telephonyInfo.getImeiSIM2();
			phoneID = imeiSIM1 + "," + imeiSIM2;
			Preference.SetPreference(getApplicationContext(), "phoneID",
					phoneID);
		}
	}

	/**
	 * Keeps only the screen-size bits of screenLayout, so large and xlarge screens pass. For
	 * example, SCREENLAYOUT_SIZE_NORMAL (2) is below SCREENLAYOUT_SIZE_LARGE (3) and returns
	 * false.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Builds a UUID from three hashes. The high 64 bits are the ANDROID_ID hash; the low 64 bits
	 * combine the device-id hash shifted left 32 with the SIM serial hash. The "" prefixes turn a
	 * null return into the text "null", so hashCode never runs on null. The same inputs always
	 * give the same string.
	 */
	private String getMyUUID() {
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		Log.d("debug", "uuid=" + uniqueId);
		return uniqueId;
	}

	/**
	 * One-shot alarm 1,800,000 ms (30 minutes) after the current elapsed time. ELAPSED_REALTIME
	 * does not wake the device, so delivery waits until it is awake. With the same request code 0
	 * the PendingIntent matches the earlier one, so set() replaces any earlier alarm and repeated
	 * calls leave only one pending.
	 */
	public void initReceiver() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Set the alarm here.
		Intent intent = new Intent(getApplicationContext(),
				AlarmReceiver.class);
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1800000, pendIntent);
	}
	
	/**
	 * Returns true at the first network whose state is CONNECTED. It returns false when the
	 * manager is null, when the array is null or empty, or when nothing is connected. As a side
	 * effect it overwrites the static context and both cached network fields.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取所有网络连接的信息
			networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * Order of steps: start both push services, read the stored phone, register the account "*"
	 * when the stored phone differs from the "phonenum" preference, then register
	 * "customer_"+phoneNum twice, the second time with a callback. For example, a row holding "A"
	 * with preference "B" gives three registrations; a matching row gives two.
	 */
	public void initxinge(){
		final String phoneNum = Preference.GetPreference(getApplicationContext(), "phonenum");
		// 启动信鸽推送服务

		Intent rservice = new Intent(context, XGRemoteService.class);
		context.startService(rservice);

		Intent intent = new Intent(context, XGPushService.class);

		context.startService(intent);
		// 读取本地保存的用户手机号
		SQLiteDatabase db = new DatabaseHelper(MainActivity.this, "user_db").getReadableDatabase();
		Cursor cursor = db.query("user", new String[] {"id", "phone" },"id=?", new String[] { "1" }, null, null, null, null);
		dbList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			dbList.add(phone);
		}
		// The size check comes before get(0); with an empty table the "*" registration is skipped.
		if(dbList.size()!=0 && !dbList.get(0).equals(phoneNum)){
			XGPushManager.registerPush(context, "*");
		}
		// 以当前手机号注册推送
		XGPushManager.registerPush(context, "customer_"+phoneNum);
		// A weakly-referencing handler, so registration messages pending after this activity is
		// gone do not keep it alive.
		final HandlerExtension handler = new HandlerExtension(this);
		registerMessage = handler.obtainMessage();
		
		// Second registration under the same account, this time with a callback whose failure path
		// triggers the XG_FAILURE retry in the main handler.
		XGPushManager
		.registerPush(getApplicationContext(), "customer_"+phoneNum,
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						registerMessage.obj = "+++ 2 register push sucess. token:" + data;
						registerMessage.sendToTarget();
						System.out.println("phonenum++++++++"+phoneNum);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						registerMessage.obj = "+++ register push fail. token:" + data
								+ ", errCode:" + errCode + ",msg:"
								+ msg;
						registerMessage.sendToTarget();
						// Also posts XG_FAILURE to the activity's main handler, where each retry
						// repeats all of initxinge: the service starts, the database read and the
						// registrations.
						MainActivity.this.handler.obtainMessage(XG_FAILURE).sendToTarget();
					}
				});
	}
	
	
	
	
	
	/***
	 * 判断定位服务是否开启
	 */
	public final static boolean isOpen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True when either GPS or network location is enabled; onStart shows a toast only when
		// both are off.
		if (gps || network) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * Posts to the customer's bank-card endpoint, using the customer id from the "id" preference.
	 * `handler` is given codes 604 and 605, and its 604 case stores the card id, card number and
	 * account type.
	 */
	public void getBankcards() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String pk = Preference.GetPreference(getApplicationContext(), "id");
		String url = "https://app.haulage.example/customer/api/v1/accounts/customer/" + pk + "/bankCards";
		params = new RequestParams();
		// Header format is "customerToken <token> <vercode> 1"; for example, a token "t" and
		// vercode "5" give "customerToken t 5 1". The same format is used by every request method
		// here.
		params.addHeader("Authorization","customerToken " + application.authToken + " "+ vercode + " " + 1);
		RequestUtilsNodial thread = new RequestUtilsNodial(getApplicationContext(), handler,604,605);
		thread.doPost(url, params, ioAuthCallBack);
	}
	
	
	
	/**
	 * GET for the account record. The 302 case caches the fields and updates the labels, and the
	 * 303 case falls back to showing the saved phone.
	 */
	public void getInfo() {
		// 帐户基本信息查询
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String pk = Preference.GetPreference(getApplicationContext(), "id");
		String url = "https://app.haulage.example/customer/api/v1/accounts/customer/" + pk;
		params = new RequestParams();
		params.addHeader("Authorization",
				"customerToken " + application.authToken + " " + vercode + " "
						+ 1);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler,302,303);
		baseThread.doGetParams(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
	}

	/**
	 * POST for the service list; `handler` case 200 passes the body to jsonCategory when "error"
	 * is empty.
	 */
	public void getCategory() {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://app.haulage.example/customer/api/v1/services/";
		params = new RequestParams();
		params.addHeader("Authorization",
				"customerToken " + application.authToken + " " + vercode + " "
						+ 1);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler,200,201);
		baseThread.doPost(url, params, ioAuthCallBack);
	}

	/**
	 * Multipart POST carrying two fixed form fields; `handler` case 400 passes the reply to
	 * jsonViewPager.
	 */
	public void getActivityImage() {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://app.haulage.example/customer/api/v1/activities/activityImage";
		params = new RequestParams();
		params.addHeader("Authorization",
				"customerToken " + application.authToken + " " + vercode + " "
						+ 1);
		MultipartEntity multipartEntity = new MultipartEntity();
		try {
			multipartEntity.addPart("promotionType",new StringBody("11"));
			multipartEntity.addPart("phoneType",new StringBody("2"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.setBodyEntity(multipartEntity);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler,400,401);
		baseThread.doPost(url, params, ioAuthCallBack);
	}
	
	/**
	 * GET for the shake-entry flag; `handler` case 702 toggles the wash and clear tiles from its
	 * "value".
	 */
	public void getRelShow(){
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://app.haulage.example/customer/api/v1/reward/getShake";
		params = new RequestParams();
		params.addHeader("Authorization","customerToken " + application.authToken + " "+ vercode + " "+ 1);
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler,702,703);
		baseThread.doGetParams(url, params, ioAuthCallBack);
	}

	/**
	 * Reads count, page and pageNum but discards them. "items" may be an array or a single object.
	 * For example, "items":[{..},{..}] adds two CategoryInfo entries, while "items":{..} makes
	 * getArray throw, and the catch wraps it as one entry.
	 */
	public void jsonCategory(String result) throws JSONException{
	    JsonDealTool.getOnedata(result, "count");
	    JsonDealTool.getOnedata(result, "page");
	    JsonDealTool.getOnedata(result, "pageNum");

		String[] items;
		try {
			// items为JSONArray
			items = JsonDealTool.getArray(JsonDealTool.getOnedata(result,
					"items"));
		} catch (JSONException e1) {
			// items为单个对象
			items = new String[] { JsonDealTool.getOnedata(result,
					"items") };
		}
		for (int j = 0; j < items.length; j++) {
			String itemStr = items[j];
			CategoryInfo itemInfo = JsonDealTool.json2Bean(itemStr,
					CategoryInfo.class);
			// categories is static and never cleared, so each category response adds to what earlier
			// responses and earlier activity instances stored.
			categories.add(itemInfo);
		}
		
	}
	
	
	
	/**
	 * Clears carouselItems first. A count of "0" hides all ten dots and returns without touching
	 * the pager, so any earlier imageViews and adapter stay in place. Otherwise it parses the
	 * items, fills imgurl and calls init. For example, three items give an imgurl of length 3, and
	 * init then shows dots 1 to 3.
	 */
	public void jsonViewPager(String result) throws JSONException{
		carouselItems.clear();
		String count;
	    count = JsonDealTool.getOnedata(result, "count");
	    JsonDealTool.getOnedata(result, "page");
	    JsonDealTool.getOnedata(result, "pageNum");
	    if("0".equals(count)){
	    	findViewById(R.id.v_dot1).setVisibility(View.GONE);
			findViewById(R.id.v_dot2).setVisibility(View.GONE);
			findViewById(R.id.v_dot3).setVisibility(View.GONE);
			findViewById(R.id.v_dot4).setVisibility(View.GONE);
			findViewById(R.id.v_dot5).setVisibility(View.GONE);
			findViewById(R.id.v_dot6).setVisibility(View.GONE);
			findViewById(R.id.v_dot7).setVisibility(View.GONE);
			findViewById(R.id.v_dot8).setVisibility(View.GONE);
			findViewById(R.id.v_dot9).setVisibility(View.GONE);
			findViewById(R.id.v_dot10).setVisibility(View.GONE);

	    }else{
		
				
		String[] items;
		try {
			// items为JSONArray
			items = JsonDealTool.getArray(JsonDealTool.getOnedata(result,
					"items"));
		} catch (JSONException e1) {
			// items为单个对象
			items = new String[] { JsonDealTool.getOnedata(result,
					"items") };
		}

		for (int j = 0; j < items.length; j++) {
			String itemStr = items[j];
			ViewPagerItem itemInfo = JsonDealTool.json2Bean(itemStr,
					ViewPagerItem.class);
			carouselItems.add(itemInfo);
		}
		// imgurl is sized from the parsed items and filled from carouselItems, which was cleared first, so
		// index i in both refers to the same item.
		imgurl = new String[items.length];
		for (int i = 0; i < imgurl.length; i++) {
			imgurl[i] = carouselItems.get(i).getCarouselfigureUrl();
		}

		init();
		}
	}
	
	/**
	 * Called from `handler` on the UI thread. It builds a fresh ImageView per URL, gathers the ten
	 * dot views and shows only as many as there are images. It then installs a new listener and a
	 * new adapter, jumps to initPosition, and attaches the listener.
	 */
	public void init(){
		imageViews = new ArrayList<View>();
		for (int i = 0; i < imgurl.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			// Loads asynchronously; the view shows whatever `options` prescribes until the
			// download finishes.
			imageLoader.displayImage(imgurl[i], imageView, options);
		}
		// 设置小圆点
		dots = new ArrayList<View>();
		List<View> viewlist = new ArrayList<View>();
		viewlist.add(findViewById(R.id.v_dot1));
		viewlist.add(findViewById(R.id.v_dot2));
		viewlist.add(findViewById(R.id.v_dot3));
		viewlist.add(findViewById(R.id.v_dot4));
		viewlist.add(findViewById(R.id.v_dot5));
		viewlist.add(findViewById(R.id.v_dot6));
		viewlist.add(findViewById(R.id.v_dot7));
		viewlist.add(findViewById(R.id.v_dot8));
		viewlist.add(findViewById(R.id.v_dot9));
		viewlist.add(findViewById(R.id.v_dot10));
		for (int i = 0; i < viewlist.size(); i++) {
			dots.add(viewlist.get(i));
		}

		// Only as many dots as images are shown; with more than ten images the extra pages have no
		// dot of their own, so onPageSelected wraps their position onto the ten dots.
		for (int i = 0; i < dots.size(); i++) {
			if (i < imgurl.length) {
				dots.get(i).setVisibility(View.VISIBLE);
			} else {
				dots.get(i).setVisibility(View.GONE);

			}
		}
		// Replaces the field-initialised listener so the dots list built just above is the one
		// updated; onPageSelected indexes dots by page position modulo the ten dot views.
		myPageChangeListener = new MyPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// 描绘小圆点
				// 把上一个圆点还原
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				// 更新新的圆点（超过十张图时按圆点数取模）
				dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position % dots.size();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		// A new adapter on each init, so getCount reflects the imageViews list just built.
		viewPager.setAdapter(new MyPagerAdapter());
		// Jumps to initPosition so the user can scroll left at once; the adapter and dots must cope
		// with this position, since getCount() returns only the image count.
		viewPager.setCurrentItem(initPosition);
		viewPager.setOnPageChangeListener(myPageChangeListener);
		// Keeps one page on each side of the current one attached.
		viewPager.setOffscreenPageLimit(1);
	}
	
	/**
	 * Routes on the cached certificationStatus. "0" opens a dialog leading to
	 * RenzhengtijiaoActivity; "1" shows an under-review toast; "3" opens a rejection dialog with
	 * the same target; "2" opens FreightActivity. Any other value does nothing. oilClick,
	 * greaseClick, waterClick and shakeClick repeat this four-way check, differing only in the "2"
	 * target.
	 */
	@OnClick(R.id.ll_information)
	public void informationClick(View v){
		String certificationStatus = Preference.GetPreference(
				getApplicationContext(), "certificationStatus");
		if ("0".equals(certificationStatus)) {
			// The dialog is kept in alertDialog for onDestroy. A null listener on the negative
			// button just lets the platform dismiss the dialog.
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您没有填写认证信息，请先认证")
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else if ("1".equals(certificationStatus)) {
			Toast.makeText(getApplicationContext(), "您的认证信息正在审核中，请耐心等待",
					Toast.LENGTH_SHORT).show();
		} else if ("3".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您的认证信息没有通过审核，请重新认证")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消",null).create();
			alertDialog.show();
		} else if ("2".equals(certificationStatus)) {
			Intent intent = new Intent(this, FreightActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * For status "2", opens ShopActivity with cateId "1" and the same label as both name and
	 * description.
	 */
	@OnClick(R.id.ll_oil)
	public void oilClick(View v){
		String certificationStatus = Preference.GetPreference(
				getApplicationContext(), "certificationStatus");
		if ("0".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您没有填写认证信息，请先认证")
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else if ("1".equals(certificationStatus)) {
			Toast.makeText(getApplicationContext(), "您的认证信息正在审核中，请耐心等待",
					Toast.LENGTH_SHORT).show();
		} else if ("3".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您的认证信息没有通过审核，请重新认证")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消",null).create();
			alertDialog.show();					
		} else if ("2".equals(certificationStatus)) {
			Intent intent = new Intent();
			intent.putExtra("cateId", "1");
			intent.putExtra("name", "加油服务");
			intent.putExtra("description", "加油服务");
			intent.setClass(this, ShopActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * For status "2", opens BreakdownActivity with cateId "11" and the same label as both name and
	 * description.
	 */
	@OnClick(R.id.ll_grease)
	public void greaseClick(View v){
		String certificationStatus = Preference.GetPreference(
				getApplicationContext(), "certificationStatus");
		if ("0".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您没有填写认证信息，请先认证")
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else if ("1".equals(certificationStatus)) {
			Toast.makeText(getApplicationContext(), "您的认证信息正在审核中，请耐心等待",
					Toast.LENGTH_SHORT).show();
		} else if ("3".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您的认证信息没有通过审核，请重新认证")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消",null).create();
			alertDialog.show();					
		} else if ("2".equals(certificationStatus)) {
			Intent intent = new Intent();
			intent.putExtra("cateId", "11");
			intent.putExtra("name", "汽修服务");
			intent.putExtra("description", "汽修服务");
			intent.setClass(this, BreakdownActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	/**
	 * For status "2", opens ChatRoomActivity without extras.
	 */
	@OnClick(R.id.ll_water)
	public void waterClick(View v){
		String certificationStatus = Preference.GetPreference(
				getApplicationContext(), "certificationStatus");
		if ("0".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您没有填写认证信息，请先认证")
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else if ("1".equals(certificationStatus)) {
			Toast.makeText(getApplicationContext(), "您的认证信息正在审核中，请耐心等待",
					Toast.LENGTH_SHORT).show();
		} else if ("3".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您的认证信息没有通过审核，请重新认证")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消",null).create();
			alertDialog.show();					
		} else if ("2".equals(certificationStatus)) {
			Intent intent = new Intent();
			intent.setClass(this, ChatRoomActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Opens the order list without any status or login check.
	 */
	@OnClick(R.id.user_order)
	public void orderClick(View v){
        Intent intent = new Intent(this, OrderActivity.class);
        startActivity(intent);
    }
	
	/**
	 * Bound to ll_shake, which has no injected field, so the setClickable toggles on the five
	 * service tiles never affect it.
	 */
	@OnClick(R.id.ll_shake)
	public void shakeClick(View v){
		String certificationStatus = Preference.GetPreference(
				getApplicationContext(), "certificationStatus");
		if ("0".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您没有填写认证信息，请先认证")
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else if ("1".equals(certificationStatus)) {
			Toast.makeText(getApplicationContext(), "您的认证信息正在审核中，请耐心等待",
					Toast.LENGTH_SHORT).show();
		} else if ("3".equals(certificationStatus)) {
			alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您的认证信息没有通过审核，请重新认证")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									RenzhengtijiaoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消",null).create();
			alertDialog.show();					
		} else if ("2".equals(certificationStatus)) {
			Intent intent = new Intent();
			intent.setClass(this, ShakeActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Only SIM_STATE_READY offers a call. An absent SIM shows a dialog, and the unknown and locked
	 * states show toasts. Any state without a case does nothing.
	 */
	@OnClick(R.id.ll_help)
	public void helpClick(View v){
		TelephonyManager tm;
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getSimState()) {
		/**
		 * 取得SIM卡状态
		 * 
		 * @return 0 = SIM_STATE_UNKNOWN 未知状态 1 = SIM_STATE_ABSENT 没插卡 2 =
		 *         SIM_STATE_PIN_REQUIRED 锁定状态，需要用户的PIN码解锁 3 =
		 *         SIM_STATE_PUK_REQUIRED 锁定状态，需要用户的PUK码解锁 4 =
		 *         SIM_STATE_NETWORK_LOCKED 锁定状态，需要网络的PIN码解锁 5 =
		 *         SIM_STATE_READY ready
		 */
		case TelephonyManager.SIM_STATE_UNKNOWN:
			Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您当前手机没有SIM卡，请使用其他手机拨打客服电话：4000000000")
					.setPositiveButton("确定", null).create();
			alertDialog.show();
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			Toast.makeText(getApplicationContext(), "需要PIN解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			Toast.makeText(getApplicationContext(), "需要PUK解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_READY:
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您将与客服通话")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									String phoneNum = "4000000000";
									// ACTION_CALL places the call directly and requires the
									// CALL_PHONE permission; the dialog above is the only
									// confirmation step.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri.parse("tel:"
													+ phoneNum));
									startActivity(intent);
								}
							}).setNegativeButton("取消", null).create();
			alertDialog.show();
			break;
		}
	}
	
	
	/**
	 * hasPayPassword comes from the 302 account response. "false" leads to setting a pay password,
	 * "true" leads to the wallet or its login-password gate, and any other value, such as before
	 * any account load, asks the user to log in.
	 */
	@OnClick(R.id.user_wallet)
	public void walletClick(View v){
		String hasPayPassword = Preference.GetPreference(
                getApplicationContext(), "hasPayPassword");
        if ("false".equals(hasPayPassword)) {
            Intent intent = new Intent(this, SetPwdActivity.class);
            startActivity(intent);
        } else if ("true".equals(hasPayPassword)) {
        	String loginpwd = Preference.GetPreference(
                    getApplicationContext(), "loginpwd");
        	// A "loginpwd" of "1" goes straight to the wallet; any other value goes through
        	// LoginPwdActivity with sign "main".
        	if("1".equals(loginpwd)){
        		Intent intent = new Intent(this, WalletActivity.class);
                startActivity(intent);
        	}else{
        		Intent intent = new Intent();
     		   	intent.putExtra("sign", "main");
     		   	intent.setClass(this, LoginPwdActivity.class);
     		   	startActivity(intent);
        	}

        } else {
        	// Confirming opens LoginActivity and finishes this activity.
        	alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您登录成功再查看我的钱包")
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									LoginActivity.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
        }
	}
	@OnClick(R.id.user_code)
	public void codeClick(View v){
 		 Intent intent = new Intent(this, SweepActivity.class);
         startActivity(intent);
	}
	
	@OnClick(R.id.user_invitation)
	public void invitationClick(View v) {
		Intent intent = new Intent(this, YaoqinghaoyouActivity.class);
		startActivity(intent);
	}
	
	/**
	 * An empty stored token leads to the login dialog. Otherwise statuses "0" and "3" open
	 * RenzhengtijiaoActivity directly, and "1" and "2" first update the label and clickability
	 * before opening it. Any other status does nothing.
	 */
	@OnClick(R.id.user_authentication)
	public void authenticationClick(View v){
		String certificationStatus = Preference.GetPreference(
                getApplicationContext(), "certificationStatus");
		String token = Preference.GetPreference(
				getApplicationContext(), "authToken");
		if("".equals(token)){
			alertDialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("请登录成功后再认证")
			.setPositiveButton(
					"确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									LoginActivity.class);
							startActivity(intent);
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		}else{
        	if ("0".equals(certificationStatus)||"3".equals(certificationStatus)) {
            	Intent intent = new Intent(this, RenzhengtijiaoActivity.class);
    			startActivity(intent);
            } else if ("1".equals(certificationStatus)) {
            	userAuthentication.setClickable(true);
            	tv_renzheng.setText("认证信息(审核中)");
            	Intent intent = new Intent(this, RenzhengtijiaoActivity.class);
    			startActivity(intent);
            } 
            else if ("2".equals(certificationStatus)) {
            	userAuthentication.setClickable(true);
            	tv_renzheng.setText("认证信息(已通过)");
            	Intent intent = new Intent(this, RenzhengtijiaoActivity.class);
            	startActivity(intent);
			}
		}
       
	}
	@OnClick(R.id.user_notifications)
	public void  notificationsClick(View v){
		Intent intent = new Intent(this, NotificationsActivity.class);
        startActivity(intent);
	}
	
	@OnClick(R.id.tv_username)
	public void userName(View v){
		// Request code 1 is matched in onActivityResult, which takes the new nickname only when
		// the result code is 2.
		startActivityForResult(new Intent(this, Change_UserInfoActivity.class), 1);
	}
	
	@OnClick(R.id.user_setup)
	public void setupClick(View v){
		Intent intent = new Intent(this, ShezhiActivity.class);
        startActivity(intent);
	}
	
	
	@SuppressLint("NewApi")
	public void toggleMenu(View view)
	{
		// After toggling, isCurrent() true enables the five service tiles and false disables them,
		// the same as `handler`'s MSG_MENU_CLOSE and MSG_MENU_OPEN cases.
		mMenu.toggle();
		
		 boolean mMenuCurrent = mMenu.isCurrent();
		if(mMenuCurrent){			
			information.setClickable(true);
			oil.setClickable(true);
			grease.setClickable(true);
			help.setClickable(true);
			water.setClickable(true);
		}else{
			information.setClickable(false);
			oil.setClickable(false);
			help.setClickable(false);
			grease.setClickable(false);
			water.setClickable(false);
		}
	}
	
	@Override
	protected void onStart() {
		// Runs on every start. It refreshes the shake flag and checks location. It copies the
		// stored token into the application so request headers use the latest value, and when that
		// token is not empty it requests categories, account data and bank cards.
		super.onStart();
		// 获取摇一摇入口的显示状态
		getRelShow();
		// 检测是否开启GPS
		if(!isOpen(getApplicationContext())){
			Toast.makeText(getApplicationContext(), "请在设置页面打开GPS获取精准定位",Toast.LENGTH_SHORT).show();
		}
		String token = Preference.GetPreference(getApplicationContext(),"authToken");
		application.setAuthToken(token);// 保存到application
		if (!"".equals(token)) {
			getCategory();
			getInfo();
			String realname = Preference.GetPreference(getApplicationContext(), "realName");
			String phoneNum = Preference.GetPreference(getApplicationContext(), "phone");
			String certificationStatus = Preference.GetPreference(getApplicationContext(), "certificationStatus");
			// The label first comes from values cached by an earlier 302 response: the real name
			// for status "2", the phone otherwise. A fresh 302 reply then overwrites it.
			if("2".equals(certificationStatus)){
				userNameTv.setText(realname);
			}else{
				userNameTv.setText(phoneNum);
			}
			try {
				getBankcards();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Without a token, only the placeholder label is shown and no account requests are
			// sent.
			userNameTv.setText("用户名");
		}
	}
	
        /**
         * Created while the activity is constructed on the main thread, so handleMessage runs on
         * the UI thread. It ignores the message content and applies whatever currentItem holds.
         */
        Handler scrollHandler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                viewPager.setCurrentItem(currentItem);
            }
        };
	
	
	/**
	 * Background auto-scroll loop run on the single-thread scheduler; it advances currentItem and
	 * posts to scrollHandler so the page change happens on the UI thread, because ViewPager must not be
	 * touched from this thread.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Read once per call of run, so images that arrive later are seen only when the
			// empty-case wait below calls run again.
			int imageCount = imageViews.size();
			while (!scheduledExecutorService.isShutdown()) {
				// While images exist this loop exits only when onDestroy shuts the scheduler down,
				// so the task occupies its scheduler thread until then and the fixed-rate schedule
				// never fires a second run.
				while (imageCount != 0 && !scheduledExecutorService.isShutdown()) {
					if (isContinue) {
						try {
							// One tick every 10,000 ms: it advances currentItem by one and posts
							// an empty message for scrollHandler to apply.
							currentItem += 1;
							scrollHandler.sendEmptyMessage(0);
							sleep(10000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// 还没有图片时，等待后重新读取图片数量
				try {
					// With no images it waits 100,000 ms and calls run again to re-read the count.
					// Each empty wait nests one more call; when a nested call returns, the outer
					// loop checks isShutdown again.
					sleep(100000);
					run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Re-enables the five service tiles; called after every successful account load.
	 */
	public void setInfo(){
		information.setClickable(true);
		oil.setClickable(true);
		grease.setClickable(true);
		help.setClickable(true);
		water.setClickable(true);
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	
	/**
	 * Serves imageViews by position. Both destroyItem overloads are empty, so pages are never
	 * removed from the container.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		/**
		 * Adds the page view and attaches a click handler opening ImageActivity for the matching
		 * carouselItems entry; any exception from addView is swallowed and the view is still returned.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			try {
				// addView出错时不设置点击事件，直接返回该视图
				container.addView(imageViews.get(position));
				imageViews.get(position).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivity.this,
										ImageActivity.class);
								// position is captured as final, so the listener opens the
								// carouselItems entry at the same index as its image.
								intent.putExtra("title", carouselItems.get(
										position).getTitle());
								intent.putExtra("url", carouselItems.get(
										position).getActivityDetailesUrl());
								startActivity(intent);
							}
						});
			} catch (Exception e) {
			}
			return imageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check, because instantiateItem returns the view itself as the key.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {

			// The page count equals the number of images built by the latest init.
			return imageViews.size();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			// Returns no saved state, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
	
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
			// 保留中断标记，轮播任务之后的等待也随之结束（onDestroy 的 shutdownNow）
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Bottom of the carousel container, recorded on each focus change.
	 */
	int btm;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] location = new int[2];
		viewPager.getLocationOnScreen(location);
		linearLayout.getLocationOnScreen(location);
		
		int x = location[0];
		int y = location[1];
		// getBottom and getRight are pixel offsets within the parent. They are stored under
		// "right", "bottom" and "tBtm" on every focus change, whether focus is gained or lost.
		int bottom = viewPager.getBottom();
		int right = viewPager.getRight();
		int tBtm = title.getBottom();
		btm = linearLayout.getBottom();
		if(!"".equals(bottom)){
			Preference.SetPreference(getApplicationContext(), "right", String.valueOf(right));
			Preference.SetPreference(getApplicationContext(), "bottom", String.valueOf(bottom));
			Preference.SetPreference(getApplicationContext(), "tBtm", String.valueOf(tBtm));
			Intent intent =  new Intent();
	        Bundle bundle =  new Bundle();
	        intent.setClass(this, SlidingMenu.class);
	        bundle.putInt("bottom", bottom);
	        intent.putExtras(bundle);
		}else{
			onWindowFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The nickname is taken only for request code 1 with result code 2; the five tiles are
		// re-enabled for every result.
		if (requestCode == 1 && resultCode == 2) {
			Bundle bundle = null;
			if (data != null && (bundle = data.getExtras()) != null) {

				if (bundle.containsKey("nickname")) {
					String nickname = bundle.getString("nickname");
					userNameTv.setText(nickname);
				}
			}
		}
		information.setClickable(true);
		oil.setClickable(true);
		grease.setClickable(true);
		help.setClickable(true);
		water.setClickable(true);
	}
	
	/**
	 * Created on the main thread. It dispatches by `what`: menu open and close, push-registration
	 * retry, and the request codes 200, 400, 302, 303, 604 and 702. Response cases treat an empty
	 * "error" field as success and otherwise toast the "message" field.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
                switch (msg.what) {
                // Sent when the sliding menu closes; restores clicks on the service tiles disabled
                // under MSG_MENU_OPEN.
                case MSG_MENU_CLOSE:
                        // 侧滑菜单关闭后恢复其他组件的点击
                        information.setClickable(true);
        				oil.setClickable(true);
        				grease.setClickable(true);
        				help.setClickable(true);
        				water.setClickable(true);
                        break;
                case MSG_MENU_OPEN:
                        // 在侧滑期间 不能再点击其他组件
                	information.setClickable(false);
    				oil.setClickable(false);
    				help.setClickable(false);
    				grease.setClickable(false);
    				water.setClickable(false);
                        break;
                case XG_FAILURE:
                	if (isNetworkAvailable(MainActivity.this)) {
                		initxinge();
                	}else{
            			Toast.makeText(getApplicationContext(),
            					"当前没有可用网络,请开启网络后重新登录！", Toast.LENGTH_LONG)
            					.show();
            		}
                	break;
                case 200: // 服务分类
    				String result2 = msg.getData().getString("result");
    				try {
    					String error = JsonDealTool.getOnedata(result2, "error");// reason
                        // On success, jsonCategory appends the categories; on error, the "message"
                        // field is toasted.
                        if ("".equals(error)){
                            jsonCategory(result2);
                        }else {
                        	String message = JsonDealTool.getOnedata(result2, "message");// reason
    						Toast.makeText(getApplicationContext(), message,
    						Toast.LENGTH_SHORT).show();
                        }
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				break; 
    			case 400: // 轮播活动图片
    				String result3 = msg.getData().getString("result");
    				try {
    					String error = JsonDealTool.getOnedata(result3, "error");
                        if ("".equals(error)){
                        	// Rebuilds the carousel from the response.
                        	jsonViewPager(result3);
                        }else {
                        	String message = JsonDealTool.getOnedata(result3, "message");// reason
    						Toast.makeText(getApplicationContext(), message,
    						Toast.LENGTH_SHORT).show();
                        }
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				break;
    			// Caches the account fields in Preference for the click handlers. It stores
    			// adminUserPhone only when the status is "2", then sets the verification label and
    			// the name label from the status.
    			case 302: // 帐户基本信息
    				String result4 = msg.getData().getString("result");
    				try {
    					String error = JsonDealTool.getOnedata(result4, "error");// reason
    					if ("".equals(error)){
    						JsonDealTool.getOnedata(result4, "id"); 
    						nickname = JsonDealTool.getOnedata(result4, "nickname");
    						JsonDealTool.getOnedata(result4, "cellphone");
    						realName = JsonDealTool.getOnedata(result4, "realName");
    						String certificationStatus = JsonDealTool.getOnedata(
    								result4, "certificationStatus");
    						String hasPayPassword = JsonDealTool.getOnedata(
    								result4, "hasPayPassword");
    						String idCard = JsonDealTool.getOnedata(result4, "idCard");
    						String operationCardImage = JsonDealTool.getOnedata(result4, "operationCardImage");
    						String driverCardImage = JsonDealTool.getOnedata(result4, "driverCardImage");
    						String idCardImage = JsonDealTool.getOnedata(result4, "idCardImage");
    						String peopleAndCarsImage = JsonDealTool.getOnedata(result4, "peopleAndCarsImage");
    						String invitationCode = JsonDealTool.getOnedata(result4, "invitationCode");
    						String drivingLicenseImage = JsonDealTool.getOnedata(result4, "drivingLicenseImage");
    						String rongToken = JsonDealTool.getOnedata(result4, "rongYunToken");
    						String plateNumber = JsonDealTool.getOnedata(result4, "plateNumber");
    						if ("2".equals(certificationStatus)) {
    							String adminUserPhone = JsonDealTool.getOnedata(
    									result4, "adminUserPhone");
    							Preference.SetPreference(
    									getApplicationContext(), "adminUserPhone",
    									adminUserPhone);
    						}
    						String rzType = JsonDealTool.getOnedata(result4, "type");
    						Preference.SetPreference(getApplicationContext(),"rongYunToken",rongToken);
    						Preference.SetPreference(getApplicationContext(),"rzType",rzType);
    						Preference.SetPreference(getApplicationContext(),"plateNumber",plateNumber);
    						Preference.SetPreference(getApplicationContext(),"hasPayPassword",hasPayPassword);
    						Preference.SetPreference(getApplicationContext(),
    								"nickname", nickname);
    						Preference.SetPreference(getApplicationContext(),
    								"realName", realName);
    						Preference.SetPreference(getApplicationContext(),
    								"idCard", idCard);
    						Preference.SetPreference(getApplicationContext(), "idCardImage", idCardImage);
    						Preference.SetPreference(getApplicationContext(), "operationCardImage", operationCardImage);
    						Preference.SetPreference(getApplicationContext(), "driverCardImage", driverCardImage);
    						Preference.SetPreference(getApplicationContext(),
    								"certificationStatus", certificationStatus);
    						// The name label uses the previously saved "phone" preference rather
    						// than a value from this response.
    						String phoneNum = Preference.GetPreference(
                                    getApplicationContext(), "phone");// 取出上一次保存的手机号
    						Preference.SetPreference(getApplicationContext(),
    								"peopleAndCarsImage", peopleAndCarsImage);
    						Preference.SetPreference(getApplicationContext(),
    								"invitationCode", invitationCode);
    						Preference.SetPreference(getApplicationContext(),
    								"drivingLicenseImage", drivingLicenseImage);
    						if ("0".equals(certificationStatus)||"3".equals(certificationStatus)) {
    							userAuthentication.setClickable(true);
    							tv_renzheng.setText("认证信息");
    								userNameTv.setText(phoneNum);	
    						} else if ("1".equals(certificationStatus)) {
    							userAuthentication.setClickable(true);
    							tv_renzheng.setText("认证信息(审核中)");
    							userNameTv.setText(phoneNum);	
    						}
    						else if ("2".equals(certificationStatus)) {
    							userAuthentication.setClickable(true);
    							tv_renzheng.setText("认证信息(已通过)");
    					    	userNameTv.setText(realName);
    						}
    						// Runs after every successful account load, whatever the status.
    						setInfo();
    					} else {
    						String message = JsonDealTool.getOnedata(result4, "message");// reason
    						Toast.makeText(getApplicationContext(), message,
    								Toast.LENGTH_SHORT).show();
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				break;
            	// When fetching the account data fails, the label falls back to the saved phone.
            	case 303: // 帐户信息获取失败
            		String phoneNum = Preference.GetPreference(
                    		getApplicationContext(), "phone");
            		userNameTv.setText(phoneNum);
            		break;
            	// The "error" value is stored for every reply before the check. On success,
            	// cardNum is parsed from the nested bankCardAccountInfo object rather than from
            	// the top level.
            	case 604: { // 银行卡信息
    					String result6 = msg.getData().getString("result");
    					try {
    						String error = JsonDealTool.getOnedata(result6, "error");// reason
    						Preference.SetPreference(getApplicationContext(), "error",error);
    						if ("".equals(error)){
    							String id = JsonDealTool.getOnedata(result6, "id"); 
    							String bankCardAccountInfo = JsonDealTool.getOnedata(result6, "bankCardAccountInfo");
    							String cardNum = JsonDealTool.getOnedata(bankCardAccountInfo, "cardNum");
    							String accountType = JsonDealTool.getOnedata(result6, "accountType");
    							Preference.SetPreference(getApplicationContext(), "bankId", id);
    							Preference.SetPreference(getApplicationContext(), "cardNum", cardNum);
    							Preference.SetPreference(getApplicationContext(), "accountType", accountType);
    						}else{
    							if("-1".equals(error)){
    							}
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    				}
    				break;
                // A "value" of "0" shows `clear` and hides `wash`, and "1" does the reverse; each
                // stores its choice as "ShowTag". Any other value leaves both views and ShowTag
                // unchanged.
                case 702: { // 摇一摇入口显示状态
    				String result7 = msg.getData().getString("result");
    				try {
    					String error = JsonDealTool.getOnedata(result7, "error");
                        if ("".equals(error)){
                        	String value = JsonDealTool.getOnedata(result7, "value");
                        	if("0".equals(value)){
                        		wash.setVisibility(View.GONE);
                        		clear.setVisibility(View.VISIBLE);
                        		Preference.SetPreference(getApplicationContext(), "ShowTag", "0");
                        	}else if("1".equals(value)){
                        		wash.setVisibility(View.VISIBLE);
                        		clear.setVisibility(View.GONE);
                        		Preference.SetPreference(getApplicationContext(), "ShowTag", "1");
                        	}
                        }else {
                        	String message = JsonDealTool.getOnedata(result7, "message");// reason
    						Toast.makeText(getApplicationContext(), message,
    						Toast.LENGTH_SHORT).show();
                        }
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				break;
            }
        }
}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
	    if(alertDialog!=null){
	    	alertDialog.dismiss();
		}
		// 结束轮播任务：shutdownNow 打断它的等待，循环随即退出
		scheduledExecutorService.shutdownNow();
		imageLoader.destroy();
	}
	
	/**
	 * Double-back exit window in milliseconds and the time of the last back press.
	 */
	long waitTime = 2000;
	long touchTime = 0; 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, a press at t=10000 shows the toast and stores 10000. A second press at
		// 11500 is 1500 ms later, under 2000, so the app exits; a press at 12500 instead shows the
		// toast again. Since touchTime starts at 0, the first press always shows the toast.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出APP",
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				MyApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onResume so each page start has a matching end.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	// 应用由后台到前台的判断调用接口
		XGPushManager.onActivityStoped(this);
	}
	@Override
	protected void onResume() {
		// When the activity was opened from a push notification, it reads the JSON custom content
		// and opens a screen by "type".
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");	    
		MobclickAgent.onResume(this);
		// 应用由后台到前台的判断调用接口
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// 存在click表示由推送启动的Activity
		if (click != null) {
			// A missing key makes getString throw JSONException, which is caught, so no navigation
			// happens. Types "4" and "6" both open BalanceActivity; any other type opens
			// MainActivity again.
			String str = click.getCustomContent();
			if (str != null && str.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				String type = jsonObject.getString("type");
				 if ("1".equals(type)) {
				   // 跳转到货源详情
				   String cargoId = jsonObject.getString("cargoId");
				    	String releaseType = jsonObject.getString("releaseType");
				   	Intent intent = new Intent(this, SupplyOrderActivity.class);  
				   	intent.putExtra("cargoId", cargoId);
				   	intent.putExtra("type", type);
				    	intent.putExtra("releaseType", releaseType);
				   	startActivity(intent);
				  }else if ("2".equals(type)) {
				   // 跳转到红包
				   String customerHongbaoId = jsonObject.getString("customerHongbaoId");
				    	Intent intent = new Intent(this, HongbaoInfoActivity.class);  
				   	intent.putExtra("hongbaoId", customerHongbaoId);
				   	intent.putExtra("type", type);
				    	startActivity(intent);
				  }else if ("3".equals(type)) {
				   // 跳转到结算
				   String orderId = jsonObject.getString("orderId");
				    	Intent intent = new Intent(this, JiesuanActivity.class);  
				   	intent.putExtra("orderId", orderId);
				   	intent.putExtra("type", type);
				    	startActivity(intent);
				  }else if ("4".equals(type)) {
				   // 跳转到余额
				    	Intent intent = new Intent(this, BalanceActivity.class);  
				   	intent.putExtra("type", type);
				    	startActivity(intent);
				  }else if ("5".equals(type)) {
					  // 跳转到我的订单
					  Intent intent = new Intent(this, OrderActivity.class);  
				   	intent.putExtra("type", type);
				    	startActivity(intent);
				 }else if ("6".equals(type)) {
					 // 跳转到余额
					  Intent intent = new Intent(this, BalanceActivity.class);  
				   	  intent.putExtra("type", type);
				      startActivity(intent);
				 }else {
					 // 其他类型回到首页
					 Intent intent = new Intent(this, MainActivity.class);
					 startActivity(intent);
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// When an existing instance is reused, onResume follows onNewIntent, so it sees the intent
		// stored here.
		super.onNewIntent(intent);
		// 此处要调用，否则App在后台运行时，会无法截获
		setIntent(intent);
	}
	// 接收信鸽注册结果的Handler，以弱引用持有Activity
	private static class HandlerExtension extends Handler {
		/**
		 * Weak reference, so a registration result that is still pending does not keep a finished
		 * activity in memory.
		 */
		WeakReference<MainActivity> mActivity;
		
		HandlerExtension(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}
			
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new MainActivity();
			}
		}
	}

}
