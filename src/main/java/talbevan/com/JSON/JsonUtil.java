/*
 * Moves camera records between the camera database helper, JSON and a backup file. Export reads
 * every camera from Utils.dbHelperCameraList, wraps them as {"ListCamera":[...]} and writes that
 * text to the backup file. Import reads the same file, parses the same shape, optionally clears
 * the table first, and inserts each element through toContentValues. Write_1camera only logs one
 * camera, and Read_1Camera turns one element back into a Camera object.
 */
package talbevan.com.JSON;

import android.content.ContentValues;

import talbevan.com.Object.Camera;
import talbevan.com.util.FileTxt;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Builds a JSON copy of one camera only to log it; a JSONException is swallowed, so the log
	 * then shows just the fields put before the failure.
	 */
	public static void Write_1camera(Camera camera) {
		JSONObject json_old = new JSONObject();
		try {
			json_old.put("id", camera.id);
			json_old.put("name", camera.name);
			// The thumbnail is never exported; it is always written as an empty string.
			json_old.put("thumb", "");
			json_old.put("url", camera.url);
			json_old.put("use_https", camera.use_https);
			json_old.put("port", camera.port);
			json_old.put("username", camera.username);
			json_old.put("password", camera.password);
			json_old.put("camera_type", camera.camera_type);
			json_old.put("model_id", camera.model_id);
			json_old.put("control_port", camera.control_port);
			json_old.put("control_https", camera.control_https);
			json_old.put("Mirror", camera.Mirror);
			json_old.put("InvertImage", camera.InvertImage);
			json_old.put("InvertPan", camera.InvertPan);
			json_old.put("InvertTilt", camera.InvertTilt);
			json_old.put("AutoStartAudio",
					camera.AutoStartAudio);
			json_old.put("GroupID", camera.GroupID);
			json_old.put("Channel", camera.Channel);
			json_old.put("brand_id", camera.brand_id);
			json_old.put("brand_name", camera.brand_name);
			json_old.put("model_name", camera.model_name);
			json_old.put("ptz_id", camera.ptz_id);
		} catch (JSONException e) {
		}

		// keep the password out of the log
		json_old.remove("password");
		Utils.Log("Json", json_old.toString());
	}

	/**
	 * Returns "" when the database has no cameras, otherwise a single object such as
	 * {"ListCamera":[{"id":1,"name":"Door",...}]}; export_data treats "" as nothing to write.
	 */
	public static String CreateJsonArray_List_Camera() {

		String data = "";
		ArrayList<Camera> list = Utils.dbHelperCameraList.get_list_camera();
		JSONArray jsonArray = new JSONArray();
		// The empty check comes after the query, so an empty table yields "" rather than
		// {"ListCamera":[]}.
		if (list.size() == 0) {
			return data;
		}
		for (Camera camera : list) {

			JSONObject object = new JSONObject();
			try {
				object.put("id", camera.id);
				object.put("name", camera.name);
				object.put("thumb", "");
				object.put("url", camera.url);
				object.put("use_https", camera.use_https);
				object.put("port", camera.port);
				object.put("username", camera.username);
				object.put("password", camera.password);
				object.put("camera_type", camera.camera_type);
				object.put("model_id", camera.model_id);
				object.put("control_port", camera.control_port);
				object.put("control_https",
						camera.control_https);
				object.put("Mirror", camera.Mirror);
				object.put("InvertImage", camera.InvertImage);
				object.put("InvertPan", camera.InvertPan);
				object.put("InvertTilt", camera.InvertTilt);
				object.put("AutoStartAudio",
						camera.AutoStartAudio);
				object.put("GroupID", camera.GroupID);
				object.put("Channel", camera.Channel);
				object.put("brand_id", camera.brand_id);
				object.put("brand_name", camera.brand_name);
				object.put("model_name", camera.model_name);
				object.put("ptz_id", camera.ptz_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(object);
		}

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("ListCamera", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = jsonobj.toString();
		return data;
	}

	/**
	 * Returns true only when "ListCamera" holds at least one element and every element was read
	 * without a JSONException. An empty array returns false and leaves the table untouched, even
	 * when a full replace was asked for.
	 */
	public static boolean Parse_Json_Array_From_String(String strJSONArray,
			boolean input_replace_all_data) {
		boolean result = false;
		try {
				JSONObject json = new JSONObject(strJSONArray);
				JSONArray jsonArray = json.getJSONArray("ListCamera");
				if (jsonArray.length() > 0) {
					// The table is cleared before any insert, so a JSONException on, say, the
					// third element leaves the table holding only the first two imported rows, and
					// the method returns false.
					if (input_replace_all_data)
						Utils.dbHelperCameraList.delete_all_camera();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json1 = jsonArray.getJSONObject(i);
						ContentValues contentValues = toContentValues(json1);
						Utils.dbHelperCameraList.insert_camera(contentValues);
					}
					result = true;
				}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies the exported keys into database values, except "id", which is not copied. A missing
	 * or non-numeric key stops the copy there: the exception is printed and the values gathered up
	 * to that key are returned.
	 */
	public static ContentValues toContentValues(JSONObject object_json) {
		ContentValues values = new ContentValues();
		try {
			values.put("name",
					object_json.getString("name"));
			// The thumbnail is reset to empty rather than read from the JSON.
			values.put("thumb", "");
			values.put("url",
					object_json.getString("url"));
			values.put("use_https",
					object_json.getInt("use_https"));
			values.put("port",
					object_json.getInt("port"));
			values.put("username",
					object_json.getString("username"));
			values.put("password",
					object_json.getString("password"));
			values.put("camera_type",
					object_json.getInt("camera_type"));
			values.put("model_id",
					object_json.getInt("model_id"));
			values.put("control_port",
					object_json.getInt("control_port"));
			values.put("control_https",
					object_json.getInt("control_https"));
			values.put("Mirror",
					object_json.getInt("Mirror"));
			values.put("InvertImage",
					object_json.getInt("InvertImage"));
			values.put("InvertPan",
					object_json.getInt("InvertPan"));
			values.put("InvertTilt",
					object_json.getInt("InvertTilt"));
			values.put("AutoStartAudio",
					object_json.getInt("AutoStartAudio"));
			values.put("GroupID",
					object_json.getInt("GroupID"));
			values.put("Channel",
					object_json.getInt("Channel"));
			values.put("brand_id",
					object_json.getInt("brand_id"));
			values.put("brand_name",
					object_json.getString("brand_name"));
			values.put("model_name",
					object_json.getString("model_name"));
			values.put("ptz_id",
					object_json.getInt("ptz_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Unlike the other methods this one is not static, so it needs an instance. On a JSONException
	 * the fields not yet read keep the Camera defaults, e.g. model_id stays -1.
	 */
	public Camera Read_1Camera(JSONObject json) {
		Camera camera = new Camera();
		try {
			camera.id = json.getInt("id");
			camera.name = json.getString("name");
			camera.thumb = "";
			camera.url = json.getString("url");
			camera.use_https = json.getInt("use_https");
			camera.port = json.getInt("port");
			camera.username = json.getString("username");
			camera.password = json.getString("password");
			camera.camera_type = json.getInt("camera_type");
			camera.model_id = json.getInt("model_id");
			camera.control_port = json.getInt("control_port");
			camera.control_https = json
					.getInt("control_https");
			camera.Mirror = json.getInt("Mirror");
			camera.InvertImage = json.getInt("InvertImage");
			camera.InvertPan = json.getInt("InvertPan");
			camera.InvertTilt = json.getInt("InvertTilt");
			camera.AutoStartAudio = json
					.getInt("AutoStartAudio");
			camera.GroupID = json.getInt("GroupID");
			camera.Channel = json.getInt("Channel");
			camera.brand_id = json.getInt("brand_id");
			camera.brand_name = json.getString("brand_name");
			camera.model_name = json.getString("model_name");
			camera.ptz_id = json.getInt("ptz_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return camera;
	}

	/**
	 * Reads the whole backup file as text and passes it on unchanged, so the result is the parse
	 * result described above.
	 */
	public static boolean import_data(boolean input_replace_all_data) {
		String strJSONArray = FileTxt.ReadFileString(FileUtils
				.get_file_data_backup());
		return Parse_Json_Array_From_String(strJSONArray,
				input_replace_all_data);
	}

	/**
	 * Returns false without touching the file when there are no cameras; otherwise it returns the
	 * result of the file write.
	 */
	public static boolean export_data() {
		String data = CreateJsonArray_List_Camera();
		if (data.equals(""))
			return false;
		else
			return FileTxt.WriteToFile(data, FileUtils.get_file_data_backup());
	}
}
