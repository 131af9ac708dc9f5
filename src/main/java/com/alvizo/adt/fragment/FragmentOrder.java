/*
 * Shows a paged list of the customer's unpaid orders and opens the payment screen for a tapped
 * order. Three request methods hit the same endpoint with a token and version-code header, and
 * each passes the shared handler its own success/failure codes: 500/501 for the first load with a
 * loading dialog, 502/503 for pull-to-refresh, 504/505 for load-more. Every success path runs
 * jsonAnalysis, which appends parsed orders to the shared list and records page and pageNum. The
 * bottom listener then reads these to decide whether to request the next page.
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
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.OrderAdapter;
import com.alvizo.adt.pojo.OrderInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.MyTopListView;
import com.alvizo.adt.utils.RequestUtils;
import com.alvizo.adt.utils.RequestUtilsNodial;
import com.alvizo.adt.view.OrderActivity;
import com.alvizo.adt.view.PaySelectActivity;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

public class FragmentOrder extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Single backing list shared by every adapter this fragment creates; refresh clears it, first
	 * load and load-more only append.
	 */
	private ArrayList<OrderInfo> list=new ArrayList<OrderInfo>();
	
	 View view;
     MyTopListView lv;
     OrderAdapter adapter;
     private int lastVisibleIndex;
 	View moreView;    //加载更多页面	
 	/**
 	 * Gates load-more so only one page request is in flight; cleared when a request is sent and
 	 * set again by the 504/505 handler cases.
 	 */
 	boolean canLoadMore=true;//是否允许加载更多 
 	LoadDialogDao dialg;
 	int flagnum=-1;
 	 /**
 	  * Current page and total page count as strings from the last parsed response; page stays null
 	  * until one succeeds, which keeps load-more disabled.
 	  */
 	 String page;
    String pageNum;
 	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 			Bundle savedInstanceState) {
 		 view=inflater.inflate(R.layout.fragmentorder, container,false);
 		return view;
 	}
 	@Override
 	public void onActivityCreated(Bundle savedInstanceState) {
 		super.onActivityCreated(savedInstanceState);
 		// Must run after onCreateView, since view comes from there.
 		lv=(MyTopListView)view.findViewById(R.id.list_order);
 		lv.setOnItemClickListener(this);//开启项单击事件
 		lv.setOnRefreshListener(new RefreshTop()); //刷新监听    
        lv.setOnAddBottomListener(new OnBottomDataListener());    //加载更多监听
        moreView = View.inflate(getActivity(), R.layout.newlist_footview, null);			
        lv.addFooterView(moreView);
        // Footer starts hidden and is only shown while a load-more request is pending.
        moreView.setVisibility(View.GONE);
        // Created before the first request because getUnpaidOrders hands this dialog to
        // RequestUtils.
        dialg=new LoadDialogDao(OrderActivity.context,"加载中...");
        try {
			getUnpaidOrders();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}//下载页面数据
     }
    /**
	 * 获取未支付订单列表
	 * @throws UnsupportedEncodingException 
	 */
	public void getUnpaidOrders() throws UnsupportedEncodingException{
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");
		RequestUtils.IOAuthCallBack iOAuthCallBack = null;
		// First page only, six rows; load-more uses the same page size, so the page arithmetic in
		// the bottom listener relies on 6.
		String url="https://api.example/customer/"+"api/v1/accounts/productNoPay";
		url=url+"?page="+1+"&pageSize="+6;//分页和分页数量
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "customerToken "+token+" "+vercode+" "+"1");
		RequestUtils baseThread = new RequestUtils(OrderActivity.context, handler,dialg, 500, 501); 
		baseThread.doPost(url, params, iOAuthCallBack);
	}
	/**
	 * 刷新获取未支付订单列表
	 * @throws UnsupportedEncodingException 
	 */
	public void freshUnpaidOrders() throws UnsupportedEncodingException{
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		String url="https://api.example/customer/"+"api/v1/accounts/productNoPay";
		url=url+"?page="+1+"&pageSize="+6;//分页和分页数量
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "customerToken "+token+" "+vercode+" "+"1");
		// Uses the dialog-free request class so the pull-to-refresh header is the only progress
		// indicator.
		RequestUtilsNodial baseThread = new RequestUtilsNodial(OrderActivity.context, handler, 502, 503); 
		baseThread.doPost(url, params,iOAuthCallBack);
	}
	/**
	 * 向上滑动加载更多未支付订单
	 * @throws UnsupportedEncodingException 
	 */
	public void moreUnpaidOrders(String page) throws UnsupportedEncodingException{
		String vercode = GetVercode.getVerCode(getActivity());
		String token = Preference.GetPreference(getActivity(), "authToken");
		RequestUtilsNodial.IOAuthCallBack iOAuthCallBack = null;
		String url="https://api.example/customer/"+"api/v1/accounts/productNoPay";
		// Page number comes from the caller, computed from how many orders are already listed.
		url=url+"?page="+page+"&pageSize="+6;//分页和分页数量
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "customerToken "+token+" "+vercode+" "+"1");
		RequestUtilsNodial baseThread = new RequestUtilsNodial(OrderActivity.context, handler, 504, 505); //第四个参数是失败信息
		baseThread.doPost(url, params,iOAuthCallBack);
	}
	
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// A response counts as success when its "error" field is empty; otherwise its
    		// "message" field is shown as a toast.
    		switch (msg.what) {
			case 500:			
				String result=msg.getData().getString("result");
				 try {
					 String error=JsonDealTool.getOnedata(result, "error");
					 if("".equals(error)){
						 jsonAnalysis(result);
					 }else{
						 String message=JsonDealTool.getOnedata(result, "message");
						 Toast.makeText(OrderActivity.context, message, Toast.LENGTH_SHORT).show();
					 }
					
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }				
				
				// Runs even if parsing failed or the server reported an error, so the list view
				// always gets an adapter over the shared list.
				adapter=new OrderAdapter(list, OrderActivity.context);
				lv.setAdapter(adapter);
				break;
			case 501:
				if(getActivity()!=null){
				Toast.makeText(OrderActivity.context,"获取未支付订单列表失败！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 502://刷新
				// Cleared before parsing so refreshed results replace, not extend, the old rows.
				list.clear();
				String result2=msg.getData().getString("result");
				 try {
					 String error2=JsonDealTool.getOnedata(result2, "error");
					 if("".equals(error2)){
						 jsonAnalysis(result2);
					 }else{
						 String message2=JsonDealTool.getOnedata(result2, "message");
						 Toast.makeText(OrderActivity.context, message2, Toast.LENGTH_SHORT).show();
					 }
					
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }				
				
				adapter=new OrderAdapter(list, OrderActivity.context);
				lv.setAdapter(adapter); 
				// Closes the refresh header in both branches of the refresh request: here after
				// success and in case 503 on failure.
				lv.onRefreshComplete();
 				
				break;
			case 503://刷新
				 lv.onRefreshComplete();
				if(getActivity()!=null){
				Toast.makeText(OrderActivity.context,"刷新失败！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 504://加载更多
				String result4=msg.getData().getString("result");
        		 try {
					 String error4=JsonDealTool.getOnedata(result4, "error");
					 if("".equals(error4)){
						 jsonAnalysis(result4);
					 }else{
						 String message4=JsonDealTool.getOnedata(result4, "message");
						 Toast.makeText(OrderActivity.context, message4, Toast.LENGTH_SHORT).show();
					 }
					
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }				
        		 // Reuses the existing adapter, since load-more only appends to the same list
        		 // object.
        		 adapter.notifyDataSetChanged();
 				if (moreView!=null&&moreView.getVisibility()==View.VISIBLE) {
					moreView.setVisibility(View.GONE);	
				}  	
 				// Re-enables the bottom listener whether or not the page parsed cleanly.
 				canLoadMore=true;
 				
				break;
			case 505:
				if (moreView!=null&&moreView.getVisibility()==View.VISIBLE) {
					moreView.setVisibility(View.GONE);	
				}  	
				canLoadMore=true;
				if(getActivity()!=null){
				Toast.makeText(OrderActivity.context, "加载失败！！！", Toast.LENGTH_SHORT).show();
				}
				break;	
			default:
				break;
			}
		}
    	
    };
    
    /**
     * 解析json
     * @param result
     * @throws JSONException 
     */
    public void jsonAnalysis(String result) throws JSONException{
   	 String count=JsonDealTool.getOnedata(result, "count");
	 // Saved for the bottom listener, which stops loading once page equals pageNum.
	 page=JsonDealTool.getOnedata(result, "page");
     pageNum=JsonDealTool.getOnedata(result, "pageNum");
   	
       // A count of "0" adds nothing and only tells the user there are no unpaid orders.
       if("0".equals(count)){
      	 Toast.makeText(OrderActivity.context, "您没有未支付订单", Toast.LENGTH_SHORT).show();
       }else{
      	 String items=JsonDealTool.getOnedata(result, "items");
      	 String[] itemsArray;
      	 try{
      		 itemsArray=JsonDealTool.getArray(items);
      	 }catch(JSONException e){//解析只有一个的数组出错
      		 itemsArray=new String[1];
      		 itemsArray[0]=items;
      	 }
      	 for(int j=0;j<itemsArray.length;j++){
      		 String str=itemsArray[j];
      		 OrderInfo itemInfo=JsonDealTool.json2Bean(str, OrderInfo.class);
      		 
      		 list.add(itemInfo);
      	 }
       }
       
    }
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header and footer rows yield null here, hence the early return.
		OrderInfo itemInfo=(OrderInfo) parent.getItemAtPosition(position);
		if(itemInfo==null){//刷新头或加载更多的底部
			return;
		}
		String orderid=itemInfo.getId();
		// Concatenates the SKU name with its category name; built but not passed in the intent.
		String name=itemInfo.getSku().getName()+itemInfo.getSku().getProduct().getCategory().getName();
		String categoryId=itemInfo.getSku().getProduct().getCategory().getDefaultParentCategoryId();
		Intent intent = new Intent();		
		intent.putExtra("orderId", orderid);
		intent.putExtra("skuId", itemInfo.getSku().getId());
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("money", itemInfo.getTotal().getAmount());
		intent.putExtra("prePayId", itemInfo.getPrePayId());
		intent.setClass(getActivity(), PaySelectActivity.class);
		startActivity(intent);//将Intent传递给Activity
		// Finishes the host activity so the payment screen replaces the order list.
		getActivity().finish();
	}
    /**
     * 上拉监听器
     *
     */
    public class OnBottomDataListener implements MyTopListView.OnAddBottomListener{
   	 
   	 @Override
   	 public void onBottomRefresh(int firstVisibleItem, int scrollState,
   			 int visibleItemCount) {
   		 // Example: first visible row 3 and 5 visible rows give 6, which matches an adapter
   		 // holding six orders, so the user has reached the last order.
   		 lastVisibleIndex = firstVisibleItem + visibleItemCount-2;  //减去上拉加载更多那项
   		 // Acts only when scrolling has stopped at the bottom and at least one response has set
   		 // page.
   		 if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&adapter!=null&&page!=null&&lastVisibleIndex==adapter.getCount()){// 是否滚动到最后一行（第一页到达后）		
   			 if(canLoadMore){
   				 // When the last fetched page is the final one, it returns before clearing
   				 // canLoadMore, so later scrolls can still show this toast.
   				 if(page.equals(pageNum)){
   					 Toast.makeText(getActivity(), "无新数据", Toast.LENGTH_SHORT).show();
   					 moreView.setVisibility(View.GONE);
   					 return;//如果现有页数和总页数相等，不加载
   				 }
   				 moreView.setVisibility(View.VISIBLE);
   				 //防止出现分页后重复分到同下一页出现底部为点击重复加载问题
   				 int fullPages=list.size()/6;
   				 if(flagnum==fullPages){
   					 moreView.setVisibility(View.GONE); 
   				 }   					
   				 // Next page derives from the list size at six per page: 12 orders give page 3,
   				 // and 13 orders also give page 3.
   				 String page=String.valueOf(list.size()/6+1);
   				 try {
					moreUnpaidOrders(page);
   				 } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				 }//下载更多新数据
   			 }
   			 // Also runs when canLoadMore was already false, so repeated scroll events never send
   			 // a second request.
   			 canLoadMore=false;    				

   		 }
   	 }
    }
      
    /**
     * 刷新监听器
     */
    public class RefreshTop implements MyTopListView.OnRefreshListener{
   	 public void onRefresh() {
   		 // 下载最新新数据 	 		 
   		 try {
				// Exceptions only log, so a failed setup leaves the refresh header spinning until
				// a handler case closes it.
				freshUnpaidOrders();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
   		 
   	 }
    }

    
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired in onResume and onPause with the same page name for
		// analytics timing.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "MainScreen" );
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the loading dialog in case a request was still showing it when the fragment is
		// destroyed.
		dialg.hide();
	}
}
