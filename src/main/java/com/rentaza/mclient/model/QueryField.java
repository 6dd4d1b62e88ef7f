package com.rentaza.mclient.model;

import java.util.Map;

/**
 * One row of a query form: the field map (keys as in FieldUtil) and its query mode. A range takes
 * two rows, mode "3" (from) and mode "4" (to); the "4" row shows no label.
 */
public class QueryField {
	private final Map<String, Object> item;
	private final String queryMode;

	public QueryField(Map<String, Object> item, String queryMode) {
		this.item = item;
		this.queryMode = queryMode == null ? "" : queryMode;
	}

	public String getQueryMode() {
		return queryMode;
	}

	public Map<String, Object> getItem() {
		return item;
	}

	/** "1" 等于, "2" 包含, "3" 从, "4" 至; other modes have no text */
	public String getModeText() {
		switch (queryMode) {
		case "1":
			return "等于";
		case "2":
			return "包含";
		case "3":
			return "从";
		case "4":
			return "至";
		default:
			return "";
		}
	}
}
