/*
 * Shows snapshots from a camera whose image path must first be read from a text page. play()
 * starts one daemon thread, and in each cycle that thread asks get_url() for a fresh image url,
 * opens a stream to it, decodes one JPEG into the shared memory cache under KEY_BITMAP and closes
 * the stream. The full-screen thread repeats this back to back, counts frames, enables save and
 * record after the first image and calls stop_may_reconnect() after repeated failures. The list
 * thread polls slowly with a per-position delay and never asks for a reconnect. Both threads share
 * the instream and sample_size_bitmap fields, and both loop only while running is true.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.NetworkUtils;
import talbevan.com.util.Utils;

import java.io.IOException;

import libs.ipcam.cameraapp.R;

public class CameraImageViewTenvisTH661 extends CameraImageViewMjpeg{

    public CameraImageViewTenvisTH661(Context _ct, CameraInfo cameraInfo, Handler _hdr,
                                      int position, int _count, int mode_view) {
        super(_ct, cameraInfo, _hdr, position, _count, mode_view);
    }

    /**
     * The full-screen thread sets this back to null after every frame and when it exits, so
     * check_null_inputstream() reports true between requests.
     */
    private MjpegInputStream instream = null;

    @Override
    public boolean check_null_inputstream() {
        return instream == null;
    }

    @Override
    public void play() {
        set_url();
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            thread_view = new Thread(new LocalThread_ListCamera_TenvisTH661());
        } else {
            tried_jpeg = true;
            thread_view = new Thread(new LocalThread_Jpeg_TH661());
        }
        // A daemon thread, so a loop still blocked on the network does not keep the process alive.
        thread_view.setDaemon(true);
        thread_view.start();
    }

    // Reads the current snapshot path from the camera page and builds the full image url.
    private String get_url() {
        String url_jpeg = null;
        String response = null;
        try {
            // Any NullPointerException here, such as trim() on a null page, yields a null url,
            // which the threads count as a failure.
            response = NetworkUtils.get_string_from_conection_http(URL_JPEG, mCameraInfoView.USER,
                    mCameraInfoView.PASS).trim();
        } catch (NullPointerException e) {
            return url_jpeg;
        }
        if (response != null) {
            int index_start = response.indexOf("path=");
            int index_end = response.indexOf(".jpg");
            // indexOf gives -1 for a missing marker, so a missing "path=" fails the first test and
            // a missing ".jpg" fails the second. A ".jpg" found before "path=" also returns null.
            if (index_start < 0 || index_end < index_start) return url_jpeg;
            // Skips the five characters of "path=" plus one more and keeps the ".jpg" suffix. For
            // the page text path="/a/b.jpg", the start is 0 and ".jpg" is at 10, so this is
            // substring(6, 14), which gives /a/b.jpg.
            String path = response.substring(index_start + 6, index_end + 4);
            // Joined as URL, a colon, PORT and the path with no separator added, so the path's own
            // first character follows the port directly.
            url_jpeg = mCameraInfoView.URL + ":" + mCameraInfoView.PORT + path;
        }
        return url_jpeg;
    }

    /**
     * The sample size learned from a decoded frame, where -1 means none yet. Once it is set, every
     * new stream is given this value before reading, so later connections decode the same way.
     */
    private int sample_size_bitmap = -1;

    @Override
    protected boolean readJpegBitmap() throws IOException {
        // Decodes one JPEG from instream, passing 2 in full mode, 4 in list mode and 3 otherwise,
        // and stores it under KEY_BITMAP. The threads treat the cache's return value as success of
        // the read, and they check instream for null before calling.
        switch (mode_view) {
            case CameraFactory.TYPE_MODE_FULL:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegStream(2));
            case CameraFactory.TYPE_MODE_IN_LIST:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegStream(4));
            default:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegStream(3));
        }
    }

    @Override
    public void stop_may_reconnect() {
        // Clearing running makes the active loop leave at its next check. Save and record are
        // switched off only in full mode, before the reconnect request is sent.
        running = false;
        pause = true;
        if (mode_view == CameraFactory.TYPE_MODE_FULL) {
            sendMessage_SaveAble(false);
            sendMessage_RecordAble(false);
        }
        sendMessage_reconnect();
    }

    /**
     * A full-screen loop that makes one request per frame with no sleep between them, so the frame
     * rate follows how fast the camera answers. nums_try counts consecutive failures of every kind
     * (null url, no stream, false read or IOException), and each good frame clears it.
     */
    class LocalThread_Jpeg_TH661 implements Runnable {
        private boolean first_image = true;
        private int nums_try = 0;

        @Override
        public void run() {
            boolean do_reconnect = false;
            while (running) {
                String url = get_url();
                if (url != null) {
                    instream = MjpegInputStream.read_http_client(url,
                            mCameraInfoView.USER, mCameraInfoView.PASS, null);
                    Utils.Log("url", url);
                    if (instream != null) {
                        if (sample_size_bitmap != -1) {
                            instream.set_sample_size(sample_size_bitmap);
                        }
                        // Rechecked after the connect, which can be slow, so a stop during it
                        // skips decoding.
                        if (running) {
                            try {
                                if (readJpegBitmap()) {
                                    nums_try = 0;
                                    // On the first frame, it records the decoder's sample size (1
                                    // if the stream is gone) and the bitmap's size from the cache,
                                    // and clears count_reconnect.
                                    if (first_image) {
                                        count_reconnect = 0;
                                        if (instream != null) {
                                            sample_size_bitmap = instream.get_sample_size();
                                        } else {
                                            sample_size_bitmap = 1;
                                        }
                                        width = Utils.memoryCache.getBitmap(KEY_BITMAP).getWidth();
                                        height = Utils.memoryCache.getBitmap(KEY_BITMAP).getHeight();
                                    }
                                    count_frame++;
                                    setImage();
                                    // After the first image is shown, the start time is taken and
                                    // save and record are enabled; this block also repeats the
                                    // size and sample-size capture above.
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
                                    // Frames are written only while recording is on and the loop
                                    // has not been stopped.
                                    if (is_record && running) {
                                        write_frame();
                                    }
                                } else {
                                    Utils.Log(TAG, "nums_try " + nums_try);
                                    // The post-increment compares the old value, so the loop
                                    // breaks on the fourth failure in a row. Counts 0, 1 and 2
                                    // pass and become 1, 2 and 3, and the next failure sees 3 > 2.
                                    if (nums_try++ > 2) {
                                        do_reconnect = true;
                                        break;
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Utils.Log(TAG, "nums_try " + nums_try);
                                if (nums_try++ > 2) {
                                    do_reconnect = true;
                                    Utils.Log("2","2");
                                    break;
                                }
                            }
                        } else {
                            // Stopped during the connect, so the loop leaves without asking for a
                            // reconnect.
                            break;
                        }
                    } else {
                        Utils.Log(TAG, "nums_try " + nums_try);
                        if (nums_try++ > 2) {
                            do_reconnect = true;
                            Utils.Log("3","3");
                            break;
                        }
                    }
                    // Each frame uses its own connection, which is closed and cleared here before
                    // the next url lookup.
                    if (instream != null) {
                        try {
                            instream.close();
                            Utils.Log(TAG, "close stream");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    instream = null;
                } else {
                    Utils.Log("url", "null");
                    if (nums_try++ > 2) {
                        do_reconnect = true;
                        break;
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
            instream = null;
            // A reconnect is requested only when the loop ended on failures and the view was not
            // stopped meanwhile. An outside stop sets running to false and skips it.
            if (do_reconnect && running) {
                stop_may_reconnect();
            }
        }
    }

    /**
     * A list-mode loop that, while not paused, fetches one frame about every 3.5 s plus 0.2 s per
     * position. A failure only changes what is shown, and the loop keeps trying until running is
     * false.
     */
    class LocalThread_ListCamera_TenvisTH661 implements Runnable {
        private boolean first_load = true;
        @Override
        public void run() {
            while (running) {
                Utils.Log("LocalThread_ListCamera_TenvisTH661",
                        "LocalThread_ListCamera_TenvisTH661");
                String url = get_url();
                if (url == null) {
                    try {
                        // The delay grows with position, for example 500 ms for position 0 and
                        // 1100 ms for position 3, so list cells do not all request their cameras
                        // at once.
                        Thread.sleep(position * 200 + 500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                try {
                    Thread.sleep(position * 200 + 500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // While paused, each round still resolves the url and sleeps but opens no stream.
                if (!pause) {
                    if (first_load) {
                        // On the first active round, a cached full-screen image of the same camera
                        // fills the cell until it has its own list image.
                        if (Utils.memoryCache.getBitmap("LIST_" + mCameraInfoView.ID) == null &&
                                Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null)
                            setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
                        first_load = false;
                    }
                    instream = MjpegInputStream.read_http_client(url,
                            mCameraInfoView.USER, mCameraInfoView.PASS, null);
                    if (instream != null) {
                        if (sample_size_bitmap != -1) {
                            instream.set_sample_size(sample_size_bitmap);
                        }
                        try {
                            if (readJpegBitmap() && running) {
                                // Keeps the sample size from the latest good frame for the next
                                // connection.
                                sample_size_bitmap = instream.get_sample_size();
                                setImage();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            instream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                        continue;
                    } else {
                        // With no stream and nothing cached, a placeholder is shown. post() runs
                        // it on the UI thread because this loop runs on a background thread.
                        if (Utils.memoryCache.getBitmap(KEY_BITMAP) == null) {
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
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
