/*
 * Wraps AES in GCM mode with a 128-bit tag to turn byte payloads into Base64 text and back. The
 * three decrypt methods and encryptToBase64 share one key built from SharedBuffers.payload and an
 * IV buffer picked by SDK level, so text from encryptToBase64 decrypts with decryptBase64 or
 * decryptToString on the same SDK branch. encryptWithKey uses a key and IV from the caller, and
 * encryptWithRandomIv generates its own IV. The decrypt methods throw their failures, while the
 * encrypt methods log them and return an empty string.
 */
package app.util;

import android.os.Build;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.ArrayUtils;

public class AesGcmCipher {

    // AES-GCM encryption helper.
    // Handles key creation, encrypting + decrypting payloads.

    private static SecretKeySpec makeKey(String key) {
        // Key bytes come from String.getBytes in the platform default charset, and there must be
        // 16, 24 or 32 of them or the caller's Cipher.init rejects the key. A null key throws here
        // and is logged, and the method returns null; init then fails in the caller, which returns
        // an empty string.
        SecretKeySpec secretKeySpec;
        try {
            secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            secretKeySpec = null;
        }
        return secretKeySpec;
    }

    /**
     * A new key object is built on every call, so each default-key method uses whatever
     * SharedBuffers.payload holds at that moment.
     */
    private static SecretKeySpec defaultKey() {
        return new SecretKeySpec(SharedBuffers.payload, "AES");
    }

    public static byte[] decryptBase64(String encoded) throws InvalidKeyException, NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec defaultKey = defaultKey();
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        // Mode 2 is Cipher.DECRYPT_MODE. The IV must match the one used to encrypt, which is the
        // same SDK-dependent buffer that encryptToBase64 uses. A wrong key, a wrong IV or altered
        // data fails the tag check, and the exception goes to the caller.
        instance.init(2, defaultKey, new GCMParameterSpec(128,
                Build.VERSION.SDK_INT <= 22 ? SharedBuffers.sessionBytes : SharedBuffers.emptyBytesB));
        // Flag 0 is Base64.DEFAULT, which also accepts input that contains line breaks.
        return instance.doFinal(Base64.decode(encoded, 0));
    }

    public static byte[] decryptBytes(byte[] data) throws InvalidKeyException, NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec defaultKey = defaultKey();
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        instance.init(2, defaultKey, new GCMParameterSpec(128,
                Build.VERSION.SDK_INT <= 22 ? SharedBuffers.sessionBytes : SharedBuffers.emptyBytesB));
        // Takes raw ciphertext with its tag already appended, so there is no Base64 step.
        return instance.doFinal(data);
    }

    public static String decryptToString(String encoded) throws InvalidKeyException, NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec defaultKey = defaultKey();
        Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
        instance.init(2, defaultKey, new GCMParameterSpec(128,
                Build.VERSION.SDK_INT <= 22 ? SharedBuffers.sessionBytes : SharedBuffers.emptyBytesB));
        // The decrypted bytes become a String in the platform default charset.
        return new String(instance.doFinal(Base64.decode(encoded.getBytes(), 0)));
    }

    public static String encryptToBase64(byte[] data) {
        try {
            SecretKeySpec defaultKey = defaultKey();
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, defaultKey, new GCMParameterSpec(128,
                    Build.VERSION.SDK_INT <= 22 ? SharedBuffers.sessionBytes : SharedBuffers.emptyBytesB));
            // The output is the ciphertext followed by the 16-byte tag, encoded on one line with
            // flag 2 (Base64.NO_WRAP). A 5-byte input gives 21 bytes and 28 Base64 characters.
            return Base64.encodeToString(instance.doFinal(data), 2);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }

    public static String encryptWithKey(byte[] data, String key, String iv) {
        try {
            SecretKeySpec makeKey = makeKey(key);
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is the string's default-charset bytes, so decryption needs the same string.
            instance.init(1, makeKey, new GCMParameterSpec(128, iv.getBytes()));
            return Base64.encodeToString(instance.doFinal(data), 2);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }

    public static String encryptWithRandomIv(byte[] data, String key) {
        try {
            SecretKeySpec makeKey = makeKey(key);
            // The IV is 12 bytes up to SDK 22 and 16 bytes above, so a receiver must split off
            // that many leading bytes.
            byte[] iv = new byte[(Build.VERSION.SDK_INT <= 22 ? 12 : 16)];
            // Fresh random IV, sent in front of the ciphertext
            new SecureRandom().nextBytes(iv);
            Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
            instance.init(1, makeKey, new GCMParameterSpec(128, iv));
            // addAll with a null first array copies iv, and the ciphertext and tag follow it. On
            // SDK 23+ a 5-byte input gives 16 + 5 + 16 = 37 bytes, which is 52 Base64 characters.
            return Base64.encodeToString(ArrayUtils.addAll(ArrayUtils.addAll(null, iv), instance.doFinal(data)), 2);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }
}
