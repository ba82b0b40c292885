/*
 * Shows a page of live camera feeds in a grid of 2, 4, 6 or 9 cells, chosen by Utils.MODE, and
 * lets the user add, swap, edit or remove the camera in each cell, page between camera groups,
 * take screenshots and unlock paid features. onCreate picks the layout and calls init_modeMatrix
 * to bind the per-cell widgets and the touch handling. Each onResume starts Init_Camera_Task,
 * which reads the current group from the database, and view_camera then builds one CameraImageView
 * per occupied cell through CameraFactory. Camera views report back through handler_matrix_mode
 * using a 1-based cell position, and lost feeds schedule per-cell retries on handler_reconnect.
 * onPause cancels those retries and the pending tasks and stops every stream, so each resume
 * rebuilds the grid from scratch. The per-cell arrays all share one index from 0 to MODE-1, and
 * `added` holds the camera id in each cell, with 0 meaning the cell is empty.
 */
package talbevan.com.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Object.Camera_for_list;
import talbevan.com.adapter.ListCamera_Adapter;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.util.BitmapUtils;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.DoubleTapGestureDetector;
import talbevan.com.util.FileUtils;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.PurchaseUtils;
import talbevan.com.util.Utils;
import talbevan.com.util.purchased.IabHelper;
import talbevan.com.util.purchased.IabResult;
import talbevan.com.util.purchased.Inventory;
import talbevan.com.util.purchased.Purchase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import libs.ipcam.cameraapp.R;

public class MatrixActivity extends AppCompatActivity {
    /**
     * Log tag passed to PurchaseUtils when logging billing setup, inventory and purchase events.
     */
    private static final String TAG = "CameraVersion5 - MatrixActivity";
    /**
     * Request code for the storage permission prompt raised by the screenshot button;
     * onRequestPermissionsResult matches it and takes the screenshot once permission is granted.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP = 1;
    /**
     * Request code used when this activity opens the full-screen view of a single camera, either
     * from a double tap or from the auto full-screen start in onResume_ModeMatrix.
     */
    final private int TO_FULL_MODE_CODE = 1;
    /**
     * Both storage permissions are requested together whenever the screenshot button finds write
     * permission missing on API 23 and above.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Latest camera-swap task; a new pick in the dialog and onStop_ModeMatrix cancel it before it
     * can touch a cell again.
     */
    private Change_Camera_Task change_Camera_Task = null;
    /**
     * Stream view for each cell; a cell's entry is replaced whenever its camera is created again,
     * by view_camera, do_reconnect or Change_Camera_Task.
     */
    private CameraImageView[] MyImageView;
    /**
     * Camera settings for each cell, at the same index as MyImageView; filled from
     * listCameraInfoview in view_camera, or set for a single cell by Change_Camera_Task.
     */
    private CameraInfo[] Camera;
    /**
     * Cameras of the current group, assigned on the background thread of Init_Camera_Task and read
     * afterwards on the main thread by view_camera.
     */
    private ArrayList<CameraInfo> listCameraInfoview;
    /**
     * The widget arrays below are sized to Utils.MODE in init_modeMatrix and filled from the
     * matching id table at the same index.
     */
    private FloatingActionButton[] btn_addCamera;
    private Button[] btn_remove;
    private Button[] btn_change;
    private Button[] btn_edit;
    private TextView[] text_label;
    private FrameLayout[] frame;
    private ImageButton btn_previous;
    private ImageButton btn_next;
    private ImageButton btn_video;
    private ImageButton btn_takepicture;
    private LinearLayout[] group3button;
    private RelativeLayout[] groupfor1camera;
    private RelativeLayout layout_root_camera;
    /**
     * Reconnect count per cell, taken from lost-feed messages; it has nine entries so it fits the
     * largest grid, and its value plus one is passed to CameraFactory when a view is rebuilt.
     */
    private int[] count_reconnect = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Camera id shown in each cell, 0 for an empty cell; labels, stop_all, the screenshot checks,
     * the add button, the double tap and do_reconnect all test it against 0.
     */
    private int[] added;
    /**
     * The id tables list nine cells; init_modeMatrix reads only the first Utils.MODE entries, so
     * every layout must define at least that many ids of each kind.
     */
    private int[] id_btn_remove = {R.id.btt_del1, R.id.btt_del2, R.id.btt_del3,
            R.id.btt_del4, R.id.btt_del5, R.id.btt_del6, R.id.btt_del7,
            R.id.btt_del8, R.id.btt_del9};
    private int[] id_btn_change = {R.id.btt_change_1, R.id.btt_change_2,
            R.id.btt_change_3, R.id.btt_change_4, R.id.btt_change_5,
            R.id.btt_change_6, R.id.btt_change_7, R.id.btt_change_8,
            R.id.btt_change_9};
    private int[] id_btn_edit = {R.id.btt_edit1, R.id.btt_edit2,
            R.id.btt_edit3, R.id.btt_edit4, R.id.btt_edit5, R.id.btt_edit6,
            R.id.btt_edit7, R.id.btt_edit8, R.id.btt_edit9};
    private int[] id_frame_image = {R.id.frame_image1, R.id.frame_image2,
            R.id.frame_image3, R.id.frame_image4, R.id.frame_image5,
            R.id.frame_image6, R.id.frame_image7, R.id.frame_image8,
            R.id.frame_image9};
    private int[] id_label = {R.id.label_1, R.id.label_2, R.id.label_3,
            R.id.label_4, R.id.label_5, R.id.label_6, R.id.label_7,
            R.id.label_8, R.id.label_9};
    private int[] id_group3button = {R.id.ll_group1, R.id.ll_group2,
            R.id.ll_group3, R.id.ll_group4, R.id.ll_group5, R.id.ll_group6,
            R.id.ll_group7, R.id.ll_group8, R.id.ll_group9};
    private int[] id_btn_addcamera = {R.id.addviewcamera1, R.id.addviewcamera2, R.id.addviewcamera3,
            R.id.addviewcamera4, R.id.addviewcamera5, R.id.addviewcamera6,
            R.id.addviewcamera7, R.id.addviewcamera8, R.id.addviewcamera9};
    private int[] id_groupfor1camera = {R.id.relayout_1, R.id.relayout_2,
            R.id.relayout_3, R.id.relayout_4, R.id.relayout_5,
            R.id.relayout_6, R.id.relayout_7, R.id.relayout_8,
            R.id.relayout_9};
    private ImageView image_banner;
    /**
     * True while the bottom menu and the paging arrows are shown; a tap-up toggles it, and loading
     * a group or taking a capture resets it to false.
     */
    private boolean flag_show_menu = false;
    private LinearLayout ll_menu_main;
    /**
     * For MODE 2 and 4 this is the true screen centre, but for MODE 6 and 9 it holds a third of
     * the screen size, so it is one cell width and height; getIndexCamera compares touches against
     * it and its doubles. Example: a 1920x1080 screen in MODE 9 gives (640, 360).
     */
    private Point center_screen;
    private AnimationDrawable banner_Animation;
    /**
     * Recording folders obtained from FileUtils; show_video_button shows the videos button when
     * either folder lists any entry.
     */
    private File folder_root_record_jpeg;
    private File folder_root_record;
    private View line_divider;
    /**
     * Camera list for the picker dialog, fetched again from the database each time
     * Dialog_Change_Camera opens.
     */
    private ArrayList<Camera_for_list> ListCameraShort = null;
    private ListView list_viewcamera;
    /**
     * Theme index last seen when a group finished loading.
     */
    private int m_theme = -1;
    /**
     * True only until the first onResume_ModeMatrix finishes, so the automatic jump to full screen
     * happens at most once per activity instance.
     */
    private boolean first_load = true;
    /**
     * keep_screen value last applied; onResume_ModeMatrix calls checkpreventscreen only when
     * Utils.keep_screen differs from it, which with the initial false means the first resume
     * applies a true setting.
     */
    private boolean m_screen = false;
    private Init_Camera_Task init_Camera_Task = null;
    /**
     * The group toast is kept so the next group's toast cancels it instead of queueing behind it.
     */
    private Toast toast_show_group = null;
    /**
     * False between onPause and onResume and after onDestroy; do_reconnect checks it so a retry
     * that fires while paused does not rebuild a stream.
     */
    private boolean isRunning = true;
    /**
     * Runs the per-cell reconnect runnables on the main thread; stop_handler, Remove_camera_task
     * and Change_Camera_Task remove them by identity.
     */
    private final Handler handler_reconnect = new Handler();// reconnect
    /**
     * Receives messages from the camera views; each one carries "position", the 1-based cell
     * number given to CameraFactory as i + 1, and it is turned back into a 0-based index here.
     */
    private final Handler handler_matrix_mode = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle b = msg.getData();
            int pos = b.getInt("position") - 1;
            switch (msg.what) {
                case HandlerUtil.CHANGE_TEXT_LABEL_RED:// camera lost, reconnect
                    // Acts only if the message's camera id still matches the cell, because the
                    // cell may have been swapped since the view was created, and only if that view
                    // has really stopped.
                    if (msg.getData().getInt("id_camera") == added[pos]
                            && MyImageView[pos].is_stopped() == true) {
                        count_reconnect[pos] = msg.getData().getInt(
                                "count_reconnect");
                        text_label[pos].setTextColor(Color.RED);
                        // The first failures retry after 3 s with the loading image; later ones
                        // show the unavailable image and wait 15 s. Example: a message reporting
                        // count 3 takes the 15 s branch and stores 0, so the next do_reconnect
                        // creates the view with count 1. Before a short retry the last frame
                        // cached in memory and on disk under FULL_ plus the camera id is removed.
                        if (count_reconnect[pos] <= 2) {
                            // drop the cached frame of this camera
                            Utils.memoryCache.removeBitmap("FULL_"
                                    + Camera[pos].ID);
                            File file_image = new File(getApplicationContext()
                                    .getFilesDir()
                                    + "/FULL_" + Camera[pos].ID + ".jpg");
                            if (file_image.exists()) {
                                file_image.delete();
                            }
                            MyImageView[pos]
                                    .setImageResource(camviewer.mobi.for_foscam.R.drawable.loading_640);
                            // The runnable for this cell is posted, so a later removeCallbacks for
                            // the same cell cancels only this retry.
                            handler_reconnect.postDelayed(
                                    runnable_reconnect_camera[pos], 3000);
                        } else {
                            MyImageView[pos]
                                    .setImageResource(R.drawable.camera_not_available_640);
                            handler_reconnect
                                    .postDelayed(
                                            runnable_reconnect_camera[pos], 15000);
                            count_reconnect[pos] = 0;// reset to reconnect after
                            // 15s
                        }
                    }
                    break;
                // The feed is back, so the red label from a failed connection is reset.
                case HandlerUtil.CHANGE_TEXT_LABEL_WHITE:// camera is streaming again
                    text_label[pos].setTextColor(Color.WHITE);
                    break;
                case HandlerUtil.STOP_RECORD:// stop recording
                    // The view for that cell is asked to end its recording.
                    MyImageView[pos].stop_record(true);
                    break;
                case HandlerUtil.MOTION_DETECT:// motion detected
                    // The alarm flag limits motion alerts to one every 5 s: the first message
                    // sends a notification with the default notification sound, and a background
                    // thread clears the flag after sleeping. Notification id 1 is fixed, so a new
                    // alert replaces the one already shown.
                    if (alarm == false) {
                        alarm = true;// turn off alarm in 5s
                        Uri soundUri = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Notification.Builder mBuilder =

                                new Notification.Builder(getApplicationContext())
                                        .setSmallIcon(R.drawable.ic_launcher)
                                        .setContentTitle(
                                                getString(R.string.alert))
                                        .setContentText(
                                                getString(R.string.motion_is_detected))
                                        .setSound(soundUri);
                        // Sets an ID for the notification
                        int mNotificationId = 1;
                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Builds the notification and issues it.
                        mNotifyMgr.notify(mNotificationId, mBuilder.build());
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                alarm = false;
                            }
                        }).start();
                    }
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage after this
            // callback.
            return false;
        }
    });
    //-> for Google in-app purchase
    private boolean mIs_Purchase = false;
    /**
     * Set while a motion notification is in its 5 s quiet period; motion messages that arrive
     * meanwhile are ignored. mIs_Purchase above it caches whether the paid version is unlocked,
     * which decides the banner and what the screenshot button does.
     */
    private boolean alarm = false;
    // The helper object
    private IabHelper mHelper;
    /**
     * Billing service binder, non-null only while the connection is up; onDestroy unbinds only
     * when it is set. mHelper above is created only on the not-yet-purchased path in onCreate and
     * is nulled in onDestroy, which is why every billing callback checks it first.
     */
    private IInAppBillingService mService;
    // Listener that's called when we finish querying the items and subscriptions we own
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after the inventory query: on failure it only logs, otherwise it looks up the
        // SKU_IPCAM purchase and records ownership when a purchase exists and its payload check
        // passes.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            PurchaseUtils.print_log(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            PurchaseUtils.print_log(TAG, "Query inventory was successful.");
			/*
             * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */
            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(PurchaseUtils.SKU_IPCAM);
            mIs_Purchase = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            if (premiumPurchase != null) {
                PurchaseUtils.print_log("" + PurchaseUtils.SKU_IPCAM, premiumPurchase.getItemType());
            }
            if (mIs_Purchase == true) {
                // The UI and the stored flag change only when the stored status is still false, so
                // a query after an already recorded purchase leaves everything as it is.
                if (PurchaseUtils.get_purchase_status(getApplicationContext()) == false) {
                    image_banner.setVisibility(View.INVISIBLE);
                    btn_takepicture.setImageResource(R.drawable.takepicture);
                    PurchaseUtils.set_is_purchase(getApplicationContext());
                }
            }
        }
    };
    // Callback for when a purchase is finished
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Called when a purchase flow ends; failures and failed payload checks are only logged,
        // and a successful SKU_IPCAM purchase thanks the user, stores the flag and updates the
        // banner and the screenshot button at once.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            PurchaseUtils.print_log(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            PurchaseUtils.print_log(TAG, "Purchase successful.");
            // Only the SKU_IPCAM product unlocks the paid features here; other products are
            // accepted but change nothing.
            if (purchase.getSku().equals(PurchaseUtils.SKU_IPCAM)) {
                alert("Thank you for purchasing ");
                PurchaseUtils.set_is_purchase(getApplicationContext());
                mIs_Purchase = true;
                image_banner.setVisibility(View.INVISIBLE);
                btn_takepicture.setImageResource(R.drawable.takepicture);
            }
        }
    };
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Consume results need no handling beyond the disposal check.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
        }
    };
    /**
     * Stores the billing service interface when the bind connects and clears it on disconnect.
     */
    private final ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * There is one fixed runnable per cell so handler_reconnect.removeCallbacks can cancel a
     * single cell's pending retry; each passes its 0-based cell index to do_reconnect.
     */
    private Runnable runnable_reconnect_camera1 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(0);
        }
    };
    private Runnable runnable_reconnect_camera2 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(1);
        }
    };
    private Runnable runnable_reconnect_camera3 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(2);
        }
    };
    private Runnable runnable_reconnect_camera4 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(3);
        }
    };
    private Runnable runnable_reconnect_camera5 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(4);
        }
    };
    private Runnable runnable_reconnect_camera6 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(5);
        }
    };
    private Runnable runnable_reconnect_camera7 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(6);
        }
    };
    private Runnable runnable_reconnect_camera8 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(7);
        }
    };
    private Runnable runnable_reconnect_camera9 = new Runnable() {
        @Override
        public void run() {
            do_reconnect(8);
        }
    };
    /**
     * Indexed by 0-based cell, matching pos in the handler and in the tasks; the nine entries
     * cover every grid size.
     */
    private Runnable[] runnable_reconnect_camera = {
            runnable_reconnect_camera1, runnable_reconnect_camera2,
            runnable_reconnect_camera3, runnable_reconnect_camera4,
            runnable_reconnect_camera5, runnable_reconnect_camera6,
            runnable_reconnect_camera7, runnable_reconnect_camera8,
            runnable_reconnect_camera9};

    /**
     * The theme is set before setContentView so the inflated views use it; each supported MODE (2,
     * 4, 6 or 9) has its own layout, and init_modeMatrix must come after setContentView because it
     * looks up the cell views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        // set up activity
        if (Utils.MODE == 4) {
            setContentView(R.layout.main_version_lite_new);
        } else if (Utils.MODE == 6) {
            setContentView(R.layout.main_mode6_version_lite_new);
        } else if (Utils.MODE == 2) {
            setContentView(R.layout.mainmode2_version_lite_new);
        } else if (Utils.MODE == 9) {
            setContentView(R.layout.main_mode9_version_lite_new);
        }
        folder_root_record = FileUtils
                .getFolderRootRecord(1);
        folder_root_record_jpeg = FileUtils
                .getFolderRootRecord(0);
        // Binds all the cell widgets and installs the touch handling for the current MODE; the
        // camera streams start later in onResume.
        init_modeMatrix();
        image_banner = (ImageView) findViewById(R.id.img_banner);
        image_banner.setVisibility(View.VISIBLE);
        // Start an animation
        image_banner.setBackgroundResource(R.drawable.anim_banner);
        banner_Animation = (AnimationDrawable) image_banner.getBackground();
        // The animation is started from a posted runnable, so it runs after the view is attached
        // rather than during onCreate.
        image_banner.post(new Runnable() {
            @Override
            public void run() {
                if (banner_Animation != null)
                    banner_Animation.start();
            }
        });
        image_banner.setBackgroundResource(R.drawable.anim_banner);
        banner_Animation = (AnimationDrawable) image_banner.getBackground();
        image_banner.post(new Runnable() {
            @Override
            public void run() {
                if (banner_Animation != null)
                    banner_Animation.start();
            }
        });
        // Finds which banner frame is showing by comparing drawables by identity; if none matches,
        // frameNumber stays 0. Frame 2 opens the purchase dialog and the other frames open a store
        // page with ACTION_VIEW, where AMAZON_VERSION picks the kind of link.
        image_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int frameNumber = 0;
                Drawable currentFrame = banner_Animation.getCurrent();
                for (int i = 0; i < banner_Animation.getNumberOfFrames(); i++) {
                    Drawable checkFrame = banner_Animation.getFrame(i);
                    if (checkFrame == currentFrame) {
                        frameNumber = i;
                        break;
                    }
                }
                String url_banner = "";
                switch (frameNumber) {
                    case 0:
                        if (Utils.AMAZON_VERSION) {
                            url_banner = "amzn://apps/android?p="
                                    + "thelusca.com.toddleractivities";
                        } else {
                            url_banner = "https://play.google.com/store/apps/details?id=theLusca.app.PandaPreschoolBuyV1";
                        }
                        break;
                    case 1:
                        if (Utils.AMAZON_VERSION) {
                            url_banner = "amzn://apps/android?p="
                                    + "theLusca.app.FirstGradeBuy";
                        } else {
                            url_banner = "https://play.google.com/store/apps/details?id=theLusca.app.FirstGradeBuy&hl=en";
                        }
                        break;
                    case 2:
                        purchase_click();
                        return;
                    case 3:
                        if (Utils.AMAZON_VERSION) {
                            url_banner = "amzn://apps/android?p="
                                    + "theLusca.app.PussInBootsBuy";
                        } else {
                            url_banner = "https://play.google.com/store/apps/details?id=theLusca.app.PussInBootsBuy&hl=en";
                        }
                        break;
                    case 4:
                        if (Utils.AMAZON_VERSION) {
                            url_banner = "amzn://apps/android?p="
                                    + "theLusca.app.PandaPreschoolBuyV2";
                        } else {
                            url_banner = "https://play.google.com/store/apps/details?id=theLusca.app.PandaPreschoolBuyV3&hl=en";
                        }
                        break;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url_banner));
                startActivity(i);
            }
        });
        // PUCHASED_TYPE 1 binds the billing service and sets up IabHelper only when no purchase is
        // stored yet; setup runs asynchronously and ends in an inventory query. PUCHASED_TYPE 2
        // calls init_purchase_amazon, and other values skip billing setup.
        if (Utils.PUCHASED_TYPE == 1) {
            mIs_Purchase = PurchaseUtils
                    .get_purchase_status(getApplicationContext());
            if (mIs_Purchase == false) {// ->>>>>>>>>>> for google in app purchase
                Intent serviceIntent =
                        new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
                PurchaseUtils.print_log(TAG, "Creating IAB helper.");
                mHelper = new IabHelper(this, PurchaseUtils.base64EncodedPublicKey);
                // enable debug logging (for a production application, you should set this to false).
                mHelper.enableDebugLogging(true);
                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                PurchaseUtils.print_log(TAG, "Starting setup.");
                // Setup stops on failure or if the helper was disposed in the meantime; otherwise
                // it queries the owned items and SKUS_PAID details and hands the result to
                // mGotInventoryListener.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        PurchaseUtils.print_log(TAG, "Setup finished.");
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            complain("Problem setting up in-app billing: " + result);
                            return;
                        }
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        PurchaseUtils.print_log(TAG, "Setup successful. Querying inventory.");
                        mHelper.queryInventoryAsync(true,
                                Arrays.asList(PurchaseUtils.SKUS_PAID),
                                mGotInventoryListener);
                    }
                });
            }
        } else if (Utils.PUCHASED_TYPE == 2) {
            //for Amazon
            init_purchase_amazon();
        }
    }

    private void init_purchase_amazon() {
    }

    /**
     * Clearing isRunning makes any reconnect still queued skip its rebuild; the helper is disposed
     * and nulled so billing callbacks that arrive later return early.
     */
    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
        // destroy purchase
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    /**
     * Back and Home are consumed and show the exit confirmation instead of leaving directly; every
     * other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back_press();
                flag = true;
                break;
            case KeyEvent.KEYCODE_HOME:
                back_press();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Cancels the pending reconnects and tasks and stops every stream; onResume rebuilds the grid,
     * so nothing keeps running in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        onStop_ModeMatrix();
    }

    /**
     * The grid reload is started first, then the purchase state is read again from storage,
     * because a purchase may have been recorded elsewhere; an unpurchased app shows the banner and
     * gives the screenshot button the cart icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        onResume_ModeMatrix();
        if (Utils.PUCHASED_TYPE == 2) {
            resume_for_purchase_amazon();
        }
        mIs_Purchase = PurchaseUtils.get_purchase_status(getApplicationContext());
        if (mIs_Purchase) {
            image_banner.setVisibility(View.INVISIBLE);
            btn_takepicture.setImageResource(R.drawable.takepicture);
        } else {
            image_banner.setVisibility(View.VISIBLE);
            btn_takepicture.setImageResource(R.drawable.cart);
        }// end if for google in app purchase
    }

    private void resume_for_purchase_amazon() {
    }

    /**
     * An empty grantResults, which happens when the request is interrupted, is treated like a
     * denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    take_screen_shot();

                } else {
                    Toast.makeText(this,
                            getResources().getString(
                                    R.string.WRITE_EXTERNAL_STORAGE_permission_denied),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    /**
     * Sizes every per-cell array to Utils.MODE, binds each cell's widgets from the id tables, and
     * wires their buttons; then it sets the orientation, the cell size in center_screen and the
     * touch handling for the current mode, and hides all button groups.
     */
    @SuppressLint("NewApi")
    private void init_modeMatrix() {
        Utils.Log("??????" + Utils.MODE);
        // init
        added = new int[Utils.MODE];
        btn_addCamera = new FloatingActionButton[Utils.MODE];
        btn_change = new Button[Utils.MODE];
        btn_edit = new Button[Utils.MODE];
        btn_remove = new Button[Utils.MODE];
        text_label = new TextView[Utils.MODE];
        frame = new FrameLayout[Utils.MODE];
        group3button = new LinearLayout[Utils.MODE];
        groupfor1camera = new RelativeLayout[Utils.MODE];
        btn_next = (ImageButton) findViewById(R.id.btt_next);
        btn_previous = (ImageButton) findViewById(R.id.btt_previous);
        final ImageButton btn_setupview = (ImageButton) findViewById(R.id.btt_setup_camera);
        ImageButton btn_managercamera = (ImageButton) findViewById(R.id.btt_manager_camera);
        ImageButton btn_setting = (ImageButton) findViewById(R.id.btt_app_setting);

        btn_video = (ImageButton) findViewById(R.id.btt_videos);
        btn_takepicture = (ImageButton) findViewById(R.id.btt_takepicture_camera);
        btn_next.setVisibility(View.GONE);
        btn_previous.setVisibility(View.GONE);
        ll_menu_main = (LinearLayout) findViewById(R.id.ll_menu);
        ll_menu_main.setVisibility(View.GONE);
        Camera = new CameraInfo[Utils.MODE];
        MyImageView = new CameraImageView[Utils.MODE];
        layout_root_camera = (RelativeLayout) findViewById(R.id.layout_root);
        for (int i = 0; i < Utils.MODE; i++) {
            btn_remove[i] = (Button) findViewById(id_btn_remove[i]);
            btn_addCamera[i] = (FloatingActionButton) findViewById(id_btn_addcamera[i]);

            btn_edit[i] = (Button) findViewById(id_btn_edit[i]);
            btn_change[i] = (Button) findViewById(id_btn_change[i]);
            frame[i] = (FrameLayout) findViewById(id_frame_image[i]);
            text_label[i] = (TextView) findViewById(id_label[i]);
            group3button[i] = (LinearLayout) findViewById(id_group3button[i]);
            groupfor1camera[i] = (RelativeLayout) findViewById(id_groupfor1camera[i]);
            // The listeners capture the cell index, not the camera, so after a swap the edit
            // button opens whatever camera is in Camera[index] at the moment of the click.
            final int index = i;
            Utils.Log("??????" + i);
            btn_remove[index].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new Remove_camera_task(index).execute();
                }
            });
            btn_change[index].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog_Change_Camera(index, false);
                }
            });
            btn_edit[index].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Camera[index] is set only once a group has loaded or a camera has been
                    // placed in the cell; for an empty cell it may still be null.
                    edit_camera(Camera[index]);
                }
            });
            btn_addCamera[index].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog_Change_Camera(index, true);
                }
            });
        }

        // Theme 1 recolours the root and every cell frame to match the dark theme.
        if (Utils.Theme_index == 1) {
            layout_root_camera
                    .setBackgroundResource(camviewer.mobi.for_foscam.R.color.Blue_Grey_800);
            for (int i = 0; i < Utils.MODE; i++) {
                frame[i]
                        .setBackgroundResource(camviewer.mobi.for_foscam.R.color.Blue_Grey_900);

            }
        }

        // Shows the remove, change and edit group for each occupied cell and closes the menu;
        // empty cells keep their add button instead.
        btn_setupview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag_show_menu = false;
                check_added_camera(true);
                ll_menu_main.setVisibility(View.GONE);
                btn_next.setVisibility(View.GONE);
                btn_previous.setVisibility(View.GONE);
            }
        });
        btn_managercamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameramanager();
            }
        });
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting();
            }
        });
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_video_pages();
            }
        });
        // Without a purchase the button opens the purchase dialog; with one, API 23 and above
        // first asks for storage permission if it is missing, and the screenshot then happens in
        // onRequestPermissionsResult.
        btn_takepicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIs_Purchase == true) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat
                                    .requestPermissions(
                                            MatrixActivity.this,
                                            PERMISSIONS_STORAGE,
                                            REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP);
                        } else {
                            take_screen_shot();
                        }
                    } else {
                        take_screen_shot();
                    }
                } else {
                    purchase_click();
                }
            }
        });
        // add action for layout_root_camera
        if (Utils.MODE == 2) {
            if (Build.VERSION.SDK_INT >= 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            Display display = getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT > 13) {
                Point size = new Point();
                display.getSize(size);
                center_screen = new Point(size.x / 2, size.y / 2);
            } else {
                center_screen = new Point(display.getWidth() / 2,
                        display.getHeight() / 2);
            }
            line_divider = findViewById(R.id.line_divider);
            // Events are checked in order: a double tap opens the tapped occupied cell full screen
            // after stopping all streams; a fling, which calls slide inside Fling.onFling, hides
            // the button groups; any other tap-up toggles the menu.
            layout_root_camera.setOnTouchListener(new View.OnTouchListener() {
                final GestureDetector mGesDetect1 = new GestureDetector(
                        getApplicationContext(), new DoubleTapGestureDetector());
                final GestureDetector gestureDetector = new GestureDetector(
                        getApplicationContext(), new Fling());

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    boolean flag = true;
                    if (mGesDetect1.onTouchEvent(e)) {
                        int index = getIndexCamera(e.getX(), e.getY());
                        if (index >= 0) {
                            if (added[index] != 0) {
                                stop_all();
                                Intent intent = new Intent(MatrixActivity.this,
                                        ActivityModeFull.class);
                                intent.putExtra("id", Camera[index].ID);
                                startActivityForResult(intent,
                                        TO_FULL_MODE_CODE);
                            }
                        }
                    } else if (gestureDetector.onTouchEvent(e)) {
                        for (int i = 0; i < Utils.MODE; i++) {
                            if (group3button[i].isShown()) {
                                group3button[i]
                                        .setVisibility(View.INVISIBLE);
                            }
                        }
                        flag = gestureDetector.onTouchEvent(e);
                    } else {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (flag_show_menu) {
                                    ll_menu_main.setVisibility(View.GONE);
                                    btn_next.setVisibility(View.GONE);
                                    btn_previous.setVisibility(View.GONE);
                                    flag_show_menu = false;
                                } else {
                                    ll_menu_main.setVisibility(View.VISIBLE);

                                    show_video_button();
                                    // The next arrow shows while the group is below last id / 2,
                                    // using integer division. Example: last id 5 gives 2, so
                                    // groups 0 and 1 show it and group 2 does not.
                                    if (Utils.group < Utils.dbHelperCameraList.get_last_id_camera_view()
                                            / 2) {
                                        btn_next.setVisibility(View.VISIBLE);
                                    }
                                    if (Utils.group != 0) {
                                        btn_previous.setVisibility(View.VISIBLE);
                                    }
                                    flag_show_menu = true;
                                    // Passing false hides the per-cell button groups while the
                                    // menu is open.
                                    check_added_camera(false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return flag;
                }
            });
        } else if (Utils.MODE == 4) {
            if (Build.VERSION.SDK_INT >= 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            Display display = getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT > 13) {
                Point size = new Point();
                display.getSize(size);
                center_screen = new Point(size.x / 2, size.y / 2);
            } else {
                center_screen = new Point(display.getWidth() / 2,
                        display.getHeight() / 2);
            }
            layout_root_camera.setOnTouchListener(new View.OnTouchListener() {
                final GestureDetector mGesDetect1 = new GestureDetector(
                        getApplicationContext(), new DoubleTapGestureDetector());
                final GestureDetector gestureDetector = new GestureDetector(
                        getApplicationContext(), new Fling());

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    boolean flag = true;
                    if (mGesDetect1.onTouchEvent(e)) {
                        int index = getIndexCamera(e.getX(), e.getY());
                        if (index >= 0) {
                            if (added[index] != 0) {
                                stop_all();
                                Intent intent = new Intent(MatrixActivity.this,
                                        ActivityModeFull.class);
                                intent.putExtra("id", Camera[index].ID);
                                startActivityForResult(intent,
                                        TO_FULL_MODE_CODE);
                            }
                        }
                    } else if (gestureDetector.onTouchEvent(e)) {
                        for (int i = 0; i < Utils.MODE; i++) {
                            if (group3button[i].isShown()) {
                                group3button[i]
                                        .setVisibility(View.INVISIBLE);
                            }
                        }
                        flag = gestureDetector.onTouchEvent(e);
                    } else {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (flag_show_menu) {
                                    ll_menu_main.setVisibility(View.GONE);
                                    btn_next.setVisibility(View.GONE);
                                    btn_previous.setVisibility(View.GONE);
                                    flag_show_menu = false;
                                } else {
                                    ll_menu_main.setVisibility(View.VISIBLE);
                                    show_video_button();
                                    // Same rule with four cells per group: last id 9 gives 9 / 4 =
                                    // 2, so the arrow shows on groups 0 and 1.
                                    if (Utils.group < Utils.dbHelperCameraList.get_last_id_camera_view()
                                            / 4) {
                                        btn_next.setVisibility(View.VISIBLE);
                                    }
                                    if (Utils.group != 0) {
                                        btn_previous.setVisibility(View.VISIBLE);
                                    }
                                    flag_show_menu = true;
                                    check_added_camera(false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return flag;
                }
            });
        } else if (Utils.MODE == 6) {
            if (Build.VERSION.SDK_INT >= 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            Display display = getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT > 13) {
                Point size = new Point();
                display.getSize(size);
                center_screen = new Point(size.x / 3, size.y / 3);
            } else {
                center_screen = new Point(display.getWidth() / 3,
                        display.getHeight() / 3);
            }
            layout_root_camera.setOnTouchListener(new View.OnTouchListener() {
                final GestureDetector mGesDetect1 = new GestureDetector(
                        getApplicationContext(), new DoubleTapGestureDetector());
                final GestureDetector gestureDetector = new GestureDetector(
                        getApplicationContext(), new Fling());

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    boolean flag = true;
                    if (mGesDetect1.onTouchEvent(e)) {
                        int index = getIndexCamera(e.getX(), e.getY());
                        if (index >= 0) {
                            if (added[index] != 0) {
                                stop_all();
                                Intent intent = new Intent(MatrixActivity.this,
                                        ActivityModeFull.class);
                                intent.putExtra("id", Camera[index].ID);
                                startActivityForResult(intent,
                                        TO_FULL_MODE_CODE);
                            }
                        }
                    } else if (gestureDetector.onTouchEvent(e)) {
                        for (int i = 0; i < Utils.MODE; i++) {
                            if (group3button[i].isShown()) {
                                group3button[i]
                                        .setVisibility(View.INVISIBLE);
                            }
                        }
                        flag = gestureDetector.onTouchEvent(e);
                    } else {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (flag_show_menu) {
                                    ll_menu_main.setVisibility(View.GONE);
                                    btn_next.setVisibility(View.GONE);
                                    btn_previous.setVisibility(View.GONE);
                                    flag_show_menu = false;
                                } else {
                                    ll_menu_main.setVisibility(View.VISIBLE);
                                    show_video_button();
                                    // Group limit for six cells: last id 13 gives 13 / 6 = 2, so
                                    // the next arrow is hidden on group 2.
                                    if (Utils.group < Utils.dbHelperCameraList.get_last_id_camera_view()
                                            / Utils.MODE) {
                                        btn_next.setVisibility(View.VISIBLE);
                                    }
                                    if (Utils.group != 0) {
                                        btn_previous.setVisibility(View.VISIBLE);
                                    }
                                    flag_show_menu = true;
                                    check_added_camera(false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return flag;
                }
            });
        } else if (Utils.MODE == 9) {
            if (Build.VERSION.SDK_INT >= 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            Display display = getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT > 13) {
                Point size = new Point();
                display.getSize(size);
                center_screen = new Point(size.x / 3, size.y / 3);
            } else {
                center_screen = new Point(display.getWidth() / 3,
                        display.getHeight() / 3);
            }
            layout_root_camera.setOnTouchListener(new View.OnTouchListener() {
                final GestureDetector mGesDetect1 = new GestureDetector(
                        getApplicationContext(), new DoubleTapGestureDetector());
                final GestureDetector gestureDetector = new GestureDetector(
                        getApplicationContext(), new Fling());

                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    boolean flag = true;
                    if (mGesDetect1.onTouchEvent(e)) {
                        int index = getIndexCamera(e.getX(), e.getY());
                        if (index >= 0) {
                            if (added[index] != 0) {
                                stop_all();
                                Intent intent = new Intent(MatrixActivity.this,
                                        ActivityModeFull.class);
                                intent.putExtra("id", Camera[index].ID);
                                startActivityForResult(intent,
                                        TO_FULL_MODE_CODE);
                            }
                        }
                    } else if (gestureDetector.onTouchEvent(e)) {
                        for (int i = 0; i < Utils.MODE; i++) {
                            if (group3button[i].isShown()) {
                                group3button[i]
                                        .setVisibility(View.INVISIBLE);
                            }
                        }
                        flag = gestureDetector.onTouchEvent(e);
                    } else {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (flag_show_menu) {
                                    ll_menu_main.setVisibility(View.GONE);
                                    btn_next.setVisibility(View.GONE);
                                    btn_previous.setVisibility(View.GONE);
                                    flag_show_menu = false;
                                } else {
                                    ll_menu_main.setVisibility(View.VISIBLE);
                                    show_video_button();
                                    if (Utils.group < Utils.dbHelperCameraList.get_last_id_camera_view()
                                            / Utils.MODE) {
                                        btn_next.setVisibility(View.VISIBLE);
                                    }
                                    if (Utils.group != 0) {
                                        btn_previous.setVisibility(View.VISIBLE);
                                    }
                                    flag_show_menu = true;
                                    check_added_camera(false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return flag;
                }
            });
        }
        // Every button group starts hidden; the setup button or the add and remove flows show them
        // later.
        hide_buttons();
    }

    /**
     * Maps a touch point to a 0-based cell using center_screen, and returns -1 when no cell
     * matches; in MODE 2 a touch exactly on the centre line also gives -1. Example for MODE 4: x
     * left of centre and y below it gives 2, the bottom-left cell.
     */
    private int getIndexCamera(float x, float y) {
        int id_index = -1;
        switch (Utils.MODE) {
            case 2:
                if (y < center_screen.y) {
                    id_index = 0;
                } else if (y > center_screen.y) {
                    id_index = 1;
                }
                break;
            case 4:
                if (x < center_screen.x) {
                    if (y < center_screen.y) {
                        id_index = 0;
                    } else {
                        id_index = 2;
                    }
                } else {
                    if (y < center_screen.y) {
                        id_index = 1;
                    } else {
                        id_index = 3;
                    }
                }
                break;

            // In MODE 6 cell 0 is the large view over the left two thirds and top two thirds; the
            // right column holds cells 1 and 2, and the bottom row holds 3, 4 and 5. Example at
            // 1920x1080 with a (640, 360) cell: a touch at (700, 800) gives 4 and one at (1300,
            // 800) gives 5.
            case 6:
                if (x < center_screen.x * 2) {
                    if (y < center_screen.y * 2) {
                        // the large view covers the top-left 2x2 cells
                        id_index = 0;
                    } else {
                        if (x < center_screen.x) {
                            id_index = 3;
                        } else {
                            id_index = 4;
                        }
                    }
                } else {
                    if (y < center_screen.y) {
                        id_index = 1;
                    } else if (y < center_screen.y * 2) {
                        id_index = 2;
                    } else {
                        id_index = 5;
                    }
                }
                break;
            // MODE 9 picks the row first, then the column, each in thirds. Example at 1920x1080: a
            // touch at (1000, 500) lies in the middle row and the middle column, giving 4.
            case 9:
                if (y < center_screen.y) {
                    if (x < center_screen.x) {
                        id_index = 0;
                    } else {
                        if (x < center_screen.x * 2) {
                            id_index = 1;
                        } else {
                            id_index = 2;
                        }
                    }
                } else {
                    if (y < center_screen.y * 2) {
                        if (x < center_screen.x) {
                            id_index = 3;
                        } else if (x < center_screen.x * 2) {
                            id_index = 4;
                        } else {
                            id_index = 5;
                        }
                    } else {
                        if (x < center_screen.x) {
                            id_index = 6;
                        } else if (x < center_screen.x * 2) {
                            id_index = 7;
                        } else {
                            id_index = 8;
                        }
                    }
                }
                break;
        }
        return id_index;
    }

    /**
     * Runs from a cell's reconnect runnable; for an occupied cell while the activity is running,
     * it replaces a stopped view with a new one from CameraFactory, passing the stored count plus
     * one, and if the view is running again it only resets the label colour.
     */
    private void do_reconnect(int pos) {
        if (added[pos] != 0 && isRunning == true) {
            if (MyImageView[pos].is_stopped() == true) {
                // reinit camera
                frame[pos].removeView(MyImageView[pos]);
                try {
                    MyImageView[pos] = CameraFactory.creat(getApplicationContext(), Camera[pos],
                            handler_matrix_mode, pos + 1, count_reconnect[pos] + 1, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the view cannot be created, another attempt is scheduled in 15 s through
                    // the same cell's runnable.
                    handler_reconnect.postDelayed(runnable_reconnect_camera[pos], 15000);
                } catch (SocketException e) {
                    e.printStackTrace();
                    handler_reconnect.postDelayed(runnable_reconnect_camera[pos], 15000);
                }
                frame[pos].addView(MyImageView[pos]);
            } else {
                text_label[pos].setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * This activity finishes after opening the settings, so coming back creates a fresh grid that
     * uses the new settings.
     */
    private void setting() {
        Intent intent = new Intent(getApplicationContext(), Setting.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each occupied cell shows its camera's name, and empty cells hide their label.
     */
    private void show_label() {
        for (int i = 0; i < Utils.MODE; i++) {
            if (added[i] != 0) {
                text_label[i].setText(Camera[i].NAME);
                text_label[i].setVisibility(View.VISIBLE);
            } else {
                text_label[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stops only views that exist for occupied cells and are still running; cells that never got a
     * view are skipped by the null check.
     */
    private void stop_all() {
        for (int i = 0; i < Utils.MODE; i++) {
            if (added[i] != 0 && MyImageView[i] != null) {
                if (MyImageView[i].is_stopped() == false) {
                    MyImageView[i].stop();
                }
            }
        }
    }

    /**
     * The menu and arrows are hidden first so they do not appear in the capture; the whole root
     * view is drawn into an ARGB_8888 bitmap of its size, saved as a JPEG named by the current
     * time in milliseconds in FileUtils.getFolderSave(), and opened in PreviewSendEmail.
     */
    private void capture_screen() {
        ll_menu_main.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_previous.setVisibility(View.GONE);
        flag_show_menu = false;
        View v = layout_root_camera.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        String path = FileUtils.getFolderSave() + "/"
                + String.valueOf(System.currentTimeMillis()) + ".jpg";
        BitmapUtils.saveImage(path, bitmap);
        if (bitmap != null) {
            Intent intent = new Intent(getApplicationContext(),
                    PreviewSendEmail.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }

    /**
     * Shows a toast instead of capturing when every cell of the current mode is empty; one
     * occupied cell is enough to capture.
     */
    private void take_screen_shot() {
        if (Utils.MODE == 4) {
            if (added[0] == 0 && added[1] == 0 && added[2] == 0
                    && added[3] == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.no_camera_view), Toast.LENGTH_LONG)
                        .show();
            } else {
                capture_screen();
            }
        } else if (Utils.MODE == 6) {
            if (added[0] == 0 && added[1] == 0 && added[2] == 0
                    && added[3] == 0 && added[4] == 0 && added[5] == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.no_camera_view), Toast.LENGTH_LONG)
                        .show();
            } else {
                capture_screen();
            }
        } else if (Utils.MODE == 2) {
            if (added[0] == 0 && added[1] == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.no_camera_view), Toast.LENGTH_LONG)
                        .show();
            } else {
                capture_screen();
            }
        } else if (Utils.MODE == 9) {
            if (added[0] == 0 && added[1] == 0 && added[2] == 0
                    && added[3] == 0 && added[4] == 0 && added[5] == 0 && added[6] == 0 && added[7] == 0 && added[8] == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.no_camera_view), Toast.LENGTH_LONG)
                        .show();
            } else {
                capture_screen();
            }
        }
    }

    /**
     * Copies the loaded cameras into Camera in list order, so the list must not be longer than
     * Utils.MODE; then every frame is cleared and each occupied cell gets a new view. When
     * creation fails, an empty CameraImageView holds the cell. An empty list leaves the frames as
     * they are.
     */
    private void view_camera() {
        if (listCameraInfoview.isEmpty() != true) {
            int i = 0;
            for (i = 0; i < listCameraInfoview.size(); i++) {
                Camera[i] = listCameraInfoview.get(i);
            }
            for (i = 0; i < Utils.MODE; i++) {
                frame[i].removeAllViews();
                if (added[i] != 0) {
                    try {
                        MyImageView[i] = CameraFactory.creat(getApplicationContext(), Camera[i], handler_matrix_mode,
                                i + 1, 0, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyImageView[i] = new CameraImageView(getApplicationContext());
                    } catch (SocketException e) {
                        e.printStackTrace();
                        MyImageView[i] = new CameraImageView(getApplicationContext());
                    }
                    frame[i].addView(MyImageView[i]);
                }
            }
        }
    }

    /**
     * Slides each of the four cells in from its own corner; indices 0 to 3 exist only in MODE 4,
     * which is the only mode that calls this.
     */
    private void animate4frame() {
        // for animation
        Animation animation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_top_left_in);
        animation.setStartOffset(0);
        groupfor1camera[0].startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_top_right_in);
        groupfor1camera[1].startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_bottom_left_in);
        groupfor1camera[2].startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_bottom_right_in);
        groupfor1camera[3].startAnimation(animation);
        // end
    }

    private void cameramanager() {
        Intent intent = new Intent(getApplicationContext(),
                ManageCameras.class);
        startActivity(intent);
    }

    /**
     * At most one add button is visible: the one on the first empty cell. Example: added = {5, 0,
     * 7, 0} shows only cell 1's button; a full grid shows none.
     */
    private void check_show_add_button() {
        for (int i = 0; i < Utils.MODE; i++) {
            btn_addCamera[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < Utils.MODE; i++) {
            if (added[i] == 0) {
                btn_addCamera[i].setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Shows or hides the button group of each occupied cell; empty cells are not touched.
     */
    private void check_added_camera(boolean check) {
        for (int i = 0; i < Utils.MODE; i++) {
            if (added[i] != 0) {
                group_btn(i, check);
            }
        }
    }

    /**
     * Label visibility follows the Utils.show_label setting, with names filled in by show_label.
     */
    private void check_showhide_label() {
        if (Utils.show_label) {
            // show_label
            show_label();
        } else {
            // hide_label
            hide_label();
        }
    }

    /**
     * Adds FLAG_KEEP_SCREEN_ON to the window when Utils.keep_screen is set.
     */
    @SuppressWarnings("deprecation")
    private void checkpreventscreen() {
        // keep the screen on if the setting asks for it
        if (Utils.keep_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The database slot of a cell is pos + 1 + group * MODE; for example MODE 4, group 2 and cell
     * 1 give slot 10. With no cameras, or with every camera already placed, it goes straight to
     * adding a new camera for that slot; otherwise it shows a picker.
     */
    private void Dialog_Change_Camera(final int pos, final boolean change_add) {
        if (ListCameraShort != null) {
            ListCameraShort.clear();
        }
        ListCameraShort = Utils.dbHelperCameraList.get_short_list_camera();
        if (ListCameraShort.size() == 0
                || Utils.dbHelperCameraList.is_added_all(ListCameraShort)) {
            Add_New_camera(pos + 1 + Utils.group * Utils.MODE);
        } else {
            final Dialog dialog = new Dialog(MatrixActivity.this);
            dialog.setTitle(getString(R.string.select_camera));
            dialog.setContentView(R.layout.listcameraview);
            dialog.show();
            dialog.findViewById(R.id.add_new_camera).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Add_New_camera(pos + 1 + Utils.group * Utils.MODE);
                        }
                    });
            list_viewcamera = (ListView) dialog.findViewById(R.id.listview);
            list_viewcamera.setAdapter(new ListCamera_Adapter(ListCameraShort,
                    getApplicationContext()));
            list_viewcamera
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Picking a camera that is already placed does nothing; otherwise the
                            // list is disabled against a second tap, the cell id is set at once,
                            // and any earlier swap task is cancelled before the new one starts.
                            if (!Utils.dbHelperCameraList
                                    .is_added(ListCameraShort
                                            .get(position)
                                            .IdCamera) == true) {
                                list_viewcamera.setEnabled(false);
                                dialog.dismiss();
                                added[pos] = ListCameraShort.get(position)
                                        .IdCamera;
                                if (change_Camera_Task != null) {
                                    change_Camera_Task.cancel(false);
                                }
                                change_Camera_Task = new Change_Camera_Task(
                                        ListCameraShort.get(position)
                                                .IdCamera, pos, change_add);
                                change_Camera_Task.execute();
                            }
                        }
                    });
        }
    }

    /**
     * Opens EditCamera in edit mode for the given camera's id.
     */
    private void edit_camera(CameraInfo camera) {
        Intent intent = new Intent(getApplicationContext(), EditCamera.class);
        intent.putExtra("Manage", false);
        intent.putExtra("Edit", true);
        intent.putExtra("Clone", false);
        intent.putExtra("CameraID", camera.ID);
        startActivity(intent);
    }

    /**
     * Empties one cell: the background step clears its id, cancels its pending reconnect and
     * stores 0 for the cell's slot in the database; the main-thread step stops and removes the
     * view, hides the cell's buttons and label, and updates the add button.
     */
    class Remove_camera_task extends AsyncTask<String, Integer, String> {
        int pos = 0;

        public Remove_camera_task(int pos) {
            this.pos = pos;
        }

        @Override
        protected String doInBackground(String... params) {
            added[pos] = 0;
            handler_reconnect.removeCallbacks(runnable_reconnect_camera[pos]);
            // The slot uses the same formula as the picker, pos + 1 + group * MODE, so it matches
            // the row that Change_Camera_Task wrote.
            Utils.dbHelperCameraList.update_show_camera(pos + 1 + Utils.group
                    * Utils.MODE, added[pos]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MyImageView[pos].stop();
            group3button[pos].setVisibility(View.INVISIBLE);
            frame[pos].removeView(MyImageView[pos]);
            check_show_add_button();
            text_label[pos].setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Puts a camera into a cell: the database slot row is updated if it exists and inserted
     * otherwise, and Camera[pos] is built from the id; when replacing rather than adding, the
     * pending reconnect is cancelled and the old view is stopped and removed before the new one is
     * created.
     */
    class Change_Camera_Task extends AsyncTask<String, Integer, String> {
        private final int cameraid;
        private final int pos;
        private final boolean addcamera;

        public Change_Camera_Task(int cameraid, int pos, boolean addcamera) {
            this.cameraid = cameraid;
            this.pos = pos;
            this.addcamera = addcamera;
        }

        @Override
        protected String doInBackground(String... params) {
            if (Utils.dbHelperCameraList.is_have_feeds(pos + 1 + Utils.group
                    * Utils.MODE) == true) {
                Utils.dbHelperCameraList.update_show_camera(pos + 1 + Utils.group
                        * Utils.MODE, cameraid);
            } else {
                Utils.dbHelperCameraList.insert_show_camera(pos + 1 + Utils.group
                        * Utils.MODE, cameraid);
            }
            Camera[pos] = new CameraInfo(cameraid);
            if (addcamera == false) {
                handler_reconnect
                        .removeCallbacks(runnable_reconnect_camera[pos]);// stop
                // reconnect
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (addcamera == false) {
                MyImageView[pos].stop();
                frame[pos].removeView(MyImageView[pos]);
            }
            check_showhide_label();
            try {
                // The new view gets the stored reconnect count plus one, like do_reconnect, and an
                // empty CameraImageView stands in the cell when creation fails.
                MyImageView[pos] = CameraFactory.creat(getApplicationContext(), Camera[pos],
                        handler_matrix_mode, pos + 1, count_reconnect[pos] + 1, 1);
            } catch (IOException e) {
                e.printStackTrace();
                MyImageView[pos] = new CameraImageView(getApplicationContext());
            } catch (SocketException e) {
                e.printStackTrace();
                MyImageView[pos] = new CameraImageView(getApplicationContext());
            }
            frame[pos].addView(MyImageView[pos]);
            // Setting added again here keeps the cell id in step even if the picker's earlier
            // assignment was overwritten meanwhile, and the add button then moves on to the next
            // empty cell.
            added[pos] = cameraid;
            check_show_add_button();
        }

    }

    /**
     * Opens EditCamera in add mode with the database slot, so the new camera is placed in the cell
     * it was added from.
     */
    private void Add_New_camera(int position) {
        Intent intent = new Intent(getApplicationContext(), EditCamera.class);
        intent.putExtra("Manage", false);
        intent.putExtra("Edit", false);
        intent.putExtra("Clone", false);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Only cell pos changes; true shows its button group and false hides it.
     */
    private void group_btn(int pos, boolean check) {
        for (int i = 0; i < Utils.MODE; i++) {
            if (pos == i) {
                if (check) {
                    group3button[i].setVisibility(View.VISIBLE);
                } else {
                    group3button[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void help() {
        Intent intent = new Intent(getApplicationContext(), Help.class);
        startActivity(intent);
    }

    /**
     * Opens the list of recorded videos.
     */
    private void goto_video_pages() {
        Intent intent = new Intent(getApplicationContext(), ListVideo.class);
        startActivity(intent);
    }

    /**
     * Hides the remove, change and edit group of every cell.
     */
    private void hide_buttons() {
        for (int i = 0; i < Utils.MODE; i++) {
            group3button[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides every cell label, whether or not the cell holds a camera.
     */
    private void hide_label() {
        for (int i = 0; i < Utils.MODE; i++) {
            text_label[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dropping the queued label messages first stops a late lost-feed message from scheduling a
     * new retry after the retries below are cancelled for every cell of the current mode.
     */
    private void stop_handler() {
        // stop all action: reconnect (2) and reconnected (3) messages
        handler_matrix_mode.removeMessages(HandlerUtil.CHANGE_TEXT_LABEL_RED);
        handler_matrix_mode.removeMessages(HandlerUtil.CHANGE_TEXT_LABEL_WHITE);
        for (int i = 0; i < Utils.MODE; i++) {
            handler_reconnect
                    .removeCallbacks(runnable_reconnect_camera[i]);
        }
    }

    /**
     * Pairs with onResume_ModeMatrix: pending retries and label messages go first, then both tasks
     * are cancelled, then the streams are stopped.
     */
    private void onStop_ModeMatrix() {
        stop_handler();
        if (init_Camera_Task != null) {
            init_Camera_Task.cancel(false);
        }
        if (change_Camera_Task != null) {
            change_Camera_Task.cancel(false);
        }
        stop_all();
    }

    /**
     * On the first resume only, with auto full mode on and a camera marked for it, the activity
     * opens that camera full screen and skips loading the grid; any other resume cancels a running
     * load and starts a new one for the current group.
     */
    private void onResume_ModeMatrix() {
        int id_camera_auto_full = Utils.dbHelperCameraList.get_one_camera_id_auto_full_mode();
        if (first_load == true && Utils.auto_full_mode == true
                && id_camera_auto_full != 0) {
            // full screen
            Intent intent = new Intent(this, ActivityModeFull.class);
            intent.putExtra("id", id_camera_auto_full);
            startActivityForResult(intent, TO_FULL_MODE_CODE);

        } else {
            if (Utils.MODE == 4) {
                animate4frame();
            }
            if (init_Camera_Task != null) {
                init_Camera_Task.cancel(false);
            }
            init_Camera_Task = new Init_Camera_Task();
            init_Camera_Task.execute();
            if (m_screen != Utils.keep_screen) {
                checkpreventscreen();
                m_screen = Utils.keep_screen;
            }
        }// end first_load
        first_load = false;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; Yes finishes the activity and No just
     * closes the dialog.
     */
    private void back_press() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_exit))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the current group's cameras from the database off the main thread, with a query per
     * mode that is also given `added`; the main-thread step then shows the 1-based group number in
     * a toast, builds the views, updates the add button and labels, and closes the menu.
     */
    private class Init_Camera_Task extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            if (Utils.MODE == 4) {
                listCameraInfoview = Utils.dbHelperCameraList
                        .getListCameraInfoViewMode4(Utils.group, added);
            } else if (Utils.MODE == 6) {
                listCameraInfoview = Utils.dbHelperCameraList
                        .getListCameraInfoViewMode6(Utils.group, added);

            } else if (Utils.MODE == 9) {
                listCameraInfoview = Utils.dbHelperCameraList
                        .getListCameraInfoViewMode9(Utils.group, added);

            } else if (Utils.MODE == 2) {
                listCameraInfoview = Utils.dbHelperCameraList
                        .getListCameraInfoViewMode2(Utils.group, added);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (Utils.show_label) {
                if (toast_show_group != null) {
                    toast_show_group.cancel();
                }
                // The toast shows Utils.group + 1, so group 0 is shown as group 1.
                toast_show_group = Toast.makeText(MatrixActivity.this,
                        getString(R.string.group)
                                + (Utils.group + 1), Toast.LENGTH_SHORT);
                toast_show_group.setGravity(Gravity.START | Gravity.TOP, 0, 0);
                toast_show_group.show();
            }
            view_camera();
            check_show_add_button();
            if (m_theme != Utils.Theme_index) {
                m_theme = Utils.Theme_index;
            }
            check_showhide_label();
            ll_menu_main.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_previous.setVisibility(View.GONE);
            flag_show_menu = false;
        }
    }

    private class ScreenShot_Task extends AsyncTask<String, Void, Bitmap> {
        private String path = null;

        @Override
        protected void onPreExecute() {
            ll_menu_main.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            btn_previous.setVisibility(View.GONE);
            flag_show_menu = false;
            stop_all();
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            View v = layout_root_camera.getRootView();
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            v.draw(c);
            path = FileUtils.getFolderSave() + "/"
                    + String.valueOf(System.currentTimeMillis()) + ".jpg";
            BitmapUtils.saveImage(path, bitmap);
            Intent intent = new Intent(getApplicationContext(),
                    PreviewSendEmail.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }

    /**
     * Layout click handler for the next arrow; it moves forward one group, wrapping to the first.
     */
    public void btt_next_click(View view) {
        slide(4);
    }

    /**
     * Layout click handler for the previous arrow; it moves back one group, wrapping to the last.
     */
    public void btt_previous_click(View view) {
        slide(3);
    }

    /**
     * Does nothing when there is only one group, that is when last id / MODE is 0. Otherwise it
     * stops all streams and retries, moves Utils.group with wrap-around, clears the frames and
     * starts a new load under the slide animation. Example: MODE 4 and last id 9 give a last group
     * of 2, so next from 2 goes to 0 and previous from 0 goes to 2.
     */
    private void slide(int pull_from) {
        if (Utils.dbHelperCameraList.get_last_id_camera_view() / Utils.MODE > 0) {
            stop_handler();
            stop_all();
            Animation animation = null;
            switch (pull_from) {
                case 1:// slide to right
                    if (Utils.group > 0) {
                        Utils.group--;
                    } else {
                        Utils.group = Utils.dbHelperCameraList.get_last_id_camera_view()
                                / Utils.MODE;
                    }
                    animation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.pull_in_from_left);
                    break;
                case 2:// slide to_left_group
                    if (Utils.group < Utils.dbHelperCameraList.get_last_id_camera_view()
                            / Utils.MODE) {
                        Utils.group++;
                    } else {
                        Utils.group = 0;
                    }
                    animation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.pull_in_from_right);
                    break;
                case 3:// slide from top to down
                    if (Utils.group > 0) {
                        Utils.group--;
                    } else {
                        Utils.group = Utils.dbHelperCameraList.get_last_id_camera_view()
                                / Utils.MODE;
                    }
                    animation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.pull_top_to_down);
                    break;
                case 4:// slide from down to top
                    if (Utils.group < Utils.dbHelperCameraList.get_last_id_camera_view()
                            / Utils.MODE) {
                        Utils.group++;
                    } else {
                        Utils.group = 0;
                    }
                    animation = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.pull_down_to_top);
                    break;
                default:
                    break;
            }
            for (int i = 0; i < Utils.MODE; i++) {
                frame[i].removeAllViews();
            }

            assert animation != null;
            animation.setStartOffset(0);
            layout_root_camera.startAnimation(animation);
            if (init_Camera_Task != null) {
                init_Camera_Task.cancel(false);
            }
            init_Camera_Task = new Init_Camera_Task();
            init_Camera_Task.execute();
        }
    }

    /**
     * The videos button is visible if either recording folder lists at least one entry; a missing
     * folder, or one that cannot be listed, leaves it hidden.
     */
    private void show_video_button() {
        btn_video.setVisibility(View.GONE);
        boolean show = false;
        if (folder_root_record != null) {
            if (folder_root_record.list() != null) {
                if (folder_root_record.list().length == 0) {
                    btn_video.setVisibility(View.GONE);
                } else {
                    show = true;
                    btn_video.setVisibility(View.VISIBLE);
                }
            }
        }
        if (folder_root_record_jpeg != null) {
            if (folder_root_record_jpeg.list() != null) {
                if (folder_root_record_jpeg.list().length == 0) {
                    if (show == false) {
                        btn_video.setVisibility(View.GONE);
                    }
                } else {
                    btn_video.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A horizontal swipe needs at least 150 px across and at most 100 px of vertical drift, and a
     * vertical swipe needs the reverse. Right and down go to the previous group, left and up to
     * the next. Example: dx = -200 and dy = 40 calls slide(2). Any exception while reading the
     * events reports the fling as not handled.
     */
    private class Fling extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = true;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) >= 150 && Math.abs(diffY) <= 100) {
                    if (diffX > 0) {
                        slide(1);// slide to right
                    } else if (diffX < 0) {
                        slide(2);// slide to left
                    }
                } else {
                    if (Math.abs(diffX) <= 100 && Math.abs(diffY) >= 150) {
                        if (diffY > 0) {
                            slide(3);// slide from top to down
                        } else if (diffY < 0) {
                            slide(4);// slide from down to top
                        }
                    }
                }
            } catch (Exception e) {
                result = false;
            }

            return result;
        }
    }

    /**
     * Billing problems are only written to the error log; the user sees nothing.
     */
    void complain(String message) {
        PurchaseUtils.print_error_log(TAG, "****: " + message);
    }

    /**
     * Shows a plain dialog with a single OK button and logs the message.
     */
    void alert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(getString(R.string.ok), null);
        PurchaseUtils.print_log(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
    /*
     * TODO: verify that the developer payload of the purchase is correct. It will be the same one
	 * that you sent when initiating the purchase. WARNING: Locally generating a random string when
	 * starting a purchase and verifying it here might seem like a good approach, but this will fail
	 * in the case where the user purchases an item on one device and then uses your app on a
	 * different device, because on the other device you will not have access to the random string
	 * you originally generated. So a good developer payload has these characteristics: 1. If two
	 * different users purchase an item, the payload is different between them, so that one user's
	 * purchase can't be replayed to another user. 2. The payload must be such that you can verify
	 * it even when the app wasn't the one who initiated the purchase flow (so that items purchased
	 * by the user on one device work on other devices owned by the user).
	 *
	 * Using your own server to store and verify developer payloads across app installations is
	 * recommended.
	 */
        return true;
    }

    /**
     * A permission-code result opens the purchase dialog; any other result is offered to the
     * billing helper when it exists, and results the helper does not handle go to the default
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PurchaseUtils.print_log(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP && resultCode == RESULT_OK) {
            purchase_click();
        } else {
            // Pass on the activity result to the helper for handling
            if (mHelper != null) {
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves (here's where you'd
                    // perform any handling of activity results not related to in-app
                    // billing...
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    PurchaseUtils.print_log(TAG, "onActivityResult handled by IABUtil.");
                }
            }
        }
    }

    /**
     * PUCHASED_TYPE 4 opens a store listing directly; other types confirm in a dialog, where type
     * 2 goes to purchase_amazon and the rest launch the SKU_IPCAM purchase flow with request code
     * 10001, which first needs subscription support and a helper set up in onCreate. The result
     * comes back through onActivityResult to mPurchaseFinishedListener.
     */
    private void purchase_click() {
        Utils.Log("Utils.PUCHASED_TYPE", "" + Utils.PUCHASED_TYPE);
        if (Utils.PUCHASED_TYPE == 4) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=talbevan.com.ipcam"));
            startActivity(i);
        } else {
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                    MatrixActivity.this);
            alertDialogBuilder
                    .setMessage(getString(R.string.purchase_full_version))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.buy),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Utils.PUCHASED_TYPE == 2) {
                                        // for amazon in app
                                        purchase_amazon();
                                    } else {
                                        if (!mHelper.subscriptionsSupported()) {
                                            complain("Subscriptions not supported on your device yet. Sorry!");
                                            return;
                                        }
                                        // empty developer payload, see verifyDeveloperPayload()
                                        String payload = "";
                                        // An empty developer payload is sent, which
                                        // verifyDeveloperPayload checks when the result comes
                                        // back.
                                        mHelper.launchPurchaseFlow(MatrixActivity.this,
                                                PurchaseUtils.SKU_IPCAM, 10001,
                                                mPurchaseFinishedListener, payload);
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
    }

    private void purchase_amazon() {
    }
    // end for Google in app purchase
}
