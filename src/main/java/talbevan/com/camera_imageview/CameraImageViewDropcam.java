/*
 * Shows a camera picture by repeatedly opening URL_FULL_JPEG and decoding a frame, using the
 * parent's reading and display helpers. play picks one of two background loops by view mode. In
 * list mode, a slow, staggered poller refreshes a thumbnail. In other modes, a faster loop gets a
 * session cookie when credentials exist, counts frames, enables saving and recording on the first
 * image, and writes frames while recording. Both loops run on daemon threads until running goes
 * false, and share instream, cookieStore and the bitmap cache with the parent class.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.GetIdKeyUtil;
import talbevan.com.util.Utils;

import java.io.IOException;

import libs.ipcam.cameraapp.R;

public class CameraImageViewDropcam extends CameraImageViewMjpeg {

    public CameraImageViewDropcam(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraImageViewDropcam(Context context) {
        super(context);
    }

    public CameraImageViewDropcam(Context context, CameraInfo cameraInfoView, Handler mhandler, int mposition, int mcount_reconnect, int mmode_view) {
        super(context, cameraInfoView, mhandler, mposition, mcount_reconnect, mmode_view);
    }

    @Override
    public void play() {
        tried_jpeg = true;
        // List mode starts paused, so that poller fetches nothing until pause is cleared
        // elsewhere; other modes start fetching at once.
        pause = (mode_view == CameraFactory.TYPE_MODE_IN_LIST);
        running = true;
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            thread_view = new Thread(new LocalThread_ListCamera());
        } else {
            thread_view = new Thread(new LocalThread());
        }
        // As a daemon thread, the worker does not keep the JVM alive on its own.
        thread_view.setDaemon(true);
        thread_view.start();
    }


    /**
     * Waits 1000 + position * 200 ms between passes, so each camera in a list polls at a different
     * moment; for example, position 3 waits 1600 ms.
     */
    class LocalThread_ListCamera implements Runnable {

        private boolean first_load = true;

        @Override
        public void run() {
            try {
                // The first fetch comes only after this delay plus the one at the top of the loop,
                // so position 0 waits about 2000 ms.
                Thread.sleep(1000 + position * 200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (running) {
                try {
                    Thread.sleep(1000 + position * 200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!pause) {
                    // Runs only on the first unpaused pass: if no list thumbnail is cached but a
                    // full-view image is, that image is shown in its place.
                    if (first_load) {
                        if (Utils.memoryCache.getBitmap("LIST_" + mCameraInfoView.ID) == null && Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null) {
                            setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
                        }
                        first_load = false;
                    }
                    // The loop never obtains a cookie itself; it reuses one a full-view loop
                    // stored in the shared field.
                    if (cookieStore != null) {
                        instream = MjpegInputStream.read_http_client(mCameraInfoView.URL_FULL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS, cookieStore);
                    } else {
                        instream = MjpegInputStream.read(mCameraInfoView.URL_FULL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
                    }
                    if (instream != null) {
                        try {
                            // running is checked again so a view stopped during the read is not
                            // updated.
                            if (readJpegBitmap() && running) {
                                setImage();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        stop_update();
                        try {
                            // After each opened stream the loop rests a further 3 seconds.
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                    } else {
                        // The not-available drawable appears only when nothing is cached, so a
                        // last good frame stays visible; post moves the change onto the UI thread.
                        if (Utils.memoryCache.getBitmap(KEY_BITMAP) == null) {
                            post(new Runnable() {
                                public void run() {
                                    setImageResource(R.drawable.camera_not_available);
                                }
                            });
                        }
                    }
                }
            }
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
     * Full-view loop: one fetch about every 250 ms. It leaves on stop, on a null stream, or on a
     * read error, and the last two request a reconnect.
     */
    private class LocalThread implements Runnable {
        private boolean do_reconnect = false;

        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            while (running) {
                if (pause) continue;
                if (!running) {
                    break;
                }
                // The cookie is fetched at most once per non-null result and then reused on later
                // passes.
                if (cookieStore == null && (!mCameraInfoView.USER.equals("") && !mCameraInfoView.USER.equals(""))) {
                    cookieStore = GetIdKeyUtil.getCookieDropcam(mCameraInfoView.USER, mCameraInfoView.PASS);
                }
                if (cookieStore != null) {
                    instream = MjpegInputStream.read_http_client(mCameraInfoView.URL_FULL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS, cookieStore);
                } else {
                    instream = MjpegInputStream.read(mCameraInfoView.URL_FULL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
                }
                // A null stream means the open failed; the loop ends with a reconnect flagged.
                if (instream == null) {
                    do_reconnect = true;
                    break;
                }
                if (!running) {
                    break;
                }
                try {
                    if (readMjpegBitmap()) {
                        count_frame++;
                        setImage();
                        // Done once per play: records the start time used for frame rate, resets
                        // the reconnect count, takes the size from the cached bitmap and tells the
                        // handler saving and recording are now possible.
                        if (first_image) {
                            time_start = System.currentTimeMillis();
                            first_image = false;
                            count_reconnect = 0;
                            width = Utils.memoryCache.getBitmap(KEY_BITMAP).getWidth();
                            height = Utils.memoryCache.getBitmap(KEY_BITMAP).getHeight();
                            Utils.Log(TAG, "w= " + width + "h= " + height);
                            sendMessage_SaveAble(true);
                            sendMessage_RecordAble(true);
                        }
                        if (is_record && running) {
                            write_frame();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    do_reconnect = true;
                    break;
                }
                stop_update();
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The field is cleared so no later code sees the closed stream.
            instream = null;
            // A reconnect is requested only for a failure while still running; a stop that clears
            // running ends the thread quietly.
            if (do_reconnect && running) {
                stop_may_reconnect();
            }
        }

    }
}
