package talbevan.com.camera_control;

import android.os.Handler;

// TRENDnet TV-IP100 family and the cameras on the same firmware (D-Link DCS-930/932/5020L, Marmitek IP RoboCam 8,
// Repotec RP-VP370, SparkLan CAS-370): their CGI takes the commands as a POST, as the D-Link ones (DLinkControl).
public class TrendnetLikeTV_IP100 extends CameraControl {

	public TrendnetLikeTV_IP100(CameraInfo infor, Handler m_handler) {
		super(infor, m_handler);
	}

	@Override
	public void do_control(String control, final String command_name) {
		do_control_post(control, command_name);
	}

	@Override
	public void do_control_no_toast(String control) {
		do_control_no_toast_post(control);
	}
}
