/*
 * Camera control whose eight preset commands are learned from the camera at run time. The
 * constructor blanks them and starts a thread that fetches main.html and scrapes the option texts
 * after "Select one". That thread turns the first eight into recall.cgi commands and then calls
 * load_done. Each GO_PRESET_n sends its command only once the list holds at least n names, so
 * presses before loading ends, or after a failed fetch, do nothing.
 */
package talbevan.com.camera_control;

import android.net.Uri;
import android.os.Handler;

import talbevan.com.util.NetworkUtils;
import talbevan.com.util.Utils;

import java.util.ArrayList;

public class DLink_DCS5300_Control extends CameraControl {
	/**
	 * URL-encoded preset names in page order; null until the thread finishes, and null again when
	 * the page could not be read or parsed.
	 */
	private ArrayList<String> Preset;

	public DLink_DCS5300_Control(final CameraInfo infor, Handler m_handler) {
		super(infor, m_handler);
		// list preset
		PRESET1 = "";
		PRESET2 = "";
		PRESET3 = "";
		PRESET4 = "";
		PRESET5 = "";
		PRESET6 = "";
		PRESET7 = "";
		PRESET8 = "";
		final String COMMAND_GET_PRESET_LIST = "main.html";
		final String url = infor.URL + ':' + infor.PORT + "/" + COMMAND_GET_PRESET_LIST;
		new Thread(new Runnable() {
				@Override
				public void run() {
					getListPreset(url, infor.USER, infor.PASS);
					// load_done runs whether or not a preset list was found.
					load_done();
				}
			}).start();

	}

	@Override
	public void DO_MORE(int which) {

		do_control_post(list_more_control_command.get(which), list_more_control_name.get(which));
	}

	@Override
	public void GO_PRESET_1() {
		// The preset name goes along as the second do_control argument.
		if (Preset != null && Preset.size() > 0)
			do_control(PRESET1, Preset.get(0));
	}

	@Override
	public void GO_PRESET_2() {
		if (Preset != null && Preset.size() > 1)
			do_control(PRESET2, Preset.get(1));
	}

	@Override
	public void GO_PRESET_3() {
		if (Preset != null && Preset.size() > 2)
			do_control(PRESET3, Preset.get(2));
	}

	@Override
	public void GO_PRESET_4() {
		if (Preset != null && Preset.size() > 3)
			do_control(PRESET4, Preset.get(3));
	}

	@Override
	public void GO_PRESET_5() {
		if (Preset != null && Preset.size() > 4)
			do_control(PRESET5, Preset.get(4));
	}

	@Override
	public void GO_PRESET_6() {
		if (Preset != null && Preset.size() > 5)
			do_control(PRESET6, Preset.get(5));
	}

	@Override
	public void GO_PRESET_7() {
		if (Preset != null && Preset.size() > 6)
			do_control(PRESET7, Preset.get(6));
	}

	@Override
	public void GO_PRESET_8() {
		if (Preset != null && Preset.size() > 7)
			do_control(PRESET8, Preset.get(7));
	}

	/**
	 * Name i fills slot i+1, and names past the eighth are ignored; e.g. names "Door" and "Gate"
	 * set PRESET1 to "cgi-bin/recall.cgi?recall=Door" and PRESET2 to the Gate recall.
	 */
	public void getListPreset(String URL, String name, String password) {

		Preset = getlist(URL, name, password);
		String COMMAND_GOTO_PRESET = "cgi-bin/recall.cgi?recall=";
		if (Preset != null) {
			for (int i = 0; i < Preset.size(); i++) {
				switch (i) {
					case 0:
						PRESET1 = COMMAND_GOTO_PRESET + Preset.get(0);
						break;
					case 1:
						PRESET2 = COMMAND_GOTO_PRESET + Preset.get(1);
						break;
					case 2:
						PRESET3 = COMMAND_GOTO_PRESET + Preset.get(2);
						break;
					case 3:
						PRESET4 = COMMAND_GOTO_PRESET + Preset.get(3);
						break;
					case 4:
						PRESET5 = COMMAND_GOTO_PRESET + Preset.get(4);
						break;
					case 5:
						PRESET6 = COMMAND_GOTO_PRESET + Preset.get(5);
						break;
					case 6:
						PRESET7 = COMMAND_GOTO_PRESET + Preset.get(6);
						break;
					case 7:
						PRESET8 = COMMAND_GOTO_PRESET + Preset.get(7);
						break;
				}
			}
		}
	}

	public ArrayList<String> getlist(String URL, String username, String password) {
		String result, sub;
		ArrayList<String> list = new ArrayList<>();
		try {
			result = NetworkUtils.get_string_from_conection(URL, username, password);
			Utils.Log("result", result);
			int tag1 = result.indexOf("Select one");
			int tag2;
			int tag3 = 0;
			String COMMAND1 = "<option";
			// The marker must be found after position 0, or the result is null; the text is then
			// cut at the closing select tag.
			if (tag1 > 0) {
				tag2 = result.indexOf("</select>", tag1);
				result = result.substring(tag1, tag2);
				// each option's text runs from its '>' to the end of the line
				while ((tag1 = result.indexOf(COMMAND1, tag3)) > 0) {
					tag2 = tag1 + COMMAND1.length();
					tag1 = result.indexOf('>', tag2) + 1;
					tag2 = result.indexOf('\n', tag1);
					// Searching resumes from the option's text, so each option is read once; an
					// option with no newline after it throws, and the whole list becomes null.
					tag3 = tag1;
					sub = result.substring(tag1, tag2);
					sub = sub.trim();
					// E.g. "<option value=1>Front Door\n" adds "Front%20Door".
					list.add(Uri.encode(sub));
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
        return list;
	}
}
