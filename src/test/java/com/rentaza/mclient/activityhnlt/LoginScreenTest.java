/*
 * Robolectric tests of the login screen's own controls, each starting a fresh ActivityLogin
 * through TestSupport.startLogin while the rule keeps a server stand running. They check that the
 * save-password and auto-login boxes stay linked and are stored across restarts, and that saved
 * credentials are filled back in. They also check that a build-supplied party id hides the party
 * row, and that the four options-menu items open settings, show and reset traffic figures, empty
 * the file and cache directories, and show an about dialog. Settings are written into the
 * MServerSettingInfoDAO singleton before a screen is started, so that screen reads them when it is
 * created.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentaza.mclient.common.MClientFunction;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	/**
	 * Each test gets a running stand server; optionsMenuItems reads the logins it recorded through
	 * stand.server.
	 */
	@Rule
	public TestSupport.Server stand = new TestSupport.Server();

	/** A build whose R.string.partyId names a default party. */
	public static class BrandedLogin extends ActivityLogin {
		@Override
		public Resources getResources() {
			Resources base = super.getResources();
			// Only R.string.partyId is changed; every other lookup falls through to the base
			// resources, so layouts and other texts behave as in the normal build.
			return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.partyId ? "demo" : super.getString(id);
				}
			};
		}
	}

	/**
	 * Casts without a check, so callers pass only TextViews, EditTexts included.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void boxesStayConsistentAndAreStored() {
		// Seeds the settings before the first screen starts; the non-null values here are the ones
		// the checks below expect to survive the box clicks and restarts.
		MServerSettingInfoDAO.getInstance().setInitInfo(RuntimeEnvironment.getApplication().getFilesDir(), "0", null, null, "1", null, "1", "0", "1", null, "2", null);
		ActivityLogin login = TestSupport.startLogin();
		// Ticking auto-login must also tick save-password.
		login.isAutoLoginText.performClick();
		assertTrue(login.isSavepsdText.isChecked());
		// A restarted screen reads both box states back from storage, so both are still ticked.
		login = TestSupport.startLogin();
		assertTrue(login.isSavepsdText.isChecked() && login.isAutoLoginText.isChecked());
		MServerSettingInfoDAO dao = MServerSettingInfoDAO.getInstance();
		// Five settings are joined into one string, "01102", so one assertion shows the box clicks
		// left them untouched.
		assertEquals("0" + "1" + "1" + "0" + "2", dao.getSaveUserInfo() + dao.getHD() + dao.getLbs() + dao.getGridMenu() + dao.getMsgInterval());
		assertEquals("1", dao.getDigitalCert());

		// Unticking save-password also clears auto-login, and the restart below shows the cleared
		// state was stored.
		login.isSavepsdText.performClick();
		assertFalse(login.isAutoLoginText.isChecked());
		login = TestSupport.startLogin();
		assertFalse(login.isSavepsdText.isChecked() || login.isAutoLoginText.isChecked());
	}

	@Test
	public void backfillAfterRestart() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		// Save-password is ticked before the login so the password is kept along with the user.
		login.isSavepsdText.performClick();
		LoginTest.logIn(login, "zhangsan");
		// The result is "" only if the field holds exactly "zhangsan" after the login.
		assertEquals("", text(login.findViewById(R.id.userId)).replace("zhangsan", ""));
		login = TestSupport.startLogin();
		// The restarted screen refills party, user and password from the saved user.
		assertEquals("demo/zhangsan/123456", text(login.findViewById(R.id.partyId)) + "/" + text(login.findViewById(R.id.userId)) + "/"
				+ text(login.findViewById(R.id.password)));

		// With the settings re-initialised with only the first value set, the next screen leaves
		// the user field blank.
		MServerSettingInfoDAO.getInstance().setInitInfo(RuntimeEnvironment.getApplication().getFilesDir(), "0", null, null, null, null, null, null, null, null, null, null);
		login = TestSupport.startLogin();
		assertEquals("", text(login.findViewById(R.id.userId)));

		// BrandedLogin supplies "demo" as its party id, so the party row is hidden and the field
		// is prefilled.
		login = Robolectric.buildActivity(BrandedLogin.class).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.party_row).getVisibility());
		assertEquals("demo", text(login.findViewById(R.id.partyId)));
	}

	@Test
	public void optionsMenuItems() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		RoboMenu menu = new RoboMenu(login);
		login.onCreateOptionsMenu(menu);
		// The four titles are joined in ITEM0 to ITEM3 order into one expected string.
		assertEquals("设置流量统计清除缓存关于", "" + menu.findItem(ActivityLogin.ITEM0).getTitle() + menu.findItem(ActivityLogin.ITEM1).getTitle()
				+ menu.findItem(ActivityLogin.ITEM2).getTitle() + menu.findItem(ActivityLogin.ITEM3).getTitle());

		shadowOf(login).clickMenuItem(ActivityLogin.ITEM0);
		// The settings item starts its screen for a result with request code 2.
		assertEquals(2, shadowOf(login).getNextStartedActivityForResult().requestCode);

		LoginTest.logIn(login, "zhangsan");
		TestSupport.waitFor(() -> stand.server.getLoginInfos().size() == 1);
		// Short pause before the stored traffic counters are read.
		Thread.sleep(300);
		Map<String, Integer> stream = MServerSettingInfoDAO.getInstance().getStreamInfo(MClientFunction.getFileDir());
		// A login must have counted both request and response bytes.
		assertTrue(stream.get("req") > 0 && stream.get("res") > 0);
		shadowOf(login).clickMenuItem(ActivityLogin.ITEM1);
		AlertDialog dialog = LoginTest.dialog();
		// The dialog body is a LinearLayout; child 0 holds the sent total and child 3 the bytes
		// received in this session.
		LinearLayout figures = (LinearLayout) shadowOf(dialog).getView();
		assertEquals("发送流量总计：" + MClientFunction.convertByte2String(stream.get("req")), text(figures.getChildAt(0)));
		assertEquals("本次接收流量：" + MClientFunction.convertByte2String(MClientFunction.getResCurrentStream()), text(figures.getChildAt(3)));
		// The negative button resets stored and current counters; idling the main looper runs the
		// work it posted before the checks.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MServerSettingInfoDAO.getInstance().getStreamInfo(MClientFunction.getFileDir()).isEmpty());
		assertEquals(0, MClientFunction.getReqCurrentStream() + MClientFunction.getResCurrentStream());

		// A cache file is made so the clear item has something to delete; afterwards the file and
		// cache directories must both be empty.
		assertTrue(new File(login.getCacheDir(), "page.tmp").createNewFile());
		shadowOf(login).clickMenuItem(ActivityLogin.ITEM2);
		assertEquals(0, login.getFilesDir().list().length + login.getCacheDir().list().length);

		shadowOf(login).clickMenuItem(ActivityLogin.ITEM3);
		dialog = LoginTest.dialog();
		LinearLayout about = (LinearLayout) shadowOf(dialog).getView();
		assertEquals(3, about.getChildCount());
		assertEquals(login.getString(R.string.copyright), text(about.getChildAt(2)));
		// Its negative button opens a second dialog whose first line starts with the IMEI label.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		dialog = LoginTest.dialog();
		assertNotNull(dialog);
		assertTrue(text(((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).startsWith("   IMEI: "));
	}
}
