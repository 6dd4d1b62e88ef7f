/*
 * Lists new messages from the recordList extra, each row showing its "title" and "time" in the two
 * lines of simple_list_item_2. Tapping a row opens ActivityLogin with isPush set and passes that
 * row's whole map as the "url" extra, then finishes this screen.
 */
package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rentaza.mclient.common.UICreator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 未读消息列表：点击一条消息，以推送方式进入登录页
 */
public class ActivityPopMessage extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_message);
		UICreator.setTitleView(this, "新消息", true, null, null);

		@SuppressWarnings("unchecked")
		final ArrayList<HashMap<String, String>> recordList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("recordList");
		ListView listView = (ListView) findViewById(R.id.message_list);
		listView.setAdapter(new SimpleAdapter(this, recordList, android.R.layout.simple_list_item_2, new String[] { "title", "time" }, new int[] {
				android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityPopMessage.this, ActivityLogin.class);
				intent.putExtra("isPush", true);
				// The extra is the HashMap itself rather than a string, so the login screen must
				// read it with getSerializableExtra.
				intent.putExtra("url", recordList.get(position));
				startActivity(intent);
				finish();
			}
		});
	}
}
