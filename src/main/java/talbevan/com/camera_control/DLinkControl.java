/*
 * Camera control that sends the extra command at index which, with its matching name, through
 * do_control_post.
 */
package talbevan.com.camera_control;

import android.os.Handler;

public class DLinkControl extends CameraControl {

	public DLinkControl(CameraInfo infor, Handler m_handler) {
		super(infor, m_handler);
	}

	@Override
	public void DO_MORE(int which) {
		do_control_post(list_more_control_command.get(which), list_more_control_name.get(which));
	}

}
