/*
 * Plain data holder for one IP camera: its identity, login, stream choice, network address and
 * ports, plus four reserved integers. It has no behaviour.
 */
package com.ixsavo.util;

public class IPCameraInfo {

	public int id;
	public String uid;
	public String devName; 	 //设备名称 , 比如IPC123
	public String userName ;
	public String password ; 
	public int streamType;	// 0：主码流，1：子码流
	
	//如果硬件端口有多个通道，distor器，在此填入通道号
	public int reserve1;
	public int reserve2;
	public int reserve3;
	public int reserve4;

	public String ip; //ip地址,如：192.168.0.xxx
	public int mediaport ; 	//媒体端口号
	public int webport; //Web服务端口号
	public int devType; //设备类型 
	
	
}
