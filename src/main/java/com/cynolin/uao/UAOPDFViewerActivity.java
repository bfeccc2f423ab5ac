/*
 * Shows a PDF either from a local URI passed in the intent or after downloading it from a URL with
 * an authorization header. onCreate reads the extras, binds a UAOPDFViewerViewModel and wires its
 * LiveData to finish or cancel the screen. In preview mode it renders the local file directly;
 * otherwise it starts DownloadFileTask. The task writes the response to a new file on a background
 * thread, stores it in selectedFile, and on the main thread either hands it to onFileDownloaded
 * for rendering or shows the error layout.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.cynolin.uao.databinding.ActivityUaopdfviewerBinding;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.FileUtils;
import com.cynolin.uao.util.ImageHelper;
import com.cynolin.uao.viewmodel.UAOPDFViewerViewModel;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UAOPDFViewerActivity extends CommonActivity {


    /**
     * Extra that holds a local PDF URI in preview mode, or a remote download URL otherwise.
     */
    public static final String PDF_URL = "pdf_url";
    public static final String SHOW_SUBMIT = "show_submit";
    /**
     * When true, PDF_URL is parsed as a local URI and no download happens.
     */
    public static final String PREVIEW_PDF = "PREVIEW_PDF";
    private ActivityUaopdfviewerBinding binding;
    private UAOPDFViewerViewModel viewModel;
    private String pdfDownloadUrl = null;

    /**
     * Set by the background task only after the whole stream has been written; onPostExecute reads
     * it to choose between rendering and the error layout.
     */
    private File selectedFile = null;

    private void downloadFile() {
        showProgressDialog();
        DownloadFileTask downloadFileTask = new DownloadFileTask(this, pdfDownloadUrl);
        downloadFileTask.startTask();
    }

    /**
     * Submit and submitPhoto both call allowFinish when they emit true; cancelPhoto returns
     * RESULT_CANCELED with an empty intent and finishes.
     */
    private void setupLiveDataComponents() {
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    allowFinish();
                }
            }
        });
        viewModel.cancelPhoto.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }

            }
        });

        viewModel.submitPhoto.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    allowFinish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uaopdfviewer);
        // Built with new rather than ViewModelProviders, so each onCreate, including one after a
        // configuration change, gets a fresh view model.
        viewModel = new UAOPDFViewerViewModel();
        binding.setLifecycleOwner(this);
        binding.setItem(viewModel);
        showBack();
        setTitle("");
        setupLiveDataComponents();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing URL becomes an empty string; showSubmit defaults to true and preview
            // defaults to false.
            pdfDownloadUrl = bundle.getString(PDF_URL, "");
            boolean showSubmit = bundle.getBoolean(SHOW_SUBMIT, true);
            viewModel.isPdfViewer.setValue(bundle.getBoolean(PREVIEW_PDF, false));
            if (showSubmit) {
                binding.submitPdf.setVisibility(View.VISIBLE);
            } else {
                binding.submitPdf.setVisibility(View.GONE);

            }
        }

        if (viewModel.isPdfViewer.getValue()) {
            binding.pdfView.setVisibility(View.VISIBLE);
            // The file path comes from FileUtils.processPdfUri applied to the parsed URI.
            Uri intentUri = Uri.parse(pdfDownloadUrl);
            File file = new File(FileUtils.processPdfUri(intentUri));
            // A load error shows the error layout and hides both ivClose and ivNext.
            binding.pdfView.fromFile(file).enableSwipe(true).enableDoubletap(true).onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    binding.ivClose.setVisibility(View.GONE);
                    binding.ivNext.setVisibility(View.GONE);
                }
            }).enableAnnotationRendering(true).defaultPage(0).enableAntialiasing(true).password(null).scrollHandle(null).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    // After loading, zoom is limited to 1x, 5x and 10x, and the view is reset to
                    // 1x at the top-left of the first page.
                    binding.pdfView.setMinZoom(1f);
                    binding.pdfView.setMidZoom(5f);
                    binding.pdfView.setMaxZoom(10f);
                    binding.pdfView.zoomTo(1f);
                    binding.pdfView.scrollTo(0, 0);
                    binding.pdfView.moveTo(0f, 0f);
                }
            }).load();
        } else {
            binding.pdfView.setVisibility(View.VISIBLE);
        }
        // A download starts only when a URL was supplied and preview mode is off.
        if (!pdfDownloadUrl.equalsIgnoreCase("") && !viewModel.isPdfViewer.getValue()) {
            downloadFile();
        }
    }

    public void onFileDownloaded(File file) {
        // The dialog may already be closed, so it is dismissed only while still showing.
        if (progressDialog.isShowing()) {
            dismissProgressDialog();
        }
        // If the file does not exist, nothing is rendered and the error layout is not shown
        // either.
        if (file.exists()) {
            binding.pdfView.fromFile(file).enableSwipe(true).enableDoubletap(true).enableAnnotationRendering(true).defaultPage(0).enableAntialiasing(true).password(null).scrollHandle(null).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    binding.pdfView.setMinZoom(1f);
                    binding.pdfView.setMidZoom(5f);
                    binding.pdfView.setMaxZoom(10f);
                    binding.pdfView.zoomTo(1f);
                    binding.pdfView.scrollTo(0, 0);
                    binding.pdfView.moveTo(0f, 0f);
                }
            }).load();
        }
    }

    /**
     * Inner (non-static) class, so its background task can write the activity's selectedFile field
     * directly.
     */
    public class DownloadFileTask {

        public static final String TAG = "DownloadFileTask";

        private UAOPDFViewerActivity context;
        private String url;

        private GetTask contentTask;

        public DownloadFileTask(UAOPDFViewerActivity callback, String url) {
            this.context = callback;
            this.url = url;
        }

        private void doRequest() {
            contentTask = new GetTask();
            contentTask.execute();
        }

        private class GetTask extends AsyncTask<String, Integer, String> {
            @Override
            protected String doInBackground(String... args) {
                try {
                    URL url = new URL(DownloadFileTask.this.url);
                    URLConnection connection = url.openConnection();
                    // The access token from ImageHelper is sent as the Authorization header value
                    // exactly as returned.
                    connection.setRequestProperty("Authorization", ImageHelper.getInstance(DIY.getInstance().getContext()).getAccesToken());
                    connection.connect();
                    try (InputStream is = connection.getInputStream()) {
                        File file = FileUtils.createPDFFile();

                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // Copies the stream in 1024-byte chunks until read returns -1.
                            byte[] data = new byte[1024];
                            int count;
                            while ((count = is.read(data)) != -1) {
                                fos.write(data, 0, count);
                            }

                            fos.flush();
                            fos.close();
                        }
                        is.close();
                        // Reached only after a full copy. Any exception on the way is logged and
                        // leaves selectedFile as it was, which on the first download is null.
                        selectedFile = file;
                    }
                } catch (Exception e) {
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
                // The result string is not used; onPostExecute reads selectedFile instead.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if (selectedFile != null) {
                    context.onFileDownloaded(selectedFile);
                } else {
                    if (context.progressDialog.isShowing()) {
                        context.dismissProgressDialog();
                    }
                    context.binding.errorLayout.setVisibility(View.VISIBLE);
                    context.binding.ivClose.setVisibility(View.GONE);
                    context.binding.ivNext.setVisibility(View.GONE);
                }
            }
        }

        public void startTask() {
            doRequest();
        }

    }
}
