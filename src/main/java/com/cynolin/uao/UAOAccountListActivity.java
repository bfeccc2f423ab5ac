/*
 * Lists account applications in a paged RecyclerView, filtered by a status and a free-text search.
 * Status choices come from the Status rows in the local database and appear in a popup; the search
 * text comes from a toolbar SearchView, and swipe-to-refresh reloads. Every change goes through
 * getData, which passes statusId and search to viewModel.updateStatus. It then calls
 * setupLiveDataComponents, which attaches the observer that submits each PagedList to the adapter
 * if that LiveData exists and has no observer yet. statusId and search persist between calls, so a
 * refresh or a new search keeps the last chosen status.
 */
package com.cynolin.uao;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynolin.uao.adapter.UAOApplicationListAdapter;
import com.cynolin.uao.databinding.ActivityUaoAccountApplicationStatusBinding;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.viewmodel.UAOAccountListingViewModel;

import java.util.ArrayList;
import java.util.List;

public class UAOAccountListActivity extends CommonActivity {
    private UAOApplicationListAdapter adapter;
    private ActivityUaoAccountApplicationStatusBinding binding;
    private List<AccountApplication> list;
    private UAOAccountListingViewModel viewModel;
    private int agencyUserId = 0;
    /**
     * Empty until a status is chosen. It holds a popup title, which is a status internal name, and
     * the popup compares it with each row to highlight the current choice.
     */
    private String selectedStatus = "";
    private List<Status> filterList;

    private SearchView searchView;
    /**
     * null means no text search; the query listener sets it and closing the search view resets it.
     */
    private String search = null;
    /**
     * Stays 0 until a filter is picked, then keeps the last chosen ID for refreshes and searches.
     */
    private int statusId = 0;

    private SearchView.OnQueryTextListener queryTextListener;


    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Passing false reloads with the current status and search unchanged.
            getData(false);
        }
    };

    private void addSearchView() {
        if (searchView != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint("Search");
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Submitting does nothing more, since every keystroke already triggers a
                    // reload.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every text change, including clearing the field, reloads the list.
                    search = newText;
                    getData(false);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing drops the search and reloads. Returning false leaves the
                    // SearchView's own close handling in place.
                    search = null;
                    getData(false);
                    return false;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_account_application_status);
        setupToolbar();
        setTitle("");
        showBack();
        // The view model is built directly rather than through ViewModelProviders, so each
        // onCreate gets a new instance.
        viewModel = new UAOAccountListingViewModel();
        binding.setLifecycleOwner(this);

        adapter = new UAOApplicationListAdapter(this);
        viewModel.networkState.observe(this, adapter::setNetworkState);
        // Attaches the list observer now if the LiveData already exists; otherwise a later getData
        // call attaches it.
        setupLiveDataComponents();
        filterList = new ArrayList<>();
        // Filter options are read from the database once, at creation.
        filterList.addAll(DIY.getInstance().getDatabaseRepository().getAll(Status.class));

        list = new ArrayList<>();
        binding.recyclerCommon.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerCommon.setAdapter(adapter);

        binding.ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilter();
            }
        });

        binding.swiperefresh.setOnRefreshListener(refreshListener);
    }

    /**
     * Matches desc against getInternalName, the same text used as popup titles, so a chosen title
     * maps back to its Status. It returns null on null input or when nothing matches.
     */
    private Status getByDesc(List<Status> list, String desc) {
        if (list == null || desc == null) return null;
        for (Status obj : list) {
            if (obj.getInternalName().equals(desc))
                return obj;
        }
        return null;
    }

    private void menuItemColorChange(MenuItem menuItem) {
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        // A span over the whole title with colorPrimary marks an item as selected.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    private void setupLiveDataComponents() {
        // Offline at start there is no list yet; a later reload builds it and observes it here.
        if (viewModel.getApplicationLiveData() == null || viewModel.getApplicationLiveData().hasObservers()) return;
        viewModel.getApplicationLiveData().observe(this, new Observer<PagedList<AccountApplication>>() {
            @Override
            public void onChanged(PagedList<AccountApplication> accountApplications) {
                adapter.submitList(accountApplications);
            }
        });

    }

    private void showFilter() {
        PopupMenu popup = new PopupMenu(this, binding.ivFilter);
        Status statusObj;
        for (int i = 0; i < filterList.size(); i++) {
            statusObj = filterList.get(i);
            // Item IDs are indexes into filterList, which is why getItem(i) reaches the item just
            // added for tinting.
            popup.getMenu().add(1, i, 0, statusObj.getInternalName());
            if (selectedStatus.equals(statusObj.getInternalName())) {
                menuItemColorChange(popup.getMenu().getItem(i));
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                UAOAccountListActivity.this.menuItemColorChange(menuItem);
                // The title becomes selectedStatus; getData(true) then resolves it back to a
                // Status through getByDesc.
                UAOAccountListActivity.this.selectedStatus = menuItem.getTitle().toString();
                getData(true);
                return false;
            }
        });
        popup.show();
    }

    public void getData(boolean filterClick) {
        // Stops a running refresh spinner, whether the reload came from a swipe, the search or the
        // filter.
        if (binding.swiperefresh.isRefreshing()) {
            binding.swiperefresh.setRefreshing(false);
        }
        list.clear();
        adapter.notifyDataSetChanged();
        if (filterClick) {
            Status statusObj = getByDesc(filterList, selectedStatus);
            // Only a filter click changes statusId; the other branch reuses the previous value.
            statusId = statusObj.getID();
            viewModel.updateStatus(statusId, this.search);
        } else {
            viewModel.updateStatus(statusId, this.search);
        }
        // Attaches the observer if updateStatus has just created the LiveData.
        setupLiveDataComponents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The SearchView exists only once the menu is inflated, so it is configured here rather
        // than in onCreate.
        addSearchView();
        return true;
    }
}
