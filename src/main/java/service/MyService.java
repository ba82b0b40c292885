/*
 * Keeps a chosen set of cameras running in the background, with a notification that has a button
 * to stop it. onCreate publishes handler_service_mode through HandlerUtil. A normal start loads
 * camera ids from Utils.dbHelperCameraList and builds one CameraImageView per id in service mode,
 * giving each its list index. Those views then post messages back, and the handler restarts or
 * stops a camera, ends a full recording or raises a motion alert. A start intent with the stop
 * action tears everything down, and onDestroy ends recordings, stops every view and drops queued
 * messages.
 */
package service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Object.Camera_for_list;
import talbevan.com.activity.Hint_at_Start;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class MyService extends Service {
    // Message codes handled by handler_service_mode
    private static final int CONNECTION_LOST = 2;
    private static final int STATUS_RECORD_FULL = 10;
    private static final int MOTION_IS_DETECTED = 13;
    private static final int STOP_CAMERA_IN_BACKGROUND = 18;
    private static final int RECONNECT_CAMERA_IN_BACKGROUND = 19;
    // Message code sent to the background mode page when the service is stopped
    private static final int STOP_BACKGROUND_MODE = 15;

    public MyService() {
    }
    /**
     * Static so other classes can read it; set true on a normal start and false in onDestroy, and
     * do_reconnect restarts a camera only while it is true.
     */
    public static boolean mRunning = false;
    private ArrayList<Camera_for_list> ListCameraShort = null;
    int nums_camera;
    private NotificationManager mNotifyMgr;
    //the list camera be runned in background
    private int[] list_id_camera_run_background;
    /**
     * Index i here matches index i of list_id_camera_run_background, and that index is also the
     * position handed to the camera when it was created.
     */
    private ArrayList<CameraImageView> List_camera_run_background;
    private int count_reconnect = 0;
    private CameraInfo camera_view_in_service;
    private CameraImageView ImageView;
    /**
     * Gate that lets at most one motion notification through per second; later detections in that
     * window are dropped.
     */
    private boolean alarm = false;
    private final String ACTION_STOP_SERVICE= "StopService";
    /**
     * Kept separate from the id 1 used for motion alerts, so cancelling the stop notification
     * leaves alerts in place.
     */
    private final int NOTIFCATION_ID_FOR_STOP_SERVICE = 1111111111;
    private File folder_record = null;
    private File folder_root_record;

    private final Handler handler_service_mode = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Bundle.getInt yields 0 for a missing key. Connection-lost and record-full
                // messages use the position directly, while stop and reconnect messages carry a
                // camera id that get_pos turns into a position.
                int pos = msg.getData().getInt("position");
                int id = msg.getData().getInt("id");
                switch (msg.what) {
                    case STOP_CAMERA_IN_BACKGROUND:
                        stop_camera(get_pos(id));
                        break;
                    case CONNECTION_LOST:
                        Utils.Log("Connection lost " + List_camera_run_background.get(pos).getCameraInfoView().NAME);
                        do_reconnect(pos);
                        break;
                    case RECONNECT_CAMERA_IN_BACKGROUND:
                        do_reconnect(get_pos(id));
                        break;
                    case MOTION_IS_DETECTED:
                        // The flag is set here on the main thread and cleared by a helper thread
                        // after 1000 ms. A burst of detections therefore produces a single alert.
                        if(alarm==false) {
                            alarm = true;
                            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Intent notificationIntent = new Intent(getApplicationContext(), Hint_at_Start.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
                            Notification.Builder mBuilder =
                                    new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_warning_black_24dp)
                                            .setContentTitle(getString(R.string.alert))
                                            .setContentText(getString(R.string.motion_is_detected)).setSound(soundUri)
                                            .setContentIntent(intent);

                            // A fixed id makes each new motion alert replace the previous one
                            // instead of stacking.
                            int mNotificationId = 1;
                            mNotifyMgr.notify(mNotificationId, mBuilder.build());
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                    }catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    alarm=false;
                                }
                            });
                            thread.start();
                        }
                        break;
                    case STATUS_RECORD_FULL:
                        List_camera_run_background.get(pos).stop_record(true);
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients can only start and stop the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerUtil.handler_service = handler_service_mode;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result;
        // Fetched once and kept, because onDestroy also uses it to cancel the notification.
        if (mNotifyMgr == null) mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A sticky restart by the system delivers a null intent, which falls through to the start
        // branch and recreates the cameras.
        if(intent != null && ACTION_STOP_SERVICE.equals(intent.getAction())){
            Utils.Log("called to cancel service");
            mNotifyMgr.cancel(NOTIFCATION_ID_FOR_STOP_SERVICE);
            // The service stops itself first, then the background mode page is told with
            // STOP_BACKGROUND_MODE so it can update.
            stopSelf();
            HandlerUtil.sendMessage(HandlerUtil.handler_PageBackGroundMode,STOP_BACKGROUND_MODE);
            result = START_NOT_STICKY;
        }else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(getString(R.string.running_in_the_background));
            builder.setContentText(getString(R.string.press_below_button_to_stop));
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setSmallIcon(R.drawable.ic_play_circle_outline_white_24dp);

            Intent stopSelf = new Intent(this, MyService.class);
            stopSelf.setAction(ACTION_STOP_SERVICE);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the Stop button always
            // carries this stop request.
            PendingIntent pStopSelf = PendingIntent.getService(this, 0, stopSelf,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.ic_stop_black_24dp, getString(R.string.stop), pStopSelf);
            mNotifyMgr.notify(NOTIFCATION_ID_FOR_STOP_SERVICE, builder.build());
            mRunning = true;
            Toast.makeText(this, getString(R.string.start_running_in_the_background), Toast.LENGTH_LONG).show();
            list_id_camera_run_background = Utils.dbHelperCameraList.get_list_id_camera_run_bacground();
            // An empty id array gives zero cameras, but the notification and running flag stay
            // set.
            nums_camera = list_id_camera_run_background.length;
            List_camera_run_background = new ArrayList<>();
            Utils.Log("abc " + nums_camera);
            for (int i = 0; i < nums_camera; i++) {
                try {
                    List_camera_run_background.add(CameraFactory.creat(getApplicationContext(), new CameraInfo(list_id_camera_run_background[i]), handler_service_mode, i, count_reconnect + 1, CameraFactory.TYPE_MODE_SERVICE));
                } catch (IOException | SocketException e) {
                    e.printStackTrace();
                    // A plain view fills the slot of a camera that failed to open, so later
                    // indexes still line up with their ids.
                    List_camera_run_background.add(new CameraImageView(getApplicationContext()));
                }
            }
            // START_STICKY asks the system to restart the service if it is killed.
            result = START_STICKY;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        if (List_camera_run_background != null) {
            for(CameraImageView camera : List_camera_run_background) {
                // Recording is closed with false here, while a full recording passes true; a
                // recording is ended before its view is stopped.
                if (camera.IsRecording()) camera.stop_record(false);
                camera.stop();
            }
        }
        // Clears pending messages so no queued reconnect restarts a camera after destruction.
        handler_service_mode.removeCallbacksAndMessages(null);
        mRunning = false;
        Toast.makeText(this, getString(R.string.press_below_button_to_stop), Toast.LENGTH_LONG).show();
        mNotifyMgr.cancel(NOTIFCATION_ID_FOR_STOP_SERVICE);
        super.onDestroy();
    }

    private void do_reconnect(int pos){
        // pos equal to nums_camera means get_pos found no match, and the check skips it. Only a
        // stopped camera is restarted, and only while the service is running.
        if(pos < nums_camera && List_camera_run_background.get(pos).is_stopped()) {
            if(mRunning)
                List_camera_run_background.get(pos).restart();
        }
        Utils.Log("Start camera in background");
    }
    private void stop_camera(int pos){
        // Guards against an unknown id in the same way and skips cameras that are already stopped.
        if(pos < nums_camera && !List_camera_run_background.get(pos).is_stopped()) {
            List_camera_run_background.get(pos).stop();
        }
        Utils.Log("Stop camera in background");
    }

    private int get_pos(int id) {
        int i;
        // Linear search that stops at the first match. For ids {4, 7}, id 7 gives 1 and id 9 gives
        // 2, which equals nums_camera and means not found.
        for(i = 0; i < nums_camera && list_id_camera_run_background[i]!=id; i++);
        return i;
    }
}
