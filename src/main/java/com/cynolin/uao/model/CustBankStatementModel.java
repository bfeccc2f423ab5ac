package com.cynolin.uao.model;

/**
 * One bank statement attached on the statement screen: its section (1 to 3), file, display name,
 * document type and the password of a protected PDF.
 */
public class CustBankStatementModel {
    private int section;
    private String name;
    private String path;
    private int documentTypeID;
    private String documentPassword;
    private boolean hide = true;

    public CustBankStatementModel() {
    }

    public CustBankStatementModel(int section) {
        this.section = section;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDocumentTypeID() {
        return documentTypeID;
    }

    public void setDocumentTypeID(int documentTypeID) {
        this.documentTypeID = documentTypeID;
    }

    public String getDocumentPassword() {
        return documentPassword;
    }

    public void setDocumentPassword(String documentPassword) {
        this.documentPassword = documentPassword;
    }

    /** Whether the password is shown masked. */
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
