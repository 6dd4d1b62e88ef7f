package com.rentaza.mclient.activityhnlt;

import java.util.ArrayList;
import java.util.List;

public class ActivityTreeLookup extends ActivityBase {
	private List<String> idList = new ArrayList<String>();
	private List<String> labelList = new ArrayList<String>();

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

	public boolean isMultiSelect() {
		return false;
	}
}
