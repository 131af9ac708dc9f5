/*
 * Binds withdrawal records to rows showing their creation date, their amount in yuan and a status
 * label. The status string picks the label: "0" under review, "1" succeeded, "2" failed, "3" in
 * progress.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.GainMoneyRecordInfo;

import java.util.ArrayList;

public class GainMoneyAdapter extends BasicAdapter<GainMoneyRecordInfo> {

	public GainMoneyAdapter(ArrayList<GainMoneyRecordInfo> products,
			Context context) {
		super(products, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vho;
		// Clearing on reuse also matters for the status: if the status is none of "0" to "3",
		// tv_tixian stays empty instead of showing the old row's label.
		if (convertView != null) {// 优化
			vho = (ViewHolder) convertView.getTag();
			vho.tv_gaintime.setText("");
			vho.tv_gainmoney.setText("");
			vho.tv_tixian.setText("");
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gainmoney_item, null);
		}

		vho = new ViewHolder();
		/*** 获取组件对象*/		
		vho.tv_gaintime = (TextView) convertView.findViewById(R.id.tv_gaintime2);
		vho.tv_gainmoney = (TextView) convertView.findViewById(R.id.tv_gainmoney);
		vho.tv_tixian = (TextView) convertView.findViewById(R.id.tv_tixian);
		
		convertView.setTag(vho);
		GainMoneyRecordInfo info = products.get(position);
		String status=info.getStatus();
		// The four checks are separate exact string matches; e.g. status "1" sets "提现(提现成功)" and
		// the other three leave the text untouched.
		if("0".equals(status)){
			vho.tv_tixian.setText("提现(审核中)");
		}
		if("1".equals(status)){
			vho.tv_tixian.setText("提现(提现成功)");
		}
		if("2".equals(status)){
			vho.tv_tixian.setText("提现(提现失败)");
		}
		if("3".equals(status)){
			vho.tv_tixian.setText("提现(提现中)");
		}
		vho.tv_gaintime.setText(info.getCreateDate());
		// The amount gets a 元 suffix, e.g. money 50 displays "50元".
		vho.tv_gainmoney.setText(info.getMoney()+"元");

		return convertView;
	}

	class ViewHolder {
		TextView tv_gaintime;
		TextView tv_gainmoney;
		TextView tv_tixian;
	}
/**
 * 0:审核中
 * 1：提现成功
 * 2：提现失败
 * 3：提现中
 */
	
}
