package com.rentaza.mclient.activityhnlt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.ActivityCustomList;
import com.rentaza.mclient.activityhnlt.ActivityList;
import com.rentaza.mclient.activityhnlt.FieldUI;
import com.rentaza.mclient.common.FieldUtil;
import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.UICreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MClientAdvancedListItemView extends LinearLayout {

	private List<Map<String, Object>> listFields;
	private float fontSize;
	private int fontColor;
	private String fontStyle;
	private int row;
	private int scaleWidth;
	private int height;

	private TableLayout tableLayout;

	private Context context;
	private ImageView imageView;
	
	public MClientAdvancedListItemView(Context context, Map<String, Object> record, List<Map<String, Object>> listFields) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);

		imageView = new ImageView(context);
		imageView.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = 3;
		addView(imageView, params);
		
		List<Map<String, Object>> tempListFields = FieldUtil.getVisibleListFields(listFields);
		this.listFields = tempListFields;
		tableLayout = new TableLayout(context);
		TableRow.LayoutParams params2 = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tableLayout.setLayoutParams(params2);

		Map<String, Map> dataList = (Map<String, Map>) record.get("data");

		int index = 1;
		
		LinearLayout linearLayout = null;
		int tempScale = 0;
		// 字段在当前行中的序号 (0 或 1 时新起一行)
		int order = 0;
		for (Map<String, Object> listField : tempListFields) {
			
			String fType = FieldUtil.getFieldType(listField);
			
			fontSize = FieldUtil.getListFieldFontSize(dataList, listField);
			fontColor = FieldUtil.getListFieldFontColor(dataList, listField);
			fontStyle = FieldUtil.getListFieldFontStyle(dataList, listField);
			row = FieldUtil.getListFieldRow(dataList, listField);
			scaleWidth = FieldUtil.getListFieldWidth(dataList, listField);
			int width;
			if(scaleWidth == -1){
				order = 0;
				tempScale = 0;
				width = LayoutParams.FILL_PARENT;
			}else{
				if((scaleWidth + tempScale) > 100){
					order = 1;
					tempScale = scaleWidth;
					width = (int) ((MClientFunction.getWidthPixels() - MClientFunction.dip2px(context, 20.0F)) * (scaleWidth / 100.0F));
				}else{
					order++;
					tempScale = tempScale + scaleWidth;
					width = (int) ((MClientFunction.getWidthPixels() - MClientFunction.dip2px(context, 20.0F)) * (scaleWidth / 100.0F));
				}
			}
			
			if(order == 1 || order == 0){
				linearLayout = new LinearLayout(context);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(params3);
				linearLayout.setId(index);
				tableLayout.addView(linearLayout);
				
				if (tempListFields.size() > 2) {
					if (index == 1) {
						linearLayout.setPadding(MClientFunction.dip2px(context, 5.0F), MClientFunction.dip2px(context, 0.0F), MClientFunction.dip2px(context, 5.0F),
								MClientFunction.dip2px(context, 5.0F));
					} else {
						linearLayout.setPadding(MClientFunction.dip2px(context, 5.0F), MClientFunction.dip2px(context, 0.0F), MClientFunction.dip2px(context, 5.0F),
								MClientFunction.dip2px(context, 5.0F));
					}

				} else if (tempListFields.size() == 2) {
					if (index == 1) {
						linearLayout.setPadding(MClientFunction.dip2px(context, 5.0F), MClientFunction.dip2px(context, 0.0F), MClientFunction.dip2px(context, 5.0F),
								MClientFunction.dip2px(context, 5.0F));
					} else {
						linearLayout.setPadding(MClientFunction.dip2px(context, 5.0F), MClientFunction.dip2px(context, 0.0F), MClientFunction.dip2px(context, 5.0F),
								MClientFunction.dip2px(context, 10.0F));
					}

				} else if (tempListFields.size() == 1) {
					linearLayout.setPadding(MClientFunction.dip2px(context, 5.0F), MClientFunction.dip2px(context, 15.0F), MClientFunction.dip2px(context, 5.0F),
							MClientFunction.dip2px(context, 15.0F));
				}
				
			}
			
			if ((fType.charAt(0) == 'H')
					|| (fType.charAt(0) == 'I')
					|| (fType.charAt(0) == 'K')
					|| (fType.charAt(0) == 'L')) {
				int optionsType = FieldUtil.getFieldOptionsType(listField);
				if (optionsType != 0) {
					LinearLayout optionsLayout = new LinearLayout(context);
					linearLayout.setId(1000);

					LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
							MClientFunction.dip2px(context, 28.0F),
							MClientFunction.dip2px(context, 28.0F));

					for (int i = 0; i < optionsType; i++) {
						ImageView starImageView = new ImageView(context);
						starImageView.setPadding(0, 0, 5, 0);
						optionsLayout.addView(starImageView, params4);
					}

					height = LayoutParams.WRAP_CONTENT;
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
					linearLayout.addView(optionsLayout, lp);

				} else {
					TextView valueText = UICreator.createAdListValue(context, index, fontSize, fontStyle,
							fontColor, row);
					if ((row == -1) || (row == 1)) {
						height = LayoutParams.WRAP_CONTENT;
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
						linearLayout.addView(valueText, lp);
					} else {
						height = valueText.getLineHeight() * row;
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
						linearLayout.addView(valueText, lp);
					}
				}
			} else {
				TextView valueText = UICreator.createAdListValue(context, index, fontSize, fontStyle, fontColor, row);
				LinearLayout.LayoutParams lp;
				if ((row == -1) || (row == 1)) {
					height = LayoutParams.WRAP_CONTENT;
					lp = new LinearLayout.LayoutParams(width, height);
				} else { 
					lp = new LinearLayout.LayoutParams(width, MClientFunction.dip2px(context, 60.0F));
				}
				linearLayout.addView(valueText, lp);
			}
			index++;

		}

		addView(tableLayout);

	}

	public void setData(Map<String, Object> record, int pos) {
		String key = (String) record.get("key");
		Bitmap bm = null;
		if(context instanceof ActivityList){
			bm = ((ActivityList)context).getPreviewBms().get(key);
		}else if(context instanceof ActivityCustomList){
			bm = ((ActivityCustomList)context).getPreviewBms().get(key);
		}
		if(bm != null ){
			imageView.setImageBitmap(bm);
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setImageResource(0);
			imageView.setVisibility(View.GONE);
		}
		
		
		Map<String, Map> dataList = (Map<String, Map>) record.get("data");
		for( int i = 0,j = 0 ; i < listFields.size(); ){
			LinearLayout linearLayout = (LinearLayout) tableLayout.getChildAt(j);
			for( int k = 0 ; k < linearLayout.getChildCount(); k++){
				View viewLayout = linearLayout.getChildAt(k);
				String fName = FieldUtil.getFieldName(listFields.get(k + i));
				Map fieldMap = dataList.get(fName);
				
				Map<String, Object> tempListField = listFields.get(k + i);
				
				if (fieldMap == null) {
					fieldMap = new HashMap<Object, Object>();
				}
				
				FieldUI.setFieldDataForList(viewLayout, tempListField, fieldMap);
			}
			j++;
			i = i + linearLayout.getChildCount();
		}

	}

}
