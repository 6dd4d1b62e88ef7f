/*
 * Tree selection screen. addTreeNodes flattens the nested nodes extra into one list in display
 * order, marking each node's depth and whether it has children. The list goes to
 * MClientTreeLookupViewAdapter inside ActivityLookup's confirm layout. isMultiSelect is read from
 * the intent and defaults to false.
 */
package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;

import com.rentaza.mclient.activityhnlt.adapter.MClientTreeLookupViewAdapter;
import com.rentaza.mclient.common.UICreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 树形选择：列出传入的节点（子节点在ns中），单选或多选，确定后返回选中的id和名称
 */
public class ActivityTreeLookup extends ActivityLookup {
	private boolean isMultiSelect;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isMultiSelect = intent.getBooleanExtra("isMultiSelect", false);
		List<Map<String, Object>> treeNodes = new ArrayList<Map<String, Object>>();
		addTreeNodes(treeNodes, (List<Map<String, Object>>) intent.getSerializableExtra("nodes"), 0);

		setLookupView(UICreator.createListView(this, new MClientTreeLookupViewAdapter(this, treeNodes), null));
	}

	/**
	 * 按显示顺序展开节点：每个节点之后是它ns中的子节点，stage为层级
	 */
	@SuppressWarnings("unchecked")
	private void addTreeNodes(List<Map<String, Object>> treeNodes, List<Map<String, Object>> nodes, int stage) {
		for (Map<String, Object> node : nodes) {
			List<Map<String, Object>> childNodes = (List<Map<String, Object>>) node.get("ns");
			node.put("stage", Integer.valueOf(stage));
			// Nodes with a child list are marked "1" and leaves "0". For example, A with children
			// B and C flattens to A at stage 0, then B and C at stage 1.
			node.put("expanded", childNodes == null ? "0" : "1");
			treeNodes.add(node);
			if (childNodes != null) {
				addTreeNodes(treeNodes, childNodes, stage + 1);
			}
		}
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}
}
