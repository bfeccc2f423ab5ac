/*
 * Lets the user attach PDF documents to document-type sections, either picked from storage or
 * captured by the camera screen, and keeps them in the view model's list. Each change to that list
 * is posted to attachmentList, whose observer rebuilds every section view and then nests each
 * attachment view under the section tagged with its document type ID. The activity and the view
 * model share a selected section ID and a selected attachment index: a section tap sets the index
 * to -1 so the next saved file is appended, and an edit tap sets it to the row's position so the
 * file replaces that row. Before a file is accepted, a running total of the sizes of files not yet
 * uploaded is checked against a configured maximum. The confirm button is enabled only when the
 * section checks pass.
 */
package com.cynolin.uao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCustOtherAttachmentBinding;
import com.cynolin.uao.databinding.BottomSheetDialogBinding;
import com.cynolin.uao.databinding.LayoutAlertRegistrationDoneBinding;
import com.cynolin.uao.databinding.LayoutOtherAttachmentSectionBinding;
import com.cynolin.uao.databinding.LayoutOtherAttachmentSectionItemBinding;
import com.cynolin.uao.model.AttachmentSectionModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.EOtherAttachmentType;
import com.cynolin.uao.model.OtherAttachmentModel;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.perms.FileUtils;
import com.cynolin.uao.util.AttachmentValidation;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.CustOtherAttachmentViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;

public class CustOtherAttachmentActivity extends CommonActivity {
    CustOtherAttachmentViewModel viewModel;
    ActivityCustOtherAttachmentBinding binding;
    /**
     * Sum of Utils.getFileSize over attached files that are not yet uploaded; saveFile adds to it,
     * editOrDelete subtracts from it, and onCreate rebuilds it from the list.
     */
    private double totalFileSize = 0;
    /**
     * Upper bound for totalFileSize, read from the "Max" request setting; the rejection alert
     * reports it in mb.
     */
    private int fileSizeLimit = 0;

    /**
     * Index value meaning no attachment is selected; with it, saveFile appends a new attachment
     * instead of replacing one.
     */
    private int defaultIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_other_attachment);
        setupToolbar();
        showTitle("");
        showBack();
        // Integer.parseInt throws NumberFormatException if the setting is not a plain integer.
        fileSizeLimit = Integer.parseInt(SettingType.RequestSetting.getValueByName("Max"));
        viewModel = ViewModelProviders.of(this).get(CustOtherAttachmentViewModel.class);
        // The view model keeps its list across recreation, so the total is rebuilt from it.
        for (OtherAttachmentModel model : viewModel.getList()) {
            if (model.getFile() != null && !model.isUploaded())
                totalFileSize += Utils.getFileSize(model.getFile());
        }
        binding.setItem(viewModel);
        setupLiveDataComponents();
        viewModel.addSections();
    }

    private void setupLiveDataComponents() {
        viewModel.snackBarMessage.observe(this, msgObserver -> showMsg(msgObserver));
        viewModel.showProgress.observe(this, showProgress -> {
            if (showProgress) showProgressDialog();
            else dismissProgressDialog();
        });
        viewModel.finishActivity.observe(this, finish -> {
            if (finish) allowFinish();
        });
        // Every post of the list clears and rebuilds all section and attachment views, so each
        // view always reflects the current list.
        viewModel.attachmentList.observe(this, list -> addSectionView());
        ((CommonViewModel) viewModel).submit.observe(this, completed ->
                attachmentSuccessfulAlert());
    }

    /**
     * Section flags are recomputed from the current list before each section is inflated, because
     * the section bindings read them. Sections must be added before addAttachmentView runs, since
     * it finds each section layout by its tag.
     */
    private void addSectionView() {
        binding.container.removeAllViews();
        for (int i = 0; i < viewModel.getSectionList().size(); i++) {
            viewModel.getSectionList().get(i).setShowAttachment(hasAttachmentView(viewModel.getSectionList().get(i).getTypeID()));
            viewModel.getSectionList().get(i).setAllowAdd(isAllowAdd(viewModel.getSectionList().get(i)));
            viewModel.getSectionList().get(i).setHint(getHintText(viewModel.getSectionList().get(i)));
            AttachmentSectionModel model = viewModel.getSectionList().get(i);
            LayoutOtherAttachmentSectionBinding sectionBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_other_attachment_section, null, false);
            // The tag is an autoboxed Integer, and findViewWithTag compares tags with equals, so
            // an attachment whose document type ID has the same value matches this layout.
            sectionBinding.layoutAddAttachment.setTag(model.getTypeID());
            sectionBinding.setItem(model);
            // Tapping either the row or the attachment button starts a new attachment for this
            // section, with no existing row selected.
            sectionBinding.relativeLayoutItem.setOnClickListener(view -> {
                viewModel.setSelectedSectionID(model.getTypeID());
                viewModel.setSelectedAttachmentIndex(defaultIndex);
                showDialogAlert();
            });
            sectionBinding.attachment.setOnClickListener(view -> {
                viewModel.setSelectedSectionID(model.getTypeID());
                viewModel.setSelectedAttachmentIndex(defaultIndex);
                showDialogAlert();
            });
            binding.container.addView(sectionBinding.getRoot());
        }
        addAttachmentView();
    }

    /**
     * Counts the attachments of this section's type and hands the count to AttachmentValidation;
     * for example, two matching attachments give getHint(type, 2).
     */
    private String getHintText(AttachmentSectionModel model) {
        int count = 0;
        EOtherAttachmentType type = EOtherAttachmentType.getAttachmentType(model.getTitle());
        for (OtherAttachmentModel tempModel : viewModel.getList()) {
            if (tempModel.getDocument().getDocumentTypeID() == model.getTypeID())
                count++;
        }
        return AttachmentValidation.getHint(type, count);
    }

    /**
     * Returns true as soon as one attachment of the given type is found.
     */
    private boolean hasAttachmentView(int typeID) {
        boolean hasAttachment = false;
        for (OtherAttachmentModel tempModel : viewModel.getList()) {
            if (tempModel.getDocument().getDocumentTypeID() == typeID) {
                hasAttachment = true;
                break;
            }
        }
        return hasAttachment;
    }

    /**
     * Allows adding while the count of this type is below the section's valid size; with a valid
     * size of 2, one attachment gives true and two give false.
     */
    private boolean isAllowAdd(AttachmentSectionModel sectionModel) {
        int count = 0;
        for (OtherAttachmentModel model : viewModel.getList()) {
            if (model.getDocument().getDocumentTypeID() == sectionModel.getTypeID()) {
                count++;
            }
        }
        boolean allow = false;
        if (count < sectionModel.getValidSize()) {
            allow = true;
        }
        return allow;
    }

    private void addAttachmentView() {
        for (int i = 0; i < viewModel.getList().size(); i++) {
            final OtherAttachmentModel item = viewModel.getList().get(i);
            LayoutOtherAttachmentSectionItemBinding attachmentBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_other_attachment_section_item, null, false);
            attachmentBinding.setItem(item);
            // A document with a server ID above 0 is labelled Edit, and a local one is labelled
            // Delete; editOrDelete branches on the same test.
            if (item.getDocument().getID() > 0) {
                attachmentBinding.buttonRemove.setText(getResources().getString(R.string.lang_edit));
            } else {
                attachmentBinding.buttonRemove.setText(getResources().getString(R.string.lang_delete));
            }
            attachmentBinding.documents.setOnClickListener(view -> {
                if (item.getFile() != null)
                    showAttachment(item.getFile());
            });
            // The position is copied into a final local for the listener. It stays correct because
            // any change to the list triggers a rebuild that assigns new positions.
            final int index = i;
            attachmentBinding.buttonRemove.setOnClickListener(view -> {
                viewModel.setSelectedAttachmentIndex(index);
                editOrDelete();
            });
            // Each section layout is tagged with its document type ID
            LinearLayout linearLayout = binding.container.findViewWithTag(item.getDocument().getDocumentTypeID());
            // An attachment whose type has no section view is not shown.
            if (linearLayout != null)
                linearLayout.addView(attachmentBinding.getRoot());
        }
        // Runs after every rebuild, so the confirm state follows each change to the list.
        viewModel.setEnableConfirm(isAllowToUpload());
    }

    /**
     * A local attachment (ID 0 or below) is removed and its size is subtracted from the total. A
     * server document instead opens the source picker, with its index still selected, so saveFile
     * replaces it in place.
     */
    private void editOrDelete() {
        OtherAttachmentModel item = viewModel.getList().get(viewModel.getSelectedAttachmentIndex());
        if (item.getDocument().getID() <= 0) {
            totalFileSize -= Utils.getFileSize(item.getFile());
            viewModel.getList().remove(item);
            viewModel.setSelectedAttachmentIndex(defaultIndex);
            viewModel.attachmentList.postValue(viewModel.getList());
        } else showDialogAlert();
    }

    /**
     * Returns false if any section whose type isOptionalDocument flags has no attachment, or if
     * any section whose type isSizeCheckValid flags can still take more files. An empty section
     * list returns true.
     */
    private boolean isAllowToUpload() {
        for (AttachmentSectionModel model : viewModel.getSectionList()) {
            EOtherAttachmentType type = EOtherAttachmentType.getAttachmentType(model.getTitle());
            if (AttachmentValidation.isOptionalDocument(type) && !model.isShowAttachment()) {
                return false;
            }
            if (AttachmentValidation.isSizeCheckValid(type) && model.isAllowAdd()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whichever option is chosen, the sheet is dismissed; the chosen file arrives later in
     * onActivityResult.
     */
    public void showDialogAlert() {
        BottomSheetDialogBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.bottom_sheet_dialog, null, false);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
        dialogBinding.upload.setOnClickListener(view -> {
            addFile();
            dialog.dismiss();
        });
        dialogBinding.camera.setOnClickListener(view -> {
            Intent attachment = new Intent(CustOtherAttachmentActivity.this, StatementCameraActivity.class);
            // Request code 174 is matched in onActivityResult to the camera result.
            startActivityForResult(attachment, 174);
            dialog.dismiss();
        });
        dialogBinding.cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    private void showAttachment(File file) {
        File attachment = file;
        Utils.showAttachment(DIY.getInstance().getContext(), attachment);
    }

    private void addFile() {
        Intent intent = new Intent();
        // ACTION_GET_CONTENT limited to the PDF MIME type; the result comes back under request
        // code 189.
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File"), 189);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick leaves the selected index as it was.
        if (requestCode == 189 && resultCode == Activity.RESULT_OK) {
            Uri selectedFile = data.getData();
            // The picked content is checked with FileUtils.isPdfFile before it is turned into a
            // File.
            if (FileUtils.isPdfFile(getApplicationContext(), selectedFile)) {
                File file = FileUtils.getFile(this, selectedFile);
                saveFile(file);
            } else {
                showMsg(getResources().getString(R.string.lang_pdf_error));
            }
        } else if (requestCode == 174 && resultCode == Activity.RESULT_OK) {
            // The camera screen returns a File as a serializable extra, and the user names it
            // before it is saved.
            File file = (File) data.getSerializableExtra(StatementCameraActivity.captureList);
            if (file != null) {
                savePicturePdfName(file);
            }
        }
    }

    private void saveFile(File file) {
        if (file != null) {
            // The path must also end in .pdf, in addition to the content check made on picked
            // files.
            if(!file.getPath().endsWith(".pdf")){
                showMsg(".pdf file is allowed only");
                return;
            }
            // Example: with a total of 3, a new file of 2, and an unuploaded file of 1 being
            // replaced, size is 3 + 2 - 1 = 4, which a limit of 5 accepts.
            double size = totalFileSize + Utils.getFileSize(file);
            int index = viewModel.getSelectedAttachmentIndex();
            // A replaced, not yet uploaded file no longer counts toward the total
            if (index >= 0 && !viewModel.getList().get(index).isUploaded()) {
                size = size - Utils.getFileSize(viewModel.getList().get(index).getFile());
            }
            if (size > fileSizeLimit) {
                Utils.showAlert(this, "File size should not be greater than " + fileSizeLimit + " mb");
                return;
            }
            // FileUtils.originalFileName is static and shared. The camera path sets it from the
            // typed name before calling here, and the file's own name is used only when it is
            // empty.
            if (FileUtils.originalFileName.length() <= 0) FileUtils.originalFileName = file.getName();
            // The total is committed only after the limit check, so a rejected file leaves it
            // unchanged.
            setTotalFileSize(size);
            if (viewModel.getSelectedAttachmentIndex() < 0) {
                OtherAttachmentModel model = new OtherAttachmentModel();
                model.setFile(file);
                model.setUploaded(false);
                Document document = new Document();
                document.setName(FileUtils.originalFileName);
                document.setDocumentTypeID(viewModel.getSelectedSectionID());
                model.setDocument(document);
                viewModel.getList().add(model);
            } else {
                // Replacing keeps the existing Document and its ID, so the row keeps showing Edit.
                // The index is then reset so that the next file is appended.
                OtherAttachmentModel model = viewModel.getList().get(index);
                model.setFile(file);
                model.setUploaded(false);
                model.getDocument().setName(FileUtils.originalFileName);
                viewModel.getList().set(index, model);
                viewModel.setSelectedAttachmentIndex(defaultIndex);
            }
            // postValue delivers the list to the attachmentList observer on the main thread, which
            // rebuilds the views.
            viewModel.attachmentList.postValue(viewModel.getList());
        } else {
            showMsg(getString(R.string.lang_file_error));
        }
    }

    private void savePicturePdfName(final File file) {
        // Asks for a name for the camera file before it is saved.
        @SuppressLint("InflateParams") View viewInflated = LayoutInflater.from(this).inflate(R.layout.dialog_attachment_title, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Attachment")
                .setView(viewInflated)
                .setCancelable(false)
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", null)
                .create();

        // Buttons are wired after showing so the dialog stays open on invalid input
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog d = (AlertDialog) dialogInterface;
                Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextInputEditText txtName = viewInflated.findViewById(R.id.textinputedittext_name);
                        String name = txtName.getText().toString().trim();
                        // A blank name keeps the dialog open and shows a message; a non-empty name
                        // becomes the document name in saveFile.
                        if (name.length() > 0) {
                            hideKeypad(viewInflated.findViewById(R.id.textinputedittext_name));
                            FileUtils.originalFileName = name;
                            saveFile(file);
                            dialog.dismiss();
                        } else {
                            showMsgPrimaryColor(getResources().getString(R.string.uao_lang_name_alert));
                        }
                    }
                });
                Button negativeButton = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View view) {
                        hideKeypad(viewInflated.findViewById(R.id.textinputedittext_name));
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();
    }

    public void setTotalFileSize(double totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    /**
     * Pressing Done notifies the global update listener, closes the dialog and finishes the
     * activity.
     */
    public void attachmentSuccessfulAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setCancelable(false);
        LayoutAlertRegistrationDoneBinding bindingAlert = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_registration_done, null, false);
        builder.setView(bindingAlert.getRoot());
        AlertDialog dialog = builder.create();
        dialog.show();
        bindingAlert.textViewTitle.setText(getResources().getString(R.string.lang_upload_successful));
        bindingAlert.textViewSubTitle.setText(DIYGlobals.getDisplayUserName() + getResources().getString(R.string.lang_files_upload_successfully));
        bindingAlert.buttonStart.setText(getResources().getString(R.string.lang_done));
        bindingAlert.buttonStart.setOnClickListener(view -> {
            DIYGlobals.updateListener.updateUI();
            dialog.dismiss();
            allowFinish();
        });
    }

}
