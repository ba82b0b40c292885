/*
 * Shows images from an HTTP camera, sending a login cookie when one is held. play() starts one
 * daemon thread. In list mode that thread starts paused and polls one frame every few seconds. In
 * other modes it opens a new stream for every frame, waits 250 ms between frames, and hands off to
 * stop_may_reconnect() when opening or reading fails. Both threads read through the inherited
 * instream field and pick the cookie client or the plain user-and-password reader depending on
 * whether cookieStore is set. Only the full-screen thread fetches the cookie; the list thread just
 * uses it if it already exists.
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

public class CameraImageViewUbiquiti extends CameraImageViewMjpeg {

    public CameraImageViewUbiquiti(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraImageViewUbiquiti(Context _ct) {
        super(_ct);
    }

    public CameraImageViewUbiquiti(Context _ct, CameraInfo cameraInfo, Handler _hdr,
                                   int position, int _count, int mode_view) {
        super(_ct, cameraInfo, _hdr, position, _count, mode_view);
    }

    @Override
    public void play() {
        set_url();
        tried_jpeg = true;
        // List views start paused, so their thread idles until pause is cleared elsewhere; other
        // modes start reading at once.
        pause = mode_view == CameraFactory.TYPE_MODE_IN_LIST;
        running = true;
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            thread_view = new Thread(new LocalThread_ListCamera());
        } else {
            thread_view = new Thread(new LocalThread());
        }
        thread_view.setDaemon(true);
        thread_view.start();
    }

    /**
     * Waits position*200+1000 ms before starting and again before every round, for example 1.6 s
     * for position 3. After a read it waits another 3 s, so each cell polls about every 4 s plus
     * its offset.
     */
    class LocalThread_ListCamera implements Runnable {
        private boolean first_load = true;

        @Override
        public void run() {
            try {
                Thread.sleep(position * 200 + 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (running) {
                try {
                    Thread.sleep(position * 200 + 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!pause) {
                    // A full-screen image cached for the same camera stands in until this cell has
                    // its own list image.
                    if (first_load) {
                        if (Utils.memoryCache.getBitmap("LIST_" + mCameraInfoView.ID) == null &&
                                Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null)
                            setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
                        first_load = false;
                    }
                    // Uses the cookie client only when a cookie exists, otherwise the plain reader
                    // with user and password.
                    if (cookieStore != null) {
                        instream = MjpegInputStream.read_http_client(URL_JPEG,
                                mCameraInfoView.USER, mCameraInfoView.PASS, cookieStore);
                    } else
                        instream = MjpegInputStream.read(URL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
                    if (instream != null) {
                        try {
                            if (readJpegBitmap() && running) {
                                setImage();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        stop_update();
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                        continue;
                    } else {
                        // The placeholder appears only if no frame was ever cached, and the view
                        // change is posted to the UI thread.
                        if (Utils.memoryCache.getBitmap(KEY_BITMAP) == null) {
                            CameraImageViewUbiquiti.this.post(new Runnable() {
                                @Override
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
     * A full-screen loop that opens a new stream per frame, then calls stop_update() and sleeps
     * 250 ms, which gives at most four frames a second. A failed open or an IOException ends the
     * loop and requests a reconnect, while a read that returns false just skips that frame.
     */
    private class LocalThread implements Runnable {
        private boolean do_reconnect = false;

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            while (running) {
                // While paused, it loops straight back without sleeping or reading.
                if (pause) {
                    continue;
                }
                if (running) {
                    Utils.Log(URL_JPEG);
                    // A cookie is fetched from host and port only when none is held and a user
                    // name is set. If that fetch returns null, each round tries again and falls
                    // back to the plain reader.
                    if (cookieStore == null && !mCameraInfoView.USER.equals("") && !mCameraInfoView.USER.equals("")) {
                        cookieStore = GetIdKeyUtil.getCookieUbiquiti(mCameraInfoView.URL + ":" +
                                        mCameraInfoView.PORT,
                                mCameraInfoView.USER, mCameraInfoView.PASS);
                    }
                    if (cookieStore != null) {
                        instream = MjpegInputStream.read_http_client(URL_JPEG,
                                mCameraInfoView.USER, mCameraInfoView.PASS, cookieStore);
                    } else
                        instream = MjpegInputStream.read(URL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
                } else {
                    break;
                }
                if (instream == null) {
                    do_reconnect = true;
                    break;
                }
                if (running) {
                    try {
                        if (readJpegBitmap()) {
                            count_frame++;
                            setImage();
                            // On the first frame, it starts the timer, resets count_reconnect,
                            // takes the frame size from the cache and enables save and record.
                            if (first_image) {
                                CameraImageViewUbiquiti.this.time_start = System.currentTimeMillis();
                                first_image = false;
                                count_reconnect = 0;
                                CameraImageViewUbiquiti.this.width = Utils.memoryCache.getBitmap(KEY_BITMAP).getWidth();
                                CameraImageViewUbiquiti.this.height = Utils.memoryCache.getBitmap(KEY_BITMAP).getHeight();
                                Utils.Log(TAG, "w= " + width + "h= " + height);
                                sendMessage_SaveAble(true);
                                sendMessage_RecordAble(true);
                            }
                            if (is_record && running) {
                                CameraImageViewUbiquiti.this.write_frame();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        do_reconnect = true;
                        break;
                    }
                } else {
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
            instream = null;
            // Reconnect only after a failure, and only if the view was not stopped meanwhile.
            if (do_reconnect && running)
                stop_may_reconnect();
        }
    }
}
