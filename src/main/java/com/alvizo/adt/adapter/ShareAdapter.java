/*
 * Fixed two-entry adapter for the share dialog. Count, item and row text all come from the static
 * names array, so position 0 shows the first name and 1 the second, and each item id equals its
 * position.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvizo.adt.R;

/**
 * 分享弹窗的图标：0 微信好友，1 QQ
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * Adding or reordering entries changes which position each label appears at.
	 */
	private static final String[] names = { "微信好友", "QQ" };

	private Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.share_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_share_name);
		name.setText(names[position]);
		return convertView;
	}

}
