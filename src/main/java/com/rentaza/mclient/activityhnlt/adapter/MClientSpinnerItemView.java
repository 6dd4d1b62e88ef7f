/*
 * Builds one spinner row inside a RelativeLayout: an icon at the left (id 3), a label to its right
 * (id 2), and a selection mark at the right (id 1) that only gets an image in multi-select mode.
 * The constructor creates the children once. setData then rebinds them by looking them up by id,
 * so those ids must stay unique within the row and match between the two methods.
 */
package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.common.DrawableContainer;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.UICreator;

import java.util.Map;

public class MClientSpinnerItemView extends RelativeLayout {
	private Context context;
	private Map<String, Object> item;
	private boolean isMultiSelect;

	public MClientSpinnerItemView(Context context, Map<String, Object> item,
			boolean isMultiSelect) {
		super(context);
		this.context = context;
		this.item = item;
		this.isMultiSelect = isMultiSelect;

		setGravity(Gravity.CENTER_VERTICAL);
		// The mark is wrap-content wide and 40dp tall, and is pinned to the right edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				MClientFunction.dip2px(context, 40));

		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageView selectedMark = new ImageView(context);
		selectedMark.setId(1);
		params.setMargins(0, 0, 0, 0);
		addView(selectedMark, params);
		// In single-select mode the mark gets no image, so as a wrap-content view it takes no
		// width.
		if (isMultiSelect) {
			selectedMark.setImageResource(R.drawable.menu_item_unchecked);
			selectedMark.setPadding(10, 0, 5, 0);
		}
		ImageView img = new ImageView(context);
		img.setAdjustViewBounds(true);
		// adjustViewBounds keeps the icon's aspect ratio while these limits cap it at 40dp each
		// way.
		img.setMaxWidth(MClientFunction.dip2px(context, 40));
		img.setMaxHeight(MClientFunction.dip2px(context, 40));
		img.setPadding(5, 5, 5, 5);

		img.setId(3);
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 5px left margin, in pixels rather than dp.
		relParams.setMargins(5, 0, 0, 0);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(img, relParams);

		TextView tag = new TextView(context);
		tag.setPadding(10, 0, 0, 0);
		tag.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tag.setTextSize(18);
		tag.setTypeface(null, Typeface.NORMAL);
		tag.setSingleLine(true);
		tag.setEllipsize(TextUtils.TruncateAt.END);
		tag.setId(2);
		UICreator.setFormFieldLabelTextColor(tag);
		// The label's height matches the mark's 40dp, so with centre-vertical gravity both line
		// up.
		RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				MClientFunction.dip2px(context, 40));
		tagLayoutParams.addRule(RelativeLayout.RIGHT_OF, img.getId());
		addView(tag, tagLayoutParams);
	}

	public void setData(Map<String, Object> item, int position) {
		TextView tag = (TextView) findViewById(2);
		ImageView img = (ImageView) findViewById(3);
		// The background depends on the position, so it is reapplied on every bind.
		UICreator.setListItemBackground(this, position);

		// A map with no "selected" entry counts as unselected. The adapter sets this flag to true
		// for preselected values.
		boolean isSelected = item.get("selected") == null ? false : (Boolean) item.get("selected"); // 是否选中，只有在多选时有效
		String selectedLabel = (String) item.get("t");
		// When "icon" is absent, the image view is cleared, so a recycled row shows no icon.
		if (item.get("icon") != null) {
			img.setImageResource(DrawableContainer.getInstance().getDrawable(
					(String) item.get("icon")));
		} else {
			// Resource 0 clears the image, so a reused row drops the previous item's icon.
			img.setImageResource(0);
		}
		tag.setText(selectedLabel);
		// The mark is only touched in multi-select mode, matching the constructor, which gives it
		// an image only then.
		if (isMultiSelect) {
			ImageView selectMark = (ImageView) findViewById(1);
			if (isSelected) {
				selectMark.setImageResource(R.drawable.menu_item_checked);
			} else {
				selectMark.setImageResource(R.drawable.menu_item_unchecked);
			}
		}
	}
}
