package com.cynolin.uao.util;

import com.cynolin.uao.model.EOtherAttachmentType;

/**
 * The rules of the other-attachments step: which documents must be given, which must be given in
 * full (every page), and the hint of how many files a section still takes.
 */
public final class AttachmentValidation {
    private AttachmentValidation() {
    }

    /** True for a document the step needs (all but the "other" kinds). */
    public static boolean isOptionalDocument(EOtherAttachmentType type) {
        return type != null && type != EOtherAttachmentType.OtherIncomeProof && type != EOtherAttachmentType.OtherDocuments;
    }

    /** True for a document whose every file must be given (salary slips of each month). */
    public static boolean isSizeCheckValid(EOtherAttachmentType type) {
        return type == EOtherAttachmentType.SalarySlip;
    }

    /** How many more files the section takes, or "" when it is full. */
    public static String getHint(EOtherAttachmentType type, int count) {
        if (type == null) {
            return "";
        }
        int left = type.getValidSize() - count;
        if (left <= 0) {
            return "";
        }
        return "Add up to " + left + (left == 1 ? " more file" : " more files");
    }
}
