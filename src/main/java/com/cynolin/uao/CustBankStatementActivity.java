/*
 * Lets the user attach up to three bank statements, each in a numbered section (1, 2 or 3), either
 * by picking a PDF or by taking pictures with StatementCameraActivity, and records an optional
 * document password for each one. On start it fetches saved documents and replays each through
 * setData and addItem, the same path a new attachment takes. The view model's selected section
 * routes every step (onActivityResult, SaveFileItem, dialog, addItem, addFileView, addView), and
 * each step switches on it to pick statementOne, Two or Three and the matching layout. The view
 * model's statement list, running file size and documentDbId are shared state, and the LiveData
 * observers carry view-model events back into the activity's dialogs and rows.
 */
package com.cynolin.uao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCustBankStatementBinding;
import com.cynolin.uao.databinding.BottomSheetDialogBinding;
import com.cynolin.uao.databinding.CustBankAttachmentItemBinding;
import com.cynolin.uao.databinding.LayoutAlertRegistrationDoneBinding;
import com.cynolin.uao.databinding.LayoutPwdProtectedPopupBinding;
import com.cynolin.uao.model.ApplicationDocument;
import com.cynolin.uao.model.CustBankStatementModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.perms.FileUtils;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.CustBankStatementViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class CustBankStatementActivity extends CommonActivity {

    /**
     * Upper bound for the total size of all attachments. It is read from the "Max" request setting
     * in onCreate and compared against the running total in onActivityResult; the alert shows it
     * in mb.
     */
    private int fileSizeLimit = 0;
    ActivityCustBankStatementBinding binding;
    CustBankStatementViewModel viewModel;
    /**
     * The next button is enabled only while the statement list holds more than SIZE entries, so
     * with 0 at least one attachment is needed.
     */
    public int SIZE = 0;
    /**
     * Position passed when a password is entered for a new attachment; the new-attachment branch
     * never reads it.
     */
    public final int DEFAULT_POSITION = -1;
    /**
     * One model per section, numbered 1 to 3 by its constructor. The same objects are reused
     * across add, edit and remove, so the view model's LiveData always holds the same instances.
     */
    CustBankStatementModel statementOne, statementTwo, statementThree;
    /**
     * Set to true once the server returns at least one saved document.
     */
    private boolean hideBankDetails;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_bank_statement);
        viewModel = ViewModelProviders.of(this).get(CustBankStatementViewModel.class);
        // The constructor argument is the section number that exactPositionDocument and the view
        // tags later use to find a statement.
        statementOne = new CustBankStatementModel(1);
        statementTwo = new CustBankStatementModel(2);
        statementThree = new CustBankStatementModel(3);
        // Integer.parseInt throws NumberFormatException if the setting is missing or is not a
        // whole number, so the screen cannot open without a valid limit.
        fileSizeLimit = Integer.parseInt(SettingType.RequestSetting.getValueByName("Max"));

        // The models are published before setViewmodel so that layout expressions bound to these
        // LiveData see non-null values.
        viewModel.statementOne.setValue(statementOne);
        viewModel.statementTwo.setValue(statementTwo);
        viewModel.statementThree.setValue(statementThree);
        binding.setViewmodel(viewModel);
        setupToolbar();
        showTitle("");
        showBack();
        // Observers are registered before the fetch starts, so events raised while loading saved
        // documents are handled.
        setupLiveDataComponents();
        fetchDocuments();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow closes the screen, and every item is reported as handled by returning
        // true.
        if (id == android.R.id.home) finish();
        return true;
    }


    /**
     * Builds the attachment row for one section and inserts it through addView. obj must already
     * be in the view model list (addItem appends it just before), because its password is looked
     * up there by section. documentDbId is reset to 0 afterwards, so the next attachment counts as
     * new unless the fetch sets an ID again.
     */
    private void addFileView(final CustBankStatementModel obj) {
        int position = viewModel.exactPositionDocument(obj.getSection());
        String pwd = viewModel.getBankStatements().get(position).getDocumentPassword();
        viewModel.documentDbId = 0;
        CustBankAttachmentItemBinding view = DataBindingUtil.inflate(getLayoutInflater(), R.layout.cust_bank_attachment_item, null, false);
        view.setItem(obj);
        view.setViewmodel(viewModel);
        view.textviewTitle.setText(obj.getName());

        // Rows for documents already saved on the server (positive ID) label the remove button as
        // edit.
        if (obj.getDocumentTypeID() > 0) {
            view.buttonRemove.setText(this.getResources().getString(R.string.lang_edit));
        }
        // Section numbers are stored as tags so that shared click handlers can tell which
        // statement a button belongs to.
        view.layoutChangePwd.setTag(obj.getSection());

        // The password row appears only for a non-empty password, masked or plain depending on the
        // model's hide flag.
        if (pwd != null && pwd.length() > 0) {
            view.ivShow.setTag(obj.getSection());
            view.layoutPwd.setVisibility(View.VISIBLE);
            if (obj.isHide()) {
                view.ivShow.setImageDrawable(ContextCompat.getDrawable(DIY.getInstance().getContext(),
                        R.drawable.ic_visibility_off_black_24dp));
                view.textviewPassword.setText(generateMaskPwd(pwd.length()));
            } else {
                view.ivShow.setImageDrawable(ContextCompat.getDrawable(DIY.getInstance().getContext(),
                        R.drawable.ic_visibility_black_24dp));
                view.textviewPassword.setText(pwd);
            }
            view.ivShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statement is re-resolved from the tag instead of using obj, so the
                    // toggle acts on whatever entry the list holds now for that section, which may
                    // have been replaced by a password update.
                    int tag = (int) v.getTag();
                    int posn = viewModel.exactPositionDocument(tag);
                    viewModel.getBankStatements().get(posn).setHide(!viewModel.getBankStatements().get(posn).isHide());
                    String pwd = viewModel.getBankStatements().get(posn).getDocumentPassword();
                    if (viewModel.getBankStatements().get(posn).isHide()) {
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(DIY.getInstance().getContext(), R.drawable.ic_visibility_off_black_24dp));
                        ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.textview_password)).setText(generateMaskPwd(pwd.length()));
                    } else {
                        ((ImageView) v).setImageDrawable(ContextCompat.getDrawable(DIY.getInstance().getContext(), R.drawable.ic_visibility_black_24dp));
                        ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.textview_password)).setText(pwd);
                    }
                }
            });

        } else {
            view.layoutPwd.setVisibility(View.GONE);
        }

        view.buttonChange.setTag(obj.getSection());
        view.buttonRemove.setTag(obj.getSection());
        view.documents.setTag(obj.getSection());
        addView(view.getRoot());
    }

    private void fetchDocuments() {
        // When offline only a message is shown and all sections stay empty. When online, both
        // connectionListenerEx callbacks close the progress dialog.
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgressDialog();
            viewModel.fetchDocuments(connectionListenerEx);
        } else {
            showMsg(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Removes the section's row, assumed to be child 0 of layoutAddAttachment because addView
     * places only one there, and shows the attach control again. It does not change the statement
     * list. A section outside 1 to 3 only recomputes the button state.
     */
    public void removeView(int section) {
        if (section == 1) {
            binding.bankStatementOne.layoutAddAttachment.removeViewAt(0);
            binding.bankStatementOne.attachment.setVisibility(View.VISIBLE);
            viewModel.statementOne.setValue(statementOne);
        } else if (section == 2) {
            binding.bankStatementTwo.layoutAddAttachment.removeViewAt(0);
            binding.bankStatementTwo.attachment.setVisibility(View.VISIBLE);
            viewModel.statementTwo.setValue(statementTwo);
        } else if (section == 3) {
            binding.bankStatementThree.layoutAddAttachment.removeViewAt(0);
            binding.bankStatementThree.attachment.setVisibility(View.VISIBLE);
            viewModel.statementThree.setValue(statementThree);
        }

        // Example: removing the only statement leaves size 0, which is not greater than 0, so the
        // button is disabled.
        if (viewModel.getBankStatements().size() > SIZE) { // Enable the next button only when statements are attached
            viewModel.enableButton.set(true);
        } else {
            viewModel.enableButton.set(false);
        }
    }

    /**
     * When updatePwd is false (new attachment), No clears the password and adds the item, and Yes
     * stores the entered password and then adds it. When updatePwd is true (edit), pos is the
     * section number given to updateExistingPwd. The dialog cannot be cancelled, so one of the two
     * buttons must close it.
     */
    public void showAlertDialogPwdProtected(final CustBankStatementModel obj, final boolean updatePwd, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final LayoutPwdProtectedPopupBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_pwd_protected_popup, null, false);
        builder.setView(binding.getRoot());
        // Rejects input containing space characters; see SPACE_FILTER.
        binding.textinputedittextDocPassword.setFilters(new InputFilter[]{SPACE_FILTER});
        final AlertDialog alert = builder.create();
        alert.show();

        binding.buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In update mode No just closes the dialog and keeps the existing password.
                if (!updatePwd) {
                    obj.setDocumentPassword(null);
                    addItem();
                }
                hideKeypad(binding.textinputedittextDocPassword);
                alert.dismiss();
            }
        });

        binding.buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is stored only when Utils.isEmpty returns true for the trimmed
                // text; otherwise a prompt is shown and the dialog stays open.
                if (Utils.isEmpty(binding.textinputedittextDocPassword.getText().toString().trim())) {
                    obj.setDocumentPassword(binding.textinputedittextDocPassword.getText().toString().trim());
                    if (!updatePwd)
                        addItem();
                    else {
                        updateExistingPwd(pos, obj);
                        int dataPos = viewModel.exactPositionDocument(obj.getSection());
                        // Removing and re-inserting at the same index keeps the list order, so
                        // later lookups by section and the button state are unchanged.
                        viewModel.getBankStatements().remove(dataPos);
                        viewModel.getBankStatements().add(dataPos, obj);
                    }
                    hideKeypad(binding.textinputedittextDocPassword);
                    alert.dismiss();
                } else {
                    showMsgPrimaryColor("Please enter password");
                }

            }
        });
    }


    /**
     * Returns one asterisk per character, for example length 5 gives "*****" and length 0 gives an
     * empty string, so the mask shows only the password's length.
     */
    private String generateMaskPwd(int length) {
        char[] array = new char[length];
        Arrays.fill(array, '*');
        return new String(array);
    }

    /**
     * Limits the chooser to the PDF MIME type. Request code 189 is matched in onActivityResult.
     */
    public void attachNewDocument(View view) {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File"), 189);
    }


    /**
     * Commits the selected section's model. removeItemFromList runs before the ID is overwritten,
     * so it checks the previous ID. The model is then stamped with documentDbId (0 for new, the
     * server ID when loading), appended to the list and given a row. Because items are appended,
     * list order follows insertion rather than section number, which is why lookups use
     * exactPositionDocument. Sections outside 1 to 3 do nothing.
     */
    private void addItem() {
        switch (viewModel.getSelectedSection()) {
            case 1:
                removeItemFromList(statementOne);
                statementOne.setDocumentTypeID(viewModel.documentDbId);
                viewModel.getBankStatements().add(statementOne);
                addFileView(statementOne);
                break;
            case 2:
                removeItemFromList(statementTwo);
                statementTwo.setDocumentTypeID(viewModel.documentDbId);
                viewModel.getBankStatements().add(statementTwo);
                addFileView(statementTwo);
                break;
            case 3:
                removeItemFromList(statementThree);
                statementThree.setDocumentTypeID(viewModel.documentDbId);
                viewModel.getBankStatements().add(statementThree);
                addFileView(statementThree);
                break;
        }
    }

    private void removeItemFromList(CustBankStatementModel obj) {
        // Acts only when the view model is in remove mode and the model already has a positive ID.
        // Its old list entry and row are dropped, so a replacement file does not leave a
        // duplicate.
        if (viewModel.isRemove() && obj.getDocumentTypeID() > 0) {
            int position = viewModel.exactPositionDocument(obj.getSection());
            viewModel.getBankStatements().remove(position);
            removeView(viewModel.getSelectedSection());
        }
    }


    /**
     * Puts the row in the selected section's container and hides that section's attach control.
     * The container is expected to hold at most this one row.
     */
    private void addView(View view) {
        switch (viewModel.getSelectedSection()) {
            case 1:
                binding.bankStatementOne.layoutAddAttachment.addView(view);
                binding.bankStatementOne.attachment.setVisibility(View.GONE);
                viewModel.statementOne.setValue(statementOne);
                break;
            case 2:
                binding.bankStatementTwo.layoutAddAttachment.addView(view);
                binding.bankStatementTwo.attachment.setVisibility(View.GONE);
                viewModel.statementTwo.setValue(statementTwo);
                break;
            case 3:
                binding.bankStatementThree.layoutAddAttachment.addView(view);
                binding.bankStatementThree.attachment.setVisibility(View.GONE);
                viewModel.statementThree.setValue(statementThree);
                break;
        }

        if (viewModel.getBankStatements().size() > SIZE) { // Enable the next button only when statements are attached
            viewModel.enableButton.set(true);
        } else {
            viewModel.enableButton.set(false);
        }
    }

    /**
     * Rejects the whole inserted chunk if any character is a Unicode space separator by returning
     * "", and returning null accepts the input unchanged. Example: pasting "ab c" inserts nothing
     * while typing "abc" goes through; tabs and newlines are not SPACE_SEPARATOR and pass.
     */
    public static InputFilter SPACE_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.getType(source.charAt(i)) == Character.SPACE_SEPARATOR) {
                    return "";
                }
            }

            return null;
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 189 comes from the PDF picker in attachNewDocument and 174 from the camera
        // screen started in showDialogAlert.
        super.onActivityResult(requestCode, resultCode, data);
        // If the file selection was successful

        if (requestCode == 189 && resultCode == RESULT_OK) {
            // Get the URI of the selected file
            final Uri uri = data.getData();
            // A non-PDF choice and an unreadable file each show their own message, and neither
            // changes the running total.
            if (FileUtils.isPdfFile(getApplicationContext(), uri)) {
                File file = FileUtils.getFile(getApplicationContext(), uri);
                if (file != null) {
                    // The size check is cumulative. With a limit of 10, 7.5 already uploaded and a
                    // 3 file, the total of 10.5 exceeds 10, so the file is rejected and the total
                    // stays at 7.5. Only accepted files are added to it.
                    double uploadedFiles = viewModel.getTotalFileSize() + Utils.getFileSize(file);
                    if (uploadedFiles > fileSizeLimit) {
                        Utils.showAlert(this, "File size should not be greater than " + fileSizeLimit + " mb");
                    } else {
                        viewModel.setTotalFileSize(uploadedFiles);
                        // An existing non-empty FileUtils.originalFileName is kept; the file's own
                        // name is used only when it is empty.
                        if (FileUtils.originalFileName.length() <= 0) {
                            FileUtils.originalFileName = file.getName();
                        }
                        SaveFileItem(file, false);
                    }
                } else {
                    showMsg(getString(R.string.lang_file_error));
                }
            } else {
                showMsg(getResources().getString(R.string.lang_pdf_error));
            }
        } else if (requestCode == 174 && resultCode == RESULT_OK) {
            // The camera screen returns the generated file as a Serializable extra under
            // StatementCameraActivity.captureList.
            File file = (File) data.getSerializableExtra(StatementCameraActivity.captureList);

            if (file != null) {
                double uploadedFiles = viewModel.getTotalFileSize() + Utils.getFileSize(file);
                if (uploadedFiles > fileSizeLimit) {
                    Utils.showAlert(this, "File size should not be greater than " + fileSizeLimit + " mb");
                } else {
                    viewModel.setTotalFileSize(uploadedFiles);
                    // For camera output the display name is always taken from the file and may be
                    // replaced later in savePicturePdfName.
                    FileUtils.originalFileName = file.getName();
                    SaveFileItem(file, true);
                }
            } else
                showMsg(getString(R.string.lang_file_error));
        }


    }

    /**
     * Dispatches to saveFileItem with the model of the selected section; sections outside 1 to 3
     * are ignored.
     */
    private void SaveFileItem(File file, boolean picturePdf) {
        switch (viewModel.getSelectedSection()) {
            case 1:
                saveFileItem(statementOne, file, picturePdf);
                break;
            case 2:
                saveFileItem(statementTwo, file, picturePdf);
                break;
            case 3:
                saveFileItem(statementThree, file, picturePdf);
                break;
        }


    }

    /**
     * Name and path are set first. Picked PDFs then go through the password prompt, while camera
     * PDFs skip it and ask for a display name.
     */
    private void saveFileItem(CustBankStatementModel statement, File file, boolean picturePdf) {
        statement.setName(FileUtils.originalFileName);
        statement.setPath(file.getPath());
        if (picturePdf) {
            savePicturePdfName(statement);
        } else {
            showAlertDialogPwdProtected(statement, false, DEFAULT_POSITION);
        }
    }

    private void savePicturePdfName(CustBankStatementModel statement) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_attachment_title, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Attachment").setView(dialogView)
                .setCancelable(false)
                .setPositiveButton("Save", null).setNegativeButton("Cancel", null).create();

        // The button listeners are set in onShow, replacing the default handlers that would close
        // the dialog on any click, so Save with an empty name keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                AlertDialog d = (AlertDialog) dialogInterface;
                d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String s = ((TextInputEditText) dialogView.findViewById(R.id.textinputedittext_name)).getText().toString().trim();
                                // A non-empty trimmed name is required. The password is set to
                                // null so the row shows no password line.
                                if (s.length() > 0) {
                                    hideKeypad(dialogView.findViewById(R.id.textinputedittext_name));
                                    statement.setName(s);
                                    statement.setDocumentPassword(null);
                                    addItem();
                                    dialogInterface.dismiss();
                                } else
                                    showMsgPrimaryColor(getResources().getString(R.string.uao_lang_name_alert));
                            }
                        }
                );
                d.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideKeypad((((TextInputEditText) dialogView.findViewById(R.id.textinputedittext_name))));
                                // Cancel closes the dialog without adding the statement to the
                                // list or the screen.
                                dialogInterface.dismiss();
                            }
                        }
                );
            }
        });
        dialog.show();
    }

    /**
     * Gson target for each element of the "value" array, where the nested "Document" JSON object
     * maps to document.
     */
    public class ApplicationDocumentExpand extends ApplicationDocument {

        @SerializedName("Document")
        private Document document;

        public Document getDocument() {
            return document;
        }

        /**
         * Copies ID, name, path and password from the nested document into a new model without a
         * section; the caller assigns one. getDocument() must be non-null, or the first getter
         * call throws NullPointerException.
         */
        public CustBankStatementModel getStatementAttachment() {
            CustBankStatementModel item = new CustBankStatementModel();
            item.setDocumentTypeID(getDocument().getID());
            item.setName(getDocument().getName());
            item.setPath(getDocument().getPath());
            item.setDocumentPassword(getDocument().getDocumentPassword());
            return item;
        }

        public void setDocument(Document document) {
            this.document = document;
        }
    }


    private IConnectionListenerEx connectionListenerEx = new IConnectionListenerEx() {
        @Override
        public Type withType() {
            // Describes the payload as a list of ApplicationDocumentExpand, the same type
            // onResponse parses manually.
            return new TypeToken<List<ApplicationDocumentExpand>>() {
            }.getType();
        }

        @Override
        public void onFailure(Call call, NetworkResponse response) {
            // On failure only the progress dialog closes and no message is shown.
            dismissProgressDialog();
        }

        @Override
        public void onResponse(Call call, NetworkResponse response) {
            dismissProgressDialog();
            if (response.isSuccess()) {
                try {
                    // The body is read as a JSON object whose "value" field holds the document
                    // array. Any parsing error is caught below and reported with a message.
                    JSONObject jsonObject = new JSONObject(response.getResponse().toString());
                    NetworkRepository.getInstance(getContext());
                    List<ApplicationDocumentExpand> bankDocs = NetworkRepository
                            .getInstance(getContext()).getGson().fromJson(
                                    jsonObject.getString("value"),
                                    new TypeToken<List<ApplicationDocumentExpand>>() {
                                    }.getType());

                    // Documents get sections in server order: the first goes to 1, the second to
                    // 2, and so on. documentDbId and the selected section are set before setData
                    // because addItem reads both. A fourth or later document matches no case in
                    // setData and is skipped.
                    if (bankDocs.size() > 0) {
                        hideBankDetails = true;
                        // The list is cleared first, so entries already in the list are not
                        // duplicated.
                        viewModel.getBankStatements().clear();
                        for (int i = 0; i < bankDocs.size(); i++) {
                            CustBankStatementModel item = bankDocs.get(i).getStatementAttachment();
                            item.setSection(i + 1);
                            viewModel.documentDbId = item.getDocumentTypeID();
                            viewModel.setSelectedSection(item.getSection());
                            setData(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("Unable to load saved statements");
                }
            }
        }
    };

    /**
     * Copies the fields into the section's fixed model rather than using obj, so the LiveData
     * keeps the same instances. The ID is applied in addItem from documentDbId.
     */
    private void setData(CustBankStatementModel obj) {
        switch (viewModel.getSelectedSection()) {
            case 1:
                statementOne.setName(obj.getName());
                statementOne.setPath(obj.getPath());
                statementOne.setDocumentPassword(obj.getDocumentPassword());
                addItem();
                break;
            case 2:
                statementTwo.setName(obj.getName());
                statementTwo.setPath(obj.getPath());
                statementTwo.setDocumentPassword(obj.getDocumentPassword());
                addItem();
                break;
            case 3:
                statementThree.setName(obj.getName());
                statementThree.setPath(obj.getPath());
                statementThree.setDocumentPassword(obj.getDocumentPassword());
                addItem();
                break;
        }
    }


    private void setupLiveDataComponents() {
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNext) {
                // Only true starts the upload; false is ignored.
                if (isNext) {
                    viewModel.uploadDocs();
                }
            }
        });
        viewModel.showDailog.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Only SHOW_POPUP and SUCCESS_ALERT are handled; other values do nothing.
                if (value.equals(CustBankStatementViewModel.SHOW_POPUP)) {
                    showDialogAlert();
                } else if (value.equals(CustBankStatementViewModel.SUCCESS_ALERT)) {
                    successfulAlert();
                }
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) showProgressDialog();
                else dismissProgressDialog();
            }
        });

        viewModel.changePwd.observe(this, new Observer<CustBankStatementModel>() {
            @Override
            public void onChanged(CustBankStatementModel obj) {
                // The section number is passed as pos, and updateExistingPwd uses it to pick the
                // row.
                showAlertDialogPwdProtected(obj, true, obj.getSection());
            }
        });
        viewModel.removeItem.observe(this, new Observer<CustBankStatementModel>() {
            @Override
            public void onChanged(CustBankStatementModel obj) {
                // Only the row and the button state change here.
                removeView(obj.getSection());
            }
        });

        viewModel.updatePwd.observe(this, new Observer<CustBankStatementModel>() {
            @Override
            public void onChanged(CustBankStatementModel obj) {
                showUpdatePwdAlert(obj);
            }
        });
        viewModel.notifyUpdatedPwd.observe(this, new Observer<CustBankStatementModel>() {
            @Override
            public void onChanged(CustBankStatementModel obj) {
                // Refreshes the row text, then swaps the list entry in place so list order is
                // kept.
                updateExistingPwd(obj.getSection(), obj);
                int dataPos = viewModel.exactPositionDocument(obj.getSection());
                viewModel.getBankStatements().remove(dataPos);
                viewModel.getBankStatements().add(dataPos, obj);
            }
        });

        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                showMsg(msg);
            }
        });
    }

    /**
     * pos is a section number, not a list index. It reads the first child of that section's
     * container, the single row placed there by addView.
     */
    private void updateExistingPwd(int pos, CustBankStatementModel obj) {

        switch (pos) {
            case 1:
                setPwdText((TextView) binding.bankStatementOne.layoutAddAttachment.getChildAt(0).findViewById(R.id.textview_password), obj);
                break;
            case 2:
                setPwdText((TextView) binding.bankStatementTwo.layoutAddAttachment.getChildAt(0).findViewById(R.id.textview_password), obj);
                break;
            case 3:
                setPwdText((TextView) binding.bankStatementThree.layoutAddAttachment.getChildAt(0).findViewById(R.id.textview_password), obj);
                break;
        }
    }

    /**
     * Requires a non-null password; with the hide flag set, only asterisks of the same length are
     * shown.
     */
    private void setPwdText(TextView txt, CustBankStatementModel obj) {
        if (obj.isHide()) {
            txt.setText(generateMaskPwd(obj.getDocumentPassword().length()));
        } else {
            txt.setText(obj.getDocumentPassword());
        }
    }


    /**
     * Done notifies DIYGlobals.updateListener, opens BankDetailActivity and then calls
     * allowFinish, in that order.
     */
    public void successfulAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setCancelable(false);
        LayoutAlertRegistrationDoneBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_registration_done, null, false);
        builder.setView(binding.getRoot());
        final AlertDialog alert = builder.create();
        alert.show();
        binding.textViewTitle.setText(getResources().getString(R.string.lang_upload_successful));
        binding.textViewSubTitle.setText(getResources().getString(R.string.lang_bank_statement_upload_successfully));
        binding.buttonStart.setText(getResources().getString(R.string.lang_done));

        binding.buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DIYGlobals.updateListener.updateUI();
                alert.dismiss();
                startActivity(new Intent(CustBankStatementActivity.this, BankDetailActivity.class));
                allowFinish();
            }
        });
    }

    /**
     * A bottom sheet with three choices: upload opens the PDF picker (189), camera opens
     * StatementCameraActivity (174), and cancel closes the sheet. Each choice also closes it.
     */
    public void showDialogAlert() {
        BottomSheetDialogBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.bottom_sheet_dialog, null, false);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(binding.getRoot());
        dialog.show();
        binding.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachNewDocument(v);
                dialog.dismiss();
            }
        });

        binding.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustBankStatementActivity.this, StatementCameraActivity.class);
                startActivityForResult(intent, 174);
                dialog.dismiss();
            }
        });

        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Uses the same layout as the new-password dialog with a different title. A password identical
     * to the current one is rejected with a prompt. Otherwise the dialog closes and the change
     * goes to viewModel.updatePassword; the row is updated only through the notifyUpdatedPwd
     * observer.
     */
    public void showUpdatePwdAlert(final CustBankStatementModel obj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final LayoutPwdProtectedPopupBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_pwd_protected_popup, null, false);
        builder.setView(binding.getRoot());
        binding.txtTitle.setText("Do you want to update password?");
        binding.textinputedittextDocPassword.setFilters(new InputFilter[]{SPACE_FILTER});
        final AlertDialog alert = builder.create();
        alert.show();

        binding.buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeypad(binding.textinputedittextDocPassword);
                alert.dismiss();
            }
        });

        binding.buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isEmpty(binding.textinputedittextDocPassword.getText().toString().trim())) {
                    hideKeypad(binding.textinputedittextDocPassword);
                    // The check above uses the trimmed text, but the comparison and the value
                    // passed on use the untrimmed text.
                    String newPassword = binding.textinputedittextDocPassword.getText().toString();
                    if (newPassword.equals(obj.getDocumentPassword())) {
                        showMsgPrimaryColor("Please enter new password");
                    } else {
                        alert.dismiss();
                        viewModel.updatePassword(obj, newPassword);
                    }
                }
            }
        });
    }
}
