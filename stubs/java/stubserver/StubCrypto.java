// Stand-in for the app's server: the envelope and media encryption of the app's Encryption class
// (message key hidden in a 1024-character key block, PBKDF2 key, AES/CBC with a fixed IV).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubCrypto {
    private static final String SHARED_KEY = "SHARED_KEY_PLACEHOLDER";
    private static final byte[] IV = "dsfgDFG345#$%12%".getBytes(StandardCharsets.US_ASCII);
    private static final int[] KEY_POSITIONS = {36, 45, 61, 104, 129, 132, 142, 150, 159, 230, 239, 273, 275, 355,
            362, 416, 458, 460, 462, 492, 500, 559, 580, 586, 593, 603, 705, 728, 735, 772, 793, 799, 815, 835, 872,
            922, 949, 972, 990, 1009};
    private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private StubCrypto() {
    }

    /** keyBlock (1024 chars) + hex of AES/CBC/PKCS5 ciphertext, as the app sends and expects. */
    public static String encrypt(String plain) throws Exception {
        String msgKey = messageKey(plain);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", msgKey, plain.getBytes(StandardCharsets.UTF_8));
        return keyBlock(msgKey) + hex(data);
    }

    public static String decrypt(String encrypted) throws Exception {
        String hexData = encrypted.substring(1024);
        byte[] data = new byte[hexData.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hexData.substring(i * 2, i * 2 + 2), 16);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding", extractKey(encrypted), data);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** Media file: keyBlock bytes + raw AES/CBC/NoPadding of the content padded with zero bytes. */
    public static byte[] encryptMedia(byte[] content) throws Exception {
        String msgKey = messageKey(hex(content.length > 4096 ? Arrays.copyOf(content, 4096) : content));
        byte[] padded = Arrays.copyOf(content, (content.length + 15) / 16 * 16);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", msgKey, padded);
        byte[] out = Arrays.copyOf(keyBlock(msgKey).getBytes(StandardCharsets.US_ASCII), 1024 + data.length);
        System.arraycopy(data, 0, out, 1024, data.length);
        return out;
    }

    public static String md5(String text) {
        return hex(digest("MD5", text));
    }

    private static String messageKey(String plain) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return hex(digest("SHA-1", plain + hex(salt)));
    }

    private static String keyBlock(String msgKey) {
        char[] block = new char[1024];
        for (int i = 0; i < block.length; i++)
            block[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        for (int i = 0; i < msgKey.length(); i++)
            block[KEY_POSITIONS[i]] = msgKey.charAt(i);
        return new String(block);
    }

    private static String extractKey(String block) {
        StringBuilder key = new StringBuilder();
        for (int position : KEY_POSITIONS)
            key.append(block.charAt(position));
        return key.toString();
    }

    private static byte[] cipher(int mode, String transformation, String msgKey, byte[] data) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(SHARED_KEY.toCharArray(), msgKey.getBytes(StandardCharsets.UTF_8), 1000, 64);
        byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(hex(derived).getBytes(StandardCharsets.US_ASCII), "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
