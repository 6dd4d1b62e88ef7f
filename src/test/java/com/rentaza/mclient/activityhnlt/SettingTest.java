/*
 * Tests the settings screen reached from the login screen's options menu, with a fresh server and
 * data copy for each test. The first test checks that the dark skin and the switched-off grid menu
 * are written to setting.info, are applied to the login screen, and that login then reaches
 * ActivityMenu. The second test switches certificate login on through a PIN dialog. It checks that
 * the right PIN reaches ActivityGridMenu, that a wrong one is refused, and that the back key on
 * the login screen ends the device login. openSettings, then the caller's changes, then save is
 * the order every setting change follows.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ccit.phone.CCITPSM;
import com.rentaza.mclient.common.CCITUtil;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * JUnit creates a new Server for each test, so sessions and data edits do not leak between
	 * tests.
	 */
	@Rule
	public TestSupport.Server stand = new TestSupport.Server();

	/** Opens 设置 from the options menu, lets the caller change it, saves, and hands the result back. */
	private ActivitySetting openSettings(ActivityLogin login) {
		// ITEM0 must start settings for a result with request code 2.
		shadowOf(login).clickMenuItem(ActivityLogin.ITEM0);
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(2, request.requestCode);
		// Drops the same start from the plain started-activity queue, so a later
		// getNextStartedActivity sees only activities started after this one.
		shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(ActivitySetting.class, request.intent).setup().get();
	}

	/**
	 * Clicking RightButton must end settings with RESULT_OK. The result is then delivered to login
	 * under the original request intent, which Robolectric matches to request code 2.
	 */
	private void save(ActivityLogin login, ActivitySetting setting) {
		setting.findViewById(R.id.RightButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		shadowOf(login).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
	}

	private void turnCertificateOn(ActivityLogin login, String pin) {
		ActivitySetting setting = openSettings(login);
		// The checkbox toggles, so when the flag is already "1" it is first switched off. The next
		// click is then always an off-to-on change that opens the PIN dialog.
		if (MServerSettingInfoDAO.getInstance().getDigitalCert().equals("1")) {
			setting.findViewById(R.id.isDigitalCert).performClick();
		}
		setting.findViewById(R.id.isDigitalCert).performClick();
		AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pinDialog.findViewById(1000)).setText(pin);
		// The PIN EditText in that dialog has id 1000.
		pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets work posted by the OK button finish before settings are saved.
		shadowOf(Looper.getMainLooper()).idle();
		save(login, setting);
	}

	@Test
	public void darkSkinAndListMenuAreSavedAndApplied() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		ActivitySetting setting = openSettings(login);
		((RadioGroup) setting.findViewById(R.id.skinStyle)).getChildAt(1).performClick();
		// The click switches the grid menu off, which is why setting.info holds isGridMenu "0" and
		// login leads to ActivityMenu rather than the grid.
		setting.findViewById(R.id.isGridMenu).performClick();
		save(login, setting);

		Button button = (Button) login.findViewById(R.id.loginButton);
		assertEquals(R.drawable.login_btn_bg_dark, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(login.getResources().getColor(R.color.login_btn_txt_dark), button.getCurrentTextColor());
		assertEquals(R.drawable.login_body_bg_dark, shadowOf(login.findViewById(R.id.login_bg).getBackground()).getCreatedFromResId());
		Properties stored = new Properties();
		stored.load(new FileInputStream(new File(login.getFilesDir(), "setting.info")));
		assertEquals("1/0", stored.getProperty("skinStyle") + "/" + stored.getProperty("isGridMenu"));
		assertEquals(ActivityMenu.class.getName(), LoginTest.logIn(login, "lisi").getComponent().getClassName());
	}

	@Test
	public void certificateLoginWithRightAndWrongPin() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		// The certificate PIN is DEVICE_PIN here, so the logIn helper is expected to reach the
		// grid menu.
		turnCertificateOn(login, CCITPSM.DEVICE_PIN);
		assertEquals(ActivityGridMenu.class.getName(), LoginTest.logIn(login, "lisi").getComponent().getClassName());

		// The flag is "1" at this point, so turnCertificateOn clicks twice and stores the wrong
		// PIN.
		turnCertificateOn(login, "000000");
		login.findViewById(R.id.loginButton).performClick();
		assertTrue(shadowOf(LoginTest.dialog()).getMessage().toString().startsWith("证书登录失败"));
		// A refused certificate login starts no further activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		// LeftButton leaves settings without saving, and the stored flag reads "0" at this point.
		openSettings(login).findViewById(R.id.LeftButton).performClick();
		assertEquals("0", MServerSettingInfoDAO.getInstance().getDigitalCert());
		// Sets the flag back to "1" directly and logs in to the device. After the back key on the
		// login screen, the same Login call returns false.
		MServerSettingInfoDAO.getInstance().setInitInfo(null, null, null, null, null, null, null, null, "1", null, null, null);
		assertTrue(CCITUtil.Login(CCITPSM.DEVICE_PIN));
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(CCITUtil.Login(CCITPSM.DEVICE_PIN));
	}
}
