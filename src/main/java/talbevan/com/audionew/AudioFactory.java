/*
 * Picks the audio client for a camera from its AUDIO_ID and loads codec settings through the
 * database helper for every kind except AudioFoscamNew. Each branch builds a new client, so the
 * result is never null.
 */
package talbevan.com.audionew;

import android.content.Context;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.Utils;

public class AudioFactory {
	public static AudioClient newAudio(CameraInfo camerainfo, Handler handler, Context context) {
		AudioClient audio = null;
		// Id 3 splits on brand: brand id 92 gets AudioFoscamNew, which needs only host, port and
		// credentials, while other brands get AudioVideo with the flag false.
		if (camerainfo.AUDIO_ID == 3) {
			if (camerainfo.BRAND.id != 92) {
				AudioInfor audioInfo = Utils.dbHelper.get_audio_infor(camerainfo.AUDIO_ID);
				audio = new AudioVideo(camerainfo, audioInfo, handler, false, context);
			} else {
				audio = new AudioFoscamNew(camerainfo, handler);
			}
		} else if (camerainfo.AUDIO_ID == 5) {
			AudioInfor audioInfo = Utils.dbHelper.get_audio_infor(camerainfo.AUDIO_ID);
			audio = new AudioPCM_TRENDnet_1(camerainfo, audioInfo, handler, context);
		} else if (camerainfo.AUDIO_ID == 6) {
			AudioInfor audioInfo = Utils.dbHelper.get_audio_infor(camerainfo.AUDIO_ID);
			audio = new AudioPCM_TRENDnet_2(camerainfo, audioInfo, handler, context);
		}  else if (camerainfo.AUDIO_ID == 7) {
			AudioInfor audioInfo = Utils.dbHelper.get_audio_infor(camerainfo.AUDIO_ID);
			audio = new AudioPCM_1Part(camerainfo, audioInfo, handler);
		}  else if (camerainfo.AUDIO_ID == 8) {
			AudioInfor audioInfo = Utils.dbHelper.get_audio_infor(camerainfo.AUDIO_ID);
			audio = new AudioACAS(camerainfo, audioInfo, handler, context);
		}  else if (camerainfo.AUDIO_ID == 10) {
			AudioInfor audioInfo = Utils.dbHelper.get_audio_infor(camerainfo.AUDIO_ID);
			audio = new AudioACAS(camerainfo, audioInfo, handler, context);
		}
		 else {
			// Any id not matched above, including unknown ones, falls back to MultiPartClient.
			AudioInfor audioInfo = Utils.dbHelper.get_audio_infor(camerainfo.AUDIO_ID);
			audio = new MultiPartClient(camerainfo, audioInfo, handler, context);
		}

		return audio;
	}

}
