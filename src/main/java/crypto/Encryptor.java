package crypto;

import java.nio.charset.StandardCharsets;

import app.util.AesGcmCipher;

/**
 * Encrypts short texts (user ids, device details) for the app's web pages and servers with
 * AES-GCM under the given key. Each call uses a fresh IV, sent in front of the ciphertext, and the
 * result is Base64. A key AES can't use gives "" (the failure is logged).
 */
public class Encryptor {
    private final String key;

    public Encryptor(String key) {
        this.key = key;
    }

    public String encrypt(String text) {
        return AesGcmCipher.encryptWithRandomIv(text.getBytes(StandardCharsets.UTF_8), key);
    }
}
