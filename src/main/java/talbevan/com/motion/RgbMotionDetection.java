package talbevan.com.motion;

// Motion between a frame and the one before: a pixel has changed when one of its colours moved by more
// than PIXEL_THRESHOLD; there is motion when more than 1/CHANGED_PART of the pixels have changed.
public class RgbMotionDetection implements IMotionDetection {

	private static final int PIXEL_THRESHOLD = 50;
	private static final int CHANGED_PART = 20;

	private int[] mPrevious = null;
	private int mPreviousWidth = 0;
	private int mPreviousHeight = 0;

	@Override
	public int[] getPrevious() {
		return mPrevious;
	}

	@Override
	public boolean detect(int[] rgb, int width, int height) {
		int[] original = rgb.clone();
		if (mPrevious == null || width != mPreviousWidth || height != mPreviousHeight) {
			mPrevious = original;
			mPreviousWidth = width;
			mPreviousHeight = height;
			return false;
		}
		int changed = 0;
		for (int i = 0; i < width * height; i++) {
			for (int shift = 0; shift <= 16; shift += 8) {
				if (Math.abs((rgb[i] >> shift & 0xff) - (mPrevious[i] >> shift & 0xff)) > PIXEL_THRESHOLD) {
					changed++;
					break;
				}
			}
		}
		mPrevious = original;
		return changed > width * height / CHANGED_PART;
	}
}
