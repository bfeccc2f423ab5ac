/*
 * A process-wide singleton that wraps the shared NetworkRepository for the calls several screens
 * share. It starts the three sync services, builds URLs and bodies from the current application
 * and user in DIYGlobals, and posts them through the repository. Pincode lookups unwrap the
 * repository's list result into a GeographyFlat for a geography listener. File uploads skip the
 * repository's request methods: they build an OkHttp multipart request on the repository's client
 * and token, then hop back to the main thread through one shared Handler before calling the
 * listener. The application-scoped calls need a current application in DIYGlobals.
 */
package com.cynolin.uao.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.CustDocumentModel;
import com.cynolin.uao.model.Geography;
import com.cynolin.uao.model.GeographyFlat;
import com.cynolin.uao.model.GeographyType;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.sync.SyncOnAppLaunchIntentService;
import com.cynolin.uao.sync.TermsConditionIntentService;
import com.cynolin.uao.sync.TransactionSyncIntentService;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The server calls several screens share: uploads, the application's documents, stage updates,
 * pincode lookups, and starting the background syncs.
 */
public class AppNetworkManager {
    private static AppNetworkManager instance;
    private final Context context;
    /**
     * OkHttp runs its callbacks on a background thread; posting through this handler lets upload
     * listeners touch views directly.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private AppNetworkManager(Context context) {
        // Keeps the application context, not the caller's, so the singleton does not hold an
        // Activity alive after it closes.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance; after the
     * first call, the context argument is ignored.
     */
    public static synchronized AppNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppNetworkManager(context);
        }
        return instance;
    }

    private NetworkRepository repository() {
        return NetworkRepository.getInstance(context);
    }

    /** Sends the local changes still queued for the server. */
    public void setup() {
        // Only starts the service, so this returns at once and any result stays inside the
        // service.
        context.startService(new Intent(context, TransactionSyncIntentService.class));
    }

    /** Refreshes the settings the server keeps for the app. */
    public void updateMasters() {
        context.startService(new Intent(context, SyncOnAppLaunchIntentService.class));
    }

    /** Records the signed-in user's consent to the current terms, when it is still due. */
    public void submitTermsAndConditions() {
        context.startService(new Intent(context, TermsConditionIntentService.class));
    }

    /** The current application's documents of the given types. */
    public void fetchDocuments(IConnectionListenerEx listener, List<TagData> documentTypes) {
        CustDocumentModel model = new CustDocumentModel();
        // Both the current application and the signed-in user must already be set in DIYGlobals,
        // or these lines fail before any request is sent.
        model.setApplicationID(DIYGlobals.getApplication().getID());
        model.setPartyID(DIYGlobals.user.getPartyPersonID());
        ArrayList<Integer> typeIds = new ArrayList<>();
        for (TagData type : documentTypes) {
            // Null entries are skipped; an empty or all-null list still posts, with an empty list
            // of type IDs.
            if (type != null) {
                typeIds.add(type.getID());
            }
        }
        model.setDocumentTypeIDs(typeIds);
        String body = repository().getGson().toJson(model);
        repository().post(DIYConfig.API_END_POINT + "api/Application/GetDocuments", body, listener);
    }

    /** Deletes the current application's documents of the named type. */
    public void deleteDocument(String documentType, IConnectionListener listener) throws JSONException {
        String url = DIYConfig.DELETE_DOCUMENT + "applicationId=" + DIYGlobals.getApplication().getID()
                + "&documentType=" + documentType;
        // The application and type travel in the query string, so the body is empty.
        repository().post(url, "", listener);
    }

    /** Marks the objection on the current application's address as resolved. */
    public void resolveAddressObjection(IConnectionListener listener) throws JSONException {
        repository().post(DIYConfig.RESOLVED_ADDRESS_OBJECTION + "applicationId=" + DIYGlobals.getApplication().getID(), "", listener);
    }

    /** Moves the current application to the given stage. */
    public void updateStageApi(ApplicationStage stage, IConnectionListener listener) throws JSONException {
        int appId = DIYGlobals.getApplication().getID();
        // For application 42 this is ODATA_END_POINT, then the DIYGlobals entity name, then
        // "(42)".
        String url = DIYConfig.ODATA_END_POINT + DIYGlobals.getEntityName() + "(" + appId + ")";
        JSONObject json = new JSONObject();
        json.put("StageID", stage.getID());
        // Only StageID is in the body, so the PATCH changes that one field of the application.
        repository().update(NetworkRepository.NetworkHttpMethod.PATCH, url, json.toString(), 0, listener);
    }

    /** The city and state of a postal code, from the geography tree on the server. */
    public void getCityStateByPinCode(String pincode, GeographyFlat.IGeographyListener listener) {
        // The code is trimmed first, so " 400001 " filters on Name eq '400001'. The nested $expand
        // brings four levels of Parent in the same response, which GeographyFlat.from then reads.
        String url = DIYConfig.ODATA_END_POINT + "Geography?$filter=Name eq '" + pincode.trim() + "' and Type eq '"
                + GeographyType.PostalCode.name() + "'&$expand=Parent($expand=Parent($expand=Parent($expand=Parent)))";
        repository().getAll(Geography.class, url, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                listener.onGeographyFailed();
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                // Only the first match is used; a null or empty list calls onGeographyFailed, the
                // same as a network failure, so the listener cannot tell the two apart.
                List<?> places = (List<?>) response.getResponse();
                if (places == null || places.isEmpty()) {
                    listener.onGeographyFailed();
                } else {
                    listener.onGeographySuccess(GeographyFlat.from((Geography) places.get(0)));
                }
            }
        });
    }

    /** Uploads one file as the named multipart form field. */
    public void uploadFile(String url, String fieldName, File file, IConnectionListener listener) {
        List<String> names = new ArrayList<>();
        List<File> files = new ArrayList<>();
        names.add(fieldName);
        files.add(file);
        uploadFiles(url, names, files, listener);
    }

    /** Uploads the files in one multipart form, each under the name at the same position; the listener runs on the main thread. */
    public void uploadFiles(String url, List<String> names, List<File> files, IConnectionListener listener) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // When there are fewer names than files, the extra files use their own file name. For
            // example, names ["front"] and files a.jpg and b.jpg give the parts "front" and
            // "b.jpg".
            String name = i < names.size() ? names.get(i) : file.getName();
            form.addFormDataPart(name, file.getName(), RequestBody.create(file, MediaType.parse(mimeType(file))));
        }
        // Sent as the signed-in user, like the repository's own requests.
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        // With no token, the request goes out without an Authorization header.
        if (repository().getAccessToken() != null)
            request.header("Authorization", "Bearer " + repository().getAccessToken());
        repository().requestNewClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null", so the
                // result always has an error string; status 0 marks that no response arrived.
                NetworkResponse result = new NetworkResponse(false, 0, null, String.valueOf(e.getMessage()));
                main.post(() -> listener.onFailure(call, result));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on OkHttp's thread, because it can be read only once and
                // must not be read on the main thread.
                String body = response.body() != null ? response.body().string() : "";
                boolean ok = response.isSuccessful();
                // The status decides which of the two places gets the body; the other is left
                // null.
                NetworkResponse result = new NetworkResponse(ok, response.code(), ok ? body : null, ok ? null : body);
                main.post(() -> {
                    if (ok) {
                        listener.onResponse(call, result);
                    } else {
                        listener.onFailure(call, result);
                    }
                });
            }
        });
    }

    /**
     * Decided by the lower-cased extension only, so "Scan.PDF" gives application/pdf, and any
     * other extension, such as .heic, is sent as image/jpeg.
     */
    private static String mimeType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "image/jpeg";
    }
}
