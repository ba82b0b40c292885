package talbevan.com.Talk;

import android.content.Context;
import android.os.Handler;

import talbevan.com.Talk.FoscamSD.TalkClientFoscam;
import talbevan.com.camera_control.CameraInfo;

public class TalkFactory {
	// null when the camera takes no talk-back this app can send
	public static TalkClient newTalkClient(CameraInfo camerainfo, Handler handler, Context context) {
		TalkClient talk = null;
		if (camerainfo.TALK_ID != 0 && camerainfo.BRAND.id == 92) {
			talk = new TalkClientFoscam(camerainfo.URL, camerainfo.PORT, camerainfo.USER, camerainfo.PASS, handler,
					context);
		}
		return talk;
	}
}
