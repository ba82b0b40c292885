/*
 * Feeds a home-screen widget with live frames from the first camera in the short camera list.
 * onEnabled opens that camera through CameraFactory and starts a thread that, once a second, takes
 * the latest bitmap, scales it to 120x80 and pushes it to every widget of this provider.
 * onDisabled interrupts that thread and stops the camera view. The thread and camera view are
 * static so that onDisabled, which may run on another provider object, can reach them.
 */
package talbevan.com.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Object.Camera_for_list;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class SimpleWidgetProvider extends AppWidgetProvider {

    // List Camera

    private ArrayList<Camera_for_list> ListCameraShort = null;

    private CameraImageView ImageView;
    private Handler handler_widget;
    private FrameLayout frame_image;
    private int count_reconnect = 0;

    private CameraInfo camera_view_in_widger;

    /**
     * Static, because these must outlive the provider object that created them until onDisabled
     * stops them.
     */
    private static CameraImageView ImageView_Camera_Widget;
    private static Thread thread_widget;

    AppWidgetManager appWidgetManager;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        final int N = appWidgetIds.length;
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);

        // Clears any list kept from an earlier call before reloading.
        if (ListCameraShort != null) {
            ListCameraShort.clear();
        }


        ListCameraShort = Utils.dbHelperCameraList.get_short_list_camera();
        // With no cameras, no view is created and no refresh thread starts.
        if (ListCameraShort.isEmpty()) {
            return;
        }

        camera_view_in_widger = new CameraInfo(ListCameraShort.get(0).IdCamera);

        try {
            // On IOException or SocketException the trace is printed and no refresh thread is
            // started.
            ImageView_Camera_Widget = CameraFactory.creat(context, camera_view_in_widger, handler_widget, 0, count_reconnect + 1, 1);
        } catch (IOException | SocketException e1) {
            e1.printStackTrace();
            return;
        }

        // refresh the widget image once per second
        thread_widget = new Thread(new Runnable() {
            @Override
            public void run() {

                // The loop ends only when an interrupt arrives during the sleep, as onDisabled
                // sends.
                while (true) {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }

                    Bitmap map = ImageView_Camera_Widget.get_bitmap();
                    if (map == null) {
                        // No frame yet, so this tick is skipped and the widget keeps its last
                        // image.
                        continue;
                    }

                    Utils.Log(map.getWidth() + " " + map.getHeight());
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.simple_widget);
                    // Scales to 120x80 without filtering before placing the bitmap in the widget
                    // layout.
                    remoteViews.setImageViewBitmap(R.id.cameraview, Bitmap.createScaledBitmap(map, 120, 80, false));

                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    // Updating by ComponentName refreshes every placed instance of this widget at
                    // once.
                    manager.updateAppWidget(new ComponentName(context, SimpleWidgetProvider.class), remoteViews);

                }

            }
        });
        thread_widget.start();

        Utils.Log(ListCameraShort.get(0).Cameraname);

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // The null check skips cleanup when onEnabled returned before starting the thread.
        if (thread_widget != null) {
            thread_widget.interrupt();
            ImageView_Camera_Widget.stop();
        }
    }


}
