package com.rentaza.mclient.common;

public class DrawableContainer {
	private static DrawableContainer instance;

	public static synchronized DrawableContainer getInstance() {
		if (instance == null) {
			instance = new DrawableContainer();
		}
		return instance;
	}

	public int getDrawable(String name) {
		return 0;
	}
}
