/*
 * Plays camera audio through the native FFmpegAudio wrapper. The constructor builds one of two
 * URLs: an RTSP URL with the credentials embedded, or an HTTP-style URL with credential
 * placeholders filled in. It then creates the decoder context. start opens an 8000 Hz mono 16-bit
 * AudioTrack, hands it to the decoder and spawns a thread. That thread opens the URL with
 * naInitRtsp and, on success, calls playRtsp.
 */
package talbevan.com.audionew;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.nativelibs.FFmpegAudio;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import libs.ipcam.cameraapp.R;

public class AudioVideo extends AudioClient implements Runnable {

    public AudioVideo(CameraInfo info, AudioInfor audioInfor, Handler handler, boolean isAudioHasRTSP, Context context) {

        this.handler = handler;

        if (isAudioHasRTSP) {
            username = info.USER;
            password = info.PASS;
            if(info.URL.contains("http://"))
                url = "rtsp://" + username + ":" + password + "@" + info.URL.substring(7, info.URL.length()) + ":" + info.PORT + "/" + audioInfor.audio_url;
            else url = "rtsp://" + username + ":" + password + "@" + info.URL.substring(8, info.URL.length()) + ":" + info.PORT + "/" + audioInfor.audio_url;
        } else {
            url = info.URL + ":" + info.PORT + "/" + audioInfor.audio_url;
            username = info.USER;
            password = info.PASS;
            // Literal "{username}" and "{password}" tokens anywhere in the URL are replaced; e.g.
            // "audio.cgi?user={username}" becomes "audio.cgi?user=u".
            url = url.replace("{username}", username);
            url = url.replace("{password}", password);
        }
        // Logged without the credentials embedded in the url
        Utils.Log("url", info.URL + ":" + info.PORT + "/" + audioInfor.audio_url);

        ffmpegAudio = new FFmpegAudio(context);
        ffmpegAudio.CreatContext();

        this.context = context;
    }

    @Override
    public void start() {
        int minSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
        track.play();
        // The decoder receives the track before the thread starts, so the track is already set
        // when naInitRtsp and playRtsp run.
        ffmpegAudio.set_track(track);

        running = true;
        (new Thread(this)).start();
    }

    @Override
    public void stop() {

        ffmpegAudio.finish();
        running = false;
        track.flush();
        track.stop();


    }

    @Override
    public void run() {
        int res = ffmpegAudio.naInitRtsp(url);
        // A negative result means the stream could not be opened, and only that case posts
        // can_not_connect.
        if (res < 0)
            HandlerUtil.sendStringMessage(handler, context.getResources().getString(R.string.can_not_connect),
                    HandlerUtil.STOP_AUDIO);
        else ffmpegAudio.playRtsp();
    }
}
