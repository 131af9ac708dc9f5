/*
 * Binds a two-level list: each group row shows a group name, and each child row shows an item's
 * name and price with a pay click area. Children come from list_item, indexed in parallel with
 * list_group. When a pay area is clicked, the saved certificationStatus decides what happens. It
 * either shows a toast or starts PayActivity with the item id, a type label, categoryId and the
 * price. categoryId picks both the price suffix and how the type label is built.
 */
package com.alvizo.adt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.pojo.ListGroupInfo;
import com.alvizo.adt.pojo.ListItemInfo;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.view.PayActivity;

import java.util.List;

public class ShopInformationAdapter extends BaseExpandableListAdapter {
	List<ListGroupInfo> list_group;
	/**
	 * Entry i holds the children of group i, so this list must be at least as long as list_group
	 * or getChildrenCount will throw.
	 */
	List<List<ListItemInfo>> list_item;
	Context context;
	TextView tv_groupname, tv_name, tv_price;
	/**
	 * Checked as a string against "1", "5", "7" and "9" when binding child rows and building the
	 * pay intent.
	 */
	String categoryId;
	RelativeLayout rel_pay;

	public ShopInformationAdapter(String categoryId,
			List<ListGroupInfo> list_group, List<List<ListItemInfo>> list_item,
			Context context) {
		this.categoryId = categoryId;
		this.list_group = list_group;
		this.list_item = list_item;
		this.context = context;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list_group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list_item.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list_group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list_item.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions, which matches hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout ll;
		// A recycled row is reused as is, and only its text is rewritten; a new row is inflated
		// without a parent.
		if (convertView == null) {
			ll = (LinearLayout) View.inflate(context, R.layout.shop_group_item,
					null);
		} else {
			ll = (LinearLayout) convertView;
		}
		tv_groupname = (TextView) ll.findViewById(R.id.tv_groupname);
		tv_groupname.setText(list_group.get(groupPosition).getName());

		return ll;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			ll = (LinearLayout) View
					.inflate(context, R.layout.shop_child_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		tv_name = (TextView) ll.findViewById(R.id.tv_name);
		tv_price = (TextView) ll.findViewById(R.id.tv_price);
		rel_pay = (RelativeLayout) ll.findViewById(R.id.rel_pay);

		// A null child leaves the row with no click listener and no new text, so a recycled row
		// keeps what it showed before.
		if (null != list_item.get(groupPosition).get(childPosition)) {
			final String id = list_item.get(groupPosition).get(childPosition)
					.getId();
			final String name = list_item.get(groupPosition).get(childPosition)
					.getName();
			final String price = list_item.get(groupPosition).get(childPosition)
					.getSalePrice();

			final String groupname = list_group.get(groupPosition).getName();
			// The status is read once, when the row is bound, and captured by the listener, so a
			// later change is only seen after the row is bound again.
			final String certificationStatus= Preference
					.GetPreference(context, "certificationStatus");
			rel_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only "2" leads to payment; "0", "1" and "3" show a toast, and any other
					// value, including null, does nothing on click.
					if ("0".equals(certificationStatus) || "1".equals(certificationStatus) || "3".equals(certificationStatus)) {
						Toast.makeText(context,"请在认证通过后再支付", Toast.LENGTH_SHORT).show();
					} else if ("2".equals(certificationStatus)) {
						Intent intent = new Intent();
						intent.putExtra("id", id);
						// For category "1" the type joins item name and group name with no
						// separator: item "A" in group "B" gives "AB".
						if ("1".equals(categoryId)) {
							intent.putExtra("type", name + groupname);
						} else {
							intent.putExtra("type", groupname);
						}
						intent.putExtra("categoryId", categoryId);
						intent.putExtra("price", price);
						intent.setClass(context, PayActivity.class);
						context.startActivity(intent);
					}
				}
			});

			tv_name.setText(list_item.get(groupPosition).get(childPosition)
					.getName());

			// Category "1" appends "元/升" and categories "5", "7" and "9" append "元/次"; for any
			// other category the price view is not set here.
			if ("1".equals(categoryId)) {
				tv_price.setText(list_item.get(groupPosition).get(childPosition)
						.getSalePrice() + "元/升");
			} else if ("5".equals(categoryId) || "9".equals(categoryId)
					|| "7".equals(categoryId)) {
				tv_price.setText(list_item.get(groupPosition).get(childPosition)
						.getSalePrice() + "元/次");
			}
		}
		return ll;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
