/*
 * Holds one shared object, made on the first getInstance call and returned thereafter, which
 * carries the HostCallbacks registered by the hosting screen. It also holds two Class references
 * and two byte fields that other code sets and reads directly. getListener returns null until
 * setListener has run, so callers must expect that. setTradingFlag writes into the AppConfig
 * singleton, not into this object. showFragment adds a fragment to a container and commits
 * straight away.
 */
package app.resources2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ConnectionState;

import app.codec.AppConfig;

import app.dialogs.DialogBoxes;

public class FragmentHost {

    public interface ActionListener {
        void onDismiss();

        void onFailure(DialogBoxes errorEventArgs);
    }

    public interface HostCallbacks {
        void onTabSelected(int index);

        void onTitleChanged(String title);

        void onBack();

        void onProgressChanged(boolean isVisible);

        void onItemAction(int position, ConnectionState connectionState, ActionListener action);

        /** Told by the sort screen when it opens (true) and closes (false). */
        void setSortShowing(boolean showing);

        /** Opens the host screen named by its activity class's simple name. */
        void openScreen(String screenName);

        /** Opens the screen with the footer menu's id, with its arguments and back-stack tag. */
        void loadFragment(int screenId, android.os.Bundle args, String tag);
    }


    private static FragmentHost instance;
    private HostCallbacks listener;

    public Class<?> mainFragmentClass, detailFragmentClass;
    /**
     * Both pending bytes start at 0 and are public, so any code may change them without going
     * through a setter.
     */
    public byte pendingState = (byte)0;
    public byte pendingMode = (byte)0;

    public static FragmentHost getInstance(){
        if(instance == null){
            instance = new FragmentHost();
        }
        return  instance;
    }

    public HostCallbacks getListener(){
        return listener;
    }

    public void setTradingFlag(boolean tradingFlag) {
        AppConfig.getInstance().tradingFlag = tradingFlag;
    }

    public void setDetailFragmentClass(Class<?> detailFrag) {
        this.detailFragmentClass = detailFrag;
    }

    public void setListener(HostCallbacks listener) {
        this.listener = listener;
    }

    public void setMainFragmentClass(Class<?> mainFragmentClass) {
        this.mainFragmentClass =mainFragmentClass;
    }

    public void showFragment(FragmentActivity activity, Fragment fragment, int targetFragmentContainer, boolean addToBackStack) {
        try {
            FragmentManager supportFmanager = activity.getSupportFragmentManager();

            // add rather than replace leaves fragments already in the container in place, with the
            // new one stacked over them.
            FragmentTransaction trans = supportFmanager.beginTransaction().add(targetFragmentContainer, fragment);
            // The back-stack entry is named by the fragment's full class name, so pressing back
            // pops exactly this transaction.
            if (addToBackStack)
                trans.addToBackStack(fragment.getClass().getName());


            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state. The cost is that the change can be missing when that saved state is later
            // restored.
            trans.commitAllowingStateLoss();

        }
        catch (Exception e) {
            // Exceptions thrown while building or committing the transaction are logged and
            // reported but not rethrown, so the caller gets no signal of failure.
            ExceptionLogger.logException(e);
            new ErrorReporter(activity).logException("startMFFragment", "Error", e, "MFAPI");
        }
    }
}
