package com.rentaza.mclient.common;

import java.util.List;
import java.util.Map;

public class FieldUtil {
	public static List<Map<String, Object>> getVisibleListFields(List<Map<String, Object>> listFields) {
		return listFields;
	}

	public static String getFieldType(Map<String, Object> field) {
		return "";
	}

	public static String getFieldName(Map<String, Object> field) {
		return "";
	}

	public static String getFieldLabel(Map<String, Object> field) {
		return "";
	}

	public static int getFieldOptionsType(Map<String, Object> field) {
		return 0;
	}

	public static float getListFieldFontSize(Map<String, Map> dataList, Map<String, Object> listField) {
		return -1;
	}

	public static int getListFieldFontColor(Map<String, Map> dataList, Map<String, Object> listField) {
		return -1;
	}

	public static String getListFieldFontStyle(Map<String, Map> dataList, Map<String, Object> listField) {
		return null;
	}

	public static int getListFieldRow(Map<String, Map> dataList, Map<String, Object> listField) {
		return -1;
	}

	public static int getListFieldWidth(Map<String, Map> dataList, Map<String, Object> listField) {
		return -1;
	}

	public static float getPageBtnFontSize(Map<String, Object> btnField) {
		return -1;
	}

	public static int getPageBtnFontColor(Map<String, Object> btnField) {
		return -1;
	}
}
