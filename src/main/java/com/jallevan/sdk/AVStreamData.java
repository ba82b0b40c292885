package com.jallevan.sdk;

/**
 * One frame as handed over; dataLen gives the frame length in data, and the fields are public and
 * unchecked.
 */
public class AVStreamData {
    public int frameType;	///帧类型，P帧，I帧等
    public int isKeyFrame;	//是否关键帧， 1==>是关键帧，0==>非关键帧
    public int reserve1;		//预留给回放使用
    public int reserve2;		//预留给回放使用
    public int reserve3;	//byte 0-3:videoFormat ,4-7:videoWidth ,8-11:videoHeight ,12-15:audioType
    public int reserve4;	//byte 0-3:提供给上层软件使用,4-23:预留给回放使用
    public int videoFormat; //视频格式： 1:CIF, 2:HD1, 3:D1, 4:720P, 5:1080P, 6:QVGA(320*240) 7:VGA(640*480) 8-31:预留 
    public int videoWidth; 	//视频宽
    public int videoHeight; //视频高
    public int dataLen;	//帧数据长度	
    public byte[] data; //数据缓冲区   
}
