/*
 * Launch screen that only opens ActivityLogin and finishes, so back from the login screen does not
 * return here.
 */
package com.rentaza.mclient.activityhnlt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：进入登录页（公共参数与设置由 ActivityBase 初始化）
 */
public class ActivityMClient extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ActivityLogin.class));
		finish();
	}
}
