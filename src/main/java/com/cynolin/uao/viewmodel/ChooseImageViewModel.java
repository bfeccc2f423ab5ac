package com.cynolin.uao.viewmodel;

import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The image-source choice of a document capture dialog (camera or gallery); the dialog does the work.
 */
public class ChooseImageViewModel extends CommonViewModel {
}
