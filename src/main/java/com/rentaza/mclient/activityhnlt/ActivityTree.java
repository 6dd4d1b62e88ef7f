/*
 * Tree screen. onCreate binds an empty node list to MClientTreeViewAdapter, shows a progress
 * dialog and asks MServerDAO asynchronously for the nodes of the nid extra. On success, each root
 * node gets its position, level 0, a collapsed flag and the ft and param filters; the roots are
 * then appended and the adapter is refreshed. On error, a dialog shows the server's message.
 */
package com.rentaza.mclient.activityhnlt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.rentaza.mclient.activityhnlt.adapter.MClientTreeViewAdapter;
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
 * 树形列表：按nid从服务器取树根，点击节点展开或收起
 */
public class ActivityTree extends ActivityBase {
	private List<Map<String, Object>> treeNodes = new ArrayList<Map<String, Object>>();
	private MClientTreeViewAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing ft or param becomes an empty list or map, so every root node carries non-null
		// filters.
		final List<String> ft = intent.getStringArrayListExtra("ft") == null ? new ArrayList<String>() : intent.getStringArrayListExtra("ft");
		final Map<String, Object> param = intent.getSerializableExtra("param") == null ? new HashMap<String, Object>()
				: (Map<String, Object>) intent.getSerializableExtra("param");

		LinearLayout layout = createTitledLayout();
		adapter = new MClientTreeViewAdapter(this, treeNodes);
		layout.addView(UICreator.createListView(this, adapter, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(layout);
		UICreator.setTitleView(this, title == null ? "" : title, true, null, null);

		MClientProgressDialog.show(this, "数据初始化", false, null);
		MServerDAO.getInstance().getNodeAsync(intent.getStringExtra("nid"), "", ft, param, new DAOAsyncListener() {
			@Override
			public void onSuccess(DAOReturnObject returnObject) {
				// The dialog is dismissed first on both paths, so it closes even when the tree is
				// empty or the call fails.
				MClientProgressDialog.dismiss();
				HashMap treeData = (HashMap) returnObject.getReturnObject();
				List<Map<String, Object>> rootNodes = (List<Map<String, Object>>) treeData.get("ns");
				// With no "ns" key, the list stays empty and no message is shown.
				if (rootNodes == null) {
					return;
				}
				// 树根的position为其在列表中的序号，子节点取数时带上ft和param
				for (int i = 0; i < rootNodes.size(); i++) {
					Map<String, Object> rootNode = rootNodes.get(i);
					// For example, the third root gets position 2. Roots start at stage 0 and
					// collapsed ("0").
					rootNode.put("position", Integer.valueOf(i));
					rootNode.put("stage", Integer.valueOf(0));
					rootNode.put("expanded", "0");
					rootNode.put("ft", ft);
					rootNode.put("param", param);
				}
				treeNodes.addAll(rootNodes);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(DAOReturnObject returnObject) {
				MClientProgressDialog.dismiss();
				// Copied into a final local so that the button handler can read it after onError
				// has returned.
				final int returnCode = returnObject.getReturnCode();
				new AlertDialog.Builder(ActivityTree.this).setTitle("错误信息").setMessage(returnObject.getReturnMessage())
						.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int which) {
								// 会话失效时关闭树并返回103，回到登录页
								if (returnCode == 3) {
									setResult(103);
									finish();
								}
							}
						}).show();
			}

			@Override
			public void setProgressMessage(String message) {
				// Progress text from the DAO goes straight to the shared progress dialog.
				MClientProgressDialog.setMessage(message);
			}
		});
	}
}
