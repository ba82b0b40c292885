/*
 * Polls audio for one stream id from FSApi and plays it as 8000 Hz mono 16-bit PCM. start creates
 * and plays the AudioTrack and spawns a thread. That thread keeps filling one reused AVStreamData
 * and writes its first dataLen bytes to the track, sleeping 10 ms when no data is ready. stop
 * stops the track and clears the volatile loop flag.
 */
package talbevan.com.audionew;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.jallevan.sdk.AVStreamData;
import com.jallevan.sdk.FSApi;

import talbevan.com.util.Utils;

public class Audio_Foscam_H264 implements Runnable {
    /**
     * One instance is reused for every poll, so each getAudioStreamData call overwrites its data
     * and dataLen.
     */
    private AVStreamData audioStreamData = new AVStreamData();
    private boolean hasPlayStart = false;
    private volatile boolean isThreadRun = true;
    private int id = 0;

    private AudioTrack mAudioTrack;

    public Audio_Foscam_H264(int id) {
        super();
        this.id = id;
    }

    public void start() {
        int size = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 2,
                AudioTrack.MODE_STREAM);
        mAudioTrack.play();
        hasPlayStart = true;
        isThreadRun = true;
        (new Thread(this)).start();
    }

    public void stop() {
        // hasPlayStart keeps stop from stopping a track that start never created or that was
        // already stopped.
        if (hasPlayStart) {
            hasPlayStart = false;
            mAudioTrack.stop();
        }
        isThreadRun = false;
    }

    @Override
    public void run() {
        while (isThreadRun) {

            try {
                FSApi.getAudioStreamData(audioStreamData, id);
            } catch (Exception e) {

                // A failed poll goes straight to the next one, without the 10 ms sleep.
                e.printStackTrace();
                continue;
            }

            Utils.Log("audio", "" + audioStreamData.dataLen);
            if (audioStreamData.dataLen > 0) {

                try {
                    mAudioTrack.write(audioStreamData.data, 0, audioStreamData.dataLen);
                    Utils.Log("mAudioTrack" ,"mAudioTrack");
                } catch (Exception e) {
                    continue;
                }
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
