/*
 * Static helpers that read values from list field definitions and from records. Numbers, colors
 * and sizes go through toInt or toColor, so a missing or unreadable value comes back as -1 rather
 * than an exception. The per-record getters look up the record's own field first, through
 * listValue.
 */
package com.rentaza.mclient.common;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 字段定义的取值。列表字段(listField)的键："id" 字段名, "lbl" 标签, "t" 类型(首字母 H/I/K/L 为选项字段),
 * "ot" 选项星数, "hd" 为 "1" 时隐藏, "fs" 字号, "fc" 颜色(整数或 "#RRGGBB"), "fst" 字型(B/I/U),
 * "r" 行数, "w" 宽度(行宽的百分比)。记录自己的字段(dataList.get(字段名))带同名的 fs/fc/fst/r/w 时以记录为准。
 * 未设为 -1，字型未设为 null。翻页按钮(btnField)的字号、颜色同样用 "fs"、"fc"。
 */
public class FieldUtil {
	public static List<Map<String, Object>> getVisibleListFields(List<Map<String, Object>> listFields) {
		List<Map<String, Object>> visible = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> field : listFields) {
			// String.valueOf turns both "1" and the number 1 into "1", so either one hides the
			// field. A missing key gives "null", and the field stays visible.
			if (!"1".equals(String.valueOf(field.get("hd")))) {
				visible.add(field);
			}
		}
		return visible;
	}

	/** 未设类型时为 "A"(文本)，调用方取首字母 */
	public static String getFieldType(Map<String, Object> field) {
		Object type = field.get("t");
		// An empty type string also counts as "A".
		return type == null || type.toString().length() == 0 ? "A" : type.toString();
	}

	public static String getFieldName(Map<String, Object> field) {
		Object name = field.get("id");
		return name == null ? null : name.toString();
	}

	public static String getFieldLabel(Map<String, Object> field) {
		Object label = field.get("lbl");
		return label == null ? "" : label.toString();
	}

	/** 选项星数，0 表示不以星显示 */
	public static int getFieldOptionsType(Map<String, Object> field) {
		// Negative values, including the -1 returned for a missing key, become 0.
		return Math.max(0, toInt(field.get("ot")));
	}

	public static float getListFieldFontSize(Map<String, Map> dataList, Map<String, Object> listField) {
		// The int is widened to float, so a missing size gives -1f.
		return toInt(listValue(dataList, listField, "fs"));
	}

	public static int getListFieldFontColor(Map<String, Map> dataList, Map<String, Object> listField) {
		return toColor(listValue(dataList, listField, "fc"));
	}

	public static String getListFieldFontStyle(Map<String, Map> dataList, Map<String, Object> listField) {
		Object style = listValue(dataList, listField, "fst");
		return style == null ? null : style.toString();
	}

	public static int getListFieldRow(Map<String, Map> dataList, Map<String, Object> listField) {
		return toInt(listValue(dataList, listField, "r"));
	}

	public static int getListFieldWidth(Map<String, Map> dataList, Map<String, Object> listField) {
		return toInt(listValue(dataList, listField, "w"));
	}

	public static float getPageBtnFontSize(Map<String, Object> btnField) {
		// A null button field gives -1, the same value as an unset size.
		return btnField == null ? -1 : toInt(btnField.get("fs"));
	}

	public static int getPageBtnFontColor(Map<String, Object> btnField) {
		return btnField == null ? -1 : toColor(btnField.get("fc"));
	}

	/** 数字或数字文本取整；空、缺或不是数字为 -1 */
	public static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// Decimals are truncated, so "12.7" gives 12 and " 3 " gives 3; a Number such as 2.9
			// is likewise cut to 2 by intValue above.
			return value == null ? -1 : (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int toColor(Object value) {
		// Only strings starting with # go to Color.parseColor, so "#FF0000" gives 0xFFFF0000.
		// Other values, such as an int, pass through toInt unchanged.
		if (value instanceof String && ((String) value).startsWith("#")) {
			try {
				return Color.parseColor((String) value);
			} catch (IllegalArgumentException e) {
				return -1;
			}
		}
		return toInt(value);
	}

	/** 记录自己的字段有值时取记录的，否则取列表字段的 */
	private static Object listValue(Map<String, Map> dataList, Map<String, Object> listField, String key) {
		// A null dataList, or no record field with that name, falls back to the list field. A
		// record value that is present wins, even when it is empty.
		Map own = dataList == null ? null : dataList.get(getFieldName(listField));
		Object value = own == null ? null : own.get(key);
		return value != null ? value : listField.get(key);
	}
}
