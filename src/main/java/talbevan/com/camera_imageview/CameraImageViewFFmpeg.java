/*
 * Shows a camera's RTSP stream decoded by the native FFmpegVideo wrapper, or a cached still in
 * list mode. The constructor picks a placeholder image in list mode, or creates the decoder in
 * other modes, then calls play, which starts run on a new thread. In decode mode run initialises
 * the decoder with RTSP_URL and hands it a direct buffer sized to the video. setImage_ffmpeg then
 * copies that buffer into an RGB_565 bitmap, caches it, shows it and records it. Failures go to
 * stop_may_reconnect, which replays once with play_second_url set and then signals a reconnect.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.nativelibs.FFmpegVideo;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.nio.ByteBuffer;

import libs.ipcam.cameraapp.R;

public class CameraImageViewFFmpeg extends CameraImageView implements
        Runnable {
    private Bitmap mbitmap;
    /**
     * Direct buffer shared with the native decoder; it is allocated in run once the video size is
     * known.
     */
    private ByteBuffer byteBufferFFMpeg;
    private FFmpegVideo fFmpegVideo;
    /**
     * Width and height from naGetVideoRes, set in run and read by setImage_ffmpeg.
     */
    private int[] res;

    public CameraImageViewFFmpeg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraImageViewFFmpeg(Context context, CameraInfo cameraInfoView,
                                 Handler handler, int position, int count_reconnect, int mode_view) {
        super(context, cameraInfoView, handler, position, count_reconnect, mode_view);
        // Placeholder order: cached full image, saved image file, thumbnail file, loading
        // drawable. No decoder is created in this mode.
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            if (Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null) {
                setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
            } else if (file_image.exists()) {
                try {
                    // If decoding runs out of memory, the cache keeps its earlier entry for
                    // KEY_BITMAP, and that entry is shown.
                    Utils.memoryCache.putBitmap(KEY_BITMAP, BitmapFactory.decodeFile(file_image.getAbsolutePath()));
                } catch (OutOfMemoryError e) {
                }
                setImageBitmap(Utils.memoryCache.getBitmap(KEY_BITMAP));
            } else {
                String path = FileUtils.get_thumb_folder() + "/" + cameraInfoView.THUMB + ".jpg";
                Bitmap bm = BitmapFactory.decodeFile(path);
                if (bm != null) {
                    setImageBitmap(bm);
                } else {
                    setImageResource(R.drawable.loading);
                }
            }

        } else {
            if (mode_view != CameraFactory.TYPE_MODE_IN_LIST) {
                fFmpegVideo = new FFmpegVideo(mode_view);
                fFmpegVideo.set_ImageViewCam(this);
                Utils.Log("Mode", mode_view + "");
            }

        }
        play();
        color_format = 3;
        num_frame_skip = 3;

        Type_camera = 1;
    }


    @Override
    public void play() {
        super.play();
        // Each call starts run on a new thread, including the replay from stop_may_reconnect.
        thread_view = new Thread(this);
        thread_view.start();
    }

    @Override
    public void stop() {
        super.stop();
        // Only these modes have a decoder to stop.
        if (mode_view != CameraFactory.TYPE_MODE_IN_LIST) {
            fFmpegVideo.naStop();
            fFmpegVideo.set_ImageViewCam(null);
        }
    }

    @Override
    public int get_frame_rate() {
        return fFmpegVideo.naGetFrameRate();
    }


    public void setImage_ffmpeg() {
        if (!running) {
            Utils.Log("Stop", "stop");
            return;
        }
        // The buffer holds width*height*3 bytes, while an RGB_565 bitmap copies width*height*2;
        // for 640x480 that is 614400 of 921600 bytes.
        Bitmap mBitmap = Bitmap.createBitmap(res[0], res[1],
                Bitmap.Config.RGB_565);
        // copyPixelsFromBuffer advances the buffer position, so it is rewound to read each frame
        // from byte 0.
        byteBufferFFMpeg.rewind();
        mBitmap.copyPixelsFromBuffer(byteBufferFFMpeg);
        Utils.memoryCache.putBitmap(KEY_BITMAP, mBitmap);
        setImage();
        if (is_record) write_frame();
        count_frame++;
        // If the view stopped during this frame, the buffer reference is dropped.
        if (!running) {
            byteBufferFFMpeg=null;
        }else{
            if (first_image) {
                time_start = System.currentTimeMillis();
                sendMessage_SaveAble(true);
                sendMessage_RecordAble(true);
                first_image = false;
            }
        }
    }

    public void Enable_Audio() {
        mCameraInfoView.AUDIO_ID = 999;
    }


    @Override
    public void start_audio() {
        // The native audio start runs on its own thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fFmpegVideo._StartAudio();
            }
        }).start();
    }


    @Override
    public void stop_audio() {
        fFmpegVideo._StopAudio();
    }

    @Override
    public void stop_may_reconnect() {
        super.stop_may_reconnect();
        fFmpegVideo.naStop();
        // The replay happens only on the first failure; later failures only send the reconnect
        // message, which is sent in both cases.
        if(!play_second_url){
            play_second_url=true;
            play();
        }
        sendMessage_reconnect();
    }


    @Override
    public void run() {
        // List mode never decodes; every 3 seconds it shows the cached full image if one exists
        // and the view is not paused.
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            while (running) {
                if (!pause && Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null) {
                    setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
                    Utils.Log("TYPE_MODE_IN_LIST", "set image list");
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            int result = fFmpegVideo.naInit(RTSP_URL, (mCameraInfoView.BRAND.id == 92 || mCameraInfoView.BRAND.id == 404) ? 1 : 0);
            Utils.Log("ffmpeg",RTSP_URL);
            // A negative result from naInit takes the reconnect path.
            if (result < 0) {
                stop_may_reconnect();
            } else {
                res = fFmpegVideo.naGetVideoRes();
                width = res[0];
                height = res[1];
                if (res[0] > 0 && res[1] > 0) {
                    // Wider video skips more frames: 1280x720 gives 4, 320x240 gives 3.
                    if (width >= 640) {
                        num_frame_skip = 4;
                    } else {
                        num_frame_skip = 3;
                    }
                    // Three bytes per pixel; for 640x480, 921600 bytes. It is direct so native
                    // code can write into it.
                    byteBufferFFMpeg = ByteBuffer.allocateDirect(
                            res[0] * res[1] * 3);
                    fFmpegVideo.naSetup(byteBufferFFMpeg, res[0], res[1]);  //set imageBuff cho fFmpegVideo
                    fFmpegVideo.naPlay();
                } else {
                    stop_may_reconnect();
                }
                // Only full mode starts the native frame loop, and it does so on its own thread,
                // so run returns without waiting for it.
                if(mode_view == CameraFactory.TYPE_MODE_FULL && res[0] > 0 && res[1] > 0){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            fFmpegVideo.naGetVideoFrameLoop();
                        }
                    }).start();


                }


            }
        }

    }
}
