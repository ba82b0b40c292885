/*
 * Streams camera audio over HTTP and plays it. start opens an AudioTrack and an FFmpegAudio
 * decoder bound to it, then starts a worker thread. The worker initialises the decoder, opens the
 * stream, and passes each frame from readdata_for_trendnet_2 to the decoder until running is
 * cleared. Failures reach the handler as STOP_AUDIO messages.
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

public class AudioACAS extends AudioClient implements Runnable {
	private AudioInputStream instream = null;

	public AudioACAS(CameraInfo camerainfo, AudioInfor audioInfor,
			Handler handler, Context _context) {
		// The address joins host, port and the codec's audio path: host "cam", port 80 and path
		// "a" give "cam:80/a".
		url = camerainfo.URL + ":" + camerainfo.PORT + "/" + audioInfor.audio_url;
		Utils.Log("AudioACAS", url);
		codec_id = audioInfor.audio_codec_id;
		sample_rate = audioInfor.audio_sample_rate;
		bit_per_coded_sample = audioInfor.audio_bit_per_sample;
		channels = audioInfor.audio_nb_channels;
		username = camerainfo.USER;
		password = camerainfo.PASS;
		this.handler = handler;
		context = _context;
	}

	public void didReceiveHeaderString(byte[] fieldData, int fieldSize, byte[] dataData, int dataLen) {
		String strHeaderFieldName = new String(fieldData);
		String strHeaderFieldData = new String(dataData);
		Log.d("TestAudio", "Header : " + strHeaderFieldName + " = " + strHeaderFieldData);
	}

	@Override
	public void start() {
		int bufSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Fixed at 8000 Hz mono 16-bit PCM with four times the minimum buffer, whatever sample
		// rate the AudioInfor gives.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufSize * 4, AudioTrack.MODE_STREAM);
		track.play();
		ffmpegAudio = new FFmpegAudio(context);
		ffmpegAudio.set_track(track);
		// running must be true before the thread starts, or the read loop in get_and_pass_data
		// would exit at once.
		this.running = true;
		new Thread(this).start();
	}

	// stop and the worker's decoding take turns: the decoder is not finished while it decodes
	@Override
	public synchronized void stop() {
		this.running = false;
		ffmpegAudio.finish();
		track.flush();
		track.stop();
	}

	private void get_and_pass_data() {
		Utils.Log("get_and_pass_data url", url);
		// A null stream means the request failed or returned an error status, so the loop is
		// skipped and the handler is told audio can't play.
		this.instream = AudioInputStream.read(url, username, password);
		if (this.instream != null) {
			while (this.running) {
				try {
					byte[] data = instream.readdata_for_trendnet_2();
					// A zero or negative length field gives null, which is skipped so the loop
					// just reads the next part.
					if (data != null) {
						receivedData(data, data.length);
					}
				} catch (IOException e) {
					e.printStackTrace();
					HandlerUtil.sendStringMessage(handler, "Stop audio", HandlerUtil.STOP_AUDIO);
					this.running = false;
				}
			}
			if (this.instream != null) {
				try {
					this.instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			HandlerUtil.sendStringMessage(handler, "Can't play audio", HandlerUtil.STOP_AUDIO);
		}
	}

	/**
	 * Synchronized with stop, and it rechecks running, so a frame read just before stop is dropped
	 * instead of reaching a finished decoder.
	 */
	private synchronized void receivedData(byte[] data, int len) {
		if (this.running)
			ffmpegAudio.decode_raw_data(data, len);
	}

	@Override
	public void run() {
		int initResult = ffmpegAudio.naInit(codec_id, bit_per_coded_sample,
				channels, sample_rate);
		// naInit returns 1 on success; any other value skips streaming entirely.
		if (initResult == 1) {
			get_and_pass_data();
		} else {
			Log.e("Multipartclient", "cant't init audio");
			HandlerUtil.sendStringMessage(handler, "Can't play audio", HandlerUtil.STOP_AUDIO);
		}
	}
}
