package com.rentaza.mclient.activityhnlt;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class ActivityList extends ActivityBase {
	private Map<String, Bitmap> previewBms = new HashMap<String, Bitmap>();

	public Map<String, Bitmap> getPreviewBms() {
		return previewBms;
	}
}
