/*
 * Draws a flat list of tree nodes as rows: an expand arrow indented by depth, a label, and a
 * checkbox on selectable nodes. Selection state lives in the hosting ActivityTreeLookup. The
 * constructor reads its id list, label list and multi-select flag, and the click listeners edit
 * those lists and hand them back through its setters. Every getView call builds a fresh row. Node
 * maps use "hc", "ns", "expanded", "stage", "lbl", "id" and "es".
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.ActivityTreeLookup;
import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.UICreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MClientTreeLookupViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> treeNodes;
	private Context context;
	private ActivityTreeLookup activityTree;
	/**
	 * Both lists come from the activity's getters. They grow and shrink in step, one id and one
	 * label per selected node.
	 */
	private List<String> idList;
	private List<String> labelList;
	private boolean isMultiSelect;

	public MClientTreeLookupViewAdapter(Context context,
			List<Map<String, Object>> treeNodes) {
		this.context = context;
		this.treeNodes = treeNodes;
		// The context must be an ActivityTreeLookup, or this cast throws ClassCastException.
		this.activityTree = (ActivityTreeLookup) context;
		this.idList = activityTree.getIdList();
		this.labelList = activityTree.getLabelList();
		this.isMultiSelect = activityTree.isMultiSelect();
	}

	@Override
	public int getCount() {
		return treeNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return treeNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout itemLayout = null;
		if (treeNodes.size() > 0) {
			Map<String, Object> treeNode = treeNodes.get(position);
			itemLayout = new RelativeLayout(parent.getContext());

			ImageView toggle = new ImageView(parent.getContext());
			toggle.setId(1);

			// Nodes without "hc" get no arrow. If "hc" is true or "ns" is present, the arrow
			// points right when "expanded" is "0" and down otherwise, so such nodes must carry
			// "expanded". Any other node shows the no-child image.
			if (treeNode.containsKey("hc")) {
				if (((Boolean) treeNode.get("hc"))
						|| treeNode.containsKey("ns")) {
					if (treeNode.get("expanded").equals("0")) {
						toggle.setImageResource(R.drawable.tree_right);
					} else {
						toggle.setImageResource(R.drawable.tree_down);
					}
				} else {
					toggle.setImageResource(R.drawable.tree_nochild);
				}
			}

			int stage = 0;
			if (treeNode.containsKey("stage")) {
				stage = (Integer) treeNode.get("stage");
			}

			// Indentation grows 20px per level: a node at stage 2 gets 50px of left padding.
			toggle.setPadding(stage * 20 + 10, 0, 0, 0);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, MClientFunction.dip2px(
							parent.getContext(), 45));
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			itemLayout.addView(toggle, rp);

			String treeNodeTag = (String) treeNode.get("lbl");

			TextView label = new TextView(parent.getContext());
			label.setId(2);
			label.setText(treeNodeTag);
			label.setMaxLines(1);
			label.setTextSize(16);
			label.setPadding(10, 0, 0, 0);
			label.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			label.setEllipsize(TextUtils.TruncateAt.END);
			label.setTypeface(null, Typeface.NORMAL);
			UICreator.setFormFieldLabelTextColor(label);

			RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, MClientFunction
							.dip2px(parent.getContext(), 45));
			rp2.addRule(RelativeLayout.RIGHT_OF, toggle.getId());
			itemLayout.addView(label, rp2);

			// Captured by the listeners below, so each row's listener acts on its own node.
			final String key = (String) treeNode.get("id");
			final String description = (String) treeNode.get("lbl");

			// Only nodes whose "es" is true get a checkbox. The value must be a Boolean.
			if (treeNode.containsKey("es") && (Boolean) treeNode.get("es")) {
				final CheckBox checkBox = new CheckBox(parent.getContext());
				checkBox.setMaxLines(1);
				checkBox.setId(3);
				checkBox.setGravity(Gravity.CENTER_VERTICAL);
				boolean checked = false;
				// The box starts checked when the node id equals any non-empty entry of idList.
				for (String id : idList) {
					if (id != null && !id.equals("")) {
						if (id.equals(key)) {
							checked = true;
							break;
						}
					}
				}
				checkBox.setChecked(checked);

				if (isMultiSelect) {
					// A click on the checkbox has already toggled it, so this listener only
					// mirrors the new state into the lists. remove(Object) drops the first
					// matching entry.
					checkBox.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (checkBox.isChecked()) {
								idList.add(key);
								labelList.add(description);
							} else {
								if (idList.contains(key)) {
									idList.remove(key);
								}
								if (labelList.contains(description)) {
									labelList.remove(description);
								}
							}
							activityTree.setIdList(idList);
							activityTree.setLabelList(labelList);
						}
					});

					// Tapping the label toggles the box by hand, because setChecked does not
					// trigger the checkbox's click listener.
					label.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!checkBox.isChecked()) {
								checkBox.setChecked(true);
								idList.add(key);
								labelList.add(description);
							} else {
								checkBox.setChecked(false);
								if (idList.contains(key)) {
									idList.remove(key);
								}
								if (labelList.contains(description)) {
									labelList.remove(description);
								}

							}
							activityTree.setIdList(idList);
							activityTree.setLabelList(labelList);
						}
					});
				} else {
					// Single-select: fresh lists replace the whole previous selection, and
					// unchecking leaves both empty. notifyDataSetChanged rebuilds every row so
					// that only the new id appears checked.
					OnClickListener listener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							idList = new ArrayList<String>();
							labelList = new ArrayList<String>();
							if (checkBox.isChecked()) {
								idList.add(key);
								labelList.add(description);
							}
							activityTree.setIdList(idList);
							activityTree.setLabelList(labelList);
							MClientTreeLookupViewAdapter.this
									.notifyDataSetChanged();
						}
					};

					checkBox.setOnClickListener(listener);

					// The label in single-select mode only selects. Tapping the label of the
					// checked node keeps it as the only selection.
					OnClickListener listener2 = new OnClickListener() {
						@Override
						public void onClick(View v) {
							idList = new ArrayList<String>();
							labelList = new ArrayList<String>();
							if (!checkBox.isChecked()) {
								checkBox.setChecked(true);
								idList.add(key);
								labelList.add(description);

							}
							activityTree.setIdList(idList);
							activityTree.setLabelList(labelList);
							MClientTreeLookupViewAdapter.this
									.notifyDataSetChanged();
						}
					};
					label.setOnClickListener(listener2);
				}

				RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(
						MClientFunction.dip2px(parent.getContext(), 39),
						MClientFunction.dip2px(parent.getContext(), 39));
				// Margins are in pixels: 3 above and below, 5 on the right.
				rp3.setMargins(0, 3, 5, 3);
				rp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				itemLayout.addView(checkBox, rp3);
			}
			UICreator.setListItemBackground(itemLayout, position);
		}
		return itemLayout;
	}

	public List<Map<String, Object>> getTreeNodes() {
		return treeNodes;
	}

	/**
	 * This only swaps the list. The caller must call notifyDataSetChanged for the rows to change.
	 */
	public void setTreeNodes(List<Map<String, Object>> treeNodes) {
		this.treeNodes = treeNodes;
	}

}
