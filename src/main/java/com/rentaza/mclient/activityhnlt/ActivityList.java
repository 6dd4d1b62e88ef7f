/*
 * Shows a list of records passed in the intent. onCreate first decodes each record's base64 "pv"
 * string into a Bitmap and stores it in previewBms, where getPreviewBms exposes it. It then
 * inflates record_list and sets the title. Finally it adds an advanced list view whose adapter
 * gets the records and the list fields.
 */
package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentaza.mclient.activityhnlt.adapter.MClientAdvancedListAdapter;
import com.rentaza.mclient.common.UICreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录列表。Intent extras: "title" (String), "listFields" and "recordList" (ArrayList of HashMap, see
 * README); ActivityCustomList shows the same. A record's "pv" (base64 PNG) becomes its preview in getPreviewBms, keyed by its "key".
 */
public class ActivityList extends ActivityBase {
	private Map<String, Bitmap> previewBms = new HashMap<String, Bitmap>();

	public Map<String, Bitmap> getPreviewBms() {
		return previewBms;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		List<Map<String, Object>> records = listExtra(intent, "recordList");
		for (Map<String, Object> record : records) {
			Object preview = record.get("pv");
			if (preview instanceof String) {
				try {
					// Bad base64 makes Base64.decode throw IllegalArgumentException, which is
					// caught below. Bytes that decode but are not an image make decodeByteArray
					// return null, and that record is skipped as well.
					byte[] png = Base64.decode((String) preview, Base64.DEFAULT);
					Bitmap bm = BitmapFactory.decodeByteArray(png, 0, png.length);
					if (bm != null) {
						// Records sharing a key overwrite each other's preview, and a record with
						// no "key" is stored under null.
						previewBms.put((String) record.get("key"), bm);
					}
				} catch (IllegalArgumentException e) {
					// not base64: the record shows no preview
				}
			}
		}
		setContentView(R.layout.record_list);
		String title = intent.getStringExtra("title");
		UICreator.setTitleView(this, title == null ? "" : title, true, null, null);
		MClientAdvancedListAdapter adapter = new MClientAdvancedListAdapter(this, records, listExtra(intent, "listFields"));
		((LinearLayout) findViewById(R.id.record_list)).addView(UICreator.createAdListView(this, adapter, null, null),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> listExtra(Intent intent, String name) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) intent.getSerializableExtra(name);
		// A missing extra gives an empty list, so neither records nor fields reach the adapter as
		// null.
		return list == null ? new ArrayList<Map<String, Object>>() : list;
	}
}
