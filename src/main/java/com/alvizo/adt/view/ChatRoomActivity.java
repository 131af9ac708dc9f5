/*
 * Shows a list of chat rooms filtered by a county name, six per page, and lets the user join one
 * through the RongIM chat SDK. Network helpers post each result back to the handler field under a
 * code for each purpose: 200/201 for the first page on start, 502/503 for pull-to-refresh, 504/505
 * for the next page and 600 for the user directory. jsonAnalysis parses room JSON into the list
 * that backs the adapter. A worker thread writes the user directory into a local users table,
 * which the incoming-message listener reads to put sender names into RongIM's cache. Tapping a
 * room asks for confirmation, then sets up RongIM, connects with the stored token and opens the
 * chat room conversation.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.RongAdapter;
import com.alvizo.adt.pojo.AllUserInfo;
import com.alvizo.adt.pojo.ChatRoomInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.DatabaseHelper;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChatRoomActivity extends BaseActivity  implements AdapterView.OnItemClickListener {

	
	private List<String> dbList;
	private static final int MSG_SUCCESS = 9000;
	private static final int MSG_FAILURE = 9001;
	private Thread thread;
	Thread userListThread;
	private Handler myHandler;
	/**
	 * Holds the rows behind the adapter; the 200 and 502 cases clear it before refilling, while
	 * 504 appends, so its size tells how many rooms have been loaded.
	 */
	private ArrayList<ChatRoomInfo> list = new ArrayList<ChatRoomInfo>();
	String userListResult;
	/**
	 * Static, so it is shared by every instance of this activity and outlives each one.
	 */
	private static List<AllUserInfo> allUsers = new ArrayList<AllUserInfo>();
	
	@ViewInject(R.id.title_tv)
	TextView titleTv ;
	/**
	 * 顶部、底部刷新的自定义View
	 * */
	private MyTopListView lv ;
	
	/** 
	 * 底部刷新的滚动标志boolean
	 * */
	boolean canLoadMore = true ;
	
	/** 
	 * 页数和页码
	 * **/
	String page ,  pageNum  ;
	
	/** 
	 * 底部加载时的标志
	 * */
	int flagnum = -1 ;
	
	/** 
	 * 底部加载的View
	 * */
	View moreView ;
	Context context ;
    /**
     * adapter
     * */
	RongAdapter adapter ;
	/** 
	 * 地区名字
	 * */
	String strCounty ;
	/**
	 * 融云相关
	 * */
    String realName ;
    /**
     * 加入聊天室，创建对话框
     * */
    Dialog alertDialog ;
    /**
     * 释放加入的 UserID 的 String[] 数组，应该在 OnDestroy（） 方法里面做
     * */
   String[] userid ;
   /**
    * resource对象
    * */
   Resources resources ;
   /**
    * 融云token
    * */
   String rongToken ;
	/**
	 * 用户数据库
	 * */
	SQLiteDatabase userDb  ;
	
	 /**顶部刷新监听器*/
    public class RefreshTop implements MyTopListView.OnRefreshListener{
		@Override
		public void onRefresh() {
			try {
				freshChatRoomInfo() ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**底部加载监听器*/
    public class OnBottomDataListener implements MyTopListView.OnAddBottomListener{

		@Override
		public void onBottomRefresh(int firstItemIndex, int scrollState,
				int visibleCount) {
			// Example: firstItemIndex 3 and visibleCount 9 give 10; with ten rooms in the adapter
			// this matches the count and counts as reaching the bottom.
			lastVisibleIndex = firstItemIndex+visibleCount-2 ;
			// Loading starts only when the scroll state argument is 0, a first page has arrived
			// (adapter and page set) and the computed last index equals the adapter count, so a
			// half-finished scroll, or one after a failed first load, never triggers a request.
			if(scrollState == 0 && adapter != null && page != null && lastVisibleIndex == adapter.getCount()){
				if(canLoadMore){
				// When the server's current page equals its page count there is nothing more to
				// fetch. This path returns before canLoadMore is cleared, so the next scroll to the
				// bottom shows the toast again.
				if(page.equals(pageNum)){
					Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT).show();
					moreView.setVisibility(View.GONE);
					return;
				}else{
					moreView.setVisibility(View.VISIBLE);
					// With six rooms per page, 12 loaded rooms give fullPages 2 here and a next
					// page of "3" below.
					int fullPages = list.size()/6 ;
					if(flagnum == fullPages){
						moreView.setVisibility(View.GONE);
					}
					// Shadows the page field, which holds the server's current page; this local
					// holds the page to request next.
					String page = String.valueOf(list.size()/6+1);
					  try {
						moreChatRoomInfo(page);
				    } catch (UnsupportedEncodingException e) {
				    e.printStackTrace();
		            }
				}
				}
			    // Clearing canLoadMore blocks further bottom loads until the 504 or 505 branch sets
			    // it back to true.
			    canLoadMore = false ;
			}
		}
    }
	
	/**
	 * Runs on the main thread. Every branch that reads a result takes it from the "result" key of
	 * the message data, and an empty "error" value means success.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 200:
				
			  String result = msg.getData().getString("result");
			  
			  try {
				String error = JsonDealTool.getOnedata(result, "error");
				// The list is cleared only on success, so an error response keeps the old rows but
				// still gets a new adapter below.
				if("".equals(error)){
		            list.clear();
					jsonAnalysis(result);
				}else{
					String message = JsonDealTool.getOnedata(result, "message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			  
			  // A new adapter is built even after an error or a JSON exception, so the list view
			  // is refreshed with whatever list holds.
			  adapter = new RongAdapter(list , ChatRoomActivity.this);
			  lv.setAdapter(adapter);
			  

			  break;
			case 201:
			  
			  Toast.makeText(getApplicationContext(), "获取聊天室列表失败！！！", Toast.LENGTH_SHORT).show();
			  
			  break;
			case 502:
				  // Unlike case 200, the list is cleared before the error check, so a refresh that
				  // returns an error leaves the list empty.
				  list.clear();
				  String result1 = msg.getData().getString("result");
				  
				  try {
					String error = JsonDealTool.getOnedata(result1, "error");
					if("".equals(error)){
						jsonAnalysis(result1);
					}else{
						String message = JsonDealTool.getOnedata(result1, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
					adapter = new RongAdapter(list , ChatRoomActivity.this);
					lv.setAdapter(adapter);
					   // Ends the pull-to-refresh state in both the success and the error path.
					   lv.onRefreshComplete();
				  break;
			case 503:
				lv.onRefreshComplete();
				Toast.makeText(getApplicationContext(), "刷新失败！！！", Toast.LENGTH_SHORT).show();
				break;
			case 504:
				
				String result3 = msg.getData().getString("result");

				  try {
					String error = JsonDealTool.getOnedata(result3, "error");
					if("".equals(error)){
						jsonAnalysis(result3);
					}else{
						String message = JsonDealTool.getOnedata(result3, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
				// Appends in place instead of rebuilding, so the scroll position is kept; this
				// relies on case 200 or 502 having created the adapter first.
				adapter.notifyDataSetChanged();
				if(moreView != null){
					if(moreView.getVisibility() == View.VISIBLE){
						moreView.setVisibility(View.GONE);
					}
				 }
				
				canLoadMore = true ;
				
				break;
			case 505:
			
				if(moreView != null){
					if(moreView.getVisibility() == View.VISIBLE){
						moreView.setVisibility(View.GONE);
					}
				}
				
				canLoadMore = true ;
				
				Toast.makeText(getApplicationContext(), "加载失败！！！", Toast.LENGTH_SHORT).show();
				
				break ;
			case 600 :
				  
				   // Kept in a field because the worker thread started below reads it, not the
				   // message.
				   userListResult = msg.getData().getString("result");

				  try {
					String error = JsonDealTool.getOnedata(userListResult, "error");
					if("".equals(error)){
						
						// The user-list worker thread is created once per activity instance. Later
						// 600 responses only overwrite userListResult and do not parse it again.
						if (userListThread == null) {
							userListThread = new Thread(runnable);
							userListThread.start();
						}
						
					}else{
						String message = JsonDealTool.getOnedata(userListResult, "message");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
				break;
			}
			
		};
	};
	
	
	/**
	 * Parses the user directory away from the main thread. Looper.prepare gives this thread a
	 * message queue; loop() is not called, so the thread ends once parsing returns.
	 */
	Runnable runnable = new Runnable() {  
		  
        @Override  
        public void run() {  
                  Looper.prepare(); 
                  try {
					jsonAllUserInfo(userListResult) ;
				} catch (JSONException e) {
					e.printStackTrace();
				}  
        }  
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room);
		ViewUtils.inject(this) ;
		resources = this.getResources();
		strCounty = getIntent().getStringExtra("strCounty");
		// Must follow ViewUtils.inject, since initObj writes to the injected titleTv.
		initObj();
		
		// Runs before onStart, so the loading dialog it assigns to dialg already exists when
		// getChatRoomInfo passes it on.
		getAllUserInfo() ;
		
		/**
		 * 设置消息体内是否携带用户信息
		 */
		RongIM.getInstance().setMessageAttachedUserInfo(true); 
		
		// The listener is registered on RongIM itself, not on this screen, so onDestroy removes it
		// again.
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {      
           public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        	  
        	 // Opens the local users table on each received message and scans every row, comparing
        	 // column 0 with the sender id and taking column 2 as the name.
        	 DatabaseHelper helper = new DatabaseHelper(ChatRoomActivity.this , "all_user");
 		     SQLiteDatabase db = helper.getReadableDatabase() ;
 		     Cursor c = db.rawQuery("select * from users", null);
 		     c.moveToFirst() ;
 		     for(int i1 = 0 ;i1<c.getCount() ; i1++){
 		    	int id = c.getInt(0) ;
 		    	if(id == Integer.valueOf(message.getSenderUserId())){
 		    		realName = c.getString(2) ;
 		    		RongIM.getInstance().refreshUserInfoCache(new UserInfo(message.getSenderUserId(), realName, null));    		
 		    	}
 		    	 c.moveToNext() ;	
 		   }
 		   c.close() ;
 		   db.close() ;
 		   
        	   
        	   // Returning false leaves the message to RongIM's normal handling.
        	   return false;
           }   
       });
	
		
	}

	/**
	 * 发送网络请求获取聊天室的列表
	 * */
	public void getChatRoomInfo() throws UnsupportedEncodingException{
		
		String  vercode = GetVercode.getVerCode(getApplicationContext()) ;
		String  url ="https://app.chatserver.example/customer/api/v1/rongyun/room/list?page=1&pageSize=6";
	    
		params = new RequestParams() ;
		params.addHeader("Authorization",
							"customerToken "+ application.authToken+" " + vercode + " 1");
		MultipartEntity entity = new MultipartEntity() ;
		// Replacing null with an empty string here also serves freshChatRoomInfo and
		// moreChatRoomInfo, which read strCounty later without a check; onStart calls this method
		// first.
		if(strCounty == null){
			strCounty = "" ;
		}
        entity.addPart("roomName", new StringBody(strCounty)) ;
        params.setBodyEntity(entity) ;
		baseThread = new RequestUtils(this, handler,dialg, 200,201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}
	
	/**
	 * Sends the same first-page request as getChatRoomInfo without a dialog. Results return as
	 * 502/503 so the handler can end the refresh animation.
	 */
	public void freshChatRoomInfo() throws UnsupportedEncodingException{
		
	  	String  vercode = GetVercode.getVerCode(getApplicationContext()) ;
		String  url ="https://app.chatserver.example/customer/api/v1/rongyun/room/list?page=1&pageSize=6";
		
		params = new RequestParams() ;
		MultipartEntity entity = new MultipartEntity() ;
        entity.addPart("roomName", new StringBody(strCounty)) ;
        params.setBodyEntity(entity) ;
	    params.addHeader("Authorization",
							"customerToken "+ application.authToken+" " + vercode + " 1");
		RequestUtilsNodial baseThread = new RequestUtilsNodial(this, handler,502, 503);
		baseThread.doPost(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
	}
	
	/**
	 * Requests the given page number, as a string, with the same room filter. Results return as
	 * 504/505, which append to the list and re-enable bottom loading.
	 */
	public void moreChatRoomInfo(String page) throws UnsupportedEncodingException{
		
	  	 String  vercode = GetVercode.getVerCode(getApplicationContext()) ;
		 String  url ="https://app.chatserver.example/customer/api/v1/rongyun/room/list?page="+page+"&pageSize=6" ;

		 params = new RequestParams() ;
		MultipartEntity entity = new MultipartEntity() ;
        entity.addPart("roomName", new StringBody(strCounty)) ;
        params.setBodyEntity(entity) ;
		 params.addHeader("Authorization",
							"customerToken "+ application.authToken+" " + vercode + " 1");
		 RequestUtilsNodial baseThread = new RequestUtilsNodial(FreightActivity.context, handler,504, 505);
		 baseThread.doPost(url, params, (RequestUtilsNodial.IOAuthCallBack) iOAuthCallBack);
	}
	
	
	/**
	 * 发送请求，获取所有的用户信息
	 * */
    public void getAllUserInfo(){
 		// pageSize 10000 fetches the whole directory in one page; results come back as 600, and
 		// 601 has no case in the handler.
 		String  url = "https://app.chatserver.example/customer/api/v1/accounts/queryAllChatRoomCustomer?page=1&pageSize=10000";
 		
 		dialg = new LoadDialogDao(this, "加载中..."); 
 		
 		params = new RequestParams() ;
 		params.addHeader("Authorization",
 							"customerToken "+ application.authToken);
 		RequestUtils baseThread = new RequestUtils(this, handler, dialg, 600,601);
 		baseThread.doGet(url, params, iOAuthCallBack) ;
 		
    }
	
	/**
	 * 解析获取所有用户的json信息，并写入本地数据库
	 * */
    public void jsonAllUserInfo(String result) throws JSONException{
 	
    	String count = JsonDealTool.getOnedata(result, "count");
 		String page = JsonDealTool.getOnedata(result, "page");
 		String pageNum = JsonDealTool.getOnedata(result, "pageNum");
 		
 		String[] items ;
 		// If items cannot be read as an array, the whole items value is treated as a single item.
 		try {
 			items = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
 		} catch (JSONException e) {
 		    items = new String[]{JsonDealTool.getOnedata(result, "items")};
 		}
 		
 		  
		   
          DatabaseHelper userDbHelper = new DatabaseHelper(this, "all_user");
		 		    userDb = userDbHelper.getReadableDatabase() ;
		 		    dbList = new ArrayList<String>() ;
           // One ContentValues is reused, but every item overwrites the same three keys, so no
           // values carry over between rows.
           ContentValues values = new ContentValues() ;
 		
 		for(int j = 0; j<items.length ;j++){
 		 
 			if (userDb.isOpen()) {
 				String itemStr = items[j] ;
 	 			AllUserInfo itemInfo = JsonDealTool.json2Bean(itemStr, AllUserInfo.class);	
 	 			// allUsers is static, so users accumulate across activity instances and are never
 	 			// cleared here.
 	 			allUsers.add(itemInfo);
			
 				values.put("id", itemInfo.getId()) ;
			    values.put("cellphone", itemInfo.getCellphone()) ;
			    values.put("realName", itemInfo.getRealName()) ;
			    // The insert and then an update keyed on the same id leave the row holding this
			    // item's cellphone and real name, whether or not a row for that id already
			    // existed.
			    userDb.insert("users", itemInfo.getId(), values) ;
			    userDb.update("users", values, "id=?", new String[]{String.valueOf(itemInfo.getId())}) ;
 			}
 		}
    }
    
    
	/**
	 * 解析获取的json信息
	 * */
	public void jsonAnalysis(String result) throws JSONException{
		
		String count = JsonDealTool.getOnedata(result, "count");
		page = JsonDealTool.getOnedata(result, "page");
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		
		if(!"0".equals(count)){
			
			String[] items ;
			try {
				items = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
			    items = new String[]{JsonDealTool.getOnedata(result, "items")};
			}
			
			for(int i = 0 ;i<items.length ;i++){
				String itemStr = items[i] ;
				ChatRoomInfo itemInfo = JsonDealTool.json2Bean(itemStr, ChatRoomInfo.class);
				list.add(itemInfo);
			 }
		}
		
	}

	/**
	 * 初始化控件和监听器的方法
	 * */
	public void initObj(){
		
		titleTv.setText("聊天室");
		
		lv = (MyTopListView) findViewById(R.id.list_shop_chatroom) ;
		
		  lv.setOnItemClickListener(this) ;
		  lv.setOnRefreshListener(new RefreshTop());
          lv.setOnAddBottomListener(new OnBottomDataListener());
          // The footer is added once and kept hidden; the bottom listener and the 504/505 cases
          // toggle its visibility while a next page loads.
          moreView = View.inflate(getApplicationContext(), R.layout.newlist_footview, null);
          lv.addFooterView(moreView);
          moreView.setVisibility(View.GONE);
	}
	
	/**
	 * 按钮单击事件
	 * */
     
	@OnClick(R.id.back_img)
	public void clickBack(View v){
		finish();
	}
	
	@OnClick(R.id.chatroom_sousuo_image)
	public void clickSelect(View v){
		Intent intent = new Intent() ;
		intent.setClass(this, ChatRoomSelectActivity.class) ;
		startActivity(intent);
		// Finishes this screen, so going back from the search screen does not return here.
		finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		   try {
			// Runs on every start, so each return to this screen reloads the first page through
			// case 200.
			getChatRoomInfo();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	   
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(alertDialog != null){
			alertDialog.dismiss();
		}
		// Only the field is cleared; the shown code never assigns it.
		if(userid != null){
			userid = null ;
		}
		// 注销全局的收消息监听，它持有本页
		RongIM.setOnReceiveMessageListener(null);
	}

	/**
	 * Shows a confirmation dialog for the tapped room. The dialog is kept in alertDialog so that
	 * onDestroy can dismiss it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		final ChatRoomInfo chatRoomInfo = (ChatRoomInfo) parent.getItemAtPosition(position);
		
		alertDialog = new AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage("您确定要加入这个聊天室吗？")
        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               	// Only when a RongIM instance exists are the image extension, the user info
               	// provider, the own-user cache entry and the connection set up. The conversation
               	// below is started in either case.
               	if (RongIM.getInstance() != null) {
        				System.out.println(Build.MODEL);
        				InputProvider.ExtendProvider[] provider = {
        	             new ImageInputProvider(RongContext.getInstance()),
        				};
        				RongIM.getInstance().resetInputExtensionProvider(
        						Conversation.ConversationType.CHATROOM, provider);

        				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

        					@Override
        					public UserInfo getUserInfo(String userId) {
        						String myId = Preference.GetPreference(
        								getApplicationContext(), "id");
        						// Looks up the stored own id rather than the requested userId.
        						return getUserInfoById(myId);
        					}
        				}, false);
        				 
        				Uri touXiangUri= Uri.parse("android.resource://"+
        						resources.getResourcePackageName(R.drawable.touxiang)+"/"
        								+resources.getResourceTypeName(R.drawable.touxiang)+"/"+
        								resources.getResourceEntryName(R.drawable.touxiang) +".png");
        				
        				
        				String id = Preference.GetPreference(getApplicationContext(), "id");
        				String name = Preference.GetPreference(getApplicationContext(), "realName");
        				// Kept in a field; the connection uses the token saved in preferences
        				// under "rongYunToken".
        				rongToken = Preference.GetPreference(getApplicationContext(), "rongYunToken");
        				RongIM.getInstance().refreshUserInfoCache(
        						new UserInfo(id, name, null));
        			
        				RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

        					@Override
        					public void onTokenIncorrect() {
        					}

        					@Override
        					public void onSuccess(String userId) {
        						Log.e("ChatRoomActivity", "——onSuccess—-" + userId);
        					}

        					@Override
        					public void onError(RongIMClient.ErrorCode errorCode) {
        						Log.e("ChatRoomActivity", "——onError—-" + errorCode);
        					}
        				});
        		}	
        		// Opens the room by its id right after connect returns, without waiting for the
        		// connect callback.
        		RongIM.getInstance().startConversation(ChatRoomActivity.this, Conversation.ConversationType.CHATROOM ,chatRoomInfo.getId(), "");
        		Preference.GetPreference(getApplicationContext(), "messageFlag");
              
               }
           }).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	private ArrayList<UserInfo> mUserInfos;
	/**
	 * Linear search over mUserInfos by user id. It returns null for an empty id, a null list or no
	 * match.
	 */
	public UserInfo getUserInfoById(String userId) {
		UserInfo userInfoReturn = null;
		if (!TextUtils.isEmpty(userId) && mUserInfos != null) {
			for (UserInfo userInfo : mUserInfos) {
				if (userId.equals(userInfo.getUserId())) {
					userInfoReturn = userInfo;
					break;
				}

			}
		}
		return userInfoReturn;
	}
	
	/**
	 * Written by OnBottomDataListener on each scroll callback and read only there.
	 */
	private int lastVisibleIndex ;
}
