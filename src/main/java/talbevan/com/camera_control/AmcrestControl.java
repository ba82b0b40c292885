/*
 * Camera control that sets its own stop-zoom command and sends it, without a toast, right after
 * each zoom-in or zoom-out command.
 */
package talbevan.com.camera_control;

import android.os.Handler;

public class AmcrestControl extends CameraControl {

	public AmcrestControl(CameraInfo camera, Handler m_handler) {
		super(camera, m_handler);
		STOP_ZOOM = "cgi-bin/ptz.cgi?action=stop&channel=0&code=ZoomTele&arg1=0&arg2=1&arg3=0";
	}
	
	@Override
	public void DO_ZOOM_IN() {
		super.DO_ZOOM_IN();
		do_control_no_toast(STOP_ZOOM);
	}
	
	@Override
	public void DO_ZOOM_OUT() {
		super.DO_ZOOM_OUT();
		do_control_no_toast(STOP_ZOOM);
	}

}
