/*
 * Backs an add-bank-account form: it holds the form fields as LiveData, loads any bank account
 * already linked to the current application, and looks up a branch by IFSC code. When the user
 * saves, updateBankDetails posts the account. If a cheque image file is set, it then uploads that
 * file, reads the stored paths from the reply, and registers the first one as a document through
 * submitDocument before signalling finishActivity. The branch field is shared state:
 * getBankDetails or verifyIFSC must fill it before a save is accepted. setNetworkListener must be
 * called before the upload chain runs, because its callbacks report errors only through that
 * listener.
 */
package com.cynolin.uao.viewmodel;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.CustIdentificationActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AddBankAccount;
import com.cynolin.uao.model.ApplicationBankAccount;
import com.cynolin.uao.model.BankAccountPurpose;
import com.cynolin.uao.model.BankBranch;
import com.cynolin.uao.model.DocumentExpand;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.google.gson.Gson;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AddBankViewModel extends CommonViewModel {

    public final MutableLiveData<Boolean> isValidBank = new MutableLiveData<>();
    /**
     * Combined form validity, recomputed by checkValidation whenever bank name, account number,
     * holder name, IFSC or branch name is set; it stays null until the first such setter runs.
     */
    public final MutableLiveData<Boolean> isValid = new MutableLiveData<>();
    public final MutableLiveData<String> verifyBank = new MutableLiveData<>();
    public final MutableLiveData<String> bankName = new MutableLiveData<>();
    public final MutableLiveData<String> branchName = new MutableLiveData<>();
    public final MutableLiveData<String> accountNumber = new MutableLiveData<>();
    public final MutableLiveData<String> holderName = new MutableLiveData<>();
    public final MutableLiveData<String> ifsc = new MutableLiveData<>();
    public final MutableLiveData<String> micr = new MutableLiveData<>();
    /**
     * updateBankDetails and verifyIFSC cast this to CommonActivity, so those paths need an
     * activity of that type as the context.
     */
    private Context context;
    /**
     * Last branch found by getBankDetails or verifyIFSC, and cleared when a successful lookup
     * returns no match; updateBankDetails refuses to save unless it is non-null and its IFSC
     * equals the field.
     */
    private BankBranch branch;
    /**
     * Account loaded by getBankDetails; updateBankDetails reuses only its ID.
     */
    private AddBankAccount addBankAccount;
    private INetworkListener networkListener;
    /**
     * Written only by checkValidation, each from Utils.isEmpty on the matching field value.
     */
    private boolean isBankNameValid, isIfscValid, isholderNameValid, isAcNumberValid;
    /**
     * Cheque image; when non-null, a successful account save goes on to upload it.
     */
    private File file;
    /**
     * Used both as the single upload part name and as the document name sent by submitDocument.
     */
    private String chequeFileName = "cheque_leaf";
    /**
     * Values from the latest upload reply, in the reply's key order.
     */
    private List<String> filePaths = new ArrayList<>();

    /**
     * Starts with isValidBank false and verifyBank set to the localized verify-account label, so
     * the context must already have resources.
     */
    public AddBankViewModel(Context context) {
        this.context = context;
        setValidBank(false);
        setVerifyBank(context.getResources().getString(R.string.lang_bank_verity_acc));
    }

    /**
     * Each flag takes Utils.isEmpty of one field; isValid is the AND of all four flags and
     * Utils.isEmpty of the branch name, so all five results must be true for isValid to be true.
     */
    private void checkValidation() {
        setBankNameValid(Utils.isEmpty(getBankName()));
        setIsholderNameValid(Utils.isEmpty(getHolderName()));
        setAcNumberValid(Utils.isEmpty(getAccountNumber()));
        setIfscValid(Utils.isEmpty(getIfsc()));
        setValid(isBankNameValid() && isIsholderNameValid() && isAcNumberValid()
                && isIfscValid() && Utils.isEmpty(getBranchName()));
    }

    /**
     * Wraps the uploaded path in a one-element DocumentExpand list and posts it as a JSON array.
     * Success sets finishActivity; a failure or an unsuccessful reply reports the try-again text
     * through networkListener.
     */
    private void submitDocument(String name) {
        DocumentExpand documentExpand = new DocumentExpand();
        documentExpand.setDocumentTypeID(getDocumentTypeID());
        documentExpand.setName(name);
        // Uses the first path returned by the latest upload, which replaces any earlier paths.
        documentExpand.setPath(filePaths.get(0));
        // Location and password go out as fixed values: zero coordinates and an empty password.
        documentExpand.setLatitude(0d);
        documentExpand.setLongitude(0d);
        documentExpand.setPassword("");
        documentExpand.setPartyID(DIYGlobals.user.getPartyPersonID());
        documentExpand.setApplicationID(DIYGlobals.getApplication().getID());
        final List<DocumentExpand> documentExpands = new ArrayList<>();
        documentExpands.add(documentExpand);


        final String url = DIYConfig.API_END_POINT + "api/Application/AddDocuments";
        // Serialized with the repository's own Gson instance, whereas updateBankDetails uses a
        // fresh Gson.
        final String strRequest = NetworkRepository.getInstance(DIY.getInstance().getContext()).getGson().toJson(documentExpands);
        NetworkRepository.getInstance(DIY.getInstance().getContext()).post(url, strRequest, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse networkResponse) {
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);

            }

            @Override
            public void onResponse(Call call, NetworkResponse networkResponse) {
                if (networkResponse.isSuccess()) {
                    finishActivity.setValue(true);
                } else {
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                }
            }
        });
    }

    /**
     * Sends the single cheque file with chequeFileName as its part name. On a successful reply it
     * collects the returned paths and chains into submitDocument; every failure path ends in a
     * networkListener error.
     */
    private void uploadFilesToServer() {
        List<String> fileNames = new ArrayList<>();
        List<File> files = new ArrayList<>();
        fileNames.add(chequeFileName);
        files.add(file);
        if (files.size() <= 0) {
            networkListener.onNetworkError("Please select Check leaf", null);
            return;
        }
        try {
            // The upload URL appends the ChequeLeaf tag name and then the current application's ID
            // as a query parameter.
            String url = DIYConfig.DOCUMENT_UPLOAD_FILE_URl_new + TagDataEnum.ChequeLeaf + "&applicationId=" + DIYGlobals.getApplication().getID();
            AppNetworkManager.getInstance(DIY.getInstance().getContext()).uploadFiles(url, fileNames, files, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse networkResponse) {
                    // A transport failure is reported to crash reporting, shown as try-again, and
                    // also sent to the error log under this method's name.
                    configureAcra(networkResponse, "Error to upload Image");
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                    sendErrorLog("uploadFilesToServer", networkResponse);
                }

                @Override
                public void onResponse(Call call, NetworkResponse networkResponse) {
                    if (networkResponse.isSuccess()) {
                        try {
                            // Every value of the top-level JSON object is kept in key order, in
                            // place of an earlier try's. Only index 0 is used by submitDocument.
                            JSONObject rootObject = new JSONObject((String) networkResponse.getResponse());
                            // Cleared before refilling, so paths from an earlier attempt cannot be
                            // picked up by submitDocument.
                            filePaths.clear();
                            Iterator<?> keys = rootObject.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = rootObject.getString(key);
                                filePaths.add(value);
                            }
                            submitDocument(chequeFileName);
                        } catch (Exception e) {
                            // Catches both a reply that is not a JSON object and exceptions thrown
                            // synchronously by submitDocument, such as an empty filePaths.
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        }
                    } else {
                        configureAcra(networkResponse, "Error code ");
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        sendErrorLog("uploadFilesToServer", networkResponse);
                    }
                }
            });
        } catch (Exception e) {
            // Covers only exceptions raised while building the URL and starting the upload; the
            // callbacks run later and do their own handling.
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
        }
    }

    /**
     * Drops the uploaded paths only; the selected file and the form fields are left as they are.
     */
    public void clear() {
        filePaths.clear();
    }

    public String getAccountNumber() {
        return accountNumber.getValue();
    }

    public AddBankAccount getAddBankAccount() {
        return addBankAccount;
    }

    /**
     * Does nothing while offline and shows no message. Online, it runs an OData query for this
     * application's bank accounts, expanded through account, branch and bank (the %20 are encoded
     * spaces), and fills the form from the first result only. Failures hide the progress indicator
     * and are logged, with no message to the user.
     */
    public void getBankDetails() {
        NetworkRepository repo = null;
        if (InternetUtils.getInstance(context).available()) {
            try {
                String strUrl = DIYConfig.ODATA_END_POINT + "ApplicationBankAccount?$expand=BankAccount($expand=BankBranch($expand=Bank))&$filter=ApplicationID%20eq%20" + DIYGlobals.getApplication().getID();
                showProgress.setValue(true);
                repo = NetworkRepository.getInstance(getContext());
                repo.getAll(ApplicationBankAccount.class, strUrl, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        sendErrorLog("FetchBankDetails", response);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        if (response.isSuccess()) {
                            List<ApplicationBankAccount> bankAccountList = (List<ApplicationBankAccount>) response.getResponse();
                            showProgress.setValue(false);
                            if (bankAccountList.size() > 0) {
                                ApplicationBankAccount applicationBankAccount = bankAccountList.get(0);
                                // Keeping this branch means a loaded account can be saved again
                                // without calling verifyIFSC, since its IFSC already matches the
                                // field set below.
                                branch = applicationBankAccount.getBankAccount().getBankBranch();
                                AddBankAccount addBankAccount = new AddBankAccount();
                                addBankAccount.setID(applicationBankAccount.getBankAccountID());
                                addBankAccount.setApplicationID(applicationBankAccount.getApplicationID());
                                addBankAccount.setBankBranchID(branch.getID());
                                addBankAccount.setName(applicationBankAccount.getBankAccount().getName());
                                addBankAccount.setAccountNumber(applicationBankAccount.getBankAccount().getAccountNumber());
                                // The account is stored before the field setters, each of which
                                // reruns checkValidation, so isValid reflects all the loaded
                                // values once bank name is set last.
                                setAddBankAccount(addBankAccount);
                                setIfsc(branch.getIFSCCode());
                                setMICR(branch.getMICRCode());
                                setBranchName(branch.getName());
                                setAccountNumber(addBankAccount.getAccountNumber());
                                setHolderName(addBankAccount.getName());
                                setBankName(branch.getBank().getName());
                            }
                        } else {
                            sendErrorLog("FetchBankDetails", response);
                        }
                    }
                });


            } catch (Exception e) {
                showProgress.setValue(false);
            }
        }
    }

    public String getBankName() {
        return bankName.getValue();
    }

    public BankBranch getBranch() {
        return branch;
    }

    public String getBranchName() {
        return branchName.getValue();
    }

    /**
     * Returns 0 when no ChequeLeaf document-type tag is found for the Person schema.
     */
    public int getDocumentTypeID() {
        TagData data = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ChequeLeaf);
        if (data != null) {
            return data.getID();
        }
        return 0;
    }

    public File getFile() {
        return file;
    }

    public String getHolderName() {
        return holderName.getValue();
    }

    public String getIfsc() {
        return ifsc.getValue();
    }

    public String getMICR() {
        return micr.getValue();
    }

    /**
     * May return null before any validated field has been set, which is why updateBankDetails
     * compares it with Boolean.TRUE.
     */
    public Boolean getValid() {
        return isValid.getValue();
    }

    public String getVerifyBank() {
        return verifyBank.getValue();
    }

    public boolean isAcNumberValid() {
        return isAcNumberValid;
    }

    public boolean isBankNameValid() {
        return isBankNameValid;
    }

    public boolean isIfscValid() {
        return isIfscValid;
    }

    public boolean isIsholderNameValid() {
        return isholderNameValid;
    }

    public void setAcNumberValid(boolean acNumberValid) {
        isAcNumberValid = acNumberValid;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber.setValue(accountNumber);
        checkValidation();
    }

    public void setAddBankAccount(AddBankAccount addBankAccount) {
        this.addBankAccount = addBankAccount;
    }

    public void setBankName(String bankName) {
        this.bankName.setValue(bankName);
        checkValidation();
    }

    public void setBankNameValid(boolean bankNameValid) {
        isBankNameValid = bankNameValid;
    }

    public void setBranch(BankBranch branch) {
        this.branch = branch;
    }

    public void setBranchName(String branch) {
        this.branchName.setValue(branch);
        checkValidation();
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setHolderName(String holderName) {
        this.holderName.setValue(holderName);
        checkValidation();
    }

    public void setIfsc(String ifsc) {
        this.ifsc.setValue(ifsc);
        checkValidation();
    }

    public void setIfscValid(boolean ifscValid) {
        isIfscValid = ifscValid;
    }

    public void setIsholderNameValid(boolean holderNameValid) {
        isholderNameValid = holderNameValid;
    }

    public void setMICR(String mICR) {
        this.micr.setValue(mICR);
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setValid(Boolean isValid) {
        this.isValid.setValue(isValid);
    }

    public void setValidBank(boolean valid) {
        this.isValidBank.setValue(valid);
    }

    public void setVerifyBank(String verifyBank) {
        this.verifyBank.setValue(verifyBank);
    }

    /**
     * Checks run in order: form validity, connectivity, then IFSC format and match against the
     * verified branch. Only after those does it post the account. A successful post either uploads
     * the cheque file or finishes directly.
     */
    public void updateBankDetails() {
        ((CommonActivity) context).hideKeypad();
        // isValid stays unset until a field has been entered
        if (!Boolean.TRUE.equals(getValid())) {
            ((CommonActivity) context).showMsg("Enter valid bank details");
            return;
        }
        if (InternetUtils.getInstance(context).available()) {
            // The format check uses the trimmed text, but the match below compares the raw field
            // with the branch code. verifyIFSC overwrites the field with the branch's own code, so
            // after a lookup the two are equal.
            if (branch == null || getIfsc() == null || !Utils.isValidIfscCode(getIfsc().trim())) {
                ((CommonActivity) context).showMsg("IFSC code is not valid");
                return;
            } else if (!branch.getIFSCCode().equals(getIfsc())) {
                ((CommonActivity) context).showMsg("Please verify IFSC code");
                return;
            }
            // A fresh object is built from the current fields. Only the ID comes from a loaded
            // account, so without getBankDetails data the ID keeps AddBankAccount's default.
            AddBankAccount addBankAccount = new AddBankAccount();
            if (this.addBankAccount != null) {
                addBankAccount.setID(this.addBankAccount.getID());
            }
            addBankAccount.setAccountNumber(getAccountNumber());
            addBankAccount.setName(getHolderName());
            addBankAccount.setBankAccountPurpose(BankAccountPurpose.Trading);
            addBankAccount.setApplicationID(DIYGlobals.getApplication().getID());
            addBankAccount.setBankBranchID(branch.getID());
            String strRequest = new Gson().toJson(addBankAccount);
            String strUrl = DIYConfig.API_END_POINT + "api/Application/AddBankAccounts";
            NetworkRepository.getInstance(context).post(strUrl, strRequest, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse networkResponse) {
                    // Both callbacks turn the progress indicator off.
                    showProgress.setValue(false);
                    ((CommonActivity) context).showMsg(context.getResources().getString(R.string.uao_alert_server_error));
                }

                @Override
                public void onResponse(Call call, NetworkResponse networkResponse) {
                    showProgress.setValue(false);
                    if (networkResponse.isSuccess()) {
                        // With no cheque file the save alone finishes the screen; otherwise
                        // finishActivity waits for the upload and document calls to succeed.
                        if (file != null) {
                            uploadFilesToServer();
                        } else {
                            finishActivity.setValue(true);
                        }
                    } else {
                        ((CommonActivity) context).showMsg(context.getResources().getString(R.string.uao_alert_server_error));
                    }
                }
            });

        } else {
            ((CommonActivity) context).showMsg(context.getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Opens CustIdentificationActivity with ChequeLeaf as the identification type and 1050 as the
     * Navigator's third argument.
     */
    public void uploadCheckLeaf() {
        Bundle args = new Bundle();
        args.putString(CustIdentificationActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.ChequeLeaf.toString());
        navigationUtils.setValue(new Navigator(CustIdentificationActivity.class, args, 1050));
    }

    /**
     * Looks up branches whose IFSCCode equals the trimmed field text and fills IFSC, MICR, branch
     * name and bank name from the first match. An invalid format or being offline shows a message
     * without any request.
     */
    public void verifyIFSC() {
        NetworkRepository repo = null;
        if (InternetUtils.getInstance(context).available()) {
            if (getIfsc() == null || !Utils.isValidIfscCode(getIfsc().trim())) {
                ((CommonActivity) context).showMsg("IFSC code is not valid");
                return;
            }
            showProgress.setValue(true);
            String strUrl = DIYConfig.ODATA_END_POINT + "BankBranch?$expand=Bank&$filter=IFSCCode eq '" + getIfsc().trim() + "'";
            // Only spaces are encoded, so "IFSCCode eq 'X'" becomes "IFSCCode%20eq%20'X'", and the
            // quotes are sent as they are.
            strUrl = strUrl.replace(" ", "%20");
            repo = NetworkRepository.getInstance(context);
            repo.getAll(BankBranch.class, strUrl, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse networkResponse) {
                    // A transport failure leaves branch unchanged, unlike an empty or unsuccessful
                    // reply.
                    showProgress.setValue(false);
                    ((CommonActivity) context).showMsg(context.getResources().getString(R.string.uao_alert_server_error));
                }

                @Override
                public void onResponse(Call call, NetworkResponse networkResponse) {
                    showProgress.setValue(false);
                    if (networkResponse.isSuccess()) {
                        List<BankBranch> resultList = (List<BankBranch>) networkResponse.getResponse();
                        if (resultList != null && resultList.size() > 0) {
                            branch = resultList.get(0);
                            // setIfsc replaces the typed text with the server's code, so later
                            // exact comparisons in updateBankDetails succeed.
                            setIfsc(branch.getIFSCCode());
                            setMICR(branch.getMICRCode());
                            setBranchName(branch.getName());
                            setBankName(branch.getBank().getName());
                            return;
                        }
                    }
                    // Reached on an unsuccessful reply or no matching branch; with branch cleared,
                    // updateBankDetails rejects the save as an invalid IFSC.
                    branch = null;
                }
            });
        } else {
            ((CommonActivity) context).showMsg(context.getResources().getString(R.string.uao_alert_offline));
        }
    }

}
