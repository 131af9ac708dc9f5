/*
 * Binds SupplyItem records to supply rows showing start and destination addresses, delivery date,
 * a taken-order count over the car number, and a unit price. getView reuses the inflated row when
 * it is given one and clears its old texts. It then looks the views up again, tags the row with
 * the new holder and formats each field from the item at that position.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.SupplyItem;

import java.util.ArrayList;

public class FreightSupplyAdapter extends BasicAdapter<SupplyItem> implements View.OnClickListener{

	public FreightSupplyAdapter(ArrayList<SupplyItem> products, Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vho;
		// All five filled fields are blanked on reuse, so no text from the previous item lingers.
		if (convertView != null) {
			vho = (ViewHolder) convertView.getTag();
			vho.starting.setText("");
			vho.destination.setText("");
			vho.date.setText("");
			vho.price.setText("");
			vho.carNumber.setText("");
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_supply_item, null);
		}
		vho = new ViewHolder();
		/**
		 * 获取组件对象
		 */
		vho.starting = (TextView) convertView.findViewById(R.id.text_from);
		vho.destination = (TextView) convertView.findViewById(R.id.text_to);
		vho.date = (TextView) convertView.findViewById(R.id.ordertime);
		vho.price =(TextView) convertView.findViewById(R.id.text_pay);
		vho.carNumber = (TextView) convertView.findViewById(R.id.takeorder);
		
		convertView.setTag(vho);
		SupplyItem item = products.get(position);
		
		// A non-empty company name leads and the address parts are wrapped in parentheses;
		// otherwise the parts are joined directly after the prefix.
		if(item.getStartingAddress().getCompanyName() != null && !"".equals(item.getStartingAddress().getCompanyName())){
			vho.starting.setText("出发地:" + item.getStartingAddress().getCompanyName()+"("+item.getStartingAddress().getState().getName()+item.getStartingAddress().getCity()+item.getStartingAddress().getCounty()+item.getStartingAddress().getAddressLine1()+")");
		}else{
			vho.starting.setText("出发地:" +item.getStartingAddress().getState().getName()+item.getStartingAddress().getCity()+item.getStartingAddress().getCounty()+item.getStartingAddress().getAddressLine1());
		}
		// The destination follows the same company-name rule.
		if(item.getDestinationAddress().getCompanyName()!=null && !"".equals(item.getDestinationAddress().getCompanyName())){
			vho.destination.setText("目的地:" + item.getDestinationAddress().getCompanyName()+"("+item.getDestinationAddress().getState().getName()+item.getDestinationAddress().getCity()+item.getDestinationAddress().getCounty()+item.getDestinationAddress().getAddressLine1()+")");
		}else{
			vho.destination.setText("目的地:" +item.getDestinationAddress().getState().getName()+item.getDestinationAddress().getCity()+item.getDestinationAddress().getCounty()+item.getDestinationAddress().getAddressLine1());
		}
		
			vho.date.setText("发货时间:" +item.getDeliverDate());
		// Quantity/car number, with 0 standing in for a missing quantity or car number.
		if(item.getOrderQuantity() != null && !"".equals(item.getOrderQuantity())){
			if(item.getCarNumber()!=null && !"".equals(item.getCarNumber())){
				// E.g. quantity "2" and car number "5" give "接单:2/5"; quantity "2" with an empty
				// car number gives "接单:2/0".
				vho.carNumber.setText("接单:"+ item.getOrderQuantity()+"/"+item.getCarNumber());
			}else{
				vho.carNumber.setText("接单:"+ item.getOrderQuantity()+"/"+"0");
			}
		}else{
			// Without a quantity the left side is "0", e.g. car number "5" gives "接单:0/5", and
			// both missing give "接单:0/0".
			if(item.getCarNumber()!=null && !"".equals(item.getCarNumber())){
				vho.carNumber.setText("接单:"+ "0"+"/"+item.getCarNumber());
			}else{
				vho.carNumber.setText("接单:"+ "0"+"/"+"0");
			}
		}
		
		
		// The price view shows getUnit() after the ￥ sign.
		vho.price.setText("￥"+item.getUnit());
		 
		return convertView;
	}

	/**
	 * price and carNumber hold the views with ids text_pay and takeorder.
	 */
	class ViewHolder {
		Integer cargoId;
		TextView starting;
		TextView destination;
		TextView cargoStatus;
		TextView price;
		TextView carNumber;
		TextView date;
		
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
