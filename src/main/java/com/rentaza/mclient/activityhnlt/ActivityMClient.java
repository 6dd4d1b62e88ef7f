package com.rentaza.mclient.activityhnlt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

/**
 * 启动页：初始化公共参数，读取设置后进入登录页
 */
public class ActivityMClient extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MClientFunction.init(this);
		MServerSettingInfoDAO.getInstance().loadSettingInfo(getFilesDir());
		startActivity(new Intent(this, ActivityLogin.class));
		finish();
	}
}
