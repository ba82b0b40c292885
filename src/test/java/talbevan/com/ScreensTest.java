package talbevan.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.android.vending.billing.IInAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import libs.ipcam.cameraapp.R;
import stubs.camera.CameraStandIn;
import talbevan.com.Object.Camera;
import talbevan.com.Object.Item_Model;
import talbevan.com.activity.EditCamera;
import talbevan.com.activity.MatrixActivity;
import talbevan.com.activity.PreviewSendEmail;
import talbevan.com.activity.SimpleWidgetProvider;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.start.AppStart;
import talbevan.com.util.FileUtils;
import talbevan.com.util.PurchaseUtils;
import talbevan.com.util.Utils;

// each screen started as the app starts it, driven through its real views, against the camera stand-in
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraStandIn camera = new CameraStandIn("admin", "secret");
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        camera.start(0);
    }

    @After
    public void stop() {
        for (ActivityController<? extends Activity> c : screens)
            c.pause().stop().destroy();
        camera.stop();
    }

    private Activity start(Intent intent) throws Exception {
        // The intent must name its class. setup() carries the screen through create, start and
        // resume, as the system would.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(c);
        return c.get();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling lets work the click posted run first. The next started activity is consumed, and
        // is null when the click started none.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 s, idling the main looper each round. It returns false instead of
        // failing, so the caller's assertion says what was missing.
        for (long end = System.nanoTime() + 5000000000L; System.nanoTime() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }

    // a Foscam FI8918W on the stand-in, placed on the grid
    private int add_camera(String name) {
        // Adding stores the camera, and updating its view places it on the grid.
        int id = AppStart.add_camera(name, "127.0.0.1", camera.port(), "admin", "secret", "FI8918W");
        Utils.dbHelperCameraList.update_and_view_camera(id);
        return id;
    }

    private MatrixActivity grid() throws Exception {
        return (MatrixActivity) start(click(start(AppStart.launch_intent()), R.id.bt_close_hint));
    }

    private static CameraImageView tile(Activity a, int frame) {
        View v = ((android.view.ViewGroup) a.findViewById(frame)).getChildAt(0);
        // An empty tile holds another view, such as its add button, so this is null until a camera
        // is shown.
        return v instanceof CameraImageView ? (CameraImageView) v : null;
    }

    private static boolean shows_picture(Activity a, int frame) throws InterruptedException {
        return await(() -> tile(a, frame) != null && tile(a, frame).get_bitmap() != null);
    }

    // a finger's path on a view: x, y, ms after the first touch for each event (down, moves..., up)
    private static void touch(View v, int[]... points) {
        // Every event shares the first touch's down time. A path of one point gives only a down.
        long t0 = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + points[i][2], action, points[i][0], points[i][1], 0));
        }
    }

    private static Intent double_tap(Activity a, View v) {
        // Two 50 ms taps with 100 ms between them, close enough to count as one double tap.
        touch(v, new int[]{20, 20, 0}, new int[]{20, 20, 50});
        touch(v, new int[]{20, 20, 150}, new int[]{20, 20, 200});
        return shadowOf(a).getNextStartedActivity();
    }

    // a tap on the live picture shows the full screen's buttons
    private static Activity show_buttons(Activity full) throws InterruptedException {
        assertTrue(shows_picture(full, R.id.frame_image_full));
        touch(full.findViewById(R.id.frame_image_full), new int[]{20, 20, 0}, new int[]{20, 20, 50});
        assertTrue(full.findViewById(R.id.btt_take_photo).isShown());
        return full;
    }

    @Test
    public void launcher_shows_the_hint_and_close_leads_to_the_grid_of_the_mode() throws Exception {
        Activity hint = start(AppStart.launch_intent());
        assertTrue(hint.findViewById(R.id.webviewhint).isShown());
        Activity grid = start(click(hint, R.id.bt_close_hint));
        assertTrue(grid instanceof MatrixActivity && hint.isFinishing());
        // Four tiles: the fifth frame is absent from the layout.
        assertEquals(4, Utils.MODE);
        assertTrue(grid.findViewById(R.id.frame_image4) != null && grid.findViewById(R.id.frame_image5) == null);
    }

    @Test
    public void add_button_of_an_empty_tile_opens_the_form_which_refuses_gaps_and_stores_the_camera() throws Exception {
        MatrixActivity grid = grid();
        assertTrue(await(() -> grid.findViewById(R.id.addviewcamera1).isShown()));
        Activity form = start(click(grid, R.id.addviewcamera1));
        Spinner model = form.findViewById(R.id.s_model);
        for (int i = 0; i < model.getCount(); i++)
            if (((Item_Model) model.getItemAtPosition(i)).name.equals("FI8918W"))
                model.setSelection(i);
        // Lets the model selection take effect before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) form.findViewById(R.id.edt_host_name)).setText("127.0.0.1");
        ((TextView) form.findViewById(R.id.edt_port_number)).setText(String.valueOf(camera.port()));
        ((TextView) form.findViewById(R.id.edt_username)).setText("admin");
        ((TextView) form.findViewById(R.id.edt_password)).setText("secret");
        // Everything but the name is filled, and the form refuses it with a toast.
        click(form, R.id.btn_right);
        assertEquals(form.getString(R.string.please_enter_a_name), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edt_name)).setText("Door");
        ((TextView) form.findViewById(R.id.edt_host_name)).setText("");
        click(form, R.id.btn_right);
        assertEquals(form.getString(R.string.please_enter_url), ShadowToast.getTextOfLatestToast());
        // Refused forms store nothing.
        assertEquals(0, Utils.dbHelperCameraList.get_count());

        ((TextView) form.findViewById(R.id.edt_host_name)).setText("127.0.0.1");
        click(form, R.id.btn_right);
        assertTrue(form.isFinishing());
        int id = Utils.dbHelperCameraList.get_last_id_camera_list();
        assertEquals("http://127.0.0.1", Utils.dbHelperCameraList.get_one_camera(id).url);
        assertEquals(1, Utils.dbHelperCameraList.get_one_camera(id).model_id);
        // Index 1 is the grid (0 the hint, 2 the form). Pausing and resuming it shows it again
        // with the new camera.
        screens.get(1).pause().resume(); // back on the grid
        assertTrue(shows_picture(grid, R.id.frame_image1));
        assertEquals(id, tile(grid, R.id.frame_image1).getCameraInfoView().ID);
    }

    @Test
    public void nine_tile_next_page_button_shows_only_for_a_camera_on_the_next_page_and_shows_it() throws Exception {
        // Set before the grid is built, which reads it.
        Utils.MODE = 9; // as Setting's 9-tile choice sets it
        // Six cameras fit one page of nine, so the next-page button stays hidden.
        for (int i = 0; i < 6; i++)
            add_camera("Camera " + i);
        MatrixActivity grid = grid();
        View root = grid.findViewById(R.id.layout_root), next = grid.findViewById(R.id.btt_next);
        tap(root);
        assertTrue(grid.findViewById(R.id.btt_takepicture_camera).isShown() && !next.isShown());
        // Ten cameras leave the tenth, "Camera 9", alone on the second page.
        for (int i = 6; i < 10; i++)
            add_camera("Camera " + i);
        tap(root); // hides the menu
        // A second tap shows the menu again, now with the next-page button.
        tap(root);
        assertTrue(next.isShown());
        next.performClick();
        assertTrue(shows_picture(grid, R.id.frame_image1));
        assertEquals("Camera 9", tile(grid, R.id.frame_image1).getCameraInfoView().NAME);
    }

    // a single tap, apart in time from any earlier one
    private static void tap(View v) {
        // Moving the clock on a second keeps this tap from being read as the second half of a
        // double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(v, new int[]{20, 20, 0}, new int[]{20, 20, 50});
    }

    @Test
    public void manage_cameras_edits_clones_and_deletes_through_the_item_dialog() throws Exception {
        int id = add_camera("Door");
        Intent manage = click(grid(), R.id.btt_manager_camera);
        Activity edit = start(item_action(start(manage), 0, R.id.btn_edit));
        ((TextView) edit.findViewById(R.id.edt_name)).setText("Porch");
        // Saving an edit leads back to the camera list.
        manage = click(edit, R.id.btn_right);
        assertEquals("Porch", Utils.dbHelperCameraList.get_one_camera(id).name);

        Activity clone = start(item_action(start(manage), 0, R.id.btn_clone));
        // The clone's form starts with the source camera's fields.
        assertEquals("Porch", ((TextView) clone.findViewById(R.id.edt_name)).getText().toString());
        manage = click(clone, R.id.btn_right);
        assertEquals(2, Utils.dbHelperCameraList.get_count());

        Activity list = start(manage);
        // Delete starts no screen; it asks first, and the positive button confirms. Item 1 is the
        // clone.
        assertNull(item_action(list, 1, R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Utils.dbHelperCameraList.get_count());
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void editing_an_https_camera_with_two_addresses_keeps_https_on_both() throws Exception {
        Camera door = Utils.dbHelperCameraList.get_one_camera(add_camera("Door"));
        door.url = "https://127.0.0.1";
        door.second_url = "https://127.0.0.2";
        door.use_https = 1;
        door.nums_address = 2;
        Utils.dbHelperCameraList.update_camera(door);
        Activity edit = start(new Intent(app, EditCamera.class).putExtra("Edit", true).putExtra("CameraID", door.id));
        click(edit, R.id.btn_right);
        assertEquals("https://127.0.0.1", Utils.dbHelperCameraList.get_one_camera(door.id).url);
        assertEquals("https://127.0.0.2", Utils.dbHelperCameraList.get_one_camera(door.id).second_url);
    }

    private static Intent item_action(Activity manage, int item, int button) {
        ListView list = manage.findViewById(R.id.list);
        // The row view comes from the adapter, so the list's click listener gets a real view.
        // Position and id are both the index.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(manage).getNextStartedActivity();
    }

    @Test
    public void double_tap_on_a_tile_opens_its_camera_full_screen_and_a_swipe_moves_to_the_next() throws Exception {
        int first = add_camera("Door"), second = add_camera("Garden");
        MatrixActivity grid = grid();
        assertTrue(shows_picture(grid, R.id.frame_image1));
        Intent full_intent = double_tap(grid, grid.findViewById(R.id.layout_root));
        assertEquals(first, full_intent.getIntExtra("id", 0));
        Activity full = start(full_intent);
        assertEquals(first, tile(full, R.id.frame_image_full).getCameraInfoView().ID);
        // A 300 px drag to the left in 60 ms moves to the next camera.
        touch(full.findViewById(R.id.frame_image_full), new int[]{500, 200, 0}, new int[]{400, 200, 20}, new int[]{300, 200, 40}, new int[]{200, 200, 60});
        assertEquals(second, tile(full, R.id.frame_image_full).getCameraInfoView().ID);
        assertTrue(shows_picture(full, R.id.frame_image_full));
    }

    @Test
    public void home_screen_widget_shows_the_first_camera() throws Exception {
        add_camera("Door");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Handler system = new Handler(Looper.getMainLooper());
        List<android.widget.RemoteViews> sent = new CopyOnWriteArrayList<>();
        // the system's widget service: a provider's update reaches each of its widgets on the home screen
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IAppWidgetService.class}, (p, m, a) -> {
            // Each provider update is recorded, then applied on the main looper to every widget of
            // that provider.
            if (m.getName().equals("updateAppWidgetProvider")) {
                sent.add((android.widget.RemoteViews) a[1]);
                system.post(() -> manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) a[0]), (android.widget.RemoteViews) a[1]));
            }
            return null;
        }));
        int widget = shadowOf(manager).createWidget(SimpleWidgetProvider.class, R.layout.simple_widget);
        ImageView picture = shadowOf(manager).getViewFor(widget).findViewById(R.id.cameraview);
        assertTrue(await(() -> picture.getDrawable() instanceof BitmapDrawable));
        // The widget's picture is 120 px wide.
        assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // each second's update holds that second's picture alone, and none come once the last widget is removed
        assertTrue(await(() -> sent.size() >= 3));
        for (android.widget.RemoteViews views : sent)
            assertEquals(1, ReflectionHelpers.<List<?>>getField(views, "mActions").size());
        new SimpleWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Waits out an update already under way before counting.
        Thread.sleep(1100);
        int updates = sent.size();
        // Two more seconds must bring no update.
        Thread.sleep(2000);
        assertEquals(updates, sent.size());
    }

    @Test
    public void home_screen_widget_without_a_camera_or_a_picture_leaves_the_app_running() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions escaping background threads land here, so an empty list means none escaped.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a device, an exception no one catches ends the app
        try {
            new SimpleWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)); // no camera saved yet
            AppStart.add_camera("Door", "127.0.0.1", camera.port(), "admin", "wrong", "FI8918W"); // the camera refuses the password: no picture
            new SimpleWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
            Thread.sleep(1500);
            assertEquals(Arrays.asList(), crashes);
        } finally {
            new SimpleWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            // Restored so later tests run with the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
    }

    @Test
    public void unpaid_screenshot_and_snapshot_show_the_buy_dialog() throws Exception {
        add_camera("Door");
        MatrixActivity grid = grid();
        assertTrue(shows_picture(grid, R.id.frame_image1));
        // While unpaid, the screenshot button starts no preview and asks the user to buy.
        assertNull(click(grid, R.id.btt_takepicture_camera));
        assertEquals(grid.getString(R.string.purchase_full_version), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Buy: the store sells nothing
        // A purchase that never happened leaves the app unpaid, so the next click asks again.
        assertNull(click(grid, R.id.btt_takepicture_camera));
        assertFalse(PurchaseUtils.get_purchase_status(app));
        Intent full_intent = double_tap(grid, grid.findViewById(R.id.layout_root));
        Activity full = start(full_intent);
        click(show_buttons(full), R.id.btt_take_photo);
        // The full screen's snapshot finishes it with a result, and the grid answers that result
        // with the buy dialog.
        assertTrue(full.isFinishing());
        // The result is handed to the grid by hand, since the two screens are not linked here.
        shadowOf(grid).receiveResult(full_intent, shadowOf(full).getResultCode(), null);
        assertEquals(grid.getString(R.string.purchase_full_version), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void a_purchase_with_a_bad_signature_leaves_the_app_unpaid() throws Exception {
        // The purchase names the full version, and its signature does not verify.
        String bought = "{\"productId\":\"" + PurchaseUtils.SKU_IPCAM + "\",\"developerPayload\":\"\"}", signature = "bm90IHNpZ25lZA==";
        ArrayList<String> queried = new ArrayList<>();
        // the test's store: it owns and sells the full version, each purchase signed with a signature that is wrong
        IInAppBillingService.Stub store = new IInAppBillingService.Stub.Store() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
                // The owned list gains the purchase, and the signature list is set to match it.
                owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(bought);
                owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList(signature)));
                queried.add(type);
                return owned;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle buy = new Bundle();
                buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return buy;
            }
        };
        Intent launch = AppStart.launch_intent();
        // Set before the grid starts, so its startup query reaches this store.
        AppStart.set_store(store);
        MatrixActivity grid = (MatrixActivity) start(click(start(launch), R.id.bt_close_hint));
        assertTrue(await(() -> !queried.isEmpty()));
        // A second lets the query's reply be handled before the status is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PurchaseUtils.get_purchase_status(app));

        click(grid, R.id.btt_takepicture_camera);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Buy
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase flow's result carries the same unverifiable signature and must not mark the
        // app paid either.
        shadowOf(grid).callOnActivityResult(PurchaseUtils.RC_REQUEST, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", bought).putExtra("INAPP_DATA_SIGNATURE", signature));
        assertFalse(PurchaseUtils.get_purchase_status(app));
    }

    @Test
    public void paid_screenshot_opens_its_preview_and_snapshot_saves_a_picture() throws Exception {
        // Paid, allowed to write and with storage mounted, the app can save snapshots.
        PurchaseUtils.set_is_purchase(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add_camera("Door");
        MatrixActivity grid = grid();
        assertTrue(shows_picture(grid, R.id.frame_image1));
        Intent preview = click(grid, R.id.btt_takepicture_camera);
        // The screenshot file is already written before its preview opens.
        assertTrue(new File(preview.getStringExtra("path")).length() > 0);
        Activity shown = start(preview);
        assertTrue(shown instanceof PreviewSendEmail && ((ImageView) shown.findViewById(R.id.imagescreenshot)).getDrawable() instanceof BitmapDrawable);

        Activity full = start(double_tap(grid, grid.findViewById(R.id.layout_root)));
        click(show_buttons(full), R.id.btt_take_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btt_takephotosave).performClick();
        // Exactly one picture: the snapshot.
        assertTrue(FileUtils.getFolderSave().list((d, n) -> n.endsWith(".png")).length == 1);
    }
}
