/*
 * Shows one chat room name per rongitem row from the inherited products list. The ViewHolder is
 * created and tagged only when a row is inflated. Reused rows get it back from the view tag, have
 * the old name cleared, and then receive the new room's name.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.ChatRoomInfo;

import java.util.ArrayList;

public class RongAdapter extends BasicAdapter<ChatRoomInfo> implements View.OnClickListener{

    public RongAdapter(ArrayList<ChatRoomInfo> products, Context context) {
        super(products, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This branch is the only place a holder is created and tagged; both later getTag calls
        // rely on it having run once for this view.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.rongitem, null);
            ViewHolder vh = new ViewHolder();
            vh.tv_chatRoom_name = (TextView) convertView.findViewById(R.id.tv_chatroom_name);
            convertView.setTag(vh);
        }
        else {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.tv_chatRoom_name.setText("");
        }
        // After either branch the tag holds a valid holder, so one lookup serves new and reused
        // rows.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        ChatRoomInfo room = products.get(position);
        vh.tv_chatRoom_name.setText(room.getName());
        return convertView;
    }

    @Override
    public void onClick(View view) {
    }
    class ViewHolder{
        TextView tv_chatRoom_name;
    }
}
