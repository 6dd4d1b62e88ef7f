/*
 * Lazily created singleton that maps menu icon file names to drawable resources. ActivityMenu
 * passes each item's "icon" to getDrawable.
 */
package com.rentaza.mclient.common;

import com.rentaza.mclient.activityhnlt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 图标文件名对应的图片资源，未知的名称取 icon_unknown
 */
public class DrawableContainer {
	private static DrawableContainer instance;
	private Map<String, Integer> drawables = new HashMap<String, Integer>();

	public static synchronized DrawableContainer getInstance() {
		if (instance == null) {
			instance = new DrawableContainer();
		}
		return instance;
	}

	private DrawableContainer() {
		drawables.put("1.png", R.drawable.icon_1);
		drawables.put("2.png", R.drawable.icon_2);
		drawables.put("3.png", R.drawable.icon_3);
		drawables.put("4.png", R.drawable.icon_4);
		drawables.put("5.png", R.drawable.icon_5);
		drawables.put("6.png", R.drawable.icon_6);
		drawables.put("15.png", R.drawable.icon_15);
		drawables.put("35.png", R.drawable.icon_35);
	}

	public int getDrawable(String name) {
		Integer id = drawables.get(name);
		// Any name not registered in the constructor, null included, gives icon_unknown; for
		// example, "7.png" does.
		return id == null ? R.drawable.icon_unknown : id;
	}
}
