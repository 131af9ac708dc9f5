/*
 * Lists search results from the inherited products list, one start name and one destination name
 * per search_item row. The ViewHolder is created and tagged only when a row is inflated. Reused
 * rows read it back from the tag, clear both texts, and then bind the item at the requested
 * position.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.SearchTwoInfo;

import java.util.ArrayList;

public class SearchAdapter extends BasicAdapter<SearchTwoInfo> {

    public SearchAdapter(ArrayList<SearchTwoInfo> products, Context context) {
        super(products, context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets its holder here; the getTag call after the if/else
        // depends on this having happened for the view.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            ViewHolder vh = new ViewHolder();
            vh.startName = (TextView) convertView.findViewById(R.id.tv_search_start);
            vh.destinationName = (TextView) convertView.findViewById(R.id.tv_search_destination);
            convertView.setTag(vh);
        }
        else {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            vh.startName.setText("");
            vh.destinationName.setText("");
        }
        // Both branches leave a tagged holder, so binding below is the same for new and recycled
        // rows.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        SearchTwoInfo pi = products.get(position);
        vh.startName.setText(pi.getStartName());
        vh.destinationName.setText(pi.getDestName());
        return convertView;
    }
    class ViewHolder{
        TextView startName;
        TextView destinationName;
    }
}
