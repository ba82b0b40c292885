/*
 * Builds a set of HTTP command paths for one camera from a local database row, then sends them to
 * the camera on background threads and reports each outcome to an Android Handler. The constructor
 * first starts a background redirect lookup that may rewrite the camera's URL and control port. It
 * then copies cursor columns into the command fields, putting URL-encoded credentials into
 * templates that carry placeholders, and gathers the extra commands into two parallel lists before
 * posting a load-done message. Each send method joins the current base URL, the control port and a
 * command path, and runs the request on a new thread; a failed first attempt falls back to a
 * second request path. The pan, tilt and zoom-in/out methods choose a direction from the camera's
 * invert flags and then send a delayed stop request.
 */
package talbevan.com.camera_control;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Button;

import talbevan.com.util.HandlerUtil;
import talbevan.com.util.NetworkUtils;
import talbevan.com.util.Utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import libs.ipcam.cameraapp.R;

import org.apache.http.HttpResponse;

/**
 * Lớp CameraControl điều khiển camera (xoay trên, dưới, trái phải, lệnh nâng cao, zoom, ...)
 *
 */

public class CameraControl implements Serializable {
	/**
	 * Command path fields start as empty strings and stay empty when no row is found or the
	 * matching column is null; the constructor, isHasControl and the more-controls list all treat
	 * an empty string as "command not available".
	 */
	public String UP = "";
	public String DOWN = "";
	public String LEFT = "";
	public String RIGHT = "";
	public String ZOOMIN = "";
	public String ZOOMOUT = "";
	public String PRESET1 = "";
	public String PRESET2 = "";
	public String PRESET3 = "";
	public String PRESET4 = "";
	public String PRESET5 = "";
	public String PRESET6 = "";
	public String PRESET7 = "";
	public String PRESET8 = "";
	public String SETPRESET1 = "";
	public String SETPRESET2 = "";
	public String SETPRESET3 = "";
	public String SETPRESET4 = "";
	public String SETPRESET5 = "";
	public String SETPRESET6 = "";
	public String SETPRESET7 = "";
	public String SETPRESET8 = "";
	/**
	 * Overwritten by every ADD_PRESET call with a path that carries the preset name and the
	 * encoded credentials.
	 */
	public String ADDPRESET = "";
	public String HOME = "";
	public String FOCUSAUTO = "";
	public String FOCUSMINUS = "";
	public String FOCUSPLUS = "";
	public String BRIGHTMINUS = "";
	public String BRIGHTPLUS = "";
	public String LIGHTON = "";
	public String LIGHTOFF = "";
	public String SCANHO = "";
	public String SCANVE = "";
	/**
	 * Each custom command is paired with the display name at the same number below; the pair joins
	 * the more-controls list only when both strings are non-empty.
	 */
	public String CUSTOM_1 = "";
	public String CUSTOM_2 = "";
	public String CUSTOM_3 = "";
	public String CUSTOM_4 = "";
	public String CUSTOM_5 = "";
	public String CUSTOM_6 = "";
	public String CUSTOM_7 = "";
	public String CUSTOM_8 = "";
	public String CUSTOM_9 = "";
	public String CUSTOM_10 = "";
	public String CUSTOM_1NAME = "";
	public String CUSTOM_2NAME = "";
	public String CUSTOM_3NAME = "";
	public String CUSTOM_4NAME = "";
	public String CUSTOM_5NAME = "";
	public String CUSTOM_6NAME = "";
	public String CUSTOM_7NAME = "";
	public String CUSTOM_8NAME = "";
	public String CUSTOM_9NAME = "";
	public String CUSTOM_10NAME = "";
	public String PRIVACY_ON = "";
	public String PRIVACY_OFF = "";
	public String ALARM_ON = "";
	public String REBOOT_CAM = "";
	public String STOP_ZOOM = "";
	public String STOP_PAN = "";
	public boolean manual_stop_pan = false;
	/**
	 * Parallel lists filled in the constructor, where index i of the name list labels index i of
	 * the command list; DO_MORE relies on both lists having the same length and order.
	 */
	public ArrayList<String> list_more_control_name;
	public ArrayList<String> list_more_control_command;

	private static final long serialVersionUID = 3851126258153591876L;
	/**
	 * Shared with the redirect thread, which may write URL and CONTROL_PORT while the request
	 * methods read them from other threads.
	 */
	protected CameraInfo camera;
	/**
	 * Receives the load-done message and one RESULT_CONTROL text message per reported command
	 * outcome.
	 */
	protected Handler handler;

	/**
	 * Read by get_url on each send; false by default, so the primary URL is used until
	 * set_url(true) is called.
	 */
	private boolean use_second_url;

	public CameraControl(CameraInfo camera, Handler handler) {
		this.camera = camera;
		this.handler = handler;
		// Runs asynchronously, so requests sent before the lookup finishes still use the URL and
		// port the camera object had at construction.
		process_redirect();

		// Looks up by model id first and falls back to a lookup by brand id and model name only
		// when the first query returns zero rows; the first cursor is closed before it is
		// replaced.
		Cursor cursor = Utils.dbHelper.get_camera_control(camera.MODEL_ID);
		if (cursor.getCount() == 0) {
			cursor.close();
			cursor = Utils.dbHelper.get_camera_control(camera.BRAND.id, camera.MODEL_NAME);
		}
		// With no row, every command field stays empty, so isHasControl returns false and both
		// more-control lists are empty; load_done is still posted, so the handler gets the same
		// completion signal on this path.
		if (!cursor.moveToFirst()) {
			cursor.close();
			list_more_control_name = new ArrayList<String>();
			list_more_control_command = new ArrayList<String>();
			load_done();
			return;
		}

		// Column order is fixed by the query: 0 left, 1 up, 2 right, 3 down, 4 and 5 zoom in and
		// out, 6 to 13 presets, 14 to 16 focus, 17 bright plus, 18 bright minus, 19 and 20 light,
		// 21 and 22 scans, 23 home, 24 to 33 custom commands.
		if (!cursor.isNull(0)) {
			LEFT = cursor.getString(0);
			// Substitution runs only when the template contains {username}, and {password} is
			// replaced in the same step, so a template holding only {password} is left as stored.
			// Example: user "a b" turns "x.cgi?u={username}" into "x.cgi?u=a%20b".
			if ((LEFT.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				LEFT = LEFT.replace("{username}", Uri.encode(camera.USER));
				LEFT = LEFT.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(1)) {
			UP = cursor.getString(1);
			if ((UP.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				UP = UP.replace("{username}", Uri.encode(camera.USER));
				UP = UP.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(2)) {
			RIGHT = cursor.getString(2);
			if ((RIGHT.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				RIGHT = RIGHT.replace("{username}", Uri.encode(camera.USER));
				RIGHT = RIGHT.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(3)) {
			DOWN = cursor.getString(3);
			if ((DOWN.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				DOWN = DOWN.replace("{username}", Uri.encode(camera.USER));
				DOWN = DOWN.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(4)) {
			ZOOMIN = cursor.getString(4);
			if ((ZOOMIN.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				ZOOMIN = ZOOMIN.replace("{username}", Uri.encode(camera.USER));
				ZOOMIN = ZOOMIN.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(5)) {
			ZOOMOUT = cursor.getString(5);
			if ((ZOOMOUT.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				ZOOMOUT = ZOOMOUT.replace("{username}", Uri.encode(camera.USER));
				ZOOMOUT = ZOOMOUT.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(6)) {
			PRESET1 = cursor.getString(6);
			if ((PRESET1.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET1 = PRESET1.replace("{username}", Uri.encode(camera.USER));
				PRESET1 = PRESET1.replace("{password}", Uri.encode(camera.PASS));
			}
		}
		if (!cursor.isNull(7)) {
			PRESET2 = cursor.getString(7);
			if ((PRESET2.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET2 = PRESET2.replace("{username}", Uri.encode(camera.USER));
				PRESET2 = PRESET2.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(8)) {
			PRESET3 = cursor.getString(8);
			if ((PRESET3.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET3 = PRESET3.replace("{username}", Uri.encode(camera.USER));
				PRESET3 = PRESET3.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(9)) {
			PRESET4 = cursor.getString(9);
			if ((PRESET4.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET4 = PRESET4.replace("{username}", Uri.encode(camera.USER));
				PRESET4 = PRESET4.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(10)) {
			PRESET5 = cursor.getString(10);
			if ((PRESET5.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET5 = PRESET5.replace("{username}", Uri.encode(camera.USER));
				PRESET5 = PRESET5.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(11)) {
			PRESET6 = cursor.getString(11);
			if ((PRESET6.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET6 = PRESET6.replace("{username}", Uri.encode(camera.USER));
				PRESET6 = PRESET6.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(12)) {
			PRESET7 = cursor.getString(12);
			if ((PRESET7.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET7 = PRESET7.replace("{username}", Uri.encode(camera.USER));
				PRESET7 = PRESET7.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(13)) {
			PRESET8 = cursor.getString(13);
			if ((PRESET8.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRESET8 = PRESET8.replace("{username}", Uri.encode(camera.USER));
				PRESET8 = PRESET8.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(14)) {
			FOCUSAUTO = cursor.getString(14);
			if ((FOCUSAUTO.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				FOCUSAUTO = FOCUSAUTO.replace("{username}", Uri.encode(camera.USER));
				FOCUSAUTO = FOCUSAUTO.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(15)) {
			FOCUSMINUS = cursor.getString(15);
			if ((FOCUSMINUS.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				FOCUSMINUS = FOCUSMINUS.replace("{username}", camera.USER);
				FOCUSMINUS = FOCUSMINUS.replace("{password}", camera.PASS);
			}
		}

		if (!cursor.isNull(16)) {
			FOCUSPLUS = cursor.getString(16);
			if ((FOCUSPLUS.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				FOCUSPLUS = FOCUSPLUS.replace("{username}", Uri.encode(camera.USER));
				FOCUSPLUS = FOCUSPLUS.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		// Column 17 holds bright plus and 18 holds bright minus, the reverse of the field
		// declaration order.
		if (!cursor.isNull(17)) {
			BRIGHTPLUS = cursor.getString(17);
			if ((BRIGHTPLUS.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				BRIGHTPLUS = BRIGHTPLUS.replace("{username}", Uri.encode(camera.USER));
				BRIGHTPLUS = BRIGHTPLUS.replace("{password}", camera.PASS);
			}
		}

		if (!cursor.isNull(18)) {
			BRIGHTMINUS = cursor.getString(18);
			if ((BRIGHTMINUS.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				BRIGHTMINUS = BRIGHTMINUS.replace("{username}", Uri.encode(camera.USER));
				BRIGHTMINUS = BRIGHTMINUS.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(19)) {
			LIGHTON = cursor.getString(19);
			if ((LIGHTON.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				LIGHTON = LIGHTON.replace("{username}", Uri.encode(camera.USER));
				LIGHTON = LIGHTON.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(20)) {
			LIGHTOFF = cursor.getString(20);
			if ((LIGHTOFF.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				LIGHTOFF = LIGHTOFF.replace("{username}", Uri.encode(camera.USER));
				LIGHTOFF = LIGHTOFF.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(21)) {
			SCANHO = cursor.getString(21);
			if ((SCANHO.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				SCANHO = SCANHO.replace("{username}", Uri.encode(camera.USER));
				SCANHO = SCANHO.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(22)) {
			SCANVE = cursor.getString(22);
			if ((SCANVE.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				SCANVE = SCANVE.replace("{username}", Uri.encode(camera.USER));
				SCANVE = SCANVE.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(23)) {
			HOME = cursor.getString(23);
			if ((HOME.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				HOME = HOME.replace("{username}", Uri.encode(camera.USER));
				HOME = HOME.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(24)) {
			CUSTOM_1 = cursor.getString(24);
			if ((CUSTOM_1.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_1 = CUSTOM_1.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_1 = CUSTOM_1.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(25)) {
			CUSTOM_2 = cursor.getString(25);
			if ((CUSTOM_2.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_2 = CUSTOM_2.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_2 = CUSTOM_2.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(26)) {
			CUSTOM_3 = cursor.getString(26);
			if ((CUSTOM_3.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_3 = CUSTOM_3.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_3 = CUSTOM_3.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(27)) {
			CUSTOM_4 = cursor.getString(27);
			if ((CUSTOM_4.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_4 = CUSTOM_4.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_4 = CUSTOM_4.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(28)) {
			CUSTOM_5 = cursor.getString(28);
			if ((CUSTOM_5.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_5 = CUSTOM_5.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_5 = CUSTOM_5.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(29)) {
			CUSTOM_6 = cursor.getString(29);
			if ((CUSTOM_6.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_6 = CUSTOM_6.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_6 = CUSTOM_6.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(30)) {
			CUSTOM_7 = cursor.getString(30);
			if ((CUSTOM_7.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_7 = CUSTOM_7.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_7 = CUSTOM_7.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(31)) {
			CUSTOM_8 = cursor.getString(31);
			if ((CUSTOM_8.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_8 = CUSTOM_8.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_8 = CUSTOM_8.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(32)) {
			CUSTOM_9 = cursor.getString(32);
			if ((CUSTOM_9.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_9 = CUSTOM_9.replace("{username}", Uri.encode(camera.USER));
				CUSTOM_9 = CUSTOM_9.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(33)) {
			CUSTOM_10 = cursor.getString(33);
			if ((CUSTOM_10.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				CUSTOM_10 = CUSTOM_10.replace("{username}", camera.USER);
				CUSTOM_10 = CUSTOM_10.replace("{password}", camera.PASS);
			}
		}

		// Columns 34 to 43 are display names for the ten custom commands and are copied without
		// placeholder substitution.
		if (!cursor.isNull(34)) {
			CUSTOM_1NAME = cursor.getString(34);
		}

		if (!cursor.isNull(35)) {
			CUSTOM_2NAME = cursor.getString(35);
		}

		if (!cursor.isNull(36)) {
			CUSTOM_3NAME = cursor.getString(36);
		}

		if (!cursor.isNull(37)) {
			CUSTOM_4NAME = cursor.getString(37);
		}

		if (!cursor.isNull(38)) {
			CUSTOM_5NAME = cursor.getString(38);
		}

		if (!cursor.isNull(39)) {
			CUSTOM_6NAME = cursor.getString(39);
		}

		if (!cursor.isNull(40)) {
			CUSTOM_7NAME = cursor.getString(40);
		}

		if (!cursor.isNull(41)) {
			CUSTOM_8NAME = cursor.getString(41);
		}

		if (!cursor.isNull(42)) {
			CUSTOM_9NAME = cursor.getString(42);
		}

		if (!cursor.isNull(43)) {
			CUSTOM_10NAME = cursor.getString(43);
		}

		// The last columns are 44 privacy on, 45 privacy off, 46 reboot, 47 alarm on and 48 stop
		// pan; the list built below uses a different order.
		if (!cursor.isNull(44)) {
			PRIVACY_ON = cursor.getString(44);
			if ((PRIVACY_ON.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRIVACY_ON = PRIVACY_ON.replace("{username}", camera.USER);
				PRIVACY_ON = PRIVACY_ON.replace("{password}", camera.PASS);
			}
		}

		if (!cursor.isNull(45)) {
			PRIVACY_OFF = cursor.getString(45);
			if ((PRIVACY_OFF.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				PRIVACY_OFF = PRIVACY_OFF.replace("{username}", Uri.encode(camera.USER));
				PRIVACY_OFF = PRIVACY_OFF.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(46)) {
			REBOOT_CAM = cursor.getString(46);
			if ((REBOOT_CAM.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				REBOOT_CAM = REBOOT_CAM.replace("{username}", camera.USER);
				REBOOT_CAM = REBOOT_CAM.replace("{password}", camera.PASS);
			}
		}

		if (!cursor.isNull(47)) {
			ALARM_ON = cursor.getString(47);
			if ((ALARM_ON.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				ALARM_ON = ALARM_ON.replace("{username}", Uri.encode(camera.USER));
				ALARM_ON = ALARM_ON.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		if (!cursor.isNull(48)) {
			STOP_PAN = cursor.getString(48);
			if ((STOP_PAN.contains("{username}")) && (camera.USER != "") && (camera.PASS != null)) {
				STOP_PAN = STOP_PAN.replace("{username}", Uri.encode(camera.USER));
				STOP_PAN = STOP_PAN.replace("{password}", Uri.encode(camera.PASS));
			}
		}

		// Lists are filled in a fixed order: privacy on, privacy off, alarm on, reboot, then
		// customs 1 to 10. Example: if only ALARM_ON and CUSTOM_3 with its name are set, the names
		// are ["Alarm On", CUSTOM_3NAME], and DO_MORE(1) sends CUSTOM_3.
		list_more_control_name = new ArrayList<String>();
		list_more_control_command = new ArrayList<String>();

		if (!PRIVACY_ON.equals("")) {
			list_more_control_name.add("Privacy On");
			list_more_control_command.add(PRIVACY_ON);
		}

		if (!PRIVACY_OFF.equals("")) {
			list_more_control_name.add("Privacy Off");
			list_more_control_command.add(PRIVACY_OFF);
		}

		if (!ALARM_ON.equals("")) {
			list_more_control_name.add("Alarm On");
			list_more_control_command.add(ALARM_ON);
		}

		if (!REBOOT_CAM.equals("")) {
			list_more_control_name.add("ReBoot Cam");
			list_more_control_command.add(REBOOT_CAM);
		}

		if (!CUSTOM_1.equals("") && (!CUSTOM_1NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_1NAME);
			list_more_control_command.add(CUSTOM_1);
		}

		if (!CUSTOM_2.equals("") && (!CUSTOM_2NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_2NAME);
			list_more_control_command.add(CUSTOM_2);
		}

		if (!CUSTOM_3.equals("") && (!CUSTOM_3NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_3NAME);
			list_more_control_command.add(CUSTOM_3);
		}

		if (!CUSTOM_4.equals("") && (!CUSTOM_4NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_4NAME);
			list_more_control_command.add(CUSTOM_4);
		}

		if (!CUSTOM_5.equals("") && (!CUSTOM_5NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_5NAME);
			list_more_control_command.add(CUSTOM_5);
		}

		if (!CUSTOM_6.equals("") && (!CUSTOM_6NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_6NAME);
			list_more_control_command.add(CUSTOM_6);
		}

		if (!CUSTOM_7.equals("") && (!CUSTOM_7NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_7NAME);
			list_more_control_command.add(CUSTOM_7);
		}

		if (!CUSTOM_8.equals("") && (!CUSTOM_8NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_8NAME);
			list_more_control_command.add(CUSTOM_8);
		}

		if (!CUSTOM_9.equals("") && (!CUSTOM_9NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_9NAME);
			list_more_control_command.add(CUSTOM_9);
		}

		if (!CUSTOM_10.equals("") && (!CUSTOM_10NAME.equals(""))) {
			list_more_control_name.add(CUSTOM_10NAME);
			list_more_control_command.add(CUSTOM_10);
		}

		// The cursor is closed on this path as well as on the early return above, before the
		// completion message is sent.
		cursor.close();

		load_done();
	}

	/**
	 * Chooses the base address, scheme included, that every request path is appended to.
	 */
	private String get_url() {
		return use_second_url ? camera.SECOND_URL : camera.URL;
	}

	/**
	 * Only affects requests started after the call, because each send method reads get_url when it
	 * is called rather than when its thread runs.
	 */
	public void set_url(boolean use_second) {
		use_second_url = use_second;
	}

	// Kiem tra xem cam chuyen huong sang host nao
	private void process_redirect() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL url_temp = null;
				if (camera.BRAND.id == 46 && camera.URL.toLowerCase().contains("easyn.hk")) {
					try {
						url_temp = NetworkUtils.get_location_redirect(camera.URL);
					} catch (Exception e) {
						url_temp = null;
						e.printStackTrace();
					}
					if (url_temp != null) {
						camera.URL = url_temp.getProtocol() + "://" + url_temp.getHost();
						camera.CONTROL_PORT = url_temp.getPort() != -1 ? url_temp.getPort() : url_temp.getDefaultPort();
					}
				} else if (camera.BRAND.id == 94 && camera.URL.toLowerCase().contains(".com")) {
					try {
						url_temp = NetworkUtils.get_location_redirect(camera.URL);
					} catch (Exception e) {
						url_temp = null;
						e.printStackTrace();
					}
					if (url_temp != null) {
						camera.URL = url_temp.getProtocol() + "://" + url_temp.getHost();
						Utils.Log("camera.URL", camera.URL);
						camera.CONTROL_PORT = url_temp.getPort() != -1 ? url_temp.getPort() : url_temp.getDefaultPort();
						Utils.Log("camera.Port", camera.CONTROL_PORT + "");
					}
				}
			}
		}).start();
	}

	public void do_control(String control, final String command_name) {
		String url = get_url() + ":" + camera.CONTROL_PORT + "/" + control;
		Thread thread = new Thread() {
			public void run() {
				int res1 = 0;
				int res2 = 0;
				String string = command_name;
				try {
					// Only the value 1 selects HTTPS; any other value sends plain HTTP.
					if (camera.USE_HTTPS == 1) {
						HttpsURLConnection con = NetworkUtils.send_getCommandHttpsURL(url, camera.USER, camera.PASS,
								5000, false);
						res1 = con.getResponseCode();
						con.disconnect();
						string = command_name;
						Utils.Log("code send_getCommandHttpsURL", res1 + "");
						// A 401 hands the command to do_control2 and returns, so this thread sends
						// no message and do_control2 reports the outcome.
						if (res1 == 401) {
							do_control2(control, command_name);
							return;
						} else if (res1 == 403 || res1 == 404 || res1 >= 500) {
							string = string + " failed";
						}
						Utils.Log("res1", res1 + "");

					} else {
						HttpURLConnection con = NetworkUtils.send_getCommandHttpURL(url, camera.USER, camera.PASS, 5000,
								false);
						res2 = con.getResponseCode();
						con.disconnect();
						string = command_name;
						Utils.Log("code send_getCommandHttpURL", res2 + "");
						if (res2 == 401) {
							do_control2(control, command_name);
							return;
						} else if (res2 == 403 || res2 == 404 || res2 >= 500) {
							string = string + " failed";
						}
						Utils.Log("res2", res2 + "");
					}
					// The message is skipped only when the text is exactly " failed", which
					// happens when command_name is empty and the request failed; otherwise the
					// name or the name plus " failed" is sent.
					if (!string.equals(" failed"))
						HandlerUtil.sendStringMessage(handler, string, HandlerUtil.RESULT_CONTROL);

				} catch (EOFException e) {
					Utils.Log("EOFException", "EOFException");
					HandlerUtil.sendStringMessage(handler, command_name, HandlerUtil.RESULT_CONTROL);
				} catch (IOException e) {
					e.printStackTrace();
					Utils.Log("ccc", "IOException");
					do_control2(control, command_name);
				} catch (IllegalArgumentException e) {
					Utils.Log("aaa", "IllegalArgumentException");
					do_control2(control, command_name);
				} catch (Exception e) {
					Utils.Log("bbbb", "Exception");
					do_control2(control, command_name);
				}
			}
		};
		thread.start();
	}

	/**
	 * Works like do_control but sends a POST request and falls back to do_control2_post. With no
	 * separate EOFException branch, an early end of stream is retried like any other I/O error.
	 */
	public void do_control_post(String control, final String command_name) {
		String url = get_url() + ":" + camera.CONTROL_PORT + "/" + control;
		Thread thread = new Thread() {
			public void run() {
				int res1 = 0;
				int res2 = 0;
				String string = command_name;
				try {
					if (camera.USE_HTTPS == 1) {
						HttpsURLConnection con = NetworkUtils.send_postCommandHttpsURL(url, camera.USER, camera.PASS);
						res1 = con.getResponseCode();
						con.disconnect();
						string = command_name;
						Utils.Log("code", res1 + "");
						if (res1 == 401) {
							do_control2_post(control, command_name);
							return;
						} else if (res1 == 403 || res1 == 404 || res1 >= 500) {
							string = string + " failed";
						}
						Utils.Log("res1 post", res1 + "");

					} else {
						HttpURLConnection con = NetworkUtils.send_postCommandHttpURL(url, camera.USER, camera.PASS);
						res2 = con.getResponseCode();
						con.disconnect();
						string = command_name;
						Utils.Log("code", res2 + "");
						if (res2 == 401) {
							do_control2_post(control, command_name);
							return;
						} else if (res2 == 403 || res2 == 404 || res2 >= 500) {
							string = string + " failed";
						}
						Utils.Log("res2 post", res2 + "");
					}
					if (!string.equals(" failed"))
						HandlerUtil.sendStringMessage(handler, string, HandlerUtil.RESULT_CONTROL);

				} catch (IOException e) {
					e.printStackTrace();
					Utils.Log("ccc", "IOException");
					do_control2_post(control, command_name);
				} catch (IllegalArgumentException e) {
					Utils.Log("aaa", "IllegalArgumentException");
					do_control2_post(control, command_name);
				} catch (Exception e) {
					Utils.Log("bbbb", "Exception");
					do_control2_post(control, command_name);
				}
			}
		};
		thread.start();
	}

	/**
	 * Sends a request with no user-visible message. The response code is read only to complete the
	 * exchange and is then ignored. Any exception triggers one POST retry, which swallows its own
	 * errors.
	 */
	public void do_control_no_toast(String control) {
		String url = get_url() + ":" + camera.CONTROL_PORT + "/" + control;
		Thread thread = new Thread() {
			public void run() {
				try {
					// Delays the request by 500 ms so that, when called right after a move
					// command, the stop goes out after the move has had a head start; the two
					// threads are not otherwise ordered.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				try {
					if (camera.USE_HTTPS == 1) {
						HttpsURLConnection con = NetworkUtils.send_getCommandHttpsURL(url, camera.USER, camera.PASS,
								5000, false);
						con.getResponseCode();
						con.disconnect();
					} else {
						HttpURLConnection con = NetworkUtils.send_getCommandHttpURL(url, camera.USER, camera.PASS, 5000,
								false);
						con.getResponseCode();
						con.disconnect();
					}

				} catch (IOException e) {
					do_control_no_toast_post(control);
				} catch (IllegalArgumentException e) {
					do_control_no_toast_post(control);

				} catch (Exception e) {
					do_control_no_toast_post(control);
				}
			}
		};
		thread.start();
	}

	/**
	 * Last fallback for silent commands: every exception is caught and dropped, and nothing is
	 * reported to the handler.
	 */
	public void do_control_no_toast_post(String control) {
		String url = get_url() + ":" + camera.CONTROL_PORT + "/" + control;
		Thread thread = new Thread() {
			public void run() {
				try {
					if (camera.USE_HTTPS == 1) {
						HttpsURLConnection con = NetworkUtils.send_postCommandHttpsURL(url, camera.USER, camera.PASS);
						con.getResponseCode();
						con.disconnect();
					} else {
						HttpURLConnection con = NetworkUtils.send_postCommandHttpURL(url, camera.USER, camera.PASS);
						con.getResponseCode();
						con.disconnect();
					}

				} catch (IOException e) {

				} catch (IllegalArgumentException e) {

				} catch (Exception e) {

				}
			}
		};
		thread.start();
	}

	/**
	 * Second GET attempt through the HttpResponse client. There is no further fallback, so 401
	 * counts as a failure here along with 403, 404 and codes of 500 and above. A message is sent
	 * for every response received, while an exception only logs and sends nothing.
	 */
	public void do_control2(String control, final String command_name) {
		String url = get_url() + ":" + camera.CONTROL_PORT + "/" + control;
		Thread thread = new Thread() {
			public void run() {
				try {
					String string = command_name;
					HttpResponse res = NetworkUtils.send_gethttpclient(url, camera.USER, camera.PASS);
					int res_code = res.getStatusLine().getStatusCode();
					Utils.Log("code", res_code + "");
					if (res_code == 401 || res_code == 403 || res_code == 404 || res_code >= 500) {
						string = string + " failed";
					}
					HandlerUtil.sendStringMessage(handler, string, HandlerUtil.RESULT_CONTROL);

				} catch (IOException e) {
					e.printStackTrace();
					Utils.Log("111", "IOException");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Utils.Log("111", "IllegalArgumentException");
				} catch (Exception e) {
					Utils.Log("111", "Exception");
				}
			}
		};
		thread.start();
	}

	/**
	 * Same as do_control2 but sends a POST through the client, passing null as its last argument.
	 */
	public void do_control2_post(String control, final String command_name) {
		String url = get_url() + ":" + camera.CONTROL_PORT + "/" + control;
		Thread thread = new Thread() {
			public void run() {
				try {
					String string = command_name;
					HttpResponse res = NetworkUtils.send_posthttpclient(url, camera.USER, camera.PASS, null);
					int res_code = res.getStatusLine().getStatusCode();
					Utils.Log("code", res_code + "");
					if (res_code == 401 || res_code == 403 || res_code == 404 || res_code >= 500) {
						string = string + " failed";
					}
					HandlerUtil.sendStringMessage(handler, string, HandlerUtil.RESULT_CONTROL);

				} catch (IOException e) {
					e.printStackTrace();
					Utils.Log("111", "IOException");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Utils.Log("111", "IllegalArgumentException");
				} catch (Exception e) {
					Utils.Log("111", "Exception");
				}
			}
		};
		thread.start();
	}

	/**
	 * With INVERT_TILT equal to 1 the DOWN path is sent, but the reported name stays "Tilt Up" so
	 * the message follows the button pressed. The button background changes at once, without
	 * waiting for the result, and the delayed stop turns each press into a short move.
	 */
	public void PAN_UP(Button btn_up) {
		if (camera.INVERT_TILT == 1) {
			do_control(DOWN, "Tilt Up");
		} else {
			do_control(UP, "Tilt Up");
		}
		btn_up.setBackgroundResource(R.drawable.img_up1);
		DO_STOP_PAN();
	}

	/**
	 * Same as the Button overload, without changing any button image.
	 */
	public void PAN_UP() {
		if (camera.INVERT_TILT == 1) {
			do_control(DOWN, "Tilt Up");
		} else {
			do_control(UP, "Tilt Up");
		}
		DO_STOP_PAN();
	}

	/**
	 * Mirrors PAN_UP: with inverted tilt the UP path is sent while the message still says "Tilt
	 * Down".
	 */
	public void PAN_DOWN(Button btn_down) {
		if (camera.INVERT_TILT == 1) {
			do_control(UP, "Tilt Down");
		} else {
			do_control(DOWN, "Tilt Down");
		}
		btn_down.setBackgroundResource(R.drawable.img_down1);
		DO_STOP_PAN();
	}

	public void PAN_DOWN() {
		if (camera.INVERT_TILT == 1) {
			do_control(UP, "Tilt Down");
		} else {
			do_control(DOWN, "Tilt Down");
		}
		DO_STOP_PAN();
	}

	/**
	 * Uses INVERT_PAN rather than INVERT_TILT: when it equals 1 the RIGHT path is sent under the
	 * name "Pan Left".
	 */
	public void PAN_LEFT(Button btn_left) {
		if (camera.INVERT_PAN == 1) {
			do_control(RIGHT, "Pan Left");

		} else {
			do_control(LEFT, "Pan Left");

		}
		btn_left.setBackgroundResource(R.drawable.img_left1);
		DO_STOP_PAN();
	}

	public void PAN_LEFT() {
		if (camera.INVERT_PAN == 1) {
			do_control(RIGHT, "Pan Left");

		} else {
			do_control(LEFT, "Pan Left");

		}
		DO_STOP_PAN();
	}

	/**
	 * Mirrors PAN_LEFT: with inverted pan the LEFT path is sent under the name "Pan Right".
	 */
	public void PAN_RIGHT(Button btn_right) {
		if (camera.INVERT_PAN == 1) {
			do_control(LEFT, "Pan Right");

		} else {
			do_control(RIGHT, "Pan Right");
		}
		btn_right.setBackgroundResource(R.drawable.img_right1);
		DO_STOP_PAN();
	}

	public void PAN_RIGHT() {
		if (camera.INVERT_PAN == 1) {
			do_control(LEFT, "Pan Right");

		} else {
			do_control(RIGHT, "Pan Right");
		}
		DO_STOP_PAN();
	}

	/**
	 * Unlike the move methods, sends no follow-up stop request.
	 */
	public void GO_HOME(Button btn_home) {
		do_control(HOME, "Home/Stop");
		btn_home.setBackgroundResource(R.drawable.img_home1);
	}

	public void GO_HOME() {
		do_control(HOME, "Home/Stop");
	}

	/**
	 * Follows the zoom with the same delayed STOP_PAN request used after pan and tilt moves.
	 */
	public void DO_ZOOM_IN() {
		do_control(ZOOMIN, "Zoom In");
		DO_STOP_PAN();
	}

	public void DO_ZOOM_OUT() {
		do_control(ZOOMOUT, "Zoom Out");
		DO_STOP_PAN();
	}

	public void DO_STOP_ZOOM() {
		do_control(STOP_ZOOM, "Stop Zoom");
	}

	public void DO_AUTO_FOCUS() {
		do_control(FOCUSAUTO, "Auto Focus");
	}

	public void DO_FOCUS_PLUS() {
		do_control(FOCUSPLUS, "Focus Plus");
	}

	public void DO_FOCUS_MINUS() {
		do_control(FOCUSMINUS, "Focus Minus");
	}

	public void DO_BRIGHT_MINUS() {
		do_control(BRIGHTMINUS, "Bright Minus");
	}

	public void DO_BRIGHT_PLUS() {
		do_control(BRIGHTPLUS, "Bright Plus");
	}

	public void TURN_LIGHT_ON() {
		do_control(LIGHTON, "Light On");
	}

	public void TURN_LIGHT_OFF() {
		do_control(LIGHTOFF, "Light Off");
	}

	/**
	 * With INVERT_PAN equal to 1 the vertical scan path is sent, while the message still reads
	 * "Scan Horizontal".
	 */
	public void DO_SCAN_HORZ() {
		if (camera.INVERT_PAN == 1) {
			do_control(SCANVE, "Scan Horizontal");
		} else {
			do_control(SCANHO, "Scan Horizontal");
		}
	}

	/**
	 * Checks INVERT_TILT and, when it equals 1, sends the horizontal scan path under the name
	 * "Scan Vertical".
	 */
	public void DO_SCAN_VERT() {
		if (camera.INVERT_TILT == 1) {
			do_control(SCANHO, "Scan Vertical");
		} else {
			do_control(SCANVE, "Scan Vertical");
		}
	}

	/**
	 * Uses the silent path, so stopping never produces a handler message, even on failure.
	 */
	public void DO_STOP_PAN() {
		do_control_no_toast(STOP_PAN);
	}

	/**
	 * Preset paths come from cursor columns 6 to 13; an empty path still produces a request to the
	 * bare base URL followed by "/".
	 */
	public void GO_PRESET_1() {
		do_control(PRESET1, "Go to Preset 1");
	}

	public void GO_PRESET_2() {
		do_control(PRESET2, "Go to Preset 2");
	}

	public void GO_PRESET_3() {
		do_control(PRESET3, "Go to Preset 3");
	}

	public void GO_PRESET_4() {
		do_control(PRESET4, "Go to Preset 4");
	}

	public void GO_PRESET_5() {
		do_control(PRESET5, "Go to Preset 5");
	}

	public void GO_PRESET_6() {
		do_control(PRESET6, "Go to Preset 6");
	}

	public void GO_PRESET_7() {
		do_control(PRESET7, "Go to Preset 7");
	}

	public void GO_PRESET_8() {
		do_control(PRESET8, "Go to Preset 8");
	}

	public void SET_PRESET_1() {
		do_control(SETPRESET1, "Set Preset 1");
	}

	public void SET_PRESET_2() {
		do_control(SETPRESET2, "Set Preset 2");
	}

	public void SET_PRESET_3() {
		do_control(SETPRESET3, "Set Preset 3");
	}

	public void SET_PRESET_4() {
		do_control(SETPRESET4, "Set Preset 4");
	}

	public void SET_PRESET_5() {
		do_control(SETPRESET5, "Set Preset 5");
	}

	public void SET_PRESET_6() {
		do_control(SETPRESET6, "Set Preset 6");
	}

	public void SET_PRESET_7() {
		do_control(SETPRESET7, "Set Preset 7");
	}

	public void SET_PRESET_8() {
		do_control(SETPRESET8, "Set Preset 8");
	}

	/**
	 * Rebuilds the path on each call with the name and credentials URL-encoded. The reported name
	 * has no space before the preset name: "Door" gives "Add PresetDoor", and a name of "Front
	 * door" is sent as "Front%20door".
	 */
	public void ADD_PRESET(String PresetName) {
		Object[] objects_ADDPRESET = { Uri.encode(PresetName), Uri.encode(camera.USER), Uri.encode(camera.PASS) };
		ADDPRESET = String.format("cgi-bin/CGIProxy.fcgi?cmd=ptzAddPresetPoint&name=%1$s&usr=%2$s&pwd=%3$s",
				objects_ADDPRESET);
		do_control(ADDPRESET, "Add Preset" + PresetName);
	}

	/**
	 * Uses which as an index into both lists, so it must lie between 0 and the list size minus 1;
	 * an out-of-range value throws on the caller's thread before any request starts.
	 */
	public void DO_MORE(int which) {
		do_control(list_more_control_command.get(which), list_more_control_name.get(which));
	}

	/**
	 * Returns true when at least one of the listed paths is non-empty. Zoom, presets 2 to 7,
	 * alarm, reboot, stop and set-preset paths are not checked, so they do not affect the result.
	 */
	public boolean isHasControl() {
		return (!((UP.equals("")) && (DOWN.equals("")) && (LEFT.equals("")) && (RIGHT.equals("")) && (HOME.equals("")) && (PRESET1
				.equals("")) && (FOCUSAUTO.equals("")) && (FOCUSMINUS.equals("")) && (FOCUSPLUS.equals("")) && (BRIGHTMINUS.equals(""))
				&& (BRIGHTPLUS.equals("")) && (PRESET8.equals("")) && (LIGHTON.equals("")) && (LIGHTOFF.equals("")) && (SCANHO.equals(""))
				&& (SCANVE.equals("")) && (BRIGHTMINUS.equals("")) && (BRIGHTPLUS.equals("")) && (PRIVACY_ON.equals("")) && (PRIVACY_OFF.equals(""))
				&& (CUSTOM_1.equals("")) && (CUSTOM_2.equals("")) && (CUSTOM_3.equals("")) && (CUSTOM_4.equals("")) && (CUSTOM_5.equals(""))
				&& (CUSTOM_6.equals("")) && (CUSTOM_7.equals("")) && (CUSTOM_8.equals("")) && (CUSTOM_9.equals("")) && (CUSTOM_10.equals("")) ));
	}

	/**
	 * Called from the constructor on the constructing thread, on both the no-row and the loaded
	 * path, possibly before the redirect thread has finished.
	 */
	public void load_done() {
		HandlerUtil.sendMessage(handler, HandlerUtil.LOAD_CONTROL_DONE);
	}

	/**
	 * Posts LOAD_PRESET_DONE to the same handler; nothing in this class calls it.
	 */
	public void load_preset_done() {

		HandlerUtil.sendMessage(handler, HandlerUtil.LOAD_PRESET_DONE);
	}
}
