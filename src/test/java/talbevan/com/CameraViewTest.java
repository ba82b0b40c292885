/*
 * Robolectric tests that build live views through CameraFactory against a CameraStandIn serving on
 * loopback. They check what the views leave behind: frames in Utils.memoryCache, messages posted
 * to a handler on the main looper, the HTTP requests the camera records, saved snapshot files and,
 * through GreenMail, a sent e-mail. Each test stores a camera row with AppStart.add_camera, wraps
 * it in CameraInfo and uses await to step the main looper until a condition holds. Every view and
 * the camera are stopped after each test, so that threads left from one test reach the next as
 * little as possible.
 */
package talbevan.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.camera.CameraStandIn;
import talbevan.com.start.AppStart;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.camera_imageview.CameraImageViewFoscamHD;
import talbevan.com.database.DataSharePreference;
import talbevan.com.util.Encrypt_Decrypt;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

// live views as the grid (mode 1) and the full screen (mode 3) make them, against the camera stand-in
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each test logs in with this user and password, except the wrong-password test, which passes
     * another one to be refused.
     */
    private final CameraStandIn camera = new CameraStandIn("admin", "secret");
    private final List<Message> messages = new ArrayList<>();
    /**
     * Each message is copied with Message.obtain because the looper recycles the original once the
     * callback returns. Returning add's true marks it handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
    private final List<CameraImageView> views = new ArrayList<>();

    @Before
    public void start_camera() throws Exception {
        // Port 0 lets the system choose a free port, which camera.port() then gives to the camera
        // rows.
        camera.start(0);
    }

    @After
    public void stop_all() {
        // Each view is stopped first so its threads stop fetching before the camera they talk to
        // goes away.
        for (CameraImageView view : views)
            view.stop();
        camera.stop();
    }

    private CameraImageView view(String model, String password, int mode) throws Throwable {
        // The row carries the camera's real port, and the model name decides which view class
        // CameraFactory builds, as the HD instanceof check shows.
        CameraInfo info = new CameraInfo(AppStart.add_camera("Door", "127.0.0.1", camera.port(), "admin", password, model));
        CameraImageView view = CameraFactory.creat(app, info, handler, 1, 1, mode);
        views.add(view);
        return view;
    }

    /**
     * Polls every 50 ms until the deadline, idling the main looper each time so posted messages
     * reach the handler. Timing out returns false rather than failing, so a caller can also assert
     * that something did not happen.
     */
    private boolean await(int seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + seconds * 1000000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Returns the first recorded message with this what, or null; later ones with the same code
     * are not seen.
     */
    private Message message(int what) {
        for (Message m : messages)
            if (m.what == what)
                return m;
        return null;
    }

    @Test
    public void foscam_mjpeg_and_hd_views_put_frames_into_the_cache() throws Throwable {
        CameraImageView sd = view("FI8918W", "secret", 1);
        CameraImageView hd = view("FI9821W V2", "secret", 3);
        assertTrue(hd instanceof CameraImageViewFoscamHD);
        // The cache keys are FULL_ plus the camera row id, the key form the views store their
        // frames under.
        String sd_key = "FULL_" + sd.getCameraInfoView().ID, hd_key = "FULL_" + hd.getCameraInfoView().ID;
        // Waits for the first view's frame and message 5 together; the HD frame is only checked
        // after, so it must arrive within the same window.
        assertTrue(await(5, () -> Utils.memoryCache.getBitmap(sd_key) != null && message(5) != null));
        // A width of 640 shows a whole frame from the camera was decoded and cached.
        assertEquals(640, Utils.memoryCache.getBitmap(sd_key).getWidth());
        assertNotNull(Utils.memoryCache.getBitmap(hd_key));
        // The boolean extra of message 5 must be true.
        assertTrue(message(5).getData().getBoolean("boolean"));
        // The MJPEG stream was requested with the user and password in its query.
        assertTrue(camera.requests.contains("/videostream.cgi?user=admin&pwd=secret"));
        // the HD camera's sub stream was switched to MJPEG before it was asked for
        String requests = String.join(" ", camera.requests);
        assertTrue(requests.indexOf("cmd=setSubStreamFormat&format=1") < requests.indexOf("cmd=GetMJStream"));
    }

    @Test
    public void wrong_password_falls_back_to_snapshots_then_reports_the_camera_lost() throws Throwable {
        CameraImageView view = view("FI8918W", "wrong", 1);
        // Message 2 is expected within 5 s; its extras name this camera's row id and a reconnect
        // count of 1.
        assertTrue(await(5, () -> message(2) != null));
        assertEquals(view.getCameraInfoView().ID, message(2).getData().getInt("id_camera"));
        assertEquals(1, message(2).getData().getInt("count_reconnect"));
        // A message with what 11 must also have been posted on the way.
        assertNotNull(message(11));
        assertTrue(view.is_stopped());
        // The last request being a snapshot.cgi call shows the view moved from the stream to
        // snapshots before it stopped.
        assertTrue(camera.requests.get(camera.requests.size() - 1).startsWith("/snapshot.cgi"));
        // No frame is cached, since every request was refused.
        assertNull(Utils.memoryCache.getBitmap("FULL_" + view.getCameraInfoView().ID));
    }

    @Test
    public void still_scene_raises_no_alert_a_moving_one_alerts_and_saves_a_snapshot() throws Throwable {
        DataSharePreference.SET_ALERT_WHEN_MOTION_DETECT(app, true);
        DataSharePreference.SET_TAKE_SNAPSHOT_WHEN_MOTION_DETECT(app, true);
        // GET_ALL_SETTING copies the stored flags into Utils, where the views read them; writing
        // the preferences alone would not reach them.
        DataSharePreference.GET_ALL_SETTING(app);
        // Registers plenty of free space for the app folder, so any free-space check on it finds
        // room for the snapshot.
        ShadowStatFs.registerStats(FileUtils.getAppFolder(), 100000, 100000, 100000);
        camera.moving = false;
        CameraImageView view = view("FI8918W", "secret", 1);
        // With a still scene, await running out its 5 s and returning false is the passing result.
        assertFalse(await(5, () -> message(13) != null));
        // The view did get a frame, so the missing alert is not down to having no pictures to
        // compare.
        assertNotNull(view.get_bitmap());
        File folder = FileUtils.getFolderSave();
        final int before = folder.list().length; // a stopped view of an earlier test may still compare once

        // From here the camera serves frames that differ, which should count as motion.
        camera.moving = true;
        assertTrue(await(4, () -> message(13) != null));
        assertTrue(await(2, () -> { // the snapshot, once written
            File[] saved = folder.listFiles();
            // Sorted by modification time, so the last file is the newest.
            Arrays.sort(saved, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            // Only a file added after the count was taken is decoded, and a width of 640 shows a
            // whole camera frame was written.
            Bitmap picture = saved.length > before ? BitmapFactory.decodeFile(saved[saved.length - 1].getPath()) : null;
            return picture != null && picture.getWidth() == 640;
        }));
    }

    @Test
    public void motion_sends_an_email_with_the_snapshot() throws Throwable {
        // GreenMail listens on loopback at a port it picks; the account matches the sender and
        // password the settings get below.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.setUser("me@example.com", "me@example.com", "pw");
        smtp.start();
        // Mail.Send copies every mail.* system property over its own table, so these send the
        // message to GreenMail over plain SMTP instead of the listed servers.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("mail.smtp.starttls.enable", "false");
        try {
            DataSharePreference.SET_SENT_EMAIL_WHEN_MOTION_DETECT(app, true);
            DataSharePreference.SET_MAIL_FROM(app, "me@example.com");
            DataSharePreference.SET_MAIL_TO(app, "you@example.com");
            // The password is stored in the form Encrypt_Decrypt.encryptIt gives, the form the
            // setting is kept in.
            DataSharePreference.SET_MAIL_PASS(app, Encrypt_Decrypt.encryptIt("pw"));
            DataSharePreference.GET_ALL_SETTING(app);
            view("C1", "secret", 1); // Foscam HD snapshots (snapPicture2)
            // Waits up to 8 s for one message.
            assertTrue(smtp.waitForIncomingEmail(8000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("Motion is detected on camera named Door", mail.getSubject());
            assertEquals("you@example.com", mail.getAllRecipients()[0].toString());
            // Body part 1 is the attachment, after the text part at 0, in the order Mail.Send adds
            // them.
            InputStream picture = new MimeMultipart(mail.getDataHandler().getDataSource()).getBodyPart(1).getInputStream();
            // The first two bytes are 0xFFD8, the JPEG start-of-image marker, so the attachment is
            // the snapshot picture.
            assertEquals(0xFFD8, picture.read() << 8 | picture.read());
        } finally {
            // The properties are cleared even on failure, so later tests send through Mail's own
            // server table.
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            System.clearProperty("mail.smtp.starttls.enable");
            smtp.stop();
        }
    }
}
