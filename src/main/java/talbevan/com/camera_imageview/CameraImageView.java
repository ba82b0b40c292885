/*
 * Displays a camera's latest frame, kept in a shared memory cache under a key built from the view
 * mode and camera ID, and drives recording and motion detection for that view. The constructor
 * shows a cached, saved or placeholder image and starts two polling threads: one compares frames
 * for motion every 2 seconds while not recording, and one counts recording time and asks the
 * handler to stop at the configured length. start_record measures the frame rate and either sets
 * up a native encoder fed by a queue of pixel buffers, drained by LocalThread_Record, or switches
 * to writing numbered JPEG files into a folder; write_frame supplies the frames in both cases.
 * Flags such as running, pause and is_record are shared between the UI thread and these worker
 * threads, and all outward events reach the UI as Handler messages.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.database.DataSharePreference;
import talbevan.com.motion.IMotionDetection;
import talbevan.com.motion.RgbMotionDetection;
import talbevan.com.nativelibs.Record;
import talbevan.com.util.BitmapUtils;
import talbevan.com.util.Encrypt_Decrypt;
import talbevan.com.util.FileTxt;
import talbevan.com.util.FileUtils;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Mail;
import talbevan.com.util.Utils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import libs.ipcam.cameraapp.R;

public class CameraImageView extends AppCompatImageView {

    private final String TAG = "CameraImageView";

    /**
     * Created only when a motion option is on at construction; the motion thread that calls
     * Compare_Images is started in the same branch.
     */
    private IMotionDetection detector = null;
    /**
     * Native encoder made by start_record when MODE_RECORD is 1; LocalThread_Record writes frames
     * through it and stops it.
     */
    private Record recorder;
    /**
     * Set after setImage first writes the last-image file (and list thumbnail), so that write
     * happens once per view.
     */
    private boolean saved = false;
    /**
     * Rate measured at record start, reduced in high-rate mode; in folder mode it is written next
     * to the frames when recording stops.
     */
    private int fps = 0;
    /**
     * Index of the next JPEG in folder mode, giving file names 0.jpg, 1.jpg, 2.jpg and so on.
     */
    private int num_file = 0;
    private File folder_name = null;
    public String video_file_path = null;
    public String thumb_video_file_name = null;
    /**
     * When true, both write_frame overloads keep only one frame in every num_frame_skip + 1.
     */
    private boolean hight_frame_rate = false;
    /**
     * Counts every frame offered since start_record, skipped ones included, so the modulo test can
     * thin them.
     */
    private long num_frames = 0;
    /**
     * Read by the record-control, motion and record threads, and by write paths; clearing it ends
     * LocalThread_Record's loop.
     */
    protected boolean is_record;
    protected Thread thread_view;


    protected String URL_MJPEG;
    protected String URL_JPEG;
    protected String URL;
    protected String RTSP_URL;

    /**
     * Passed unchanged to the handler in the reconnect message.
     */
    protected int count_reconnect;


    protected Bitmap bitmaptemp = null;
    protected CameraInfo mCameraInfoView;
    /**
     * With 2, one frame in three is kept: a measured 30 fps is recorded at 10.
     */
    protected int num_frame_skip = 2;
    protected int Type_camera;
    /*delay 5s after stop record	*/
    private boolean delayRecord = false;
    private boolean auto_start_record = false;
    private boolean auto_stop_record = true;
    /**
     * Milliseconds recorded so far, advanced by the record-control thread and reset by
     * stop_record.
     */
    private int time_record = 0;
    /**
     * 1 encodes a video file at video_file_path through the native recorder; 0 saves JPEG frames
     * into folder_name.
     */
    public int MODE_RECORD = 1;

    /**
     * Selects the second set of camera addresses in set_url.
     */
    protected boolean play_second_url = false;



    public CameraImageView(Context context) {
        super(context);
    }


    public CameraImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * The cache key and the saved image file share one name; for camera ID 5 in list mode both use
     * LIST_5, so a later list view reloads the last frame from cache or disk.
     */
    public CameraImageView(Context context, CameraInfo cameraInfoView, Handler handler, int position, int count_reconnect, int mode_view) {
        super(context);
        this._context = context;

        this.mode_view = mode_view;

        this.count_reconnect = count_reconnect;

        this.position = position;
        this.handler = handler;
        this.mCameraInfoView = cameraInfoView;


        String PREFIX_KEY_BITMAP;
        // Non-list modes also send the label-white message and use the FULL_ prefix.
        if (mode_view != CameraFactory.TYPE_MODE_IN_LIST) {
            sendMessage_change_lable_white();
            PREFIX_KEY_BITMAP = "FULL_";
        } else {
            PREFIX_KEY_BITMAP = "LIST_";
        }
        // Test mode uses one fixed key for every camera and never saves its image.
        if (mode_view == CameraFactory.TYPE_MODE_TEST) {
            KEY_BITMAP = "TEST";
        } else {
            KEY_BITMAP = PREFIX_KEY_BITMAP + mCameraInfoView.ID;
        }


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.FIT_XY);
        file_image = new File(_context.getFilesDir() + "/" + KEY_BITMAP + ".jpg");
        // List mode prefers the cached bitmap, then decodes the saved file into the cache, then
        // falls back to the loading drawable.
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            if (Utils.memoryCache.getBitmap(KEY_BITMAP) != null) {

                setImageBitmap(Utils.memoryCache.getBitmap(KEY_BITMAP));
                Utils.Log("KEY_BITMAP" + KEY_BITMAP);
            } else if (file_image.exists()) {
                // A decode that runs out of memory is logged and the view is then given whatever
                // the cache holds for the key.
                try {
                    Utils.memoryCache.putBitmap(KEY_BITMAP, BitmapFactory.decodeFile(file_image.getAbsolutePath()));
                    Utils.Log("file_image" + file_image.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                    Utils.Log(TAG, "OutOfMemoryError");
                }
                setImageBitmap(Utils.memoryCache.getBitmap(KEY_BITMAP));
            } else
                setImageResource(R.drawable.loading);
        } else if (mode_view != CameraFactory.TYPE_MODE_TEST) {
            Utils.Log("mode_view", mode_view + "");
            setImageResource(R.drawable.loading_640);
        }
        // Mirroring scales x by -1 first and the 180 degree rotation is applied after it; with
        // both flags set the result equals a vertical flip.
        if (mCameraInfoView.MIRROR == 1) {
            matrix.preScale(-1, 1);
        }
        if (mCameraInfoView.INVERT_IMAGE == 1) {
            matrix.postRotate(180);
        }
        // The motion options are read once here, so enabling one later has no effect on an
        // existing view.
        if (Utils.alert_when_motion_detect
                || Utils.record_when_motion_detect
                || Utils.take_snapshot_when_motion_detect
                || Utils.sent_email_when_motion_detect) {
            detector = new RgbMotionDetection();

            // This thread and the record-control thread loop only while running is true and return
            // once it turns false.
            Thread thread_motion_detect = new Thread(new Local_Motion_detect());
            thread_motion_detect.start();
        }



        Thread thread_control_record = new Thread(new Local_Thread_Control_Record());
        thread_control_record.start();

        mail = new Mail(Utils.MAIL_ID);
    }


    protected int mode_view;

    protected Handler handler;

    private final int fps_threshold = 20;
    protected File file_image;
    protected Context _context;

    public CameraInfo getCameraInfoView() {
        return mCameraInfoView;
    }


    /**
     * In two-view, four-view and full modes the background service is told to release this camera;
     * list mode starts paused until play_list.
     */
    public void play() {
        if ((mode_view == CameraFactory.TYPE_MODE4 || mode_view == CameraFactory.TYPE_MODE2 || mode_view == CameraFactory.TYPE_MODE_FULL) && HandlerUtil.handler_service != null) {
            HandlerUtil.sendIntMessage(HandlerUtil.handler_service, mCameraInfoView.ID, HandlerUtil.STOP_CAMERA_IN_BACKGROUND);
        }
        running = true;
        this.pause = mode_view == CameraFactory.TYPE_MODE_IN_LIST;

        set_url();
    }

    public boolean IsRecording() {
        return is_record;
    }

    /**
     * Returns the shared cached bitmap, which may be null before the first frame.
     */
    public Bitmap get_bitmap() {
        return Utils.memoryCache.getBitmap(KEY_BITMAP);
    }

    public Bitmap get_bitmap(int width, int height) {
        return Utils.memoryCache.getBitmap(KEY_BITMAP);
    }


    /**
     * Halts display without stopping a recording or giving the camera back to the background
     * service; full mode also greys out save and record.
     */
    public void stop_may_reconnect() {
        running = false;
        pause = true;
        if(mode_view == CameraFactory.TYPE_MODE_FULL){
            sendMessage_SaveAble(false);
            sendMessage_RecordAble(false);
        }

    }

    /**
     * A running recording is ended as a manual stop, then in two-view, four-view and full modes
     * the camera is handed back to the background service.
     */
    public void stop() {

        running = false;
        pause = true;
        bitmaptemp = null;
        /*-------------Stop Record--------------*/
        if (is_record) {
            stop_record(false);
        }


        if ((mode_view == CameraFactory.TYPE_MODE4 || mode_view == CameraFactory.TYPE_MODE2 || mode_view == CameraFactory.TYPE_MODE_FULL) && HandlerUtil.handler_service != null) {
            HandlerUtil.sendIntMessage(HandlerUtil.handler_service, mCameraInfoView.ID, HandlerUtil.START_CAMERA_IN_BACKGROUND);
        }
    }

    /**
     * Skips a missing or recycled bitmap, and writes the file while holding the ALPHA lock.
     */
    public void save_last_image() {
        if (Utils.memoryCache.getBitmap(KEY_BITMAP) != null && !Utils.memoryCache.getBitmap(KEY_BITMAP).isRecycled()) {
            synchronized (ALPHA) {
                BitmapUtils.save_last_image(file_image.getAbsolutePath(), Utils.memoryCache.getBitmap(KEY_BITMAP));
            }
        }
    }

    public boolean is_stopped() {
        return !running;
    }

    public void restart() {
        play();
    }

    protected int color_format = 4;
    protected int width = 0;
    protected int height = 0;

    /**
     * Frames counted since time_start divided by elapsed seconds: 150 frames over 10000 ms gives
     * 15.
     */
    public int get_frame_rate() {
        return (int) (count_frame / ((System.currentTimeMillis() - time_start) / 1000.0f));
    }

    private void reset_num_file() {
        this.num_file = 0;
    }



    public void set_folder_save(File folder) {
        this.folder_name = folder;
    }

    /**
     * Mode 1 places the video in the record root and its thumbnail, under the same name, in the
     * thumbnail folder; otherwise the name is taken as a full path.
     */
    public void set_name_save(String name) {
        if (MODE_RECORD == 1) {
            video_file_path = FileUtils.getFolderRootRecord(1) + "/" + name;
            thumb_video_file_name = FileUtils.getFolderThumbVideos() + "/" + name;
        } else {
            video_file_path = name;
        }
    }

    /**
     * The flag says whether the stop came from the time limit; a manual stop of an automatically
     * started recording sets delayRecord for 5 seconds, so motion detection cannot immediately
     * start another one.
     */
    public void stop_record(boolean auto_stop_record) {
        this.auto_stop_record = auto_stop_record;
        time_record = 0;

        if (!auto_stop_record && auto_start_record) {
            delayRecord = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayRecord = false;
                }
            }, 5000);
        }
        // Clearing this ends LocalThread_Record's loop, after which that thread stops the encoder
        // and writes the thumbnail.
        is_record = false;

        Utils.Log(TAG, "stop record fps=" + fps);
        // Folder mode removes a folder that received no frames; otherwise it writes the
        // recording's fps into that folder.
        if (MODE_RECORD == 0) {
            if (folder_name.listFiles().length == 0) {
                folder_name.delete();
            } else {
                FileTxt.WriteFpsToFile(fps + "", folder_name.getAbsolutePath());
            }
        }
        // Drops frames still waiting, so they are not written into a later recording.
        if (queue != null)
            queue.clear();
    }

    /**
     * Records in folder mode into a new folder named camera name, month, day, year, then hour h,
     * minute m and second s; the month gets 1 added because Calendar months start at 0.
     */
    public void Seft_Record() {
        if (!is_record) {

            File _folder_record = FileUtils.getFolderRootRecord(0);
            auto_start_record = true;
            MODE_RECORD = 0;
            Calendar c = Calendar.getInstance();
            String name_file = mCameraInfoView.NAME + "_" + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DAY_OF_MONTH) + "_" + c.get(Calendar.YEAR)
                    + "_" + c.get(Calendar.HOUR_OF_DAY) + "h" + c.get(Calendar.MINUTE) + "m" + c.get(Calendar.SECOND) + "s";
            String file = _folder_record.getAbsolutePath() + "/" + name_file;
            File folder_record = new File(file);
            folder_record.mkdir();

            set_folder_save(folder_record);

            start_record();
        }
    }

    /**
     * Mode 1 needs set_name_save called first for the output paths, and mode 0 needs
     * set_folder_save; a call while already recording is ignored.
     */
    public void Start_Record(boolean auto_start_record, int mode_record) {
        if (!is_record) {
            this.auto_start_record = auto_start_record;
            MODE_RECORD = mode_record;
            start_record();
        }

    }


    /**
     * Requires width and height to be set by the frame source, since buffer sizes come from them.
     */
    public void start_record() {
        Utils.Log("start_record", width + " " + height);
        int _fps = 0;
        // Below 10 units of free space (as FileUtils measures it) the handler gets the low-space
        // message and recording does not start.
        if (FileUtils.getAvailableSpace() < 10) {
            HandlerUtil.sendStringMessage(handler,_context.getResources()
                            .getString(R.string.phone_storage_space_is_low),
                    HandlerUtil.LOW_SPACE);
        } else {
            reset_num_file();
            this.num_frames = 0;
            num_file = 0;

            // Examples: measured 30 is above 20, so high-rate mode keeps one frame in three and
            // the encoder gets 30 / 3 = 10; measured 0 becomes 1; measured 12 stays 12.
            fps = get_frame_rate();
            _fps = fps;
            Utils.Log(TAG, "fps= " + fps);
            if (_fps == 0) {
                _fps = 1;
            }
            if (_fps > fps_threshold) {
                hight_frame_rate = true;
                _fps = _fps / (num_frame_skip + 1);
                Utils.Log("_fps", _fps + "");
            } else {
                hight_frame_rate = false;
            }
            fps = _fps;

            if (MODE_RECORD == 1) {
                recorder = new Record(handler);

                Utils.Log("width height 2", " " + width + " " + height);
                // Direct buffer handed to the native recorder, color_format bytes per pixel: 640
                // by 480 at 4 bytes gives 1,228,800 bytes.
                byteBuffer = ByteBuffer.allocateDirect(width * height * color_format);

                // A result of -1 means the encoder could not start; the handler is asked to stop
                // recording instead.
                if (recorder.InitRecord(video_file_path, byteBuffer, width, height, _fps, color_format) != -1) {
                    // The queue is kept between recordings and only emptied.
                    if (queue != null)
                        queue.clear();
                    else
                        queue = new LinkedBlockingQueue<ByteBuffer>();
                    // Set before the thread starts so its while loop runs at least once.
                    is_record = true;
                    Thread thread_record = new Thread(new LocalThread_Record());
                    thread_record.start();

                } else {
                    Utils.Log(TAG, "stop from start");
                    sendMessage_stop_record();
                }
            } else {
                // Folder mode has no consumer thread; write_frame saves each frame itself.
                is_record = true;
            }

        }

    }

    private final Matrix matrix = new Matrix();
    protected boolean first_image = true;

    /**
     * Posts to the view's queue so setImageBitmap runs on the UI thread, whichever thread calls
     * this.
     */
    protected synchronized void setImage(Bitmap bm) {
        post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bm);
            }
        });
    }

    /**
     * When mirror or invert is set, the cached bitmap is replaced by a transformed copy before
     * display; service mode neither displays nor saves.
     */
    protected synchronized void setImage() {
        if (mode_view != CameraFactory.TYPE_MODE_SERVICE) {
            if (mCameraInfoView.MIRROR == 1 || mCameraInfoView.INVERT_IMAGE == 1) {
                Utils.memoryCache.put(KEY_BITMAP, Bitmap.createBitmap(Utils.memoryCache.getBitmap(KEY_BITMAP),
                        0, 0, Utils.memoryCache.getBitmap(KEY_BITMAP).getWidth(), Utils.memoryCache.getBitmap(KEY_BITMAP).getHeight(),
                        matrix, false));
            }
            setImage(Utils.memoryCache.getBitmap(KEY_BITMAP));

            if (!saved && mode_view != CameraFactory.TYPE_MODE_TEST) {
                BitmapUtils.save_last_image(file_image.getAbsolutePath(), Utils.memoryCache.getBitmap(KEY_BITMAP));

                if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
                    // A list thumbnail is created and stored in the database only when none is
                    // stored for this camera.
                    if (Utils.dbHelperCameraList.get_thumb(mCameraInfoView.ID).equals("")) {
                        String thumb = BitmapUtils.save_camera_thumb(Utils.memoryCache.getBitmap(KEY_BITMAP));
                        Utils.dbHelperCameraList.update_thumb(mCameraInfoView.ID, thumb);
                    }
                }
                saved = true;
            }
        }
    }


    public void stop_update() {

    }

    protected String KEY_BITMAP = "";

    /**
     * Copies the primary or second set of addresses into the fields the stream code reads.
     */
    protected void set_url() {
        if (play_second_url) {
            URL_MJPEG = mCameraInfoView.SECOND_URL_FULL_MJPEG;
            URL_JPEG = mCameraInfoView.SECOND_URL_FULL_JPEG;
            URL = mCameraInfoView.SECOND_URL;
            RTSP_URL = mCameraInfoView.SECOND_RTSP_URL;
        } else {
            URL_MJPEG = mCameraInfoView.URL_FULL_MJPEG;
            URL_JPEG = mCameraInfoView.URL_FULL_JPEG;
            URL = mCameraInfoView.URL;
            RTSP_URL = mCameraInfoView.RTSP_URL;
        }
    }


    /**
     * count_frame and time_start together give the rate in get_frame_rate.
     */
    protected int count_frame = 0;
    protected boolean pause = false;
    protected boolean running = true;
    protected int position = 0;
    protected long time_start = 0;

    //pause list
    public void pause_list() {
        this.pause = true;
    }

    //play list
    public void play_list() {
        this.pause = false;
    }

    public void start_audio() {
    }

    public void stop_audio() {
    }


    public void start_talk() {

    }


    public void stop_talk() {

    }

    /**
     * Clearing running also ends both polling threads.
     */
    public void finish_list() {
        this.running = false;
        pause_list();
    }

    /**
     * A position of 0 is left out of the bundle; the camera ID and reconnect count are always
     * sent.
     */
    public void sendMessage_reconnect() {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = HandlerUtil.CHANGE_TEXT_LABEL_RED;
            Bundle bundle = new Bundle();
            if (position != 0)
                bundle.putInt("position", position);
            bundle.putInt("id_camera", mCameraInfoView.ID);
            bundle.putInt("count_reconnect", count_reconnect);

            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    private void sendMessage_change_lable_white() {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = HandlerUtil.CHANGE_TEXT_LABEL_WHITE;
            Bundle bundle = new Bundle();
            if (position != 0)
                bundle.putInt("position", position);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public void sendMessage_stop_record() {
        if (handler != null) {
            HandlerUtil.sendStopRecordMessage(handler, position, HandlerUtil.STOP_RECORD);
        }
    }

    /**
     * Only full mode has save and record controls, so other modes send nothing.
     */
    public void sendMessage_SaveAble(boolean able_save) {
        if (handler != null
                && mode_view == CameraFactory.TYPE_MODE_FULL) {
            HandlerUtil.sendBooleanMessage(handler, able_save, HandlerUtil.SAVE_ABLE);
        }
    }

    public void sendMessage_RecordAble(boolean able_record) {
        if (handler != null
                && mode_view == CameraFactory.TYPE_MODE_FULL) {
            HandlerUtil.sendBooleanMessage(handler, able_record, HandlerUtil.RECORD_ABLE);
        }
    }

    public boolean is_foscam_hd() {
        return false;
    }

    /**
     * Checks every 2 seconds and does no comparison while a recording is running.
     */
    private class Local_Motion_detect implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!is_record)
                    Compare_Images();
            }
        }

    }

    /**
     * Each second of recording adds 1000 ms; when the total equals Utils.video_length it resets
     * and asks the handler to stop, so 60000 stops after about 60 seconds.
     */
    private class Local_Thread_Control_Record implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (is_record)
                    time_record = time_record + 1000;
                if (time_record == Utils.video_length) {
                    time_record = 0;
                    if (is_record)
                        sendMessage_stop_record();
                }
            }
        }

    }

    private Mail mail = null;

    /**
     * Returns early until a frame size is known or when no cached frame exists; the cached frame's
     * width by height pixels are passed to the detector.
     */
    public void Compare_Images() {
        if (width == 0) {
            return;
        }

        boolean motion_detect = false;
        Bitmap _Bitmap1 = Utils.memoryCache.getBitmap(KEY_BITMAP);
        if (_Bitmap1 == null)
            return;
        Bitmap _Bitmap = _Bitmap1.copy(_Bitmap1.getConfig(), true);
        if (_Bitmap != null) {
            try {

                int[] array = new int[this.width * this.height];
                _Bitmap1.getPixels(array, 0, width, 0, 0, width, height);

                motion_detect = detector.detect(array, this.width, this.height);
                _Bitmap1 = null;
                if (motion_detect) {
                    Utils.Log("detector.detect true");

                    if (mode_view == CameraFactory.TYPE_MODE_FULL
                            || mode_view == CameraFactory.TYPE_MODE4
                            || mode_view == CameraFactory.TYPE_MODE2
                            || mode_view == CameraFactory.TYPE_MODE_SERVICE) {
                        Utils.Log("alert_when_motion_detect");
                        if (Utils.alert_when_motion_detect) {
                            HandlerUtil.sendMessage(handler, HandlerUtil.MOTION_DETECT);
                        }

                        // The send time in seconds is shared through Utils by all views: last 1000
                        // and now 1061 sends, now 1050 does not.
                        if(Utils.sent_email_when_motion_detect) { //sent mail, limit 1 picture send in one min
                            long new_time_check = System.currentTimeMillis() / 1000;
                            if (new_time_check - Utils.last_time_send_email > 60) {
                                Utils.last_time_send_email = new_time_check;
                                String image_path = BitmapUtils.saveImage_by_motion_detect_for_email(_context,mCameraInfoView.NAME, get_bitmap());
                                // The sender display name depends on Utils.APP_OF_PAGE, and the
                                // stored password is decrypted just before sending.
                                mail.Send(
                                        "Motion is detected on camera named " + mCameraInfoView.NAME,
                                        DataSharePreference.GET_MAIL_FROM(_context),Utils.APP_OF_PAGE == 1 ? "Ip Cam Soft" : "Camviewer.mobi",
                                        DataSharePreference.GET_MAIL_TO(_context),Encrypt_Decrypt.decryptIt(DataSharePreference.GET_MAIL_PASS(_context)),
                                        image_path);
                            }
                        }

                        //Schedule
                        if (mode_view == CameraFactory.TYPE_MODE_FULL) { //record video
                            // Full mode only asks the handler to start recording; it is skipped
                            // while recording, with the option off, or within 5 seconds of a
                            // manual stop.
                            if (!is_record
                                    && Utils.record_when_motion_detect
                                    && !delayRecord) {
                                HandlerUtil.sendMessage(handler, HandlerUtil.START_RECORD_BY_MOTION_DETECTED);
                            }

                        } else {
                            //Take snapshot
                            if (Utils.take_snapshot_when_motion_detect) {
                                // Other modes save a snapshot instead, unless storage is below 10
                                // units.
                                if (FileUtils.getAvailableSpace() < 10) {
                                    HandlerUtil.sendStringMessage(handler, _context
                                                    .getResources().getString(R.string.phone_storage_space_is_low),
                                            HandlerUtil.LOW_SPACE);
                                } else {
                                    BitmapUtils.saveImage_by_motion_detect(_context,mCameraInfoView.NAME, get_bitmap());
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure ends the check quietly; the next poll tries again.
                return;
            }
            _Bitmap.recycle();
        }
    }




    private ByteBuffer byteBuffer;
    /**
     * Unbounded queue filled by write_frame threads and drained by LocalThread_Record; created on
     * first video recording.
     */
    private BlockingQueue<ByteBuffer> queue = null;

    /**
     * With skip 2, frames 1 and 2 are dropped and frame 3 kept, since only multiples of 3 pass.
     */
    public void write_frame() {
        num_frames++;
        if (hight_frame_rate && num_frames % (num_frame_skip + 1) != 0) {

            Utils.Log("hight_frame_rate", num_frames + "");
            return;
        }

        bitmaptemp = Utils.memoryCache.getBitmap(KEY_BITMAP);
        // Captured into a local so the worker thread keeps this frame even if bitmaptemp changes.
        Bitmap frame = bitmaptemp;
        if (MODE_RECORD == 1 && bitmaptemp != null) {

            new Thread() {

                public void run() {
                    try {
                        ByteBuffer bb = ByteBuffer.allocate(width * height * color_format);
                        frame.copyPixelsToBuffer(bb);
                        queue.add(bb);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.Log(TAG, "stop from write frame");
                        sendMessage_stop_record();
                    }
                }

            }.start();
        } else {
            // save frame
            String path = folder_name.getAbsolutePath() + "/" + num_file++ + ".jpg";
            new Thread() {

                public void run() {
                    BitmapUtils.save_image_for_record(path, frame);

                }

            }.start();
        }

    }

    public int get_Type_camera() {
        return Type_camera;
    }

    /**
     * The source must be array-backed and no larger than width * height * color_format; otherwise
     * put throws, and the catch asks the handler to stop recording.
     */
    public void write_frame(ByteBuffer b) {
        num_frames++;
        if (hight_frame_rate && num_frames % (num_frame_skip + 1) != 0) {

            Utils.Log("hight_frame_rate", "" + "hight_frame_rate");
            return;
        }

        new Thread() {
            public void run() {
                try {
                    ByteBuffer bb = ByteBuffer.allocate(width * height * color_format);

                    Utils.Log("capacity", "" + b.capacity());
                    Utils.Log("capacity", "" + bb.capacity());

                    bb.put(b.array());

                    queue.add(bb);
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.Log(TAG, "stop from write frame");
                    sendMessage_stop_record();
                }
            }
        }.start();
    }

    public boolean is_play_second_url() {
        return play_second_url;
    }

    /**
     * Consumer of the frame queue: copies each buffer into the encoder's direct buffer and asks
     * the native recorder to write it.
     */
    private class LocalThread_Record implements Runnable {
        private int nums;



        @Override
        public void run() {

            while (is_record) {
                Utils.Log("Thread Record", queue.size() + "");
                // A backlog of 20 means the encoder is falling behind; recording is stopped, since
                // the queue would otherwise keep growing.
                if (queue.size() >= 20) {
                    sendMessage_stop_record();
                    break;
                } else if (queue.isEmpty()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                try {

                    // The shared buffer is rewound before and after the copy so the native side
                    // reads from its start.
                    byteBuffer.rewind();
                    ByteBuffer temp = queue.poll();
                    if (temp == null)
                        continue;
                    temp.rewind();
                    byteBuffer.put(temp.array());
                    byteBuffer.rewind();
                    Utils.Log("byteBuffer", "" + byteBuffer.position());
                    nums = recorder.WriteFrameToFile();

                    // -1 from the encoder ends recording; any other value is a frame count, and
                    // every 100th frame the free space is checked.
                    if (nums == -1) {
                        is_record = false;
                        sendMessage_stop_record();
                        continue;
                    } else {

                        if (nums % 100 == 0) {
                            if (FileUtils.getAvailableSpace() < 10) {
                                sendMessage_stop_record();
                                HandlerUtil.sendStringMessage(handler, _context
                                                .getResources().getString(R.string.phone_storage_space_is_low),
                                        HandlerUtil.LOW_SPACE);
                                break;
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.Log(TAG, "stop from LocalThread_Record");
                    sendMessage_stop_record();
                    break;
                }
            }

            // Runs after every exit from the loop, so the encoder is always stopped and a small
            // thumbnail is made from the finished video file.
            recorder.StopRecord();

            Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(video_file_path, MediaStore.Images.Thumbnails.MICRO_KIND);
            BitmapUtils.save_video_thumb(myBitmap, thumb_video_file_name);
            Utils.Log("stop record", "stop");
            if (running) {
                sendMessage_RecordAble(true);
                Utils.Log("auto_start_record " + auto_start_record + "- auto_stop_record " + auto_stop_record);
                // When a manually started recording was ended by the time limit, the handler is
                // told to continue with a new one.
                if (!auto_start_record && auto_stop_record)
                    HandlerUtil.sendMessage(handler, HandlerUtil.CONTINUTE_MANUAL_RECORD);


            }

        }

    }

    public int get_width_bitmap() {
        return width;
    }

    public int get_height_bitmap() {
        return height;
    }

}
