/*
 * Robolectric tests of what the application's start leaves in Utils. They check the bundled model
 * database opened for the one-brand variant of brand 92, and the camera list's insert, update,
 * list and delete. They also check that settings stored through DataSharePreference are read back
 * when onCreate runs again, that the bitmap cache refuses null, and that BytesUtils.skipBytes
 * leaves a stream right after the skipped bytes.
 */
package talbevan.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import talbevan.com.Object.Camera;
import talbevan.com.Object.Item_Model;
import talbevan.com.activity.IpCameraApplication;
import talbevan.com.database.DataSharePreference;
import talbevan.com.util.BytesUtils;
import talbevan.com.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    @Test
    public void application_start_opens_the_model_database_of_foscam() {
        // The test does no setup of its own, so these values must already have been set when
        // Robolectric started the application.
        assertNotNull(Utils.dbHelper);
        // 2 is the one-brand variant that Init_App sets, with App_Brand loaded for the brand id it
        // was given.
        assertEquals(2, Utils.APP_TYPE);
        assertEquals(92, Utils.App_Brand.id);
        assertEquals("FOSCAM", Utils.App_Brand.name);
        ArrayList<Item_Model> models = Utils.dbHelper.get_model_list_by_brand(92);
        // At least three models, among them the two names the loop below looks for: one matched
        // exactly and one by prefix.
        assertTrue(models.size() >= 3);
        boolean sd = false, hd = false;
        for (Item_Model m : models) {
            sd |= m.name.equals("FI8918W");
            hd |= m.name.startsWith("FI9821W");
        }
        assertTrue(sd && hd);
        // The view mode is expected at 4, the value Utils starts with, since nothing stored has
        // changed it here.
        assertEquals(4, Utils.MODE);
    }

    @Test
    public void camera_list_inserts_updates_lists_and_deletes() {
        Camera camera = new Camera(Utils.App_Brand);
        camera.name = "Door";
        camera.url = "127.0.0.1";
        // Any model of brand 92 will do; the first one is taken so the row points at a model id
        // that exists.
        camera.model_id = Utils.dbHelper.get_model_list_by_brand(92).get(0).id;
        Utils.dbHelperCameraList.insert_camera(camera);
        // The new row's id is read back as the last id in the list, since insert_camera's result
        // is not used.
        int id = Utils.dbHelperCameraList.get_last_id_camera_list();
        Camera stored = Utils.dbHelperCameraList.get_one_camera(id);
        assertEquals("Door", stored.name);

        stored.name = "Garden";
        Utils.dbHelperCameraList.update_camera(stored);
        // A single row after the update shows update_camera rewrote the existing row instead of
        // adding a second one.
        assertEquals(1, Utils.dbHelperCameraList.get_list_camera().size());
        assertEquals("Garden", Utils.dbHelperCameraList.get_list_camera().get(0).name);

        Utils.dbHelperCameraList.delete_camera(id);
        // A count of zero after deleting the only row shows the delete went through.
        assertEquals(0, Utils.dbHelperCameraList.get_count());
    }

    @Test
    public void settings_come_back_after_a_restart() {
        IpCameraApplication app = (IpCameraApplication) RuntimeEnvironment.getApplication();
        DataSharePreference.SET_MODE_VIEW(app, 9);
        DataSharePreference.SET_SHOW_LABLE(app, false);
        // The fields are set away from the stored values, so the asserts can only pass if onCreate
        // reads the preferences again.
        Utils.MODE = 4;
        Utils.show_label = true;
        app.onCreate();
        assertEquals(9, Utils.MODE);
        assertFalse(Utils.show_label);
    }

    @Test
    public void bitmap_cache_refuses_a_null_bitmap() {
        // A null bitmap is refused with false and leaves nothing under the key, while a real 4 by
        // 4 bitmap is kept.
        assertFalse(Utils.memoryCache.putBitmap("FULL_1", null));
        assertNull(Utils.memoryCache.getBitmap("FULL_1"));
        assertTrue(Utils.memoryCache.putBitmap("FULL_1", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNotNull(Utils.memoryCache.getBitmap("FULL_1"));
    }

    @Test
    public void skip_bytes_leaves_the_stream_just_past_them() throws Exception {
        ByteArrayInputStream stream = new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5 });
        // skipBytes reports the 3 bytes it skipped, so the next read yields the fourth byte, 4.
        assertEquals(3, BytesUtils.skipBytes(stream, 3));
        assertEquals(4, stream.read());
    }
}
