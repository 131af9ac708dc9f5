/*
 * Lists rescue service offers for one merchant. Each row shows the name with the product, three
 * prices, the free and per-kilometre distance terms, the shared trip distance and a computed
 * rescue fee. getView computes the fee and records it in itemMoney under the row position, and
 * onClick later reads it back using the position stored in the clicked view's tag. Both clickable
 * areas of a row send the same extras to GreaseActivity, so a change to one branch of onClick
 * usually belongs in the other too.
 */
package com.alvizo.adt.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.BreakdownNextInfo;
import com.alvizo.adt.view.GreaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: BreakdownNextAdapter
 *
 */
@SuppressLint("ShowToast") public class BreakdownNextAdapter extends BasicAdapter<BreakdownNextInfo> implements View.OnClickListener{

	Dialog buydlg;
	Button bt1,bt2;
	/**
	 * Each onClick branch sets it from the clicked view's tag first, so it holds the last clicked
	 * position.
	 */
	int posit;
	/**
	 * One distance, merchant id and token are shared by every row; getView parses distance as a
	 * number.
	 */
	String distance,merchantId,token;
	/**
	 * Only getView fills it, so a position has an entry once its row has been shown; each redraw
	 * overwrites that entry.
	 */
	Map<Integer, String> itemMoney = new HashMap<Integer, String>(); // 每行的救援费，按行的位置存
	
	@SuppressWarnings("static-access")
	public BreakdownNextAdapter(ArrayList<BreakdownNextInfo> products,Context context,String distance,String merchantId,String token) {
		super(products, context);
		this.distance = distance;
		this.merchantId = merchantId;
		this.token = token;
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.breakdown_next_item, null);
		} else {
			// The recycled row's old holder is cleared here and then replaced by a fresh one
			// below.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_berakdown_name.setText("");
			viewHolder.tv_peijian1.setText("");
			viewHolder.tv_peijian2.setText("");
			viewHolder.tv_peijian3.setText("");
			viewHolder.tv_help1.setText("");
			viewHolder.tv_help2.setText("");
			viewHolder.tv_distance1.setText("");
			viewHolder.tv_distance2.setText("");
		}
		
		viewHolder = new ViewHolder();
		viewHolder.tv_berakdown_name = (TextView) convertView
				.findViewById(R.id.tv_berakdown_name);
		viewHolder.tv_peijian1 = (TextView) convertView
				.findViewById(R.id.tv_peijian1);
		viewHolder.tv_peijian2 = (TextView) convertView
				.findViewById(R.id.tv_peijian2);
		viewHolder.tv_peijian3 = (TextView) convertView
				.findViewById(R.id.tv_peijian3);
		viewHolder.tv_help1 = (TextView) convertView
				.findViewById(R.id.tv_help1);
		viewHolder.tv_help2 = (TextView) convertView
				.findViewById(R.id.tv_help2);
		viewHolder.tv_distance1 = (TextView) convertView
				.findViewById(R.id.tv_distance1);
		viewHolder.tv_distance2 = (TextView) convertView
				.findViewById(R.id.tv_distance2);
		viewHolder.lin_breakdown_next = (LinearLayout) convertView.findViewById(R.id.lin_breakdown_next);
		// Both click targets carry the row position, so onClick can find the item and its fee.
		viewHolder.lin_breakdown_next.setTag(position);
		viewHolder.lin_breakdown_next.setOnClickListener(this);
		
		viewHolder.rel_berakdown_info = (RelativeLayout) convertView.findViewById(R.id.rel_berakdown_info);
		viewHolder.rel_berakdown_info.setTag(position);
		viewHolder.rel_berakdown_info.setOnClickListener(this);

		convertView.setTag(viewHolder);
		BreakdownNextInfo info = products.get(position);
		viewHolder.tv_berakdown_name.setText(info.getName()+"("+info.getProduct().getName()+")");
		viewHolder.tv_peijian1.setText(info.getRetailPrice().getAmount());
		viewHolder.tv_peijian2.setText(info.getSalePrice().getAmount());
		viewHolder.tv_peijian3.setText(info.getServicePrice());
		
		viewHolder.tv_help1.setText(info.getFreeKM());
		viewHolder.tv_help2.setText(info.getPriceKM());
		// Only the integer part of the distance is shown and used for the fee: "12.7" becomes
		// "12".
		String[] spStr = distance.split("\\.");
		viewHolder.tv_distance1.setText(spStr[0]);
			
		// The test uses the full distance but the charge uses its integer part. With distance
		// "12.7", freeKM "5" and priceKM "3", the fee is (12 − 5) × 3 = 21.0, stored as "21.0".
		// Distance "5.4" with freeKM "5" passes the test yet gives (5 − 5) × 3, stored as "0.0".
		// Any text that is not a number makes parseDouble throw NumberFormatException.
		if(Double.parseDouble(info.getFreeKM()) <= Double.parseDouble(distance)){
			Double helpmoney = Double.parseDouble(spStr[0])-Double.parseDouble(info.getFreeKM());
			String money = String.valueOf(helpmoney*Double.parseDouble(info.getPriceKM()));
			viewHolder.tv_distance2.setText(money);
			itemMoney.put(position, money);
		}else{
			viewHolder.tv_distance2.setText("0");
			itemMoney.put(position, "0");
		}
		return convertView;
	}

	class ViewHolder{
		TextView tv_berakdown_name,tv_peijian1,tv_peijian2,tv_peijian3,
		tv_help1,tv_help2,tv_distance1,tv_distance2;
		LinearLayout lin_breakdown_next;
		ImageView call;
		RelativeLayout rel_berakdown_info;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_berakdown_info:
			// The position comes from the tag that getView set for this row.
			posit = (Integer) v.getTag();
			Intent intent1 = new Intent();
			intent1.putExtra("merchantId", merchantId);
			intent1.putExtra("id", products.get(posit).getId());
			intent1.putExtra("name", products.get(posit).getName());
			intent1.putExtra("realPrice", products.get(posit).getRetailPrice().getAmount());
			intent1.putExtra("fuPrice", products.get(posit).getSalePrice().getAmount());
			intent1.putExtra("servicePrice", products.get(posit).getServicePrice());
			intent1.putExtra("distance", distance);
			intent1.putExtra("remark", products.get(posit).getRemark());
			// The key is spelled "tokenn", and the receiving activity must read it under this
			// exact name.
			intent1.putExtra("tokenn", token);
			intent1.putExtra("freeKM", products.get(posit).getFreeKM());
			intent1.putExtra("priceKM", products.get(posit).getPriceKM());
			// An empty stored fee is sent as "0". getView itself only stores a formatted double or
			// "0", so the stored text is normally sent as it is.
			if("".equals(itemMoney.get(posit).toString())){
				intent1.putExtra("helpPrice", "0");
			}else{
				intent1.putExtra("helpPrice", itemMoney.get(posit).toString());
			}
		
			intent1.setClass(context, GreaseActivity.class);
			context.startActivity(intent1);
			break;
			
		case R.id.lin_breakdown_next:
			
			// Same extras as the branch above, for taps on the other area of the row.
			posit = (Integer) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("merchantId", merchantId);
			intent.putExtra("id", products.get(posit).getId());
			intent.putExtra("name", products.get(posit).getName());
			intent.putExtra("realPrice", products.get(posit).getRetailPrice().getAmount());
			intent.putExtra("fuPrice", products.get(posit).getSalePrice().getAmount());
			intent.putExtra("servicePrice", products.get(posit).getServicePrice());
			intent.putExtra("distance", distance);
			intent.putExtra("remark", products.get(posit).getRemark());
			intent.putExtra("tokenn", token);
			intent.putExtra("freeKM", products.get(posit).getFreeKM());
			intent.putExtra("priceKM", products.get(posit).getPriceKM());
			if("".equals(itemMoney.get(posit).toString())){
				intent.putExtra("helpPrice", "0");
			}else{
				intent.putExtra("helpPrice", itemMoney.get(posit).toString());
			}
		
			intent.setClass(context, GreaseActivity.class);
			context.startActivity(intent);
			
			break;
		default:
			break;
		}
	}


}
