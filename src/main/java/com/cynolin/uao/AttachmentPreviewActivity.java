/*
 * Reads a JSON list of documents from the intent and shows each one as a row with its name and an
 * image fetched by Picasso. A single Picasso instance, built over the OkHttp client that
 * ImageHelper supplies, serves every row, so all image requests go through that client. The list
 * is fixed once in onCreate, and the adapter only reads it by position.
 */
package com.cynolin.uao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.databinding.ActivityAttachmentPreviewBinding;
import com.cynolin.uao.databinding.LayoutImagePreviewBinding;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.util.ImageHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of the documents attached to the application (given as JSON in KEY_DOCUMENT_DATA),
 * one under the other, loaded from the server with the user's token.
 */
public class AttachmentPreviewActivity extends CommonActivity {
    /**
     * The value must be a JSON array that Gson can read as a List<Document>.
     */
    public static final String KEY_DOCUMENT_DATA = "key_document_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAttachmentPreviewBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_attachment_preview);
        showBack();
        showTitle(getString(R.string.lang_preview));
        // Gson returns null when the extra is missing, so the next line has to handle null.
        List<Document> documents = new Gson().fromJson(getIntent().getStringExtra(KEY_DOCUMENT_DATA), new TypeToken<List<Document>>() {
        }.getType());
        // Falls back to an empty list, so getItemCount returns 0 instead of the adapter failing on
        // null.
        final List<Document> list = documents == null ? new ArrayList<>() : documents;
        // Built once here rather than per row, so every bound row shares one instance and its
        // memory cache.
        final Picasso picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(ImageHelper.getInstance(this).getClient())).build();
        binding.recyclerCommon.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerCommon.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToParent is false because RecyclerView adds the row to itself.
                LayoutImagePreviewBinding row = LayoutImagePreviewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
                // binding is not kept here but fetched back from the view in onBindViewHolder.
                return new RecyclerView.ViewHolder(row.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Returns the binding that inflate created for this row's root view.
                LayoutImagePreviewBinding row = DataBindingUtil.getBinding(holder.itemView);
                Document document = list.get(position);
                row.textName.setText(document.getName());
                // The application ID goes straight after the download base, then the document ID;
                // for example, application 12 and document 40 give the base followed by
                // "12&docId=40".
                String url = DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + document.getID();
                // Picasso cancels any earlier request on the same ImageView, so a recycled row
                // never shows the previous document's image late.
                picasso.load(url).into(row.imagePreview);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
    }
}
