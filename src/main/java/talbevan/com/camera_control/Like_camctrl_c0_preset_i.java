package talbevan.com.camera_control;

import android.os.Handler;

// Vivotek PT/PZ/SD cameras (7100 series, Sd7151, SD-7313, PZ-7122, PZ-71x1, PZ-81xx, PT8133): camctrl.cgi on
// channel 0, the presets by number: camctrl.cgi?channel=0&preset=i.
public class Like_camctrl_c0_preset_i extends CameraControl {

	public Like_camctrl_c0_preset_i(CameraInfo infor, Handler m_handler) {
		super(infor, m_handler);
		String COMMAND_GOTO_PRESET = "cgi-bin/camctrl/camctrl.cgi?channel=0&preset=";
		PRESET1 = COMMAND_GOTO_PRESET + 1;
		PRESET2 = COMMAND_GOTO_PRESET + 2;
		PRESET3 = COMMAND_GOTO_PRESET + 3;
		PRESET4 = COMMAND_GOTO_PRESET + 4;
		PRESET5 = COMMAND_GOTO_PRESET + 5;
		PRESET6 = COMMAND_GOTO_PRESET + 6;
		PRESET7 = COMMAND_GOTO_PRESET + 7;
		PRESET8 = COMMAND_GOTO_PRESET + 8;
	}
}
