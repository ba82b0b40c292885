/*
 * Decodes camera audio with the native FFmpegAudio decoder and plays it through an AudioTrack. The
 * constructor copies codec id, sample rate, bits per sample and channel count from AudioInfor.
 * start opens the track, creates the decoder, hands it the track and spawns a thread. That thread
 * initialises the decoder with those parameters and, on success, reads chunks from the camera URL
 * and passes each to receivedData. receivedData also takes bytes from didReceiveResponse. stop and
 * receivedData are synchronized on this object.
 */
package talbevan.com.audionew;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.nativelibs.FFmpegAudio;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.IOException;

import libs.ipcam.cameraapp.R;

import org.apache.http.util.ByteArrayBuffer;

public class MultiPartClient extends AudioClient implements Runnable {

    protected static final int MAX_BUFFER = 512;
    private int mpContextPointer;
    private ByteArrayBuffer baf;
    String cont1;
    short[] streamBuffer;

    public MultiPartClient(CameraInfo dt, AudioInfor infor, Handler mhandle, Context context) {

        url = dt.URL + ":" + dt.PORT + "/" + infor.audio_url;
        Utils.Log("multipar client", url);
        codec_id = infor.audio_codec_id;
        sample_rate = infor.audio_sample_rate;
        bit_per_coded_sample = infor.audio_bit_per_sample;
        channels = infor.audio_nb_channels;
        username = dt.USER;
        password = dt.PASS;
        handler = mhandle;
        this.context = context;
    }

    String myboundary, content_type;
    int bufferSize;


    public void receivedResponse() {

        Log.e("receivedResponse", "receivedResponse");
    }

    /**
     * Bytes arriving here take the same synchronized receivedData path as the stream reader, so
     * the drop flag and the running check apply to both alike.
     */
    public void didReceiveResponse(byte[] respone, int responeLen, boolean isDoneHeader) {

        receivedData(respone, responeLen);
    }

    public void didReceiveHeaderString(byte[] key, int keyLen,
                                       byte[] value, int valueLen) {
        // Builds the strings from the whole arrays in the platform default charset and only logs
        // them.
        String keyStr = new String(key);
        String valStr = new String(value);
        Log.d("TestAudio", "Header : " + keyStr + " = " + valStr);
    }

    public void start() {

        int minBufSize = AudioTrack.getMinBufferSize(
                8000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 4, AudioTrack.MODE_STREAM);
        track.play();

        ffmpegAudio = new FFmpegAudio(context);


        ffmpegAudio.set_track(track);

        running = true;
        // With the flag false, receivedData passes every chunk to the decoder while running. Only
        // a true flag makes it drop exactly one chunk and clear itself.
        passedFirstG726Packet = false;
        (new Thread(this)).start();
    }

    public synchronized void stop() {
        running = false;
        // stop and receivedData hold the same lock, so finish cannot run during a decode_raw_data
        // call. Once stop returns, receivedData sees running false and decodes nothing more.
        ffmpegAudio.finish();
        track.flush();
        track.stop();

    }


    private AudioInputStream instream = null;
    private boolean passedFirstG726Packet = true;

    public void get_inputstream(String url, String username, String password, int port) {


        instream = AudioInputStream.read(url, username, password);


    }

    private void get_and_pass_data() {

        instream = AudioInputStream.read(url, username, password);
        Utils.Log("get_and_pass_data", url);
        if (instream != null) {
            while (running) {
                try {
                    // A null chunk is skipped and reading continues; only stop or an IOException
                    // ends this loop.
                    byte[] buffer = instream.readdata();
                    if (buffer != null) {
                        receivedData(buffer, buffer.length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.stop_audio),
                            HandlerUtil.STOP_AUDIO);
                    running = false;
                }
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.can_not_play_audio),
                    HandlerUtil.STOP_AUDIO);
        }
    }


    private synchronized void receivedData(byte[] data, int responeLen) {

        // The first packet after start is dropped, the rest is decoded
        if (passedFirstG726Packet)
            passedFirstG726Packet = false;
        else if (running)
            ffmpegAudio.decode_raw_data(data, responeLen);
    }

    @Override
    public void run() {

        // naInit runs on the reader thread. A result of 1 is success; any other value posts
        // can_not_play_audio and no stream is opened.
        int result = ffmpegAudio.naInit(codec_id, bit_per_coded_sample, channels, sample_rate);
        if (result == 1)
            get_and_pass_data();
        else {
            Log.e("Multipartclient", "cant't init audio");
            HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.can_not_play_audio),
                    HandlerUtil.STOP_AUDIO);
        }
    }
}
