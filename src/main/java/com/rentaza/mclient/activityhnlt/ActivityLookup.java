/*
 * Shared base for selection screens. onCreate loads the initial selection from the idList and
 * labelList extras, and a subclass then builds a list view and passes it to setLookupView. The
 * getters and setters read or replace both lists while the screen is open. The title bar's confirm
 * button returns copies of both lists with RESULT_OK.
 */
package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentaza.mclient.common.UICreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择页的公共部分：选中项的id和名称（初始值取自Intent的idList、labelList），标题栏“确定”返回选中项
 */
public class ActivityLookup extends ActivityBase {
	private List<String> idList = new ArrayList<String>();
	private List<String> labelList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without the extra, the field keeps its empty list, so the getters return null only if a
		// setter stored null.
		if (intent.getStringArrayListExtra("idList") != null) {
			idList = intent.getStringArrayListExtra("idList");
		}
		if (intent.getStringArrayListExtra("labelList") != null) {
			labelList = intent.getStringArrayListExtra("labelList");
		}
	}

	/**
	 * 标题栏下显示选择列表，“确定”以 RESULT_OK 返回 idList 和 labelList
	 */
	protected void setLookupView(View listView) {
		LinearLayout layout = createTitledLayout();
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(layout);
		String title = getIntent().getStringExtra("title");
		UICreator.setTitleView(this, title == null ? "请选择" : title, true, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// New ArrayLists are sent because putStringArrayListExtra needs an ArrayList,
				// while setIdList may have stored any List.
				data.putStringArrayListExtra("idList", new ArrayList<String>(idList));
				data.putStringArrayListExtra("labelList", new ArrayList<String>(labelList));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	public List<String> getIdList() {
		return idList;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}

	public List<String> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<String> labelList) {
		this.labelList = labelList;
	}
}
