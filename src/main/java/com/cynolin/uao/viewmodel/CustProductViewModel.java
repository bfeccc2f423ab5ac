package com.cynolin.uao.viewmodel;

import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The product choice of the application.
 */
public class CustProductViewModel extends CommonViewModel {
}
