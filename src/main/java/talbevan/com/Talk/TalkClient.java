/*
 * Base for talk-back clients. start() opens an 8 kHz mono 16-bit microphone recorder, sets
 * isThreadRun and runs run() on a new thread. stop() clears the flag, then stops and releases the
 * recorder. run() here does nothing, so the sending loop comes from a subclass, which sees
 * isThreadRun turn false after stop().
 */
package talbevan.com.Talk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import talbevan.com.util.Utils;

// base of the talk-back clients: records the phone's microphone (8 kHz mono PCM 16) while the
// subclass's run() sends it to the camera
public class TalkClient implements Runnable {
	protected String url;
	protected String username;
	protected String password;
	protected int port;
	protected Handler handler;
	protected Context context;

	protected byte[] buffer;
	/**
	 * Read by start() to size the recorder, so it must be set before start() is called.
	 */
	protected int buffer_len;
	protected byte[] data_talk;
	protected int talk_len;
	protected int bytesRead;
	protected AudioRecord mAudioRecord;
	protected boolean isThreadRun = false;
	protected int sendTalk = 0;
	protected long time_connect = 0;

	public TalkClient(String url, int port, String username, String password, Handler handler, Context context) {
		this.url = url;
		this.port = port;
		this.username = username;
		this.password = password;
		this.handler = handler;
		this.context = context;
	}

	public void start() {
		int bufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Utils.Log("TalkClient", "minBufSize " + bufSize);
		// The recorder buffer is the larger of the platform minimum and 2 * buffer_len; with
		// buffer_len still 0 the minimum alone applies.
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(bufSize, 2 * buffer_len));
		mAudioRecord.startRecording();
		isThreadRun = true;
		sendTalk = 1;
		new Thread(this).start();
	}

	public void stop() {
		isThreadRun = false;
		// The recorder exists only once start() has run; before that, stop() only clears the flag.
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
		}
	}

	public void run() {
	}
}
