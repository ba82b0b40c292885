/*
 * Plays camera audio over two TCP connections. The worker logs in on a control connection and
 * requests audio start, which returns a connection id. A second connection logs in with that id
 * and yields the data stream. Each packet is decoded into 16-bit samples and written to an 8000 Hz
 * mono AudioTrack, with periodic keep-alives on the control connection. stop only clears running;
 * once the loop ends, the worker itself closes both connections and stops the track.
 */
package talbevan.com.audionew;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Talk.FoscamSD.Adpcm;
import talbevan.com.Talk.FoscamSD.FoscamTCPClient;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class AudioFoscamNew extends AudioClient implements  Runnable{
	InputStream instream = null;
	private FoscamTCPClient foscamTCPClientMOO = null;
	private FoscamTCPClient foscamTCPClientMOV = null;
	
	public AudioFoscamNew(CameraInfo camerainfo, Handler handler) {
		username = camerainfo.USER;
		password = camerainfo.PASS;
		url = camerainfo.URL;
		port = camerainfo.PORT;
		this.handler = handler;
	}
	
	@Override
	public void start() {
		int bufSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufSize, AudioTrack.MODE_STREAM);
		track.play();
		this.running = true;
		new Thread(this).start();
	}

	@Override
	public void stop() {
		this.running = false;
	}
	

	@Override
	public void run() {
		// Filled only after a successful login, then passed to the data connection's login.
		byte[] conection_id = null;
		try {
			foscamTCPClientMOO = new FoscamTCPClient(url, port);
			boolean Login_result = foscamTCPClientMOO.Login(username, password);
			Utils.Log("Login_result", Login_result + "");
			// On a failed login the control client is stopped and the handler is told the
			// connection failed; the read loop never starts.
			if (Login_result) {
				conection_id = foscamTCPClientMOO.Audio_Start_Resp();
			} else {
				foscamTCPClientMOO.stop();
				HandlerUtil.sendStringMessage(handler, "Can't connect", HandlerUtil.STOP_AUDIO);
				Utils.Log("Login_result", "send1");
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			HandlerUtil.sendStringMessage(handler, "Can't connect", HandlerUtil.STOP_AUDIO);
			return;
		} catch (SocketException e) {
			e.printStackTrace();
			HandlerUtil.sendStringMessage(handler, "Can't connect", HandlerUtil.STOP_AUDIO);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			HandlerUtil.sendStringMessage(handler, "Can't connect", HandlerUtil.STOP_AUDIO);
			return;
		}

		Adpcm adpcm = new Adpcm();
		// The decode state is an inner instance of this Adpcm object; it is initialised once
		// before the loop and passed to every decode call, so it is shared across packets.
		Adpcm.AdpcmState statedecode = adpcm.new AdpcmState();
		try {
			foscamTCPClientMOV = new FoscamTCPClient(url, port);
			instream = foscamTCPClientMOV.LoginReq_MO_V(conection_id);
		} catch (IOException e) {
			e.printStackTrace();
			foscamTCPClientMOO.stop();
			HandlerUtil.sendStringMessage(handler, "Can't connect", HandlerUtil.STOP_AUDIO);
			return;
		} catch (SocketException e) {
			e.printStackTrace();
			foscamTCPClientMOO.stop();
			HandlerUtil.sendStringMessage(handler, "Can't connect", HandlerUtil.STOP_AUDIO);
			return;
		}
		// Waits a second after the data login before the first read.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// time_start marks the last keep-alive; with integer division 12999 ms gives 12 and waits,
		// while 13000 ms gives 13 and sends one.
		long time_start = System.currentTimeMillis(), time_connect = 0;
		adpcm.initState(statedecode);
		while (this.running) {
			time_connect = System.currentTimeMillis();
			time_connect = time_connect - time_start;
			Log.i("time_connect", time_connect/1000 + "");
			// keep the control connection alive
			if (time_connect/1000 > 12) {
				try {
					foscamTCPClientMOO.Keep_Alive();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The timer restarts even when the keep-alive throws, so a failed one is retried
				// only after another full interval.
				time_start = System.currentTimeMillis();
			}

			
			try {
				byte[] data_encoded = foscamTCPClientMOV.Get_Audio_Data(instream);
				// Sized at two samples per input byte: a 160-byte packet gives 320 shorts, 40 ms
				// of audio at 8000 Hz.
				short[] shorts= new short[data_encoded.length*2];
				Utils.Log("data_encoded", Arrays.toString(data_encoded));
				adpcm.decode(statedecode, data_encoded, 0, 160, shorts, 0);
				
				track.write(shorts, 0, shorts.length);
				Utils.Log("shorts", Arrays.toString(shorts));
			} catch (IOException e) {
				e.printStackTrace();
				// A read error after stop was requested ends the loop quietly; otherwise the
				// handler is told audio stopped.
				if (this.running) {
					HandlerUtil.sendStringMessage(handler, "Stop Audio", HandlerUtil.STOP_AUDIO);
				}
				break;
			}

		}
		
		// Cleanup order on the worker thread: data stream, then Audio_End and close on the control
		// client, then the data client, and last the track is flushed and stopped.
		if (instream != null) {
			try {
				instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (foscamTCPClientMOO != null) {
			try {
				foscamTCPClientMOO.Audio_End();
				foscamTCPClientMOO.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			}

		}
		if (foscamTCPClientMOV != null) {
			try {
				foscamTCPClientMOV.close();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		track.flush();
		track.stop();
	}
}
