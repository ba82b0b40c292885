/*
 * Drives the screens that Setting opens under Robolectric. Each test builds activities through
 * start, which records every controller so stop_all can pause, stop and destroy them afterwards,
 * then works them through clicks, typed text and dialog answers. Background work is waited for
 * with await, which runs pending main-looper tasks and polls a condition. Tests that need a camera
 * or the update server start CameraStandIn or UpdateStandIn through start_camera and start_update,
 * which keep them in fields for stop_all. A screen that Setting opens is read from the shadow's
 * next started intent, so the click must come before that read.
 */
package talbevan.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import libs.ipcam.cameraapp.R;
import service.MyService;
import stubs.camera.CameraStandIn;
import stubs.update.UpdateStandIn;
import talbevan.com.start.AppStart;
import talbevan.com.Object.Camera;
import talbevan.com.Object.Item_Model;
import talbevan.com.activity.IpCameraApplication;
import talbevan.com.activity.ListVideo;
import talbevan.com.activity.ListVideo_Jpeg;
import talbevan.com.activity.ScanCamera;
import talbevan.com.activity.Setting;
import talbevan.com.activity.ViewRecord;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.database.DataSharePreference;
import talbevan.com.util.Encrypt_Decrypt;
import talbevan.com.util.FileTxt;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

// the screens reached from Setting, each started as the app starts it and driven through its views
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * The application Robolectric builds for the test; the cast to IpCameraApplication in
	 * grid_mode_theme_and_motion_options_persist works only if this is that class.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller built by start or scan_screen, in build order, for stop_all to tear down. A
	 * test that destroys one itself removes it first, as
	 * background_camera_stops_while_the_grid_plays_it_and_restarts_after does with the last one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();
	/**
	 * Set only by start_camera and start_update; stop_all uses null to tell whether the test
	 * started each one.
	 */
	private CameraStandIn camera;
	private UpdateStandIn update;

	/**
	 * Runs after every test and takes each started screen through pause, stop and destroy in start
	 * order. The proxy properties are cleared before the update server stops, so later HTTP in the
	 * same JVM no longer goes to its port. ShadowLog.stream is reset because one test swaps in a
	 * stream that delays some lines.
	 */
	@After
	public void stop_all() {
		for (ActivityController<?> screen : started)
			screen.pause().stop().destroy();
		if (camera != null)
			camera.stop();
		if (update != null) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			update.stop();
		}
		ShadowLog.stream = null;
	}

	/**
	 * Loads the activity class by the intent's component name and runs setup, so the intent must
	 * be explicit: a null intent or component throws NullPointerException. The cast to T is
	 * unchecked, so a wrong type only fails where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		started.add(screen);
		return screen.get();
	}

	// Setting as MatrixActivity opens it, then the screen its view `id` opens
	private <T extends Activity> T from_setting(int id) throws Exception {
		// If the click starts no activity, getNextStartedActivity gives null and start throws.
		Activity setting = start(new Intent(app, Setting.class));
		setting.findViewById(id).performClick();
		return start(shadowOf(setting).getNextStartedActivity());
	}

	/**
	 * Tries up to 200 rounds with 50 ms sleeps, about 10 s plus looper time. Each round first runs
	 * pending main-looper tasks so results posted by background threads reach the views before
	 * done is checked. On timeout it returns false rather than throwing, so callers wrap it in
	 * assertTrue.
	 */
	private static boolean await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * The view is cast, so an id that is not an EditText fails with ClassCastException.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	// types into the latest dialog's field (when text is given) and presses its positive button
	private static void answer(String text) {
		// android.R.id.button1 is an AlertDialog's positive button. The idle afterwards lets work
		// posted by the click run before the caller asserts. With null text the dialog is only
		// confirmed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text != null)
			field(dialog.getWindow().getDecorView()).setText(text);
		dialog.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first EditText in child order, or null if there is none;
	 * answer would then throw NullPointerException on setText.
	 */
	private static EditText field(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = field(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return view instanceof EditText ? (EditText) view : null;
	}

	/**
	 * The camera checks user admin and password secret, the same pair add_camera and scan_screen
	 * use. The returned number serves as the camera's port in every test.
	 */
	private int start_camera() throws Exception {
		camera = new CameraStandIn("admin", "secret");
		return camera.start(0);
	}

	// the update server, reached through the JVM's HTTP proxy setting
	private UpdateStandIn start_update() throws Exception {
		update = new UpdateStandIn();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + update.start());
		return update;
	}

	// the background mode page flags its first camera and starts the service with it
	private ServiceController<MyService> run_first_camera_in_background() throws Exception {
		Activity page = from_setting(R.id.btn_background_mode);
		((ListView) page.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.cb_run_background).performClick();
		page.findViewById(R.id.btn_right).performClick();
		return Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	// the app started as a user starts it, on to the grid's first tile showing its camera's picture
	private void grid_shows_its_first_picture() throws Exception {
		Activity hint = start(AppStart.launch_intent());
		hint.findViewById(R.id.bt_close_hint).performClick();
		ViewGroup tile = start(shadowOf(hint).getNextStartedActivity()).findViewById(R.id.frame_image1);
		assertTrue(await(() -> tile.getChildCount() > 0 && ((CameraImageView) tile.getChildAt(0)).get_bitmap() != null));
	}

	/**
	 * Uses the credentials start_camera sets, so the stored camera can log in; returns the new id.
	 */
	private static int add_camera(int port) {
		return AppStart.add_camera("Door", "127.0.0.1", port, "admin", "secret", "FI8918W");
	}

	// ScanCamera in deep mode (every link probed) at the camera stand-in
	private ActivityController<ScanCamera> scan_screen(int port) {
		ActivityController<ScanCamera> screen = Robolectric.buildActivity(ScanCamera.class).setup();
		started.add(screen);
		Activity scan = screen.get();
		type(scan, R.id.edt_scan_url, "127.0.0.1");
		type(scan, R.id.edt_scan_port, "" + port);
		type(scan, R.id.edt_scan_username, "admin");
		type(scan, R.id.edt_scan_password, "secret");
		scan.findViewById(R.id.radio_deep_mode).performClick();
		return screen;
	}

	// the names of the scan's result rows, once it shows them
	private static List<String> scan_results(Activity scan) throws Exception {
		// Only even-index children are read as rows and the odd ones are skipped. Each row's name
		// is its second child. The wait ends as soon as one child exists.
		ViewGroup results = scan.findViewById(R.id.layout_list_resultscan);
		assertTrue(await(() -> results.getChildCount() > 0));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < results.getChildCount(); i += 2)
			names.add(((TextView) ((ViewGroup) results.getChildAt(i)).getChildAt(1)).getText().toString());
		return names;
	}

	// a Foscam model row of the kind the scan probes (model_type 0)
	private void add_model(String name, String mjpeg, String jpeg) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("data.jet").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			db.execSQL("INSERT INTO tbl_model (brand_id, name, mjpeg, jpeg) VALUES (92, ?, ?, ?)", new Object[] { name, mjpeg, jpeg });
		}
	}

	private static File recording(String name) throws Exception {
		// Eight 8x6 frames with an fps of 2 give 4 s of playback, long enough for the players to
		// be stopped while still running.
		File recording = new File(FileUtils.getFolderRootRecord_old(), name);
		recording.mkdirs();
		for (int i = 0; i < 8; i++) // 4 s at 2 fps
			jpeg(new File(recording, i + ".jpg"));
		FileTxt.WriteFpsToFile("2", recording.getPath());
		return recording;
	}

	// a ViewRecord playback thread is alive
	private static boolean record_playing() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement call : stack)
				if (call.getClassName().startsWith(ViewRecord.class.getName() + "$"))
					return true;
		return false;
	}

	/**
	 * A blank 8x6 bitmap written as JPEG at quality 90; the height 6 is what
	 * jpeg_list_plays_renames_and_deletes_a_recording checks on the shown picture.
	 */
	private static void jpeg(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * A scan in the default mode must find the brand 92 model at the camera. Tapping the row and
	 * confirming stores the camera and finishes ScanCamera with RESULT_OK. Returning that result
	 * to Setting must then open MatrixActivity.
	 */
	@Test
	public void scan_finds_the_foscam_model_and_adds_the_camera() throws Exception {
		int port = start_camera();
		Activity setting = start(new Intent(app, Setting.class));
		setting.findViewById(R.id.btn_setting_scancamera).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(111, asked.requestCode);
		Activity scan = start(asked.intent);
		type(scan, R.id.edt_scan_url, "127.0.0.1");
		type(scan, R.id.edt_scan_port, "" + port);
		type(scan, R.id.edt_scan_username, "admin");
		type(scan, R.id.edt_scan_password, "secret");
		scan.findViewById(R.id.btn_startscan).performClick();
		ViewGroup results = scan.findViewById(R.id.layout_list_resultscan);
		assertTrue(await(() -> results.getChildCount() > 0));
		ViewGroup row = (ViewGroup) results.getChildAt(0);
		assertEquals("FOSCAM - FI8918W", ((TextView) row.getChildAt(1)).getText().toString());

		row.performClick();
		answer(null);
		assertTrue(scan.isFinishing());
		// The newest id in the camera list is taken as the added camera.
		Camera added = Utils.dbHelperCameraList.get_one_camera(Utils.dbHelperCameraList.get_last_id_camera_list());
		assertEquals("FI8918W", added.model_name);
		assertEquals(port, added.port);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		// receiveResult matches the pending request by its intent, which is why asked.intent is
		// passed back.
		shadowOf(setting).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
		assertTrue(shadowOf(setting).getNextStartedActivity().getComponent().getClassName().endsWith("MatrixActivity"));
	}

	@Test
	public void scan_lists_every_task_s_models_also_when_the_screen_was_left_meanwhile() throws Exception {
		int port = start_camera();
		add_model("FI8904W", "", "snapshot.jpg"); // a fourth link: each of the four tasks probes one
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) { // the third task's hit (snapPicture2) is slow to look up
			@Override
			public void println(String line) {
				// parkNanos holds for 1.5 s whichever thread logs this line, before the line is
				// written.
				if (line.contains("/mjpeg_jpeg: cgi-bin/CGIProxy.fcgi?cmd=snapPicture2"))
					LockSupport.parkNanos(1500000000L);
				super.println(line);
			}
		};
		ActivityController<ScanCamera> screen = scan_screen(port);
		Activity scan = screen.get();
		scan.findViewById(R.id.btn_startscan).performClick();
		screen.pause().stop().restart().start().resume(); // home and back
		// The list is compared in the order the rows appear, so a change in row order fails this.
		assertEquals(Arrays.asList("FOSCAM - C1", "FOSCAM - FI8918W", "FOSCAM - FI9820W", "FOSCAM - FI9820W (JPEG)",
				"FOSCAM - FI9821W V2"), scan_results(scan));
		assertEquals(scan.getString(R.string.scan), ((TextView) scan.findViewById(R.id.btn_startscan)).getText().toString());
	}

	@Test
	public void scan_of_all_brands_probes_the_first_channel_s_links() throws Exception {
		int port = start_camera();
		// Four brand 92 models whose links differ only in a channel suffix; the scan must list all
		// four.
		add_model("ch=1", "videostream.cgi?user={username}&pwd={password}&ch=1", "");
		add_model("current=0", "videostream.cgi?user={username}&pwd={password}&current=0", "");
		add_model("camera=1", "", "snapshot.cgi?user={username}&pwd={password}&camera=1");
		add_model("images/stream0", "", "snapshot.cgi?user={username}&pwd={password}&images/stream0");
		Utils.APP_TYPE = 1; // the all-brands app, whose scan looks for any brand's first channel
		Activity scan = scan_screen(port).get();
		scan.findViewById(R.id.btn_startscan).performClick();
		assertTrue(scan_results(scan).containsAll(Arrays.asList("FOSCAM - ch=1", "FOSCAM - current=0", "FOSCAM - camera=1",
				"FOSCAM - images/stream0")));
	}

	@Test
	public void jpeg_player_ends_its_thread_when_the_screen_goes_without_back() throws Exception {
		Intent play = new Intent(app, ViewRecord.class).putExtra("file_name", recording("Door_1").getPath());
		ActivityController<ViewRecord> player = Robolectric.buildActivity(ViewRecord.class, play).setup();
		assertTrue(await(() -> record_playing()));
		player.pause().stop().destroy(); // e.g. turned
		assertTrue(await(() -> !record_playing()));
	}

	@Test
	public void grid_mode_theme_and_motion_options_persist() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity setting = start(new Intent(app, Setting.class));
		for (int id : new int[] { R.id.radio_mode9, R.id.btn_color3, R.id.cb_alert, R.id.cb_take_snapshot,
				R.id.cb_record_when_motion, R.id.cb_email })
			setting.findViewById(id).performClick(); // looked up each time: the theme re-inflates the page
		assertFalse(((CheckBox) setting.findViewById(R.id.cb_email)).isChecked()); // no sender: asks to set one up
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// These differ from the clicked values, so the asserts below pass only if onCreate reloads
		// them.
		Utils.MODE = 4;
		Utils.Theme_index = 1;
		Utils.alert_when_motion_detect = Utils.take_snapshot_when_motion_detect = Utils.record_when_motion_detect = false;
		((IpCameraApplication) app).onCreate();
		assertEquals(9, Utils.MODE);
		// btn_color3 is stored as theme index 2.
		assertEquals(2, Utils.Theme_index);
		assertTrue(Utils.alert_when_motion_detect && Utils.take_snapshot_when_motion_detect && Utils.record_when_motion_detect);
		Activity again = start(new Intent(app, Setting.class));
		assertTrue(((RadioButton) again.findViewById(R.id.radio_mode9)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_take_snapshot)).isChecked());
	}

	@Test
	public void mp4_list_shows_renames_and_deletes_a_video() throws Exception {
		File video = new File(FileUtils.getFolderRootRecord(1), "Door.mp4");
		FileTxt.WriteToFile("mp4", video);
		jpeg(new File(FileUtils.getFolderThumbVideos(), "Door.mp4.jpg"));
		Activity list = start(new Intent(app, ListVideo.class));
		ListView videos = list.findViewById(R.id.list_video);
		assertEquals("Door.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.txt_video_name)).getText().toString());
		assertNotNull(((ImageView) videos.getChildAt(0).findViewById(R.id.img_video_thumb)).getDrawable());

		shadowOf(videos).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_rename).performClick();
		answer("Garden");
		File renamed = new File(FileUtils.getFolderRootRecord(1), "Garden.mp4");
		assertTrue(renamed.exists() && !video.exists());
		assertTrue(new File(FileUtils.getFolderThumbVideos(), "Garden.mp4.jpg").exists());
		assertEquals("Garden.mp4", videos.getAdapter().getItem(0));

		shadowOf(videos).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		assertTrue(await(() -> !renamed.exists() && list.isFinishing()));
	}

	@Test
	public void jpeg_list_plays_renames_and_deletes_a_recording() throws Exception {
		// Play, rename and delete are the first, second and third items of the long-press list, as
		// the comments below mark.
		File recording = recording("Door_1"); // the player is stopped before its end
		Activity list = start(new Intent(app, ListVideo_Jpeg.class));
		ListView videos = list.findViewById(R.id.list_video);
		assertEquals("Door_1", ((TextView) videos.getChildAt(0).findViewById(R.id.txt_video_name)).getText().toString());

		shadowOf(videos).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Play
		Activity player = start(shadowOf(list).getNextStartedActivity());
		ImageView picture = player.findViewById(R.id.image_view_record);
		assertTrue(await(() -> picture.getDrawable() instanceof BitmapDrawable));
		// 6 is the height jpeg writes, so the picture shown is a recorded frame.
		assertEquals(6, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
		player.findViewById(R.id.btn_left).performClick(); // ends the player's thread

		shadowOf(videos).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Rename
		answer("Garden");
		File renamed = new File(FileUtils.getFolderRootRecord_old(), "Garden");
		// The renamed folder is checked through the fps.txt file that recording wrote.
		assertTrue(new File(renamed, "fps.txt").exists() && !recording.exists());

		shadowOf(videos).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Delete
		assertTrue(await(() -> !renamed.exists() && list.isFinishing()));
	}

	@Test
	public void background_mode_runs_the_flagged_camera_in_the_service_until_stopped() throws Exception {
		int port = start_camera();
		add_camera(port);
		Activity page = from_setting(R.id.btn_background_mode);
		ListView cameras = page.findViewById(R.id.list);
		cameras.getChildAt(0).findViewById(R.id.cb_run_background).performClick();
		// getView with the row as convertView binds it again, so the checked state must come from
		// the adapter's data and not from the recycled view.
		View row = cameras.getAdapter().getView(0, cameras.getChildAt(0), cameras); // redrawn, as on a scroll
		assertTrue(((CheckBox) row.findViewById(R.id.cb_run_background)).isChecked());
		TextView button = page.findViewById(R.id.btn_right);
		button.performClick();
		Intent start = shadowOf(app).getNextStartedService();
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
		assertTrue(MyService.mRunning);
		// The stream request carrying the stored credentials shows that the service reached the
		// camera.
		assertTrue(await(() -> camera.requests.contains("/videostream.cgi?user=admin&pwd=secret")));
		assertEquals(page.getString(R.string.stop), button.getText().toString());

		button.performClick();
		Intent stop = shadowOf(app).getNextStartedService();
		assertEquals("StopService", stop.getAction());
		// Delivered as startId 2 to the same service; stopSelf is then expected.
		service.withIntent(stop).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		shadowOf(Looper.getMainLooper()).idle(); // the page hears 15
		assertFalse(MyService.mRunning);
		assertEquals(page.getString(R.string.start), button.getText().toString());
	}

	@Test
	public void grid_plays_a_camera_the_background_service_does_not_watch() throws Exception {
		int port = start_camera();
		add_camera(port);
		Utils.dbHelperCameraList.update_and_view_camera(add_camera(port));
		ServiceController<MyService> service = run_first_camera_in_background();
		grid_shows_its_first_picture();
		// The service controller is destroyed here because stop_all handles only activities.
		service.destroy();
	}

	@Test
	public void background_camera_stops_while_the_grid_plays_it_and_restarts_after() throws Exception {
		int port = start_camera();
		Utils.dbHelperCameraList.update_and_view_camera(add_camera(port));
		ServiceController<MyService> service = run_first_camera_in_background();
		grid_shows_its_first_picture();
		// Removed from started so that stop_all does not destroy it a second time.
		started.remove(started.size() - 1).pause().stop().destroy(); // the grid's tile stops: 19 to the service
		// Only requests made after this point count, so the earlier stream requests cannot satisfy
		// the wait.
		int seen = camera.requests.size();
		assertTrue(await(() -> camera.requests.subList(seen, camera.requests.size()).contains("/videostream.cgi?user=admin&pwd=secret")));
		service.destroy();
	}

	@Test
	public void update_adds_the_new_foscam_model_from_the_update_server() throws Exception {
		UpdateStandIn server = start_update();
		server.add(new Date(), "Brand", "FOSCAM", "Name", "FI9900P", "Jpeg", "cgi-bin/CGIProxy.fcgi?cmd=snapPicture2");
		Activity setting = start(new Intent(app, Setting.class));
		setting.findViewById(R.id.btn_checkforupdate).performClick();
		assertTrue(await(() -> "We have added 1 drivers".equals(ShadowToast.getTextOfLatestToast())));
		boolean found = false;
		for (Item_Model model : Utils.dbHelper.get_model_list_by_brand(92))
			found |= model.name.equals("FI9900P");
		assertTrue(found);
	}

	@Test
	public void update_keeps_an_apostrophe_in_a_model_field() throws Exception {
		UpdateStandIn server = start_update();
		server.add(new Date(), "Brand", "FOSCAM", "Name", "FI9900P", "Custom_1Name", "Door's light");
		server.add(new Date(), "Brand", "FOSCAM", "Name", "FI8918W", "Custom_1Name", "Gate's light", "ForceUpdate", "1");
		Activity setting = start(new Intent(app, Setting.class));
		setting.findViewById(R.id.btn_checkforupdate).performClick();
		assertTrue(await(() -> "We have added and updated 2 drivers".equals(ShadowToast.getTextOfLatestToast())));
		for (String[] model : new String[][] { { "FI9900P", "Door's light" }, { "FI8918W", "Gate's light" } }) {
			Cursor control = Utils.dbHelper.get_camera_control(92, model[0]);
			assertTrue(control.moveToFirst());
			assertEquals(model[1], control.getString(control.getColumnIndex("Custom1Name")));
			// Each cursor is closed before the next model is queried.
			control.close();
		}
	}

	@Test
	public void update_after_a_cancelled_check_or_a_failed_download_still_adds_the_model() throws Exception {
		UpdateStandIn server = start_update();
		Activity setting = start(new Intent(app, Setting.class));
		View check = setting.findViewById(R.id.btn_checkforupdate);
		check.performClick();
		ShadowDialog.getLatestDialog().cancel(); // the user cancels the check
		shadowOf(Looper.getMainLooper()).idle();
		server.add(new Date(), "Brand", "FOSCAM", "Name", "FI9900P", "Jpeg", "cgi-bin/CGIProxy.fcgi?cmd=snapPicture2");
		server.models_down = true;
		assertEquals("Cannot connect", check_for_update(check));
		server.models_down = false;
		assertEquals("We have added 1 drivers", check_for_update(check));
	}

	// a check that the user starts, to its own toast (a cancel that comes after a check ended leaves that check's toast)
	private static String check_for_update(View check) throws InterruptedException {
		// Counting toasts before the click means only a toast shown after it ends the wait, so an
		// earlier check's toast cannot be mistaken for this one's.
		int shown = ShadowToast.shownToastCount();
		check.performClick();
		assertTrue(await(() -> ShadowToast.shownToastCount() > shown));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void email_setup_saves_the_account_with_its_password_encrypted() throws Exception {
		Activity setup = from_setting(R.id.btn_set_up_email);
		type(setup, R.id.edt_mail_from, "me@example.com");
		type(setup, R.id.edt_mail_to, "you@example.com");
		type(setup, R.id.edt_mail_pass, "pw");
		((Spinner) setup.findViewById(R.id.spinner_mail_server)).setSelection(1);
		setup.findViewById(R.id.btn_right).performClick();
		assertTrue(setup.isFinishing());
		assertEquals("me@example.com", DataSharePreference.GET_MAIL_FROM(app));
		assertEquals("you@example.com", DataSharePreference.GET_MAIL_TO(app));
		assertEquals("pw", Encrypt_Decrypt.decryptIt(DataSharePreference.GET_MAIL_PASS(app)));
		assertEquals(1, DataSharePreference.GET_SERVER_ID(app));
		assertEquals(1, Utils.MAIL_ID);
	}

	@Test
	public void google_drive_restore_brings_back_a_deleted_camera() throws Exception {
		int id = add_camera(80);
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		Activity drive = from_setting(R.id.btn_google_drive);
		drive.findViewById(R.id.btn_backup).performClick();
		assertEquals(drive.getString(R.string.done), ShadowToast.getTextOfLatestToast());
		Utils.dbHelperCameraList.delete_camera(id);
		assertEquals(0, Utils.dbHelperCameraList.get_count());
		drive.findViewById(R.id.btn_restore).performClick();
		assertEquals("Door", Utils.dbHelperCameraList.get_list_camera().get(0).name);
	}

	@Test
	public void help_shows_the_help_page() throws Exception {
		// Setting's right-hand button opens the help screen, whose WebView must load help.htm from
		// the app's assets.
		Activity help = from_setting(R.id.btn_right);
		assertEquals("file:///android_asset/help.htm", shadowOf((WebView) help.findViewById(R.id.webView_accident)).getLastLoadedUrl());
	}
}
