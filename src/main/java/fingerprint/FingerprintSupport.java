/*
 * Process-wide helper that answers fingerprint readiness questions using the system
 * FingerprintManager. It also builds an RSA public key from one of two stored byte buffers, chosen
 * by a saved preference. getInstance creates the single instance lazily, without locking. The
 * readiness checks return false, rather than failing, when the context is null or the API level is
 * below 23.
 */
package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.SharedBuffers;

public class FingerprintSupport {

    private static FingerprintSupport instance;

    private PublicKey publicKey;

    public static FingerprintSupport getInstance() {
        if(instance == null)
            instance = new FingerprintSupport();
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private FingerprintManager getFingerprintManager(Context context){
        if(context == null){
            return null;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }


    /**
     * Preference "1" selects payload and "2" selects alternatePayload. Any other value leaves the
     * key null, so it falls back to payload and writes "0" back; for example, a stored "3" becomes
     * "0". Any exception, including a key that does not parse as X.509, is logged and null is
     * returned. The last result is also kept in the publicKey field.
     */
    public PublicKey getPublicKey(Context context) {
        try {
            String preferences = SharedPrefsGeneric.getInstance(context).getNetworkCall("use_other_ssl");
            LogHelper.logError("ssl", "network preference value ="+preferences);
            publicKey = null;
            if(preferences.equalsIgnoreCase("1")){
                publicKey = KeyFactory.getInstance("RSA").generatePublic
                        (new X509EncodedKeySpec(SharedBuffers.payload));
            }else if(preferences.equalsIgnoreCase("2")){
                publicKey = KeyFactory.getInstance("RSA").generatePublic
                        (new X509EncodedKeySpec(SharedBuffers.alternatePayload));

            }
             if(publicKey == null){
                 publicKey = KeyFactory.getInstance("RSA").generatePublic
                         (new X509EncodedKeySpec(SharedBuffers.payload));
                 if(context != null){
                     SharedPrefsGeneric.getInstance(context).saveNetworkCall("use_other_ssl","0");
                 }
            }
            return publicKey;
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isHardwareDetected(Context context){
        FingerprintManager fingerprintManager = getFingerprintManager(context);
        if(fingerprintManager == null){
            return false;
        }
        return fingerprintManager.isHardwareDetected();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean hasEnrolledFingerprints(Context context){
        FingerprintManager fingerprintManager = getFingerprintManager(context);
        if(fingerprintManager == null){
            return false;
        }
        return fingerprintManager.hasEnrolledFingerprints();
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isFingerprintReady(Context context){
        // Enrolment is queried only when hardware is detected.
        if(!isHardwareDetected(context)){
            return false;
        }
        return hasEnrolledFingerprints(context);
    }

    /**
     * Any stored token other than the literal "N/A" counts as an active session.
     */
    public boolean isSessionActive(Context context){
        String sessionToken = SharedPrefs.getInstance(context).getSessionToken();
        if(!sessionToken.equals("N/A")){
            return true;
        }
        return false;
    }
}
