/*
 * Chooses the CameraControl subclass for a camera from its brand, matched by numeric id or by
 * trimmed name, and from its model name. The checks form one else-if chain, so only the first
 * branch whose brand test passes is tried. When that branch's model test fails, no later brand is
 * checked, and the plain CameraControl at the end is returned.
 */
package talbevan.com.camera_control;

import android.annotation.SuppressLint;
import android.os.Handler;

import talbevan.com.util.Utils;

@SuppressLint("DefaultLocale")
public class Control {
	@SuppressLint("DefaultLocale")
	public static CameraControl getControl(CameraInfo infor, Handler m_handler) {
		if (infor.BRAND.name.toUpperCase().trim()
				.equals("FOSCAM")) {
			// FI98, or any letter C in the model name, selects the HD control unless the name
			// contains FI9820; e.g. "C1" gives HD and "FI8910W" gives MJPEG.
			if ((infor.MODEL_NAME.trim().toUpperCase().contains("FI98")||(infor.MODEL_NAME.trim().toUpperCase().contains("C"))) && 
					(!infor.MODEL_NAME.trim().toUpperCase().contains("FI9820"))) {
				Utils.Log("HD", "foscam hd");
				return new FoscamH264HDControl(infor, m_handler);
			}else{
				Utils.Log("HD", "foscam mjpeg");
				return new FoscamMjpegControl(infor, m_handler);
			}

		}  else if (infor.BRAND.id == 354)
		{
			// the AJ-C0WA-C116 / C126 models use the generic control
			if (!infor.MODEL_NAME.trim().contains("AJ-C0WA-C116")
					&& !infor.MODEL_NAME.trim().contains("AJ-C0WA-C126")) {
				return new FoscamMjpegControl(infor, m_handler);
			}

		} else if (infor.BRAND.name.toUpperCase().trim()
				.equals("VIVOTEK")) {
			// Vivotek model names are matched case-sensitively; other Vivotek models get the plain
			// control.
			if (infor.MODEL_NAME.trim().contains("7100 series")
					|| infor.MODEL_NAME.trim().contains("Sd7151")
					|| infor.MODEL_NAME.trim().contains("SD-7313")
					|| infor.MODEL_NAME.trim().contains("PZ-7122")
					|| infor.MODEL_NAME.trim().contains("PZ-71x1")
					|| infor.MODEL_NAME.trim().contains("PZ-81xx")
					|| infor.MODEL_NAME.trim().contains("PT8133")) {
				return new Like_camctrl_c0_preset_i(infor, m_handler);
			} 

		}  else if (infor.BRAND.id == 81 && infor.MODEL_NAME.contains("5300")) // Dlink DCS-5300
		{
			// This test must stay ahead of the plain brand 81 test, which would otherwise catch
			// every 5300 model.
			return new DLink_DCS5300_Control(infor, m_handler);
		}else if (infor.BRAND.id == 81) // Dlink
		{
			return new DLinkControl(infor, m_handler);

		} else if (infor.BRAND.id == 40 && infor.MODEL_NAME.contains("PX")) {
			Utils.Log("PX-3688-675", "PX-3688-675");
			return new _7LinkPX_3688_675Control(infor, m_handler);
		}
		else if (infor.BRAND.name.toUpperCase().trim()
				.equals("TRENDNET")) {
			// Matching is by upper-cased substring, so a shorter entry such as TV-IP100 already
			// covers TV-IP100W.
			if (infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP100W")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP200")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP200W")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP100")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP400")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP400W")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP501")

					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP600W")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP551")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP600W")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP551")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP551W")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP651")

					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP751")
					|| infor.MODEL_NAME.trim().toUpperCase().contains("TV-IP751WC")
					) {
				return new TrendnetLikeTV_IP100(infor, m_handler);
			}
		} else if (infor.BRAND.name.toUpperCase().trim().equals("D-LINK")) {
			// Reached only for a D-LINK name whose id is not 81, since every brand 81 camera has
			// already returned above.
			if (infor.MODEL_NAME.trim().contains("DCS- 930,930L")
					|| infor.MODEL_NAME.trim().contains("DCS-932/DCS-930")
					|| infor.MODEL_NAME.trim().contains("DCS-5020/DCS-5020L") ) {// DCS-930
				return new TrendnetLikeTV_IP100(infor, m_handler);
			}

		} else if (infor.BRAND.name.trim().equals("Marmitek")) {
			// Marmitek, Repotec, SparkLan and Amcrest names are compared exactly and
			// case-sensitively after trimming.
			if (infor.MODEL_NAME.trim()
					.contains("IP RoboCam 8")) {
				return new TrendnetLikeTV_IP100(infor, m_handler);
			}

		} else if (infor.BRAND.name.trim().equals("Repotec")) {
			if (infor.MODEL_NAME.trim()
					.contains("RP-VP370")) {
				return new TrendnetLikeTV_IP100(infor, m_handler);
			}

		} else if (infor.BRAND.name.trim().equals("SparkLan")) {
			if (infor.MODEL_NAME.trim()
					.contains("CAS-370")) {
				return new TrendnetLikeTV_IP100(infor, m_handler);
			}

		} else if (infor.BRAND.name.trim().equals("Amcrest")) {
			// Every Amcrest model gets AmcrestControl, with no model check.
			return new AmcrestControl(infor, m_handler);
		}
		// Fallback for unmatched brands and for matched brands whose model test failed.
		return new CameraControl(infor, m_handler);
	}
}
