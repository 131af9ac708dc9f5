/*
 * Binds each OilItem to a repair-shop row that shows the name, the joined address, the service,
 * the phone, the integer distance and a one-to-five star rating. getView inflates or reuses the
 * row, builds a fresh ViewHolder and stores the row position on the call icon as its tag. The
 * adapter itself is the click listener, so onClick reads that tag back to find the item.
 * Confirming the dialog starts a phone call and then closes the hosting activity, which must be a
 * BreakdownActivity.
 */
package com.alvizo.adt.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.OilItem;
import com.alvizo.adt.view.BreakdownActivity;

import java.util.ArrayList;

/**
 * 选择汽修店
 * @ClassName: BreakdownAdapter
 *
 */
public class BreakdownAdapter extends BasicAdapter<OilItem> implements View.OnClickListener{

	String desc;
	Dialog buydlg;
	Button bt1,bt2;
	
	public BreakdownAdapter(ArrayList<OilItem> products,Context context,String desc) {
		super(products, context);
		this.desc = desc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.breakdown_item, null);
		} else {
			// A recycled row already carries a holder in its tag, so its texts and star
			// backgrounds are blanked first; otherwise a lower rating would leave lit stars from
			// the item the row showed before.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_breakdownname1.setText("");
			viewHolder.tv_breakdown_address.setText("");
			viewHolder.tv__breakdown_serve.setText("");
			viewHolder.tv_breakdown_phone.setText("");
			viewHolder.tv_breakdown_distance.setText("");
			viewHolder.iv_star1.setBackgroundResource(0);
			viewHolder.iv_star2.setBackgroundResource(0);
			viewHolder.iv_star3.setBackgroundResource(0);
			viewHolder.iv_star4.setBackgroundResource(0);
			viewHolder.iv_star5.setBackgroundResource(0);
		}
		
		// A new holder is built on every call, for new and recycled rows alike, and replaces the
		// tag at the end. The call icon is re-tagged with the current position each time, so a
		// recycled row never dials the number of the item it showed before.
		viewHolder = new ViewHolder();
		viewHolder.tv_breakdownname1 = (TextView) convertView
				.findViewById(R.id.tv_breakdownname1);
		viewHolder.tv_breakdown_address = (TextView) convertView
				.findViewById(R.id.tv_breakdown_address);
		viewHolder.tv__breakdown_serve = (TextView) convertView
				.findViewById(R.id.tv__breakdown_serve);
		viewHolder.tv_breakdown_phone = (TextView) convertView
				.findViewById(R.id.tv_breakdown_phone);
		viewHolder.tv_breakdown_distance = (TextView) convertView
				.findViewById(R.id.tv_breakdown_distance);
		viewHolder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
		viewHolder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
		viewHolder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
		viewHolder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
		viewHolder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_star5);
		viewHolder.call = (ImageView) convertView.findViewById(R.id.iv_call);
		viewHolder.call.setTag(position);
		viewHolder.call.setOnClickListener(this);
		convertView.setTag(viewHolder);
		OilItem oil = products.get(position);
		viewHolder.tv_breakdownname1.setText(oil.getName());
		// The state name, city, county and first address line are joined with no separators.
		viewHolder.tv_breakdown_address.setText(oil.getAddress().getState().getName()+oil.getAddress().getCity()
				+oil.getAddress().getCounty()+oil.getAddress().getAddressLine1());
		viewHolder.tv__breakdown_serve.setText(oil.getMerchantRepair());
		viewHolder.tv_breakdown_phone.setText(oil.getCellphone());
		
		// Ratings are matched as exact strings: "3.0" lights the first three stars, while "0",
		// "3", "2.5" or any other text leaves all five blank.
		if(!"0".equals(oil.getMerchantStart())){
			if("1.0".equals(oil.getMerchantStart())){
				viewHolder.iv_star1.setBackgroundResource(R.drawable.starsmally);
			}else if("2.0".equals(oil.getMerchantStart())){
				viewHolder.iv_star1.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star2.setBackgroundResource(R.drawable.starsmally);
			}else if("3.0".equals(oil.getMerchantStart())){
				viewHolder.iv_star1.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star2.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star3.setBackgroundResource(R.drawable.starsmally);
			}else if("4.0".equals(oil.getMerchantStart())){
				viewHolder.iv_star1.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star2.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star3.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star4.setBackgroundResource(R.drawable.starsmally);
			}else if("5.0".equals(oil.getMerchantStart())){
				viewHolder.iv_star1.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star2.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star3.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star4.setBackgroundResource(R.drawable.starsmally);
				viewHolder.iv_star5.setBackgroundResource(R.drawable.starsmally);
			}
		}
	
		// Keeps the text before the first dot, so "12.7" shows as "12" and "8" stays "8"; nothing
		// is rounded.
		String[] spStr=oil.getDistance().split("\\.");  
		System.out.println(spStr[0]);
		
		viewHolder.tv_breakdown_distance.setText(spStr[0]);
		return convertView;
	}

	class ViewHolder{
		TextView tv_breakdownname1,tv_breakdown_address,tv__breakdown_serve,
		tv_breakdown_phone,tv_breakdown_distance,d_title;
		ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
		ImageView call;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		/**
		 * 点击电话
		 */
		case R.id.iv_call:
			// getView stored this position for the row, so it indexes the item the row currently
			// shows; the final copy lets the dialog callback use it.
			final int posit1 = (Integer) v.getTag();
			AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(products.get(posit1).getCellphone())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The number is read again from the same list position when the user
							// confirms.
							String phoneNum = products.get(posit1).getCellphone();
							// ACTION_CALL dials at once rather than opening the dialer, which on
							// Android needs the CALL_PHONE permission. The context is cast to
							// BreakdownActivity, so any other host throws ClassCastException, and
							// the activity finishes right after starting the call.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
							((BreakdownActivity) context).startActivity(intent);
							((BreakdownActivity) context).finish();
						}
					}).setNegativeButton("取消", null).create();
			// Cancel has a null listener, so it only dismisses the dialog.
			alertDialog.show();
			break;
		default:
			break;
		}
	}


}
