/*
 * Base screen for the app's activities. onCreate runs one-time process setup when
 * MClientFunction's file directory differs from this context's, then applies the skin theme and
 * skin, and only then calls super.onCreate. Subclasses call super.onCreate first and then build
 * their views, often starting from createTitledLayout. They also share the static shortcut-bar
 * state.
 */
package com.rentaza.mclient.activityhnlt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.common.SkinUtil;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.util.List;
import java.util.Map;

/**
 * 应用皮肤的基类，并保存登录状态与快捷栏信息
 */
public class ActivityBase extends Activity {
	/** 快捷栏项目 */
	public static List<Map<String, Object>> shortcutField;
	/** 是否显示快捷栏 */
	public static boolean hasShortcutBar = false;
	/** 快捷栏项目超过4个时显示“更多...” */
	public static boolean hasMoreShortcutItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 进程内第一个界面（不一定是启动页）初始化公共参数并读取设置
		if (!getFilesDir().equals(MClientFunction.getFileDir())) {
			MClientFunction.init(this);
			MServerSettingInfoDAO.getInstance().loadSettingInfo(getFilesDir());
		}
		SkinUtil.setThemeBySkin(this);
		if (!isFinishing()) {
			SkinUtil.ChangeSkin(this);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 纵向排列的内容布局，第一项为标题栏（供 UICreator.setTitleView 使用）
	 */
	protected LinearLayout createTitledLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Inflating with layout as the root attaches the title bar as its first child, so views
		// added later sit below it.
		getLayoutInflater().inflate(R.layout.title, layout);
		return layout;
	}

	protected void setLoginStatus(String partyId, String userId, Map<String, Object> res) {
		MClientFunction.setCurrentPartyId(partyId);
	}
}
