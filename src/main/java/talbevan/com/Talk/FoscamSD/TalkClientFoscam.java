/*
 * Streams microphone audio to the camera as two-way talk on the client's thread. run logs in on a
 * command connection, starts talk to get a connection ID, and opens a second connection that logs
 * in with that ID. Then, while sendTalk is 1, it reads PCM from mAudioRecord, encodes each
 * 640-byte buffer to 160 bytes and sends it as a numbered packet, with periodic keep-alives on the
 * command connection. When isThreadRun turns false, it ends the talk and closes both connections;
 * failures are reported to the handler with STOP_TALK.
 */
package talbevan.com.Talk.FoscamSD;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Talk.TalkClient;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import libs.ipcam.cameraapp.R;

public class TalkClientFoscam extends TalkClient {

	private FoscamTCPClient foscamTCPClientMOO 	= null;
	private FoscamTCPClient foscamTCPClientMOV 	= null;

	private AudioTrack track;
	/**
	 * 640 bytes hold 320 16-bit samples, which are encoded into the 160-byte data_talk sent in
	 * each packet.
	 */
	public TalkClientFoscam(String url, int port, String username,
			String password, Handler handler, Context context) {
		super(url, port, username, password, handler, context);

		talk_len = CommandInfor.TALK_DATA_LENGTH;
		buffer_len = 640;
		buffer = new byte[buffer_len];
		data_talk = new byte[talk_len];
	}

	@Override
	public void start() {
		super.start();
	}
	
	@Override
	public void stop() {
		super.stop();
	}
	
	@Override
	public void run() {
		
		byte[] conection_id;
		
		try {
			foscamTCPClientMOO = new FoscamTCPClient(url, port);
			boolean Login_result = foscamTCPClientMOO.Login(username, password);

			if(!Login_result){
				foscamTCPClientMOO.stop();
				HandlerUtil.sendStringMessage(handler,
						context.getResources().getString(R.string.can_not_connect), HandlerUtil.STOP_TALK);
				return;
			}
			conection_id = foscamTCPClientMOO.Talk_Start_Resp();
			
		} catch (IOException e) {
			e.printStackTrace();
			HandlerUtil.sendStringMessage(handler,
					context.getResources().getString(R.string.can_not_connect), HandlerUtil.STOP_TALK);

			return;
		} catch (SocketException e) {
			e.printStackTrace();
			HandlerUtil.sendStringMessage(handler,
					context.getResources().getString(R.string.can_not_connect), HandlerUtil.STOP_TALK);

			return;
		} catch (Exception e) {
			e.printStackTrace();
			HandlerUtil.sendStringMessage(handler,
					context.getResources().getString(R.string.can_not_connect), HandlerUtil.STOP_TALK);
			return;
		}

		
		try {
			// The data connection goes to the same address and port; its login reply is not read.
			foscamTCPClientMOV = new FoscamTCPClient(url, port);
			foscamTCPClientMOV.LoginReq_MO_V(conection_id);
			
		} catch (IOException e) {
			e.printStackTrace();
			foscamTCPClientMOO.stop();
			HandlerUtil.sendStringMessage(handler,
					context.getResources().getString(R.string.can_not_connect), HandlerUtil.STOP_TALK);

			return;
		} catch (SocketException e) {
			e.printStackTrace();
			foscamTCPClientMOO.stop();
			HandlerUtil.sendStringMessage(handler,
					context.getResources().getString(R.string.can_not_connect), HandlerUtil.STOP_TALK);
			return;
		}
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		int numPacket 			= 0;
		// One encoder state serves the whole session and is passed to every code call.
		Adpcm adpcm = new Adpcm();
		Adpcm.AdpcmState state = adpcm.new AdpcmState();
		adpcm.initState(state);
		
		// Local clock for keep-alive timing, separate from the client's time_start.
		long time_start = System.currentTimeMillis();

		while (true) {
			if(!isThreadRun){
				if(foscamTCPClientMOO != null){
					try {
						foscamTCPClientMOO.Talk_End();
						foscamTCPClientMOO.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (SocketException e) {
						e.printStackTrace();
					}
				}
				if(foscamTCPClientMOV != null){
					try {
						foscamTCPClientMOV.close();
					} catch (SocketException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			
			if(sendTalk == 1){
				//keep alive
				time_connect = System.currentTimeMillis() - time_start;
				Log.i("time_connect",time_connect/1000+"");
				// Integer seconds, so 12999 ms gives 12 and waits while 13000 gives 13 and sends;
				// the timer advances only while sendTalk is 1.
				if(time_connect/1000 > 12){
					try {
						foscamTCPClientMOO.Keep_Alive();
					} catch (IOException e) {
						e.printStackTrace();
					}
					time_start = System.currentTimeMillis();
				}
				
				//send data
				try {

					bytesRead = mAudioRecord.read(buffer, 0, buffer_len);

					// A read of zero or an error code sends nothing and leaves numPacket
					// unchanged.
					if (bytesRead > 0) {

						Utils.Log("bytesRead", bytesRead + "");

						short[] audioShorts = new short[buffer_len / 2];
						ByteBuffer
								.wrap(buffer)
								.order(ByteOrder.LITTLE_ENDIAN)
								.asShortBuffer().get(audioShorts);
						
						adpcm.code(state, audioShorts, 0, buffer_len /2, data_talk, 0);
						
						foscamTCPClientMOV.Talk_Data(numPacket, data_talk);
						
						Log.i("Talk_Data",""+numPacket);
						// Only the first packet carries 0, which makes Talk_Data restart its
						// timestamps.
						numPacket++;
					}

				} catch (Exception e) {

					// The error is reported only if the thread was not already stopping; both
					// connections are then closed without Talk_End.
					if (isThreadRun)
						HandlerUtil
								.sendStringMessage(
										handler,
										context.getResources().getString(
												R.string.something_wrong), HandlerUtil.STOP_TALK);
					foscamTCPClientMOO.stop();
					foscamTCPClientMOV.stop();
					break;
				}
			}
			else{
				try {
					// Polls sendTalk every 10 ms while talk is paused.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
