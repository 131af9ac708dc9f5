package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvizo.adt.R;

import java.util.ArrayList;

/**
 * 下拉框的选项（商家服务名称）
 */
public class MyspinnerAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<String> list;

	public MyspinnerAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myspinner_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_spinner_item);
		name.setText(list.get(position));
		return convertView;
	}

}
