/*
 * Binds each order in the inherited products list to an order_item row and links the row's pay
 * area to a payment screen. getView inflates or reuses a row, builds a fresh ViewHolder on every
 * call, and fills the text fields from the order's nested merchant, total, sku and category
 * objects. It also copies the order's ids and amount into final locals. The pay area's click
 * handler puts those values into an Intent for PaySelectActivity, starts it, then finishes the
 * host, so the context must be an OrderActivity.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.OrderInfo;
import com.alvizo.adt.view.OrderActivity;
import com.alvizo.adt.view.PaySelectActivity;

import java.util.ArrayList;

public class OrderAdapter extends BasicAdapter<OrderInfo> implements View.OnClickListener{

    public OrderAdapter(ArrayList<OrderInfo> products, Context context) {
        super(products, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
        }
        else {
            // A reused row still carries the ViewHolder tagged by an earlier call, so its texts
            // are blanked and the pay background restored before the new order is bound.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tv_orderid.setText("");
            vh.tv_shop2.setText("");
            vh.tv_servicetype.setText("");
            vh.tv_orderprice.setText("");
            vh.tv_ordertime.setText("");
            vh.rel_orderpay.setBackgroundResource(R.drawable.paybut);
        }
        // The holder is rebuilt and re-tagged on every call, so a freshly inflated row needs no
        // separate tag setup.
        ViewHolder vh = new ViewHolder();
        vh.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
        vh.tv_shop2 = (TextView) convertView.findViewById(R.id.tv_shop2);
        vh.tv_servicetype = (TextView) convertView.findViewById(R.id.tv_servicetype);
        vh.tv_orderprice = (TextView) convertView.findViewById(R.id.tv_orderprice);
        vh.tv_ordertime = (TextView) convertView.findViewById(R.id.tv_ordertime);

        vh.rel_orderpay = (RelativeLayout) convertView.findViewById(R.id.rel_orderpay);
        convertView.setTag(vh);
        // Every getter chain below must return non-null objects; a missing merchant, total, sku,
        // product or category throws while the row is being built.
        OrderInfo order = products.get(position);
        vh.tv_orderid.setText("订单号:"+order.getOrderNumber());
        vh.tv_shop2.setText("商家名称:"+order.getMerchant().getName());
        vh.tv_orderprice.setText("订单金额:"+order.getTotal().getAmount());
        vh.tv_ordertime.setText("创建日期:"+order.getDateCreated());
        vh.tv_servicetype.setText("服务类别:" + order.getSku().getName() + order.getSku().getProduct().getCategory().getName());
        // The listener captures these final copies, so a click pays for the order bound here
        // rather than reading the list again.
        final String id = order.getId();
        final String skuId = order.getSku().getId();
        final String categoryId = order.getSku().getProduct().getCategory().getDefaultParentCategoryId();
        final String money = order.getTotal().getAmount();
        final String prePayId = order.getPrePayId();
        // Each bind sets a new listener that replaces the one from the row's previous order, so a
        // recycled row always pays for the order it now shows.
        vh.rel_orderpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                intent.putExtra("orderId",id);
                intent.putExtra("skuId", skuId);
                intent.putExtra("categoryId",categoryId);
                intent.putExtra("money",money);
                intent.putExtra("prePayId",prePayId);
                intent.setClass(context, PaySelectActivity.class);
                context.startActivity(intent);
                ((OrderActivity)context).finish();
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }
    class ViewHolder{
        TextView tv_orderid;
        TextView tv_shop2;
        TextView tv_servicetype;
        TextView tv_orderprice;
        TextView tv_ordertime;
        RelativeLayout rel_orderpay;
    }
}
