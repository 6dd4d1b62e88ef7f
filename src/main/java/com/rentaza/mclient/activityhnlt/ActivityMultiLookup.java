/*
 * Multiple-choice selection screen. onCreate lets ActivityLookup load the initial selection, then
 * shows recordList with listFields in a check-box list adapter. It hands that list to
 * setLookupView, whose confirm button returns the selection.
 */
package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;

import com.rentaza.mclient.activityhnlt.adapter.MClientAdvancedCheckBoxListAdapter;
import com.rentaza.mclient.common.UICreator;

import java.util.List;
import java.util.Map;

/**
 * 多选列表：每条记录带复选框，确定后返回选中记录的key和desc
 */
public class ActivityMultiLookup extends ActivityLookup {
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		MClientAdvancedCheckBoxListAdapter adapter = new MClientAdvancedCheckBoxListAdapter(this,
				(List<Map<String, Object>>) intent.getSerializableExtra("recordList"), (List<Map<String, Object>>) intent.getSerializableExtra("listFields"));
		setLookupView(UICreator.createAdListView(this, adapter, null, null));
	}
}
