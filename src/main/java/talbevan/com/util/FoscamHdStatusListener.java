/*
 * Forwards each SDK status callback to the given Handler as arg1. Status 0 also sends 1000 and
 * status 4 also sends 1001, so each gives two messages, and status -1 sends none.
 */
package talbevan.com.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jallevan.sdk.StatusListener;

public class FoscamHdStatusListener implements StatusListener {
    @Override
    public void OnStatusCbk(int eStatusID, int nParam1, int nParam2, int nParam3, int nParam4, Handler pUserParam) {
        Log.d("moon", "callback, statusID:"+ eStatusID);

        // pUserParam must not be null; the four nParam values are ignored.
        if (eStatusID != -1) {
            Message msg = pUserParam.obtainMessage();
            msg.arg1 = eStatusID;
            pUserParam.sendMessage(msg);
        }
        if (eStatusID == 0)
        {
            Message msg = pUserParam.obtainMessage();
            msg.arg1 = 1000;
            pUserParam.sendMessage(msg);
        }
        else if (eStatusID == 4)
        {
            Message msg = pUserParam.obtainMessage();
            msg.arg1 = 1001;
            pUserParam.sendMessage(msg);
        }
    }
}
