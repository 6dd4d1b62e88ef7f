package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rentaza.mclient.activityhnlt.ActivityMClient;
import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start harness, not a test: runs the launcher under Robolectric against the stand-in server
 * (started here on a free port) and prints what each screen shows. With -Dparty, -Duser and
 * -Dpassword it types them in, taps the login button and prints the screen or dialog that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {
	@Test
	public void show() throws Exception {
		StandInServer server = new StandInServer(0, new File("stubs/server/data.json"));
		server.start();
		File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
		MServerSettingInfoDAO.getInstance().loadSettingInfo(filesDir);
		MServerSettingInfoDAO.getInstance().setInitInfo(filesDir, null, null, null, null, null, null, null, null, null, null,
				"http://127.0.0.1:" + server.getPort());
		Activity launcher = Robolectric.buildActivity(ActivityMClient.class).setup().get();
		Activity screen = open(shadowOf(launcher).getNextStartedActivity());
		if (System.getProperty("user") != null) {
			((EditText) screen.findViewById(R.id.partyId)).setText(System.getProperty("party", ""));
			((EditText) screen.findViewById(R.id.userId)).setText(System.getProperty("user"));
			((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.loginButton).performClick();
			for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (next != null) {
				open(next);
			} else if (dialog != null) {
				System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
			}
		}
		server.stop();
	}

	private Activity open(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "");
		return activity;
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]") : "";
			String hint = text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			System.out.println(indent + view.getClass().getSimpleName() + checked + ": " + text.getText() + hint);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
