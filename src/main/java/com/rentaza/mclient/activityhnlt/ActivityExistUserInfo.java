/*
 * Shows the saved user accounts that MServerSettingInfoDAO reads from the files directory. When a
 * data row is tapped, it returns that row's url, partyId, userId and password to the caller with
 * RESULT_OK and closes. Rows whose flag is not "data", such as server heading rows, do nothing
 * when tapped.
 */
package com.rentaza.mclient.activityhnlt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentaza.mclient.activityhnlt.adapter.MClientUserInfoListAdapter;
import com.rentaza.mclient.common.UICreator;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.util.Map;

/**
 * 已保存用户列表：点击用户行返回其服务器地址、会员名、用户名与密码
 */
public class ActivityExistUserInfo extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = createTitledLayout();

		MClientUserInfoListAdapter adapter = new MClientUserInfoListAdapter(this,
				MServerSettingInfoDAO.getInstance().getExistUserInfo(getFilesDir()), getFilesDir());
		ListView listView = UICreator.createListView(this, adapter, new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> userInfo = (Map<String, Object>) parent.getItemAtPosition(position);
				//第0行为服务器地址标题行
				if ("data".equals(userInfo.get("flag"))) {
					Intent intent = new Intent();
					intent.putExtra("url", (String) userInfo.get("url"));
					intent.putExtra("partyId", (String) userInfo.get("partyId"));
					intent.putExtra("userId", (String) userInfo.get("userId"));
					intent.putExtra("password", (String) userInfo.get("password"));
					// Leaving with back instead finishes without setResult, so the caller gets
					// RESULT_CANCELED and no extras.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// With a fixed id, the platform can save and restore the list's state.
		listView.setId(R.id.user_list);
		layout.addView(listView);
		setContentView(layout);

		UICreator.setTitleView(this, "选择用户", true, null, null);
	}
}
