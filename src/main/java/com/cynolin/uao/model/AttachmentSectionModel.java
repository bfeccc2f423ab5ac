/*
 * A view model for one attachment section. The type, title, description and file limit are fixed
 * when it is built; whether the attachment is shown, whether more can be added, and the hint
 * change as the screen is used.
 */
package com.cynolin.uao.model;

/**
 * One section of the other-attachments screen: a document type with its title, description and
 * the most files it takes.
 */
public class AttachmentSectionModel {
    private final int typeID;
    private final String title;
    private final String description;
    /**
     * The most files this section takes; the screen compares it with the count attached.
     */
    private final int validSize;
    private boolean showAttachment;
    /**
     * Starts true so a new section accepts files until the screen turns adding off; showAttachment
     * starts false.
     */
    private boolean allowAdd = true;
    /**
     * Null until setHint is called.
     */
    private String hint;

    public AttachmentSectionModel(int typeID, String title, String description, int validSize) {
        this.typeID = typeID;
        this.title = title;
        this.description = description;
        this.validSize = validSize;
    }

    public int getTypeID() {
        return typeID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getValidSize() {
        return validSize;
    }

    public boolean isShowAttachment() {
        return showAttachment;
    }

    public void setShowAttachment(boolean showAttachment) {
        this.showAttachment = showAttachment;
    }

    public boolean isAllowAdd() {
        return allowAdd;
    }

    public void setAllowAdd(boolean allowAdd) {
        this.allowAdd = allowAdd;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
