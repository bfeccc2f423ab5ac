/*
 * Loads the current user's party person with its contact details through an OData query and
 * reports the outcome to an INetworkListener. It also posts submit and "what's this" events.
 * setNetworkListener must be called before fetchContactDetails. Every path of the fetch calls the
 * listener with no null check: success, non-success response, failure, exception and offline. The
 * progress flag is raised before the request and cleared in each callback and in the catch. The
 * contact, product and amount fields are plain public state for the screen and are not filled
 * here.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.Product;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.oqbuilder.Condition;
import com.mobiliteam.oqbuilder.Expand;
import com.mobiliteam.oqbuilder.Filter;
import com.mobiliteam.oqbuilder.Operator;
import com.mobiliteam.oqbuilder.QueryBuilder;

import okhttp3.Call;

@SuppressWarnings("ALL")
public class UAOCheckoutViewModel extends CommonViewModel {

    public String emailId = "";
    public String mobileNo = "";
    public String name = "";
    public Product product;
    public String accountOpeningAmount;
    public String totalAmountDisplay;
    public double totalAmount;
    /**
     * Set through setNetworkListener; it must be set before fetchContactDetails runs.
     */
    private INetworkListener networkListener;
    public final MutableLiveData<Boolean> whatsThisMutable = new MutableLiveData<>();

    public void fetchContactDetails() {

        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                // Party person of the current user, with its contact details expanded
                QueryBuilder query = new QueryBuilder(DIYConfig.ODATA_END_POINT)
                        .table(TableEnum.PartyPerson.name())
                        .filter(new Filter(new Condition("ID", Operator.eq, DIYGlobals.user.getPartyPersonID())))
                        .expand(new Expand("ContactDetails", new Expand("ContactDetail")));
                // The query selects the PartyPerson whose ID matches the user's party person ID
                // and expands ContactDetails with each ContactDetail. On success the whole
                // NetworkResponse goes to the listener, and this class does not copy anything into
                // emailId, mobileNo or name.
                NetworkRepository.getInstance(getContext())
                        .getAll(PartyPerson.class, query.build(), new IConnectionListener() {
                            @Override
                            public void onFailure(Call call, NetworkResponse networkResponse) {
                                showProgress.setValue(false);
                                // A transport failure reports the generic try-again message, with
                                // null as the second argument.
                                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                            }

                            @Override
                            public void onResponse(Call call, NetworkResponse networkResponse) {
                                showProgress.setValue(false);
                                if(networkResponse.isSuccess()){
                                    networkListener.onNetworkSuccess(networkResponse);
                                }else{
                                    // A response that arrives but is not successful reports the
                                    // server-error message instead of try-again.
                                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error),null);
                                }
                            }
                        });
            } catch (Exception e) {
                // Any exception while building the query or issuing the request takes the same
                // server-error path as an unsuccessful response.
                Log.e("Error", e.getMessage());
                showProgress.setValue(false);
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error),null);
            }
        }else{
            // When offline, the listener is told directly and the progress flag is never raised.
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline),null);
        }
    }


    public void onSubmit() {
        submit.setValue(true);
    }

    public void setNetworkListener(INetworkListener listener) {
        networkListener = listener;
    }

    public void whatsThis(){
        whatsThisMutable.setValue(true);
    }
}
