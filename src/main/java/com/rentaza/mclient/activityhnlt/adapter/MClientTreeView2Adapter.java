/*
 * Shows each tree node's "lbl" as a centred text row and filters the nodes by matching a keyword
 * against each label's initials from GBAlpha. treeNodes holds every node and filtTreeNodes holds
 * the visible subset, which count, item and view all read. The constructor calls filtDatas(null)
 * so every node shows at first, and setTreeNodes swaps the full list and filters again.
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.ActivityTree2Lookup;
import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.common.GBAlpha;
import com.rentaza.mclient.common.MClientFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MClientTreeView2Adapter extends BaseAdapter {
	private List<Map<String, Object>> treeNodes;

	/**
	 * Cleared and refilled in place by filtDatas, so the adapter keeps the same list object.
	 */
	private List<Map<String, Object>> filtTreeNodes = new ArrayList<Map<String, Object>>();
	private Context context;
	private ActivityTree2Lookup activityTree;
	private GBAlpha alpha;
	private String fatherId = "";

	public MClientTreeView2Adapter(Context context,
			List<Map<String, Object>> treeNodes) {
		this.context = context;
		this.treeNodes = treeNodes;
		this.activityTree = (ActivityTree2Lookup) context;
		alpha = new GBAlpha();
		filtDatas(null);
	}

	@Override
	public int getCount() {
		return filtTreeNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return filtTreeNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, Object> treeNode = filtTreeNodes.get(position);
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setBackgroundResource(R.drawable.default_tree_item_selector);

		LinearLayout.LayoutParams rp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, MClientFunction
						.dip2px(parent.getContext(), 50));

		String treeNodeTag = (String) treeNode.get("lbl");

		TextView label = new TextView(parent.getContext());
		label.setTextColor(0xff131313);
		label.setText(treeNodeTag);
		label.setMaxLines(2);
		// Labels longer than 10 characters drop to 14sp and may wrap onto two lines before being
		// cut.
		if (treeNodeTag.length() > 10) {
			label.setTextSize(14);
		} else {
			label.setTextSize(16);
		}
		label.setPadding(10, 0, 0, 0);
		label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		label.setEllipsize(TextUtils.TruncateAt.END);
		label.setTypeface(null, Typeface.NORMAL);
		// This later call replaces the earlier left and centre-vertical gravity, so the text ends
		// up centred.
		label.setGravity(Gravity.CENTER);

		itemLayout.addView(label, rp2);

		return itemLayout;
	}

	public List<Map<String, Object>> getTreeNodes() {
		return treeNodes;
	}

	public void setTreeNodes(List<Map<String, Object>> treeNodes, String keyword) {
		this.treeNodes = treeNodes;
		filtDatas(keyword);
	}

	public void filtDatas(String keyword) {
		filtTreeNodes.clear();
		// A null or empty keyword copies every node and returns before notifyDataSetChanged is
		// reached.
		if (keyword == null || "".equals(keyword)) {
			filtTreeNodes.addAll(treeNodes);
			return;
		}
		for (int i = 0; i < treeNodes.size(); i++) {
			Map<String, Object> treeNode = treeNodes.get(i);
			String label = (String) treeNode.get("lbl");

			// keep nodes whose lower-cased pinyin initials start with the keyword
			String initials = alpha.StringAlpha(label);
			// Only the initials are lower-cased, not the keyword. Initials "BJ" become "bj", which
			// matches "b" or "bj" but not "B".
			initials = initials.toLowerCase();
			if (initials.startsWith(keyword)) {
				// Logs each match using the keyword as the log tag.
				Log.d(keyword, initials);
				filtTreeNodes.add(treeNode);
			}
		}
		// Refreshes the list once, after the whole filtered set has been rebuilt.
		notifyDataSetChanged();
	}

}
