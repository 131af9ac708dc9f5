/*
 * Binds NotificationsInfo records to message rows showing title, message body and creation date,
 * each copied as-is from the item at that position.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.NotificationsInfo;

import java.util.ArrayList;

public class MessageAdapter extends BasicAdapter<NotificationsInfo> implements View.OnClickListener{

	

	public MessageAdapter(ArrayList<NotificationsInfo> products,
			Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row's holder comes from its tag, so its three texts are cleared before the new
		// values are set; a new holder is then created and stored in the tag.
		if (convertView != null) {// 优化
			ViewHolder vho = (ViewHolder) convertView.getTag();
			vho.title.setText("");
			vho.message.setText("");
			vho.createDate.setText("");
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);
		}
		ViewHolder   vho = new ViewHolder();

	
		/*** 获取组件对象*/
		
		vho.title = (TextView) convertView.findViewById(R.id.tv_title);
		vho.message = (TextView) convertView.findViewById(R.id.tv_message);
		// In message_item the date view has the id tv_datee.
		vho.createDate = (TextView) convertView.findViewById(R.id.tv_datee);
		convertView.setTag(vho);
		NotificationsInfo info = products.get(position);
		vho.title.setText(info.getTitle());
		vho.message.setText(info.getMessage());
		vho.createDate.setText(info.getCreateDate());

		return convertView;
	}

	/**
	 * The fields are private, but the enclosing adapter can still set them because ViewHolder is a
	 * nested class.
	 */
	class ViewHolder {
		private TextView title;
		private TextView message;
		private TextView createDate;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

	
		}
		
	}
	
}
