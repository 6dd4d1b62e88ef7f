package com.rentaza.mclient.activityhnlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the program as its user does (launcher, then login screen), against a stand-in server on
 * a free port with its own copy of the data file, and waits for work on other threads.
 */
public class TestSupport {
	/** The stand-in server of one test, with its own data file; stopped after the test. */
	public static class Server extends ExternalResource {
		public File data;
		public StandInServer server;

		@Override
		protected void before() throws Throwable {
			data = File.createTempFile("data", ".json");
			server = startServer(data);
		}

		@Override
		protected void after() {
			server.stop();
			data.delete();
		}
	}

	public static StandInServer startServer(File dataCopy) throws Exception {
		Files.copy(new File("stubs/server/data.json").toPath(), dataCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		StandInServer server = new StandInServer(0, dataCopy);
		server.start();
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		MServerSettingInfoDAO.getInstance().loadSettingInfo(filesDir);
		MServerSettingInfoDAO.getInstance().setInitInfo(filesDir, null, null, null, null, null, null, null, null, null, null,
				"http://127.0.0.1:" + server.getPort());
		return server;
	}

	public static ActivityLogin startLogin() {
		ActivityMClient launcher = Robolectric.buildActivity(ActivityMClient.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityLogin.class, next).setup().get();
	}

	/** Changes the stand-in server's data file; the server reads it again. */
	public static void editData(File data, String from, String to) throws Exception {
		Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), "UTF-8").replace(from, to).getBytes("UTF-8"));
		data.setLastModified(data.lastModified() + 2000);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
