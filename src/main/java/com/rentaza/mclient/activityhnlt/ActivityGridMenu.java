/*
 * Same menu screen as ActivityMenu, but createMenuView returns a two-column GridView, so the items
 * are laid out in a grid.
 */
package com.rentaza.mclient.activityhnlt;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * 网格菜单：与列表菜单相同，应用按两列排列
 */
public class ActivityGridMenu extends ActivityMenu {
	@Override
	protected AbsListView createMenuView(BaseAdapter adapter) {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(2);
		gridView.setCacheColorHint(0);
		gridView.setAdapter(adapter);
		return gridView;
	}
}
