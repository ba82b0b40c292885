package talbevan.com.camera_control;

import android.os.Handler;

// 7Links PX-3688 / PX-3675 (brand 40, "PX" in the model): driven by the model's rows as the base does.
public class _7LinkPX_3688_675Control extends CameraControl {

	public _7LinkPX_3688_675Control(CameraInfo infor, Handler m_handler) {
		super(infor, m_handler);
	}
}
