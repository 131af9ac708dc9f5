/*
 * Binds MotorcycleTypeInfo entries to single-text rows showing each type's name, reusing the row
 * passed in after clearing its text.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.MotorcycleTypeInfo;

import java.util.ArrayList;

public class MotorcycleAdapter extends BasicAdapter<MotorcycleTypeInfo> {

	public MotorcycleAdapter(ArrayList<MotorcycleTypeInfo> products,
			Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vho;
		if (convertView != null) {// 优化
			vho = (ViewHolder) convertView.getTag();
			vho.name.setText("");
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.motorcycle_item, null);
		}

		// Each call rebuilds the holder from motorcycle_tv and stores it in the row's tag, which
		// the reuse branch above reads back.
		vho = new ViewHolder();
		/*** 获取组件对象*/
		vho.name = (TextView) convertView.findViewById(R.id.motorcycle_tv);
		convertView.setTag(vho);
		MotorcycleTypeInfo selectInfo = products.get(position);
		vho.name.setText(selectInfo.getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;

	}

}
