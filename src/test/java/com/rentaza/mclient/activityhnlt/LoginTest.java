/*
 * Robolectric tests of logging in from ActivityLogin against the TestSupport.Server stand. The
 * static helpers fill the fields, click the login button and wait for the next started activity or
 * a non-progress dialog; LoginScreenTest, MenuTest and MessageTest reuse them. Tests cover a
 * successful login (menu intent extras, saved user, polling service start, a cache kept or dropped
 * by date), refusals for empty fields, a wrong password and an unreachable server, a captcha after
 * three wrong passwords, push intents, and the logout and captcha extras. Outcomes arrive
 * asynchronously, so checks go through TestSupport.waitFor rather than right after a click.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.rentaza.mclient.dao.DAOAsyncListener;
import com.rentaza.mclient.dao.DAOReturnObject;
import com.rentaza.mclient.dao.MServerCacheDAO;
import com.rentaza.mclient.dao.MServerDAO;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public TestSupport.Server stand = new TestSupport.Server();

	/**
	 * Overwrites all three fields, including any values the screen refilled from a saved user.
	 */
	static void type(ActivityLogin login, String partyId, String userId, String password) {
		((EditText) login.findViewById(R.id.partyId)).setText(partyId);
		((EditText) login.findViewById(R.id.userId)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(password);
	}

	/** Waits for the next screen the login screen starts. */
	static Intent nextScreen(final ActivityLogin login) throws Exception {
		// Peeking leaves the intent queued, so the call below returns and removes that same
		// intent.
		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Waits for a shown dialog other than the progress dialog. */
	static AlertDialog dialog() throws Exception {
		// The progress dialog is also an AlertDialog and is skipped; requiring isShowing means a
		// dialog dismissed earlier is not returned again, so each call waits for a newly shown
		// one.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Always uses party "demo" and password "123456", and returns only once a next screen has
	 * started, so it suits logins expected to succeed.
	 */
	static Intent logIn(ActivityLogin login, String userId) throws Exception {
		type(login, "demo", userId, "123456");
		login.findViewById(R.id.loginButton).performClick();
		return nextScreen(login);
	}

	@Test
	public void loginOpensMenuSavesUserAndStartsPolling() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		// The padded, mixed-case name is expected to be trimmed and lower-cased, as the saved and
		// server-side user ids below show.
		Intent menu = logIn(login, " ZhangSan ");
		assertEquals(ActivityGridMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals("主菜单", menu.getStringExtra("title"));
		// The menu list in the stand data has six entries.
		assertEquals(6, ((ArrayList<?>) menu.getSerializableExtra("menuList")).size());
		assertTrue(ActivityBase.hasShortcutBar && ActivityBase.hasMoreShortcutItem);
		assertEquals("zhangsan", MServerSettingInfoDAO.getInstance().getLastUserInfo(login.getFilesDir()).get("userId"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServicePopMessage.class.getName(), service.getComponent().getClassName());
		// The polling service is started with an interval extra of 1.
		assertEquals(1, service.getIntExtra("interval", 0));
		TestSupport.waitFor(() -> stand.server.getLoginInfos().size() == 1);
		assertEquals("zhangsan", stand.server.getLoginInfos().get(0).get("userId"));

		// Puts a marker file in the cache directory for date "20261201"; a second login with the
		// same date keeps it, and once the stand data is edited to "20261216" the next login
		// deletes it.
		File kept = new File(MServerCacheDAO.getInstance().loadCacheFromStore(login.getFilesDir(), "20261201", MServerSettingInfoDAO.getInstance()
				.getUrl(), "demo", "zhangsan"), "kept");
		assertTrue(kept.createNewFile());
		logIn(login, "zhangsan");
		assertTrue(kept.exists());
		TestSupport.editData(stand.data, "20261201", "20261216");
		logIn(login, "zhangsan");
		assertFalse(kept.exists());
	}

	@Test
	public void emptyFieldsRefusalAndUnreachableServer() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		// An empty party id is refused with a toast before any request.
		type(login, "", "zhangsan", "123456");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals("会员名不能为空!", ShadowToast.getTextOfLatestToast());
		// A user id of one space is also refused, so whitespace-only input counts as empty.
		type(login, "demo", " ", "123456");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());

		type(login, "demo", "zhangsan", "wrong");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals("用户名或密码错误", shadowOf(dialog()).getMessage());
		// Dismissed so the next dialog() call waits for a new dialog.
		dialog().dismiss();

		// The fields still hold the wrong password from above, so the click fails on the
		// connection and no screen is started.
		stand.server.stop();
		login.findViewById(R.id.loginButton).performClick();
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("无法连接服务器"));
		assertFalse(shadowOf(login).getNextStartedActivity() != null);
	}

	@Test
	public void captchaAfterThreeWrongPasswords() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		// Three failed attempts with the same user; the fourth, with the right password, is
		// answered with a captcha dialog instead of a login.
		for (int i = 0; i < 3; i++) {
			type(login, "demo", "ZhangSan", "wrong");
			login.findViewById(R.id.loginButton).performClick();
			assertEquals("用户名或密码错误", shadowOf(dialog()).getMessage());
			dialog().dismiss();
		}
		type(login, "demo", "ZhangSan", "123456");
		login.findViewById(R.id.loginButton).performClick();
		AlertDialog captcha = dialog();
		assertEquals("登录验证", shadowOf(captcha).getTitle());
		((EditText) captcha.findViewById(1000)).setText(stand.server.getAuthCode("demo"));
		captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(ActivityGridMenu.class.getName(), nextScreen(login).getComponent().getClassName());
	}

	@Test
	public void pushWithOneSavedUserLogsInAtOnce() throws Exception {
		ActivityLogin login = TestSupport.startLogin();
		// With save-password ticked, "lisi" becomes the only saved user, so the push intent below
		// logs in without typing.
		login.isSavepsdText.performClick();
		logIn(login, "lisi");
		HashMap<String, Object> record = new HashMap<String, Object>();
		record.put("id", "m1");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class).putExtra("isPush", true).putExtra("url", record);
		ActivityLogin pushed = Robolectric.buildActivity(ActivityLogin.class, push).setup().get();
		Intent menu = nextScreen(pushed);
		// The push record reaches the menu unchanged as the "url" extra, and the shortcut bar is
		// switched off.
		assertEquals(record, menu.getSerializableExtra("url"));
		assertTrue(menu.getBooleanExtra("isPush", false));
		assertFalse(ActivityBase.hasShortcutBar);
	}

	@Test
	public void startFlagFalseLogsOutAndCaptchaExtraOpensDialog() throws Exception {
		logIn(TestSupport.startLogin(), "zhangsan");
		// A false startFlag makes the screen log out; once the login button is enabled again the
		// logout is done.
		Intent logout = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class).putExtra("startFlag", false);
		final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, logout).setup().get();
		TestSupport.waitFor(() -> login.findViewById(R.id.loginButton).isEnabled());
		final List<Integer> codes = new ArrayList<Integer>();
		// After logout a server call fails with return code 3; onSuccess adds 0, so either outcome
		// ends the wait.
		MServerDAO.getInstance().getNodeAsync("dept", "", new ArrayList<String>(), new HashMap<String, Object>(), new DAOAsyncListener() {
			public void onSuccess(DAOReturnObject returnObject) {
				codes.add(0);
			}

			public void onError(DAOReturnObject returnObject) {
				codes.add(returnObject.getReturnCode());
			}
		});
		TestSupport.waitFor(() -> codes.size() == 1);
		assertEquals(3, (int) codes.get(0));

		// The getAuthCode extra with a party id opens the captcha dialog straight away.
		Intent authCode = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class).putExtra("getAuthCode", true).putExtra("partyId", "demo");
		Robolectric.buildActivity(ActivityLogin.class, authCode).setup();
		assertEquals("登录验证", shadowOf(dialog()).getTitle());
	}
}
