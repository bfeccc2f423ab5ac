package com.cynolin.uao.viewmodel;

import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The brokerage plan shown in detail: its name and its price as the screen puts them.
 */
public class UAOPlanDetailViewModel extends CommonViewModel {
    public String selectedPlanName;
    public String amount;
}
