package talbevan.com.camera_control;

import android.net.Uri;
import android.os.Handler;

// Foscam MJPEG (SD) cameras and their clones: decoder_control.cgi?command=N. The model's rows give the moves and
// the presets to go to (31, 33, .. 45); the camera stores the view as preset i with command 28 + 2 * i.
public class FoscamMjpegControl extends CameraControl {

	public FoscamMjpegControl(CameraInfo infor, Handler m_handler) {
		super(infor, m_handler);
		if (LEFT.contains("decoder_control.cgi")) {
			SETPRESET1 = set_preset(1);
			SETPRESET2 = set_preset(2);
			SETPRESET3 = set_preset(3);
			SETPRESET4 = set_preset(4);
			SETPRESET5 = set_preset(5);
			SETPRESET6 = set_preset(6);
			SETPRESET7 = set_preset(7);
			SETPRESET8 = set_preset(8);
		}
	}

	private String set_preset(int i) {
		return "decoder_control.cgi?command=" + (28 + 2 * i) + "&user=" + Uri.encode(camera.USER) + "&pwd="
				+ Uri.encode(camera.PASS);
	}
}
