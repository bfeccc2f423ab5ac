/*
 * Plays back a recorded video handed in through the intent and, on submit, compresses it and sends
 * it on together with the OTP that came with it. A TextureView supplies the Surface that a
 * MediaPlayer renders to, and the activity itself is the MediaPlayerControl behind the
 * MediaController, so the controller's buttons reach the player only through this class. LiveData
 * from the view model drives the flow: a submit signal starts compression in
 * VideoCompressAsyncTask, its result goes to updateOTP, a successful OTP post asks the view model
 * to upload the file, and the view model's finish signal opens the success dialog. onPause and
 * onResume share resumePlayback so playback continues only if it was running when the activity
 * paused.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.databinding.ActivityCustIpvVideoPreviewBinding;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.FileUtils;
import com.cynolin.uao.viewmodel.CustIPVVideoPreviewViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import video.VideoCompressor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import okhttp3.Call;

public class CustIPVVideoPreviewActivity extends CommonActivity implements INetworkListener, MediaController.MediaPlayerControl {

    public static final int REQUEST_VIDEO_CAPTURE = 185;
    /**
     * Intent extra keys read in onCreate; callers must put the video URI as a string that
     * Uri.parse accepts, and the OTP as a string.
     */
    public static final String EXTRA_VIDEO_URI = "VideoUri";
    public static final String EXTRA_OTP = "OTP";
    ActivityCustIpvVideoPreviewBinding binding;
    CustIPVVideoPreviewViewModel viewModel;
    MediaPlayer mMediaPlayer;
    MediaController videoController;
    private Uri videoUri;
    private String otp;
    /**
     * Kept so the Surface built from the texture can be released when the texture is destroyed.
     */
    private Surface mSurface;
    /**
     * Set in onPause and consumed in onResume.
     */
    private boolean resumePlayback;

    /**
     * stop can throw IllegalStateException if the player is in a state that does not allow it.
     * It is ignored so onDestroy can carry on.
     */
    private void releaseMediaPlayer() {
        // Hiding the controller first stops its buttons from calling into the player while it is
        // being released.
        videoController.hide();
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            // Nulling the field makes the null checks in onResume, onPause and onTouchEvent skip
            // the released player.
            mMediaPlayer = null;
        }
    }


    private void setUpVideoView() {
        videoController = new MediaController(this);
        // The controller drives playback through this activity's MediaPlayerControl methods, which
        // forward to mMediaPlayer.
        videoController.setMediaPlayer(this);
        videoController.setAnchorView(binding.relativevideoholder);
        setuptecaptureview();
    }

    private void setupLiveDataComponents() {
        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator t) {
                startActivity(t);
            }
        });
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String t) {
                showMsg(t);
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t)
                    showProgressDialog();
                else
                    dismissProgressDialog();
            }
        });

        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                if (t)
                    showSuccessfulAlert();
            }
        });
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            // The activity acts only on true; a null value is ignored so it does not trigger
            // compression.
            @Override
            public void onChanged(Boolean t) {
                if (t == null)
                    return;
                if (t) {
                    showProgressDialog();
                    // Compression runs off the main thread; its onPostExecute dismisses the
                    // progress dialog shown just above.
                    new VideoCompressAsyncTask(videoUri).execute();
                }
            }
        });
        viewModel.cancelPhoto.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean t) {
                // Cancelling reports RESULT_CANCELED to the caller and closes the screen without
                // compressing or uploading.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void setuptecaptureview() {
        binding.videoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player is created only once the texture exists, because it needs a Surface
                // to render to; videoUri has been read from the intent in onCreate by then.
                Surface s = new Surface(surface);
                mSurface = s;
                try {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(getApplicationContext(), videoUri);
                    mMediaPlayer.setSurface(s);
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Seeking to 1 ms once prepared gives the surface a frame to show
                            // without starting playback.
                            mMediaPlayer.seekTo(1);
                            // The Handler is bound to the thread running onPrepared, so enabling
                            // and showing the controller is queued for a later pass of that
                            // thread's message loop.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    videoController.setEnabled(true);
                                    videoController.show();
                                }
                            });
                        }
                    });
                } catch (IllegalArgumentException e) {
                    // Any setup failure is only logged; onPrepared then never runs, so the
                    // controller is not enabled from there.
                    Log.e("Error", e.getMessage());
                } catch (SecurityException e) {
                    Log.e("Error", e.getMessage());
                } catch (IllegalStateException e) {
                    Log.e("Error", e.getMessage());
                } catch (IOException e) {
                    Log.e("Error", e.getMessage());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // Returning true leaves releasing the SurfaceTexture to the view once the Surface
            // made from it is released.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

    }

    private void showSuccessfulAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside taps; buttonFirst is the only way out.
        alert.setCancelable(false);
        LayoutAlertDialogBinding layoutAlertDialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        alert.setView(layoutAlertDialogBinding.getRoot());
        AlertDialog dialog = alert.create();
        dialog.show();
        // The dialog's views come from the inflated binding, so their text and visibility can
        // still be set after show.
        layoutAlertDialogBinding.textDescriptionTwo.setText(getResources().getString(R.string.lang_ipv_upload_video_meassage));
        layoutAlertDialogBinding.textDescriptionOne.setVisibility(View.GONE);
        layoutAlertDialogBinding.cancel.setVisibility(View.GONE);
        layoutAlertDialogBinding.textDescription.setVisibility(View.GONE);
        layoutAlertDialogBinding.buttonFirst.setText(getResources().getString(R.string.lang_save_n_cont));
        // The logger gets its event name when the dialog is built, but the event is sent only when
        // the user presses the button.
        GA4Logger submitIpvVideoLogger = viewModel.getBaseLogger();
        submitIpvVideoLogger.setLogEventName("video_verification_submit");
        layoutAlertDialogBinding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIpvVideoLogger.send();
                // Lets the activity finish after the event has been sent.
                allowFinish();
            }
        });
    }

    class VideoCompressAsyncTask extends AsyncTask<String, String, String> {
        String compressFilePath = "";
        Uri uri;
        File compressFileDirectory;
        String filePath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The compressed output goes into a Video folder under the app cache; the source URI
            // is turned into a file path here on the main thread before the background work
            // starts.
            compressFileDirectory = new File(DIY.getInstance().getContext().getCacheDir(), "Video");
            filePath = FileUtils.processVideoUri(uri);
        }

        private VideoCompressAsyncTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If convertVideo throws URISyntaxException, compressFilePath keeps its empty
                // initial value, which onPostExecute treats as a failure.
                compressFilePath = VideoCompressor.getInstance(CustIPVVideoPreviewActivity.this).convertVideo(filePath, compressFileDirectory.getAbsolutePath());
            } catch (URISyntaxException e) {
            }
            return compressFilePath;
        }

        @Override
        protected void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);
            dismissProgressDialog();
            // A null path from the compressor and the empty default both count as failure and show
            // the compression error instead of posting the OTP.
            if (compressedFilePath != null && !compressedFilePath.equals("")) {
                updateOTP(compressedFilePath);
            } else {
                showMsg(getResources().getString(R.string.uao_failure_compression_msg));
            }
        }
    }

    private void updateOTP(String videoPath) {
        try {
            // The application ID, the IPVCODE schema name and the OTP all go into the query
            // string; the POST itself sends an empty body.
            String url = DIYConfig.API_END_POINT + "api/AccountApplication/AddOrUpdateExtAsync?id=" + DIYGlobals.getApplication().getID() + "&schemaType=" + ApplicationExtendedEnum.IPVCODE.getName() + "&value=" + otp;
            NetworkRepository.getInstance(DIY.getInstance().getContext()).post(url, "", new IConnectionListener() {
                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    if (response.isSuccess()) {
                        // The video is uploaded only after the server accepts the OTP, so a failed
                        // OTP post leaves the compressed file un-uploaded.
                        viewModel.uploadVideo(videoPath);
                    } else {
                        showMsg(getResources().getString(R.string.lang_alert_server_error));
                    }
                }

                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    showMsg(getResources().getString(R.string.lang_alert_server_error));
                }
            });
        } catch (Exception e) {
            showMsg(getResources().getString(R.string.uao_alert_server_error));
        }
    }

    @Override
    public void onNetworkError(String message, Object data) {

    }

    @Override
    public void onNetworkSuccess(Object obj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the activity started with request code 222 finishes this one as well.
        if (requestCode == 222) {
            allowFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_ipv_video_preview);
        setupToolbar();
        showTitle("");
        showBack();
        // The view model must exist before the observers are set up and before the controller is
        // created, since both read from it.
        viewModel = ViewModelProviders.of(this).get(CustIPVVideoPreviewViewModel.class);
        viewModel.setNetworkListener(this);
        binding.setItem(viewModel);
        setupLiveDataComponents();
        setUpVideoView();

        if (getIntent().hasExtra(EXTRA_VIDEO_URI))
            videoUri = Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URI));

        if (getIntent().hasExtra(EXTRA_OTP))
            otp = getIntent().getStringExtra(EXTRA_OTP);

        // This second call runs after the extras are read; it builds a new controller and replaces
        // the texture listener, so the controller in use afterwards is the one made here.
        setUpVideoView();
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only if onPause found the player playing; resetting the flag keeps a
        // later resume from restarting it after the user paused.
        if (mMediaPlayer != null && resumePlayback)
            mMediaPlayer.start();
        resumePlayback = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded before pausing, because isPlaying reports false afterwards.
        resumePlayback = mMediaPlayer != null && mMediaPlayer.isPlaying();
        if (resumePlayback)
            mMediaPlayer.pause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch brings the controller back once the player exists. Returning false leaves
        // the event unconsumed.
        if (mMediaPlayer != null)
            videoController.show();
        return false;
    }

    @Override
    public void start() {
        // Each control method forwards straight to mMediaPlayer, so the controller may call them
        // only while the player exists.
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        mMediaPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // A value of 0 makes the controller show no buffered portion on its progress bar.
        return 0;
    }

    @Override
    public boolean canPause() {
        // Returning true for pause and both seek directions keeps those controller buttons
        // enabled.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Reports 0 instead of the player's session id.
        return 0;
    }
}
