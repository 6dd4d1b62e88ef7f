package com.rentaza.mclient.common;

public class GBAlpha {
	public String StringAlpha(String text) {
		return text;
	}
}
