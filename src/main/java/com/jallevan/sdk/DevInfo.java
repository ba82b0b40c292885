package com.jallevan.sdk;

/**
 * Plain record of one device's addresses, ports and name; fields are public and unchecked.
 */
public class DevInfo {
    public String  ip;	    //ip地址
    public String  mac;		//mac地址
    public String  uid;		//UID地址
    public int     mediaPort;	//媒体端口号
    public int	 webPort;	//Web服务端口号
    public String  devName; //设备名称 
    public int	 devType; 	//设配类型 
    public int reserve1;	//预留变量  
    public int reserve2;	//预留变量
    public int reserve3;	//预留变量
    public int reserve4;	//预留变量  
}
