/*
 * Writes bitmaps to files, and every public method feeds one private save routine that chooses
 * nothing itself. The public methods only pick the path, format and quality. save skips null or
 * recycled bitmaps and logs write errors instead of throwing. The motion-detect methods build a
 * timestamped name in the Images folder and also ask the media scanner to index the picture.
 */
package talbevan.com.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	public static void saveImage(String path, Bitmap bitmap) {
		// The format follows the extension, case-sensitively: "a.png" becomes PNG, while "a.PNG"
		// or "a.jpg" become JPEG. Quality 100 only affects JPEG, since PNG compression ignores it.
		save(path, bitmap, path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
	}

	public static void saveImage(Context context, String path, Bitmap bitmap) {
		saveImage(path, bitmap);
		android.media.MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	public static void save_last_image(String path, Bitmap bitmap) {
		save(path, bitmap, Bitmap.CompressFormat.JPEG, 80);
	}

	public static void save_image_for_record(String path, Bitmap bitmap) {
		save(path, bitmap, Bitmap.CompressFormat.JPEG, 80);
	}

	// thumb of a video: <video path>.jpg
	public static void save_video_thumb(Bitmap bitmap, String path) {
		if (bitmap != null)
			save(path + ".jpg", bitmap, Bitmap.CompressFormat.JPEG, 80);
	}

	// returns the name of the thumb in FileUtils.get_thumb_folder()
	public static String save_camera_thumb(Bitmap bitmap) {
		// The millisecond timestamp is both the file name and the returned value, so callers get
		// it without the .jpg extension. The picture is scaled to 160×120 whatever its aspect
		// ratio.
		String name = String.valueOf(System.currentTimeMillis());
		save(FileUtils.get_thumb_folder() + "/" + name + ".jpg", Bitmap.createScaledBitmap(bitmap, 160, 120, true),
				Bitmap.CompressFormat.JPEG, 80);
		return name;
	}

	public static void saveImage_by_motion_detect(Context context, String camera_name, Bitmap bitmap) {
		saveImage_by_motion_detect_for_email(context, camera_name, bitmap);
	}

	public static String saveImage_by_motion_detect_for_email(Context context, String camera_name, Bitmap bitmap) {
		// Example: camera "door" at 12345 ms gives <Images>/door_motion_12345.jpg, which saveImage
		// then writes as JPEG at quality 100.
		String path = FileUtils.getFolderSave() + "/" + camera_name + "_motion_" + System.currentTimeMillis() + ".jpg";
		saveImage(context, path, bitmap);
		return path;
	}

	private static void save(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		try {
			FileOutputStream out = new FileOutputStream(new File(path));
			bitmap.compress(format, quality, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Utils.Log(TAG, "save " + path + " " + e.getMessage());
		}
	}
}
