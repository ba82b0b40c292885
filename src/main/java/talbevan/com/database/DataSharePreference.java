/*
 * Stores the app's settings in one private SharedPreferences file named by MY_DB, mostly as a
 * setter and getter per key, each opening the file afresh. Setters write one value and call
 * apply(), which updates the in-memory copy at once and saves to disk in the background. Getters
 * return a fixed default when a key was never written. GET_ALL_SETTING copies the stored values
 * into static fields on Utils; those fields are not refreshed by later setter calls, so code that
 * reads Utils sees a change only after GET_ALL_SETTING runs again or the field is set directly.
 */
package talbevan.com.database;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

import talbevan.com.util.Utils;

public class DataSharePreference {

    /**
     * Every method opens the file by this one name, so changing it leaves all saved values behind
     * and every getter falls back to its default.
     */
    private final static String MY_DB = "Talbevan";
    /**
     * These strings are the keys as saved on the device: changing one orphans the stored value,
     * and two constants sharing a string would overwrite each other. A key must also keep one
     * type, since SharedPreferences throws ClassCastException when a key written as one type is
     * read as another.
     */
    private static final String TAG_TAKE_SNAPSHOT_WHEN_MOTION_DETECT = "TAKE_SNAPSHOT_WHEN_MOTION_DETECT",
            TAG_RECORD_WHEN_MOTION_DETECT = "RECORD_WHEN_MOTION_DETECT",
            TAG_ALERT_WHEN_MOTION_DETECT = "ALERT_WHEN_MOTION_DETECT",
            TAG_START_FULL_MODE = "START_FULL_MODE",
            TAG_KEEP_SCREEN = "KEEP_SCREEN",
            TAG_DOUBLE_TAP_TO_ZOOM_MODE = "DOUBLE_TAP_RO_ZOOM_MODE",
            TAG_BACKGROUND_COLOR = "BACKGROUND_COLOR",
            TAG_SHOW_HINT = "show_hint",
            TAG_SHOW_LABLE = "SHOW_LABLE",
            TAG_MODE_VIEW = "MODE_VIEW",
            TAG_IS_PURCHASE = "IS_PURCHASE",
            TAG_DATABASE_VERSION = "DATABASE_VERSION",
            TAG_DATE_UPDATE = "DateUpadte",
            TAG_RATING = "Rating",
            TAG_SENT_EMAIL = "SENT_EMAIL",
            TAG_MAIL_FROM = "MAIL_FROM",
            TAG_MAIL_TO = "MAIL_TO",
            TAG_MAIL_PASS = "MAIL_PASS",
            TAG_MAIL_SERVER_ID = "MAIL_SERVER_ID",
            TAG_VIDEO_LENGTH = "VIDEO_LENGTH";

    /**
     * Read back by GET_SERVER_ID, whose name differs from this setter's.
     */
    public static void SET_MAIL_SERVER_ID(Context mContext, int id) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TAG_MAIL_SERVER_ID, id);
        editor.apply();
    }

    /**
     * Returns 0 when no id was ever stored; GET_ALL_SETTING copies the result into Utils.MAIL_ID.
     */
    public static int GET_SERVER_ID(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getInt(TAG_MAIL_SERVER_ID, 0);
    }

    public static void SET_MAIL_FROM(Context mContext, String mail) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TAG_MAIL_FROM, mail);
        editor.apply();
    }

    public static String GET_MAIL_FROM(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // An empty string, not null, means no sender was saved, so callers test for emptiness.
        return prefs.getString(TAG_MAIL_FROM, "");
    }


    public static void SET_MAIL_TO(Context mContext, String mail) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TAG_MAIL_TO, mail);
        editor.apply();
    }

    public static String GET_MAIL_TO(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // Same empty-string default as GET_MAIL_FROM when nothing was saved.
        return prefs.getString(TAG_MAIL_TO, "");
    }

    public static void SET_MAIL_PASS(Context mContext, String pass) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TAG_MAIL_PASS, pass);
        editor.apply();
    }

    public static String GET_MAIL_PASS(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getString(TAG_MAIL_PASS, "");
    }

    /**
     * The value is stored as given with no range check, so zero or negative lengths are kept as
     * is.
     */
    public static void SET_VIDEO_LENGTH(Context mContext, int length) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TAG_VIDEO_LENGTH, length);
        editor.apply();
    }

    public static int GET_VIDEO_LENGTH(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // A length that was never set reads as 60000; GET_ALL_SETTING copies this into
        // Utils.video_length.
        return prefs.getInt(TAG_VIDEO_LENGTH, 60000);
    }


    public static void SET_SENT_EMAIL_WHEN_MOTION_DETECT(Context mContext, boolean sent) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_SENT_EMAIL, sent);
        editor.apply();
    }

    /**
     * False until first set, so the email option starts off.
     */
    public static boolean GET_SENT_EMAIL_WHEN_MOTION_DETECT(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getBoolean(TAG_SENT_EMAIL, false);
    }

    public static void SET_TAKE_SNAPSHOT_WHEN_MOTION_DETECT(Context mContext, boolean take_snapshot) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_TAKE_SNAPSHOT_WHEN_MOTION_DETECT, take_snapshot);
        editor.apply();
    }

    /**
     * Like the other motion-detect flags, this defaults to false when never stored.
     */
    public static boolean GET_TAKE_SNAPSHOT_WHEN_MOTION_DETECT(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getBoolean(TAG_TAKE_SNAPSHOT_WHEN_MOTION_DETECT, false);
    }

    public static void SET_RECORD_WHEN_MOTION_DETECT(Context mContext, boolean record) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_RECORD_WHEN_MOTION_DETECT, record);
        editor.apply();
    }

    public static boolean GET_RECORD_WHEN_MOTION_DETECT(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getBoolean(TAG_RECORD_WHEN_MOTION_DETECT, false);
    }

    public static void SET_ALERT_WHEN_MOTION_DETECT(Context mContext, boolean alert) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_ALERT_WHEN_MOTION_DETECT, alert);
        editor.apply();
    }

    public static boolean GET_ALERT_WHEN_MOTION_DETECT(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getBoolean(TAG_ALERT_WHEN_MOTION_DETECT, false);
    }

    /**
     * The boxed Long is unboxed by putLong, so passing null throws NullPointerException instead of
     * clearing the value.
     */
    public static void SET_DATE_UPDATE(Context mContext, Long date) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(TAG_DATE_UPDATE, date);
        editor.apply();
    }

    public static long GET_DATE_UPDATE(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // 0 when never stored, which lets callers tell a missing date from a saved one.
        return prefs.getLong(TAG_DATE_UPDATE, 0);

    }

    /**
     * Only ever writes true and no method here removes the key, so once called GET_RATING returns
     * true from then on.
     */
    public static void SET_RATING(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_RATING, true);
        editor.apply();
    }


    public static boolean GET_RATING(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getBoolean(TAG_RATING, false);

    }

    /**
     * Only ever writes false; with GET_SHOW_HINT defaulting to true, the hint shows until this
     * runs once and stays hidden after.
     */
    public static void SET_DONT_SHOW_HINT(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_SHOW_HINT, false);
        editor.apply();
    }

    public static boolean GET_SHOW_HINT(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        return prefs.getBoolean(TAG_SHOW_HINT, true);

    }

    /**
     * Read back by GET_PURCHASE_STATUS, not by a getter named after this key.
     */
    public static void SET_IS_PURCHASE(Context mContext, boolean b) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_IS_PURCHASE, b);
        editor.apply();
    }

    /**
     * No getter of its own; GET_ALL_SETTING reads it into Utils.MODE with default 4.
     */
    public static void SET_MODE_VIEW(Context mContext, int i) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TAG_MODE_VIEW, i);
        editor.apply();
    }

    /**
     * Read only by GET_ALL_SETTING into Utils.Theme_index, with default 1 when unset.
     */
    public static void SET_BACKGROUND_COLOR(Context mContext, int pos) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TAG_BACKGROUND_COLOR, pos);
        editor.apply();

    }

    /**
     * Read only by GET_ALL_SETTING into Utils.show_label, defaulting to true.
     */
    public static void SET_SHOW_LABLE(Context mContext, boolean showLable) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_SHOW_LABLE, showLable);
        editor.apply();
    }


    /**
     * Read only by GET_ALL_SETTING into Utils.auto_full_mode, defaulting to false.
     */
    public static void SET_START_FULL_MODE(Context mContext, boolean auto_full_mode) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_START_FULL_MODE, auto_full_mode);
        editor.apply();
    }

    /**
     * Read only by GET_ALL_SETTING into Utils.keep_screen, defaulting to true.
     */
    public static void SET_KEEP_SCREEN(Context mContext, boolean keep_screen) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_KEEP_SCREEN, keep_screen);
        editor.apply();
    }


    public static void SET_DATABASE_VERSION(Context mContext, int new_version) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TAG_DATABASE_VERSION, new_version);
        editor.apply();
    }

    public static void SET_DOUBLE_TAP_TO_ZOOM_MODE(Context mContext, boolean able) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TAG_DOUBLE_TAP_TO_ZOOM_MODE, able);
        // Logs the same value that is put into the editor, before apply() queues the save.
        Utils.Log("TAG_DOUBLE_TAP_TO_ZOOM_MODE " + able);
        editor.apply();
    }

    public static boolean GET_DOUBLE_TAP_TO_ZOOM_MODE(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // Defaults to true, so double-tap zoom is on until a false value is stored.
        return prefs.getBoolean(TAG_DOUBLE_TAP_TO_ZOOM_MODE, true);
    }

    public static int GET_DATABASE_VERSION(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // Returns -1 when no version was ever stored.
        return prefs.getInt(TAG_DATABASE_VERSION, -1);
    }

    public static boolean GET_PURCHASE_STATUS(Context mContext) {
        boolean s;
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // Defaults to false when the purchase flag was never written.
        s = prefs.getBoolean(TAG_IS_PURCHASE, false);
        return s;
    }

    /**
     * Calls Utils.dbHelper.get_first_group(), so Utils.dbHelper must be assigned before this runs.
     * It assigns the Utils fields and returns nothing.
     */
    public static void GET_ALL_SETTING(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_DB, MODE_PRIVATE);
        // These five keys have no getters of their own, so their defaults are set only here and
        // must be changed here.
        Utils.show_label = prefs.getBoolean(TAG_SHOW_LABLE, true);
        Utils.keep_screen = prefs.getBoolean(TAG_KEEP_SCREEN, true);
        Utils.auto_full_mode = prefs.getBoolean(TAG_START_FULL_MODE, false);
        Utils.Theme_index = prefs.getInt(TAG_BACKGROUND_COLOR, 1);
        Utils.MODE = prefs.getInt(TAG_MODE_VIEW, 4);
        Utils.group = Utils.dbHelper.get_first_group();
        // Settings that have getters are read through them so the defaults stay the same as in
        // those methods.
        Utils.Double_tab_to_zoom_mode = GET_DOUBLE_TAP_TO_ZOOM_MODE(mContext);

        Utils.record_when_motion_detect = GET_RECORD_WHEN_MOTION_DETECT(mContext);
        Utils.alert_when_motion_detect = GET_ALERT_WHEN_MOTION_DETECT(mContext);
        Utils.take_snapshot_when_motion_detect = GET_TAKE_SNAPSHOT_WHEN_MOTION_DETECT(mContext);
        Utils.sent_email_when_motion_detect = GET_SENT_EMAIL_WHEN_MOTION_DETECT(mContext);
        Utils.video_length = GET_VIDEO_LENGTH(mContext);
        // Copies the mail server id into Utils.MAIL_ID, yielding 0 when none was saved.
        Utils.MAIL_ID = GET_SERVER_ID(mContext);

    }


}
