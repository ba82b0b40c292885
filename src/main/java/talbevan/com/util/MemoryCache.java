/*
 * An LRU cache of bitmaps by key whose budget is counted in kilobytes. Once the total passes
 * maxSize, the least recently used bitmaps are evicted.
 */
package talbevan.com.util;

import android.graphics.Bitmap;
import android.util.LruCache;

// last frame of each camera view, sized in kB
public class MemoryCache extends LruCache<String, Bitmap> {

	public MemoryCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Example: a 1920×1080 ARGB_8888 frame is 8,294,400 bytes, counted as 8100.
		return bitmap.getByteCount() / 1024;
	}

	public Bitmap getBitmap(String key) {
		return get(key);
	}

	public boolean putBitmap(String key, Bitmap bitmap) {
		if (bitmap == null)
			return false;
		put(key, bitmap);
		return true;
	}

	public void removeBitmap(String key) {
		remove(key);
	}
}
