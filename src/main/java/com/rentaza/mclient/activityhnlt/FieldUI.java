package com.rentaza.mclient.activityhnlt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentaza.mclient.common.FieldUtil;

import java.util.Map;

public class FieldUI {
	/**
	 * Fills one cell of a record row from the record's field map, whose "v" is the value. A value
	 * view (the TextView itself, or the TextView with id 1000 inside it) shows the value as text,
	 * empty when absent. A layout of star ImageViews (an option field) shows the first "v" stars
	 * filled and the rest empty.
	 */
	public static void setFieldDataForList(View view, Map<String, Object> listField, Map fieldMap) {
		Object value = fieldMap.get("v");
		View textView = view instanceof TextView ? view : view.findViewById(1000);
		if (textView instanceof TextView) {
			((TextView) textView).setText(value == null ? "" : value.toString());
		} else if (view instanceof ViewGroup) {
			ViewGroup stars = (ViewGroup) view;
			int filled = FieldUtil.toInt(value);
			for (int i = 0; i < stars.getChildCount(); i++) {
				((ImageView) stars.getChildAt(i)).setImageResource(i < filled ? R.drawable.list_star_on : R.drawable.list_star_off);
			}
		}
	}
}
