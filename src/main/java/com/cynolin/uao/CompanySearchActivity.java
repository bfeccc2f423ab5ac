/*
 * A screen that searches companies by name on a server endpoint and returns the tapped company's
 * name to the caller. onCreate sets up the list and runs a first search with "*". Each text change
 * in the toolbar SearchView, and closing it, runs applySearch again. applySearch clears the shared
 * list, raises a generation counter and fetches results. Only a response whose generation still
 * matches the latest search is added, so replies from older searches are dropped. A tap puts the
 * name under COMPANY_NAME in a result intent handed to allowFinish.
 */
package com.cynolin.uao;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynolin.uao.controls.RecyclerviewDividerItemDecoration;
import com.cynolin.uao.databinding.ActivityCompanySearchBinding;
import com.cynolin.uao.model.Company;
import com.cynolin.uao.model.CompanyModel;
import com.cynolin.uao.mvvm.BasicRecyclerViewAdapter;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CompanySearchActivity extends CommonActivity {

    /**
     * Extra key under which the chosen company name is returned.
     */
    public static String COMPANY_NAME = "company_name";

    private SearchView searchView;
    private SearchView.OnQueryTextListener queryTextListener;
    /**
     * Query sent on start and when the search view is closed.
     */
    private String searchAllText = "*";

    private ActivityCompanySearchBinding binding;
    /**
     * Backing list shared with the adapter. It is changed in place, so the adapter sees the new
     * contents after notifyDataSetChanged.
     */
    private List<Company> list = new ArrayList<>();
    private BasicRecyclerViewAdapter adapter;
    /**
     * Raised once per applySearch call. A response is applied only if it belongs to the latest
     * value.
     */
    private int searchGeneration;

    private void addSearchView() {
        // Does nothing until onCreateOptionsMenu has found the SearchView.
        if (searchView != null) {
            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint("Search");

            SearchView.OnQueryTextListener onQueryTextListener =
                    new SearchView.OnQueryTextListener() {
                        public boolean onQueryTextSubmit(String query) {
                            // Submitting is consumed with no action, since results already follow
                            // each text change.
                            return true;
                        }

                        public boolean onQueryTextChange(
                                String newText) {
                            // Every change starts a new request, including clearing the text,
                            // which appends an empty string to the URL.
                            applySearch(newText);
                            return true;
                        }
                    };
            queryTextListener = onQueryTextListener;
            searchView.setOnQueryTextListener(queryTextListener);

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    applySearch(searchAllText);
                    // Returning false lets the SearchView continue its default close handling.
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);

        // Get the SearchView and set the searchable configuration
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        addSearchView();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_search);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_company_search);
        setupToolbar();
        showTitle("Select company");
        showBack();

        adapter = new BasicRecyclerViewAdapter<Company>(R.layout.item_company_search,list);
        adapter.setClickListener(new BasicRecyclerViewAdapter.ItemClickListener<Company>() {
            @Override
            public void onItemClick(View view, int position, Company model) {
                Intent intent = new Intent();
                intent.putExtra(COMPANY_NAME,model.getCompany_name());
                // The result intent carries only the company name.
                allowFinish(intent);
            }
        });

        binding.recyclerCommon.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerCommon.addItemDecoration(new RecyclerviewDividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider)));
        binding.recyclerCommon.setAdapter(adapter);
        applySearch(searchAllText);
    }

    private void applySearch(String searchText){
        // The list is cleared before the request, so it stays empty when offline or when the
        // request fails.
        list.clear();
        adapter.notifyDataSetChanged();
        // Example: typing "a" and then "ab" gives generations 1 and 2. If the reply for "a"
        // arrives last, 1 does not equal 2, so it is ignored.
        final int generation = ++searchGeneration;

        if(InternetUtils.getInstance(getApplication()).available()) {
            showProgressDialog();
            final String url = DIYConfig.COMPANY_SEARCH + searchText;
            NetworkRepository.getInstance(this).get(CompanyModel.class, url, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    showMsg(getResources().getString(R.string.lang_alert_server_error));
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    if(response.isSuccess()) {
                        dismissProgressDialog();
                        CompanyModel model = (CompanyModel) response.getResponse();
                        if(model != null && generation == searchGeneration) {
                            // A missing or empty company list leaves the screen empty without any
                            // message.
                            if(model.getCompanies() != null && model.getCompanies().size() > 0) {
                                list.addAll(model.getCompanies());
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                    else {
                        dismissProgressDialog();
                        showMsg(getResources().getString(R.string.lang_alert_server_error));
                    }
                }
            });
        }
        else {
            showMsg(getResources().getString(R.string.lang_alert_offline));
        }
    }
}
