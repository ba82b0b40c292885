/*
 * Shows one camera's live stream full screen in landscape, with overlay buttons for snapshots,
 * recording, listening, talking, pan/tilt and grouped camera commands, plus a side list of all
 * cameras to switch between. CameraFactory builds the stream view, which sits inside
 * frame_image_full. The stream view and the CameraControl report back through handler_Mode_Full.
 * Its messages set flags such as record_able, save_able and show_control_able, and the show and
 * hide helpers read those flags to decide which buttons appear. onStart builds the stream and
 * onStop tears it down. Taps toggle the buttons, a double tap toggles a matrix zoom mode or closes
 * the screen, and flings step through the camera list.
 */
package talbevan.com.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import camviewer.mobi.for_foscam.R;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Talk.TalkClient;
import talbevan.com.Talk.TalkFactory;
import talbevan.com.audionew.AudioClient;
import talbevan.com.audionew.AudioFactory;
import talbevan.com.camera_control.CameraControl;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_control.Control;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.util.BitmapUtils;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.DoubleTapGestureDetector;
import talbevan.com.util.FileUtils;
import talbevan.com.util.FoscamHdStatusListener;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.PurchaseUtils;
import talbevan.com.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reads the camera to show from the int extra "id", which defaults to 0 when absent.
 * purchase_click finishes with RESULT_OK, which tells the caller that the purchase flow was asked
 * for.
 */
public class ActivityModeFull extends Activity {
    /**
     * Ids of the control groups. show_btn_control pairs each id with the name shown in the group
     * chooser, and show_btn_control_child maps it back to the buttons it reveals.
     */
    private final static int LIGHT_CLICK = 1;
    private final static int ZOOM_CLICK = 2;
    private final static int FOCUS_CLICK = 3;
    private final static int SCAN_CLICK = 4;
    private final static int PRESETS_CLICK = 5;
    private final static int SET_PRESETS_CLICK = 6;
    private final static int ADD_PRESETS_CLICK = 7;
    /**
     * Request codes passed with runtime permission prompts and matched in
     * onRequestPermissionsResult. Only the two storage codes are acted on there.
     */
    private final static int REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP = 1;
    private final static int REQUEST_EXTERNAL_STORAGE_CODE_FOR_RECORD = 2;
    private final static int REQUEST_AUDIO_RECORD = 3;
    /**
     * Touch states for zoom mode. DRAG pans from the finger-down point, ZOOM scales around the
     * two-finger midpoint, and NONE ignores moves until the next finger-down.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Static, so it is shared across instances. It is only assigned in start_play, for cameras
     * whose stream type is neither 1 nor 2, and stop_play uses it for those same types.
     */
    private static AudioClient audioClient;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSION_AUDIO = {Manifest.permission.RECORD_AUDIO};
    private TalkClient talkClient;
    private AnimationDrawable banner_Animation;
    private LinearLayout lay_background, layout_listcamera;
    private ScrollView layout_list;
    private FrameLayout frame_image_full;
    /**
     * Two recording roots from FileUtils. New recordings go under folder_root_record, and
     * show_all_btn checks both roots to decide whether to show the recordings button.
     * folder_record is the per-recording folder created when Utils.MODE_RECORD is 0.
     */
    private File folder_root_record, folder_root_record_jpeg, folder_record = null;
    private CameraImageView ImageView_Camera_Full;
    private CameraInfo camera_view_in_full;
    private CameraControl Camera_control;
    /**
     * Flags shared by the handler and the button helpers. is_record is set while a recording runs
     * and is_showbutton while the overlay buttons are visible. save_able and record_able hold what
     * the stream view last reported. ModeSetPreset chooses between storing and recalling for the
     * eight preset buttons.
     */
    private boolean is_record = false, is_showbutton = false, save_able = false, record_able = false, ModeSetPreset = false;
    /**
     * show_control tracks the control overlay. first_show_list_camera_right stays true until the
     * side-list views are built and wired. flag_show_list is set while the list panel is open, and
     * have_list is set once the list exists so onStop can finish its streams.
     */
    private boolean show_control = false, first_show_list_camera_right = true, flag_show_list = false, have_list = false;
    /**
     * Both start true, meaning listening and talking are off. The audio and talk buttons read them
     * to decide whether a tap starts or stops.
     */
    private boolean _muted = true, _stoptalk = true;
    /**
     * count_reconnect arrives in CHANGE_TEXT_LABEL_RED messages, and View_camera passes it plus
     * one to the next stream view. current_index_item_in_list is the shown camera's position in
     * listCameraInfoView and List_ImgView.
     */
    private int count_reconnect = 0, current_index_item_in_list = 0;
    /**
     * Kept so that each new status message cancels the previous toast instead of queueing behind
     * it.
     */
    private Toast toast_show_result_control = null;
    /**
     * Set by LOAD_CONTROL_DONE when the camera has controls. It decides whether the control button
     * and the tap-to-toggle control overlay are available.
     */
    private boolean show_control_able = false;
    /**
     * listCameraInfoView holds every camera from the database. List_ImgView holds one thumbnail
     * stream view per camera at the same index, and stays null until the list button is first
     * pressed.
     */
    private ArrayList<CameraInfo> listCameraInfoView;
    private ArrayList<CameraImageView> List_ImgView;
    private TextView label;
    private ImageView btn_talk, btn_audio;
    private Button btn_bright_minus, btn_bright_plus, btn_focus_auto, btn_focus_plus, btn_focus_minus, btn_light_on, btn_light_off;
    private Button btn_preset_1, btn_preset_2, btn_preset_3, btn_preset_4, btn_preset_5, btn_preset_6, btn_preset_7, btn_preset_8;
    private Button btn_scan_horz, btn_scan_vert, btn_home, btn_up, btn_down, btn_left, btn_right, btn_zoom_in, btn_zoom_out;
    private ImageButton btn_show, btn_record, btn_take_photo, btn_control, btn_mode_normal, btn_view_video, btnstoprecord;
    /**
     * Runs runnable_reconnect_camera after the delay chosen in the CHANGE_TEXT_LABEL_RED case.
     * stop_handler_mode_full removes it again.
     */
    private final Handler handler_reconnect = new Handler();
    /**
     * True between onResume and onPause. A reconnect that fires while the screen is paused does
     * nothing.
     */
    private boolean isRunning = true;
    private int current_id_camera = 0;
    /**
     * Read once in onCreate. It gates snapshots and decides whether the promotional banner and
     * cart icon appear.
     */
    private boolean mIs_Purchase = false;
    private boolean foscam_hasConnected = false;

    private int Mode_Touch = MODE_NONE;
    /**
     * True while the double-tap zoom mode is on and the stream view uses the MATRIX scale type.
     * The touch listener then routes drags and pinches to the matrix.
     */
    private boolean Touch_to_Zoom = false;
    private TextView txt_more, txt_group_control;
    /**
     * matrix is the live image transform. savedMatrix holds it at the start of a gesture, so each
     * move is recomputed from that start state instead of piling up onto the previous move.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Finger distance when the second finger went down. Pinch scale is the current distance
     * divided by this one.
     */
    private float oldDist = 1f;
    private PointF mid = new PointF();
    private PointF start = new PointF();
    private PointF margin = new PointF();
    private FoscamHdStatusListener statusListener;
    /**
     * Parallel lists: the group name at an index in list_group_control has its group id at the
     * same index in list_group_control_id. show_btn_control rebuilds both each time the overlay
     * opens.
     */
    private ArrayList<String> list_group_control;
    private ArrayList<Integer> list_group_control_id;
    /**
     * Index into the two group lists of the group whose buttons are shown. It is reset to 0
     * whenever the overlay opens.
     */
    private int current_group_control_index;
    private Toast toast_switch_mode = null;
    /**
     * Rebuilds the stream only if a stream view is attached, it still reports stopped and the
     * activity is resumed. A stream that recovered on its own, or a paused screen, is left alone.
     */
    private final Runnable runnable_reconnect_camera = new Runnable() {

        @Override
        public void run() {
            if (frame_image_full.getChildCount() != 0 && ImageView_Camera_Full.is_stopped()) {
                if (isRunning) {
                    // View_camera replaces views, so it is run through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View_camera();
                        }
                    });
                }
            }
        }
    };
    /**
     * Receives status from the stream view, CameraControl and the audio and talk clients. The
     * handler is built in a field initializer, so it uses the looper of the thread constructing
     * the activity, normally the main thread, where view updates are allowed. Returning false lets
     * Handler.handleMessage also run.
     */
    private final Handler handler_Mode_Full = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case HandlerUtil.RESULT_CONTROL:
                    // result of a camera control command
                    if (toast_show_result_control != null) {
                        toast_show_result_control.cancel();
                    }
                    // The text arrives in the message bundle under "string". It is shown at the
                    // top right so it does not cover the direction pad.
                    toast_show_result_control = Toast.makeText(ActivityModeFull.this, msg.getData().getString("string"), Toast.LENGTH_SHORT);
                    toast_show_result_control.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
                    toast_show_result_control.show();
                    break;
                // A motion-triggered recording starts only if nothing is recording and the stream
                // view has reported that it can record. The true argument marks the recording as
                // automatic.
                case HandlerUtil.START_RECORD_BY_MOTION_DETECTED:
                    if (!is_record && record_able) {
                        start_Record(true);
                    }
                    break;
                // stop_record also clears record_able, so another recording cannot start until the
                // stream view sends RECORD_ABLE again.
                case HandlerUtil.STOP_RECORD:
                    stop_record(true);
                    break;
                case HandlerUtil.HIDE_RECORD_BUTTON:
                    btn_record.setVisibility(View.GONE);
                    break;
                // Resumes a manual recording under the same guard as a motion recording.
                case HandlerUtil.CONTINUTE_MANUAL_RECORD:
                    Utils.Log("record_able " + record_able);
                    if (!is_record && record_able) {
                        start_Record(false);
                    }
                    break;
                case HandlerUtil.MOTION_DETECT:
                    // motion detected
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Notification.Builder mBuilder =
                            new Notification.Builder(getApplicationContext())
                                    .setSmallIcon(libs.ipcam.cameraapp.R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(libs.ipcam.cameraapp.R.string.alert))
                                    .setContentText(getResources().getString(libs.ipcam.cameraapp.R.string.motion_is_detected))
                                    .setSound(soundUri);

                    // Gets an instance of the NotificationManager service
                    int mNotificationId = 1;
                    // Fixed notification id 1, so each new motion alert replaces the earlier one
                    // instead of stacking. The sound is the device's default notification tone.
                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotifyMgr.notify(mNotificationId, mBuilder.build());
                    break;
                // The button itself appears only while the overlay is up. show_control_able is
                // stored either way, so a later show_all_btn or tap can still offer the controls.
                case HandlerUtil.LOAD_CONTROL_DONE:
                    if (Camera_control.isHasControl()) {
                        if (is_showbutton) {
                            btn_control.setVisibility(View.VISIBLE);
                        }
                        show_control_able = true;
                    } else {
                        btn_control.setVisibility(View.GONE);
                        show_control_able = false;
                    }
                    break;
                // Resets the recording UI without calling the stream view's stop_record, and
                // leaves record_able as it was. show_all_btn may therefore show the record button
                // again.
                case HandlerUtil.LOW_SPACE:
                    set_statucs_stop_record();
                    if (toast_show_result_control != null) {
                        toast_show_result_control.cancel();
                    }
                    toast_show_result_control = Toast.makeText(ActivityModeFull.this, msg.getData().getString("string"), Toast.LENGTH_SHORT);
                    toast_show_result_control.show();
                    break;
                case HandlerUtil.CHANGE_TEXT_LABEL_RED:
                    // stream lost: retry a few times, then wait longer
                    if ((frame_image_full.getChildCount() != 0) && ImageView_Camera_Full.is_stopped() && isRunning) {
                        // A red label marks a lost stream. Stop_camera also ends listening,
                        // talking and any recording before the retry.
                        label.setTextColor(Color.RED);
                        Stop_camera();
                    }
                    // The reconnect count comes from the stream view. Counts up to 2 drop the
                    // cached frame from memory and the saved FULL_<id>.jpg, show the loading image
                    // and retry after 3 s. Higher counts show the unavailable image, retry after
                    // 15 s and reset the count to 0. Example: counts 1 and 2 each retry after 3 s,
                    // count 3 waits 15 s, and the next stream view gets attempt 1 again.
                    count_reconnect = msg.getData().getInt("count_reconnect");
                    Utils.Log("reconect", "" + count_reconnect);
                    if (count_reconnect <= 2) {
                        Utils.memoryCache.removeBitmap("FULL_" + camera_view_in_full.ID);
                        File file_image = new File(getApplicationContext().getFilesDir() + "/FULL_" + camera_view_in_full.ID + ".jpg");
                        if (file_image.exists()) {
                            file_image.delete();
                        }
                        ImageView_Camera_Full.setImageResource(R.drawable.loading_640);
                        handler_reconnect.postDelayed(runnable_reconnect_camera, 3000L);
                    } else {
                        ImageView_Camera_Full.setImageResource(libs.ipcam.cameraapp.R.drawable.camera_not_available_640);
                        handler_reconnect.postDelayed(runnable_reconnect_camera, 15000);
                        count_reconnect = 0;
                    }
                    break;
                case HandlerUtil.CHANGE_TEXT_LABEL_WHITE:
                    // Turns the label white only once the new stream view no longer reports
                    // stopped, so a late message cannot hide a lost stream.
                    if (!ImageView_Camera_Full.is_stopped()) {
                        label.setTextColor(Color.WHITE);
                    }
                    break;
                // A failing audio or talk client reports here. The message is shown and the
                // matching button and flag are reset, so the next tap starts again.
                case HandlerUtil.STOP_AUDIO:
                    if (toast_show_result_control != null) {
                        toast_show_result_control.cancel();
                    }
                    toast_show_result_control = Toast.makeText(ActivityModeFull.this, msg.getData().getString("string"), Toast.LENGTH_SHORT);
                    toast_show_result_control.show();
                    stop_play();
                    break;
                case HandlerUtil.STOP_TALK:
                    if (toast_show_result_control != null) {
                        toast_show_result_control.cancel();
                    }
                    toast_show_result_control = Toast.makeText(ActivityModeFull.this, msg.getData().getString("string"), Toast.LENGTH_SHORT);
                    toast_show_result_control.show();
                    stop_talk();
                    break;
                // The flag arrives under "boolean". The record button appears only while the
                // overlay is up, but it is hidden at once when recording becomes unavailable.
                case HandlerUtil.RECORD_ABLE:
                    record_able = msg.getData().getBoolean("boolean");
                    if (record_able) {
                        if (is_showbutton) {
                            btn_record.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_record.setVisibility(View.GONE);
                    }
                    break;
                // Once frames can be saved, the snapshot controls show if the overlay is up. The
                // audio buttons are reconsidered because check_camera_audio also depends on
                // save_able.
                case HandlerUtil.SAVE_ABLE:
                    save_able = msg.getData().getBoolean("boolean");
                    if (save_able) {
                        if (is_showbutton) {
                            show_takephoto_control();
                        }
                        check_camera_audio();
                    } else {
                        hide_takephoto_control();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * The theme is set before setContentView so the layout inflates with it. camera_view_in_full
     * must exist before init_modefull, which reads its name and builds the CameraControl from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        setContentView(libs.ipcam.cameraapp.R.layout.layout1camera_new);

        if (Utils.keep_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // From API 9 on, landscape follows the sensor in both directions; older devices get fixed
        // landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mIs_Purchase = PurchaseUtils.get_purchase_status(getApplicationContext());
        // A missing extra gives id 0, and CameraInfo is then built from that id.
        current_id_camera = getIntent().getIntExtra("id", 0);

        camera_view_in_full = new CameraInfo(current_id_camera);
        init_modefull();
        listCameraInfoView = new ArrayList<CameraInfo>();

        listCameraInfoView = Utils.dbHelperCameraList.get_full_list_camera();
        // Locates the shown camera in the list for the thumbnail highlight and fling navigation.
        // The result is the list size when the id is not found.
        current_index_item_in_list = find_current_camera_index();
    }

    /**
     * Builds a fresh stream view each time the screen becomes visible. This pairs with onStop,
     * which stops the stream.
     */
    @Override
    protected void onStart() {
        super.onStart();
        View_camera();
    }

    @Override
    protected void onResume() {
        // Lets pending reconnects rebuild the stream again.
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        // Blocks reconnect attempts while the screen is not in front.
        super.onPause();
        isRunning = false;
    }

    /**
     * Stops the stream, recording, listening and talking. If the side list was ever built, it also
     * finishes every thumbnail stream. The thumbnail views themselves are kept, and later opens
     * only restart them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onStop_ModeFull();
        if (have_list) {
            stop_list();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked, which belongs to the first requested permission. A
            // grant resumes the snapshot; a refusal shows a toast.
            case REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    take_photo();
                } else {
                    Toast.makeText(this, getResources().getString(libs.ipcam.cameraapp.R.string.WRITE_EXTERNAL_STORAGE_permission_denied), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A grant always restarts as a manual recording, even when a motion event triggered
            // the request.
            case REQUEST_EXTERNAL_STORAGE_CODE_FOR_RECORD: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    start_Record(false);
                }
                else
                {
                    Toast.makeText(this,getResources().getString(libs.ipcam.cameraapp.R.string.WRITE_EXTERNAL_STORAGE_permission_denied),Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Other codes, including the microphone code, go to the superclass. After granting the
            // microphone, the user taps talk again.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Looks up every view, loads the camera list, builds the CameraControl, hides all buttons and
     * wires every listener. It must run after setContentView and after camera_view_in_full is set.
     */
    private void init_modefull() {
        txt_group_control = (TextView) findViewById(libs.ipcam.cameraapp.R.id.txt_group_control);
        list_group_control = new ArrayList<>();
        list_group_control_id = new ArrayList<>();
        // Shows list_group_control as a single-choice dialog with the current group checked.
        // Picking another entry swaps the visible child buttons; picking the current one only
        // closes the dialog.
        txt_group_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityModeFull.this);
                alertDialogBuilder.setSingleChoiceItems(list_group_control.toArray(new String[list_group_control.size()]), current_group_control_index, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (current_group_control_index == i) {
                            dialogInterface.dismiss();
                        } else {
                            current_group_control_index = i;
                            txt_group_control.setText(list_group_control.get(current_group_control_index));
                            show_btn_control_child(list_group_control_id.get(current_group_control_index));
                            dialogInterface.dismiss();
                        }
                    }
                });
                alertDialogBuilder.setTitle(getResources().getString(libs.ipcam.cameraapp.R.string.controls));
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        // Both roots are checked in show_all_btn before the recordings button appears.
        // start_Record builds new recording paths under folder_root_record.
        folder_root_record = FileUtils.getFolderRootRecord(1);
        folder_root_record_jpeg = FileUtils.getFolderRootRecord(0);
        Utils.Log("folder_root_record", "" + folder_root_record.getName());
        frame_image_full = (FrameLayout) findViewById(libs.ipcam.cameraapp.R.id.frame_image_full);
        layout_list = (ScrollView) findViewById(libs.ipcam.cameraapp.R.id.layout_list);
        lay_background = (LinearLayout) findViewById(libs.ipcam.cameraapp.R.id.lay_background);
        layout_listcamera = (LinearLayout) findViewById(libs.ipcam.cameraapp.R.id.lay_listcamera);
        btn_audio = (ImageView) findViewById(libs.ipcam.cameraapp.R.id.button_audio);
        btn_talk = (ImageView) findViewById(libs.ipcam.cameraapp.R.id.button_talk);
        label = (TextView) findViewById(libs.ipcam.cameraapp.R.id.label_full);

        btn_control = (ImageButton) findViewById(libs.ipcam.cameraapp.R.id.btt_control);
        btn_record = (ImageButton) findViewById(libs.ipcam.cameraapp.R.id.btt_record);

        btn_view_video = (ImageButton) findViewById(libs.ipcam.cameraapp.R.id.btt_view_video);
        btn_take_photo = (ImageButton) findViewById(libs.ipcam.cameraapp.R.id.btt_take_photo);
        btn_show = (ImageButton) findViewById(libs.ipcam.cameraapp.R.id.btt_show);
        btn_mode_normal = (ImageButton) findViewById(libs.ipcam.cameraapp.R.id.btt_view_fours);
        btn_up = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_up);
        btn_down = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_down);
        btn_left = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_left);
        btn_right = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_right);
        btn_zoom_in = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_zoom_in);
        btn_zoom_out = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_zoom_out);
        btn_preset_1 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_1);
        btn_preset_2 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_2);
        btn_preset_3 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_3);
        btn_preset_4 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_4);
        btn_preset_5 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_5);
        btn_preset_6 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_6);
        btn_preset_7 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_7);
        btn_preset_8 = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_preset_8);
        btn_focus_auto = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_focus_auto);
        btn_focus_plus = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_focus_plus);
        btn_focus_minus = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_focus_minus);
        btn_bright_minus = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_bright_minus);
        btn_bright_plus = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_bright_plus);
        btn_light_on = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_light_on);
        btn_light_off = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_light_off);
        btn_scan_horz = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_scan_horz);
        btn_scan_vert = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_scan_vert);
        btn_home = (Button) findViewById(libs.ipcam.cameraapp.R.id.btt_home);
        txt_more = (TextView) findViewById(libs.ipcam.cameraapp.R.id.txt_more);
        btnstoprecord = (ImageButton) findViewById(libs.ipcam.cameraapp.R.id.btn_stoprecord);

        // The stop-record button starts INVISIBLE, not GONE, so it keeps its space in the layout.
        btn_show.setImageResource(libs.ipcam.cameraapp.R.drawable.show);
        btnstoprecord.setVisibility(View.INVISIBLE);
        if (Utils.Theme_index == 1) {
            frame_image_full.setBackgroundResource(R.color.Blue_Grey_900);
        }
        init_label();
        // Loads every saved camera. Its order decides both the side list order and the fling
        // order.
        listCameraInfoView = new ArrayList<CameraInfo>();
        listCameraInfoView = Utils.dbHelperCameraList.get_full_list_camera();
        current_index_item_in_list = find_current_camera_index();
        statusListener = new FoscamHdStatusListener();


        // Everything starts hidden; the first tap on the stream shows the buttons.
        hide_all_btn();

        // The control object posts LOAD_CONTROL_DONE and RESULT_CONTROL to handler_Mode_Full. Its
        // buttons are bound here and bound again on each camera switch.
        if (camera_view_in_full != null) {
            Camera_control = Control.getControl(camera_view_in_full, handler_Mode_Full);
            init_camera_control();
            hide_btn_control();
        }

        btnstoprecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop_record(false);
            }
        });
        // Opens the control overlay in place of the regular buttons. With the list open, hide_btn
        // closes the list too, because hide_all_btn does nothing while flag_show_list is set.
        btn_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (camera_view_in_full != null) {
                    show_btn_control(Camera_control);
                    if (flag_show_list) {
                        hide_btn();
                    } else {
                        hide_all_btn();
                    }
                    show_control = true;
                }
            }
        });
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start_Record(false);
            }
        });
        // Utils.MODE_RECORD 0 opens ListVideo_Jpeg, and any other value opens ListVideo.
        btn_view_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.MODE_RECORD == 0) {
                    Intent intent_view_record = new Intent(ActivityModeFull.this, ListVideo_Jpeg.class);
                    startActivity(intent_view_record);
                    Utils.Log("old", "" + Utils.MODE_RECORD);
                } else {
                    Intent intent_view_record = new Intent(ActivityModeFull.this, ListVideo.class);
                    startActivity(intent_view_record);
                    Utils.Log("new", "new");
                }
            }
        });
        // Toggles the side camera list. The first open creates the thumbnail views, adds them to
        // layout_listcamera and gives each a click handler. Later opens only restart their
        // streams. Every open also resets all thumbnails to the grey background and marks the
        // current one with the accent color and 2 px padding.
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (first_show_list_camera_right) {
                    show_list_camera();
                }
                if (show_control) {
                    hide_btn_control();
                }
                if (!flag_show_list) {
                    flag_show_list = true;
                    show_list();
                    // Bounded by listCameraInfoView, which List_ImgView mirrors index for index.
                    for (int i = 0; i < listCameraInfoView.size(); i++) {
                        List_ImgView.get(i).setBackgroundColor(Color.parseColor("#44cecece"));
                        List_ImgView.get(i).setPadding(0, 0, 0, 0);
                    }
                    List_ImgView.get(current_index_item_in_list).setBackgroundResource(CustomTheme.colorAccent[Utils.Theme_index]);
                    List_ImgView.get(current_index_item_in_list).setPadding(2, 2, 2, 2);
                    if (first_show_list_camera_right) {
                        have_list = true;

                        for (int i = 0; i < listCameraInfoView.size(); i++) {
                            // The final copy j gives each click handler its own index; the loop
                            // variable i cannot be captured.
                            final int j = i;
                            layout_listcamera.addView(List_ImgView.get(j));
                            List_ImgView.get(j).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // A tap on the camera already shown does nothing. Otherwise
                                    // the highlight moves and the stream switches.
                                    if (j != current_index_item_in_list) {
                                        List_ImgView.get(current_index_item_in_list).setPadding(0, 0, 0, 0);
                                        List_ImgView.get(current_index_item_in_list).setBackgroundColor(Color.parseColor("#44cecece"));
                                        List_ImgView.get(j).setBackgroundResource(CustomTheme.colorAccent[Utils.Theme_index]);
                                        List_ImgView.get(j).setPadding(2, 2, 2, 2);
                                        if (listCameraInfoView.get(j) != null) {
                                            switch_camera(j);
                                        }
                                    }
                                }
                            });
                        }

                        first_show_list_camera_right = false;
                    } else {
                        continue_list();
                    }

                } else {
                    hide_btn();
                }
            }
        });
        btn_mode_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without a purchase, purchase_click ends the screen with RESULT_OK. With one, external
        // storage must be mounted. On API 23 and above, write permission is requested when
        // missing, using the snapshot code so the grant result calls take_photo.
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (mIs_Purchase) {
                                                      if (FileUtils.isSDMounted()) {
                                                          if (flag_show_list) {
                                                              hide_btn();
                                                          } else {
                                                              hide_all_btn();
                                                          }

                                                          if (Build.VERSION.SDK_INT >= 23) {
                                                              int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                              if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                                                                  ActivityCompat.requestPermissions(ActivityModeFull.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP);
                                                          } else {
                                                              take_photo();
                                                          }
                                                      } else {
                                                          take_photo();
                                                      }
                                                      } else {
                                                          Toast.makeText(getApplicationContext(), getString(libs.ipcam.cameraapp.R.string.cannot_find_external_storage), Toast.LENGTH_SHORT).show();
                                                      }
                                                  } else {
                                                      purchase_click();
                                                  }
                                              }
                                          }

        );
        // Handling order matters. A double tap is checked first and consumes the event, then
        // flings, then the zoom-mode drag and pinch on the image matrix. Otherwise a finger lift
        // toggles the overlay.
        frame_image_full.setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector mGesDetectfull = new GestureDetector(getApplicationContext(), new DoubleTapGestureDetector());
            final GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new Fling());

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With Utils.Double_tab_to_zoom_mode off, a double tap closes the screen instead
                // of toggling zoom.
                if (mGesDetectfull.onTouchEvent(motionEvent)) {
                    if (Utils.Double_tab_to_zoom_mode)
                    {
                        // Leaving zoom restores FIT_XY, so the frame stretches to fill the view
                        // again.
                        if (Touch_to_Zoom) {
                            Touch_to_Zoom = false;
                            ImageView_Camera_Full.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (toast_switch_mode != null) toast_switch_mode.cancel();
                            toast_switch_mode = Toast.makeText(ActivityModeFull.this, getResources().getString(libs.ipcam.cameraapp.R.string.normal_mode), Toast.LENGTH_SHORT);
                            toast_switch_mode.show();
                        } else {
                            // The fit needs a decoded frame. While the bitmap height is 0 the
                            // double tap is ignored and zoom stays off.
                            if (ImageView_Camera_Full.get_height_bitmap() > 0) {
                                Mode_Touch = MODE_NONE;
                                Touch_to_Zoom = true;
                                ImageView_Camera_Full.setScaleType(ImageView.ScaleType.MATRIX);
                                matrix.reset();
                                midPoint(mid, motionEvent);
                                // Fits the frame to the view height and centres it horizontally.
                                // Example: a 1280x720 view and a 640x480 frame give scale 720/480
                                // = 1.5, width w = 960 and a horizontal shift of (1280-960)/2 =
                                // 160 px.
                                float scale = (float) ImageView_Camera_Full.getHeight() / (float) ImageView_Camera_Full.get_height_bitmap();
                                float w = scale * (float) ImageView_Camera_Full.get_width_bitmap();
                                Utils.Log("scale", "" + scale);
                                Utils.Log("ImageView_Camera_Full.getHeight()", "" + ImageView_Camera_Full.getHeight());
                                Utils.Log("ImageView_Camera_Full.get_height_bitmap()", "" + ImageView_Camera_Full.get_height_bitmap());
                                Utils.Log("ImageView_Camera_Full.getWidth()", "" + ImageView_Camera_Full.getWidth());
                                Utils.Log("ImageView_Camera_Full.get_width_bitmap()", "" + ImageView_Camera_Full.get_width_bitmap());
                                Utils.Log("ImageView_Camera_Full.getWidth()-ImageView_Camera_Full.get_width_bitmap()", "" + (ImageView_Camera_Full.getWidth() - ImageView_Camera_Full.get_width_bitmap()));
                                matrix.postScale(scale, scale, 0f, 0f);
                                matrix.postTranslate((ImageView_Camera_Full.getWidth() - w) / 2, 0f);
                                ImageView_Camera_Full.setImageMatrix(matrix);
                                if (toast_switch_mode != null) toast_switch_mode.cancel();
                                toast_switch_mode = Toast.makeText(ActivityModeFull.this, getResources().getString(libs.ipcam.cameraapp.R.string.zoom_mode), Toast.LENGTH_SHORT);
                                toast_switch_mode.show();
                            }
                        }
                    }
                    else
                    {
                        finish();
                    }

                    return true;
                }
                // A recognised fling ends handling here so that it does not also toggle the
                // buttons.
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
                if (Touch_to_Zoom) {
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Saves the matrix and the start point; every following move is
                            // applied to this snapshot.
                            savedMatrix.set(matrix);
                            start.set(motionEvent.getX(), motionEvent.getY());
                            Mode_Touch = MODE_DRAG;
                            break;
                        // In zoom mode, a lift while recording toggles only the control overlay,
                        // and only when controls exist. Otherwise it toggles the regular buttons,
                        // closing the list too when it is open.
                        case MotionEvent.ACTION_UP:
                            if (is_record) {
                                if (show_control_able && !show_control) {
                                    show_btn_control(Camera_control);
                                    show_control = true;
                                } else {
                                    hide_btn_control();
                                    show_control = false;
                                }
                            } else {
                                if (is_showbutton) {
                                    if (flag_show_list) {
                                        hide_btn();
                                    } else {
                                        hide_all_btn();
                                    }
                                } else {
                                    show_all_btn();
                                }
                            }
                            break;
                        // A pinch starts only when the two fingers are more than 10 px apart, so
                        // the later newDist / oldDist never divides by a near-zero distance.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            oldDist = spacing(motionEvent);
                            if (oldDist > 10f) {
                                savedMatrix.set(matrix);
                                midPoint(mid, motionEvent);
                                Mode_Touch = MODE_ZOOM;
                            }
                            break;
                        // Lifting one finger ends the pinch; moves are ignored until the next
                        // ACTION_DOWN starts a drag.
                        case MotionEvent.ACTION_POINTER_UP:
                            Mode_Touch = MODE_NONE;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves by the total offset from the start point, not by the step
                            // since the last move.
                            if (Mode_Touch == MODE_DRAG) {
                                matrix.set(savedMatrix);
                                matrix.postTranslate(motionEvent.getX() - start.x, motionEvent.getY() - start.y);
                                ImageView_Camera_Full.setImageMatrix(matrix);
                            } else if (Mode_Touch == MODE_ZOOM) {
                                // Scales around the saved midpoint, relative to the start
                                // distance. Example: fingers 200 px apart at the start and 300 px
                                // now give scale 1.5 on top of savedMatrix.
                                float newDist = spacing(motionEvent);
                                matrix.set(savedMatrix);
                                float scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                                ImageView_Camera_Full.setImageMatrix(matrix);
                            }
                            break;
                    }
                } else {
                    // Outside zoom mode, only the lift counts. While recording, it toggles the
                    // control overlay when controls exist and otherwise keeps it hidden. When not
                    // recording, it toggles the regular buttons.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (is_record) {
                            if (show_control_able) {
                                if (show_control) {
                                    hide_btn_control();
                                    show_control = false;
                                } else {
                                    show_btn_control(Camera_control);
                                    show_control = true;
                                }
                            } else {
                                hide_btn_control();
                                show_control = false;
                            }
                        } else {
                            if (is_showbutton) {
                                if (flag_show_list) {
                                    hide_btn();
                                } else {
                                    hide_all_btn();
                                }
                            } else {
                                show_all_btn();
                            }
                        }
                    }
                }
                // Always consumes the event so the gesture detectors keep getting the whole
                // sequence from ACTION_DOWN on.
                return true;
            }
        });
        btn_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Devices reporting the "com.google.android.tv" feature get a message instead of
                // audio. Elsewhere the tap toggles listening according to _muted.
                if (getPackageManager().hasSystemFeature("com.google.android.tv")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(libs.ipcam.cameraapp.R.string.google_TV_not_support_native_code), Toast.LENGTH_LONG).show();
                } else {
                    if (_muted) {
                        start_play();
                    } else {
                        stop_play();
                    }
                }
            }
        });
        btn_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and above, microphone permission is requested first. Talking toggles
                // only on a tap made after permission is already granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasAudioPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                    if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActivityModeFull.this, PERMISSION_AUDIO, REQUEST_AUDIO_RECORD);
                    } else {
                        if (_stoptalk) {
                            start_talk();
                        } else {
                            stop_talk();
                        }
                    }
                } else {
                    if (_stoptalk) {
                        start_talk();
                    } else {
                        stop_talk();
                    }
                }
            }
        });

        ImageView image_banner = (ImageView) findViewById(libs.ipcam.cameraapp.R.id.img_banner);

        // Without a purchase, the banner is shown and the snapshot button shows the cart icon,
        // since tapping it then leads to purchase_click.
        if (!mIs_Purchase) {
            image_banner.setVisibility(View.VISIBLE);
            btn_take_photo.setImageResource(libs.ipcam.cameraapp.R.drawable.cart);
        } else {
            image_banner.setVisibility(View.INVISIBLE);
            btn_take_photo.setImageResource(libs.ipcam.cameraapp.R.drawable.takepicture);
        }
        if (!mIs_Purchase) {
            image_banner.setVisibility(View.VISIBLE);
            image_banner.setBackgroundResource(libs.ipcam.cameraapp.R.drawable.anim_banner);
            banner_Animation = (AnimationDrawable) image_banner.getBackground();
            banner_Animation.start();
            // Finds the frame on screen by comparing each animation frame with the current
            // drawable, then opens the link for that frame. Frame 2 starts the purchase flow
            // instead. A build flag picks between two link forms.
            image_banner.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // idx stays 0 when no frame matches, so the first link is used.
                    int idx = 0;
                    Drawable currentFrame = banner_Animation.getCurrent();
                    for (int i = 0; i < banner_Animation.getNumberOfFrames(); i++) {
                        Drawable checkFrame = banner_Animation.getFrame(i);
                        if (checkFrame == currentFrame) {
                            idx = i;
                            break;
                        }
                    }
                    String url_banner = "";
                    switch (idx) {
                        case 0:
                            if (Utils.AMAZON_VERSION) {
                                url_banner = "amzn://apps/android?p=example.com.toddleractivities";
                            } else {
                                url_banner = "https://play.google.com/store/apps/details?id=example.app.PandaPreschoolBuyV1";
                            }
                            break;
                        case 1:
                            if (Utils.AMAZON_VERSION) {
                                url_banner = "amzn://apps/android?p=example.app.FirstGradeBuy";
                            } else {
                                url_banner = "https://play.google.com/store/apps/details?id=example.app.FirstGradeBuy&hl=en";
                            }
                            break;
                        case 2:
                            purchase_click();
                            return;
                        case 3:
                            if (Utils.AMAZON_VERSION) {
                                url_banner = "amzn://apps/android?p=example.app.PussInBootsBuy";
                            } else {
                                url_banner = "https://play.google.com/store/apps/details?id=example.app.PussInBootsBuy&hl=en";
                            }
                            break;
                        case 4:
                            if (Utils.AMAZON_VERSION) {
                                url_banner = "amzn://apps/android?p=example.app.PandaPreschoolBuyV2";
                            } else {
                                url_banner = "https://play.google.com/store/apps/details?id=example.app.PandaPreschoolBuyV3&hl=en";
                            }
                            break;
                    }
                    // The chosen link opens through a generic VIEW intent.
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setData(Uri.parse(url_banner));
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Shows the camera name. With labels turned off the label stays invisible, though start_Record
     * shows it for the recording marker.
     */
    private void init_label() {
        label.setText(camera_view_in_full.NAME);
        if (!Utils.show_label) {
            label.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides every child button first, then shows those of the chosen group. Each check compares a
     * CameraControl field with the empty string, so a field left empty keeps its button hidden.
     * Add Preset opens a naming dialog and closes the overlay instead of showing buttons.
     */
    private void show_btn_control_child(int group_control_id) {
        hide_btn_control_child();
        switch (group_control_id) {
            case LIGHT_CLICK:
                if (!Camera_control.LIGHTON.equals("")) {
                    btn_light_off.setVisibility(View.VISIBLE);
                    btn_light_on.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.BRIGHTPLUS.equals("")) {
                    btn_bright_minus.setVisibility(View.VISIBLE);
                    btn_bright_plus.setVisibility(View.VISIBLE);
                }
                break;
            case ZOOM_CLICK:
                if (!Camera_control.ZOOMIN.equals("")) {
                    btn_zoom_in.setVisibility(View.VISIBLE);
                    btn_zoom_out.setVisibility(View.VISIBLE);
                }
                break;
            case FOCUS_CLICK:
                if (!Camera_control.FOCUSAUTO.equals("")) {
                    btn_focus_auto.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.FOCUSMINUS.equals("")) {
                    btn_focus_minus.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.FOCUSPLUS.equals("")) {
                    btn_focus_plus.setVisibility(View.VISIBLE);
                }
                break;
            case SCAN_CLICK:
                if (!Camera_control.SCANHO.equals("")) {
                    btn_scan_horz.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.SCANVE.equals("")) {
                    btn_scan_vert.setVisibility(View.VISIBLE);
                }
                break;
            case PRESETS_CLICK:
                if (!Camera_control.PRESET1.equals("")) {
                    btn_preset_1.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.PRESET2.equals("")) {
                    btn_preset_2.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.PRESET3.equals("")) {
                    btn_preset_3.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.PRESET4.equals("")) {
                    btn_preset_4.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.PRESET5.equals("")) {
                    btn_preset_5.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.PRESET6.equals("")) {
                    btn_preset_6.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.PRESET7.equals("")) {
                    btn_preset_7.setVisibility(View.VISIBLE);
                }
                if (!Camera_control.PRESET8.equals("")) {
                    btn_preset_8.setVisibility(View.VISIBLE);
                }
                // Recall mode: the preset buttons move the camera to a stored position.
                ModeSetPreset = false;
                break;
            // Store mode shows all eight slots unconditionally, so any slot can be written.
            case SET_PRESETS_CLICK:
                btn_preset_1.setVisibility(View.VISIBLE);
                btn_preset_2.setVisibility(View.VISIBLE);
                btn_preset_3.setVisibility(View.VISIBLE);
                btn_preset_4.setVisibility(View.VISIBLE);
                btn_preset_5.setVisibility(View.VISIBLE);
                btn_preset_6.setVisibility(View.VISIBLE);
                btn_preset_7.setVisibility(View.VISIBLE);
                btn_preset_8.setVisibility(View.VISIBLE);
                ModeSetPreset = true;
                break;
            case ADD_PRESETS_CLICK:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final EditText editText = new EditText(this);
                editText.setHint(getResources().getString(libs.ipcam.cameraapp.R.string.preset_name));
                builder.setTitle(getResources().getString(libs.ipcam.cameraapp.R.string.add_preset));
                builder.setView(editText);
                builder.setPositiveButton(getResources().getString(libs.ipcam.cameraapp.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The typed name is passed as entered, an empty one included.
                        Camera_control.ADD_PRESET(editText.getText().toString());
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton(getResources().getString(libs.ipcam.cameraapp.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                hide_btn_control();
                break;
        }
    }

    /**
     * Hides both audio buttons, then decides again, except on devices with the TV feature. Without
     * an AUDIO_ID, both buttons need a type-2 stream view that can save frames. With an AUDIO_ID,
     * listen needs save_able and talk also needs a non-zero TALK_ID. If save_able is false, both
     * stay hidden.
     */
    private void check_camera_audio() {
        hide_btn_audio();
        if (!getPackageManager().hasSystemFeature("com.google.android.tv")) {
            if (camera_view_in_full.AUDIO_ID == 0) {
                if ((ImageView_Camera_Full.get_Type_camera() == 2) && (save_able)) {
                    btn_audio.setVisibility(View.VISIBLE);
                    btn_talk.setVisibility(View.VISIBLE);
                } else {
                    btn_audio.setVisibility(View.GONE);
                    btn_talk.setVisibility(View.GONE);
                }
            } else {
                if (save_able) {
                    btn_audio.setVisibility(View.VISIBLE);
                    if (camera_view_in_full.TALK_ID != 0) {
                        btn_talk.setVisibility(View.VISIBLE);
                    } else {
                        btn_talk.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Closes the control overlay, then shows the navigation, audio, snapshot and recordings
     * buttons that apply and marks the overlay visible.
     */
    private void show_all_btn() {
        if (show_control) {
            hide_btn_control();
        }
        btn_show.setVisibility(View.VISIBLE);
        btn_mode_normal.setVisibility(View.VISIBLE);

        check_camera_audio();

        show_takephoto_control();

        // The recordings button needs mounted storage and at least one entry in either root. A
        // null list() result, from a missing or unreadable folder, keeps it hidden.
        if (FileUtils.isSDMounted()) {
            if (folder_root_record != null) {
                if (folder_root_record.list() != null) {
                    if (folder_root_record.list().length != 0) {
                        btn_view_video.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (folder_root_record_jpeg != null) {
                if (folder_root_record_jpeg.list() != null) {
                    if (folder_root_record_jpeg.list().length != 0) {
                        btn_view_video.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        Utils.Log("camera_view_in_full.AUDIO_ID", "" + camera_view_in_full.AUDIO_ID);

        // These run after check_camera_audio and show the buttons whenever the camera's ids are
        // non-zero.
        if (camera_view_in_full.AUDIO_ID != 0) {
            btn_audio.setVisibility(View.VISIBLE);
        }
        if (camera_view_in_full.TALK_ID != 0) {
            btn_talk.setVisibility(View.VISIBLE);
        }
        is_showbutton = true;
    }

    /**
     * Only a running stream gets these buttons. Snapshot needs a current frame, and record follows
     * record_able, which overrides the frame check. The control button follows show_control_able.
     * A stopped stream hides all three.
     */
    private void show_takephoto_control() {
        if (!ImageView_Camera_Full.is_stopped())
        {
            if (ImageView_Camera_Full.get_bitmap() != null) {
                btn_record.setVisibility(View.VISIBLE);
                btn_take_photo.setVisibility(View.VISIBLE);
            } else {
                btn_record.setVisibility(View.GONE);
                btn_take_photo.setVisibility(View.GONE);
            }
            if (record_able) {
                btn_record.setVisibility(View.VISIBLE);
            } else {
                btn_record.setVisibility(View.GONE);
            }
            if (show_control_able) {
                if (!ImageView_Camera_Full.is_stopped()) {
                    btn_control.setVisibility(View.VISIBLE);
                } else {
                    btn_control.setVisibility(View.GONE);
                }
            } else {
                btn_control.setVisibility(View.GONE);
            }
        }
        else
        {
            hide_takephoto_control();
        }

    }

    private void hide_btn_control_child() {
        btn_zoom_in.setVisibility(View.GONE);
        btn_zoom_out.setVisibility(View.GONE);
        btn_focus_auto.setVisibility(View.GONE);
        btn_focus_minus.setVisibility(View.GONE);
        btn_focus_plus.setVisibility(View.GONE);
        btn_bright_minus.setVisibility(View.GONE);
        btn_bright_plus.setVisibility(View.GONE);
        btn_light_off.setVisibility(View.GONE);
        btn_light_on.setVisibility(View.GONE);
        btn_scan_horz.setVisibility(View.GONE);
        btn_scan_vert.setVisibility(View.GONE);
        btn_preset_1.setVisibility(View.GONE);
        btn_preset_2.setVisibility(View.GONE);
        btn_preset_3.setVisibility(View.GONE);
        btn_preset_4.setVisibility(View.GONE);
        btn_preset_5.setVisibility(View.GONE);
        btn_preset_6.setVisibility(View.GONE);
        btn_preset_7.setVisibility(View.GONE);
        btn_preset_8.setVisibility(View.GONE);
    }

    /**
     * Closes the side list and pauses its streams. flag_show_list is cleared before hide_all_btn
     * because that method skips everything while the list is open.
     */
    private void hide_btn() {
        btn_show.setImageResource(libs.ipcam.cameraapp.R.drawable.show);
        layout_list.setVisibility(View.GONE);
        flag_show_list = false;
        hide_all_btn();
        pause_list();
    }

    /**
     * Does nothing while the side list is open. The audio and talk buttons stay visible while
     * active so they can still be switched off.
     */
    private void hide_all_btn() {
        if (!flag_show_list) {
            btn_show.setVisibility(View.GONE);
            btn_mode_normal.setVisibility(View.GONE);
            btn_take_photo.setVisibility(View.GONE);
            btn_control.setVisibility(View.GONE);
            btn_record.setVisibility(View.GONE);
            btn_view_video.setVisibility(View.GONE);
            if (_muted) {
                btn_audio.setVisibility(View.GONE);
            }
            if (_stoptalk) {
                btn_talk.setVisibility(View.GONE);
            }
            is_showbutton = false;
        }
    }

    /**
     * Hides every control element, including the group chooser and the direction-pad background,
     * and records that the overlay is closed.
     */
    private void hide_btn_control() {
        hide_btn_control_child();
        txt_group_control.setVisibility(View.GONE);
        btn_up.setVisibility(View.GONE);
        btn_down.setVisibility(View.GONE);
        btn_left.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        btn_home.setVisibility(View.GONE);
        lay_background.setVisibility(View.GONE);
        txt_more.setVisibility(View.GONE);
        show_control = false;
    }

    private void hide_takephoto_control() {
        btn_take_photo.setVisibility(View.GONE);
        btn_control.setVisibility(View.GONE);
        btn_record.setVisibility(View.GONE);
    }

    /**
     * Binds each control button to its CameraControl command. The handlers read the Camera_control
     * field at click time, so they always address whichever control object is current.
     */
    private void init_camera_control() {
        btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.PAN_UP();
            }
        });
        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.PAN_DOWN();
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.PAN_LEFT();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.PAN_RIGHT();
            }
        });
        btn_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_ZOOM_IN();
            }
        });
        btn_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_ZOOM_OUT();
            }
        });
        // ModeSetPreset decides whether the slot stores the camera's current position or moves the
        // camera to that slot. The other seven preset buttons work the same way.
        btn_preset_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_1();
                } else {
                    Camera_control.GO_PRESET_1();
                }
            }
        });
        btn_preset_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_2();
                } else {
                    Camera_control.GO_PRESET_2();
                }
            }
        });
        btn_preset_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_3();
                } else {
                    Camera_control.GO_PRESET_3();
                }
            }
        });
        btn_preset_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_4();
                } else {
                    Camera_control.GO_PRESET_4();
                }
            }
        });
        btn_preset_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_5();
                } else {
                    Camera_control.GO_PRESET_5();
                }
            }
        });
        btn_preset_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_6();
                } else {
                    Camera_control.GO_PRESET_6();
                }
            }
        });
        btn_preset_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_7();
                } else {
                    Camera_control.GO_PRESET_7();
                }
            }
        });
        btn_preset_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ModeSetPreset) {
                    Camera_control.SET_PRESET_8();
                } else {
                    Camera_control.GO_PRESET_8();
                }
            }
        });
        btn_focus_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_AUTO_FOCUS();
            }
        });
        btn_focus_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_FOCUS_PLUS();
            }
        });
        btn_focus_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_FOCUS_MINUS();
            }
        });
        btn_bright_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_BRIGHT_MINUS();
            }
        });
        btn_bright_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_BRIGHT_PLUS();
            }
        });
        btn_light_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.TURN_LIGHT_ON();
            }
        });
        btn_light_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.TURN_LIGHT_OFF();
            }
        });
        btn_scan_horz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_SCAN_HORZ();
            }
        });
        btn_scan_vert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.DO_SCAN_VERT();
            }
        });
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Camera_control.GO_HOME();
            }
        });
        // Lists list_more_control_name and passes the position of the chosen entry to DO_MORE.
        txt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityModeFull.this);
                alertDialogBuilder.setTitle(getResources().getString(libs.ipcam.cameraapp.R.string.more_control));
                alertDialogBuilder.setItems(Camera_control.list_more_control_name.toArray(new CharSequence[Camera_control.list_more_control_name.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Camera_control.DO_MORE(item);
                        dialog.dismiss();
                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * On API 23 and above without write permission, it requests permission and returns; the grant
     * later restarts a manual recording. Without mounted storage it only shows a message, and
     * is_record stays false.
     */
    private void start_Record(boolean isauto) {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE_CODE_FOR_RECORD);
                return;
            }
        }

        if (FileUtils.isSDMounted()) {

            // The name is <camera name>_<month>_<day>_<year>_<hour>h<minute>m<second>s without
            // zero padding, and +1 turns Calendar's 0-based month into 1 to 12. Example: camera
            // Door at 9:05:07 ends in _9h5m7s.
            Calendar c = Calendar.getInstance();
            String nameFile = camera_view_in_full.NAME + "_" + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DAY_OF_MONTH) + "_" + c.get(Calendar.YEAR) + "_"
                    + c.get(Calendar.HOUR_OF_DAY) + "h" + c.get(Calendar.MINUTE) + "m" + c.get(Calendar.SECOND) + "s";
            String file = folder_root_record.getAbsolutePath() + "/" + nameFile;

            // Utils.MODE_RECORD 0 creates a folder with that name and hands it to the stream view.
            // Any other value passes the name plus ".mp4". The second Start_Record argument
            // carries the mode.
            if (Utils.MODE_RECORD == 0) {
                folder_record = new File(file);
                folder_record.mkdir();
                ImageView_Camera_Full.set_folder_save(folder_record);
                ImageView_Camera_Full.Start_Record(isauto, 0);
            } else {
                ImageView_Camera_Full.set_name_save(nameFile + ".mp4");
                ImageView_Camera_Full.Start_Record(isauto, 1);
            }

            // The overlay and list close. The label becomes a red recording marker, visible even
            // with labels turned off, next to the stop button.
            is_record = true;
            if (flag_show_list) {
                hide_btn();
            } else {
                hide_all_btn();
            }
            label.setVisibility(View.VISIBLE);
            label.setText(getString(libs.ipcam.cameraapp.R.string.rec));
            label.setTextColor(Color.RED);
            btnstoprecord.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), getString(libs.ipcam.cameraapp.R.string.cannot_find_external_storage), Toast.LENGTH_SHORT).show();
        }
    }

    private void stop_record(boolean stopautorecord) {
        // Cleared so no new recording starts until the stream view reports RECORD_ABLE again.
        record_able = false;
        ImageView_Camera_Full.stop_record(stopautorecord);
        set_statucs_stop_record();
    }

    private void set_statucs_stop_record() {
        is_record = false;
        btn_record.setVisibility(View.GONE);
        // Runs after btn_record is hidden. show_all_btn may show it again when record_able is
        // still true, as on the low-space path.
        show_all_btn();
        btnstoprecord.setVisibility(View.INVISIBLE);
        if (Utils.show_label) {
            label.setText(camera_view_in_full.NAME);
            label.setTextColor(Color.WHITE);
        } else {
            label.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tells the control which stream URL is playing, rebuilds the group lists and shows the
     * direction pad, home and more buttons where commands exist. Groups are added in a fixed order
     * and the first is selected, so when presets exist Go to Preset is always the initial group.
     * The caller sets show_control.
     */
    private void show_btn_control(CameraControl camera_control) {
        camera_control.set_url(ImageView_Camera_Full.is_play_second_url());
        list_group_control.clear();
        list_group_control_id.clear();
        if (!camera_control.LEFT.equals("")) {
            btn_up.setVisibility(View.VISIBLE);
            btn_down.setVisibility(View.VISIBLE);
            btn_left.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            lay_background.setVisibility(View.VISIBLE);
        }
        if (!camera_control.PRESET1.equals("")) {
            list_group_control.add("Go to Preset");
            list_group_control_id.add(PRESETS_CLICK);
        }
        if (!camera_control.ZOOMIN.equals("")) {
            list_group_control.add("Zoom controls");
            list_group_control_id.add(ZOOM_CLICK);
        }
        if (!camera_control.SETPRESET1.equals("")) {
            list_group_control.add("Set Preset");
            list_group_control_id.add(SET_PRESETS_CLICK);
        }
        if (!camera_control.ADDPRESET.equals("")) {
            list_group_control.add("Add Preset");
            list_group_control_id.add(ADD_PRESETS_CLICK);
        }
        if (!camera_control.FOCUSAUTO.equals("") || !camera_control.FOCUSMINUS.equals("") || !camera_control.FOCUSPLUS.equals("")) {
            list_group_control.add("Focus controls");
            list_group_control_id.add(FOCUS_CLICK);
        }
        if (!camera_control.BRIGHTPLUS.equals("") || !camera_control.LIGHTON.equals("")) {
            list_group_control.add("Light controls");
            list_group_control_id.add(LIGHT_CLICK);
        }
        if (!camera_control.SCANHO.equals("")) {
            list_group_control.add("Scan controls");
            list_group_control_id.add(SCAN_CLICK);
        }
        // Without a home command the button stays INVISIBLE, keeping its slot so the pad layout
        // does not shift.
        if (!camera_control.HOME.equals("")) {
            btn_home.setVisibility(View.VISIBLE);
        } else {
            btn_home.setVisibility(View.INVISIBLE);
        }
        if (Camera_control.list_more_control_name.size() > 0) {
            txt_more.setVisibility(View.VISIBLE);
        }
        // The chooser appears only if at least one group applies, and the first group's buttons
        // are shown at once.
        if (list_group_control.size() > 0) {
            txt_group_control.setVisibility(View.VISIBLE);
            current_group_control_index = 0;
            txt_group_control.setText(list_group_control.get(current_group_control_index));
            show_btn_control_child(list_group_control_id.get(current_group_control_index));
        }
    }

    /**
     * Runs on a new thread so pausing many thumbnail streams does not block the UI thread. Each
     * view is paused in list order.
     */
    private void pause_list() {
        new Thread() {
            public void run() {
                for (int i = 0; i < listCameraInfoView.size(); i++) {
                    List_ImgView.get(i).pause_list();
                }
            }
        }.start();
    }

    /**
     * Swaps the toggle icon, shows the panel and restarts the thumbnail streams.
     */
    private void show_list() {
        btn_show.setImageResource(libs.ipcam.cameraapp.R.drawable.hidecamera);
        layout_list.setVisibility(View.VISIBLE);
        continue_list();
    }

    /**
     * Restarts every thumbnail stream on a background thread.
     */
    private void continue_list() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listCameraInfoView.size(); i++) {
                    List_ImgView.get(i).play_list();
                }
            }
        }).start();
    }

    /**
     * Sizes the side panel and builds one thumbnail stream view per camera, passing the 1-based
     * position.
     */
    private void show_list_camera() {
        layout_list.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(libs.ipcam.cameraapp.R.dimen.width_layout_list_camera), ViewGroup.LayoutParams.MATCH_PARENT));
        List_ImgView = new ArrayList<CameraImageView>();
        CameraImageView img_view = null;
        if (!listCameraInfoView.isEmpty()) {
            for (int i = 0; i < listCameraInfoView.size(); i++) {
                try {
                    // When creation fails with IOException or SocketException, a blank
                    // CameraImageView takes the slot so List_ImgView stays aligned with
                    // listCameraInfoView.
                    img_view = CameraFactory.creat(getApplicationContext(), listCameraInfoView.get(i), (i + 1), CameraFactory.TYPE_MODE_IN_LIST);
                } catch (IOException | SocketException e) {
                    e.printStackTrace();
                    img_view = new CameraImageView(getApplicationContext());
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(libs.ipcam.cameraapp.R.dimen.width_image_in_list_camera), (int) getResources().getDimension(libs.ipcam.cameraapp.R.dimen.height_image_in_list_camera));
                lp.setMargins(2, 1, 2, 1);
                assert img_view != null;
                img_view.setLayoutParams(lp);
                img_view.setScaleType(ImageView.ScaleType.FIT_XY);
                img_view.setBackgroundColor(Color.parseColor("#44cecece"));
                List_ImgView.add(img_view);
            }
        }
    }

    /**
     * Order matters. Pending label, control and reconnect messages are dropped first so they
     * cannot act on the new stream. The old stream then stops with its audio, talk and recording
     * before the new view is built. Control buttons stay hidden until the new CameraControl posts
     * LOAD_CONTROL_DONE.
     */
    private void switch_camera(int index) {
        stop_handler_mode_full();
        Stop_camera();
        hide_btn_audio();
        // Builds a fresh CameraInfo from the list entry's ID instead of reusing the list object.
        camera_view_in_full = new CameraInfo(listCameraInfoView.get(index).ID);
        View_camera();
        label.setText(camera_view_in_full.NAME);
        btn_control.setVisibility(View.GONE);
        hide_takephoto_control();
        show_control_able = false;
        Camera_control = Control.getControl(camera_view_in_full, handler_Mode_Full);
        init_camera_control();
        // Updated last, after the new stream and control exist.
        current_index_item_in_list = index;
    }

    /**
     * Removes queued messages with what 0, the label-colour, control-result and control-loaded
     * messages, and a pending reconnect. Recording, audio, talk and motion messages stay queued.
     */
    private void stop_handler_mode_full() {
        handler_Mode_Full.removeMessages(0);
        handler_Mode_Full.removeMessages(HandlerUtil.CHANGE_TEXT_LABEL_RED);
        handler_Mode_Full.removeMessages(HandlerUtil.CHANGE_TEXT_LABEL_WHITE);
        handler_Mode_Full.removeMessages(HandlerUtil.RESULT_CONTROL);
        handler_Mode_Full.removeMessages(HandlerUtil.LOAD_CONTROL_DONE);
        handler_reconnect.removeCallbacks(runnable_reconnect_camera);
    }

    /**
     * Ends listening, talking and recording before the stream view stops.
     */
    private void Stop_camera() {
        if (!_muted) {
            stop_play();
        }

        if (!_stoptalk) {
            stop_talk();
        }
        if (is_record) {
            stop_record(false);
        }
        ImageView_Camera_Full.stop();
    }

    /**
     * Replaces any existing stream view with a new one for camera_view_in_full, passing
     * count_reconnect + 1 as the attempt number. A blank CameraImageView stands in when creation
     * fails, so the field is never left null. Zoom mode is reset for the new view.
     */
    private void View_camera() {
        btn_record.setVisibility(View.GONE);
        if (frame_image_full.getChildCount() > 0) {
            frame_image_full.removeAllViews();
        }
        try {
            ImageView_Camera_Full = CameraFactory.creat(getApplicationContext(), camera_view_in_full, handler_Mode_Full, 0, count_reconnect + 1, CameraFactory.TYPE_MODE_FULL);
        } catch (IOException | SocketException e) {
            e.printStackTrace();
            ImageView_Camera_Full = new CameraImageView(getApplicationContext());
        }
        frame_image_full.addView(ImageView_Camera_Full);
        Touch_to_Zoom = false;
    }

    /**
     * Stream types 1 and 2 play audio inside the stream view; other types use the static
     * audioClient.
     */
    private void stop_play() {
        _muted = true;
        if ((ImageView_Camera_Full.get_Type_camera() == 2) || (ImageView_Camera_Full.get_Type_camera() == 1)) {
            ImageView_Camera_Full.stop_audio();
        } else {
            audioClient.stop();
        }
        btn_audio.setImageResource(libs.ipcam.cameraapp.R.drawable.spkmuted);
    }

    /**
     * Type 2 talks through the stream view. Other types use talkClient, which stays null if
     * TalkFactory returned none.
     */
    private void stop_talk() {
        btn_talk.setImageResource(libs.ipcam.cameraapp.R.drawable.talkmuted);
        _stoptalk = true;
        if (ImageView_Camera_Full.get_Type_camera() != 2) {
            if (talkClient != null)
                talkClient.stop();
        } else {
            ImageView_Camera_Full.stop_talk();
        }
    }

    private void start_talk() {
        btn_talk.setImageResource(libs.ipcam.cameraapp.R.drawable.anim_talk);
        final AnimationDrawable talkAnimation = (AnimationDrawable) btn_talk.getDrawable();
        // Starting the animation is deferred to a runnable posted to the UI queue, after the
        // drawable has been set on the button.
        btn_audio.post(new Runnable() {
            @Override
            public void run() {
                if (talkAnimation != null)
                    talkAnimation.start();
            }
        });
        _stoptalk = false;
        if (ImageView_Camera_Full.get_Type_camera() != 2) {
            // Each start builds a new client for the current camera. Its failures come back as
            // STOP_TALK messages.
            talkClient = TalkFactory.newTalkClient(camera_view_in_full, handler_Mode_Full,this);
            if (talkClient != null)
                talkClient.start();
        } else {
            ImageView_Camera_Full.start_talk();
        }
    }

    private void start_play() {
        _muted = false;
        if ((ImageView_Camera_Full.get_Type_camera() == 2) || (ImageView_Camera_Full.get_Type_camera() == 1)) {
            ImageView_Camera_Full.start_audio();
        } else {
            // A new client is built for each start and stored in the static field that stop_play
            // uses.
            audioClient = AudioFactory.newAudio(camera_view_in_full, handler_Mode_Full,this);
            audioClient.start();
        }
        btn_audio.setImageResource(libs.ipcam.cameraapp.R.drawable.anim_android);
        final AnimationDrawable speakerAnimation = (AnimationDrawable) btn_audio.getDrawable();
        btn_audio.post(new Runnable() {
            @Override
            public void run() {
                if (speakerAnimation != null)
                    speakerAnimation.start();
            }
        });
    }

    /**
     * Shows the current frame in a dialog with save and email buttons.
     */
    private void take_photo() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(libs.ipcam.cameraapp.R.layout.take_photo_new);
        dialog.show();
        // Grabbed once when the dialog opens, so the saved or mailed image is the frame previewed,
        // not a later one.
        final Bitmap bitm = ImageView_Camera_Full.get_bitmap();
        final ImageView image = (ImageView) dialog.findViewById(libs.ipcam.cameraapp.R.id.image_takephoto);
        image.setImageBitmap(bitm);
        final Button btt_email = (Button) dialog.findViewById(libs.ipcam.cameraapp.R.id.btt_takephotomail);
        // The name is the current time in milliseconds plus ".png" under
        // FileUtils.getFolderSave(). It is fixed when the dialog opens, so both buttons write the
        // same path.
        final String file = FileUtils.getFolderSave() + "/" + String.valueOf(System.currentTimeMillis() + ".png");
        btt_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                BitmapUtils.saveImage(getApplicationContext(), file, bitm);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(libs.ipcam.cameraapp.R.string.subjectemail));
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:" + file));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(libs.ipcam.cameraapp.R.string.textemail));
                startActivity(Intent.createChooser(intent, "Send file"));
            }
        });
        final Button btt_save = (Button) dialog.findViewById(libs.ipcam.cameraapp.R.id.btt_takephotosave);
        btt_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                BitmapUtils.saveImage(getApplicationContext(), file, bitm);
            }
        });
    }

    /**
     * Ends this screen with RESULT_OK, which the caller receives as the request to purchase.
     */
    private void purchase_click() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Ignored while recording or while the list is open. Directions 1 and 3 step to the previous
     * camera and 2 and 4 to the next, each with its own entrance animation. Stepping past either
     * end shows a toast and keeps the current camera.
     */
    private void slide(int Mode_slide) {
        if (is_record || flag_show_list) {
            return;
        }
        // Any other direction value leaves -1 here, which falls into the out-of-range branch.
        int indexchose = -1;
        Animation slideAnimation = null;

        Utils.Log("Slide", "slide");
        // 1: left, 2: right, 3: up, 4: down
        switch (Mode_slide) {
            case 1:
                indexchose = current_index_item_in_list - 1;
                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), libs.ipcam.cameraapp.R.anim.pull_in_from_left);
                break;
            case 2:
                indexchose = current_index_item_in_list + 1;
                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), libs.ipcam.cameraapp.R.anim.pull_in_from_right);
                break;
            case 3:
                indexchose = current_index_item_in_list - 1;
                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), libs.ipcam.cameraapp.R.anim.pull_top_to_down);
                break;
            case 4:
                indexchose = current_index_item_in_list + 1;
                slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), libs.ipcam.cameraapp.R.anim.pull_down_to_top);
                break;
        }
        if (indexchose < 0 || indexchose >= listCameraInfoView.size()) {
            if (indexchose < 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(libs.ipcam.cameraapp.R.string.this_is_the_first_camera), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(libs.ipcam.cameraapp.R.string.this_is_the_first_camera), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        assert slideAnimation != null;
        // The animation runs on the frame while switch_camera swaps the stream view inside it.
        slideAnimation.setStartOffset(0);
        frame_image_full.startAnimation(slideAnimation);
        switch_camera(indexchose);

    }

    /**
     * Linear search by ID in list order. It returns listCameraInfoView.size() when no entry
     * matches.
     */
    private int find_current_camera_index() {
        int index = 0;
        while (index < listCameraInfoView.size()) {
            if (listCameraInfoView.get(index).ID == current_id_camera) {
                break;
            }
            index++;
        }
        return index;
    }

    private void hide_btn_audio() {
        btn_talk.setVisibility(View.GONE);
        btn_audio.setVisibility(View.GONE);
    }

    /**
     * Teardown shared by onStop. Handler messages go first, then recording, list, buttons,
     * listening and talking, and the stream view last.
     */
    private void onStop_ModeFull() {
        stop_handler_mode_full();
        if (is_record) {
            stop_record(false);
        }
        if (flag_show_list) {
            pause_list();
            hide_btn();
        } else {
            hide_all_btn();
        }

        if (!_muted) {
            stop_play();
        }

        if (!_stoptalk) {
            stop_talk();
        }

        // Stopped last, after recording and audio that depend on it have ended.
        ImageView_Camera_Full.stop();

    }

    /**
     * Called only when have_list is set, which means List_ImgView holds one view per camera.
     */
    private void stop_list() {
        for (int i = 0; i < listCameraInfoView.size(); i++) {
            List_ImgView.get(i).finish_list();
        }
    }

    /**
     * Distance between the first two pointers, or 0 with a single pointer. Example: (100,100) and
     * (400,500) give sqrt(300² + 400²) = 500.
     */
    private float spacing(MotionEvent event) {
        float x = 0, y = 0;
        if (event.getPointerCount() >= 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * Writes the midpoint of the first two pointers into point, or the single pointer's position.
     * Example: (100,100) and (300,500) give (200,300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = 0, y = 0;
        if (event.getPointerCount() >= 2) {
            x = event.getX(0) + event.getX(1);
            y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } else {
            point.set(event.getX(0), event.getY(0));
        }
    }

    /**
     * Turns a fling into a camera step. A horizontal fling needs at least 150 px across with at
     * most 100 px of vertical drift, and a vertical fling the reverse. Right goes to the previous
     * camera and left to the next; down goes to the previous and up to the next.
     */
    private class Fling extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Example: a fling from (500,300) to (250,320) gives diffX -250 and diffY 20, so
                // slide(2) shows the next camera. Diagonal flings match neither test and do
                // nothing.
                if (Math.abs(diffX) >= 150f && Math.abs(diffY) <= 100f) {
                    if (diffX > 0)
                        slide(1);
                    else if (diffX < 0)
                        slide(2);
                } else if (Math.abs(diffX) <= 100f && Math.abs(diffY) >= 150f) {
                    if (diffY > 0) {
                        slide(3);
                    } else if (diffY < 0) {
                        slide(4);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a missing start event, reports the fling as not handled.
                result = false;
            }
            return result;
        }
    }
}
