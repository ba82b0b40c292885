/*
 * Base for the audio players: holds connection settings, codec parameters, decoder, handler and
 * AudioTrack, with empty start, stop and run for subclasses to override.
 */
package talbevan.com.audionew;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;

import talbevan.com.nativelibs.FFmpegAudio;

public class AudioClient implements Runnable{
	// values for multipart
	protected String url;
	protected String username;
	protected String password;
	protected int port;

	protected int codec_id;
	protected int sample_rate;
	protected int bit_per_coded_sample;
	protected int channels;

	protected FFmpegAudio ffmpegAudio;
	protected Handler handler;
	protected Context context;
	AudioTrack track;
	/**
	 * Volatile so the worker thread sees stop clear it.
	 */
	public volatile boolean running = false;

	public void start() {
	};

	public void stop() {
	};

	public void run() {

	};
}
