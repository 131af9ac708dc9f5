/*
 * Binds a list of HisInfo records to history rows showing start address, destination address and
 * delivery date, and lets a row's pay area delete that order. getView stores each row's position
 * as the pay view's tag, and onClick reads it into posit and asks the user to confirm. On
 * confirmation an authorized GET is sent through RequestUtils with handler as its callback. On a
 * success reply, handler removes the item at posit from products and refreshes the list, so posit
 * must still hold the clicked position when the reply arrives.
 */
package com.alvizo.adt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.HisInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;

public class FreightHistoryAdapter extends BasicAdapter<HisInfo> implements View.OnClickListener{

	public FreightHistoryAdapter(ArrayList<HisInfo> products, Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row gets its old text cleared through the holder in its tag; in both branches
		// a fresh ViewHolder is then built by looking the views up again.
		ViewHolder vho;
		if (convertView != null) {
			vho = (ViewHolder) convertView.getTag();
			vho.starting.setText("");
			vho.destination.setText("");
			vho.orderFinishDate.setText("");
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_history_item, null);
		}
		vho = new ViewHolder();
		/**
		 * 获取组件对象
		 */
		vho.starting = (TextView) convertView.findViewById(R.id.text_from);
		vho.destination = (TextView) convertView.findViewById(R.id.text_to);
		vho.orderFinishDate = (TextView) convertView.findViewById(R.id.date);
		vho.pay =(RelativeLayout) convertView.findViewById(R.id.pay);
		
		// The position tag is how the shared onClick knows which item to delete, since the adapter
		// itself is the listener for every row.
		vho.pay.setTag(position);
		vho.pay.setOnClickListener(this);
		convertView.setTag(vho);
		HisInfo info = products.get(position);
		
		// A non-empty company name leads and the region parts go in parentheses, e.g. company "A",
		// state "S", city "C", county "X", line "L" gives "出发地:A(SCXL)"; otherwise only the joined
		// region parts follow the prefix. getState() must be non-null here because getName is
		// called on it.
		if(info.getStartAddress().getCompanyName() != null && !"".equals(info.getStartAddress().getCompanyName())){
			vho.starting.setText("出发地:" + info.getStartAddress().getCompanyName()+"("+info.getStartAddress().getState().getName()+info.getStartAddress().getCity()+info.getStartAddress().getCounty()+info.getStartAddress().getAddressLine1()+")");
		}else{
			vho.starting.setText("出发地:" +info.getStartAddress().getState().getName()+info.getStartAddress().getCity()+info.getStartAddress().getCounty()+info.getStartAddress().getAddressLine1());
		}
		// Same company-name rule for the destination, with the 目的地 (destination) prefix.
		if(info.getDestinationAddress().getCompanyName()!=null && !"".equals(info.getDestinationAddress().getCompanyName())){
			vho.destination.setText("目的地:" + info.getDestinationAddress().getCompanyName()+"("+info.getDestinationAddress().getState().getName()+info.getDestinationAddress().getCity()+info.getDestinationAddress().getCounty()+info.getDestinationAddress().getAddressLine1()+")");
		}else{
			vho.destination.setText("目的地:" +info.getDestinationAddress().getState().getName()+info.getDestinationAddress().getCity()+info.getDestinationAddress().getCounty()+info.getDestinationAddress().getAddressLine1());
		}
		
			// Labelled as shipping time (发货时间) and filled from the delivery date.
			vho.orderFinishDate.setText("发货时间:" +info.getDeliverDate());
		
		 
		return convertView;
	}

	/**
	 * Holds the looked-up row views; getView fills only starting, destination, orderFinishDate and
	 * pay.
	 */
	class ViewHolder {
		Integer cargoId;
		TextView starting;
		TextView destination;
		TextView cargoStatus;
		TextView price;
		TextView orderFinishDate;
		RelativeLayout pay;
	}

	/**
	 * Only the pay view is handled; its tag, set in getView, gives the list position of the order
	 * to delete.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.pay:
			/**
			 * 删除订单
			 */
			posit = (Integer) v.getTag();
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			 AlertDialog  alert = alertDialog.setMessage("确定删除此订单吗").
			 setPositiveButton("确定", new DialogInterface.OnClickListener()
			 {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					
					// Runs only when the user confirms; the order id is read from products at
					// posit and appended to the URL.
					String url="https://api.example/customer/api/v1/orders/deleteOrder/"+products.get(posit).getId();

					LoadDialogDao loadDao=new LoadDialogDao(context, "正在删除...");
					// 200 and 201 are the message codes that handler below checks for the success
					// and failure cases.
					RequestUtils thread=new RequestUtils(context, handler, loadDao,
							200,201);
					RequestParams rp=new RequestParams();
					// The stored auth token is sent with the "customerToken " scheme prefix.
					rp.addHeader("Authorization", "customerToken "+Preference.GetPreference(context, "authToken"));
					thread.doGet(url, rp, null);
				}
			 }) .setNegativeButton("取消",null) .create();
				alert.show();
			break;
		}
		
	}
/**
 * Receives the delete request's outcome as Message objects; the response body arrives in the
 * bundle under "result".
 */
Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200://请求成功的情况
				Bundle bundle=msg.getData();
				String json=bundle.getString("result");
				System.out.println("result====="+json);
				try {
					// An empty "error" field means the server accepted the request; "value" must
					// then equal "success" for the item to be removed locally.
					String error=JsonDealTool.getOnedata(json, "error");
					if("".equals(error)){
					   String value=JsonDealTool.getOnedata(json, "value");
					   if("success".equals(value)){
					   	/**
					   	 * 从list集合中删去此订单
					   	 */
						   products.remove(posit);
						   notifyDataSetChanged();
						   Toast.makeText(context, "删除订单成功！", Toast.LENGTH_SHORT).show();
					   }else{
						   
						   Toast.makeText(context, "删除订单失败！", Toast.LENGTH_SHORT).show();
					   }
					 
					}else{
						// With a non-empty error, the server's "message" field becomes the toast
						// text.
						String  message=JsonDealTool.getOnedata(json, "message");
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 201 is reported as a generic delete failure without reading any body.
			case 201: 
				//请求失败的情况
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};
	/**
	 * Shared between onClick and handler: the position of the order whose deletion is pending.
	 */
	int posit;
	
}
