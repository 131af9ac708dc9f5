/*
 * Renders coupons from the inherited products list in quan_item rows, using a tagged ViewHolder
 * that is rebuilt on every call. Unlike QuanAdapter, the type icon comes from each coupon's own
 * category id. The amount image is chosen by exact numeric match, with -1 picking the free
 * drawable. Reused rows are first reset to fixed default drawables, so unmatched values fall back
 * to those defaults and not to the previous coupon's look.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.QuanInfo;

import java.util.ArrayList;

public class QuanAllAdapter extends BasicAdapter<QuanInfo> implements View.OnClickListener{

    public QuanAllAdapter(ArrayList<QuanInfo> products, Context context) {
        super(products, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.quan_item, null);
        }
        else {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            // The reset sets the same layer as the binding below (the background), so no icon of
            // the previous coupon stays behind.
            vh.iv_quan.setBackgroundResource(R.drawable.quangrease);
            vh.iv_img.setBackgroundResource(R.drawable.yuan5);
            vh.tv_jiezhi.setText("");
            vh.tv_shiyongma.setText("");
            // Resetting to quanred means a reused row whose coupon has a situation other than "1"
            // or "2" shows red. A fresh row shows the layout's own background instead.
            vh.rel_quan.setBackgroundResource(R.drawable.quanred);
        }
        ViewHolder vh = new ViewHolder();
        vh.iv_quan = (ImageView) convertView.findViewById(R.id.iv_quan);
        vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        vh.tv_jiezhi = (TextView) convertView.findViewById(R.id.tv_jiezhi);
        vh.tv_shiyongma = (TextView) convertView.findViewById(R.id.tv_shiyongma);
        vh.rel_quan = (RelativeLayout) convertView.findViewById(R.id.rel_quan);
        convertView.setTag(vh);
        // Every field read below comes from this one coupon, so the binding does not depend on
        // which coupon the row showed before.
        QuanInfo quan = products.get(position);
        String situation = quan.getSituation();
        if("1".equals(situation)){
            vh.rel_quan.setBackgroundResource(R.drawable.quanred);
        }
        if("2".equals(situation)){
            vh.rel_quan.setBackgroundResource(R.drawable.quangray);
        }
        String money = quan.getMoney();
        // Money must parse as a double; for example "50" becomes 50.0 and picks yuan50, while an
        // unmatched value such as 30 keeps the reset image (yuan5 on a reused row).
        Double amount = Double.parseDouble(money);
        if(amount==5){
            vh.iv_img.setBackgroundResource(R.drawable.yuan5);
        }else if(amount==10){
            vh.iv_img.setBackgroundResource(R.drawable.yuan10);
        }else if(amount==15){
            vh.iv_img.setBackgroundResource(R.drawable.yuan15);
        }else if(amount==20){
            vh.iv_img.setBackgroundResource(R.drawable.yuan20);
        }else if(amount==50){
            vh.iv_img.setBackgroundResource(R.drawable.yuan50);
        }else if(amount==100){
            vh.iv_img.setBackgroundResource(R.drawable.yuan100);
        }else if(amount==-1){
            vh.iv_img.setBackgroundResource(R.drawable.free);
        }
        // The coupon must have a non-null category. An id other than "5", "7" or "9" leaves the
        // grease icon on a reused row.
        String type = quan.getCategory().getId();
        if("5".equals(type)){
            vh.iv_quan.setBackgroundResource(R.drawable.quangrease);
        }else if("7".equals(type)){
            vh.iv_quan.setBackgroundResource(R.drawable.quanwater);
        }else if("9".equals(type)){
            vh.iv_quan.setBackgroundResource(R.drawable.quancar);
        }
        vh.tv_jiezhi.setText(quan.getExpirationDate());
        vh.tv_shiyongma.setText(quan.getCouponNum());
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }
    /**
     * Holds the five child views so that a reused row can be cleared without calling findViewById
     * again.
     */
    class ViewHolder{
        RelativeLayout rel_quan;
        ImageView iv_quan,iv_img;
        TextView tv_jiezhi,tv_shiyongma;

    }
}
