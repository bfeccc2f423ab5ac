/*
 * An IntentService that submits the signed-in user's consent to an agreement policy when the
 * server says consent is still needed. It reads the user from DIYGlobals.user and fetches that
 * user's agreement policies. It then checks only the first policy returned. If that policy reports
 * needConsentSubmitted, a new UserPolicyAgreement is built and POSTed, and the outcome is only
 * logged.
 */
package com.cynolin.uao.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.cynolin.uao.Constants;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.model.AgreementPolicy;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.model.User;
import com.cynolin.uao.model.UserPolicyAgreement;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.Calendar;
import java.util.List;

public class TermsConditionIntentService extends IntentService {

    private static final String TAG = "TermsConditionIntentService";

    public TermsConditionIntentService() {
        super("TermsConditionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        User user = DIYGlobals.user;
        // With no signed-in user the service does nothing.
        if (user != null) {
            String endpoint = Constants.termsConditionUrl(user.getID());
            // POST target: the OData endpoint followed by the table name UserPolicyAgreement.
            String postEndpoint = DIYConfig.ODATA_END_POINT + TableEnum.UserPolicyAgreement.name();

            NetworkRepository repository = NetworkRepository.getInstance(getApplicationContext());
            NetworkResponse response = repository.getAll(AgreementPolicy.class, endpoint);
            if (response.isSuccess()) {
                List<AgreementPolicy> agreementPolicies = (List<AgreementPolicy>) response.getResponse();
                // Only the first policy in the response is considered; an empty list ends the work
                // silently.
                if (agreementPolicies.size() > 0) {
                    AgreementPolicy agreementPolicy = agreementPolicies.get(0);
                    if (agreementPolicy.needConsentSubmitted()) {
                        UserPolicyAgreement userPolicyAgreement = new UserPolicyAgreement();
                        // ID 0 is sent for the new record.
                        userPolicyAgreement.setID(0);
                        userPolicyAgreement.setUserID(DIYGlobals.user.getID());
                        userPolicyAgreement.setAgreementPolicyID(agreementPolicy.getID());
                        // The culture comes from the first content entry of the policy.
                        userPolicyAgreement.setCulture(agreementPolicy.getAgreementPolicyContents().get(0).getCulture());
                        userPolicyAgreement.setCreatedBy(DIYGlobals.user.getUsername());
                        userPolicyAgreement.setModifiedBy(DIYGlobals.user.getUsername());
                        // One Calendar instant is used for both the created and modified
                        // timestamps, so the two are equal.
                        Calendar calendar = Calendar.getInstance();
                        userPolicyAgreement.setCreatedOn(calendar.getTime());
                        userPolicyAgreement.setModifiedOn(calendar.getTime());

                        // The POST result is only logged, and no retry is made.
                        NetworkResponse postResponse = NetworkRepository.getInstance(getApplicationContext()).post(UserPolicyAgreement.class, postEndpoint, userPolicyAgreement);
                        if (postResponse.isSuccess()) {
                            Log.i(getClass().getSimpleName(), "Agreement Submitted");
                        } else {
                            Log.i(getClass().getSimpleName(), "Agreement Not Submitted");
                        }
                    }
                }
            }
        }
    }
}
