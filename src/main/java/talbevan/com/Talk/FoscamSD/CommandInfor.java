/*
 * Holds the fixed 23-byte message header that both channels of the camera protocol share, along
 * with the operation codes and talk constants the client uses. A header is either built for
 * sending from an operation code, a four-byte marker and a body length, or allocated empty so a
 * response can be read into it. The text-field arrays stay null until a response parser allocates
 * them to the body layout it expects.
 */
package talbevan.com.Talk.FoscamSD;

import talbevan.com.util.BytesUtils;

public class CommandInfor {
	String TAG = "CommandInfor";
	
	/**
	 * Four-byte header markers: MO_O heads the login, verify, start, end and keep-alive commands,
	 * and MO_V heads the data-channel login and the talk packets.
	 */
	public static final byte[] MO_O = new byte[] { (byte) 0x4D, (byte) 0x4F, (byte) 0x5F,(byte) 0x4F };
	public static final byte[] MO_V = new byte[] { (byte) 0x4D, (byte) 0x4F, (byte) 0x5F,(byte) 0x56 };
	
	// Operation Code
	public static final short MO_O_Login_Req_Operation_Code  			= 0x0000;
	public static final short MO_O_Login_Resp_Operation_Code  			= 0x0001;
	public static final short MO_O_Verify_Req_Operation_Code 		 	= 0x0002;
	public static final short MO_O_Verify_Resp_Operation_Code    		= 0x0003;
	public static final short MO_O_Video_Start_Req_Operation_Code  		= 0x0004;
	public static final short MO_O_Video_Start_Resp_Operation_Code      = 0x0005;
	public static final short MO_O_Video_End_Operation_Code 		 	= 0x0006;
	public static final short MO_O_Audio_Start_Req_Operation_Code 		= 0x0008;
	public static final short MO_O_Audio_Start_Resp_Operation_Code  	= 0x0009;
	public static final short MO_O_Audio_End_Operation_Code 		 	= 0x000A;
	public static final short MO_O_Talk_Start_Req_Operation_Code 		= 0x000B;
	public static final short MO_O_Talk_Start_Resp_Operation_Code  		= 0x000C;
	public static final short MO_O_Talk_End_Operation_Code  			= 0x000D;
	
	public static final short MO_O_Alarm_Notify_Operation_Code 			= 0x0019;
	public static final short MO_O_Keep_Alive_Operation_Code 		 	= 0x00FF;
	
	//TALK
	public static final byte TALK_AUDIO_FORMAT				= 0x00;
	public static final byte BUFFER_TIME					= 0x01;
	public static final int TALK_DATA_LENGTH				= 160;
	
	// MO-V
	public static final short MO_V_Login_Req_Operation_Code   			= 0x0000;
	public static final short MO_V_Video_Data_Operation_Code   			= 0x0001;
	public static final short MO_V_Audio_Data_Operation_Code    		= 0x0002;
	public static final short MO_V_Talk_Data_Operation_Code    			= 0x0003;

	
	/**
	 * Header fields in wire order, sized 4+2+1+8+4+4 = 23 bytes; text_lenght gives the length of
	 * the body that follows.
	 */
	public byte[] header;//[4]; 	 
	public byte[] operation;//[2]; 	
	public byte[] reserve1;//[1];
	public byte[] reserve2;//[8]; 	
	public byte[] text_lenght;//[4]; 	
	public byte[] reserve3;//[4]; 
	
	//text field
	
	public byte[] result_in_textfield;
	public byte[] idcamera_in_textfield;
	public byte[] reserve1_in_textfield;
	public byte[] reserve2_in_textfield;
	public byte[] system_firmware_in_textfield;
	
	
	/**
	 * Allocates each header array at its wire size so a response can be read straight into it.
	 */
	CommandInfor(){
		header 			= new byte[4]; 	 
		operation 		= new byte[2]; 	
		reserve1 		= new byte[1];
		reserve2 		= new byte[8]; 	
		text_lenght 	= new byte[4]; 	
		reserve3 		= new byte[4]; 
	}

	/**
	 * The header array is stored as given, not copied. The reserved fields are zero, and the body
	 * length is encoded with intToByteArrayLittle.
	 */
	CommandInfor(short operation, byte[] header, int text_lenght){
		this.header 			= header; 	 
		//operation 
		this.operation = BytesUtils.shortToByteArray(operation);
		this.reserve1 	= new byte[] {0};
		this.reserve2 	= new byte[] {0,0,0,0,0,0,0,0};
		this.text_lenght = BytesUtils.intToByteArrayLittle(text_lenght); 	
		this.reserve3 	= BytesUtils.intToByteArrayLittle(0); 	
	}

}
