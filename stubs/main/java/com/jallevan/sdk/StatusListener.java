package com.jallevan.sdk;

import android.os.Handler;

/**
 * Stand-in for the Foscam HD device SDK's status callback (com.jallevan.sdk.StatusListener), plain:
 * the SDK reports a session's status (eStatusID and its parameters) to the handler given with it.
 */
public interface StatusListener {
	void OnStatusCbk(int eStatusID, int nParam1, int nParam2, int nParam3, int nParam4, Handler pUserParam);
}
