/*
 * Shows a Foscam HD camera through one of three background loops chosen in play(): a slow,
 * staggered snapshot poll for the camera list, a repeated snapshot fetch, or one continuous MJPEG
 * stream for the full view. Each loop opens a stream from the URLs prepared by set_url(), decodes
 * a frame with the inherited read methods and passes it to setImage(). The loops share the outer
 * fields running, pause, instream and sample_size_bitmap. In the full view, the first good frame
 * records size and start time and enables saving and recording, while failures end the loop and
 * call stop_may_reconnect() if running is still true.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.FoscamHdUtils;
import talbevan.com.util.Utils;

import java.io.IOException;

import libs.ipcam.cameraapp.R;

/**
 * Reuses the MJPEG view's fields and helpers, adding only the Foscam HD choice of loop and its
 * per-mode runnables.
 */
public class CameraImageViewFoscamHD extends CameraImageViewMjpeg {

    public CameraImageViewFoscamHD(Context context, CameraInfo cameraInfoView, Handler handler, int position_, int count_reconnect, int mode_view) {
        super(context, cameraInfoView, handler, position_, count_reconnect, mode_view);
        TAG = "CameraImageViewFoscamHD";
    }

    @Override
    public void play() {
        // Must run before a thread starts, because every loop reads URL_MJPEG or URL_JPEG when it
        // begins.
        set_url();
        if ((mode_view == CameraFactory.TYPE_MODE_IN_LIST) ) {// list camera
            thread_view = new Thread(new LocalThread_ListCamera_Foscam_HD());
        } else {// play full
            // Both MJPEG and MJPEG_JPEG use the stream loop; any other flag uses snapshots and
            // sets tried_jpeg.
            if(mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG || mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG_JPEG){
                thread_view = new Thread(new LocalThread_Foscam_HD_MJpeg());
            }else {
                tried_jpeg = true;
                thread_view = new Thread(new LocalThread_Foscam_HD_Jpeg());
            }
        }
        running = true;
        // List mode starts paused, so the list loop only sleeps until pause is cleared elsewhere;
        // full view fetches right away.
        pause = mode_view == CameraFactory.TYPE_MODE_IN_LIST;
        // A daemon thread does not keep the JVM alive if the view never stops it.
        thread_view.setDaemon(true);
        thread_view.start();
    }

    class LocalThread_ListCamera_Foscam_HD implements Runnable {
        private boolean first_load = true;

        @Override
        public void run() {
            String url;
            // Only MJPEG uses the stream URL here; MJPEG_JPEG still polls the snapshot URL in the
            // list.
            if(mCameraInfoView.FLAG_MOTION == CameraInfo.MJPEG){
                url = URL_MJPEG;
            }else {
                url = URL_JPEG;
            }
            while (running) {
                try {
                    // Staggers list cells by position: position 0 waits 500 ms and position 3
                    // waits 1100 ms, so cameras are not all fetched at once.
                    Thread.sleep((position * 200) + 500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!pause) {
                    // Runs once, so a cached full-view frame fills the cell only until the first
                    // list frame arrives.
                    if (first_load) {
                        // no list image cached yet: show the cached full image
                        if (Utils.memoryCache.getBitmap("LIST_" + mCameraInfoView.ID) == null && Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null) {
                            setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
                        }
                        first_load = false;
                    }
                    instream = MjpegInputStream.read(url, mCameraInfoView.USER, mCameraInfoView.PASS);
                    if (instream != null) {
                        // -1 means no sample size is known yet; otherwise the size learned from an
                        // earlier decode is reused so it is not worked out again.
                        if (sample_size_bitmap != -1) {
                            instream.set_sample_size(sample_size_bitmap);
                        }
                        try {
                            if (readJpegBitmap()) {
                                if (running) {
                                    sample_size_bitmap = instream.get_sample_size();
                                    setImage();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Only one frame is taken per pass, followed by a 3 s wait, so each cell
                        // refreshes about every 3.5 s plus its position delay.
                        stop_update();
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                    } else {
                        // The placeholder is shown only when nothing is cached under KEY_BITMAP,
                        // so a last good frame stays on screen after a failed fetch.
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
            // Closes whatever stream the last pass left open once running goes false.
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    class LocalThread_Foscam_HD_Jpeg implements Runnable {
        private boolean first_image = true;
        /**
         * Counts consecutive failures and is reset by each good frame; because of the
         * post-increment test, the first failure retries and the second one in a row ends the
         * loop.
         */
        private int nums_try = 0;
        private boolean do_reconnect = false;

        @Override
        public void run() {
            Utils.Log("Jpeg","jpeg");
            // Asks the camera for low-quality snapshots before polling starts.
            FoscamHdUtils.set_snap_quality_low(mCameraInfoView);
            while (running) {
                if (!running)
                    break;
                instream = MjpegInputStream.read(URL_JPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
                if (instream != null) {
                    if (sample_size_bitmap != -1) {
                        instream.set_sample_size(sample_size_bitmap);
                    }
                    if (!running) {
                        break;
                    }
                    try {
                        if (readJpegBitmap()) {
                            nums_try = 0;
                            count_frame++;
                            setImage();
                            if (first_image) {
                                time_start = System.currentTimeMillis();
                                first_image = false;
                                count_reconnect = 0;
                                // If the stream is gone, 2 is stored as the sample size so later
                                // snapshots are still downsampled.
                                if (instream != null)
                                    sample_size_bitmap = instream.get_sample_size();
                                else
                                    sample_size_bitmap = 2;

                                // The dimensions come from the bitmap that setImage() just cached,
                                // not from the stream.
                                Bitmap bm = Utils.memoryCache.getBitmap(KEY_BITMAP);
                                if (bm != null) {
                                    width = bm.getWidth();
                                    height = bm.getHeight();
                                }
                                sendMessage_SaveAble(true);
                                sendMessage_RecordAble(true);
                            }
                            // Every decoded snapshot is also written as a recording frame while
                            // recording is on.
                            if (is_record && running) {
                                write_frame();
                                Utils.Log("write frame",count_frame+"");
                            }
                        } else {
                            if (nums_try++ > 0) {
                                do_reconnect = true;
                                break;
                            }
                        }

                    } catch (IOException ex) {
                        ex.printStackTrace();
                        if (nums_try++ > 0) {
                            do_reconnect = true;
                            break;
                        }
                    }
                } else {
                    if (nums_try++ > 0) {
                        do_reconnect = true;
                        break;
                    }
                }
                // Each snapshot gets a fresh stream, which is closed and nulled here, followed by
                // a 100 ms gap before the next request.
                if (instream != null) {
                    try {
                        instream.close();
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
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            instream = null;
            // Reconnect only after repeated failures; a loop ended because running went false just
            // exits.
            if (do_reconnect && running) {
                stop_may_reconnect();
            }
        }
    }

    class LocalThread_Foscam_HD_MJpeg implements Runnable {
        private boolean first_image = true;
        private boolean do_reconnect = false;

        @Override
        public void run() {
            // Sets the camera's sub stream type before the MJPEG connection is opened.
            FoscamHdUtils.set_sub_streamtype(mCameraInfoView);
            Utils.Log(TAG,mCameraInfoView.NAME + "run mjpeg");

            if (running) {
                // One connection is opened, and every later frame is read from it until a read
                // fails.
                instream = MjpegInputStream.read(URL_MJPEG, mCameraInfoView.USER, mCameraInfoView.PASS);
            }
            while (running) {
                if (instream != null && !pause) {
                    if (running) {
                        try {
                            // Unlike the snapshot loop, a single failed read or exception ends the
                            // stream and asks to reconnect.
                            if (readMjpegBitmap()) {
                                if (running) {
                                    count_frame++;

                                    setImage();
                                    if (first_image) {
                                        first_image = false;
                                        count_reconnect = 0;
                                        // Reads the frame setImage() just stored under KEY_BITMAP
                                        // to get the stream size.
                                        width = Utils.memoryCache.getBitmap(KEY_BITMAP).getWidth();
                                        height = Utils.memoryCache.getBitmap(KEY_BITMAP).getHeight();
                                        Utils.Log(TAG,"w= "+width+"h= "+height);
                                        sendMessage_SaveAble(true);
                                        sendMessage_RecordAble(true);
                                        // time_start is taken after the first frame, so elapsed
                                        // time excludes connection setup.
                                        time_start = System.currentTimeMillis();
                                    }
                                    if (is_record && running) {
                                        write_frame();
                                    }
                                }
                            } else {
                                do_reconnect = true;
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            do_reconnect = true;
                            break;
                        }
                    }
                } else {
                    // paused with an open stream: keep waiting
                    if (instream != null) {
                        continue;
                    }
                    do_reconnect = true;
                    break;
                }
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Nulled so other code sees no open stream after this loop has finished.
            instream = null;

            if (do_reconnect && running) {
                stop_may_reconnect();
            }
        }
    }
}
