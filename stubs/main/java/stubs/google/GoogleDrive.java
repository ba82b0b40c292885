package stubs.google;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import talbevan.com.util.FileUtils;

/**
 * Stand-in for Google Drive and its sign-in (a cloud service, not rebuilt here): signing in always succeeds, and
 * the drive is a folder on this machine ("drive" in the app's files).
 */
public class GoogleDrive {

	private final File folder;

	public GoogleDrive(Context context) {
		folder = new File(context.getFilesDir(), "drive");
		folder.mkdirs();
	}

	public boolean sign_in() {
		return true;
	}

	public boolean upload(File file) {
		// Unlike Drive, same-named files share one copy here.
		return copy(file, new File(folder, file.getName()));
	}

	public boolean download(File file) {
		return copy(new File(folder, file.getName()), file);
	}

	private static boolean copy(File from, File to) {
		try {
			FileUtils.copyFile(new FileInputStream(from), to);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
