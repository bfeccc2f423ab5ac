/*
 * Holds an RSA key pair in the Android Keystore under a caller-given alias. The constructor only
 * prepares the generator, picking the spec from the sdk argument. For M and up, it uses an
 * encrypt/decrypt KeyGenParameterSpec with PKCS#1 padding and optional user authentication. For
 * JELLY_BEAN_MR2 up to M, it uses a KeyPairGeneratorSpec with a self-signed certificate.
 * loadOrGenerateKeyPair must run before the getters. It reuses the stored pair when the alias
 * exists, otherwise generates one. On any exception it logs and generates a fresh pair.
 */
package app.auth;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.util.ExceptionLogger;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {
    private PublicKey publicKey;
    private PrivateKey privateKey;
    private String alias = "";
    private KeyStore keyStore;
    private KeyPairGenerator keyPairGenerator;

    /**
     * The sdk argument, not the device version, chooses the spec. keySize and userAuthentication
     * apply only on the M path and context only on the older one. Below JELLY_BEAN_MR2 the
     * generator is left uninitialized.
     */
    public KeyStoreHelper(Context context, int sdk, int keySize, boolean userAuthentication, String alias)
            throws NoSuchAlgorithmException, NoSuchProviderException, KeyStoreException, InvalidAlgorithmParameterException {
            this.alias = alias;
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        if (sdk >= Build.VERSION_CODES.M) {
            // The newer spec class exists only from M on, so the device version is checked as
            // well. An sdk argument of M or more on an older device leaves the generator
            // uninitialized.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                        alias,
                        KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(keySize, RSAKeyGenParameterSpec.F4))
                        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                        .setUserAuthenticationRequired(userAuthentication)
                        .build());
            }
        } else if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // self-signed certificate valid for 30 years
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            end.add(Calendar.YEAR, 30);
            // This spec stores the pair under the fixed name "sharemobile_keystore", independent
            // of the alias argument that loadOrGenerateKeyPair uses for its lookup.
            keyPairGenerator.initialize(new KeyPairGeneratorSpec.Builder(context).setAlias("sharemobile_keystore").setSubject(new X500Principal("CN=sharemobile_keystore")).setSerialNumber(BigInteger.valueOf(Math.abs(-36582624))).setStartDate(start.getTime()).setEndDate(end.getTime()).build());
        }
    }

    public void loadOrGenerateKeyPair() {
        try {
            // The Android Keystore must be loaded with a null parameter before containsAlias or
            // getKey can be used.
            keyStore.load(null);
            if (keyStore.containsAlias(alias)) {
                // From P on, the key and certificate are read directly. Earlier versions go
                // through getEntry and cast the result to a PrivateKeyEntry.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                    privateKey = (PrivateKey) keyStore.getKey(alias, null);
                    publicKey = keyStore.getCertificate(alias).getPublicKey();
                }else{
                    KeyStore.Entry entry = keyStore.getEntry(alias, null);
                    publicKey = keyStore.getCertificate(alias).getPublicKey();
                    privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                }
            } else {
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                privateKey = keyPair.getPrivate();
                publicKey = keyPair.getPublic();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A lookup failure, such as a failed cast or a missing certificate, also ends here. An
            // exception thrown by this generation, for instance from an uninitialized generator,
            // escapes to the caller.
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicKey = keyPair.getPublic();
        }
    }

    /**
     * Returns null until loadOrGenerateKeyPair has run.
     */
    public PrivateKey getPrivateKey2() {
        return privateKey;
    }

    public PublicKey getPublicKey2() {
        return publicKey;
    }
}
