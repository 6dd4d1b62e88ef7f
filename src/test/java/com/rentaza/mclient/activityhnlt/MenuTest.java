/*
 * Robolectric tests that follow the screens ActivityLogin opens for a result: the grid or list
 * menu after login, and the saved-user list for a push. open waits for a start-for-result intent,
 * checks its request code and builds that activity from the intent; results are then handed back
 * to the login screen with receiveResult. The fields login and started are shared between the
 * helpers and the tests, so login must be set before open is called, and started keeps the intent
 * a result is returned to.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentaza.mclient.common.DrawableContainer;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Rule
	public TestSupport.Server stand = new TestSupport.Server();
	private ActivityLogin login;
	private IntentForResult started;

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Activity open(int requestCode) throws Exception {
		// the list also holds plain starts (request -1), such as the launcher's
		TestSupport.waitFor(() -> (started = shadowOf(login).getNextStartedActivityForResult()) != null && started.requestCode != -1);
		assertEquals(requestCode, started.requestCode);
		String name = started.intent.getComponent().getClassName();
		// The activity class is taken from the intent, so one helper opens any screen.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started.intent).setup().get();
		// Runs work the new screen posted to the main thread, such as filling its lists.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Activity logIn(String user) throws Exception {
		login = TestSupport.startLogin();
		LoginTest.type(login, "demo", user, "123456");
		login.findViewById(R.id.loginButton).performClick();
		// Request code 0 is the menu started after a successful login.
		return open(0);
	}

	@Test
	public void gridMenuShowsAppsAndShortcutsAndLogsOut() throws Exception {
		Activity menu = logIn("zhangsan");
		assertTrue(menu instanceof ActivityGridMenu);
		assertEquals("主菜单", text(menu, R.id.TitleText));
		AbsListView apps = (AbsListView) menu.findViewById(R.id.menu_view);
		assertEquals(6, apps.getCount());
		assertEquals("公文", ((TextView) apps.getChildAt(0).findViewById(R.id.menu_text)).getText());
		ImageView icon = (ImageView) apps.getChildAt(0).findViewById(R.id.menu_icon);
		// The first app's icon comes from icon_1, and an unknown icon name such as "99.png" falls
		// back to icon_unknown.
		assertEquals(R.drawable.icon_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_unknown, DrawableContainer.getInstance().getDrawable("99.png"));

		AbsListView bar = (AbsListView) menu.findViewById(R.id.menu_shortcut_bar);
		// The bar shows four cells, the fourth being "more"; clicking it opens a popup listing
		// three further shortcuts.
		assertEquals(4, bar.getChildCount());
		View more = bar.getChildAt(3);
		assertEquals("更多...", ((TextView) more.findViewById(R.id.shortcut_text)).getText());
		bar.performItemClick(more, 3, 3);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		AbsListView rest = (AbsListView) pop.getContentView().findViewById(R.id.shortcutBar);
		assertEquals(3, rest.getCount());

		assertEquals("注销", text(menu, R.id.RightButton));
		menu.findViewById(R.id.RightButton).performClick();
		assertTrue(menu.isFinishing());
		// Logout finishes the menu with result 103; passed back to the login screen, it re-enables
		// the login button and stays open.
		assertEquals(103, shadowOf(menu).getResultCode());
		shadowOf(login).receiveResult(started.intent, 103, null);
		View button = login.findViewById(R.id.loginButton);
		TestSupport.waitFor(() -> button.isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void listMenuWithoutShortcutsExits() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// Passing "0" in this position makes the login open ActivityMenu, a plain list with the
		// shortcut bar hidden, instead of the grid.
		MServerSettingInfoDAO.getInstance().setInitInfo(dir, null, null, null, null, null, null, "0", null, null, null, null);
		Activity menu = logIn("lisi");
		assertEquals(ActivityMenu.class, menu.getClass());
		assertEquals(2, ((AbsListView) menu.findViewById(R.id.menu_view)).getCount());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_shortcut_bar).getVisibility());

		// Back finishes the list menu with result 104, and that result makes the login screen
		// finish too.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertEquals(104, shadowOf(menu).getResultCode());
		shadowOf(login).receiveResult(started.intent, 104, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void pushWithTwoSavedUsersOpensUserList() throws Exception {
		// A first screen is started before the settings url is read and two users are saved.
		TestSupport.startLogin();
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		String url = MServerSettingInfoDAO.getInstance().getUrl();
		MServerSettingInfoDAO.getInstance().addUserInfo(dir, url, "demo", "zhangsan", "123456", "1", "0");
		MServerSettingInfoDAO.getInstance().addUserInfo(dir, url, "demo", "lisi", "123456", "1", "0");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class).putExtra("isPush", true);
		login = Robolectric.buildActivity(ActivityLogin.class, push).setup().get();

		// With two saved users a push opens the user list with request code 1 instead of logging
		// in.
		Activity users = open(1);
		assertTrue(users instanceof ActivityExistUserInfo);
		AbsListView list = (AbsListView) users.findViewById(R.id.user_list);
		// Two saved users give three rows; clicking row 0 leaves the screen open, while row 1
		// picks "zhangsan" and finishes with RESULT_OK.
		assertEquals(3, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(users.isFinishing());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(users.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(users).getResultCode());
		// The result intent fills the user and password fields on the login screen.
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(users).getResultIntent());
		assertEquals("zhangsan", text(login, R.id.userId));
		assertEquals("123456", text(login, R.id.password));

		login.findViewById(R.id.loginButton).performClick();
		// A normal login then opens the menu with its six entries.
		Activity menu = open(0);
		assertEquals(6, ((List<?>) menu.getIntent().getSerializableExtra("menuList")).size());
	}
}
