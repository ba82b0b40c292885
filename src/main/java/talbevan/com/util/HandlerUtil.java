/*
 * Defines the message codes passed between components, and helpers that post one code with an
 * optional typed extra to an Android Handler. Each helper takes a Message from the handler via
 * obtainMessage, sets what, attaches a new Bundle holding the extra under a fixed key, and sends
 * it. A null handler turns the call into a no-op after logging. The two static Handler fields are
 * global slots any class can read, assign or post to.
 */
package talbevan.com.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerUtil {
    /**
     * Each code is a distinct value from 0 to 19 used as Message.what; reusing a number would make
     * two messages indistinguishable to a receiver.
     */
    public final static int CHANGE_IMAGE_BUTTON_PAN = 0;
    public final static int RESULT_CONTROL = 1;
    public final static int CHANGE_TEXT_LABEL_RED = 2;
    public final static int CHANGE_TEXT_LABEL_WHITE = 3;

    public final static int LOAD_CONTROL_DONE = 4;
    public final static int SAVE_ABLE = 5;
    public final static int LOAD_PRESET_DONE = 6;
    public final static int RECORD_ABLE = 7;
    public final static int STOP_AUDIO = 8;
    public final static int STOP_TALK = 9;
    public final static int STOP_RECORD = 10;
    public final static int HIDE_RECORD_BUTTON = 11;
    public final static int LOW_SPACE = 12;
    public final static int MOTION_DETECT = 13;
    public final static int START_RECORD_BY_MOTION_DETECTED = 14;
    public final static int REFRESH_PAGE_BACKGROUND_MODE = 15;
    public final static int CLOSE_PAGE_BACKGROUND_MODE = 16;
    public final static int CONTINUTE_MANUAL_RECORD = 17;
    public final static int STOP_CAMERA_IN_BACKGROUND = 18;
    public final static int START_CAMERA_IN_BACKGROUND = 19;
    /**
     * Static and null until assigned; passing one while it is still null is harmless because every
     * helper skips null handlers.
     */
    public static Handler handler_service;
    public static Handler handler_PageBackGroundMode;

    public static void sendStringMessage(Handler handler, String string, int what) {
        Utils.Log("HandlerUtil", "" + what);
        Utils.Log("HandlerUtil", "aaaa");
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            Bundle bundle = new Bundle();
            // A null string leaves the bundle without the "string" key, so the receiver's
            // getString("string") returns null.
            if (string != null) {
                bundle.putString("string", string);
            }
            msg.setData(bundle);
            // sendMessage queues the message on the handler's Looper thread, so delivery happens
            // later and not on the caller's stack.
            handler.sendMessage(msg);
        }

    }

    public static void sendMessage(Handler handler, int what) {
        Utils.Log("HandlerUtil", "" + what);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

    public static void sendBooleanMessage(Handler handler, boolean boo, int what) {
        Utils.Log("HandlerUtil", what + " " + boo);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            Bundle bundle = new Bundle();
            // A receiver reading this extra must use the key "boolean".
            bundle.putBoolean("boolean", boo);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

    public static void sendIntMessage(Handler handler, int in, int what) {
        Utils.Log("HandlerUtil", what + " " + in);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            Bundle bundle = new Bundle();
            bundle.putInt("id", in);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }

    public static void sendStopRecordMessage(Handler handler, int in, int what) {
        Utils.Log("HandlerUtil", what + " " + in);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            Bundle bundle = new Bundle();
            // This differs from sendIntMessage only in the bundle key: "position" here versus "id"
            // there, so the receiver must read the key that matches the sender.
            bundle.putInt("position", in);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }
}
