/*
 * Binds HongbaoGetInfo records to rows whose only filled text is the record's creation date,
 * reusing a passed-in row after clearing that text.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.HongbaoGetInfo;

import java.util.ArrayList;

public class HongbaoAdapter extends BasicAdapter<HongbaoGetInfo> implements View.OnClickListener{

	public HongbaoAdapter(ArrayList<HongbaoGetInfo> products, Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vho;
		// On reuse the old date is blanked before the holder is rebuilt from a fresh view lookup.
		if (convertView != null) {
			vho = (ViewHolder) convertView.getTag();
			vho.tv_right.setText("");
			
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hongbao_item, null);
		}
		vho = new ViewHolder();
		/**
		 * 获取组件对象
		 */
		vho.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
		convertView.setTag(vho);
		HongbaoGetInfo info = products.get(position);
			// getDateCreated is shown as given, with no formatting.
			vho.tv_right.setText(info.getDateCreated());
		 
		return convertView;
	}

	class ViewHolder {
		TextView tv_right;
		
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
