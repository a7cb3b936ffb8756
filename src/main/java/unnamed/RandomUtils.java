/*
 * Static helpers produce random letters, random digits or a bounded int. Each call uses a fresh
 * SHA1PRNG SecureRandom and returns an empty string or 0 if anything throws.
 */
package unnamed;

import java.security.SecureRandom;

public class RandomUtils {
    public static String randomLetters(int strLength) {
        String randomStr = "";
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < strLength; ++i) {
                // nextInt() % 52 lies in -51..51, and abs maps it to 0..51. For example, -30 gives
                // 30, and 30 minus 26 is 4, which gives 'e'; a value of 3 gives 'D'.
                int value = secureRandom.nextInt() % 52;
                int absValue = Math.abs(value);
                if (absValue >= 26) {
                    absValue -= 26;
                    stringBuffer.append((char)('a' + absValue));
                } else {
                    stringBuffer.append((char)('A' + absValue));
                }
            }
            randomStr = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return randomStr;
    }

    public static int randomInt(int upperBound) {
        int randomInt = 0;
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            // The result lies in 0..upperBound-1. A bound of 0 or less makes nextInt throw, so the
            // method returns 0.
            randomInt = secureRandom.nextInt(upperBound);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return randomInt;
    }

    public static String randomDigits(int numLength) {
        String randomStr = "";
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            for (int i = 0; i < numLength; i++) {
                String tempStr = new Integer(secureRandom.nextInt(10)).toString();
                randomStr = randomStr + tempStr;
                if (randomStr.length() >= numLength)
                    break;
            }

            // A negative length makes substring throw, so the catch returns the still-empty
            // string. A length of 0 also gives an empty string.
            return randomStr.substring(0, numLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randomStr;
    }
}
