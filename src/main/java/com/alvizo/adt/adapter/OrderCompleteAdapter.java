/*
 * Shows completed orders from the inherited products list in order_complete_item rows. It follows
 * the same reuse-then-rebind pattern as the order list, but has no pay action. It adds a pay-type
 * line whose text or visibility depends on the order's pay type. getView rebuilds and re-tags the
 * ViewHolder on each call, and every nested getter (merchant, total, sku, product, category) must
 * be non-null.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.OrderInfo;

import java.util.ArrayList;

public class OrderCompleteAdapter extends BasicAdapter<OrderInfo> implements View.OnClickListener{

    public OrderCompleteAdapter(ArrayList<OrderInfo> products, Context context) {
        super(products, context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.order_complete_item, null);
        }
        else {
            // On a reused row the earlier ViewHolder tag is read back only to clear its texts; a
            // new holder replaces it below.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tv_orderid_complete.setText("");
            vh.tv_shop2_complete.setText("");
            vh.tv_servicetype_complete.setText("");
            vh.tv_orderprice_complete.setText("");
            vh.tv_ordertime_complete.setText("");
            vh.tv_pay_type.setText("");
            // The previous order may have hidden the pay-type line, so it is made visible again
            // before this order decides.
            vh.tv_pay_type.setVisibility(View.VISIBLE);
        }
        ViewHolder vh = new ViewHolder();
        vh.tv_orderid_complete = (TextView) convertView.findViewById(R.id.tv_orderid_complete);
        vh.tv_shop2_complete = (TextView) convertView.findViewById(R.id.tv_shop2_complete);
        vh.tv_servicetype_complete = (TextView) convertView.findViewById(R.id.tv_servicetype_complete);
        vh.tv_orderprice_complete = (TextView) convertView.findViewById(R.id.tv_orderprice_complete);
        vh.tv_ordertime_complete = (TextView) convertView.findViewById(R.id.tv_ordertime_complete);
        vh.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
        convertView.setTag(vh);
        OrderInfo order = products.get(position);
        vh.tv_orderid_complete.setText("订单号:"+order.getOrderNumber());
        vh.tv_shop2_complete.setText("商家名称:" + order.getMerchant().getName());
        vh.tv_orderprice_complete.setText("订单金额:"+order.getTotal().getAmount());
        vh.tv_ordertime_complete.setText("创建日期:"+order.getDateCreated());
        vh.tv_servicetype_complete.setText("服务类别:"+order.getSku().getName()+order.getSku().getProduct().getCategory().getName());
        // A null pay type hides the line. "1" selects the first label, and any other non-null
        // value, including an empty string, selects the second.
        if(order.getPayType()==null){
            vh.tv_pay_type.setVisibility(View.GONE);
        }else{
            if("1".equals(order.getPayType())){
                vh.tv_pay_type.setText("支付类型:账号支付");
            }else {
                vh.tv_pay_type.setText("支付类型:微信支付");
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }
    class ViewHolder{
        TextView tv_orderid_complete;
        TextView tv_shop2_complete;
        TextView tv_servicetype_complete;
        TextView tv_orderprice_complete;
        TextView tv_ordertime_complete;
        TextView tv_pay_type;
    }
}
