package com.cynolin.uao.viewmodel;

import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The welcome screen: it reads the device location before an application starts.
 */
public class WelcomeViewModel extends CommonViewModel {
}
