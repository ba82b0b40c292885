/*
 * Turns a string into Base64 AES ciphertext and back with a fixed key held in the class, so
 * decryptIt only accepts text made by encryptIt. ECB mode needs no IV, so the Base64 text is the
 * whole ciphertext.
 */
package talbevan.com.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// the e-mail password is kept encrypted in the preferences
public class Encrypt_Decrypt {

	private static final byte[] KEY = "talbevan.com.ipc".getBytes();

	public static String encryptIt(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptIt(String value) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// Malformed Base64, bad padding or a different key reach the caller as exceptions.
		return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
	}
}
