/*
 * Groups the documents of one co-applicant under an identification type, pairing the files with
 * the AadharModel entries. It has no serialization annotations. The constructor keeps the lists it
 * is given by reference, so later changes to those lists show through.
 */
package com.cynolin.uao.model;

import java.io.File;
import java.util.List;

public class CoApplicantDocument {
    EIdentification type;
    List<File> fileList;
    List<AadharModel> list;

    public CoApplicantDocument(EIdentification type, List<File> fileList, List<AadharModel> list) {
        this.type = type;
        this.fileList = fileList;
        this.list = list;
    }

    public List<File> getFileList() {
        return fileList;
    }

    public List<AadharModel> getList() {
        return list;
    }

    public EIdentification getType() {
        return type;
    }

    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
    }

    public void setList(List<AadharModel> list) {
        this.list = list;
    }

    public void setType(EIdentification type) {
        this.type = type;
    }
}
