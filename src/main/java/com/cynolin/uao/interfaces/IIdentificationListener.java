package com.cynolin.uao.interfaces;

import com.cynolin.uao.model.AadharModel;

import java.io.File;
import java.util.List;

/**
 * Told when a document capture is done: the image files, the details read from them, and the kind
 * of document (an EIdentification name).
 */
public interface IIdentificationListener {
    void onIdentificationDone(List<File> files, List<AadharModel> details, String type);
}
