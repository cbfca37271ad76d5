/*
 * Encrypts strings with AES and decrypts strings, image files, byte arrays and files, where each
 * payload carries its own per-message key. encryptData hashes the text with a random salt into a
 * 40-char message key, turns it into the AES key through pbkdf2 with the shared password, hides
 * the key in 1024 random characters via mergeKey, and hex-encodes the ciphertext. Every decrypt
 * path reverses this: reverseKey pulls the key out of the first 1024 chars or bytes, createKeySpec
 * rebuilds the AES key, and the remainder is deciphered. keySpec is instance state that each call
 * overwrites, so createKeySpec must run before every encrypt or decrypt.
 */
package lorlador.mobile.lib.audioplayer.Helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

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
    public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    /**
     * Password for the PBKDF2 key derivation
     */
    private static String sharedKey = "SHARED_KEY_PLACEHOLDER";
    /**
     * Forty ascending positions, all below 1024, one for each character of the 40-char SHA-1 hex
     * message key; mergeKey and reverseKey must use this same table or the key cannot be
     * recovered.
     */
    private static int[] keyPaddingPattern = new int[]{
            36, 45, 61, 104, 129, 132, 142, 150, 159, 230,
            239, 273, 275, 355, 362, 416, 458, 460, 462, 492,
            500, 559, 580, 586, 593, 603, 705, 728, 735, 772,
            793, 799, 815, 835, 872, 922, 949, 972, 990, 1009};
    /**
     * Set only by createKeySpec; encrypt and decrypt read whatever key the last createKeySpec call
     * left here.
     */
    private SecretKeySpec keySpec;
    /**
     * The same fixed IV is used for every message, so encrypting and decrypting instances must
     * share it; AES/CBC needs it to yield 16 bytes.
     */
    private String iv = "dsfgDFG345#$%12%";
    private IvParameterSpec ivSpec;
    private Cipher cipher;

    /**
     * If the algorithm is unavailable the error is only printed and cipher stays null, so later
     * init calls fail and each public method returns null.
     */
    public Encryption(String cipherAlgorithm) {
        ivSpec = new IvParameterSpec(iv.getBytes());
        try {
            cipher = Cipher.getInstance(cipherAlgorithm);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public static Encryption getInstance() {
        return new Encryption("AES/CBC/PKCS5Padding");
    }

    public static Encryption getInstance(String cipherAlgorithm) {
        return new Encryption(cipherAlgorithm);
    }

    /**
     * Returns the hidden key block and the hex ciphertext as separate fields, or null on any
     * failure, including empty or null input rejected by encrypt.
     */
    public EncryptedData encryptData(String data) {
        EncryptedData encryptedData = new EncryptedData();
        try {
            //generate message key
            String msgKey = generateMessageKey(data);
            //generate key spec by message key
            createKeySpec(msgKey.getBytes("UTF-8"));
            //hide msgKey inside random padding
            encryptedData.setMsgKey(mergeKey(msgKey));
            //encrypt data
            encryptedData.setData(new String(encrypt(data)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encryptedData;
    }

    /**
     * Output is the ASCII hex form of the ciphertext, so it is twice the ciphertext length; e.g.
     * 16 cipher bytes become 32 bytes.
     */
    private byte[] encrypt(final String plainMessage) throws Exception {
        if (plainMessage == null || plainMessage.length() == 0) {
            throw new Exception("Empty string");
        }
        byte[] encryptedData;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            encryptedData = cipher.doFinal(plainMessage.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return bytesToHex(encryptedData).getBytes();
    }

    /**
     * Expects the 1024-char key block from mergeKey followed by the hex ciphertext; input shorter
     * than 1024 chars throws from substring before the try, rather than returning null.
     */
    public String decryptData(String encryptedData) {
        String keyPart = encryptedData.substring(0, 1024);
        String msgKey = reverseKey(keyPart);

        try {
            createKeySpec(msgKey.getBytes("UTF-8"));
            return new String(decrypt(encryptedData.substring(1024)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file holds the 1024-byte key block, then hex text whose decrypted plaintext is Base64
     * image data, so it is hex-decoded, deciphered, Base64-decoded and finally decoded as a
     * bitmap.
     */
    public Bitmap decryptData(File file) {
        if (file == null || file.length() == 0)
            return null;

        int fileLength = (int) file.length();
        byte[] bytes = new byte[fileLength];
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            bufferedInputStream.read(bytes, 0, bytes.length);
            bufferedInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] keyPart = Arrays.copyOfRange(bytes, 0, 1024);
        byte[] msgKey = reverseKey(keyPart);

        try {
            createKeySpec(msgKey);
            byte[] temp = Arrays.copyOfRange(bytes, 1024, bytes.length);
            temp = Base64.decode(decrypt(new String(temp)), Base64.DEFAULT);

            return BitmapFactory.decodeByteArray(temp, 0, temp.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the file variant, the bytes after the key block are raw ciphertext with no hex or
     * Base64 layer; OutOfMemoryError is caught as well, so a bitmap too large to decode yields
     * null.
     */
    public Bitmap decryptData(byte[] data) {
        byte[] msgKey = Arrays.copyOfRange(data, 0, 1024);
        msgKey = reverseKey(msgKey);
        try {
            createKeySpec(msgKey);
            byte[] img = decrypt(Arrays.copyOfRange(data, 1024, data.length));

            return BitmapFactory.decodeByteArray(img, 0, img.length);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same layout as decryptData(byte[]): key block, then raw ciphertext; returns the plaintext
     * bytes without decoding them.
     */
    public byte[] decryptByte(File file) {
        if (file == null || file.length() == 0)
            return null;

        int fileLength = (int) file.length();
        byte[] bytes = new byte[fileLength];
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            bufferedInputStream.read(bytes, 0, bytes.length);
            bufferedInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] keyPart = Arrays.copyOfRange(bytes, 0, 1024);
        byte[] msgKey = reverseKey(keyPart);

        try {
            createKeySpec(msgKey);
            // copyOfRange yields a byte array, so this calls the public decrypt(byte[]) overload,
            // not the hex-string one.
            return decrypt(Arrays.copyOfRange(bytes, 1024, bytes.length));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the hex text produced by encrypt and converts it back to ciphertext bytes before
     * deciphering.
     */
    private byte[] decrypt(final String message) throws Exception {
        if (message == null || message.length() == 0) {
            throw new Exception("Empty string");
        }
        byte[] decryptedData;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decryptedData = cipher.doFinal(hexToBytes(message));
        } catch (Exception ex) {
            throw new Exception("[decrypt] " + ex.getMessage());
        }
        return decryptedData;
    }

    public byte[] decrypt(final byte[] message) throws Exception {
        byte[] decryptedData;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decryptedData = cipher.doFinal(message);
        } catch (Exception ex) {
            throw new Exception("[decrypt] " + ex.getMessage());
        }
        return decryptedData;
    }

    /**
     * Appends 32 hex chars of a random 16-byte salt to the message and hashes it, giving 40
     * lowercase hex chars, so the same text gets a different key each time.
     */
    public String generateMessageKey(String message) throws UnsupportedEncodingException, InvalidKeySpecException, NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        byte[] salt = new byte[16];
        secureRandom.nextBytes(salt);

        return sha1(message + bytesToHex(salt));
    }

    /**
     * The message key is the PBKDF2 salt; 64 derived bits give 8 bytes, whose 16 hex chars become
     * a 16-byte AES-128 key.
     */
    private void createKeySpec(byte[] msgKey) throws UnsupportedEncodingException, InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] dKey = pbkdf2(msgKey);
        keySpec = new SecretKeySpec(bytesToHex(dKey).getBytes(), "AES");
    }

    /**
     * Pads each byte to two lowercase hex digits; e.g. 0x0A becomes "0a" and (byte) -1 becomes
     * "ff".
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }

        int len = data.length;
        String str = "";
        for (int i = 0; i < len; i++) {
            if ((data[i] & 0xFF) < 16)
                str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
            else
                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
        }
        return str;
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}; a trailing odd digit is ignored,
     * and input shorter than two chars gives null.
     */
    private static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

    /**
     * Returns the digest as 40 hex chars, or an empty string if SHA-1 or UTF-8 is unavailable.
     */
    private static String sha1(String text) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            byte[] buffer = text.getBytes("UTF-8");
            md.update(buffer);
            byte[] digest = md.digest();

            result = bytesToHex(digest);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] pbkdf2(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The shared password is the PBKDF2 password and the message key is the salt, with 1000
        // iterations and a 64-bit output.
        PBEKeySpec spec = new PBEKeySpec(sharedKey.toCharArray(), salt, 1000, 64);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
        return factory.generateSecret(spec).getEncoded();
    }

    // Places the key characters at the pattern positions of a random 1024-char string
    private static String mergeKey(String key) {
        // The filler uses only letters and digits, so the embedded hex key characters look the
        // same as the padding around them.
        StringBuilder paddingKey = new StringBuilder(generateRandomString(1024));
        // Assumes the key has at most 40 characters; key character i goes to position
        // keyPaddingPattern[i].
        for (int i = 0; i < key.length(); i++)
            paddingKey.setCharAt(keyPaddingPattern[i], key.charAt(i));

        return paddingKey.toString();
    }

    // Collects the key characters back from the pattern positions
    private static String reverseKey(String paddingKey) {
        String key = "";
        for (int i = 0; i < keyPaddingPattern.length; i++)
            key = key + paddingKey.charAt(keyPaddingPattern[i]);
        return key;
    }

    /**
     * Byte version for file and array payloads; it always returns 40 bytes taken from the pattern
     * positions.
     */
    private static byte[] reverseKey(byte[] paddingKey) {
        byte[] key = new byte[keyPaddingPattern.length];
        for (int i = 0; i < keyPaddingPattern.length; i++)
            key[i] = paddingKey[keyPaddingPattern[i]];
        return key;
    }

    private static String generateRandomString(int totalLength) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder randomString = new StringBuilder();
        SecureRandom rn = new SecureRandom();
        for (int i = 0; i < totalLength; i++) {
            // Picks uniformly from the 62 characters with SecureRandom.
            randomString.append(chars.toCharArray()[rn.nextInt(chars.length())]);
        }
        return randomString.toString();
    }
}
