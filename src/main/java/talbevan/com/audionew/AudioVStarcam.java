/*
 * Connects to a camera over TCP through VStartCamTCPClient and reads its stream on a thread
 * spawned by start. The reader takes up to 512 bytes per read and logs each count. It keeps going
 * until end of stream, a read error or stop, and the first two post STOP_AUDIO. start opens and
 * plays an 8000 Hz mono 16-bit AudioTrack. stop closes the shared instream field as well as
 * stopping the track.
 */
package talbevan.com.audionew;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.DVRMobilePort.VStartCamTCPClient;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.io.InputStream;

import libs.ipcam.cameraapp.R;

import org.apache.http.util.ByteArrayBuffer;

public class AudioVStarcam extends AudioClient implements Runnable {

    private int mpContextPointer;
    private ByteArrayBuffer baf;


    public AudioVStarcam(CameraInfo dt, Handler mhandle, Context context) {

        // Host and port stay separate here because the TCP client takes them as two arguments.
        url = dt.URL;
        port = dt.PORT;
        Utils.Log("multipar client", url);
        username = dt.USER;
        password = dt.PASS;
        handler = mhandle;
        this.context = context;
    }

    /**
     * The reader thread writes this field, and stop closes it from the caller's thread.
     */
    InputStream instream = null;

    public void start() {
        int minBufSize = AudioTrack.getMinBufferSize(
                8000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        Utils.Log("minBufSize", "" + minBufSize);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2, AudioTrack.MODE_STREAM);
        track.play();
        running = true;
        (new Thread(this)).start();
    }

    public void stop() {
        running = false;
        // running is checked only between reads, so closing the stream here is the other way stop
        // reaches the reader thread.
        if (instream != null) {
            try {
                instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        track.flush();
        track.stop();

    }

    private void get_and_pass_data() {



        // Either exception leaves instream as it was, which is null on a first run, and that sends
        // control to the can_not_play_audio branch.
        try {
            VStartCamTCPClient vStartCamTCPClient = new VStartCamTCPClient(url,port);
            instream = vStartCamTCPClient.Connect1();
        } catch (IOException err) {
            err.printStackTrace();
        } catch (SocketException err) {
            err.printStackTrace();
        }

        Utils.Log("get_and_pass_data", url);
        if (instream != null) {
            while (running && instream != null) {
                try {
                    // A fresh 512-byte array is used on each pass. lenRead may be less than 512,
                    // and -1 marks end of stream.
                    byte buffer[] = new byte[512];
                    int lenRead = instream.read(buffer);
                    Utils.Log("buffer", "" + lenRead);
                    if (lenRead < 0) {

                        HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.stop_audio),
                                HandlerUtil.STOP_AUDIO);
                        running = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.stop_audio),
                            HandlerUtil.STOP_AUDIO);
                    running = false;
                }
            }
        } else {
            HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.can_not_play_audio),
                    HandlerUtil.STOP_AUDIO);
        }

    }

    @Override
    public void run() {
        get_and_pass_data();
    }
}
