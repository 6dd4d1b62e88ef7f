/*
 * Lists choice maps keyed "v" (value), "t" (label) and optionally "icon", and hands the drawing of
 * each row to MClientSpinnerItemView. Before any row is drawn, the constructor flags every map
 * whose "v" is in selectedItems with "selected" = true. Rows are reused through convertView and
 * rebound on each call.
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public class MClientSpinnerAdapter extends BaseAdapter {
	private List<Map<String, Object>> itemList;
	private Context context;
	private boolean isMultiSelect;
	private List<String> selectedItems;

	public MClientSpinnerAdapter(Context context,
			List<Map<String, Object>> entityList, List<String> selectedItems,
			boolean isMultiSelect) {
		this.context = context;
		this.itemList = entityList;
		this.selectedItems = selectedItems;
		this.isMultiSelect = isMultiSelect;
		// This writes into the caller's maps. It only ever sets the flag to true and never clears
		// one left from an earlier use.
		for (Map<String, Object> data : itemList) {
			if (selectedItems.contains(data.get("v"))) {
				data.put("selected", true);
			}
		}
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MClientSpinnerItemView view;
		if (convertView == null) {
			view = new MClientSpinnerItemView(context, itemList.get(position),
					isMultiSelect);
		} else {
			view = (MClientSpinnerItemView) convertView;
		}
		// Runs for both new and reused rows, so a recycled row always shows the item at its
		// current position.
		view.setData(itemList.get(position), position);
		return view;
	}

}
