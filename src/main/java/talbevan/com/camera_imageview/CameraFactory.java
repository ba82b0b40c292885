/*
 * Picks and builds the CameraImageView subclass for one camera from its model type, brand id,
 * model name and requested view mode. Both creat overloads funnel into Create, which tests the
 * cases in a fixed order so that the first matching branch wins. Every branch passes the same six
 * arguments to the chosen constructor. Some of those constructors, such as the DVR one, start
 * streaming before returning.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.camera_control.CameraInfo;

import java.io.IOException;

public class CameraFactory {

    /**
     * Values of CameraInfo.MODEL_TYPE. Create compares only the zero value by name, and tests
     * model types 10 and 11 as literals ahead of it.
     */
    public static final int CAMERA_MJPEG_JPEG = 0;
    public static final int CAMERA_H264_MPEG = 1;
    public static final int CAMERA_FOSCAM_H264 = 2;

    /**
     * View modes carried through as mode_view. Subclasses branch on them; for example,
     * TYPE_MODE_FULL and TYPE_MODE_IN_LIST change how frames are read or fetched.
     */
    public static final int TYPE_MODE4 = 1;
    public static final int TYPE_MODE2 = 2;
    public static final int TYPE_MODE_FULL = 3;
    public static final int TYPE_MODE_IN_LIST = 4;
    public static final int TYPE_MODE_TEST = 5;
    public static final int TYPE_MODE_SERVICE = 6;

    public static CameraImageView creat(Context context, CameraInfo cameraInfoView, Handler handler_notifi_and_save, int postion_in_grid, int count_reconnect, int mode_view) throws IOException, SocketException {
        return Create(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
    }

    /**
     * Form for callers without a handler: it passes a null Handler and zero for count_reconnect.
     */
    public static CameraImageView creat(Context context, CameraInfo cameraInfoView, int postion_in_grid, int mode_view) throws IOException, SocketException {
        return Create(context, cameraInfoView, null, postion_in_grid, 0, mode_view);
    }

    private static CameraImageView Create(Context context, CameraInfo cameraInfoView, Handler handler_notifi_and_save, int postion_in_grid, int count_reconnect, int mode_view)
            throws IOException, SocketException {

        // Model types 10 and 11 are tested first, and any other non-zero type goes to the FFmpeg
        // view. Only model type 0 reaches the name and brand checks, which dereference MODEL_NAME
        // and BRAND, so both must be non-null there.
        if (cameraInfoView.MODEL_TYPE == 10) {
            return new CameraImageViewDVR(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
        } else if (cameraInfoView.MODEL_TYPE == 11) {
            return new CameraImageViewDropcam(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
        } else if (cameraInfoView.MODEL_TYPE != CAMERA_MJPEG_JPEG) {
            return new CameraImageViewFFmpeg(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
        } else {
            if (cameraInfoView.MODEL_NAME.equals("IK-WP41A")) {
                return new CameraImageViewMjpeg(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
            } else if ((cameraInfoView.BRAND.id == 92) && (cameraInfoView.MODEL_NAME.contains("FI98") || cameraInfoView.MODEL_NAME.contains("C")) &&
                    !cameraInfoView.MODEL_NAME.toLowerCase().contains("jpeg") && (mode_view == TYPE_MODE_FULL)) {
                // Brand 92 in full mode only. The name must contain "FI98" or an upper-case "C",
                // and must not contain "jpeg" in any case.
                return new CameraImageViewFoscamHD(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
            } else if ((cameraInfoView.BRAND.id == 92) && (cameraInfoView.MODEL_NAME.contains("FI98") || cameraInfoView.MODEL_NAME.contains("C")) && !cameraInfoView.MODEL_NAME.contains("FI9820")) {
                // Same brand and name test in any mode, but excluding names containing "FI9820".
                // For example, "FI9820W" gets FoscamHD in full mode through the previous branch,
                // but falls to the plain Mjpeg view in a grid.
                return new CameraImageViewFoscamHD(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
            }
            else if ((cameraInfoView.BRAND.id == 54) || (cameraInfoView.BRAND.id == 145)) {
                return new CameraImageViewAbus62000(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
            } else if((cameraInfoView.BRAND.id == 39) && (cameraInfoView.MODEL_NAME.equals("TH661"))) {
                return new CameraImageViewTenvisTH661(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
            }
            else if((cameraInfoView.BRAND.id == 269) && (cameraInfoView.MODEL_NAME.equals("AirCam"))) {
                return new CameraImageViewUbiquiti(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
            }
            else {
                return new CameraImageViewMjpeg(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
            }
        }
    }
}
