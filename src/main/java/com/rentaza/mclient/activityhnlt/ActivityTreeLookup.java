package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentaza.mclient.activityhnlt.adapter.MClientTreeLookupViewAdapter;
import com.rentaza.mclient.common.UICreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 树形选择：列出传入的节点（子节点在ns中），单选或多选，确定后返回选中的id和名称
 */
public class ActivityTreeLookup extends ActivityBase {
	private List<String> idList = new ArrayList<String>();
	private List<String> labelList = new ArrayList<String>();
	private boolean isMultiSelect;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		isMultiSelect = intent.getBooleanExtra("isMultiSelect", false);
		if (intent.getStringArrayListExtra("idList") != null) {
			idList = intent.getStringArrayListExtra("idList");
		}
		if (intent.getStringArrayListExtra("labelList") != null) {
			labelList = intent.getStringArrayListExtra("labelList");
		}
		List<Map<String, Object>> treeNodes = new ArrayList<Map<String, Object>>();
		addTreeNodes(treeNodes, (List<Map<String, Object>>) intent.getSerializableExtra("nodes"), 0);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.title, layout);
		layout.addView(UICreator.createListView(this, new MClientTreeLookupViewAdapter(this, treeNodes), null), new LinearLayout.LayoutParams(-1, -1));
		setContentView(layout);
		UICreator.setTitleView(this, title == null ? "请选择" : title, true, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("idList", new ArrayList<String>(idList));
				data.putStringArrayListExtra("labelList", new ArrayList<String>(labelList));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 按显示顺序展开节点：每个节点之后是它ns中的子节点，stage为层级
	 */
	@SuppressWarnings("unchecked")
	private void addTreeNodes(List<Map<String, Object>> treeNodes, List<Map<String, Object>> nodes, int stage) {
		for (Map<String, Object> node : nodes) {
			List<Map<String, Object>> childNodes = (List<Map<String, Object>>) node.get("ns");
			node.put("stage", Integer.valueOf(stage));
			node.put("expanded", childNodes == null ? "0" : "1");
			treeNodes.add(node);
			if (childNodes != null) {
				addTreeNodes(treeNodes, childNodes, stage + 1);
			}
		}
	}

	public List<String> getIdList() {
		return idList;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}

	public List<String> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<String> labelList) {
		this.labelList = labelList;
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}
}
