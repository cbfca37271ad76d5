/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, carrying the
 * ciphertext as Base64. Both methods build the same 16-byte array from the given key bytes and use
 * it as both the AES key and the IV, so a string from encrypt only decrypts with the same key
 * bytes.
 */
package lorlador.mobile.erunapi.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private static final String ENCRYPTION_TYPE = "AES";
    private static final String CIPHER_TYPE = "AES/CBC/PKCS5Padding";


    public static String decrypt(String encryptedData, byte[] yourSecretKey)
            throws Exception {
        // A null or empty input returns "" before any cipher work, so empty text never reaches
        // Base64 decoding.
        if (encryptedData == null || encryptedData.isEmpty())
            return "";

        final Cipher cipher = Cipher.getInstance(CIPHER_TYPE);

        // At most the first 16 key bytes are copied: a 32-byte key uses only bytes 0–15, and a
        // 10-byte key leaves bytes 10–15 as zero, so the cipher always runs as AES-128.
        byte[] iv = new byte[16];
        System.arraycopy(yourSecretKey, 0, iv, 0, yourSecretKey.length > 16
                ? 16
                : yourSecretKey.length);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(iv,
                ENCRYPTION_TYPE), new IvParameterSpec(iv));
        // The input must be Base64 of the ciphertext; bad padding or a wrong key makes doFinal
        // throw, and the exception goes to the caller.
        byte[] decodedValue = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] decryptedVal = cipher.doFinal(decodedValue);
        return new String(decryptedVal, "UTF-8");
    }

    public static String encrypt(String data, byte[] yourSecretKey)
            throws Exception {

        final Cipher cipher = Cipher.getInstance(CIPHER_TYPE);
        byte[] iv = new byte[16];

        System.arraycopy(yourSecretKey, 0, iv, 0, yourSecretKey.length > 16
                ? 16
                : yourSecretKey.length);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(iv,
                ENCRYPTION_TYPE), new IvParameterSpec(iv));
        byte[] encryptedValue;

        // Unlike decrypt, a null data argument is not checked here, so getBytes throws
        // NullPointerException.
        encryptedValue = cipher.doFinal((data.getBytes("UTF-8")));

        // Base64.DEFAULT can insert line breaks into long output, and decrypt's DEFAULT decoding
        // accepts that format.
        final String requestValue = Base64.encodeToString(encryptedValue,
                Base64.DEFAULT);

        return requestValue;
    }
}
