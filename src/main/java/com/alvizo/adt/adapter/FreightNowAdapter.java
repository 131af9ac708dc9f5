/*
 * Binds NewInfo records to current-order rows, filling each row's start address, destination
 * address and delivery date from the item at that position. Each call looks up the three text
 * views, stores them in a new ViewHolder as the row's tag, and formats each address with the
 * company name first when one exists.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.NewInfo;

import java.util.ArrayList;

public class FreightNowAdapter extends BasicAdapter<NewInfo> implements View.OnClickListener{

	public FreightNowAdapter(ArrayList<NewInfo> products, Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row has its previous texts cleared through the holder stored in its tag
		// before the new values are set.
		ViewHolder vho;
		if (convertView != null) {
			vho = (ViewHolder) convertView.getTag();
			vho.starting.setText("");
			vho.destination.setText("");
			vho.generationDate.setText("");
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_current_item, null);
		}
		vho = new ViewHolder();
		/**
		 * 获取组件对象
		 */
		vho.starting = (TextView) convertView.findViewById(R.id.text_from2);
		vho.destination = (TextView) convertView.findViewById(R.id.text_to);
		vho.generationDate = (TextView) convertView.findViewById(R.id.date);
		
		convertView.setTag(vho);
		NewInfo info = products.get(position);
		
		// A non-null, non-empty company name is shown first, with state name, city, county and
		// address line in parentheses; otherwise the region parts alone follow the prefix.
		if(info.getStartAddress().getCompanyName() != null && !"".equals(info.getStartAddress().getCompanyName())){
			vho.starting.setText("出发地:" + info.getStartAddress().getCompanyName()+"("+info.getStartAddress().getState().getName()+info.getStartAddress().getCity()+info.getStartAddress().getCounty()+info.getStartAddress().getAddressLine1()+")");
		}else{
			vho.starting.setText("出发地:" +info.getStartAddress().getState().getName()+info.getStartAddress().getCity()+info.getStartAddress().getCounty()+info.getStartAddress().getAddressLine1());
		}
		// The destination follows the same company-name rule.
		if(info.getDestinationAddress().getCompanyName()!=null && !"".equals(info.getDestinationAddress().getCompanyName())){
			vho.destination.setText("目的地:" + info.getDestinationAddress().getCompanyName()+"("+info.getDestinationAddress().getState().getName()+info.getDestinationAddress().getCity()+info.getDestinationAddress().getCounty()+info.getDestinationAddress().getAddressLine1()+")");
		}else{
			vho.destination.setText("目的地:" +info.getDestinationAddress().getState().getName()+info.getDestinationAddress().getCity()+info.getDestinationAddress().getCounty()+info.getDestinationAddress().getAddressLine1());
		}
		
			// The date field is labelled as shipping time and filled from getDeliverDate.
			vho.generationDate.setText("发货时间:" +info.getDeliverDate());
		 

		return convertView;
	}

	class ViewHolder {
		Integer cargoId;
		TextView starting;
		TextView destination;
		TextView cargoStatus;
		TextView price;
		TextView generationDate;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_pay:
			/**
			 * 支付
			 */
			
			break;

	
		}
		
	}
	
}
