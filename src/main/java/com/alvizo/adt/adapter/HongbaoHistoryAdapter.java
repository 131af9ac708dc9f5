/*
 * Lists opened red packets, each row showing the amount and a time. Views are inflated and looked
 * up once per new row and kept in a ViewHolder tag. Later calls only rebind the text from the item
 * at that position.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.HongbaoGettedInfo;

import java.util.ArrayList;

/**
 * 历史红包列表，每行显示金额和领取时间
 */
public class HongbaoHistoryAdapter extends BasicAdapter<HongbaoGettedInfo> {

	public HongbaoHistoryAdapter(ArrayList<HongbaoGettedInfo> products, Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vho;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hongbao_history_item, null);
			vho = new ViewHolder();
			/**
			 * 获取组件对象
			 */
			vho.tv_money = (TextView) convertView.findViewById(R.id.tv_hongbao_money);
			vho.tv_time = (TextView) convertView.findViewById(R.id.tv_hongbao_time);
			convertView.setTag(vho);
		} else {
			// A recycled row always carries the holder set when it was first inflated.
			vho = (ViewHolder) convertView.getTag();
		}
		HongbaoGettedInfo info = products.get(position);
		// The amount is shown as its raw string between the prefix and the unit; for example, 5.00
		// gives "红包 5.00元".
		vho.tv_money.setText("红包 " + info.getMoney() + "元");
		// 领取时间，没有时显示创建时间
		String time = info.getReceiveTime();
		vho.tv_time.setText(time == null || "".equals(time) ? info.getDateCreated() : time);

		return convertView;
	}

	class ViewHolder {
		TextView tv_money;
		TextView tv_time;
	}

}
