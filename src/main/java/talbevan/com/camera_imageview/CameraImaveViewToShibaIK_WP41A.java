/*
 * Reads camera frames at a fixed target size chosen by view mode. Both the MJPEG read and the
 * single-JPEG read ask instream for 640x480 in full mode, 160x120 in list mode and 480x360 in any
 * other mode. Each stores the frame under KEY_BITMAP in the shared memory cache and returns the
 * cache's result. Everything else, including the threads that call these reads, is inherited.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.os.Handler;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.Utils;

import java.io.IOException;

public class CameraImaveViewToShibaIK_WP41A extends CameraImageViewMjpeg {

    public CameraImaveViewToShibaIK_WP41A(Context _ct, CameraInfo cameraInfo, Handler _hdr,
                                          int _position, int _count, int mode_view)
            throws IOException, SocketException {
        super(_ct, cameraInfo, _hdr, _position, _count, mode_view);
    }

    @Override
    protected boolean readMjpegBitmap() throws IOException {
        // Every size pair keeps a 4:3 shape, and full mode is four times the list size in each
        // direction.
        switch (mode_view) {
            case CameraFactory.TYPE_MODE_FULL:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readMjpegFrame_toshiba_IK_WP41A(640, 480));
            case CameraFactory.TYPE_MODE_IN_LIST:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readMjpegFrame_toshiba_IK_WP41A(160, 120));
            default:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readMjpegFrame_toshiba_IK_WP41A(480, 360));
        }
    }

    @Override
    protected boolean readJpegBitmap() throws IOException {
        switch (mode_view) {
            case CameraFactory.TYPE_MODE_FULL:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegFrame_toshiba_IK_WP41A(640, 480));
            case CameraFactory.TYPE_MODE_IN_LIST:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegFrame_toshiba_IK_WP41A(160, 120));
            default:
                return Utils.memoryCache.putBitmap(KEY_BITMAP, instream.readJpegFrame_toshiba_IK_WP41A(480, 360));
        }
    }
}
