package stubs.nativelibs;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Stands in for what Robolectric's legacy bitmaps lack in the pixel copies between a Bitmap and the buffers
 * of the native media code: the bytes are laid out as on Android (ARGB_8888: R, G, B, A; RGB_565: 16-bit
 * little-endian words), and RGB_565 bitmaps can be copied at all.
 */
@Implements(Bitmap.class)
public class ShadowPixelBitmap extends ShadowLegacyBitmap {

	@Implementation
	protected void copyPixelsToBuffer(Buffer dst) {
		// Only a ByteBuffer is taken here; Android also copies to a ShortBuffer or IntBuffer.
		ByteBuffer out = (ByteBuffer) dst;
		int[] argb = new int[getWidth() * getHeight()];
		getPixels(argb, 0, getWidth(), 0, 0, getWidth(), getHeight());
		for (int c : argb) {
			if (getConfig() == Bitmap.Config.RGB_565) {
				int rgb = (c >> 8 & 0xF800) | (c >> 5 & 0x7E0) | (c >> 3 & 0x1F);
				out.put((byte) rgb).put((byte) (rgb >> 8));
			} else
				out.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
		}
	}

	@Implementation
	protected void copyPixelsFromBuffer(Buffer src) {
		ByteBuffer in = (ByteBuffer) src;
		int[] argb = new int[getWidth() * getHeight()];
		for (int i = 0; i < argb.length; i++) {
			if (getConfig() == Bitmap.Config.RGB_565) {
				int rgb = in.get() & 0xFF | (in.get() & 0xFF) << 8;
				int r = rgb >> 11, g = rgb >> 5 & 0x3F, b = rgb & 0x1F;
				argb[i] = 0xFF000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | b << 3 | b >> 2;
			} else
				argb[i] = (in.get() & 0xFF) << 16 | (in.get() & 0xFF) << 8 | in.get() & 0xFF | in.get() << 24;
		}
		setPixels(argb, 0, getWidth(), 0, 0, getWidth(), getHeight());
	}
}
