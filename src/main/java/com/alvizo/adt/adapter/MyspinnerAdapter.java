/*
 * Spinner adapter that shows each string of the list as the text of one myspinner_item row,
 * reusing a recycled row when one is given.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;

import java.util.ArrayList;

/**
 * 下拉框的选项（商家服务名称）
 */
public class MyspinnerAdapter extends BasicAdapter<String> {

	/**
	 * Takes the context first and the list second, the reverse of the base constructor.
	 */
	public MyspinnerAdapter(Context context, ArrayList<String> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myspinner_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_spinner_item);
		name.setText(products.get(position));
		return convertView;
	}

}
