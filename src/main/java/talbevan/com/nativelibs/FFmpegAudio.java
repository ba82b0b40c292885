/*
 * Wraps a native audio library loaded when the class initialises. Encoded bytes or an RTSP URL go
 * to native methods, and PCM passed to didReceivedPcmData is written to the AudioTrack given to
 * set_track. stopRtsp reports a stop to the Handler given to the two-argument set_track.
 */
package talbevan.com.nativelibs;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import talbevan.com.util.HandlerUtil;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import libs.ipcam.cameraapp.R;

public class FFmpegAudio {

	private Context context;

	static {
		System.loadLibrary("audioffmpeg");
	}

	public FFmpegAudio(Context context) {
		this.context = context;
	}

	boolean play = false;
	byte[] default_byte = new byte[] { 0};
	BlockingQueue<byte[]> q = new LinkedBlockingQueue<byte[]>();

	/**
	 * Never blocks and never returns null: an empty queue yields the shared one-byte default
	 * array.
	 */
	public byte[] getDecodedData() {
		if (q.size() > 0)
			return q.poll();
		else
			return default_byte;
	}

	public int get_queue_size() {
		return q.size();
	}

	private AudioTrack track;

	public void set_track(AudioTrack t) {
		track = t;
	}

	private Handler handler;

	public void set_track(AudioTrack t, Handler h) {
		track = t;
		this.handler = h;
	}

	/**
	 * buf must be no longer than size, or put throws BufferOverflowException; the direct buffer's
	 * capacity equals size, so size is the length passed to decode.
	 */
	public void decode_raw_data(byte[] buf, int size) {
		ByteBuffer inBuffer = ByteBuffer.allocateDirect(size);
		inBuffer.put(buf);
		if (inBuffer == null) {
			Log.e("inbuffer null", "");
		}
		decode(inBuffer, inBuffer.capacity());

	}

	public native void decode(ByteBuffer in, int size);

	/**
	 * set_track must have run first or track is null; a zero length writes nothing.
	 */
	public void didReceivedPcmData(byte[] pcmData, int pcmLength) {
		if (pcmLength != 0) {
			Log.e("pcmLength", "" + pcmLength);
			track.write(pcmData, 0, pcmLength);
		}
	}

	public native int naInit(int sample_s, int play_fmt, int play_channel,
			int framesize);

	public native int naInitRtsp(String url);

	public native void playRtsp();

   public native void CreatContext();

	private int cdata;

	public native void finish();

	public native void finish_rtsp();

	public native void getdata_from_native();

	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Each byte becomes two uppercase digits, high nibble first, e.g. {0x1F, 0xA0} gives "1FA0".
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}



	/**
	 * The Handler is only set by the two-argument set_track, so that call must come before this
	 * one for the message to reach a Handler.
	 */
	public void stopRtsp() {
		HandlerUtil
				.sendStringMessage(
						handler,
						context.getResources()
								.getString(R.string.stop_audio),
						HandlerUtil.STOP_AUDIO);

	}
}
