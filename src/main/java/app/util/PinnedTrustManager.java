/*
 * Server trust check that first runs every platform default X509 trust manager on the chain, then
 * requires the leaf certificate's RSA public key, in encoded form, to equal one of the stored byte
 * arrays. A single instance is built lazily from four SharedBuffers arrays.
 */
package app.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {
    private ArrayList<byte[]> trustedKeys;
    private static PinnedTrustManager instance;

    /**
     * Each array is compared with the result of getEncoded on the leaf key.
     */
    private PinnedTrustManager(byte[]... trustedKeys)
    {
        this.trustedKeys = new ArrayList<byte[]>();
        this.trustedKeys.addAll(Arrays.asList(trustedKeys));
    }

    static PinnedTrustManager getInstance()
    {
        if(instance == null)
            instance = new PinnedTrustManager(SharedBuffers.emptyBytesF, SharedBuffers.emptyBytesE, SharedBuffers.emptyBytesI, SharedBuffers.emptyBytesH);

        return instance;
    }

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) throws CertificateException
    {
        //Not implemented
    }

    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) throws CertificateException
    {
        boolean trusted = false;

        // Null and empty chains throw IllegalArgumentException rather than CertificateException.
        if (chain == null)
        {
            throw new IllegalArgumentException("checkServerTrusted:" +
                    " X509Certificate array is null");
        }

        if (!(chain.length > 0))
        {
            throw new IllegalArgumentException("checkServerTrusted:" +
                    " X509Certificate is empty");
        }

        try
        {
            TrustManagerFactory original = TrustManagerFactory
                    .getInstance("X509");
            // Initialising with a null KeyStore loads the platform's default trusted certificates.
            original.init((KeyStore) null);

            // Every default manager must accept the chain. Any failure, including a failed cast,
            // is rethrown as CertificateException carrying the original's toString.
            for (TrustManager tm : original.getTrustManagers())
                ((X509TrustManager) tm).checkServerTrusted(chain, authType);
        }
        catch(Exception ex)
        {
            throw new CertificateException(ex.toString());
        }

        // Only the leaf certificate is pinned; a non-RSA key is rejected with
        // CertificateException.
        if (!(chain[0].getPublicKey() instanceof RSAPublicKey))
            throw new CertificateException("Not trusted");
        RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();

        // Byte-for-byte comparison, which stops at the first match.
        for (int i=0; i < trustedKeys.size(); i++)
        {
            if (java.util.Arrays.equals(trustedKeys.get(i),pubkey.getEncoded()))
            {
                trusted = true;
                break;
            }
        }

        if (!trusted)
            throw new CertificateException("Not trusted");
    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }
}
