/*
 * Renders a caller-supplied coupon list as quan_item rows. The coupon-type icon is chosen for the
 * whole adapter from the categoryId given at construction. It extends BaseAdapter directly:
 * getCount follows the list size, and item ids are positions. getView looks up a row's child views
 * on each call and stores them in adapter fields instead of a tagged holder. Backgrounds then
 * follow each coupon's situation and amount.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.QuanInfo;

import java.util.ArrayList;
import java.util.List;

public class QuanAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * The constructor replaces this initial list with the caller's, so getCount and getView read
     * the caller's own list object.
     */
    private List<QuanInfo> list=new ArrayList<QuanInfo>();
    private LayoutInflater mInflater;
    Context context;
    ImageView iv_quan,iv_img;
    TextView tv_jiezhi,tv_shiyongma;
    RelativeLayout rel_quan;
    /**
     * One value for every row, unlike QuanAllAdapter, which reads each coupon's own category.
     */
    String categoryId;
    public QuanAdapter(String categoryId,List<QuanInfo> list,Context context) {
        this.categoryId = categoryId;
        this.list=list;
        this.context=context;
        mInflater=LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LinearLayout ll;
        if(view==null){
            ll=(LinearLayout) mInflater.inflate(R.layout.quan_item,null);
        }else{
            ll=(LinearLayout) view;
        }
        // These fields are overwritten on every call, so after binding they refer only to the row
        // bound last.
        iv_quan = (ImageView) ll.findViewById(R.id.iv_quan);
        iv_img = (ImageView) ll.findViewById(R.id.iv_img);
        tv_jiezhi = (TextView) ll.findViewById(R.id.tv_jiezhi);
        tv_shiyongma = (TextView) ll.findViewById(R.id.tv_shiyongma);
        rel_quan = (RelativeLayout) ll.findViewById(R.id.rel_quan);

        // Only "1" and "2" set a background. Any other situation leaves whatever the layout or the
        // row's previous coupon left.
        String situation = list.get(i).getSituation();
        if("1".equals(situation)){
            rel_quan.setBackgroundResource(R.drawable.quanred);
        }
        if("2".equals(situation)){
            rel_quan.setBackgroundResource(R.drawable.quangray);
        }
        // With a categoryId other than "5", "7" or "9" no icon is set, and a reused row keeps its
        // earlier one.
        if("5".equals(categoryId)){
            iv_quan.setBackgroundResource(R.drawable.quangrease);
        }else if("7".equals(categoryId)){
            iv_quan.setBackgroundResource(R.drawable.quanwater);
        }else if("9".equals(categoryId)){
            iv_quan.setBackgroundResource(R.drawable.quancar);
        }
        String money = list.get(i).getMoney();
        // parseDouble throws on a null or non-numeric money string. Comparisons are exact, so
        // "20.0" matches 20, while 30 matches nothing and keeps the row's previous image.
        Double amount = Double.parseDouble(money);
        if(amount==5){
            iv_img.setBackgroundResource(R.drawable.yuan5);
        }else if(amount==10){
            iv_img.setBackgroundResource(R.drawable.yuan10);
        }else if(amount==15){
            iv_img.setBackgroundResource(R.drawable.yuan15);
        }else if(amount==20){
            iv_img.setBackgroundResource(R.drawable.yuan20);
        }else if(amount==50){
            iv_img.setBackgroundResource(R.drawable.yuan50);
        }else if(amount==100){
            iv_img.setBackgroundResource(R.drawable.yuan100);
        }else if(amount==-1){
            iv_img.setBackgroundResource(R.drawable.free);
        }
        tv_jiezhi.setText(list.get(i).getExpirationDate());
        tv_shiyongma.setText(list.get(i).getCouponNum());
        return ll;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }
}
