/*
 * Builds a bottom share sheet whose grid lets the user send an order invitation to a WeChat chat
 * or to QQ. showShareWindow inflates and configures the content. A tap on a grid item runs share,
 * which reloads the start address, destination and real name from preferences and builds the
 * message for the chosen target. The static CurrentOrderActivity.shareFlag decides whose cargo id
 * and SDK handles are used: true selects CurrentOrderActivity, false selects SupplyOrderActivity.
 * Dismissing through cancel or through a grid tap clears that flag.
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alvizo.adt.R;
import com.alvizo.adt.adapter.ShareAdapter;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.view.CurrentOrderActivity;
import com.alvizo.adt.view.SupplyOrderActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class SharePopupWindow extends PopupWindow {
    private Context context;
    /**
     * Filled by share from preferences just before each message is built, so they hold the values
     * stored at tap time.
     */
    String startAddress;
    String destinationAddress;
    String realName;
    public SharePopupWindow(Context cx) {
        this.context = cx;
    }
	
	/**
	 * Sets content, size, focus, animation and background but never displays the window, so the
	 * caller has to show it after this call. Each call inflates a new view.
	 */
	public void showShareWindow(){
	 View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
	 GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
	 ShareAdapter adapter = new ShareAdapter(context);
	 gridView.setAdapter(adapter);
	 Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
	 btn_cancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			// Cleared on cancel so that a later share from another screen does not take the
			// current-order path.
			CurrentOrderActivity.shareFlag = false ;
		}
	});
	 	this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // ARGB colour with alpha 0xb0 (176 of 255) over black, which gives a dimmed,
        // semi-transparent backdrop.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        /**设置点击事件*/
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}
	//分享
		private class ShareItemClickListener implements AdapterView.OnItemClickListener {
	        private PopupWindow pop;
	        public ShareItemClickListener(PopupWindow pop){
	            this.pop = pop;
	        }
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // share must run before the flag is cleared two lines below, because wechatShare
	            // and qqShare read shareFlag to pick the screen whose cargo id and SDK object they
	            // use.
	            share(position);
	            pop.dismiss();
	            CurrentOrderActivity.shareFlag = false ;
	        }
	    }
		
		//判断点击了哪个图标
		private void share(int position) {
			  startAddress = Preference.GetPreference(context, "startAddress");
		 	  destinationAddress = Preference.GetPreference(context, "destinationAddress");
		 	  realName = Preference.GetPreference(context, "realName");
			// Position 1 goes to QQ and position 0 to a WeChat chat. Any other position sends
			// nothing, though the caller still dismisses the popup.
			if(position == 1)
			{
				//QQ
					qqShare();
				
			}
			else if(position == 0)
			{
				//微信好友
					wechatShare(0);
				
			}
		}
		    private void wechatShare(int flag) {
		        WXWebpageObject webpage = new WXWebpageObject();
		        WXMediaMessage msg = new WXMediaMessage(webpage);
		        msg.title ="您的好友"+ realName +"邀请您用妥妥接单！完成订单还能得红包！";
		        msg.description = "我刚用妥妥接到从"+startAddress+"到"+destinationAddress+"的订单，完成订单还能获得红包！快来抢单吧！";
		        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.shareimage);
		        msg.setThumbImage(thumb);
		        SendMessageToWX.Req req = new SendMessageToWX.Req();
		        req.transaction = String.valueOf(System.currentTimeMillis());//transaction用于唯一标识一个请求
		        req.message = msg;
		        // flag 0, the only value passed here, picks the chat scene; any other value would
		        // pick the timeline.
		        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		       // Both branches link to the same page with a cargoId query and differ only in the
		       // id source and the SDK handle. Only the current-order branch clears the flag
		       // itself.
		       if(CurrentOrderActivity.shareFlag)
				{webpage.webpageUrl = UrlConstants.IP + "css/hd.html?cargoId=" + CurrentOrderActivity.fxId;
		        CurrentOrderActivity.wxApi.sendReq(req);
		        CurrentOrderActivity.shareFlag = false;
				}
		       else{
		    	webpage.webpageUrl = UrlConstants.IP + "css/hd.html?cargoId=" + SupplyOrderActivity.cargoId;
		       	SupplyOrderActivity.wxApi.sendReq(req);
		       }
		    }
		    private void qqShare() {
		        Bundle params = new Bundle();
		        params.putInt("req_type", 1);
		        params.putString("title","您的好友"+ realName +"邀请您用妥妥接单！完成订单还能得红包！");
		        params.putString("summary", "我刚用妥妥接到从"+startAddress+"到"+destinationAddress+"的订单，完成订单还能获得红包！快来抢单吧！");
		        params.putInt("imageLocalUrl", R.drawable.shareimage);
		        params.putString("appName", "妥妥");
		        params.putInt("cflag", 0);
		        if(CurrentOrderActivity.shareFlag)
		        {
		         params.putString("targetUrl", UrlConstants.IP + "css/hd.html?cargoId=" + CurrentOrderActivity.fxId);
		        // Uses CurrentOrderActivity's static activity, context and mTencent handle, with a
		        // BaseUIListener passed as the share callback.
		        CurrentOrderActivity.mTencent.shareToQQ(CurrentOrderActivity.activity, params, new BaseUIListener(CurrentOrderActivity.context));
		        CurrentOrderActivity.shareFlag = false;
		        }
		        else{
		        	 params.putString("targetUrl", UrlConstants.IP + "css/hd.html?cargoId=" + SupplyOrderActivity.cargoId);
		        	 SupplyOrderActivity.mTencent.shareToQQ(SupplyOrderActivity.activity, params, new BaseUIListener(SupplyOrderActivity.context));
		        	
		        }
		    	}
		
}
