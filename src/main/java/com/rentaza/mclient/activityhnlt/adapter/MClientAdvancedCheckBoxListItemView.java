package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.ActivityMultiLookup;
import com.rentaza.mclient.activityhnlt.FieldUI;
import com.rentaza.mclient.common.FieldUtil;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.UICreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MClientAdvancedCheckBoxListItemView extends LinearLayout {

	private List<Map<String, Object>> listFields;
	private float fontSize;
	private int fontColor;
	private String fontStyle;
	private int row;
	private int width;
	private int height;

	private TableLayout tableLayout;
	private ActivityMultiLookup activityMultiLookup;

	private List<String> idList;
	private List<String> labelList;
	
	public MClientAdvancedCheckBoxListItemView(Context context, Map<String, Object> record, List<Map<String, Object>> listFields) {

		super(context);
		activityMultiLookup = (ActivityMultiLookup) context;
		idList = activityMultiLookup.getIdList();
		labelList = activityMultiLookup.getLabelList();

		this.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView posImageView = new ImageView(context);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;
		addView(posImageView, params1);

		List<Map<String, Object>> tempListFields = FieldUtil.getVisibleListFields(listFields);
		this.listFields = tempListFields;
		tableLayout = new TableLayout(context);
		TableRow.LayoutParams params3 = new TableRow.LayoutParams(
				MClientFunction.getWidthPixels()
						- MClientFunction.dip2px(context, 65.0F), -2);
		tableLayout.setLayoutParams(params3);

		Map<String, Map> dataList = (Map<String, Map>) record.get("data");

		int index = 1;
		for (Map<String, Object> listField : tempListFields) {
			LinearLayout linearLayout = new LinearLayout(context);

			if (tempListFields.size() > 2) {
				if (index == 1) {
					linearLayout.setPadding(5, 5, 5, 5);
				} else {
					linearLayout.setPadding(5, 0, 5, 5);
				}

			} else if (tempListFields.size() == 2) {
				if (index == 1) {
					linearLayout.setPadding(5, 10, 5, 5);
				} else {
					linearLayout.setPadding(5, 0, 5, 10);
				}

			} else if (tempListFields.size() == 1) {
				linearLayout.setPadding(5, 15, 5, 15);
			}

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(params2);

			fontSize = FieldUtil.getListFieldFontSize(dataList, listField);
			fontColor = FieldUtil.getListFieldFontColor(dataList, listField);
			fontStyle = FieldUtil.getListFieldFontStyle(dataList, listField);
			row = FieldUtil.getListFieldRow(dataList, listField);
			width = FieldUtil.getListFieldWidth(dataList, listField);

			TextView valueText = UICreator.createAdListValue(context, index, fontSize, fontStyle, fontColor, row);
			
			linearLayout.setId(index);
			if (width == -1) {
				width = LayoutParams.MATCH_PARENT;
			}
			if ((row == -1) || (row == 1)) {
				height = LayoutParams.WRAP_CONTENT;
			} else {
				height = valueText.getLineHeight() * row;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			linearLayout.addView(valueText, lp);
			tableLayout.addView(linearLayout);
			index++;

		}

		CheckBox checkBox = new CheckBox(context);
		checkBox.setMaxLines(1);
		checkBox.setTextColor(0xff000080);
		checkBox.setEllipsize(TextUtils.TruncateAt.END);
		checkBox.setWidth(MClientFunction.dip2px(context, 40.0F));
		checkBox.setHeight(MClientFunction.dip2px(context, 35.0F));
		checkBox.setId(1001);

		addView(tableLayout);
		addView(checkBox, params1);

	}

	public void setData(Map<String, Object> record, int pos) {

		Map<String, Map> dataList = (Map<String, Map>) record.get("data");
		int index = 1;
		for (Map<String, Object> listField : listFields) {
			LinearLayout linearLayout = (LinearLayout) tableLayout.findViewById(index);
			TextView valueText = (TextView) linearLayout.findViewById(1000);

			String fName = FieldUtil.getFieldName(listField);
			Map fieldMap = dataList.get(fName);

			final CheckBox checkBox = (CheckBox) this.findViewById(1001);
			final String key = (String) record.get("key");

			String tempLabel = (String) record.get("desc");
			
			final String label;
			if (tempLabel == null) {
				label = "";
			} else {
				label = tempLabel;
			}
			
			boolean checked = false;
			for (String idString : idList) {
				if (!(idString.equals(""))) {
					if (idString != null) {
						if (idString.equals(key)) {
							checked = true;
							break;
						}
					}
				}
			}
			checkBox.setChecked(checked);

			OnClickListener checkListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						idList.add(key);
						labelList.add(label);
					} else {
						if (idList.contains(key)) {
							idList.remove(key);
						}
						if (labelList.contains(label)) {
							labelList.remove(label);
						}
					}
					activityMultiLookup.setIdList(idList);
					activityMultiLookup.setLabelList(labelList);
				}
			};

			checkBox.setOnClickListener(checkListener);

			if (fieldMap == null) {
				fieldMap = new HashMap<Object, Object>();
			}

			FieldUI.setFieldDataForList(valueText, listField, fieldMap);
			index++;

		}

	}

}
