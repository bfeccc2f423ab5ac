/*
 * Shows one row per document tag and links each row to the attached documents whose document type
 * ID equals the tag's ID. Tapping preview opens the newest matching document in the in-app PDF
 * viewer, or passes every matching document as JSON to the attachment preview screen. Deleting
 * goes through a confirmation dialog, an internet check and a server delete by tag name. When the
 * server responds, the tag and its documents are removed from the lists shared with the caller,
 * the rows refresh and the registered listener is told. A single progress dialog, created on first
 * use, covers the network call.
 */
package com.cynolin.uao.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.AttachmentPreviewActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.R;
import com.cynolin.uao.UAOPDFViewerActivity;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.databinding.LayoutDocPreviewBinding;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;
import com.cynolin.uao.util.InternetUtils;
import com.google.gson.Gson;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

public class AdditionalDocPreviewAdapter extends BaseRecyclerViewAdapter {
    /**
     * Created by the first showProgressDialog call and reused afterwards; until then it is null,
     * which dismissProgressDialog tolerates.
     */
    protected ProgressDialog progressDialog = null;
    private Context context;
    private List<TagData> tagDatas;
    /**
     * Held by reference and changed in place on delete, so the list the caller passed in sees the
     * removals too.
     */
    private List<Document> attachedDocuments;
    OnItemClickListener listener;
    /**
     * Read only at bind time, so a change to its value reaches a row only when that row is bound
     * again.
     */
    MutableLiveData<Boolean> isAditinalDocEditable;

    public AdditionalDocPreviewAdapter(Context context, List<TagData> tagDatas, List<Document> attachedDocuments, MutableLiveData<Boolean> isAditinalDocEditable) {
        this.context = context;
        this.tagDatas = tagDatas;
        this.attachedDocuments = attachedDocuments;
        this.isAditinalDocEditable = isAditinalDocEditable;
    }

    @Override
    public int getItemCount() {
        return tagDatas.size();
    }

    @Override
    protected int getLayoutIdForPosition(int position) {
        return R.layout.layout_doc_preview;
    }

    @Override
    protected Object getObjForPosition(int position) {
        return tagDatas.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            TagData tagData = tagDatas.get(position);
            LayoutDocPreviewBinding binding = (LayoutDocPreviewBinding) holder.binding;
            binding.docName.setText(tagData.getName());
            binding.previewDoc.setOnClickListener(view -> previewDocuments(tagData));
            // Delete is wired only when the value is true; otherwise the listener is cleared so a
            // recycled row does not keep a delete action from an earlier binding.
            if (isAditinalDocEditable.getValue()) {
                binding.deleteDoc.setOnClickListener(view -> confirmDelete(tagData));
            } else {
                binding.deleteDoc.setOnClickListener(null);
            }
        } catch (Exception e) {

        }
    }

    private void confirmDelete(TagData tagData) {
        // Throws a NullPointerException before any dialog work if no context was given.
        Objects.requireNonNull(this.context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialogBuilder;
        LayoutAlertDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_alert_dialog, null, false);
        builder.setView(binding.getRoot());
        dialogBuilder = builder.create();
        dialogBuilder.show();

        binding.imageStatus.setVisibility(View.VISIBLE);
        binding.imageStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_cancel));
        binding.textDescription.setText(context.getResources().getString(R.string.lang_delete_confirm));
        // Trims the shared alert layout down to an icon, the confirmation text and one confirm
        // button.
        binding.textDescriptionOne.setVisibility(View.GONE);
        binding.textDescriptionTwo.setVisibility(View.GONE);
        binding.buttonCancel.setVisibility(View.GONE);
        binding.buttonFirst.setText(context.getResources().getString(R.string.lang_confirm));

        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
            }
        });

        binding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once; the outcome of the delete shows later through the
                // progress dialog and the list refresh.
                deleteDocuments(tagData);
                dialogBuilder.dismiss();
            }
        });

    }

    private void deleteDocuments(TagData tagData) {
        InternetUtils internetUtils = InternetUtils.getInstance(context);
        if (!internetUtils.available()) {
            Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            List<Document> documents = getAttachedDocuments(tagData);
            // A tag with no matching documents returns without any server call, so its row stays.
            if (documents.size() == 0) {
                return;
            }
            showProgressDialog();

            // deleteDocument declares JSONException, which the catch below handles by closing the
            // progress dialog shown just before.
            AppNetworkManager.getInstance(context).deleteDocument(tagData.getName(), new IConnectionListener() {
                @Override
                public void onFailure(okhttp3.Call call, NetworkResponse networkResponse) {
                    // On failure only the progress dialog closes; both lists and the rows stay
                    // unchanged.
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(okhttp3.Call call, NetworkResponse networkResponse) {
                    dismissProgressDialog();
                    for (Document document : documents) {
                        // remove matches by equals, and these documents were taken from
                        // attachedDocuments itself, so each one is found.
                        attachedDocuments.remove(document);
                    }
                    tagDatas.remove(tagData);
                    notifyDataSetChanged();
                    // A listener must be set through setOnItemsClickListener before a delete
                    // succeeds, or this call throws NullPointerException.
                    listener.onItemDelete(true);
                }
            });
        } catch (JSONException e) {
            Log.e("error", e.getMessage() + "");
            dismissProgressDialog();
        }
    }

    private void previewDocuments(TagData tagData) {
        List<Document> documents = getAttachedDocuments(tagData);
        if (documents == null || documents.size() == 0) {
            return;
        }
        // The last matching document in list order is shown: with document types 3, 5, 3 and tag
        // ID 3, the third document is picked.
        Document document = documents.get(documents.size() - 1);
        String path = document.getPath();
        String name = document.getName();
        // The check is case sensitive and matches anywhere in the name, so report.pdf opens the
        // PDF viewer and REPORT.PDF goes to the attachment screen.
        if (path != null && name != null && name.contains("pdf")) {
            Intent intentPdfViewInternal = new Intent(context, UAOPDFViewerActivity.class);
            intentPdfViewInternal.putExtra("pdf_url", path);
            intentPdfViewInternal.putExtra("show_submit", false);
            context.startActivity(intentPdfViewInternal);
        } else {
            Gson gson = new Gson();
            // Every matching document is passed as a JSON array string, not only the last one.
            String list = gson.toJson(documents);
            Intent intent = new Intent(context, AttachmentPreviewActivity.class);
            intent.putExtra(AttachmentPreviewActivity.KEY_DOCUMENT_DATA, list);
            context.startActivity(intent);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public List<Document> getAttachedDocuments(TagData tagData) {
        // Always returns a new list, empty when nothing matches, in the order of
        // attachedDocuments.
        List<Document> documents = new ArrayList<>();
        for (Document document : attachedDocuments) {
            if (document.getDocumentTypeID() == tagData.getID()) {
                documents.add(document);
            }
        }
        return documents;
    }

    public void setOnItemsClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemDelete(boolean alSuccess);
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }

        if (progressDialog.isShowing()) {
            // Returning while the dialog is showing stops a second call from resetting the message
            // and the drawable.
            return;
        }
        progressDialog.setMessage("Please wait while we are processing.\nThis takes around a minute..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        // Looked up after show() because the dialog's views, including its progress bar, are
        // created when it is first shown.
        ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
        int drawableId = DIY.getInstance().isEspresso() ? R.drawable.espresso_loading_icon : R.drawable.custome_loader;
        Drawable indeterminateDrawable = context.getResources().getDrawable(drawableId);

        // The new drawable takes the old drawable's bounds so the spinner keeps its size.
        indeterminateDrawable.setBounds(progressBar.getIndeterminateDrawable().getBounds());
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
    }
}
