/*
 * Robolectric tests of message polling, tapping a message and the update check. The first test
 * runs the ServicePopMessage that a login starts and checks that notification 1 counts the unread
 * records, and that after the stand data gains a record only the new one is notified. The second
 * checks that tapping a message row starts the login screen as a push, and the third that an
 * update offer appears only when the stand data names a later version and that accepting it opens
 * the downloaded package for install.
 */
package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.rentaza.mclient.common.MClientFunction;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	@Rule
	public TestSupport.Server stand = new TestSupport.Server();

	@Test
	public void pollingNotifiesUnreadMessagesOnce() throws Exception {
		// AsyncTask work runs inline on the calling thread, so each poll completes while the main
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LoginTest.logIn(TestSupport.startLogin(), "zhangsan");
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Built from the intent the login started, so the service gets its interval extra;
		// startCommand triggers the first poll.
		Robolectric.buildService(ServicePopMessage.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		// The stand data holds two unread records, and the notification's intent passes both to
		// ActivityPopMessage.
		assertEquals(2, notification.number);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ActivityPopMessage.class.getName(), open.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("recordList")).size());

		// After cancelling, five minutes of polling raise nothing, so records already notified are
		// not notified again.
		manager.cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(0, shadowOf(manager).size());
		// Adds record m3 after the last record; the next five-minute poll notifies with a count of
		// 1 and only m3.
		TestSupport.editData(stand.data, "\"ctime\": \"20261216100000\"}", "\"ctime\": \"20261216100000\"}, {\"id\": \"m3\", \"title\": \"新会议\", \"ctime\": \"20261216110000\"}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Notification later = shadowOf(manager).getNotification(1);
		assertEquals(1, later.number);
		ArrayList<?> news = (ArrayList<?>) shadowOf(later.contentIntent).getSavedIntent().getSerializableExtra("recordList");
		assertEquals(1, news.size());
		assertEquals("m3", ((HashMap<?, ?>) news.get(0)).get("id"));
	}

	@Test
	public void tapOnMessageStartsPushLogin() {
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("id", "m1");
		record.put("title", "关于年终总结的通知");
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		records.add(record);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityPopMessage.class).putExtra("recordList", records);
		ActivityPopMessage screen = Robolectric.buildActivity(ActivityPopMessage.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.message_list);
		// Tapping row 0 starts ActivityLogin with isPush set and the tapped record as the "url"
		// extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isPush", false));
		assertEquals(record, login.getSerializableExtra("url"));
	}

	@Test
	public void updateCheckOffersNewerVersionOnly() throws Exception {
		// Waiting for the received-byte counter to rise shows a response arrived before checking
		// that no dialog was shown.
		final int before = MClientFunction.getResCurrentStream();
		TestSupport.startLogin();
		TestSupport.waitFor(() -> MClientFunction.getResCurrentStream() > before);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising "latest" from "1.0" to "1.0.1" is what makes the next screen offer the update.
		TestSupport.editData(stand.data, "\"latest\": \"1.0\"", "\"latest\": \"1.0.1\"");
		ActivityLogin login = TestSupport.startLogin();
		AlertDialog offer = LoginTest.dialog();
		assertEquals("软件版本更新", shadowOf(offer).getTitle());
		// Accepting starts an ACTION_VIEW install intent for the downloaded file, whose content is
		// compared with the stand's package text.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = LoginTest.nextScreen(login);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("stand-in package 1.0.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
