package com.rentaza.mclient.activityhnlt;

import android.content.Context;

public class UpdateManager {
	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo(String defPartyId) {
	}
}
