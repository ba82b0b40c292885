/*
 * Runs the app under Robolectric from its launcher intent, as a JUnit test that main can also run
 * from a command line, and prints the view tree of each screen it reaches. launch_intent prepares
 * what the app reads from the device (install time, billing service) before returning the launcher
 * intent, and other tests call it and add_camera as well. start follows up to five screens, each
 * built from the intent the previous one started, waits for pictures, prints the screen, then
 * presses Close on the hint when it is shown.
 */
package talbevan.com.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import talbevan.com.Object.Camera;
import talbevan.com.util.Utils;
import talbevan.com.util.WordImageButton;

/**
 * The start (the host's part only): runs the app under Robolectric from the manifest's launcher intent, follows
 * the screens it opens (pressing the hint page's Close as a person would) and prints what each one shows.
 * -Dcamera=host:port:user:password adds a Foscam FI8918W camera to the first tile before the start, e.g. the camera
 * stand-in. Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=talbevan.com.start.AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Exits with 0 only if the test passed, after printing each failure's trace, so a shell can
	 * check the result.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String camera = System.getProperty("camera");
		if (camera != null) {
			String[] a = camera.split(":");
			Utils.dbHelperCameraList.update_and_view_camera(add_camera("Camera " + a[0], a[0], Integer.parseInt(a[1]),
					a.length > 2 ? a[2] : "", a.length > 3 ? a[3] : "", "FI8918W"));
		}
		Intent intent = launch_intent();
		// Stops after five screens, or when a screen starts no activity and getNextStartedActivity
		// returns null.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Allows 5 s for pictures when a camera was given and 0.5 s otherwise.
			wait_for_pictures(camera != null ? 5000 : 500);
			print(activity);
			// The id is resolved by name at run time, so a screen without this view gets no
			// visible view and no click.
			View close = activity.findViewById(activity.getResources().getIdentifier("bt_close_hint", "id", activity.getPackageName()));
			if (close != null && close.isShown())
				close.performClick();
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	// the device: the app's install time, the store's billing service (a stand-in), and the app's launcher
	public static Intent launch_intent() {
		// Each call installs a new Store binder and sets the install time to now, then asks the
		// package manager for the launcher intent, which is null if the manifest declares no
		// launcher activity.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		set_store(new IInAppBillingService.Stub.Store());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).firstInstallTime = System.currentTimeMillis();
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
	}

	// the store's billing service that the app's bindService reaches
	public static void set_store(IInAppBillingService.Stub store) {
		// Maps the billing BIND intent for that package to the given binder, so the app's
		// bindService with a matching intent connects to it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
	}

	// a camera stored as EditCamera stores it, with its Foscam model (brand 92) by name; returns its id
	public static int add_camera(String name, String host, int port, String user, String password, String model) {
		Camera camera = new Camera(Utils.App_Brand);
		camera.name = name;
		camera.url = "http://" + host;
		camera.port = port;
		camera.control_port = port;
		camera.username = user;
		camera.password = password;
		camera.model_name = model;
		camera.model_id = Utils.dbHelper.get_model_id(model, 92);
		camera.camera_type = Utils.dbHelper.get_model_type(camera.model_id);
		Utils.dbHelperCameraList.insert_camera(camera);
		return Utils.dbHelperCameraList.get_last_id_camera_list();
	}

	/**
	 * Always waits the full time, running the main looper's pending tasks every 100 ms so pictures
	 * posted from background threads reach the views.
	 */
	private static void wait_for_pictures(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * Prints only shown views, one line each, indented two more spaces per level. A view id
	 * without a resource entry name throws Resources.NotFoundException, which is caught, and the
	 * view stays unnamed. TextViews add non-empty text and WordImageButtons their content
	 * description. ImageViews add a non-bitmap drawable's class name or a bitmap's size, such as
	 * picture 640x480.
	 */
	private static void print(View view, String indent) {
		if (!view.isShown())
			return;
		String line = view.getClass().getSimpleName();
		if (view.getId() > 0) {
			try {
				line += " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException ignored) {
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line += " \"" + ((TextView) view).getText() + "\"";
		if (view instanceof WordImageButton)
			line += " \"" + view.getContentDescription() + "\"";
		if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			if (d != null && !(d instanceof BitmapDrawable)) line += " " + d.getClass().getSimpleName();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null)
				line += " picture " + ((BitmapDrawable) d).getBitmap().getWidth() + "x" + ((BitmapDrawable) d).getBitmap().getHeight();
		}
		System.out.println(indent + line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
