package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as its host (not a test): starts the backend stand-in, then
 * launches the manifest's launcher activity as Android would and follows each screen the app
 * opens, printing its name and the texts it shows. The chat server is started beforehand by
 * stubs/chat-server. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			for (int screens = 0; intent != null && screens < 5; screens++) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				intent = null;
				for (long end = System.currentTimeMillis() + 15000; intent == null
						&& System.currentTimeMillis() < end; Thread.sleep(100)) {
					shadowOf(Looper.getMainLooper()).idle();
					intent = shadowOf(app).getNextStartedActivity();
				}
				StringBuilder texts = new StringBuilder();
				collectTexts(activity.getWindow().getDecorView(), texts);
				if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
					texts.append(" | dialog:");
					collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
				}
				System.out.println("Screen: " + screen.getSimpleName() + texts);
			}
		} finally {
			backend.stop();
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
