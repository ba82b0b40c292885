/*
 * Plays raw 16-bit PCM from an HTTP stream with no decoder. start opens an 8000 Hz mono AudioTrack
 * with twice the minimum buffer and launches a worker. The worker writes each fixed 512-byte block
 * straight to the track until running is cleared or a read fails.
 */
package talbevan.com.audionew;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.IOException;

public class AudioPCM_1Part extends AudioClient implements Runnable {
	private int mpContextPointer;

	public AudioPCM_1Part(CameraInfo camerainfo, AudioInfor audioinfo,
			Handler _handler) {
		url = camerainfo.URL + ":" + camerainfo.PORT + "/" + audioinfo.audio_url;

		Utils.Log("AudioPCM_1Part", url);
		username = camerainfo.USER;
		password = camerainfo.PASS;
		handler = _handler;
	}

	@Override
	public void start() {
		int bufSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Utils.Log("minBufSize",bufSize+"");
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				2 * bufSize, AudioTrack.MODE_STREAM);
		track.play();
		this.running = true;
		new Thread(this).start();
	}

	@Override
	public void stop() {
		// The track is flushed and stopped on the caller's thread; the worker sees the cleared
		// flag only after its current read returns.
		this.running = false;
		track.flush();
		track.stop();
	}

	private void get_and_pass_data() {
		AudioInputStream instream = null;
		instream = AudioInputStream.read(url, username, password);
		Utils.Log("get_and_pass_data",url);
		if (instream != null){
			while (this.running) {
				try {
					// Each block is 512 bytes, which is 256 samples or 32 ms at 8000 Hz. A stream
					// ending mid-block throws EOFException, handled below as a read error.
					byte[] data = instream.readdata_1part();
					if (data != null) {
						track.write(data, 0, data.length);
					} else {
						HandlerUtil.sendStringMessage(handler, "Stop audio", HandlerUtil.STOP_AUDIO);
						this.running = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					HandlerUtil.sendStringMessage(handler, "Stop audio", HandlerUtil.STOP_AUDIO);
					this.running = false;
				}

			}
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			// A failed open reports that audio can't play and clears running.
			HandlerUtil.sendStringMessage(handler, "Can't play audio", HandlerUtil.STOP_AUDIO);
			this.running = false;
		}
	}

	@Override
	public void run() {
		get_and_pass_data();
	}
}
