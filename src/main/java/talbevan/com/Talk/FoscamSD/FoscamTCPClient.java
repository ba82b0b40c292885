/*
 * Speaks the camera's binary protocol over one TCP connection. Each request builds a header
 * through CommandInfor and prepare_data and may append a body; send then writes it and returns the
 * socket's receive stream. The matching *_Resp method reads a header from that stream and then the
 * body fields. A talk or audio start yields a connection ID, which LoginReq_MO_V sends on a second
 * connection before Talk_Data, whose timestamps count from the time_start that this login records.
 */
package talbevan.com.Talk.FoscamSD;

import android.util.Log;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.DVRMobilePort.TCPSocketClient;
import talbevan.com.util.BytesUtils;
import talbevan.com.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FoscamTCPClient {

	public TCPSocketClient tcpSocketClient;
	/**
	 * The audio and talk start responses fill this array in place and return it, so a later start
	 * overwrites an array a caller already holds.
	 */
	public byte[] Data_Connection_ID = new byte[4];
	
	/**
	 * Set by LoginReq_MO_V; Talk_Data measures its first timestamp from it and keeps the two
	 * values below between calls.
	 */
	long time_start = 0;
	long timestamp_long = 0;
	long gathertime_long = 0;


	/**
	 * Connects at construction, so a failed connect surfaces as an exception here.
	 */
	public FoscamTCPClient(String url, int port) throws IOException, SocketException {
		this.tcpSocketClient = new TCPSocketClient();
		tcpSocketClient.connect(url, port);
	}

	/**
	 * Returns true only when the login result and the verify result are both 0. Verify is sent
	 * only after a successful login, a failed send gives -1 and therefore false, and an
	 * IOException is logged and also gives false.
	 */
	public boolean Login(String username, String password) {
		try {
			short Login_Resp_result = Login_Resp();
			Log.i("Login_Resp",Login_Resp_result+"");
			if(Login_Resp_result == 0){
				short Verify_Resp_result = Verify_Resp(username, password);
				Log.i("Verify_Resp_result",Verify_Resp_result+"");
				if(Verify_Resp_result == 0){
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	//========================LOW LEVEL===========================================================
	private ByteArrayOutputStream prepare_data(CommandInfor CMI) throws IOException{
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

		bytearrayoutputstream.write(CMI.header);
		bytearrayoutputstream.write(CMI.operation);
		bytearrayoutputstream.write(CMI.reserve1);
		bytearrayoutputstream.write(CMI.reserve2);
		bytearrayoutputstream.write(CMI.text_lenght);
		bytearrayoutputstream.write(CMI.reserve3);
		
		return bytearrayoutputstream;
	}
	/**
	 * Returns null when sending or receiving throws SocketException, and the *_Resp methods check
	 * for that null.
	 */
	private InputStream send(byte[] byteArray) {
		InputStream inputStream = null;
		try {
			tcpSocketClient.send(byteArray, byteArray.length);
			inputStream = tcpSocketClient.receive();
		} catch (SocketException e) {
			e.printStackTrace();
			inputStream = null;
		}
		return inputStream;
	}
	
	/**
	 * Only an end of stream on the first four bytes raises an exception. An IOException on the
	 * later fields is logged, and the partly filled header is still returned.
	 */
	private CommandInfor read_resp_inputstream(InputStream inputStream) throws IOException{
		CommandInfor CMI = new CommandInfor();
		
		// the stream's end (or its time-out) ends the exchange
		if(inputStream.read(CMI.header) < 0)
			throw new EOFException();
		try {
			inputStream.read(CMI.operation);
			inputStream.read(CMI.reserve1);
			inputStream.read(CMI.reserve2);
			inputStream.read(CMI.text_lenght);
			inputStream.read(CMI.reserve3);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return CMI;
	}
	
	//========================MO_OOOO===========================================================
	public InputStream Login_Req() throws IOException{
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_O_Login_Req_Operation_Code,CommandInfor.MO_O,0);
		
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		
		return send(bytearrayoutputstream.toByteArray());
	}
	/**
	 * Reads the login reply body as 2+13+4+4+4 = 27 bytes and returns only the two-byte result, or
	 * -1 if the request could not be sent.
	 */
	public short Login_Resp() throws IOException{
		InputStream inputStream = Login_Req();
		if(inputStream == null){
			return -1;
		}
		
		CommandInfor CMI = read_resp_inputstream(inputStream);
		
		CMI.result_in_textfield = new byte[2];
		CMI.idcamera_in_textfield = new byte[13];
		CMI.reserve1_in_textfield = new byte[4];
		CMI.reserve2_in_textfield = new byte[4];
		CMI.system_firmware_in_textfield = new byte[4];

		inputStream.read(CMI.result_in_textfield);
		inputStream.read(CMI.idcamera_in_textfield);
		inputStream.read(CMI.reserve1_in_textfield);
		inputStream.read(CMI.reserve2_in_textfield);
		inputStream.read(CMI.system_firmware_in_textfield);
		return BytesUtils.bytesToShort(CMI.result_in_textfield);
	}

	/**
	 * The body is a fixed 26 bytes, with username and password each cut to 13 bytes and
	 * zero-padded. For example, a 5-byte name fills bytes 0 to 4, and the password starts at byte
	 * 13.
	 */
	public InputStream Verify_Req(String username, String password) throws IOException{
		byte[] _username = username.getBytes();
		byte[] _password = password.getBytes();
		
		byte[] text = new byte[26];
		System.arraycopy(_username, 0, text, 0 , Math.min(_username.length, 13));
		System.arraycopy(_password, 0, text, 13 , Math.min(_password.length, 13));

		CommandInfor CMI = new CommandInfor(CommandInfor.MO_O_Verify_Req_Operation_Code,CommandInfor.MO_O,26);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);

		bytearrayoutputstream.write(text);
		return send(bytearrayoutputstream.toByteArray());
	}
	/**
	 * The verify reply body is a two-byte result followed by one reserved byte.
	 */
	public short Verify_Resp(String username, String password) throws IOException{
		InputStream inputStream = Verify_Req(username, password);
		if(inputStream == null){
			return -1;
		}
		
		CommandInfor CMI = read_resp_inputstream(inputStream);
		
		CMI.result_in_textfield = new byte[2];
		CMI.reserve1_in_textfield = new byte[1];
		
		inputStream.read(CMI.result_in_textfield);
		inputStream.read(CMI.reserve1_in_textfield);
		
		return BytesUtils.bytesToShort(CMI.result_in_textfield);
	}
	public InputStream Keep_Alive() throws IOException{
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_O_Keep_Alive_Operation_Code,CommandInfor.MO_O,0);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		return send(bytearrayoutputstream.toByteArray());
	}
	
		//======AUDIO
	public InputStream Audio_Start_Req() throws IOException{
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_O_Audio_Start_Req_Operation_Code,CommandInfor.MO_O,1);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		bytearrayoutputstream.write(0x02);
		return send(bytearrayoutputstream.toByteArray());
	}
	
	/**
	 * Reads messages until one carries the audio start response code, skipping every other body by
	 * its little-endian length. The loop ends only on that match or on an exception such as EOF.
	 * After the match, the two-byte result is read and the next four bytes become the connection
	 * ID.
	 */
	public byte[] Audio_Start_Resp() throws IOException{
		CommandInfor CMI;
		
		InputStream inputStream = Audio_Start_Req();
		if(inputStream != null){
			while(true){
				CMI = read_resp_inputstream(inputStream);
				print_CMI(CMI);
				if(BytesUtils.bytesToShort(CMI.operation) == CommandInfor.MO_O_Audio_Start_Resp_Operation_Code)
					break;
				
				int n_byte = BytesUtils.byteArrayToLittleInt(CMI.text_lenght);
				Utils.Log("n_byte",n_byte+"");
				if(n_byte !=0)
					inputStream.skip(n_byte);
			}
			
			CMI.result_in_textfield = new byte[2];
			
			inputStream.read(CMI.result_in_textfield);
			inputStream.read(Data_Connection_ID);
			return Data_Connection_ID;
		}
		return null;
	}
	
	public InputStream Audio_End() throws IOException{
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_O_Audio_End_Operation_Code,CommandInfor.MO_O,0);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		return send(bytearrayoutputstream.toByteArray());
	}
	
	//======TALK
	public InputStream Talk_Start_Req() throws IOException{
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_O_Talk_Start_Req_Operation_Code,CommandInfor.MO_O,1);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		bytearrayoutputstream.write(0x01);
		byte[] cmd = bytearrayoutputstream.toByteArray();
		return send(cmd);
	}
	
	/**
	 * Same loop as Audio_Start_Resp, but it waits for the talk start response code.
	 */
	public byte[] Talk_Start_Resp() throws IOException{
		CommandInfor CMI;
		
		InputStream inputStream = Talk_Start_Req();
		if(inputStream != null){
			while(true){
				CMI = read_resp_inputstream(inputStream);
				print_CMI(CMI);
				if(BytesUtils.bytesToShort(CMI.operation) == CommandInfor.MO_O_Talk_Start_Resp_Operation_Code)
					break;
				
				int n_byte = BytesUtils.byteArrayToLittleInt(CMI.text_lenght);
				Utils.Log("n_byte",n_byte+"");
				if(n_byte !=0)
					inputStream.skip(n_byte);
			}
			
			CMI.result_in_textfield = new byte[2];
			
			inputStream.read(CMI.result_in_textfield);//result
			inputStream.read(Data_Connection_ID);//Data_Connection_ID
			return Data_Connection_ID;
		}
		return null;
	}
	
	public InputStream Talk_End() throws IOException{
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_O_Talk_End_Operation_Code,CommandInfor.MO_O,0);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		return send(bytearrayoutputstream.toByteArray());
	}
	
	/**
	 * The body is a 4-byte timestamp, a 4-byte packet number, a 4-byte gather time in seconds, one
	 * zero byte, the 4-byte length 160, and the samples: 17 + 160 = 177 bytes.
	 */
	public void Talk_Data(int numPacket,byte[] data) throws IOException{
		
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_V_Talk_Data_Operation_Code,CommandInfor.MO_V,177);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		
		// Packet 0 restarts the clock. The first timestamp is the milliseconds since time_start,
		// and each later packet adds 40; for example, a call 1000 ms after login gives 1000, then
		// 1040, then 1080.
		if(numPacket == 0){
			timestamp_long = 0;
		}
		
		int _length_buffer_time = 40;
		if(timestamp_long == 0){
			gathertime_long = System.currentTimeMillis();
			timestamp_long = gathertime_long - time_start;
		}
		else{
			timestamp_long = timestamp_long + _length_buffer_time;
			gathertime_long = gathertime_long + _length_buffer_time;
		}
		
		byte[] timestamp_byte = BytesUtils.intToByteArrayLittle((int)timestamp_long);
		bytearrayoutputstream.write(timestamp_byte);

		bytearrayoutputstream.write(BytesUtils.intToByteArrayLittle(numPacket));
		int _gathertime_int = (int)(gathertime_long/1000);
		byte[] gathertime_byte = BytesUtils.intToByteArrayLittle(_gathertime_int);
		bytearrayoutputstream.write(gathertime_byte);

		bytearrayoutputstream.write(0);
		bytearrayoutputstream.write(BytesUtils.intToByteArrayLittle(CommandInfor.TALK_DATA_LENGTH));
		bytearrayoutputstream.write(data);

		byte[] cmd = bytearrayoutputstream.toByteArray();
		// Offset 15 is the first byte of text_lenght (4+2+1+8) and offset 19 is the first byte of
		// reserve3; both are set to 0xb1, which is 177. The reply stream is not read.
		cmd[15] = (byte)0xb1;
		cmd[19] = (byte)0xb1;
		send(cmd);
	}
	
	/**
	 * The body is the four-byte connection ID; this also records time_start, so it must run before
	 * the first Talk_Data.
	 */
	public InputStream LoginReq_MO_V(byte[] Connection_ID) throws IOException{
		CommandInfor CMI = new CommandInfor(CommandInfor.MO_V_Login_Req_Operation_Code,CommandInfor.MO_V,4);
		ByteArrayOutputStream bytearrayoutputstream = prepare_data(CMI);
		bytearrayoutputstream.write(Connection_ID);

		time_start = System.currentTimeMillis();
		return send(bytearrayoutputstream.toByteArray());
	}
	/**
	 * Skips 17 body bytes, the size of the prefix Talk_Data writes, and then reads 160 sample
	 * bytes.
	 */
	public byte[] Get_Audio_Data(InputStream inputStream) throws IOException{
		if(inputStream == null){
			return null;
		}
		
		read_resp_inputstream(inputStream);
		inputStream.skip(17);
		byte[] data = new byte[160];
		inputStream.read(data);
		return data;
	}
	/**
	 * Logs a SocketException from closing, while close lets it propagate.
	 */
	public void stop(){
		try {
			tcpSocketClient.close();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	public void close() throws SocketException{
		
		this.tcpSocketClient.close();
	}
	
	//=========================================================================================
	
	private void print_CMI(CommandInfor CMI){
		Utils.Log("header",Arrays.toString(CMI.header));
		Utils.Log("operation",Arrays.toString(CMI.operation));
		Utils.Log("reserve1",Arrays.toString(CMI.reserve1));
		Utils.Log("reserve2",Arrays.toString(CMI.reserve2));
		Utils.Log("text_lenght",Arrays.toString(CMI.text_lenght));
		Utils.Log("reserve3",Arrays.toString(CMI.reserve3));
	}
}
