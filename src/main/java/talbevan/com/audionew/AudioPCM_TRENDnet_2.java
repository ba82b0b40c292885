/*
 * Streams 8000 Hz 16-bit mono PCM from a camera URL to an AudioTrack, reading chunks with
 * readdata_for_trendnet_2 on a thread spawned by start. The opened stream is kept in a
 * package-visible field. The numbered log tags mark which stop path ran: a null read, a read error
 * or a failed open.
 */
package talbevan.com.audionew;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.IOException;

import libs.ipcam.cameraapp.R;

public class AudioPCM_TRENDnet_2 extends AudioClient implements Runnable {

    public AudioPCM_TRENDnet_2(CameraInfo dt, AudioInfor audioInfor, Handler mhandle, Context context) {
        url = dt.URL + ":" + dt.PORT + "/" + audioInfor.audio_url;
        Utils.Log("multipar client", url);
        username = dt.USER;
        password = dt.PASS;
        handler = mhandle;
        this.context = context;
    }

    /**
     * Each run of get_and_pass_data assigns this field and closes it when that run ends; stop does
     * not touch it.
     */
    AudioInputStream instream = null;

    public void start() {
        int minBufSize = AudioTrack.getMinBufferSize(
                8000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        Utils.Log("minBufSize", "" + minBufSize);
        // The buffer is minBufSize * 2 bytes. 8000 Hz 16-bit mono takes 16000 bytes per second, so
        // a minimum of 1024 bytes would give a 2048-byte buffer, which holds 128 ms of audio.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2, AudioTrack.MODE_STREAM);
        track.play();
        running = true;
        (new Thread(this)).start();
    }

    public void stop() {
        // running is read by the reader thread only between reads, so one more chunk may still be
        // written after this.
        running = false;
        Utils.Log("Stop", "Stoppppppp");
        track.flush();
        track.stop();

    }




    private void get_and_pass_data() {
        instream = AudioInputStream.read(url, username, password);
        Utils.Log("get_and_pass_data", url);
        if (instream != null) {
            while (running) {
                try {

                    // A null chunk counts as end of stream: the handler gets STOP_AUDIO and the
                    // loop exits after this pass.
                    byte[] buffer = instream.readdata_for_trendnet_2();

                    if (buffer != null) {
                        track.write(buffer, 0, buffer.length);
                    } else {
                        Utils.Log("11", "11");
                        HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.stop_audio),
                                HandlerUtil.STOP_AUDIO);
                        running = false;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.Log("22", "22");
                    HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.stop_audio),
                            HandlerUtil.STOP_AUDIO);
                    this.running = false;
                }
            }
            // The stream is closed on every loop exit, so a later start opens a fresh one.
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Utils.Log("33", "33");
            HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.can_not_play_audio),
                    HandlerUtil.STOP_AUDIO);
            this.running = false;
        }

    }

    @Override
    public void run() {
        get_and_pass_data();
    }
}
