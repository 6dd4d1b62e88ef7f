/*
 * Renders a list of file entries, each a map holding a "fname" and a "size" string, as rows built
 * entirely in code. Each row has an icon picked from the file's extension, the file name, and the
 * size pinned to the right. getView builds a new RelativeLayout on every call and never reuses
 * convertView. Count, item and id come straight from the list the caller passed in.
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.UICreator;

import java.util.List;
import java.util.Map;

public class MClientRarAttachListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the caller's later edits to this list show up once the list view is
	 * refreshed.
	 */
	private List<Map<String, Object>> fileNameList;

	public MClientRarAttachListAdapter(Context context,
			List<Map<String, Object>> fileNameList) {
		this.fileNameList = fileNameList;
	}

	public int getCount() {
		return fileNameList.size();
	}

	public Object getItem(int position) {
		return fileNameList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout itemLayout = null;
		// The row is only built while the list has entries; otherwise the method returns null.
		if (fileNameList.size() > 0) {
			itemLayout = new RelativeLayout(parent.getContext());
			Map<String, Object> fileInfo = fileNameList.get(position);
			String fileName = (String) fileInfo.get("fname");
			String fileSize = (String) fileInfo.get("size");

			ImageView fileIcon = new ImageView(parent.getContext());
			// Ids 1 to 3 exist so the RIGHT_OF rule below can refer to the icon within this row.
			fileIcon.setId(1);
			// The extension is the text after the last dot, lower-cased: "Report.PDF" gives "pdf".
			// A name with no dot makes lastIndexOf return -1, so the substring starts at 0 and
			// "README" gives "readme".
			String fileType = fileName.substring(
					fileName.lastIndexOf(".") + 1, fileName
							.length()).toLowerCase();
			MClientFunction.setImageViewDrawable(fileIcon, fileType);
			fileIcon.setPadding(10, 0, 0, 0);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					MClientFunction.dip2px(parent.getContext(), 45),
					MClientFunction.dip2px(parent.getContext(), 45));
			rp.addRule(RelativeLayout.ALIGN_LEFT);
			itemLayout.addView(fileIcon, rp);

			TextView fileTag = new TextView(parent.getContext());
			UICreator.setListItemTextColor(fileTag, Color.WHITE);
			fileTag.setId(2);
			fileTag.setText(fileName);
			fileTag.setMaxLines(1);
			fileTag.setTextSize(16);
			fileTag.setPadding(10, 0, 0, 0);
			fileTag.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			fileTag.setEllipsize(TextUtils.TruncateAt.END);
			fileTag.setTypeface(null, Typeface.NORMAL);
			// The name's width is the screen width less 143dp, which leaves room for the 45dp icon
			// and the 70dp size column plus the paddings and margin.
			RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(
					MClientFunction.getWidthPixels()
							- MClientFunction.dip2px(parent.getContext(), 143),
					MClientFunction.dip2px(parent.getContext(), 45));

			rp2.addRule(RelativeLayout.RIGHT_OF, fileIcon.getId());
			itemLayout.addView(fileTag, rp2);

			TextView fileSizeText = new TextView(parent.getContext());
			fileSizeText.setId(3);
			fileSizeText.setText(fileSize);
			fileSizeText.setMaxLines(1);
			fileSizeText.setTextColor(Color.rgb(0, 0, 128));
			fileSizeText.setTextSize(14f);
			fileSizeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			fileSizeText.setEllipsize(TextUtils.TruncateAt.END);
			fileSizeText.setTypeface(null, Typeface.NORMAL);
			RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(
					MClientFunction.dip2px(parent.getContext(), 70),
					MClientFunction.dip2px(parent.getContext(), 45));
			// setMargins takes pixels, so the size text keeps an 8px gap from the right edge at
			// any density.
			rp3.setMargins(0, 0, 8, 0);
			rp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			itemLayout.addView(fileSizeText, rp3);

			// The position is passed so the helper can style each row according to its place in
			// the list.
			UICreator.setListItemBackground(itemLayout, position);
		}
		return itemLayout;
	}
}
