/*
 * Base for the list adapters. It holds the item list and the context that subclasses read in
 * getView, and answers count, item and id from that same list.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的父类，子类只需实现 getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	/** 数据（和界面共用同一个列表，追加后 notifyDataSetChanged 即可） */
	protected ArrayList<T> products;

	protected Context context;

	public BasicAdapter(ArrayList<T> products, Context context) {
		this.products = products;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it shifts when earlier items are removed.
		return position;
	}

}
