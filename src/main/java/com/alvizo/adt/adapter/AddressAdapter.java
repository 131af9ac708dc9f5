/*
 * Shows each AddressSelectInfo in the shared list as one text row. The row text is the state name
 * followed directly by the county, with no separator between them.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.AddressSelectInfo;

import java.util.ArrayList;

/**
 * 可筛选地址列表，每行显示 省+区县
 */
public class AddressAdapter extends BasicAdapter<AddressSelectInfo> {

	public AddressAdapter(ArrayList<AddressSelectInfo> products, Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_address_name);
		AddressSelectInfo info = products.get(position);
		// A missing state gives an empty prefix, so a row whose state is null shows only the
		// county.
		String state = info.getState() == null ? "" : info.getState().getName();
		name.setText(state + info.getCounty());
		return convertView;
	}

}
