/*
 * Resolves the app's folders and creates each one on first use. Recordings, images and the camera
 * backup live under IpCamViewer on external storage. Camera thumbnails live in the private files
 * directory of Utils.context instead. The remaining helpers report free space and copy a stream
 * into a file.
 */
package talbevan.com.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private static final String APP_FOLDER = "IpCamViewer";

	public static boolean isSDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static File get_folder(String name) {
		File folder = new File(getAppFolder(), name);
		if (!folder.exists())
			folder.mkdirs();
		return folder;
	}

	public static File getAppFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
		if (!folder.exists())
			folder.mkdirs();
		return folder;
	}

	// 1: mp4 videos, 0: videos recorded as jpeg frames
	public static File getFolderRootRecord(int type) {
		// Type 1 picks Videos; any other value, including 0, picks Videos_background.
		return get_folder(type == 1 ? "Videos" : "Videos_background");
	}

	public static File getFolderRootRecord_old() {
		return getFolderRootRecord(0);
	}

	public static File getFolderThumbVideos() {
		return get_folder(".thumbs");
	}

	public static File getFolderSave() {
		return get_folder("Images");
	}

	public static File get_thumb_folder() {
		// Utils.context must be set before the first call.
		File folder = new File(Utils.context.getFilesDir(), "thumbs");
		if (!folder.exists())
			folder.mkdirs();
		return folder;
	}

	public static File get_file_data_backup() {
		return new File(getAppFolder(), "backup_cameras.json");
	}

	// free space on the storage of the recordings, in MB
	public static long getAvailableSpace() {
		StatFs stat = new StatFs(getAppFolder().getPath());
		// The integer division rounds down, so 1,572,864 free bytes give 1 MB.
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	public static void copyFile(InputStream in, File out) throws IOException {
		OutputStream os = new FileOutputStream(out);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1 KB chunks until read returns -1 or 0. Both streams are closed afterwards,
		// including the input the caller passed in.
		while ((length = in.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
		os.flush();
		os.close();
		in.close();
	}
}
