/*
 * Encrypts a string under a per-message key and decrypts strings, files and byte arrays built the
 * same way. The per-message key is a SHA-1 hex hash of the message plus a random salt, hidden at
 * fixed positions inside a 1024-character random string. Output is that 1024-unit block followed
 * by the ciphertext. To decrypt, the key is read back from the first 1024 units, stretched with
 * PBKDF2 into an AES key, and the rest is decrypted. Every cipher call reads the keySpec field, so
 * createKeySpec must run before each encrypt or decrypt on the same instance.
 */
package lorlador.mobile.dani.authentication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import lorlador.mobile.dani.entities.EncryptedData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
	private Cipher cipher;
	/**
	 * Set by createKeySpec and read by every encrypt and decrypt call, so each cipher operation
	 * uses the key from the most recent createKeySpec.
	 */
	private SecretKeySpec keySpec;
	private String iv = "dsfgDFG345#$%12%";
	/**
	 * The same IV is used for every encryption and decryption; AES in CBC mode needs a 16-byte IV,
	 * so any replacement string must encode to 16 bytes.
	 */
	private IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

	/**
	 * Used as the PBKDF2 password in pbkdf2, with the per-message key as salt; encrypting and
	 * decrypting sides must use the same value or decryption fails.
	 */
	private static String sharedKey = "SHARED_KEY_PLACEHOLDER";
	public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
	/**
	 * Forty ascending positions, all below 1024, where mergeKey writes the 40 hex characters of a
	 * SHA-1 message key and reverseKey reads them back; changing it makes earlier data unreadable.
	 */
	private static int[] keyPaddingPattern
			= {36, 45, 61, 104, 129, 132, 142, 150, 159, 230, 239, 273, 275, 355, 362,
			416, 458, 460, 462, 492, 500, 559, 580, 586, 593, 603, 705, 728, 735, 772,
			793, 799, 815, 835, 872, 922, 949, 972, 990, 1009};

	/**
	 * If the transformation is unknown, the exception is only printed and cipher stays null, so
	 * later init calls throw and surface as wrapped exceptions or null results.
	 */
	public Encryption(String transformation) {
		try {
			cipher = Cipher.getInstance(transformation);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public static Encryption getInstance() {
		return new Encryption("AES/CBC/PKCS5Padding");
	}

	public static Encryption getInstance(String transformation) {
		return new Encryption(transformation);
	}

	/**
	 * Returns null on any failure, including an empty msg, which encrypt rejects. The key spec is
	 * built before encrypt because encrypt reads keySpec; msgKey is stored in its 1024-character
	 * padded form, and data is the hex text of the ciphertext.
	 */
	public EncryptedData encryptData(String msg) {
		EncryptedData encryptedData = new EncryptedData();
		try {
			// Generate random message key
			String msgKey = generateMessageKey(msg);

			// Generate keySpec
			createKeySpec(msgKey.getBytes("UTF-8"));

			// Store message key in encrypted data
			encryptedData.setMsgKey(mergeKey(msgKey));

			// Store encrypted message
			encryptedData.setData(new String(encrypt(msg)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return encryptedData;
	}

	/**
	 * Encrypt plain string
	 *
	 * @param plainMsg
	 * @return byte array of the hex encoded encrypted string
	 * @throws Exception
	 */
	private byte[] encrypt(String plainMsg) throws Exception {
		byte[] encrypted;
		if (plainMsg == null || plainMsg.length() == 0) {
			throw new Exception("Empty string");
		}

		try {
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			encrypted = cipher.doFinal(plainMsg.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new Exception("[encrypt] " + e.getMessage());
		}
		// Hex-encoding doubles the length, so one 16-byte cipher block becomes 32 characters.
		return bytesToHex(encrypted).getBytes();
	}

	public String decryptData(String encryptedMsg) {
		// Expects the 1024-character padded key followed by the hex ciphertext, i.e. msgKey then
		// data from encryptData; shorter input throws StringIndexOutOfBoundsException here,
		// outside the try.
		String msgKey = reverseKey(encryptedMsg.substring(0, 1024));
		try {
			createKeySpec(msgKey.getBytes("UTF-8"));
			return new String(decrypt(encryptedMsg.substring(1024)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the whole file, takes its first 1024 bytes as the padded key, and treats the rest as
	 * hex text whose decrypted bytes are Base64 image data decoded into a Bitmap.
	 */
	public Bitmap decryptData(File encryptedData) {
		if (encryptedData == null || encryptedData.length() == 0)
			return null;

		int size = (int) encryptedData.length();
		byte[] bytes = new byte[size];
		BufferedInputStream buf;
		try {
			buf = new BufferedInputStream(new FileInputStream(encryptedData));
			buf.read(bytes, 0, bytes.length);
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Extract message key from encrypted bytes
		byte[] msgKeyBytes = reverseKey(Arrays.copyOfRange(bytes, 0, 1024));

		try {
			createKeySpec(msgKeyBytes);
			String msg = new String(Arrays.copyOfRange(bytes, 1024, size));
			byte[] decrypted = decrypt(msg);
			byte[] imageBytes = Base64.decode(decrypted, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike the File overload, the bytes after offset 1024 are raw ciphertext, not hex, and the
	 * plaintext is image bytes without Base64; OutOfMemoryError from a large bitmap is also caught
	 * and gives null.
	 */
	public Bitmap decryptData(byte[] data) {
		try {
			// Generate decryption key from message key
			byte[] msgKey = Arrays.copyOfRange(data, 0, 1024);
			createKeySpec(reverseKey(msgKey));
			byte[] bytes = decrypt(Arrays.copyOfRange(data, 1024, data.length));
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same layout as decryptData(byte[]): padded key in the first 1024 bytes, raw ciphertext after
	 * it; returns the plaintext bytes or null.
	 */
	public byte[] decryptByte(File encryptedData) {
		if (encryptedData == null || encryptedData.length() == 0)
			return null;

		int size = (int) encryptedData.length();
		byte[] bytes = new byte[size];
		BufferedInputStream buf;
		try {
			buf = new BufferedInputStream(new FileInputStream(encryptedData));
			buf.read(bytes, 0, bytes.length);
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Extract message key from encrypted bytes
		byte[] msgKeyBytes = reverseKey(Arrays.copyOfRange(bytes, 0, 1024));

		try {
			createKeySpec(msgKeyBytes);
			return decrypt(Arrays.copyOfRange(bytes, 1024, size));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decrypt hex encoded encrypted string
	 *
	 * @param encryptedMsg
	 * @return byte array of decrypted string
	 * @throws Exception
	 */
	private byte[] decrypt(String encryptedMsg) throws Exception {
		byte[] decryptText;
		if (encryptedMsg == null || encryptedMsg.length() == 0) {
			throw new Exception("Empty string");
		}

		try {
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			decryptText = cipher.doFinal(hexToBytes(encryptedMsg));
		} catch (Exception e) {
			throw new Exception("[decrypt] " + e.getMessage());
		}
		return decryptText;
	}

	/**
	 * Uses keySpec as left by the last createKeySpec call, so callers must set the key first.
	 */
	public byte[] decrypt(byte[] encryptedMsg) throws Exception {
		try {
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			return cipher.doFinal(encryptedMsg);
		} catch (Exception e) {
			throw new Exception("[decrypt] " + e.getMessage());
		}
	}

	// Generate random key, by hashing string with random salt
	public String generateMessageKey(String msg) throws UnsupportedEncodingException, InvalidKeySpecException, NoSuchAlgorithmException {
		// Random salt from SecureRandom
		SecureRandom sr = new SecureRandom();
		byte[] salt = new byte[16];
		sr.nextBytes(salt);
		// The 16 salt bytes become 32 hex characters appended to msg; hashing gives a 40-character
		// hex key that differs on each call even for the same msg.
		return sha1(msg + bytesToHex(salt));
	}

	/**
	 * Generate keySpec for key input
	 *
	 * @param key message key
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 */
	private void createKeySpec(byte[] key) throws UnsupportedEncodingException, InvalidKeySpecException, NoSuchAlgorithmException {
		// keyLength is 64 bits, so pbkdf2 returns 8 bytes; their hex form is 16 ASCII characters,
		// whose 16 bytes form an AES-128 key.
		byte[] generatedKey = pbkdf2(key);
		keySpec = new SecretKeySpec(bytesToHex(generatedKey).getBytes(), "AES");
	}

	// Byte array to hex string
	private static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		} else {
			int len = data.length;
			String str = "";
			for (int i = 0; i < len; i++) {
				// Masking with 0xFF turns negative bytes into 0 to 255; values below 16 get a
				// leading zero so each byte yields two characters, for example 10 becomes "0a".
				if ((data[i] & 0xFF) < 16)
					str = str + "0" + Integer.toHexString(data[i] & 0xFF);
				else
					str = str + Integer.toHexString(data[i] & 0xFF);
			}
			return str;
		}
	}

	// Hex string to byte array - Hex encoded
	private static byte[] hexToBytes(String str) {
		if (str == null) {
			return null;
		} else if (str.length() < 2) {
			return null;
		} else {
			// Each pair of characters becomes one byte; a trailing odd character is ignored, and
			// input shorter than two characters gives null instead.
			int len = str.length() / 2;
			byte[] buffer = new byte[len];
			for (int i = 0; i < len; i++) {
				buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
			}
			return buffer;
		}
	}

	// SHA1 hash - Hex encoded
	private static String sha1(String data) {
		String result;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			byte[] buffer = data.getBytes("UTF-8");
			md.update(buffer);
			result = bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	// Hash with PBKDF2
	private static byte[] pbkdf2(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		final int iterations = 1000;
		final int keyLength = 64;
		char[] spec = sharedKey.toCharArray();
		PBEKeySpec pbeKey = new PBEKeySpec(spec, key, iterations, keyLength);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
		return skf.generateSecret(pbeKey).getEncoded();
	}

	// Merge key into a random string
	private static String mergeKey(String key) {
		// Starts from 1024 random letters and digits and overwrites the pattern positions; a key
		// longer than 40 characters would run past the pattern and throw.
		StringBuilder rand = new StringBuilder(generateRandomString(1024));
		for (int i = 0; i < key.length(); i++)
			rand.setCharAt(keyPaddingPattern[i], key.charAt(i));
		return rand.toString();
	}

	// Extract real key from padded string
	private static String reverseKey(String randStr) {
		String key = "";
		// Reads all 40 pattern positions, so the input must hold at least 1010 characters.
		for (int i = 0; i < keyPaddingPattern.length; i++)
			key += randStr.charAt(keyPaddingPattern[i]);
		return key;
	}

	private static byte[] reverseKey(byte[] bytes) {
		byte[] key = new byte[keyPaddingPattern.length];
		for (int i = 0; i < keyPaddingPattern.length; i++)
			key[i] = bytes[keyPaddingPattern[i]];
		return key;
	}

	// Generate random string
	private static String generateRandomString(int length) {
		// 62 letters and digits, each drawn with equal chance by SecureRandom.
		char[] CHARSET_AZ_09 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		StringBuilder randomStr = new StringBuilder();
		SecureRandom random = new SecureRandom();

		for (int i = 0; i < length; i++) {
			char ch = CHARSET_AZ_09[random.nextInt(CHARSET_AZ_09.length)];
			randomStr.append(ch);
		}
		return randomStr.toString();
	}
}
