package talbevan.com.camera_control;

import android.net.Uri;
import android.os.Handler;

// Foscam HD cameras: cgi-bin/CGIProxy.fcgi?cmd=..&usr=..&pwd=.. (the model's rows). Their presets are named:
// a pan/tilt camera takes a new one by name (ADD_PRESET: ptzAddPresetPoint), and a zoom stops with zoomStop.
public class FoscamH264HDControl extends CameraControl {

	public FoscamH264HDControl(CameraInfo infor, Handler m_handler) {
		super(infor, m_handler);
		String login = "&usr=" + Uri.encode(camera.USER) + "&pwd=" + Uri.encode(camera.PASS);
		if (!LEFT.equals("")) {
			ADDPRESET = "cgi-bin/CGIProxy.fcgi?cmd=ptzAddPresetPoint" + login;
		}
		STOP_ZOOM = "cgi-bin/CGIProxy.fcgi?cmd=zoomStop" + login;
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
