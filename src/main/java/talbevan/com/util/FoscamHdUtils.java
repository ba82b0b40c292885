/*
 * Sends CGI commands to an IP camera over HTTP or HTTPS, building each URL from the CameraInfo
 * address, port and URI-encoded user name and password. set_sub_streamtype reads the sub stream
 * type and, when it is "0", calls set_substream_mjpeg to change the format. set_snap_quality_low
 * sends a snapshot setting and ignores both reply and errors.
 */
package talbevan.com.util;

import android.net.Uri;

import talbevan.com.camera_control.CameraInfo;

import java.io.IOException;

public class FoscamHdUtils {

    public static String set_sub_streamtype(CameraInfo mCameraInfoView) {
        String url = "%1s:%2s/cgi-bin/CGIProxy.fcgi?cmd=getSubVideoStreamType&usr=%3s&pwd=%4s";
        String restring = null;
        String url_full = String.format(url, mCameraInfoView.URL,
                mCameraInfoView.PORT, Uri.encode(mCameraInfoView.USER),
                Uri.encode(mCameraInfoView.PASS));
        String result = null;
        try {
            result = NetworkUtils.get_string_from_conection(
                    url_full, null, null);
            Utils.Log("set_sub_streamtype 1", result);
            // Takes the text between the tags: "<streamType>0</streamType>" sets p1 to 12 and p2
            // to 13, giving "0".
            String s1 = "<streamType>", s2 = "</streamType>";
            int p1 = result.indexOf(s1);
            p1 += s1.length();
            if (p1 < 0) {
                restring = null;
            } else {
                int p2 = result.indexOf(s2, p1);
                if (p2 > 0)
                    try {
                        restring = result.substring(p1, p2);
                    } catch (Exception e) {
                        restring = null;
                    }
            }
            // A failed request, an exception or a missing closing tag returns null here, so equals
            // below never sees null.
            if (restring == null) {
                return restring;
            }
        } catch (Exception e) {
            return restring;
        }
        // Type "0" triggers the format change, and the caller gets that call's <result> text
        // instead of the type.
        if (restring.equals("0")){
            restring = FoscamHdUtils.set_substream_mjpeg(mCameraInfoView);
        }

        return restring;
    }

    public static String set_substream_mjpeg(CameraInfo mCameraInfoView) {
        String url = "%1s:%2s/cgi-bin/CGIProxy.fcgi?cmd=setSubStreamFormat&format=1&usr=%3s&pwd=%4s";
        String restring = null;
        String url_full = String.format(url, mCameraInfoView.URL,
                mCameraInfoView.PORT, Uri.encode(mCameraInfoView.USER),
                Uri.encode(mCameraInfoView.PASS));
        String result = null;
        try {
            result = NetworkUtils.get_string_from_conection(
                    url_full, null, null);
            Utils.Log("set_sub_streamtype 2", result);
            // Returns the text inside <result>, or null when the request fails or the closing tag
            // is missing.
            String s1 = "<result>", s2 = "</result>";
            int p1 = result.indexOf(s1);
            p1 += s1.length();
            if (p1 < 0) {
                restring = null;
            } else {
                int p2 = result.indexOf(s2, p1);
                if (p2 > 0)
                    try {
                        restring = result.substring(p1, p2);
                    } catch (Exception e) {
                        restring = null;
                    }
            }
        } catch (Exception e) {
            return restring;
        }
        return restring;
    }
    public static void set_snap_quality_low(CameraInfo mCameraInfoView) {
        String url = "%1s:%2s/cgi-bin/CGIProxy.fcgi?cmd=setSnapConfig&snapPicQuality=2&usr=%3s&pwd=%4s";
        String url_full = String.format(url, mCameraInfoView.URL,
                mCameraInfoView.PORT, Uri.encode(mCameraInfoView.USER),
                Uri.encode(mCameraInfoView.PASS));
        try {
            // Picks the HTTPS or HTTP sender by whether the URL contains "https"; both catch
            // blocks are empty, so the caller gets no sign of failure.
            if (url_full.contains("https"))
                NetworkUtils.send_getCommandHttpsURL(url_full, null, null,
                        2000, false);
            else
                NetworkUtils.send_getCommandHttpURL(url_full, null, null,
                        2000, false);
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }
}
