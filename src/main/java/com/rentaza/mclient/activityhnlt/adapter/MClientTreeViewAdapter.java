/*
 * Shows a tree as a flat list of node maps: each visible node is one row, and expanding a node
 * splices its children into the list right after it. getView draws each row from the map's keys as
 * an icon indented by depth and a label; only nodes that can expand get a clickable label.
 * expandClickListener does one of three things. It collapses a node through removeChildTreeNodes,
 * expands it from its cached ns list, or first fetches the children from MServerDAO and then
 * expands. After each change it rewrites every node's position key to its list index before
 * notifyDataSetChanged, because clicks read that key to find where to insert.
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.ActivityTree;
import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.MClientProgressDialog;
import com.rentaza.mclient.common.UICreator;
import com.rentaza.mclient.dao.DAOAsyncListener;
import com.rentaza.mclient.dao.DAOReturnObject;
import com.rentaza.mclient.dao.MServerDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 树形列表的adapter
 */
public class MClientTreeViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same object as context, cast in the constructor, so the adapter can only be built with
	 * an ActivityTree as its context.
	 */
	private ActivityTree activityTree;
	/**
	 * Visible rows in display order; an expanded node's descendants sit directly after it, which
	 * both the insert at position + 1 and removeChildTreeNodes rely on.
	 */
	private List<Map<String, Object>> treeNodes;
	private String fatherId = "";
	
	public MClientTreeViewAdapter(Context context, List<Map<String, Object>> treeNodes) {
		this.context = context;
		this.treeNodes = treeNodes;
		this.activityTree = (ActivityTree)context;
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
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		
		if (treeNodes.size() > 0) {
			Log.i("MClientTreeViewAdapter1", "MClientTreeViewAdapter1");
			Map<String, Object> treeNode = treeNodes.get(position);
			
			Log.i("tree", "treeNode=" + treeNode);
			layout = new RelativeLayout(parent.getContext());

			ImageView imageView = new ImageView(parent.getContext());
			imageView.setTag(treeNode);
			imageView.setId(1);
			// A node with no children and no cached ns gets the leaf icon; otherwise expanded "0"
			// gives the right arrow and any other value the down arrow.
			if (treeNode.containsKey("hc")) {
				boolean hasChild = (Boolean)treeNode.get("hc");
					
				if (!hasChild && !treeNode.containsKey("ns")) {
					imageView.setImageResource(R.drawable.tree_nochild);
				} else if (treeNode.get("expanded").equals("0")) {
					imageView.setImageResource(R.drawable.tree_right);
				} else {
					imageView.setImageResource(R.drawable.tree_down);
				}
			}
				
			int stage = 0;
			if (treeNode.containsKey("stage")) {
				stage = (Integer)treeNode.get("stage");
			}
			
			// The indent grows 20px per level, so stage 0 gives 10px and stage 2 gives 50px; a
			// node without stage is drawn at level 0.
			imageView.setPadding(stage * 20 + 10, 0, 0, 0);
				
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						MClientFunction.dip2px(parent.getContext(), 45));
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
			layout.addView(imageView, layoutParams);

			String label = (String)treeNode.get("lbl");
			Log.i("tree", "-----treeNode.label=" + treeNode.get("lbl"));
			TextView labelText = new TextView(parent.getContext());
			labelText.setTag(treeNode);
			labelText.setId(2);
			labelText.setText(label);
			labelText.setMaxLines(1);//如果设置宽度，多余文字截断换行，maxLine指定行数
			labelText.setTextSize(16);
			labelText.setPadding(10, 0, 0, 0);
			labelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			labelText.setEllipsize(TextUtils.TruncateAt.END);
			labelText.setTypeface(null, Typeface.NORMAL);
				
			// The listener finds its node through the tag set above, so the tag must be the same
			// map object held in treeNodes.
			if (treeNode.containsKey("hc")) {
				boolean hasChild = (Boolean)treeNode.get("hc");
					
				if (hasChild || treeNode.containsKey("ns")) {
					labelText.setOnClickListener(expandClickListener);
				}
			}
				
			UICreator.setFormFieldLabelTextColor(labelText);

			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						MClientFunction.dip2px(parent.getContext(), 45));
			layoutParams1.addRule(RelativeLayout.RIGHT_OF, 1);
			
			layout.addView(labelText,layoutParams1);

			
			UICreator.setListItemBackground(layout, position);	
		}
		
		return layout;
	}
	
	public List<Map<String, Object>> getTreeNodes() {
		return treeNodes;
	}
	public void setTreeNodes(List<Map<String, Object>> treeNodes) {
		this.treeNodes = treeNodes;
	}
	
	OnClickListener expandClickListener = new OnClickListener() {
		// A node with cached children that is expanded collapses. A node with no cached children
		// but hc true loads them from the server first. A collapsed node with cached children
		// falls through to the insertion at the end.
		@Override
		public void onClick(View v) {
			//获取tag(Map 包含key:position,stage,hc,etc)
			final Map<String, Object> treeNodePosition = (Map<String, Object>)v.getTag();
			Log.i("tree", "treeNodePosition" + treeNodePosition);
			final int stage = (Integer)treeNodePosition.get("stage");
			Log.i("tree", "treeNodePosition--stage=" + treeNodePosition.get("stage"));
			final int position = (Integer)treeNodePosition.get("position");
			Log.i("tree", "treeNodePosition--position=" + treeNodePosition.get("position"));
			//判断是树结构  树根从后台获取 子节点从本地树结构中获取
			if (treeNodePosition.containsKey("ns")) {
				Log.i("tree", "treeNodePosition--ns=" + treeNodePosition.get("ns"));
				if (treeNodePosition.get("expanded").equals("1")) {
					Log.i("tree", "treeNodePosition--expanded=" + treeNodePosition.get("expanded"));
					// Descendants are matched by fatherId, so the whole subtree below the node is
					// removed, not only its direct children.
					removeChildTreeNodes(String.valueOf(treeNodePosition.get("id")));
					treeNodePosition.put("expanded", "0");
					
					for (int i = 0; i < treeNodes.size(); i++) {
						Map<String, Object> tempTreeNode = treeNodes.get(i);
						tempTreeNode.put("position", Integer.valueOf(i));
					}
					
					setTreeNodes(treeNodes);
					notifyDataSetChanged();

					return;
				}
				
			} else {
				if (treeNodePosition.containsKey("hc")) {
					boolean hasChild = (Boolean)treeNodePosition.get("hc");
					Log.i("tree", "treeNodePosition--hc=" + treeNodePosition.get("hc"));
					if (hasChild) {
						//把树根和子节点添加到树结构中，然后刷新界面 ft不能为空
						MClientProgressDialog.show(activityTree, "数据初始化", false, null);
						MServerDAO.getInstance().getNodeAsync((String)treeNodePosition.get("nid"), (String)treeNodePosition.get("id"),
								treeNodePosition.get("ft")==null ? new ArrayList<String>() : (List<String>)treeNodePosition.get("ft"), 
								treeNodePosition.get("param") == null ? new HashMap<String, Object>() : (Map<String, String>)treeNodePosition.get("param"),
								new DAOAsyncListener() {
									@Override
									public void onSuccess(DAOReturnObject returnObject) {
										MClientProgressDialog.dismiss();

										HashMap treeData = (HashMap)returnObject.getReturnObject();
										//获取树结构的子节点数组
										List<Map<String, Object>> treeChildNodes;
										// A reply without ns is stored as an empty list, so the
										// node then counts as loaded and later clicks take the
										// cached path instead of calling the server.
										if (treeData.get("ns") == null) {   //如果树结构的子节点不存在
											treeChildNodes = new ArrayList<Map<String, Object>>();
										} else {			//存在
											treeChildNodes = (List<Map<String, Object>>) treeData.get("ns");
										}
										//把子节点放入到父节点，这个时候，树结构添加子结点
										treeNodePosition.put("ns", treeChildNodes);
										// If an earlier reply for the same node already expanded
										// it, expanded is "1" here and the children are not
										// inserted twice.
										if (treeNodePosition.get("expanded").equals("0")) {
											List<Map<String, Object>> childTreeNodes = (List<Map<String, Object>>)treeNodePosition.get("ns");
											for (int i = 0; i < childTreeNodes.size(); i++) {
												childTreeNodes.get(i).put("stage", Integer.valueOf(stage + 1));
												childTreeNodes.get(i).put("index", treeNodePosition.get("index"));
												childTreeNodes.get(i).put("fatherId", treeNodePosition.get("id"));
												childTreeNodes.get(i).put("expanded", "0");
											}
	
											treeNodes.addAll(position + 1, childTreeNodes);
											treeNodePosition.put("expanded", "1");
											
											for (int i = 0; i < treeNodes.size(); i++) {
												Map<String, Object> tempTreeNode = treeNodes.get(i);
												tempTreeNode.put("position", Integer.valueOf(i));
											}
	
											setTreeNodes(treeNodes);
											notifyDataSetChanged();
										}
									}

									@Override
									public void onError(DAOReturnObject returnObject) {
										MClientProgressDialog.dismiss();
										final int returnCode = returnObject.getReturnCode();
										
										new AlertDialog.Builder(activityTree).setTitle("错误信息").setMessage(returnObject.getReturnMessage()).setNeutralButton("关闭", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dlg, int which) {
												// Return code 3 closes the tree screen with result
												// 103 once the dialog button is pressed; other codes
												// only close the dialog.
												if (returnCode == 3) {	
													activityTree.setResult(103);
													activityTree.finish();
												}
											}
										}).show();
									}

									@Override
									public void setProgressMessage(String message) {
										MClientProgressDialog.setMessage(message);
									}
									
								});
					}
				}
				
				return;
			}

			// Example: a node at position 2 with stage 1 and three cached children gives them
			// stage 2, fatherId set to its id and expanded "0". The children go in at 3, 4 and 5,
			// so every later row moves down by three before the positions are renumbered.
			if (treeNodePosition.get("expanded").equals("0")) {
				List<Map<String, Object>> childTreeNodes = (List<Map<String, Object>>)treeNodePosition.get("ns");
				for (int i = 0; i < childTreeNodes.size(); i++) {
					childTreeNodes.get(i).put("stage", Integer.valueOf(stage + 1));
					childTreeNodes.get(i).put("index", treeNodePosition.get("index"));
					childTreeNodes.get(i).put("fatherId", treeNodePosition.get("id"));
					childTreeNodes.get(i).put("expanded", "0");
				}

				treeNodes.addAll(position + 1, childTreeNodes);
				treeNodePosition.put("expanded", "1");
				
				for (int i = 0; i < treeNodes.size(); i++) {
					Map<String, Object> tempTreeNode = treeNodes.get(i);
					tempTreeNode.put("position", Integer.valueOf(i));
				}

				setTreeNodes(treeNodes);
				notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Removes each row whose fatherId equals positionId, then recursively that row's own children.
	 * Stepping i back makes the loop check the row that slid into slot i. Children are inserted
	 * after their parent, so the recursive removals happen further down and leave i valid.
	 */
	public void removeChildTreeNodes(String positionId) {
		for (int i = 0; i < treeNodes.size(); i++) {
			if (!treeNodes.get(i).containsKey("fatherId") || 
					!treeNodes.get(i).get("fatherId").equals(positionId)) {
				continue;
			}
			fatherId = String.valueOf(treeNodes.get(i).get("id"));
			treeNodes.remove(i);
			i--;
			removeChildTreeNodes(fatherId);
		}
	}

}
