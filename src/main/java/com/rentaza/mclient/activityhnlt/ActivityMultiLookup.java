package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentaza.mclient.activityhnlt.adapter.MClientAdvancedCheckBoxListAdapter;
import com.rentaza.mclient.common.UICreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多选列表：每条记录带复选框，确定后返回选中记录的key和desc
 */
public class ActivityMultiLookup extends ActivityBase {
	private List<String> idList = new ArrayList<String>();
	private List<String> labelList = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (intent.getStringArrayListExtra("idList") != null) {
			idList = intent.getStringArrayListExtra("idList");
		}
		if (intent.getStringArrayListExtra("labelList") != null) {
			labelList = intent.getStringArrayListExtra("labelList");
		}
		MClientAdvancedCheckBoxListAdapter adapter = new MClientAdvancedCheckBoxListAdapter(this,
				(List<Map<String, Object>>) intent.getSerializableExtra("recordList"), (List<Map<String, Object>>) intent.getSerializableExtra("listFields"));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.title, layout);
		layout.addView(UICreator.createAdListView(this, adapter, null, null), new LinearLayout.LayoutParams(-1, -1));
		setContentView(layout);
		UICreator.setTitleView(this, title == null ? "请选择" : title, true, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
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
