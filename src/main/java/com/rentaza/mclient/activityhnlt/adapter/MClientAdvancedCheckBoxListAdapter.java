package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public class MClientAdvancedCheckBoxListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> listFields;
	private List<Map<String, Object>> recordList;

	public MClientAdvancedCheckBoxListAdapter(Context context, List<Map<String, Object>> recordList, List<Map<String, Object>> listFields) {
		this.context = context;
		this.listFields = listFields;
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MClientAdvancedCheckBoxListItemView listItemView = null;

		if (view == null) {
			listItemView = new MClientAdvancedCheckBoxListItemView(context, recordList.get(position), listFields);
		} else {
			listItemView = (MClientAdvancedCheckBoxListItemView) view;
		}
		listItemView.setData(recordList.get(position), position);
		return listItemView;
	}

	public void setRecordList(List<Map<String, Object>> allRecordList) {
		this.recordList = allRecordList;
	}

}
