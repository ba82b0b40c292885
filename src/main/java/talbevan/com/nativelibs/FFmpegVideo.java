/*
 * Java side of a native video player. The box_id constructor creates the native context, and
 * native methods set up and run decoding. set_bit_map, stop_from_native and Enable_Audio forward
 * to the CameraImageViewFFmpeg given to set_ImageViewCam, and do nothing while none is set. Audio
 * plays through an AudioTrack that _StartAudio creates and _StopAudio halts.
 */
package talbevan.com.nativelibs;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import talbevan.com.camera_imageview.CameraImageViewFFmpeg;

import java.nio.ByteBuffer;

public class FFmpegVideo {
	AudioTrack track;

	private int cdata;

	public FFmpegVideo() {

	}

	public FFmpegVideo(int box_id) {
		CreatContext(box_id);
	}

	CameraImageViewFFmpeg cameraImageView;

	public void set_track(AudioTrack track) {
		this.track = track;
	}

	public void set_ImageViewCam(CameraImageViewFFmpeg cameraImageView) {
		this.cameraImageView = cameraImageView;
	}

	public void set_bit_map() {
		if (cameraImageView != null)
			cameraImageView.setImage_ffmpeg();
	}
	public void stop_from_native() {
		if (cameraImageView != null)
			cameraImageView.stop_may_reconnect();
	}

	public void Enable_Audio() {
		if (cameraImageView != null)
			cameraImageView.Enable_Audio();
	}

	public void didReceivedPcmData(byte[] pcmData, int pcmLength) {
		if (pcmLength != 0) {
			track.write(pcmData, 0, pcmLength);
		}
	}

	/**
	 * Needs a track from _StartAudio or set_track, or track.flush throws NullPointerException;
	 * native audio is stopped before the track is flushed and stopped.
	 */
	public void _StopAudio() {
		StopAudio();
		track.flush();
		track.stop();
	}

	public native void naGetVideoFrameLoop();
	/**
	 * Sizes the track to the platform minimum for 8000 Hz mono 16-bit PCM and starts playback
	 * before the native side is told to start.
	 */
	public void _StartAudio() {
		int bufsize  = AudioTrack
				.getMinBufferSize(8000,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC,
				8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufsize,
				AudioTrack.MODE_STREAM);
		track.play();
		StartAudio();

	}
	public native void naGetAudioFrameLoop();


	public native int naGetVideoFrame();
	public native int[] naGetVideoRes();
	public native int naGetFrameRate();

	public native void naPlay();
	public native void naStop();
	public native int naSetup(ByteBuffer buffer ,int bitmap_width,int bitmap_heigh);
	public native int naInit(String pathStream, int connect_type);

	public native void StopAudio();

	public native void StartAudio();
	public native void CreatContext(int box_id);



}
