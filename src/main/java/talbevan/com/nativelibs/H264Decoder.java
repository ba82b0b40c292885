package talbevan.com.nativelibs;

import talbevan.com.DVRMobilePort.SocketException;

import java.nio.ByteBuffer;

// H.264 decoder of the DVR view (native library h264decoder, loaded by IpCameraApplication):
// NAL units in, frames of the colour format given to the constructor out (2: ARGB_8888).
public class H264Decoder {

	private int cdata;

	public H264Decoder(int color_format) {
		nativeInit(color_format);
	}

	public void _consumeNalUnitsFromDirectBuffer(ByteBuffer nalUnits, int numBytes, long packetPTS) throws SocketException {
		if (consumeNalUnitsFromDirectBuffer(nalUnits, numBytes, packetPTS) < 0)
			throw new SocketException("h264 decoding failed");
	}

	public void _decodeFrameToDirectBuffer(ByteBuffer buffer) throws SocketException {
		if (decodeFrameToDirectBuffer(buffer) < 0)
			throw new SocketException("h264 frame copy failed");
	}

	private native void nativeInit(int color_format);

	private native int consumeNalUnitsFromDirectBuffer(ByteBuffer nalUnits, int numBytes, long packetPTS);

	private native int decodeFrameToDirectBuffer(ByteBuffer buffer);

	public native boolean isFrameReady();

	public native int getWidth();

	public native int getHeight();

	public native int getOutputByteSize();
}
