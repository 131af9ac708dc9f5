/*
 * Shows the customer's in-progress orders in a list with pull-to-refresh and load-more, fetched
 * six at a time from the answeringOrder endpoint. The first-load, refresh and load-more methods
 * all post to the same URL with an Authorization header built from the stored authToken and
 * version code. Each passes its own pair of success and failure codes to the shared Handler. The
 * Handler parses successful replies through doPostNewJSON into the shared list, then either
 * rebuilds the adapter (first load, refresh) or notifies it (load more). The page and pageNum
 * values from the last reply and the canLoadMore flag decide when scrolling to the bottom asks for
 * another page; tapping a row copies the order into an Intent for CurrentOrderActivity.
 */
package com.alvizo.adt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.FreightNowAdapter;
import com.alvizo.adt.pojo.NewInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.alvizo.adt.view.CurrentOrderActivity;
import com.alvizo.adt.view.FreightActivity;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

//主界面tab二 进行中
public class FragmentTwo extends Fragment implements AdapterView.OnItemClickListener{
	/** 声明android 支持服务器包局部变量 start*/
	View view;
	/** 声明android 支持服务器包局部变量 end*/
	/** 在Fragemnt中 布局中的控件对象 start*/
	TextView totalNumber;
	MyTopListView lv;
	View moreView;
	/**
	 * Stays null until a 600 or 502 message is handled; the bottom listener checks it before
	 * asking for more pages.
	 */
	FreightNowAdapter adapter;
	/** 在Fragemnt中 布局中的控件对象 end*/
	/** 在Fragemnt中 其他私有变量 start*/
	private ArrayList<NewInfo> list =new ArrayList<NewInfo>();
	/**
	 * Both are read as strings from the last parsed reply and stay null until one succeeds, which
	 * keeps load-more off. When they are equal, the bottom listener treats the list as complete.
	 */
	String page;
	String pageNum;
	private int lastVisibleIndex;
	/**
	 * Cleared after each load-more request is sent and set back to true by the 504 or 505 message,
	 * so only one load-more runs at a time.
	 */
	boolean canLoadMore = true;
	int flagnum = -1;
	/**
	 * Loading dialog handed to RequestUtils for the first load and load-more; hidden in onDestroy.
	 */
	LoadDialogDao dialg;
	/** 在Fragemnt中 其他私有变量 end*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up its child views from it.
		view = inflater.inflate(R.layout.fragmenttwo, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		totalNumber = (TextView)view.findViewById(R.id.tv_allorder);
		lv = (MyTopListView)view.findViewById(R.id.list_now); 
		lv.setOnItemClickListener(this);
		lv.setOnRefreshListener(new RefreshTop());
		lv.setOnAddBottomListener(new OnBottomDataListener());
		moreView = View.inflate(getActivity(), R.layout.newlist_footview,null);
		// The footer is added before any adapter is set, which older ListView versions require.
		lv.addFooterView(moreView);  
		// Hidden until a load-more request starts.
		moreView.setVisibility(View.GONE);
		dialg = new LoadDialogDao(FreightActivity.context, "加载中...");
		try {
			// Starts the first load at once; its reply comes back as message 600 or 601.
			getNewHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String x = Preference.GetPreference(getActivity(), "Longitude");
		String y = Preference.GetPreference(getActivity(), "Latitude");
		// Treats a stored coordinate equal to "0" or to the text of Double.MIN_VALUE as a failed
		// location fix.
		if("4.9E-324".equals(x)||"4.9E-324".equals(y)||"0".equals(x)||"0".equals(y)){
			Toast.makeText(getActivity(),"定位失败", Toast.LENGTH_SHORT).show();
		}
	}
	//首次加载
	public void getNewHttp() throws UnsupportedEncodingException{
		String vercode=GetVercode.getVerCode(getActivity());
    	String url = null;
		String authToken = Preference.GetPreference(getActivity().getApplicationContext(), "authToken");
		url = "https://app.freight.example/customer/" +"api/v1/orders/answeringOrder"+ "?page=1&pageSize=6";
		RequestParams params = new RequestParams();
		// Header value is "customerToken", the token, the version code and "1", separated by
		// spaces.
		params.addHeader("Authorization", "customerToken "+authToken+" "+vercode+" 1");
		// Shows the dialog and reports 600 on success or 601 on failure to the handler.
		RequestUtils thread = new RequestUtils(FreightActivity.context,handler,dialg,600,601);
		thread.doPost(url, params, null);
	}
	
    //刷新加载
	public void freshNewHttp() throws UnsupportedEncodingException{
		String vercode=GetVercode.getVerCode(getActivity());
    	String url = null;
		String authToken = Preference.GetPreference(getActivity().getApplicationContext(), "authToken");
		url = "https://app.freight.example/customer/" +"api/v1/orders/answeringOrder"+ "?page=1&pageSize=6";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "customerToken "+authToken+" "+vercode+" 1");
		// Uses no dialog; the result comes back as 502 or 503, which both end the list's refresh
		// state.
		RequestUtilsNodial thread = new RequestUtilsNodial(FreightActivity.context,handler,502,503);
		thread.doPost(url, params, null);
	}

    //滑动更多加载
	public void moreNewHttp(String page) throws UnsupportedEncodingException {
		String vercode=GetVercode.getVerCode(getActivity());
    	String url = null;
		String authToken = Preference.GetPreference(getActivity().getApplicationContext(), "authToken");
		// The page number comes from the bottom listener; for example, 12 loaded orders give page
		// "3".
		url = "https://app.freight.example/customer/api/v1/orders/answeringOrder"+ "?page="+page+"&pageSize=6";
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "customerToken "+authToken+" "+vercode+" 1");
		// Reports 504 on success or 505 on failure.
		RequestUtils thread = new RequestUtils(FreightActivity.context,handler,dialg,504,505);
		thread.doPost(url, params, null);
	}

	//解析订单列表
	public void doPostNewJSON(String result) throws JSONException {
		// Reads count, page and pageNum as strings from the top level of the reply. Items are
		// appended and the list is never cleared here, so the refresh path clears it first.
		String count = JsonDealTool.getOnedata(result, "count");
		page =  JsonDealTool.getOnedata(result, "page");
		pageNum = JsonDealTool.getOnedata(result, "pageNum");
		totalNumber.setText("共计:"+count+"单");
		// An empty result leaves the list as it is, shows a notice and hides the footer.
		if ("0".equals(count)) {
			Toast.makeText(FreightActivity.context, "您没有进行中的订单", Toast.LENGTH_SHORT).show();
			moreView.setVisibility(View.GONE);
		}else{
			String[] infoArray;
			try {
				infoArray = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "items"));
			} catch (JSONException e) {
				infoArray= new String[1];
				infoArray[0]=JsonDealTool.getOnedata(result, "items");
			}
			NewInfo	newInfo = null;
			for(int j=0;j<infoArray.length;j++){
				String infoStr = infoArray[j];
				// Each element is converted into a NewInfo and appended in server order.
				newInfo = JsonDealTool.json2Bean(infoStr, NewInfo.class);
				list.add(newInfo);
			}
		}
	}

	//跳转到当前订单页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		NewInfo newInfo = (NewInfo) parent.getItemAtPosition(position);  
		// Rows that are not orders return a null item.
		if(newInfo==null){//刷新头或加载更多的底部
			return;
		}
		// cargoId and orderId are both taken from getId; fxId comes from getCargoId.
		String cargoId = newInfo.getId();
		Intent intent = new Intent();
		intent.putExtra("cargoId", cargoId);
		intent.putExtra("fxId", newInfo.getCargoId());
		intent.putExtra("releaseType", newInfo.getReleaseType());
		intent.putExtra("orderId", newInfo.getId());
		intent.putExtra("status", newInfo.getStatus());
		intent.putExtra("cellphone", newInfo.getContactPhone());
		intent.putExtra("dateCreated", newInfo.getDateCreated());
		intent.putExtra("deliverDate", newInfo.getDeliverDate());
		intent.putExtra("price", newInfo.getUnit());
		intent.putExtra("cargoType", newInfo.getCargoType());
		intent.putExtra("carNumber", newInfo.getCarNumber());
		intent.putExtra("orderNumber", newInfo.getOrderNumber());
		intent.putExtra("remarks", newInfo.getRemarks());
		intent.putExtra("xhPhone", newInfo.getXhPhone());
		try {
			intent.putExtra("realName", newInfo.getPromulgator().getRealName());
		} catch (NullPointerException e) {
			intent.putExtra("realName", "");
		}
		// With a company name the text is the name followed by state, city, county and address
		// line in parentheses; otherwise it is just those four joined. The same text is also saved
		// under the same preference key, so the last tapped order's addresses are kept.
		if(newInfo.getStartAddress().getCompanyName()!=null&&!"".equals(newInfo.getStartAddress().getCompanyName())){
			intent.putExtra("startAddress", newInfo.getStartAddress().getCompanyName()+"("+newInfo.getStartAddress().getState().getName()+newInfo.getStartAddress().getCity()+newInfo.getStartAddress().getCounty()+newInfo.getStartAddress().getAddressLine1()+")");
			Preference.SetPreference(getActivity(), "startAddress", newInfo.getStartAddress().getCompanyName()+"("+newInfo.getStartAddress().getState().getName()+newInfo.getStartAddress().getCity()+newInfo.getStartAddress().getCounty()+newInfo.getStartAddress().getAddressLine1()+")");
		}else{
			intent.putExtra("startAddress", newInfo.getStartAddress().getState().getName()+newInfo.getStartAddress().getCity()+newInfo.getStartAddress().getCounty()+newInfo.getStartAddress().getAddressLine1());
			Preference.SetPreference(getActivity(), "startAddress", newInfo.getStartAddress().getState().getName()+newInfo.getStartAddress().getCity()+newInfo.getStartAddress().getCounty()+newInfo.getStartAddress().getAddressLine1());
		}
		if(newInfo.getDestinationAddress().getCompanyName()!=null&&!"".equals(newInfo.getDestinationAddress().getCompanyName())){
			intent.putExtra("destinationAddress", newInfo.getDestinationAddress().getCompanyName()+"("+newInfo.getDestinationAddress().getState().getName()+newInfo.getDestinationAddress().getCity()+newInfo.getDestinationAddress().getCounty()+newInfo.getDestinationAddress().getAddressLine1()+")");
			Preference.SetPreference(getActivity(), "destinationAddress", newInfo.getDestinationAddress().getCompanyName()+"("+newInfo.getDestinationAddress().getState().getName()+newInfo.getDestinationAddress().getCity()+newInfo.getDestinationAddress().getCounty()+newInfo.getDestinationAddress().getAddressLine1()+")");
		}else{
			intent.putExtra("destinationAddress",  newInfo.getDestinationAddress().getState().getName()+newInfo.getDestinationAddress().getCity()+newInfo.getDestinationAddress().getCounty()+newInfo.getDestinationAddress().getAddressLine1());
			Preference.SetPreference(getActivity(), "destinationAddress",  newInfo.getDestinationAddress().getState().getName()+newInfo.getDestinationAddress().getCity()+newInfo.getDestinationAddress().getCounty()+newInfo.getDestinationAddress().getAddressLine1());
		}

		intent.putExtra("startx", newInfo.getStartAddress().getLongitude());
		intent.putExtra("starty", newInfo.getStartAddress().getLatitude());
		intent.putExtra("destinationx", newInfo.getDestinationAddress().getLongitude());
		intent.putExtra("destinationy", newInfo.getDestinationAddress().getLatitude());
		// Sends an empty type when there is no promulgator.
		intent.putExtra("type",newInfo.getPromulgator()==null?"":newInfo.getPromulgator().getType());
		intent.setClass(getActivity(), CurrentOrderActivity.class);		
		startActivity(intent);
	}

	//数据处理
	Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);
			// Each request type uses its own codes: 600/601 first load, 502/503 refresh, 504/505
			// load-more.
			switch(msg.what){
			case 502://刷新更新加载
				// Cleared before the reply is checked, so a refresh that returns an error leaves
				// an empty list.
				list.clear();
				String result1 = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result1, "error");
					// An empty error field marks success; otherwise the server message is shown
					// while the fragment is still attached.
					if("".equals(error)){
						doPostNewJSON(result1);
					}else{
						String message = JsonDealTool.getOnedata(result1, "message");
						if(getActivity()!=null){
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// A new adapter is built even after an error, so the list always shows the current
				// contents.
				adapter = new FreightNowAdapter(list,FreightActivity.context);
				lv.setAdapter(adapter);
				// Ends the pull-to-refresh state after success; 503 does the same after failure.
				lv.onRefreshComplete();
				break;
			case 503://刷新更新加载失败
				lv.onRefreshComplete();
				if(getActivity()!=null){
					Toast.makeText(FreightActivity.context, "刷新失败！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 504://添加更多加载
				String result = msg.getData().getString("result");
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					if("".equals(error)){
						doPostNewJSON(result);
					}else{
						String message = JsonDealTool.getOnedata(result, "message");
						if(getActivity()!=null){
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Appended rows appear through the existing adapter without resetting the scroll
				// position.
				adapter.notifyDataSetChanged(); 
				if(moreView!=null){
					if(moreView.getVisibility()==View.VISIBLE){
						moreView.setVisibility(View.GONE);
					}
				}
				// Allows the next load-more whether or not the reply held new items.
				canLoadMore=true;
				break;
			case 505://加载更多失败
				if(moreView!=null){
					if(moreView.getVisibility()==View.VISIBLE){
						moreView.setVisibility(View.GONE);
					}
				}
				canLoadMore=true;
				if(getActivity()!=null){
					Toast.makeText(FreightActivity.context, "加载失败！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 600://第一次首次加载
				String result2 = msg.getData().getString("result");
				// Prints the raw first-load reply to standard output.
				System.out.println("result--------"+result2);
				try {
					String error = JsonDealTool.getOnedata(result2, "error");
					if("".equals(error)){
						doPostNewJSON(result2);
					}else{
						String message = JsonDealTool.getOnedata(result2, "message");
						if(getActivity()!=null){
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Replaces any earlier adapter with one wrapping the shared list.
				adapter = new FreightNowAdapter(list,FreightActivity.context);
				lv.setAdapter(adapter);
				break;
			case 601:
				if(getActivity()!=null){
					Toast.makeText(FreightActivity.context, "获取进行中订单列表失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}  
	};  
	//下拉刷新
	public class RefreshTop implements MyTopListView.OnRefreshListener{
		@Override
		public void onRefresh() {
			try {
				// The refreshed first page arrives as message 502 or 503.
				freshNewHttp();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	//滑动到底部
	public class OnBottomDataListener implements MyTopListView.OnAddBottomListener{
		@Override
		public void onBottomRefresh(int firstVisibleItem, int scrollState, int visibleItemCount) {
			// The load-more check fires only when this value equals the adapter's count; for
			// example, firstVisibleItem 3 with 5 visible rows gives 6, matching an adapter that
			// holds 6 orders.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;  
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && page != null && lastVisibleIndex == adapter.getCount()) {  
				if(canLoadMore){
					// When the last reply's page equals pageNum, there is nothing more to fetch
					// and no request is made.
					if(page.equals(pageNum)){
						Toast.makeText(getActivity(), "无新数据", Toast.LENGTH_SHORT).show();
						moreView.setVisibility(View.GONE);
						return ;
					}
					moreView.setVisibility(View.VISIBLE);
					int fullPages=list.size()/6; 
					if(flagnum==fullPages){
						moreView.setVisibility(View.GONE);
					}
					// The next page follows from integer division of the list size, so 12 or 13
					// orders both ask for page 3.
					String page= String.valueOf(list.size()/6+1);
					try {
						moreNewHttp(page);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Also reached when canLoadMore is already false, so scrolling does nothing until
				// 504 or 505 turns it back on.
				canLoadMore=false;
			}
		}
	}

	//友盟统计页面
	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page tracking under "MainScreen"; onPause ends it under the same name.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); 
	}
	//活动生命周期
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the loading dialog so it does not stay on screen after the fragment is gone.
		if(dialg!=null){
			dialg.hide();
		}
	}
}
