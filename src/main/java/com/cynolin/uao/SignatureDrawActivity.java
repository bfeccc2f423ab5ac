/*
 * Hosts a drawing surface where the user signs, and reacts to three LiveData signals from the view
 * model: finish, submit and erase. On submit, an empty canvas raises an alert. Otherwise the
 * drawing is saved to a file and compressed, and the canvas bitmap is passed to the global editing
 * listener. The compressed file's absolute path then goes back to the caller with RESULT_OK and
 * the activity finishes. onCreate must create the binding and view model before
 * setupLiveDataComponents runs, because every observer reads both.
 */
package com.cynolin.uao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.canvas.CanvasUtils;
import com.cynolin.uao.databinding.ActivitySignatureDrawBinding;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.util.FileUtils;
import com.cynolin.uao.viewmodel.SignatureDrawViewModel;

import java.io.File;

public class SignatureDrawActivity extends CommonActivity {

    private ActivitySignatureDrawBinding binding;
    private SignatureDrawViewModel viewModel;
    private File capturedFile;

    private void setupLiveDataComponents(){
        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean was_success) {
                // Only a true value finishes the screen; false is ignored.
                if(was_success)
                    makeFinish();
            }
        });

        viewModel.submitDrawSignature.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean was_success) {
                if(was_success){
                    // An empty canvas never produces a file: the user is asked to draw first, and
                    // the activity stays open with no result set.
                    if(binding.signatureDraw.isViewEmpty()){
                        showAlert();
                    }else{
                        capturedFile = CanvasUtils.saveImage(binding.signatureDraw.getBitmap());
                        // If saveImage gives back null, nothing else happens: no result is set and
                        // the screen stays open.
                        if(capturedFile != null){
                            // The compressed file replaces the saved one, so the path returned
                            // below points at the compressed copy.
                            capturedFile = FileUtils.compressImage(SignatureDrawActivity.this, capturedFile);

                            // The static listener receives the canvas bitmap itself, while the
                            // caller receives only the file path through the result Intent.
                            DIYGlobals.imageEditingListener.onEditingDone(binding.signatureDraw.getBitmap());

                            Intent intent = new Intent();
                            // Callers read the signature path from the "file" string extra.
                            intent.putExtra("file", capturedFile.getAbsolutePath());
                            setResult(RESULT_OK, intent);

                            finish();
                        }
                    }
                }
            }
        });

        viewModel.eraseDrawSignature.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean was_success) {
                if(was_success){
                    // Clearing empties the view, so a later submit hits the empty-canvas alert
                    // again until something is drawn.
                    binding.signatureDraw.clear();
                }

            }
        });
    }

    private void showAlert(){
        // The message comes from the app-wide DIY context's resources. Both buttons only dismiss,
        // which returns the user to the canvas.
        showFailureAlert(DIY.getInstance().getContext().getResources().getString(R.string.draw_signature_msg), new UIDialogListener() {
            @Override
            public void onSuccess(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signature_draw);
        viewModel = ViewModelProviders.of(this).get(SignatureDrawViewModel.class);
        // The lifecycle owner lets LiveData bound in the layout through setVm update the views.
        binding.setLifecycleOwner(this);
        binding.setVm(viewModel);

        // The background and pen colour are set before the observers attach, so the first stroke
        // is already black on uao_background.
        binding.signatureDraw.setBackgroundColor(getResources().getColor(R.color.uao_background));
        binding.signatureDraw.setColor(Color.BLACK);

        setupLiveDataComponents();
    }
}
