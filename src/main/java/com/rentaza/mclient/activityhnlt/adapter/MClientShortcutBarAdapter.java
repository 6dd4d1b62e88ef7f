/*
 * Feeds a shortcut bar from maps holding "icon" and "label". When hasMore is set, at most four
 * cells are shown and the fourth is replaced by a fixed "more" cell. Cells are inflated from
 * shortcut_item and reused through convertView. Each cell's tag is either the string "more" or its
 * data map, so code handling a tapped cell can tell the two apart.
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.common.DrawableContainer;
import com.rentaza.mclient.common.UICreator;

import java.util.List;
import java.util.Map;

public class MClientShortcutBarAdapter extends BaseAdapter {
	private List<Map<String, Object>> shortcutField;
	private Context context;
	private LayoutInflater inflater;
	private boolean hasMore = false;

	public MClientShortcutBarAdapter(Context ctx,
			List<Map<String, Object>> btnList, boolean more) {
		context = ctx;
		shortcutField = btnList;
		hasMore = more;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		int shorcutCount = 0;
		if (hasMore) {
			// With hasMore and 7 entries this gives 4: three shortcuts plus the more cell. With 2
			// entries it gives 2, and the more cell never appears because position 3 is never
			// reached.
			shorcutCount = shortcutField.size() > 4 ? 4 : shortcutField.size();
		} else {
			shorcutCount = shortcutField.size();
		}
		return shorcutCount;
	}

	public Object getItem(int position) {
		return shortcutField.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.shortcut_item, null);
		}

		ImageView imgEntity = (ImageView) view.findViewById(R.id.shorcut_image);
		TextView textEntity = (TextView) view.findViewById(R.id.shortcut_text);

		UICreator.setShortcutBarTextColor(textEntity);

		// Position 3 is the fourth cell, so when hasMore is set the list entry at index 3 is never
		// shown.
		if (position == 3 && hasMore) {
			view.setTag("more");
			imgEntity.setBackgroundResource(DrawableContainer.getInstance()
					.getDrawable("35.png"));
			textEntity.setText("更多...");
		} else {
			Map<String, Object> shortcutData = shortcutField.get(position);

			String icon = (String) shortcutData.get("icon");
			if (icon == null) {
				// Entries without an icon fall back to a default drawable name.
				icon = "15.png";
			}
			imgEntity.setBackgroundResource(DrawableContainer.getInstance()
					.getDrawable(icon));
			// Concatenating with "" turns a missing label into the text "null".
			textEntity.setText((String) shortcutData.get("label") + "");

			// The tag is set on every bind because a reused view may still carry the tag of
			// another cell.
			view.setTag(shortcutData);
		}
		return view;
	}

}
