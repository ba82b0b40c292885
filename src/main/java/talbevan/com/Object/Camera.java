/*
 * Holds one camera's settings as public mutable fields with set defaults (ports 80, control_https
 * 443, model_id -1). The constructors either keep those defaults, reset them and set the brand, or
 * fill the connection fields from arguments. toContentValues turns the fields into column values
 * for a database row.
 */
package talbevan.com.Object;

import android.content.ContentValues;

public class Camera {

	public int id = 0;
	public String name = "";
	public String thumb = "";
	public String url = "";
	public int use_https = 0;
	public int port = 80;
	public String username = "";
	public String password = "";
	public int camera_type = 0;
	/**
	 * -1 is the default model id, unlike the 0 default used by the other ids.
	 */
	public int model_id = -1;
	public int control_port = 80;
	public int control_https = 443;
	public int Mirror = 0;
	public int InvertImage = 0;
	public int InvertPan = 0;
	public int InvertTilt = 0;
	public int AutoStartAudio = 0;
	public int GroupID = 0;
	public int Channel = 0;
	public int brand_id = 0;
	public String brand_name = "";
	public String model_name = "";
	public int ptz_id = 0;
	/**
	 * nums_address, second_url and second_port go into toContentValues but are not in the JSON
	 * export or import.
	 */
	public int nums_address = 1;
	public String second_url = "";
	public int second_port = 0;
	
	
	public Camera() {

	}

	/**
	 * Resets every field to the same values as the field initializers, then keeps only the id and
	 * name taken from the given brand.
	 */
	public Camera(Brand brand) {
		brand_id = brand.id;
		brand_name = brand.name;
		name = "";
		id = 0;
		thumb = "";
		url = "";
		use_https = 0;
		port = 80;
		username = "";
		password = "";
		camera_type = 0;
		model_id = -1;
		control_port = 80;
		control_https = 443;
		Mirror = 0;
		InvertImage = 0;
		InvertPan = 0;
		InvertTilt = 0;
		AutoStartAudio = 0;
		GroupID = 0;
		Channel = 0;
		model_name = "";
		ptz_id = 0;
		second_url = "";
		nums_address = 1;
		second_port = 0;
	}

	/**
	 * Fields without a parameter, such as Mirror, InvertPan, GroupID, Channel, ptz_id,
	 * control_https and id, keep their defaults. The model_type argument is stored in camera_type.
	 */
	public Camera(String name, int brand_id, String brand_name,
			String model_name, int model_id, String url, int port,
			int control_port, String username, String password, int use_https,
			int model_type, String second_url, int nums_address, int second_port) {
		this.name = name;
		this.brand_id = brand_id;
		this.brand_name = brand_name;
		this.model_name = model_name;
		this.model_id = model_id;
		this.url = url;
		this.port = port;
		this.control_port = control_port;
		this.username = username;
		this.password = password;
		this.use_https = use_https;
		this.camera_type = model_type;
		this.second_url = second_url;
		this.nums_address = nums_address;
		this.second_port = second_port;
	}
	/**
	 * id is left out, so the values hold every field except the id.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("thumb", thumb);
		values.put("url", url);
		values.put("use_https", use_https);
		values.put("port", port);
		values.put("Mirror", Mirror);
		values.put("InvertImage", InvertImage);
		values.put("InvertPan", InvertPan);
		values.put("InvertTilt", InvertTilt);
		values.put("GroupID", GroupID);
		values.put("Channel", Channel);
		values.put("brand_id", brand_id);
		values.put("brand_name", brand_name);
		values.put("model_name", model_name);
		values.put("ptz_id", ptz_id);
		values.put("username", username);
		values.put("password", password);
		values.put("model_id", model_id);
		values.put("camera_type", camera_type);
		values.put("control_port", control_port);
		values.put("second_url", second_url);
		values.put("nums_address", nums_address);
		values.put("AutoStartAudio", AutoStartAudio);
		values.put("control_https", control_https);
		values.put("second_port", second_port);
		
		return values;
	}
}
