/*
 * Searchable single-choice screen. The nodes extra goes to MClientTreeView2Adapter, and an edit
 * box above the list filters it on every text change. Tapping a row returns that node's "id", and
 * its "lbl" as "label", with RESULT_OK. Unlike ActivityLookup, it returns one item at once, with
 * no confirm button.
 */
package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentaza.mclient.activityhnlt.adapter.MClientTreeView2Adapter;
import com.rentaza.mclient.common.UICreator;

import java.util.List;
import java.util.Map;

/**
 * 拼音首字母查找：输入首字母过滤节点，点击节点返回其id和名称
 */
public class ActivityTree2Lookup extends ActivityBase {
	private MClientTreeView2Adapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		adapter = new MClientTreeView2Adapter(this, (List<Map<String, Object>>) intent.getSerializableExtra("nodes"));

		// The search box is added right after the title, so it stays above the list, which fills
		// the rest of the screen.
		LinearLayout layout = createTitledLayout();
		EditText searchText = new EditText(this);
		// Single line, so Enter does not put a newline into the filter text.
		searchText.setSingleLine(true);
		searchText.setHint("请输入拼音首字母");
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is lowercased first, so typing ZS or zs filters the same way.
				adapter.filtDatas(s.toString().toLowerCase());
				// 关键字为空时filtDatas不刷新列表
				adapter.notifyDataSetChanged();
			}
		});
		layout.addView(searchText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(UICreator.createListView(this, adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> treeNode = (Map<String, Object>) adapter.getItem(position);
				Intent data = new Intent();
				data.putExtra("id", (String) treeNode.get("id"));
				data.putExtra("label", (String) treeNode.get("lbl"));
				// Leaving with back instead gives RESULT_CANCELED and no extras.
				setResult(RESULT_OK, data);
				finish();
			}
		}), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(layout);
		UICreator.setTitleView(this, title == null ? "请选择" : title, true, null, null);
	}
}
