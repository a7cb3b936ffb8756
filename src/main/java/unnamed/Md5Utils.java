/*
 * Hashes a string with MD5 after encoding it in the given charset and returns the 32-character
 * lowercase hex form. An unknown charset or any other failure surfaces as IllegalStateException.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * 字符串的 MD5（32 位小写十六进制），用作下载文件名与缓存键。
 */
public final class Md5Utils {

    public static String md5(String text, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The high nibble is written first, so byte 0x0A becomes "0a". Character.forDigit
                // yields lowercase letters, and this keeps the output at exactly two characters
                // per byte.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
