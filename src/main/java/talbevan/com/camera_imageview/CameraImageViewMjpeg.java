/*
 * Shows a camera feed in this view by running one background daemon thread. The thread fetches
 * frames over HTTP, either as one long MJPEG stream or as repeated single JPEG snapshots. It
 * stores each decoded frame in the shared memory cache under KEY_BITMAP and then displays it. play
 * picks the thread from the view mode and FLAG_MOTION, and the running thread keeps its connection
 * in the shared instream field, which stop_update closes. When a thread stops after failures, it
 * calls stop_may_reconnect. That method may switch FLAG_MOTION between the JPEG and MJPEG forms or
 * move to the second address before calling play again, or else it asks for a reconnect.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.GetIdKeyUtil;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.NetworkUtils;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.net.URL;

import libs.ipcam.cameraapp.R;

import org.apache.http.client.CookieStore;

public class CameraImageViewMjpeg extends CameraImageView {
    protected String TAG = "CameraImageViewMjpeg";
    /**
     * Replaced by the worker thread each time it opens a connection, and closed from outside by
     * stop_update, so both sides share this one reference.
     */
    protected MjpegInputStream instream = null;
    protected CookieStore cookieStore = null;
    /**
     * Set when play falls back to the snapshot thread; stop_may_reconnect reads it to decide
     * whether a failing JPEG source may be switched back to MJPEG_JPEG, and clears it when it
     * does.
     */
    protected boolean tried_jpeg = false;
    /**
     * -1 means no sample size is known yet; once the first frame decodes, the stream's sample size
     * is saved here and pushed into every later stream so new connections decode the same way.
     */
    protected int sample_size_bitmap = -1;
    public boolean check_null_inputstream() {
        return instream == null;
    }

    public CameraImageViewMjpeg(Context context) {
        super(context);
    }

    public CameraImageViewMjpeg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts playback at once, so a worker thread is already running when this constructor
     * returns.
     */
    public CameraImageViewMjpeg(Context context, CameraInfo cameraInfoView, Handler handler, int position, int count_reconnect, int mode_view) {
        super(context, cameraInfoView, handler, position, count_reconnect, mode_view);
        play();
    }

    @Override
    public void play() {
        super.play();
        // Order matters: list mode always uses the periodic snapshot thread whatever FLAG_MOTION
        // says; otherwise MJPEG and MJPEG_JPEG get the stream thread, and every other value gets
        // the snapshot thread and marks JPEG as tried.
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            thread_view = new Thread(new LocalThread_ListCamera());
        } else if(mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG || mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG_JPEG){
            thread_view = new Thread(new LocalThread_Mjpeg());
        } else{
            tried_jpeg = true;
            thread_view = new Thread(new LocalThread_Jpeg());
        }
        // A daemon thread does not keep the process alive if the view is abandoned while it is
        // still looping.
        thread_view.setDaemon(true);
        thread_view.start();
    }

    @Override
    public void stop_may_reconnect() {
        super.stop_may_reconnect();
        if (mCameraInfoView.FLAG_MOTION == CameraInfo.JPEG || mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG) {
            // The second address is tried once only; once play_second_url is true, further
            // failures on JPEG or MJPEG fall through to a plain reconnect request.
            if (mCameraInfoView.NUMS_ADDRESS == 2 && play_second_url == false) {
                // Switching to MJPEG_JPEG also needs a non-empty MJPEG path, since otherwise the
                // stream thread would have no address to open.
                if (mCameraInfoView.FLAG_MOTION == CameraInfo.JPEG && tried_jpeg && !"".equals(mCameraInfoView.MOTION_MJPEG)) {
                    mCameraInfoView.FLAG_MOTION = CameraInfo.MJPEG_JPEG;
                    tried_jpeg = false;
                }
                play_second_url = true;
                // An active recording is stopped and the record button hidden before switching
                // source, because the restarted thread opens a new connection and may produce
                // frames of a different size.
                if (is_record) sendMessage_stop_record();
                HandlerUtil.sendMessage(handler, HandlerUtil.HIDE_RECORD_BUTTON);
                this.play();
            } else this.sendMessage_reconnect();
        } else if (tried_jpeg == false && mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG_JPEG) {
            mCameraInfoView.FLAG_MOTION = CameraInfo.JPEG;
            if (is_record) sendMessage_stop_record();
            HandlerUtil.sendMessage(handler, HandlerUtil.HIDE_RECORD_BUTTON);
            this.play();
        }
    }

    @Override
    public void stop_update() {
        // Closing the shared stream makes a blocked or later read in the worker thread fail;
        // instream is left set, so the worker's own cleanup handles it, and any close error is
        // swallowed.
        if (this.instream != null) {
            try {
                this.instream.close();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
            };
        }
    }


    /**
     * Reads the next frame of the open stream at a target size chosen by view mode (full 640x480,
     * list 160x120, anything else 480x360); the boolean returned by the cache put is what the
     * threads treat as frame success.
     */
    protected boolean readMjpegBitmap() throws IOException {
        switch (mode_view) {
            case CameraFactory.TYPE_MODE_FULL:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, this.instream.readMjpegFrame(640, 480));
            case CameraFactory.TYPE_MODE_IN_LIST:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, this.instream.readMjpegFrame(160, 120));
            default:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, this.instream.readMjpegFrame(480, 360));
        }
    }

    /**
     * Same size choice as readMjpegBitmap, but reads one JPEG image; both snapshot threads rely on
     * its result to count successes and failures.
     */
    protected boolean readJpegBitmap() throws IOException {
        switch (mode_view) {
            case CameraFactory.TYPE_MODE_FULL:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, this.instream.readJpegFrame(640, 480));
            case CameraFactory.TYPE_MODE_IN_LIST:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, this.instream.readJpegFrame(160, 120));
            default:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, this.instream.readJpegFrame(480, 360));
        }
    }

    /**
     * @description - Camera list thread, refreshes a snapshot every few seconds
     */
    class LocalThread_ListCamera implements Runnable {
        /**
         * True only for the first pass, when an image cached by the full-screen view is shown as a
         * placeholder if the list has none yet.
         */
        private boolean first_load = true;

        /**
         * For brand ids 46 and 94, when the base URL matches the given host text, the redirect
         * target of the base URL becomes the prefix of both paths; only URL_JPEG is checked for a
         * brace, but both non-empty paths are then passed through GetKey.
         */
        private void prepare_link() {
            URL URL_location = null;

            if (mCameraInfoView.BRAND.id == 46 && URL.toLowerCase().contains("easyn.hk")) {
                try {
                    URL_location = NetworkUtils.get_location_redirect(URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (URL_location != null) {
                    if (!mCameraInfoView.MOTION_JPEG.equals("")) URL_JPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_JPEG;
                    if (!mCameraInfoView.MOTION_MJPEG.equals("")) URL_MJPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_MJPEG;
                }
            } else if (mCameraInfoView.BRAND.id == 94 && URL.toLowerCase().contains("com")) {
                try {
                    URL_location = NetworkUtils.get_location_redirect(URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (URL_location != null) {
                    if (!mCameraInfoView.MOTION_JPEG.equals("")) URL_JPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_JPEG;
                    if (!mCameraInfoView.MOTION_MJPEG.equals("")) URL_MJPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_MJPEG;
                }
            }

            if (URL_JPEG.contains("{")) {
                if (!mCameraInfoView.MOTION_JPEG.equals(""))
                    URL_JPEG = GetIdKeyUtil.GetKey(URL_JPEG, URL, mCameraInfoView.PORT, mCameraInfoView.USER, mCameraInfoView.PASS);
                if (!mCameraInfoView.MOTION_MJPEG.equals(""))
                    URL_MJPEG = GetIdKeyUtil.GetKey(URL_MJPEG, URL, mCameraInfoView.PORT, mCameraInfoView.USER, mCameraInfoView.PASS);
            }
        }

        @Override
        public void run() {
            prepare_link();
            String url = "";
            // Only MJPEG polls the stream address; JPEG and MJPEG_JPEG poll the snapshot address,
            // and either way just one frame is read per pass.
            if (mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG)// in case Mjpeg motion jpeg
                url = URL_MJPEG;
            else url = URL_JPEG;

            while (running) {
                try {
                    // Staggers list cells by position: position 0 waits 500 ms, position 3 waits
                    // 1100 ms, so cells do not all request at the same moment.
                    Thread.sleep(200*position + 500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!pause) {
                    if (first_load) {
                        if (Utils.memoryCache.getBitmap("LIST_" + mCameraInfoView.ID) == null) {
                            if (Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null) {
                                setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
                            }
                        }
                        first_load = false;
                    }

                    // A fresh connection is opened on every pass rather than kept between
                    // refreshes.
                    instream = MjpegInputStream.read_http_client(url, mCameraInfoView.USER, mCameraInfoView.PASS, null);

                    if (instream != null) {
                        // Reuses the sample size learned from an earlier frame so each new
                        // snapshot decodes the same way.
                        if (sample_size_bitmap != -1)
                            instream.set_sample_size(sample_size_bitmap);
                        try {
                            // running is checked again so a frame read after a stop is not shown;
                            // if the read fails under MJPEG_JPEG, url is rebuilt from the full
                            // MJPEG address and used for all later passes.
                            if (readJpegBitmap() && running) {
                                sample_size_bitmap = instream.get_sample_size();
                                setImage();
                            } else if (mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG_JPEG) {
                                /**
                                 * the snapshot could not be read,
                                 * so build a new url from the full mjpeg address
                                 */
                                url = GetIdKeyUtil.GetKey(mCameraInfoView.URL_FULL_MJPEG, mCameraInfoView.URL, mCameraInfoView.PORT, mCameraInfoView.USER, mCameraInfoView.PASS);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The stream is closed after every snapshot, then 3 s pass before the next
                        // loop, so position 0 refreshes about every 3.5 s.
                        stop_update();
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                    } else {
                        // The unavailable image is set only if nothing is cached and the view is
                        // not in service mode, and it is posted so it runs on the view's UI
                        // thread.
                        if (Utils.memoryCache.getBitmap(KEY_BITMAP) == null && mode_view != CameraFactory.TYPE_MODE_SERVICE) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    setImageResource(R.drawable.camera_not_available);
                                }
                            });
                        }
                    }
                }
            }
            // Closes the last stream once running turns false, since the loop may leave one open
            // after its final pass.
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @description - Jpeg snapshot thread
     */
    class LocalThread_Jpeg implements Runnable {
        /**
         * Counts consecutive failed attempts and resets to 0 on any good frame; because the test
         * is nums_try++ > 0, the first failure passes and the second in a row ends the loop.
         */
        private int nums_try = 0;
        /**
         * Set only when the loop ends through failures, so that a normal stop does not trigger
         * stop_may_reconnect.
         */
        private boolean do_reconnect = false;
        /**
         * Same redirect and placeholder handling as the list thread, but only the JPEG address is
         * rebuilt.
         */
        private void prepare_link() {
            URL URL_location = null;

            if (mCameraInfoView.BRAND.id == 46 && URL.toLowerCase().contains("easyn.hk")) {
                try {
                    URL_location = NetworkUtils.get_location_redirect(URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (URL_location != null) {
                    URL_JPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_JPEG;
                }
            } else if (mCameraInfoView.BRAND.id == 94 && URL.toLowerCase().contains("com")) {
                try {
                    URL_location = NetworkUtils.get_location_redirect(URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (URL_location != null) {
                    URL_JPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_JPEG;
                }
            }

            if (URL_JPEG.contains("{")) {
                URL_JPEG = GetIdKeyUtil.GetKey(URL_JPEG, URL, mCameraInfoView.PORT, mCameraInfoView.USER, mCameraInfoView.PASS);
            }
        }

        @Override
        public void run() {
            Utils.Log("Jpeg", "jpeg");
            prepare_link();
            if (mode_view == CameraFactory.TYPE_MODE_FULL) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reset so the first good frame after each start or restart runs the one-time setup
            // below.
            first_image = true;
            while (running) {
                Utils.Log("LocalThread_Jpeg", "LocalThread_Jpeg");
                if (!running) {
                    break;
                }
                // Each pass opens a new connection for one snapshot, so the frame rate depends on
                // request time plus the 100 ms pause.
                instream = MjpegInputStream.read(URL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
                Utils.Log(TAG, mCameraInfoView.SECOND_URL);
                if (instream != null) {
                    if (sample_size_bitmap != -1)
                        instream.set_sample_size(sample_size_bitmap);
                    if (!running) {
                        break;
                    }
                    try {
                        if (readJpegBitmap()) {
                            nums_try = 0;
                            count_frame++;
                            setImage();
                            Utils.Log("first_image", first_image + "");
                            // On the first good frame: start the timing clock, clear the reconnect
                            // count, remember the sample size, take the frame size from the cached
                            // bitmap, and enable recording and saving.
                            if (first_image) {
                                time_start = System.currentTimeMillis();
                                first_image = false;
                                count_reconnect = 0;
                                if (instream != null) {
                                    sample_size_bitmap = instream.get_sample_size();
                                } else {
                                    sample_size_bitmap = 1;
                                }
                                width = Utils.memoryCache.getBitmap(KEY_BITMAP).getWidth();
                                height = Utils.memoryCache.getBitmap(KEY_BITMAP).getHeight();
                                sendMessage_RecordAble(true);
                                sendMessage_SaveAble(true);
                            }
                            // Each displayed snapshot is also written while recording is on and
                            // the thread still runs.
                            if (is_record && running) {
                                write_frame();
                            }
                        } else {
                            Utils.Log(TAG, "nums_try " + nums_try);
                            // Failed decode: the first miss retries, and the second consecutive
                            // miss sets do_reconnect and leaves the loop.
                            if (nums_try++ > 0) {
                                do_reconnect = true;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Utils.Log(TAG, "nums_try " + nums_try);
                        if (nums_try++ > 0) {
                            do_reconnect = true;
                            Utils.Log("2", "2");
                            break;
                        }
                    }
                } else {
                    Utils.Log(TAG, "nums_try " + nums_try);
                    if (nums_try++ > 0) {
                        do_reconnect = true;
                        Utils.Log("3", "3");
                        break;
                    }
                }
                // The snapshot connection is closed and the field cleared after every pass, so
                // stop_update never closes a stream another pass is using.
                if (instream != null) {
                    try {
                        instream.close();
                        Utils.Log(TAG, "close stream");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                instream = null;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Utils.Log(TAG, do_reconnect + " " + running);
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            instream = null;
            // A reconnect is requested only if failures ended the loop while running is still
            // true, which keeps a requested stop from restarting playback.
            if (do_reconnect && running) {
                stop_may_reconnect();
            }
        }
    }

    /**
     * @description - Mjpeg stream thread
     */
    class LocalThread_Mjpeg implements Runnable {
        /**
         * Set when the stream cannot be opened, fails to decode a frame or throws; any single
         * failure ends the loop.
         */
        private boolean do_reconnect = false;

        private void prepare_link() {
            URL URL_location = null;

            if (mCameraInfoView.BRAND.id == 46 && URL.toLowerCase().contains("easyn.hk")) {
                try {
                    URL_location = NetworkUtils.get_location_redirect(URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (URL_location != null) {
                    URL_MJPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_MJPEG;
                }
            } else if (mCameraInfoView.BRAND.id == 94 && URL.toLowerCase().contains("com")) {
                try {
                    URL_location = NetworkUtils.get_location_redirect(URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (URL_location != null) {
                    URL_MJPEG = URL_location.toString() + "/" + mCameraInfoView.MOTION_MJPEG;
                }
            }

            if (URL_MJPEG.contains("{"))
                URL_MJPEG = GetIdKeyUtil.GetKey(URL_MJPEG, URL, mCameraInfoView.PORT, mCameraInfoView.USER, mCameraInfoView.PASS);
        }

        @Override
        public void run() {
            // Unlike the snapshot threads, one connection is opened up front and all frames are
            // read from it in turn.
            prepare_link();
            if (running) {
                instream = MjpegInputStream.read(URL_MJPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
            }
            // Set here so the timer has a value even if no frame arrives; it is reset when the
            // first frame is shown.
            time_start = System.currentTimeMillis();
            while (running) {
                if (instream == null) {
                    Utils.Log("instream null");
                }
                if (!running) {
                    break;
                }
                // While paused, no frames are read but the connection stays open, so playing again
                // continues on the same stream.
                if (!pause && instream != null) {
                    if (running) {
                        try {
                            // A failed frame read, or any exception, gives up at once with no
                            // second attempt, unlike the snapshot thread.
                            if (readMjpegBitmap()) {
                                count_frame++;
                                setImage();
                                if (first_image) {
                                    first_image = false;
                                    count_reconnect = 0;
                                    width = Utils.memoryCache.getBitmap(KEY_BITMAP).getWidth();
                                    height = Utils.memoryCache.getBitmap(KEY_BITMAP).getHeight();
                                    time_start = System.currentTimeMillis();
                                    sendMessage_RecordAble(true);
                                    sendMessage_SaveAble(true);
                                }
                                if (is_record && running) {
                                    write_frame();
                                }
                            } else {
                                do_reconnect = true;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            do_reconnect = true;
                            break;
                        }
                    }
                } else if (instream == null) {
                    // A stream that could not be opened ends the loop straight away and goes to
                    // the reconnect path.
                    do_reconnect = true;
                    break;
                }
            }
            if (instream != null) {
                Utils.Log(TAG, "close stream");
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.Log(TAG, "IOException");
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.Log(TAG, "Exception");
                }
            }
            instream = null;
            // As in the snapshot thread, failures lead to stop_may_reconnect only while running,
            // which may choose another source or address and call play again.
            if (do_reconnect && running) {
                stop_may_reconnect();
                Utils.Log(TAG, "do_reconnect");
            }
        }
    }
}
