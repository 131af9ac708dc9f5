/*
 * Lists shops from OilItem entries, showing the description passed at construction as every row's
 * service text. The adapter's own onClick handles the row's call and coupon icons. Each bind tags
 * both icons with the row position, and onClick reads that tag to find the shop. The call icon
 * opens a confirmation dialog before dialing and then finishes the host. The coupon icon opens
 * QuanActivity with the category taken from the host's intent. Both paths cast the context to
 * ShopActivity, so it must be one.
 */
package com.alvizo.adt.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.OilItem;
import com.alvizo.adt.view.QuanActivity;
import com.alvizo.adt.view.ShopActivity;

import java.util.ArrayList;

public class ShopAdapter extends BasicAdapter<OilItem> implements View.OnClickListener{

    Dialog buydlg;
    Button bt1;
    Button bt2;
    /**
     * The same text is shown for every shop row.
     */
    String desc;
    public ShopAdapter(ArrayList<OilItem> products, Context context, String desc) {
        super(products, context);
        this.desc = desc;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
        }
        else {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tv_shopname.setText("");
            vh.tv_address.setText("");
            vh.tv_serve.setText("");
            vh.tv_phone.setText("");
            vh.tv_distance.setText("");
        }
        ViewHolder vh = new ViewHolder();
        vh.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
        vh.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        vh.tv_serve = (TextView) convertView.findViewById(R.id.tv_serve);
        vh.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
        vh.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        vh.call = (ImageView) convertView.findViewById(R.id.iv_call);
        // The position tag is refreshed on every bind, so a recycled icon always points at the
        // shop the row now shows.
        vh.call.setTag(position);
        vh.call.setOnClickListener(this);
        vh.quan = (ImageView) convertView.findViewById(R.id.iv_quan);
        vh.quan.setTag(position);
        vh.quan.setOnClickListener(this);
        convertView.setTag(vh);
        OilItem pi = products.get(position);
        vh.tv_shopname.setText(pi.getName());
        // The address parts are joined with no separators, and the address and its state must be
        // non-null.
        vh.tv_address.setText(pi.getAddress().getState().getName() + pi.getAddress().getCity() + pi.getAddress().getCounty() + pi.getAddress().getAddressLine1());
        vh.tv_serve.setText(desc);
        vh.tv_phone.setText(pi.getCellphone());
        // The dot is escaped because split takes a regex. For example, "12.56" shows "12", and a
        // distance with no dot such as "7" shows unchanged. A null distance throws.
        String[] spStr =  pi.getDistance().split("\\.");
        System.out.println(spStr[0]);
        vh.tv_distance.setText(spStr[0]);
        return convertView;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_call:
                // Reads the Integer position stored by getView; it is kept final so the dialog's
                // button listener can use it.
                final int  posit1 = (Integer) view.getTag();
                Dialog alertDialog = new AlertDialog.Builder(context).
                        setTitle("提示").
                        setMessage(products.get(posit1).getCellphone()).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The number is read from the list again when the button is
                                // pressed, not copied when the dialog opens.
                                String phoneNum = products.get(posit1).getCellphone();
                                // ACTION_CALL dials without a further prompt, which needs the
                                // call-phone permission at run time; the shop screen is finished
                                // right after starting the call.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum+""));
                                ((ShopActivity)context).startActivity(intent);
                                ((ShopActivity)context).finish();
                            }
                        }).
                        setNegativeButton("取消", null).
                        create();
                alertDialog.show();
                break;
            case R.id.iv_quan:
                // The coupon screen gets no sku (all usable coupons) and the shop list's category.
                Intent intent =new Intent();
                intent.putExtra("skuId", "");
                // Passes the "cateId" extra of the intent that started ShopActivity, which is null
                // if that intent had none.
                intent.putExtra("categoryId", ((ShopActivity)context).getIntent().getStringExtra("cateId"));
                intent.setClass(context, QuanActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
    class ViewHolder{
        TextView tv_shopname;
        TextView tv_address;
        TextView tv_serve;
        TextView tv_phone;
        TextView tv_distance;
        TextView d_title;
        ImageView call;
        ImageView quan;
    }
}
