/*
 * Loads the native video libraries once, when the class is initialised. Then, at process start, it
 * stores the application context in Utils, initialises Utils, sets APP_OF_PAGE and loads the saved
 * settings before any activity runs.
 */
package talbevan.com.activity;

import android.app.Application;

import talbevan.com.database.DataSharePreference;
import talbevan.com.util.Utils;

public class IpCameraApplication extends Application {
    static {
        System.loadLibrary("avutil-54");
        System.loadLibrary("swresample-1");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("swscale-3");
        System.loadLibrary("muxing");
        System.loadLibrary("videoffmpeg");
        System.loadLibrary("h264decoder");
    }
@Override public void onCreate() {

    super.onCreate();
    String key ="YOUR_LICENSE_PUBLIC_KEY";
    // The context is stored first because Init_App and the settings load below run next, in this
    // order.
    Utils.context = getApplicationContext();
    Utils.Init_App(6,92,key,false);
    Utils.APP_OF_PAGE = 2;
    DataSharePreference.GET_ALL_SETTING(getApplicationContext());
}

    @Override public void onTerminate() {
        super.onTerminate();
    }
}
