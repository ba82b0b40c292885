package com.jallevan.sdk;

/**
 * Stand-in for the Foscam HD device SDK's API class (com.jallevan.sdk.FSApi, a native library not to be had here),
 * plain: only the call the app makes. No SDK session is ever opened here, so a handle never has audio to give.
 */
public class FSApi {
	public static final int FS_ERR_NO_HANDLE = -1;

	// fills data with the next audio frame of the session id; returns 0, or an error code and no data
	public static int getAudioStreamData(AVStreamData data, int id) {
		data.dataLen = 0;
		return FS_ERR_NO_HANDLE;
	}
}
