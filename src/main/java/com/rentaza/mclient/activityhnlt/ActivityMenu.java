/*
 * Main menu screen. onCreate reads the menuList extra and builds a title layout that holds the
 * menu view above the shortcut bar; createMenuView makes that view a list here and a grid in
 * ActivityGridMenu. The title gets a logout button. MenuAdapter draws each menu map from its
 * "icon" and "label". Logout and the back key both call MClientFunction.notifyClicked before
 * finishing, each with its own result code for the caller.
 */
package com.rentaza.mclient.activityhnlt;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.mclient.common.DrawableContainer;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.UICreator;

import java.util.List;
import java.util.Map;

/**
 * 列表菜单：应用列表与快捷栏；“注销”返回103，返回键退出返回104
 */
public class ActivityMenu extends ActivityBase {
	private List<Map<String, Object>> menuList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuList = (List<Map<String, Object>>) getIntent().getSerializableExtra("menuList");

		LinearLayout layout = createTitledLayout();

		AbsListView menuView = createMenuView(new MenuAdapter());
		menuView.setId(R.id.menu_view);
		// Height 0 with weight 1 lets the menu view take whatever space the wrap-content shortcut
		// bar leaves, which keeps the bar at the bottom.
		layout.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));

		GridView shortcutBar = UICreator.createShortcutBar(this, R.id.menu_shortcut_bar, hasShortcutBar, hasMoreShortcutItem, shortcutField,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//“更多...”弹出其余快捷项
						if ("more".equals(view.getTag())) {
							// Passes the whole shortcutField list to the popup and shows it at the
							// bottom of the bar's parent. Items that are not tagged "more" are not
							// handled here.
							UICreator.createShortcutPop(ActivityMenu.this, shortcutField, null).showAtLocation(parent, Gravity.BOTTOM, 0, 0);
						}
					}
				});
		layout.addView(shortcutBar, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setContentView(layout);

		UICreator.setTitleView(this, getIntent().getStringExtra("title"), false, "注销", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MClientFunction.notifyClicked(ActivityMenu.this);
				setResult(103);
				finish();
			}
		});
	}

	protected AbsListView createMenuView(BaseAdapter adapter) {
		return UICreator.createListView(this, adapter, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is taken over. Returning true stops the default handling, which would
		// otherwise finish with RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MClientFunction.notifyClicked(this);
			setResult(104);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, Object> app = menuList.get(position);
			// convertView is not reused, so each call builds a fresh row.
			View menuItem = UICreator.createMenuItem(ActivityMenu.this, getLayoutInflater());
			ImageView icon = (ImageView) menuItem.findViewById(R.id.menu_icon);
			TextView text = (TextView) menuItem.findViewById(R.id.menu_text);
			// An unknown icon name falls back to DrawableContainer's default image.
			icon.setImageResource(DrawableContainer.getInstance().getDrawable((String) app.get("icon")));
			text.setText((String) app.get("label"));
			UICreator.setMenuTextColor(text);
			return menuItem;
		}
	}
}
