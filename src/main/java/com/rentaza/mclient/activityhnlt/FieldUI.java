package com.rentaza.mclient.activityhnlt;

import android.view.View;

import java.util.Map;

public class FieldUI {
	public static void setFieldDataForList(View view, Map<String, Object> listField, Map fieldMap) {
	}
}
