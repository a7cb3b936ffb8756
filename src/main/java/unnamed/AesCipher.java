/*
 * Makes random 16-character keys and AES-encrypts byte arrays. generateKey picks each character
 * uniformly from the 62 letters and digits in CHARS using SecureRandom. Encrypt runs
 * AES/ECB/PKCS5Padding with the key bytes passed to it, independent of the key field.
 */
package unnamed;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 人脸核身SDK的 AES 加密(16 位随机密钥)
 */
public class AesCipher {

    public static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public final String key;

    public AesCipher() {
        this(null);
    }

    public AesCipher(String key) {
        this.key = key;
    }

    public static String generateKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    public byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key array must be 16, 24 or 32 bytes or init throws; a generateKey string encoded as
        // ASCII bytes gives 16.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
