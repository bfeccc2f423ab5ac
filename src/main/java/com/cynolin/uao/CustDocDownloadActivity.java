/*
 * Fetches the application's attachments through the view model and reacts to two of its flags. A
 * true download flag opens the fetched document in UAOPDFViewerActivity. A true submit flag closes
 * the screen. If no document has arrived yet, a tap only shows a not-ready message.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityCustDocDownloadBinding;
import com.cynolin.uao.viewmodel.CustDocDownloadViewModel;

/**
 * Downloads the signed application documents. A step that returns OK closes this screen with OK too.
 */
public class CustDocDownloadActivity extends CommonActivity {
    private ActivityCustDocDownloadBinding binding;
    private CustDocDownloadViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_doc_download);
        showBack();
        showTitle(getString(R.string.lang_download_documents));
        viewModel = ViewModelProviders.of(this).get(CustDocDownloadViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
        // Only true closes; false or null values of the flag are ignored.
        viewModel.submit.observe(this, back -> {
            if (Boolean.TRUE.equals(back)) allowFinish();
        });
        // Only true opens the document, so resetting the flag to false does nothing.
        viewModel.download.observe(this, tapped -> {
            if (Boolean.TRUE.equals(tapped)) openDocument();
        });
        // Starts the fetch that fills viewModel.document; taps before it completes find null.
        viewModel.fetchAttachments();
    }

    /** Opens the fetched KYC form in the PDF viewer, which downloads it. */
    private void openDocument() {
        // Guards against a tap that comes before the fetch has set the document.
        if (viewModel.document == null) {
            showMsg(getString(R.string.uao_document_not_ready));
            return;
        }
        // The URL is built as in the attachment preview: the base followed by the application ID,
        // "&docId=" and the document ID.
        startActivity(new Intent(this, UAOPDFViewerActivity.class)
                .putExtra(UAOPDFViewerActivity.PDF_URL, DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + viewModel.document.getID())
                .putExtra(UAOPDFViewerActivity.SHOW_SUBMIT, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any request code counts; only RESULT_OK closes the screen.
            allowFinish();
        }
    }
}
