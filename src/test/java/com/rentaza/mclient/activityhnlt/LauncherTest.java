/*
 * Robolectric tests of how ActivityLogin chooses its skin from the skinStyle setting. A normal
 * start gets the default button drawable and text colour, and a skinStyle of 1 stored in
 * setting.info gives the dark drawable while the file stays as written. A style of 1 set in memory
 * through setInitInfo gives the dark resources, and a style the screen cannot use makes it finish
 * and start ActivityMClient. Most cases first reach the login screen through
 * TestSupport.startLogin.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.rentaza.mclient.common.SkinUtil;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherOpensLoginWithDefaultSkin() {
		ActivityLogin login = TestSupport.startLogin();
		Button button = (Button) login.findViewById(R.id.loginButton);
		// The background is compared by the drawable resource id it was created from, read through
		// the Robolectric shadow.
		assertEquals(R.drawable.login_btn_bg_default, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(login.getResources().getColor(R.color.login_btn_txt_default), button.getCurrentTextColor());
	}

	@Test
	public void loginStartedWithoutLauncherKeepsStoredSettings() throws Exception {
		File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "setting.info");
		// The settings file is written before the activity is built, so these values are on disk
		// when the screen starts.
		Files.write(stored.toPath(), "isGridMenu=0\nskinStyle=1\n".getBytes());
		// The isPush extra starts the login screen directly rather than through
		// TestSupport.startLogin.
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, new Intent().putExtra("isPush", true)).setup().get();
		assertEquals(R.drawable.login_btn_bg_dark, shadowOf(login.findViewById(R.id.loginButton).getBackground()).getCreatedFromResId());
		Properties properties = new Properties();
		properties.load(new FileInputStream(stored));
		// Both stored values must still be in the file, so starting the screen this way must not
		// rewrite setting.info with defaults.
		assertEquals("0/1", properties.getProperty("isGridMenu") + "/" + properties.getProperty("skinStyle"));
	}

	@Test
	public void darkStyleLoadsDarkColours() {
		TestSupport.startLogin();
		// A null dir changes only the in-memory settings; the tenth argument, "1", is skinStyle.
		MServerSettingInfoDAO.getInstance().setInitInfo(null, null, null, null, null, null, null, null, null, "1", null, null);
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		Button button = (Button) login.findViewById(R.id.loginButton);
		assertEquals(R.drawable.login_btn_bg_dark, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(login.getResources().getColor(R.color.login_btn_txt_dark), SkinUtil.getLoginBtnTxt());
		assertEquals(R.drawable.login_body_bg_dark, SkinUtil.getLoginBodyBg());
	}

	@Test
	public void badStyleReturnsToLauncher() {
		TestSupport.startLogin();
		// "abc" goes into the same skinStyle position and is not a style the screen accepts.
		MServerSettingInfoDAO.getInstance().setInitInfo(null, null, null, null, null, null, null, null, null, "abc", null, null);
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The screen must both be finishing and have launched ActivityMClient as its next
		// activity.
		assertTrue(login.isFinishing());
		assertEquals(ActivityMClient.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
