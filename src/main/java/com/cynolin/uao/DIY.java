/*
 * Holds one app-wide instance that owns the shared services of the onboarding flow: the encrypted
 * ORMLite database, the certificate-pinned network repository, a location, the analytics hook and
 * setup of the HyperSnap SDK. initialize must run before any getInstance call, which otherwise
 * throws. The constructor builds all the services once, and later initialize calls only swap the
 * application, build type, GAID and tracker. dsaLogin runs an ordered chain: token login, then a
 * user lookup, then saving the user, roles, permissions and actions locally. After that a master
 * sync starts, and the listener is told of success only when the sync broadcasts progress 100.
 */
package com.cynolin.uao;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import broadcast.LocalBroadcastHelper;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

import com.cynolin.uao.analytics.AnalyticsTracker;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.manager.SharedPreferenceManager;
import com.cynolin.uao.model.Action;
import com.cynolin.uao.model.IChangeSetter;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.Permission;
import com.cynolin.uao.model.Role;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.model.User;
import com.cynolin.uao.model.UserExpand;
import com.cynolin.uao.sync.MasterSyncIntentService;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.StructureClass;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IRefreshTokenListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.oqbuilder.Condition;
import com.mobiliteam.oqbuilder.Conjunction;
import com.mobiliteam.oqbuilder.Expand;
import com.mobiliteam.oqbuilder.Filter;
import com.mobiliteam.oqbuilder.Operator;
import com.mobiliteam.oqbuilder.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.CertificatePinner;

import com.mobiliteam.dbrepo.IDBChangeListener;
import com.mobiliteam.dbrepo.DbRepository;
import com.mobiliteam.dbrepo.OrmliteSqlDbRepository;

public class DIY {

    /**
     * Callbacks for dsaLogin. Success comes only after the master sync reaches 100. Failure
     * carries a server error text or a fixed message.
     */
    public interface DSALoginListener {
        void onDSALoginSuccess();

        void onDSALoginFailure(String errorMsg);
    }

    /**
     * The single instance. It stays null until initialize first runs.
     */
    private static DIY extension;
    private DIYBuildType buildType;
    /**
     * Starts empty and is replaced only by a non-null token passed to startJourney.
     */
    private String trackerToken = "";
    private Application mApplication;
    /**
     * Created once in the constructor. Later initialize calls keep the same repository and
     * location.
     */
    private final DbRepository databaseRepository;
    private final Location location;

    private AnalyticsTracker analyticsTracker;
    private String GAID;
    public static final String KEY_NAME = "Name", KEY_PAN = "Pan", KEY_APP_ID = "ApplicationID", KEY_EMAIL = "Email", KEY_MOBILE_NUMBER = "MobileNumber";


    private BroadcastReceiver syncProgressReceiver;

    /**
     * Supplies the database name, version 1, password and no offline sync to
     * OrmliteSqlDbRepository. Create and upgrade events are only logged.
     */
    private final IDBChangeListener dbChangeListener = new IDBChangeListener() {

        @Override
        public void dbCreated() {
            Log.i(getClass().getSimpleName(), "DB CREATED");
        }

        @Override
        public void dbUpgraded() {
            Log.i(getClass().getSimpleName(), "DB UPDATED");
        }

        @Override
        public String dbName() {
            return "onboarding.db";
        }

        @Override
        public String dbPassword() {
            return "YOUR_DB_PASSWORD";
        }

        @Override
        public int dbVersion() {
            return 1;
        }

        @Override
        public boolean withOfflineSync() {
            return false;
        }
    };

    /**
     * Order matters here: databaseRepository must be assigned before createTables, which reads it
     * through getDatabaseRepository, and the context is defined first for the helpers that follow.
     */
    private DIY(Application application, final DIYBuildType type, String GAID, AnalyticsTracker analyticsTracker) {
        this.buildType = type;
        this.GAID = GAID;
        this.analyticsTracker = analyticsTracker;
        mApplication = application;
        StructureClass.defineContext(mApplication);
        SharedPreferenceManager.getInstance(mApplication).init();
        databaseRepository = new OrmliteSqlDbRepository(mApplication, dbChangeListener);
        setupNetworkRepo();
        // The location starts at latitude and longitude zero until setLocation copies a real fix
        // into it.
        location = new Location("location");
        location.setLatitude(0);
        location.setLongitude(0);
        AppNetworkManager.getInstance(mApplication).setup();
        createTables();
        setupBelraBex();
    }

    /**
     * Creates a table for each TableEnum entry by loading its class by name. An entry whose class
     * cannot be found is skipped without error.
     */
    private void createTables() {
        for (TableEnum tableEnum : TableEnum.values()) {
            try {
                getDatabaseRepository().createTable(Class.forName(tableEnum.getClassForName()));
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    /**
     * Not synchronized and never creates the instance. Calling it before initialize throws
     * IllegalStateException.
     */
    public static DIY getInstance() {
        if (extension == null) {
            throw new IllegalStateException("Please make sure you have initialized DIY before using");
        }
        return extension;
    }

    /**
     * Synchronized, so two concurrent first calls cannot build two instances. A repeat call only
     * replaces the four given values and does not rebuild the database or network setup.
     */
    public static synchronized void initialize(Application application, final DIYBuildType type, String GAID, AnalyticsTracker analyticsTracker) {
        if (extension == null)
            extension = new DIY(application, type, GAID, analyticsTracker);
        else {
            extension.mApplication = application;
            extension.buildType = type;
            extension.GAID = GAID;
            extension.analyticsTracker = analyticsTracker;
        }
    }

    /**
     * The location and sensor-biometrics settings are applied before HyperSnapSDK.init is called
     * with the India region.
     */
    private void setupBelraBex() {
        // Sets whether location should be used inside SDK
        HyperSnapSDK.setShouldUseLocation(mApplication.getApplicationContext(), true);

        // Disable on-device sensor based Liveness Check
        HyperSnapSDK.setShouldUseSensorBiometrics(false);

        HyperSnapSDK.init(mApplication.getApplicationContext(), "YOUR_HYPERSNAP_APP_ID", "YOUR_HYPERSNAP_APP_KEY", HyperSnapParams.Region.India);
    }

    public String getTrackerToken() {
        return trackerToken;
    }

    /**
     * Builds the network repository with retry on and a timeout of 260, and pins certificates for
     * each host.
     */
    private void setupNetworkRepo() {
        NetworkRepository.Builder builder = new NetworkRepository.Builder()
                .retry(true)
                .timeout(260);

        // Pin the server certificates of each backend host
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("onboard.example", "sha256/xPTlq6V6Et6lst+pHeBgOz+6hVlmbJ70NeMaz/PItGo=")
                .add("onboard.example", "sha256/SDG5orEv8iX6MNenIAxa8nQFNpROB/6+llsZdXHZNqs=")
                .add("onboard.example", "sha256/i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY=")
                .add("onboard-uat.example", "sha256/xPTlq6V6Et6lst+pHeBgOz+6hVlmbJ70NeMaz/PItGo=")
                .add("onboard-uat.example", "sha256/SDG5orEv8iX6MNenIAxa8nQFNpROB/6+llsZdXHZNqs=")
                .add("onboard-uat.example", "sha256/i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY=")
                .add("signup.example", "sha256/iZjj9DdPwkrD9FQHDbdO6BGuPE6IerRj5ybbt5jirZE=")
                .add("signup.example", "sha256/SDG5orEv8iX6MNenIAxa8nQFNpROB/6+llsZdXHZNqs=")
                .add("signup.example", "sha256/i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY=")
                .add("signup-partner.example", "sha256/VehNUC4v7UG53psiy12B5TkFMUHoW3wbmYv0vpj/g2Q=")
                .add("signup-partner.example", "sha256/SDG5orEv8iX6MNenIAxa8nQFNpROB/6+llsZdXHZNqs=")
                .add("signup-partner.example", "sha256/i7WTqTvh0OioIruIfFR4kMPnBqrS2rdiVPl/s2uC/CY=")
                .build();

        // With OkHttp's CertificatePinner, a connection to a listed host succeeds when any one of
        // that host's pins matches a certificate in the server chain. Hosts not listed are not
        // pinned.
        builder.setCertificatePinner(certificatePinner);

        NetworkRepository repo = builder.build(mApplication);
        repo.setRefreshTokenListener(new IRefreshTokenListener() {
            @Override
            public void needAppLogout(NetworkResponse networkResponse) {

            }

            @Override
            public void refreshed(NetworkResponse networkResponse) {

            }
        });
    }

    public String getGAID() {
        return GAID;
    }

    public boolean isDSA() {
        return false;
    }

    /**
     * Always false, so callers such as the PDF step take their non-Espresso path.
     */
    public boolean isEspresso() {
        return false;
    }

    public boolean enableSkNewUi() {
        return true;
    }

    public String providerName() {
        return getContext().getPackageName() + ".provider";
    }

    public Typeface getAppTypeface() {
        return ResourcesCompat.getFont(getContext(), R.font.app_font);
    }

    /**
     * changedAt triggers forCreated and changedBy triggers forModified. Both can run on one call,
     * or neither.
     */
    public void setChanged(IChangeSetter changeSetter, boolean changedAt, boolean changedBy) {
        if (changedAt) {
            changeSetter.forCreated();
        }
        if (changedBy) {
            changeSetter.forModified();
        }
    }

    /**
     * The list is cast unchecked to IChangeSetter, so every element must implement it or the loop
     * throws ClassCastException. An empty list does nothing.
     */
    public <T> void setChanged(Class<T> clazz, List<T> changeSetter, boolean changedAt, boolean changedBy) {
        for (IChangeSetter setter : (List<IChangeSetter>) (List) changeSetter) {
            setChanged(setter, changedAt, changedBy);
        }
    }

    public DIYBuildType getBuildType() {
        return buildType;
    }

    /** The host app's analytics hook; null when the host gave none. */
    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public Context getContext() {
        return mApplication.getApplicationContext();
    }

    public DbRepository getDatabaseRepository() {
        return databaseRepository;
    }

    public Date changedAt() {
        return new Date();
    }

    /**
     * Reads DIYGlobals.user, so it needs a logged-in user to be set.
     */
    public String changedBy() {
        return DIYGlobals.user.getUsername();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Copies the given fix into the same final Location object, so a reference got earlier from
     * getLocation sees the new values.
     */
    public void setLocation(Location location) {
        this.location.reset();
        this.location.set(location);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context, not from an activity.
     */
    public void startJourney(String trackerToken) {
        if (trackerToken != null)
            this.trackerToken = trackerToken;
        Intent intent = new Intent(mApplication.getApplicationContext(), RegistrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.getApplicationContext().startActivity(intent);
    }

    /**
     * Step one of the DSA login: the caller's postParams go to the STS endpoint with fixed
     * refresh-token grant parameters. On success it goes on to getUserInfo for the same userName.
     * Any failure reports the server's error text.
     */
    public void dsaLogin(LinkedHashMap<String, String> postParams, final String userName, final DSALoginListener listener) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        NetworkRepository repository = NetworkRepository.getInstance(getContext());
        repository.login(DIYConfig.STS_END_POINT, postParams, params, null, new IConnectionListener() {
            @Override
            public void onResponse(Call call, NetworkResponse response) {
                if (response.isSuccess()) {
                    getUserInfo(userName, listener);
                } else listener.onDSALoginFailure(response.getErrorMsg());
            }

            @Override
            public void onFailure(Call call, NetworkResponse response) {
                listener.onDSALoginFailure(response.getErrorMsg());
            }
        });
    }

    /**
     * Step two of the DSA login: it fetches the user over OData. Offline, a non-success reply or
     * an empty result all report a failure without a network call or save.
     */
    private void getUserInfo(String userName, DSALoginListener listener) {
        InternetUtils internetUtils = InternetUtils.getInstance(mApplication.getApplicationContext());
        if (internetUtils.available()) {
            List<Filter> filters = new ArrayList<>();
            filters.add(new Filter(
                    new Condition("Username", Operator.eq, userName)
            ));
            filters.add(new Filter(
                    Conjunction.And,
                    new Condition("IsDeleted", Operator.eq, false)
            ));
            filters.add(new Filter(
                    Conjunction.And,
                    new Condition("AllowMobileLogin", Operator.eq, true)
            ));
            // Builds a filter of the form Username eq name and IsDeleted eq false and
            // AllowMobileLogin eq true. It expands Roles, then their Permissions, then their
            // Actions, plus PartyPerson.
            Filter[] filterArray = new Filter[filters.size()];
            String url = new QueryBuilder(DIYConfig.ODATA_END_POINT).from("User").filter(filters.toArray(filterArray)).expand(
                    new Expand("Roles",
                            new Expand("Permissions",
                                    new Expand("Actions"))),
                    new Expand("PartyPerson")).build();
            NetworkRepository repo = NetworkRepository.getInstance(mApplication);
            repo.getAll(UserExpand.class, url, new IConnectionListener() {
                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    if (response.isSuccess()) {
                        List<UserExpand> arr = (List<UserExpand>) response.getResponse();
                        if (arr.size() > 0) {
                            // Only the first matching record is used, and its AllowMobileLogin is
                            // checked again on the client.
                            if (arr.get(0).getAllowMobileLogin()) {
                                saveUserDataResponse(arr, listener);
                            } else listener.onDSALoginFailure("Invalid login");
                        } else listener.onDSALoginFailure("Invalid login");
                    } else listener.onDSALoginFailure("Invalid login");
                }

                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    listener.onDSALoginFailure(response.getErrorMsg());
                }
            });
        } else listener.onDSALoginFailure("No internet connection");
    }

    /**
     * Step three of the DSA login: it stores the first user in DIYGlobals.dsaUser and persists the
     * user and any PartyPerson. It then walks roles, permissions and actions, saving each
     * permission's actions before the permission list and each role's permissions before all the
     * roles, and then starts the sync.
     */
    private void saveUserDataResponse(List<UserExpand> arr, DSALoginListener listener) {
        DIYGlobals.dsaUser = arr.get(0);
        getDatabaseRepository().createOrUpdate(User.class, DIYGlobals.dsaUser);
        if (DIYGlobals.dsaUser.getPartyPerson() != null) {
            getDatabaseRepository().createOrUpdate(PartyPerson.class, DIYGlobals.dsaUser.getPartyPerson());
        }
        List<Role> roleArr = arr.get(0).getRoles();
        if (roleArr.size() > 0) {
            for (Role role : roleArr) {
                List<Permission> permissionArr = role.getPermissions();
                if (permissionArr.size() > 0) {
                    for (Permission permission : permissionArr) {
                        List<Action> actions = permission.getActions();
                        if (actions.size() > 0) {
                            getDatabaseRepository().saveOrUpdateAll(Action.class, actions);
                        }
                    }
                    getDatabaseRepository().saveOrUpdateAll(Permission.class, permissionArr);
                }
            }
            getDatabaseRepository().saveOrUpdateAll(Role.class, roleArr);
        }
        startSync(listener);
    }

    private void startSync(DSALoginListener listener) {
        // Removes the receiver from any earlier call first, so only the newest listener gets the
        // success callback.
        unregisterReceiver();
        // The receiver is built on each call and keeps the listener of that call.
        syncProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra reads as 0. Only exactly 100 ends the login, and
                // then the receiver unregisters itself before the listener is called.
                int progress = intent.getIntExtra("syncProgress", 0);
                if (progress == 100) {
                    unregisterReceiver();
                    listener.onDSALoginSuccess();
                }
            }
        };
        LocalBroadcastHelper.getInstance(mApplication.getApplicationContext())
                .registerReceiver(syncProgressReceiver, new IntentFilter("sync.progress.receiver"));
        // The service is started after the receiver is registered, so no progress broadcast is
        // sent before anyone listens.
        mApplication.getApplicationContext().startService(new Intent(mApplication.getApplicationContext(), MasterSyncIntentService.class));
    }

    /**
     * Any exception while unregistering is swallowed. The field keeps its old reference, which is
     * why a second unregister of the same receiver can reach the catch.
     */
    private void unregisterReceiver() {
        try {
            if (syncProgressReceiver != null) {
                LocalBroadcastHelper.getInstance(mApplication.getApplicationContext()).unregisterReceiver(syncProgressReceiver);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Returns 0 when no user is set, so 0 means no logged-in user.
     */
    public int getUserId() {
        if (DIYGlobals.user != null)
            return DIYGlobals.user.getID();
        else return 0;
    }
}
