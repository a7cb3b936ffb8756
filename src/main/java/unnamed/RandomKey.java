/*
 * Draws 16 characters uniformly from the 62 letters and digits using a fresh SecureRandom, about
 * 95 bits of randomness per key.
 */
package unnamed;

import java.security.SecureRandom;

/**
 * 生成16位随机密钥(AES-128)
 */
public class RandomKey {

    public static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String generate() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
