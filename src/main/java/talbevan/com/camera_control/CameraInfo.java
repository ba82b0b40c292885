/*
 * Builds a serializable snapshot of one camera's connection settings from its stored record and
 * from model data in the databases. Both constructors lead into get_one_camera(Camera), which
 * first copies the record's fields and then branches on MODEL_TYPE. For the MJPEG/JPEG type it
 * looks up motion paths, may write a corrected model back to the record, fills in credential
 * placeholders, and sets the full stream URLs and FLAG_MOTION. Types 10, 11 and 12 and the
 * remaining types each set their own URL or flag, and callers read the public fields afterwards.
 */
package talbevan.com.camera_control;

import android.database.Cursor;
import android.net.Uri;

import talbevan.com.Object.Brand;
import talbevan.com.Object.Camera;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.util.Utils;

import java.io.Serializable;

public class CameraInfo implements Serializable {

	/**
	 * Stream-kind codes; get_one_camera puts JPEG, MJPEG, MJPEG_JPEG or H264DVR into FLAG_MOTION.
	 */
	public static final int JPEG = 1;
	public static final int MJPEG = 2;
	public static final int MJPEG_JPEG = 3;
	public static final int H264DVR = 4;
	public static final int FOSCAMH264 = 5;
	private static final long serialVersionUID = -8319359316378523123L;
	public int ID = 1;
	public String NAME = "";
	public String URL = "";
	public String URL_FULL_JPEG = "";
	public String URL_FULL_MJPEG = "";
	public String SECOND_URL_FULL_JPEG = "";
	public String SECOND_URL_FULL_MJPEG = "";
	public String USER = "";
	public String PASS = "";
	public int PORT = 80;
	public int CONTROL_PORT = 80;
	public int MODEL_ID = 1;
	public int FLAG_MOTION = 0;
	public String MOTION = "";
	public String MOTION_MJPEG = "";
	public String MOTION_JPEG = "";
	public int AUDIO_ID = 0;
	public int TALK_ID = 0;
	public int MIRROR = 0;
	public int INVERT_IMAGE = 0;
	public int INVERT_PAN = 0;
	public int INVERT_TILT = 0;
	public int AUTO_START_AUDIO = 0;
	public int CHANNEL = 1;
	public Brand BRAND;
	public int MODEL_TYPE = 0;
	public String MODEL_NAME = "";
	public int USE_HTTPS = 0;
	public int CAMERA_TYPE = 0;
	public boolean IS_FOSCAM_HD = false;
	public String RTSP_URL = "";
	public String SECOND_RTSP_URL = "";
	public String THUMB = "";
	public int NUMS_ADDRESS = 1;
	public String SECOND_URL = "";
	public int SECOND_PORT = 80;

	public CameraInfo(int cameraid) {
		get_one_camera(cameraid);
	}

	public CameraInfo(Camera one_camera) {
		get_one_camera(one_camera);
	}

	/**
	 * Fetches the record by id from the camera-list database and loads it the same way the Camera
	 * constructor does.
	 */
	public void get_one_camera(int cameraID) {
		Camera one_camera = Utils.dbHelperCameraList.get_one_camera(cameraID);
		get_one_camera(one_camera);
	}

	public void get_one_camera(Camera one_camera) {
		Cursor c ;
		ID = one_camera.id;
		BRAND = new Brand(one_camera.brand_id, one_camera.brand_name);

		MODEL_NAME = one_camera.model_name;
		NAME = one_camera.name;
		URL = one_camera.url;
		PORT = one_camera.port;

		USER = one_camera.username;
		PASS = one_camera.password;

		MODEL_ID = one_camera.model_id;

		USE_HTTPS = one_camera.use_https;

		MIRROR = one_camera.Mirror;
		INVERT_IMAGE = one_camera.InvertImage;

		INVERT_PAN = one_camera.InvertPan;
		INVERT_TILT = one_camera.InvertTilt;

		CAMERA_TYPE = one_camera.camera_type;
		
		AUTO_START_AUDIO = one_camera.AutoStartAudio;
		CHANNEL = one_camera.Channel;
		
		// MODEL_TYPE takes camera_type, the same value as CAMERA_TYPE, and it selects the branch
		// below.
		MODEL_TYPE= one_camera.camera_type ;
		
		
		THUMB = one_camera.thumb;
		
		NUMS_ADDRESS = one_camera.nums_address;
		SECOND_URL = one_camera.second_url;
		SECOND_PORT = one_camera.second_port;
		if (MODEL_TYPE == CameraFactory.CAMERA_MJPEG_JPEG) {
			CONTROL_PORT = one_camera.port;

			
			
			// Cursor columns are 0 MJPEG path, 1 JPEG path, 2 model id and 3 model name; only the
			// first row is read.
			c = Utils.dbHelper.get_motion(one_camera.brand_id,
					one_camera.model_name);
			if (c.moveToFirst()) {
				MOTION_MJPEG = c.getString(0);
				MOTION_JPEG = c.getString(1);

				// keep the stored model in sync with the matched one
				if (one_camera.model_id != c.getInt(2)) {
					one_camera.model_id = c.getInt(2);
					one_camera.model_name = c.getString(3);
					Utils.dbHelperCameraList.update_camera(one_camera);
					MODEL_ID = one_camera.model_id;
				}
				
			} else {
				// With no row for this exact model name, the first motion row of any model of the
				// same brand is used instead, and the record is moved to that model in the same
				// way.
				c.close();
				c = Utils.dbHelper
						.get_all_model_motion(one_camera.brand_id);

				if (c.moveToFirst()) {
					MOTION_MJPEG = c.getString(0);
					MOTION_JPEG = c.getString(1);

					if (one_camera.model_id != c.getInt(2)) {
						one_camera.model_id = c.getInt(2);
						one_camera.model_name = c.getString(3);
						Utils.dbHelperCameraList.update_camera(one_camera);
						MODEL_ID = one_camera.model_id;
					}

				}
			}
			c.close();
			// Placeholders are swapped for URL-encoded credentials; {password} is only replaced
			// when the path also holds {username}.
			if (MOTION_JPEG.contains("{username}")) {
				if (USER != "" && USER != null) {
					MOTION_JPEG = MOTION_JPEG.replace("{username}",
								Uri.encode(USER));
					MOTION_JPEG = MOTION_JPEG.replace("{password}",
								Uri.encode(PASS));
				}
			}
			if (MOTION_MJPEG.contains("{username}")) {
				if (USER != "" && USER != null) {
					MOTION_MJPEG = MOTION_MJPEG.replace("{username}",
								Uri.encode(USER));
					MOTION_MJPEG = MOTION_MJPEG.replace("{password}",
								Uri.encode(PASS));	
				}
			}
			
			if (!MOTION_MJPEG.equals("") && !MOTION_JPEG.equals("")) {
				FLAG_MOTION = MJPEG_JPEG;
				URL_FULL_MJPEG = URL + ':' + PORT + "/" + MOTION_MJPEG;
				URL_FULL_JPEG = URL + ':' + PORT + "/" + MOTION_JPEG;
				// Second-address URLs are set only when NUMS_ADDRESS is 2; otherwise they keep
				// whatever they held.
				if (NUMS_ADDRESS==2){
					SECOND_URL_FULL_MJPEG = SECOND_URL + ':' + SECOND_PORT + "/" + MOTION_MJPEG;
					SECOND_URL_FULL_JPEG =  SECOND_URL + ':' + SECOND_PORT + "/" + MOTION_JPEG;
				}
			} else if (!MOTION_MJPEG.equals("")) {
				FLAG_MOTION = MJPEG;
				URL_FULL_MJPEG = URL + ':' + PORT + "/" + MOTION_MJPEG;
				URL_FULL_JPEG = "";
				if (NUMS_ADDRESS==2){
					SECOND_URL_FULL_MJPEG = SECOND_URL + ':' + SECOND_PORT + "/" + MOTION_MJPEG;
					SECOND_URL_FULL_JPEG =  "";
				}
			} else {
				FLAG_MOTION = JPEG;
				URL_FULL_MJPEG = "";
				URL_FULL_JPEG = URL + ':' + PORT + "/" + MOTION_JPEG;
				if (NUMS_ADDRESS ==2){
					SECOND_URL_FULL_MJPEG = "";
					SECOND_URL_FULL_JPEG =  SECOND_URL + ':' + SECOND_PORT + "/" + MOTION_JPEG;
				}
			}

			// Brand 92 with H264 in the model name sets IS_FOSCAM_HD and skips the lookups; for
			// every other camera of this type, audio and talk ids are looked up by MODEL_ID.
			if (BRAND.id == 92 && ((MODEL_NAME.contains("H264")))) {
				IS_FOSCAM_HD = true;
			} else {
				AUDIO_ID = Utils.dbHelper.id_audio(MODEL_ID);
				TALK_ID = Utils.dbHelper.get_talk_id(MODEL_ID);
			}

		}else if (MODEL_TYPE  == 11) {
			// For type 11, URL holds a device uuid passed to a hosted snapshot service, so only a
			// JPEG URL is set.
			URL_FULL_JPEG = "https://nexusapi.dropcam.com/get_image?width=400&uuid=" + URL;
			FLAG_MOTION = JPEG;
		}else if (MODEL_TYPE  == 10) {
			// Type 10 builds no URL here; it only sets the H264DVR flag.
			FLAG_MOTION = H264DVR;
		} else if (MODEL_TYPE  == 12) {
			CONTROL_PORT = one_camera.port;
			c = Utils.dbHelper.get_streaming_url(one_camera.brand_id,
					one_camera.model_name);
			// An empty path is used when no streaming row exists for the brand and model.
			String path = c.moveToFirst() ? c.getString(0) : "";

			if (one_camera.use_https == 0) {
				RTSP_URL = "http://" + Uri.encode(USER) + ":" + Uri.encode(PASS)
						+ '@' + URL.substring(7, URL.length()) + ":" + PORT + "/"
						+ path;
			} else {
				RTSP_URL = "https://" + Uri.encode(USER) + ":" + Uri.encode(PASS)
						+ '@' + URL.substring(8, URL.length()) + ":" + PORT + "/"
						+ path;
			}
			c.close();
		}else {
			CONTROL_PORT = one_camera.control_port;
			
			c = Utils.dbHelper.get_streaming_url(one_camera.brand_id,
					one_camera.model_name);
			String path = c.moveToFirst() ? c.getString(0) : "";

			if (one_camera.use_https == 0) {
				RTSP_URL = "rtsp://" + Uri.encode(USER) + ":" + Uri.encode(PASS)
						+ '@' + URL.substring(7, URL.length()) + ":" + PORT + "/"
						+ path;
				// The second RTSP URL is built only for cameras with two addresses, using
				// SECOND_URL and SECOND_PORT.
				if (NUMS_ADDRESS==2)
					SECOND_RTSP_URL =  "rtsp://" + Uri.encode(USER) + ":" + Uri.encode(PASS)
							+ '@' + SECOND_URL.substring(7, SECOND_URL.length()) + ":" + SECOND_PORT + "/"
							+ path;
			} else {
				RTSP_URL = "rtsp://" + Uri.encode(USER) + ":" + Uri.encode(PASS)
						+ '@' + URL.substring(8, URL.length()) + ":" + PORT + "/"
						+ path;
				if (NUMS_ADDRESS==2)
					SECOND_RTSP_URL = "rtsp://" + Uri.encode(USER) + ":" + Uri.encode(PASS)
							+ '@' + SECOND_URL.substring(8, SECOND_URL.length()) + ":" + SECOND_PORT + "/"
							+ path;
			}
			c.close();
		}

	}
}
