package com.rentaza.mclient.model;

import java.util.Map;

public class QueryField {
	public String getQueryMode() {
		return "";
	}

	public Map<String, Object> getItem() {
		return null;
	}

	public String getModeText() {
		return "";
	}
}
