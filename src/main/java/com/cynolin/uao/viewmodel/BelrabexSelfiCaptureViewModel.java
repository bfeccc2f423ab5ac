package com.cynolin.uao.viewmodel;

import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The selfie capture screen; the face-capture SDK does the work.
 */
public class BelrabexSelfiCaptureViewModel extends CommonViewModel {
}
