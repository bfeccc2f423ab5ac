/*
 * Lazily builds and caches one TLSv1.2 socket factory whose trust decisions come from
 * PinnedTrustManager's instance, with default key managers and randomness.
 */
package app.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactoryProvider {

    private static SSLSocketFactory socketFactory;

    public static SSLSocketFactory getSocketFactory() {
        // If building fails the field stays null, so null is returned and the next call tries
        // again.
        if (socketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, new TrustManager[]{PinnedTrustManager.getInstance()}, null);
                socketFactory = sslContext.getSocketFactory();
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                ExceptionLogger.logException(e);
            }
        }
        return socketFactory;
    }
}
