/*
 * Java handle for native recording: the constructor calls NewMuxing before storing the Handler,
 * and Send_Record_Able posts true with code RECORD_ABLE to that Handler.
 */
package talbevan.com.nativelibs;

import android.os.Handler;

import talbevan.com.util.HandlerUtil;

import java.nio.ByteBuffer;

public class Record {
    private Handler handler;

    public Record(Handler h){
        NewMuxing();
        handler = h;
    }

    int bytes = 0;

    public native void NewMuxing();
    public native int InitRecord(String fileName, ByteBuffer buffer,
                                 int width, int height, int fps, int color_format);
    public native int WriteFrameToFile();
    public void Send_Record_Able() {
        HandlerUtil.sendBooleanMessage(handler, true, HandlerUtil.RECORD_ABLE);
    }
    public native void StopRecord();
    private int cdata;

}
