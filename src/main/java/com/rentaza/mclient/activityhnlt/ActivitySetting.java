/*
 * Settings screen. onCreate fills six check boxes, two radio groups and the server address from
 * MServerSettingInfoDAO. The title's save button calls saveSettingInfo, which writes these values
 * back through setInitInfo, reapplies the skin and finishes with RESULT_OK. Check boxes are stored
 * as "1" or "0", and each radio group as the position of its checked button, as text. Ticking the
 * digital certificate box opens a PIN dialog.
 */
package com.rentaza.mclient.activityhnlt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.rentaza.mclient.common.SkinUtil;
import com.rentaza.mclient.common.UICreator;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

/**
 * 设置页：编辑记住密码、自动登录（由登录页保存）以外的九项设置，保存后返回 RESULT_OK
 */
public class ActivitySetting extends ActivityBase {
	/**
	 * This order must match the values array in onCreate and the argument order in
	 * saveSettingInfo. Index 0 is the save-user-info box and index 5 is the digital certificate
	 * box.
	 */
	private static final int[] CHECK_BOX_IDS = { R.id.isSaveUserInfo, R.id.isHD, R.id.isVibrated, R.id.isLbs, R.id.isGridMenu, R.id.isDigitalCert };
	private RadioGroup skinStyleGroup;
	private RadioGroup msgIntervalGroup;
	private EditText urlText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		UICreator.setTitleView(this, "设置", true, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettingInfo();
			}
		});

		MServerSettingInfoDAO dao = MServerSettingInfoDAO.getInstance();
		String[] values = { dao.getSaveUserInfo(), dao.getHD(), dao.getVibrated(), dao.getLbs(), dao.getGridMenu(), dao.getDigitalCert() };
		for (int i = 0; i < CHECK_BOX_IDS.length; i++) {
			((CheckBox) findViewById(CHECK_BOX_IDS[i])).setChecked("1".equals(values[i]));
		}
		skinStyleGroup = (RadioGroup) findViewById(R.id.skinStyle);
		// The stored skin style is a child index, so "1" checks the group's second button.
		// saveSettingInfo writes the same index form back.
		skinStyleGroup.check(skinStyleGroup.getChildAt(Integer.parseInt(dao.getSkinStyle())).getId());
		msgIntervalGroup = (RadioGroup) findViewById(R.id.msgInterval);
		msgIntervalGroup.check(msgIntervalGroup.getChildAt(Integer.parseInt(dao.getMsgInterval())).getId());
		urlText = (EditText) findViewById(R.id.url);
		urlText.setText(dao.getUrl());

		final CheckBox digitalCertBox = (CheckBox) findViewById(R.id.isDigitalCert);
		// A click listener runs after the box has toggled, so isChecked is the new state, and
		// unticking opens nothing.
		digitalCertBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (digitalCertBox.isChecked()) {
					showUserPinDialog(digitalCertBox);
				}
			}
		});
	}

	/**
	 * 开启数字证书时输入用户PIN码，取消则不开启
	 */
	private void showUserPinDialog(final CheckBox digitalCertBox) {
		LinearLayout pinView = UICreator.createUserPinDialogView(this);
		final EditText pinText = (EditText) pinView.findViewById(1000);
		new AlertDialog.Builder(this).setTitle("数字证书").setView(pinView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String pin = pinText.getText().toString();
				// The same PIN is saved as both the user PIN and the P12 PIN, as soon as OK is
				// tapped rather than with the other settings.
				MServerSettingInfoDAO.getInstance().setUserPIN(ActivitySetting.this, pin);
				MServerSettingInfoDAO.getInstance().setP12PIN(ActivitySetting.this, pin);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel undoes the tick, so saving then stores the certificate setting as "0".
				digitalCertBox.setChecked(false);
			}
		}).show();
	}

	private void saveSettingInfo() {
		String[] values = new String[CHECK_BOX_IDS.length];
		for (int i = 0; i < CHECK_BOX_IDS.length; i++) {
			values[i] = ((CheckBox) findViewById(CHECK_BOX_IDS[i])).isChecked() ? "1" : "0";
		}
		String skinStyle = String.valueOf(skinStyleGroup.indexOfChild(findViewById(skinStyleGroup.getCheckedRadioButtonId())));
		String msgInterval = String.valueOf(msgIntervalGroup.indexOfChild(findViewById(msgIntervalGroup.getCheckedRadioButtonId())));
		MServerSettingInfoDAO.getInstance().setInitInfo(getFilesDir(), values[0], null, null, values[1], values[2], values[3], values[4], values[5],
				skinStyle, msgInterval, urlText.getText().toString().trim());
		SkinUtil.ChangeSkin(this);
		setResult(RESULT_OK);
		finish();
	}
}
