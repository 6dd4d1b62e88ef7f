package com.rentaza.mclient.activityhnlt;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** 自定义列表: the same extras and display as ActivityList. */
public class ActivityCustomList extends ActivityBase {
	private Map<String, Bitmap> previewBms = new HashMap<String, Bitmap>();

	public Map<String, Bitmap> getPreviewBms() {
		return previewBms;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.showRecords(this, previewBms);
	}
}
