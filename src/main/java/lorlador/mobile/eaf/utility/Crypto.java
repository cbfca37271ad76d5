/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding, passing ciphertext around as
 * Base64 strings. Both methods build the same 16-byte array from the key and use it as both the
 * secret key and the IV. Text from encrypt can therefore be read back by decrypt only when it is
 * given the same leading 16 key bytes.
 */
package lorlador.mobile.eaf.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	private static final String CIPHER_TYPE = "AES/CBC/PKCS5Padding";
	private static final String ENCRYPTION_TYPE = "AES";

	/**
	 * The parameter named plainText carries the Base64 ciphertext. Null or empty input returns ""
	 * without creating a cipher.
	 */
	public static String decrypt(final String plainText, final byte[] key) throws Exception {
		if (plainText != null && !plainText.isEmpty()) {
			final Cipher decryptCipher = Cipher.getInstance(CIPHER_TYPE);
			final byte[] subZero = new byte[16];
			// Longer keys are cut to their first 16 bytes and shorter ones are zero-padded, so a
			// 10-byte key leaves bytes 10 to 15 as zero. A null key throws.
			System.arraycopy(key, 0, subZero, 0, key.length > 16 ? 16: key.length);
			decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(subZero, ENCRYPTION_TYPE),new IvParameterSpec(subZero));

			// A wrong key or damaged input makes doFinal throw, and the exception reaches the
			// caller.
			final byte[] plainTextBytes = decryptCipher.doFinal(Base64.decode(plainText, 0));

			return new String(plainTextBytes, "UTF-8");
		}
		return "";
	}

	/**
	 * Unlike decrypt there is no null or empty guard, so a null plainText throws.
	 */
	public static String encrypt(final String plainText, final byte[] key) throws Exception {
		final Cipher encryptCipher = Cipher.getInstance(CIPHER_TYPE);
		final byte[] subZero = new byte[16];
		System.arraycopy(key, 0, subZero, 0, key.length > 16 ? 16: key.length);
		encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(subZero, ENCRYPTION_TYPE),new IvParameterSpec(subZero));

		final byte[] plainTextBytes = plainText.getBytes("UTF-8");
		final byte[] cipherText = encryptCipher.doFinal(plainTextBytes);

		// Flag 0 is Base64.DEFAULT, which wraps long output with newlines; decrypt decodes with
		// the same flag and accepts them.
		return Base64.encodeToString(cipherText, 0);
	}
}
