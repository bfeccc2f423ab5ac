/*
 * Shows each ApplicationStepper in the list as an item_objection_detail row by giving the base
 * adapter the layout and the object for each position. Binding adds nothing beyond what the base
 * class does.
 */
package com.cynolin.uao.adapter;

import com.cynolin.uao.R;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Application Objection BaseRecyclerViewAdapter
 */
public class AppObjectionAdapter extends BaseRecyclerViewAdapter {
    /**
     * Only its size and items are read, on each count and bind, so changes to the caller's list
     * show once the adapter is notified.
     */
    private List<ApplicationStepper> applicationSteppers;

    public AppObjectionAdapter(List<ApplicationStepper> applicationSteppers) {
        this.applicationSteppers = applicationSteppers;
    }

    @Override
    public int getItemCount() {
        return applicationSteppers.size();
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return R.layout.item_objection_detail;
    }

    @Override
    protected Object getObjForPosition(int position) {
        return applicationSteppers.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
