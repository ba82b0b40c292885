/*
 * MJPEG camera view, chosen by the factory for brand ids 54 and 145, that differs from its parent
 * only in the argument it gives readJpegStream.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.Utils;

import java.io.IOException;

public class CameraImageViewAbus62000 extends CameraImageViewMjpeg {



    public CameraImageViewAbus62000(Context context, CameraInfo cameraInfoView, Handler handler_notifi_and_save, int position, int count_reconnect, int mode_view) {
        super(context, cameraInfoView, handler_notifi_and_save, position, count_reconnect, mode_view);
    }

    @Override
    protected boolean readJpegBitmap() throws IOException {
        boolean putbitmap;
        switch (mode_view) {
            case CameraFactory.TYPE_MODE_FULL:
                putbitmap = Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegStream(2));
                break;
            case CameraFactory.TYPE_MODE_IN_LIST:
                putbitmap = Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegStream(4));
                break;
            default:
                putbitmap = Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegStream(3));
                break;
        }
        return putbitmap;
    }
}
