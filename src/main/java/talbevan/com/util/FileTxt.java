/*
 * Reads and writes small text files whole, such as a frame rate kept in fps.txt. Errors are
 * printed, not thrown: reads return what was read so far, and writes return false.
 */
package talbevan.com.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileTxt {

	public static String ReadFileString(File file) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line).append('\n');
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Lines are rejoined with '\n' and the whole is trimmed, so "25\n" reads as "25". A
		// missing file gives an empty string.
		return text.toString().trim();
	}

	public static int ReadFile(String path) {
		// 0 is passed as the fallback for text that does not parse.
		return StringUtils.parseInt(ReadFileString(new File(path)), 0);
	}

	public static boolean WriteToFile(String data, File file) {
		try {
			// FileWriter without append replaces any earlier content.
			FileWriter writer = new FileWriter(file);
			writer.write(data);
			writer.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void WriteFpsToFile(String fps, String folder) {
		WriteToFile(fps, new File(folder, "fps.txt"));
	}
}
