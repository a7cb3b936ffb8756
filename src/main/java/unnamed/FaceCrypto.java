/*
 * One process-wide instance holds the AES key. setKey must run before decrypt, which turns Base64
 * ciphertext back into JSON text and then into an object of the requested class.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 人脸核身接口报文的 AES 加解密(密钥由 RandomKey 生成，随请求交给服务端)
 */
public class FaceCrypto {

    public static volatile FaceCrypto instance;

    public byte[] key;

    public static FaceCrypto getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (FaceCrypto.class) {
                if (instance == null) {
                    instance = new FaceCrypto();
                }
            }
        }
        return instance;
    }

    public void setKey(byte[] key) {
        // Keeps the caller's array itself, so later changes to that array change the key.
        this.key = key;
    }

    public <T> T decrypt(String enMsg, Class<T> clazz) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(enMsg, Base64.NO_WRAP));
        return JsonUtils.getGson().fromJson(new String(plain, StandardCharsets.UTF_8), clazz);
    }
}
