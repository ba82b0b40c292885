/*
 * Collects string constants that serve as field keys for a camera model record. The keys cover
 * identifiers and stream addresses, pan, tilt, zoom and home moves, eight presets, and ten custom
 * commands, each with a display name. They also cover light, focus, brightness, scan and patrol
 * controls, and privacy, reboot and alarm actions. The class holds no state or logic, so callers
 * agree on a key only by referring to the same constant.
 */
package talbevan.com.RSS;

/**
 * Every field is a static final String set from a literal, so each is a compile-time constant
 * copied into any class that reads it; changing a value means rebuilding those classes too.
 */
public class Camera_models {
	public final static String MODEL_ID = "id";
	public final static String NAME = "name";
	public final static String BRAND_ID = "brand_id";
	public final static String JPEG = "jpeg";
	public final static String MJPEG = "mjpeg";
    public final static String STOP_PAN ="stop_pan";
	
	public final static String DOWN = "down";
	public final static String HOME = "home";
	public final static String UP = "up";
	public final static String LEFT = "left";
	public final static String RIGHT ="right";
	public final static String ZOOMIN = "zoomin";
	public final static String ZOOMOUT ="zoomout";
	public final static String PRESET_1 = "preset_1";
	public final static String PRESET_2 ="preset_2";
	public final static String PRESET_3 ="preset_3";
	public final static String PRESET_4 = "preset_4";
	public final static String PRESET_5 = "preset_5";
	public final static String PRESET_6 = "preset_6";
	public final static String PRESET_7 = "preset_7";
	public final static String PRESET_8 = "preset_8";
	
	public final static String AUDIO_ID ="audio_id";
	public final static String STREAMING_URL = "streaming_url";
	
	/**
	 * Custom command keys start with a capital letter and have no underscore, unlike most keys
	 * above, so they must be matched with this exact spelling and case.
	 */
	public final static String CUSTOM1 = "Custom1";
	public final static String CUSTOM2 = "Custom2";
	public final static String CUSTOM3 = "Custom3";
	public final static String CUSTOM4 = "Custom4";
	public final static String CUSTOM5 = "Custom5";
	public final static String CUSTOM6 = "Custom6";
	public final static String CUSTOM7 = "Custom7";
	public final static String CUSTOM8 = "Custom8";
	public final static String CUSTOM9 = "Custom9";
	public final static String CUSTOM10 = "Custom10";
	/**
	 * The ten name keys use the same numbering, 1 to 10, as the ten command keys above.
	 */
	public final static String CUSTOM1NAME = "Custom1Name";
	public final static String CUSTOM2NAME ="Custom2Name";
	public final static String CUSTOM3NAME = "Custom3Name";
	public final static String CUSTOM4NAME ="Custom4Name";
	public final static String CUSTOM5NAME = "Custom5Name";
	public final static String CUSTOM6NAME ="Custom6Name";
	public final static String CUSTOM7NAME ="Custom7Name";
	public final static String CUSTOM8NAME ="Custom8Name";
	public final static String CUSTOM9NAME = "Custom9Name";
	public final static String CUSTOM10NAME ="Custom10Name";
	
	public final static String LIGHT_ON = "light_on";
	public final static String LIGHT_OFF ="light_off";
	public final static String FOCUS_PLUS = "focus_plus";
	public final static String FOCUS_MINUS= "focus_minus";
	public final static String BRIGHT_MINUS = "bright_minus";
	public final static String BRIGHT_PLUS ="bright_plus";
    public final static String FOCUS_AUTO = "focus_auto";
    public final static String SCAN_VERTICAL = "scan_vertical";
    public final static String SCAN_HORIZONTAL= "scan_horizontal";
    public final static String PATROL= "patrol";


    public final static String MODEL_TYPE= "model_type";

    public final static String PRIVACYON="PrivacyOn";
    /**
     * The value ends in uppercase OFF while PRIVACYON's ends in On, so comparisons should use this
     * constant rather than a retyped string.
     */
    public final static String PRIVACYOFF = "PrivacyOFF";
    public final static String REBOOTCAM="RebootCam";
    public final static String ALARMON="AlarmOn";
}
