package talbevan.com.util;

import android.content.Context;
import android.os.Build;

import talbevan.com.Object.Brand;
import talbevan.com.database.CameraListDatabase;
import talbevan.com.database.DataBaseHelper;

import java.io.IOException;

import libs.ipcam.cameraapp.R;

public class Utils {

	private static final String TAG = "IpCamViewer";

	public static Context context;
	public static DataBaseHelper dbHelper;
	public static CameraListDatabase dbHelperCameraList;
	public static MemoryCache memoryCache;

	// app variant, set by Init_App
	public static int APP_TYPE = 1; // 1 all brands, 2 one brand (App_Brand)
	public static Brand App_Brand;
	public static int PUCHASED_TYPE = 1; // 1 Google Play, 2 Amazon, 4 paid app on the store
	public static boolean AMAZON_VERSION = false;
	public static boolean STREAMING_VERSION = true;
	public static int MODE_RECORD = 1; // 0 jpeg frames in a folder, 1 mp4
	public static int APP_OF_PAGE = 1;
	public static String AppName = "";

	// settings, read by DataSharePreference.GET_ALL_SETTING
	public static int MODE = 4;
	public static int group = 0;
	public static int Theme_index = 1;
	public static boolean show_label = true;
	public static boolean keep_screen = true;
	public static boolean auto_full_mode = false;
	public static boolean Double_tab_to_zoom_mode = true;
	public static boolean record_when_motion_detect = false;
	public static boolean alert_when_motion_detect = false;
	public static boolean take_snapshot_when_motion_detect = false;
	public static boolean sent_email_when_motion_detect = false;
	public static int video_length = 60000;
	public static int MAIL_ID = 0;
	public static long last_time_send_email = 0;

	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static void Init_App(int cache_part, // the bitmap cache takes 1/cache_part of the heap
			int brand_id, // the brand of a one-brand app (tbl_brand id, 92 Foscam)
			String key, // the store's public key for in-app billing
			boolean amazon) { // built for the Amazon store
		memoryCache = new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 1024 / cache_part));
		dbHelper = new DataBaseHelper(context);
		try {
			dbHelper.CreateDataBase();
			dbHelper.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dbHelperCameraList = new CameraListDatabase(context);
		dbHelperCameraList.open();

		APP_TYPE = 2;
		App_Brand = dbHelper.get_app_brand(brand_id);
		AMAZON_VERSION = amazon;
		PUCHASED_TYPE = amazon ? 2 : 1;
		AppName = context.getString(R.string.app_name);
		PurchaseUtils.set_key(key);
		PurchaseUtils.Init_purchased("full_version");
	}
}
