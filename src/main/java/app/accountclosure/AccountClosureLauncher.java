/*
 * Opens the account-closure page inside the app: it builds a pipe-separated KEY=VALUE string from
 * the session's login and customer ids, fixed channel and action values and the configured time
 * difference, encrypts it with AesGcmCipher, and adds the result as form post data for a
 * CustomWebViewFragment shown in R.id.frame_container.
 */
package app.accountclosure;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.androidsharemobile.R;

import app.codec.AppConfig;
import app.trading.CustomWebViewFragment;
import app.util.AesGcmCipher;
import app.util.UserSession;

public class AccountClosureLauncher {

    public void showAccountClosure(FragmentManager fragmentManager) {
        String plainText = "LOGINID=" + UserSession.getInstance().loginId + "|CUSTOMERID=" + UserSession.getInstance().customerId
                + "|CHANNEL=MOBILE|ACTION=CLOSURE|TIMEDIFF=" + AppConfig.getInstance().timeDiff;
        String aesKey = "YOUR_AES_KEY_HERE";
        String iv = "909090909090";
        String encryptedParams = AesGcmCipher.encryptWithKey(plainText.getBytes(), aesKey, iv);
        String postData = "e=407&IV=12&appLogin_Info=" + encryptedParams;
        Fragment webViewFragment = new CustomWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://newtrade.broker.example/ecs.sk?");
        args.putString("toolbarTitle", "Account closure");
        args.putString("postData", postData);
        webViewFragment.setArguments(args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame_container, webViewFragment, CustomWebViewFragment.class.getName());
        // The fragment is added rather than swapped in, so the previous screen stays underneath,
        // and the back-stack entry lets Back pop the web view and return to it.
        transaction.addToBackStack(CustomWebViewFragment.class.getName());
        transaction.commit();
    }
}
