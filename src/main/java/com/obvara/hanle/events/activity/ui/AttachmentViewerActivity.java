/*
 * Shows one attachment picked by intent extras: audio and video stream in a VideoView, a remote
 * image loads zoomable through Picasso, and a local file path is decoded into the same zoomable
 * view. onCreate reads the extras, lets any saved position and paused flag override them, sets up
 * the toolbar, and then initViews runs exactly one display path for the type. onSaveInstanceState
 * stores the player position and paused state, and streamMedia applies them through seekTo and
 * pause or start. The download button runs initDownloadImage, and onRequestPermissionsResult calls
 * it again after the user grants the request.
 */
package com.obvara.hanle.events.activity.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.obvara.hanle.events.Constants.Permissions;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.obvara.hanle.events.util.MediaUtils;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AttachmentViewerActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = AttachmentViewerActivity.class.getSimpleName();

    private ImageView artwork;
    private VideoView mVideoView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
    private TextView eventtitle, txtDownload;

    /**
     * type picks the display path in initViews; url is a remote address for live images, a URI for
     * media, or a file path for local images.
     */
    private String type = null, url = null;//image path
    /**
     * isDownloadable only sets the download button's visibility; is_pause makes streamMedia pause
     * instead of start.
     */
    private boolean isDownloadable, is_pause;
    /**
     * Playback position in milliseconds passed to seekTo; it comes from the "duration" extra
     * (default 0) unless saved state replaces it.
     */
    private int duration;

    /**
     * Audio and video share one streaming path; the two image types differ only in where the
     * bitmap comes from.
     */
    public static final String TYPE_LIVE_IMAGE = "live_image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_LOCAL_IMAGE = "local_image";

    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String IS_DOWNLOADABLE = "is_downloadable";
    /**
     * Used as a saved-state key, not an intent extra; it holds true when playback was not running.
     */
    public static final String IS_PAUSE = "not_playing";

    /**
     * Request code that onRequestPermissionsResult matches to retry the download.
     */
    public static final int PERMISSION_DOWNLOAD_IMAGE = 215;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mVideoView != null) {
            // Paused is saved as the inverse of isPlaying, so media that was stopped comes back
            // paused at the same position.
            outState.putInt("duration", mVideoView.getCurrentPosition());
            outState.putBoolean(IS_PAUSE, !mVideoView.isPlaying());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // By now onCreate has already started the media, so these values only refresh the fields;
        // streamMedia is not called again here.
        if (savedInstanceState != null) {
            duration = savedInstanceState.getInt("duration");
            is_pause = savedInstanceState.getBoolean(IS_PAUSE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_viewer);

        // Must run before the saved-state block, so a restored position and paused flag override
        // the values from the intent.
        getIntents();
        // onRestoreInstanceState comes only after onCreate, so the saved position and state are
        // read here too, before initViews starts the media.
        if (savedInstanceState != null) {
            duration = savedInstanceState.getInt("duration");
            is_pause = savedInstanceState.getBoolean(IS_PAUSE);
        }
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntents() {
        type = getIntent().getStringExtra(TYPE);
        url = getIntent().getStringExtra(URL);
        isDownloadable = getIntent().getBooleanExtra(IS_DOWNLOADABLE, false);
        duration = getIntent().getIntExtra("duration", 0);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        eventtitle = findViewById(R.id.tv_toolbar_title);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title is cleared so only the custom TextView shows text.
        toolbar.setTitle("");
        eventtitle.setText(getString(R.string.attachment));
    }

    private void initViews() {

        mVideoView = findViewById(R.id.video_view);
        artwork = findViewById(R.id.photoview);
        txtDownload = findViewById(R.id.download);
        // GONE keeps the button from taking space or receiving clicks when downloading is not
        // allowed.
        txtDownload.setVisibility(isDownloadable ? View.VISIBLE : View.GONE);

        txtDownload.setOnClickListener(this);
        progressBar = findViewById(R.id.pb_main);

        // A null or unknown type loads nothing and leaves the views in their layout state.
        if (type != null) {
            switch (type) {
                case AttachmentViewerActivity.TYPE_AUDIO:
                case AttachmentViewerActivity.TYPE_VIDEO:
                    streamMedia();
                    break;
                case AttachmentViewerActivity.TYPE_LIVE_IMAGE:
                    displayZoomableImage();
                    break;
                case AttachmentViewerActivity.TYPE_LOCAL_IMAGE:
                    displayLocalImage();
                    break;
            }
        }
    }

    private void displayZoomableImage(boolean... args) {

        progressBar.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
        artwork.setVisibility(View.VISIBLE);

        // A blank url shows a warning and stops before any attacher or Picasso request is created.
        if (url == null || url.trim().length() == 0) {
            Toasty.warning(this, getString(R.string.unable_to_show_image), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }

        // The attacher exists before loading, so onSuccess can call update to refit zoom bounds to
        // the new drawable.
        mAttacher = new PhotoViewAttacher(artwork);

        Picasso.with(getApplicationContext())
                .load(url.replace("http:", "https:"))
                .error(android.R.drawable.ic_dialog_alert)
                .into(artwork, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        if (mAttacher != null) {
                            mAttacher.update();
                        } else {
                            mAttacher = new PhotoViewAttacher(artwork);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // The progress bar is hidden on failure too, and the error drawable stays
                        // in place.
                        progressBar.setVisibility(View.GONE);
                        Toasty.warning(getApplicationContext(), getResources().getString(R.string.unable_to_show_image), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void displayLocalImage() {
        progressBar.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.GONE);
        artwork.setVisibility(View.VISIBLE);

        if (url == null || url.trim().length() == 0) {
            Toasty.warning(this, getString(R.string.unable_to_show_image), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        } else {
            // Decoding runs on the calling thread; BitmapFactory.decodeFile returns null when the
            // file cannot be decoded, which leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            artwork.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
            mAttacher = new PhotoViewAttacher(artwork);
        }
    }

    private void streamMedia() {
        progressBar.setVisibility(View.VISIBLE);
        artwork.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        if (url == null || url.trim().length() == 0) {
            Log.e(TAG, "url=" + url);
            Toasty.warning(this, getString(R.string.file_corrupted), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            // With no source the screen closes instead of showing an empty player.
            finish();
            return;
        }

        // Parsing as a URI lets the same call take a network stream or a content or file URI.
        Uri video = Uri.parse(url);
        mVideoView.setVideoURI(video);
        mVideoView.requestFocus();

        // Audio has no video frames, so a music drawable fills the view.
        if (type.equals(TYPE_AUDIO))
            mVideoView.setBackgroundResource(R.drawable.ic_music); // Placeholder for audio

        // Called before preparation; VideoView holds the seek and applies it once the player is
        // prepared, so restored playback resumes at that offset.
        mVideoView.seekTo(duration);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                MediaController mediaController = new MediaController(mVideoView.getContext());
                mVideoView.setMediaController(mediaController);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                // show(0) keeps the controls visible until they are hidden, rather than letting
                // them time out.
                mediaController.show(0);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int what, int extra) {
                //Handle any error
                Log.e(TAG, "url not proper, what=" + what + " ,extra=" + extra);
                Toasty.warning(AttachmentViewerActivity.this, getString(R.string.file_corrupted), Toast.LENGTH_SHORT).show();
                finish();
                // Any playback error warns and closes; returning false does not mark the error as
                // handled, so VideoView continues its own error handling.
                return false;
            }
        });

        // A fresh launch has is_pause false, so playback starts; after a restore it follows the
        // saved state.
        if (is_pause) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the download view has this activity as its click listener.
        if (v.getId() == R.id.download) {
            initDownloadImage();
        }
    }

    /**
     * Checks for a connection first, then the storage permission for the SDK level, and only then
     * downloads through MediaUtils with a new ProgressDialog and the download view.
     */
    private void initDownloadImage() {
        if (!ConnectionDetector.isInternetAvailable(AttachmentViewerActivity.this)) {
            Toasty.warning(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // On API 33 and above READ_MEDIA_IMAGES is checked; below that, WRITE_EXTERNAL_STORAGE.
        // Both branches request the same permission set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check if permission is granted
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                // Request permissions (centralized)
                requestPermissions(Permissions.permissions(), PERMISSION_DOWNLOAD_IMAGE);

            } else {
                // Permission granted, perform the operation
                new MediaUtils().downloadImage(AttachmentViewerActivity.this, url, txtDownload, new ProgressDialog(AttachmentViewerActivity.this));
            }
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request permissions (centralized)
            requestPermissions(Permissions.permissions(), PERMISSION_DOWNLOAD_IMAGE);
        } else {
            // Permission granted, perform the operation
            new MediaUtils().downloadImage(AttachmentViewerActivity.this, url, txtDownload, new ProgressDialog(AttachmentViewerActivity.this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked; an empty array, such as when the request is cancelled,
        // is handled as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Handle the granted permission
            switch (requestCode) {
                case PERMISSION_DOWNLOAD_IMAGE:
                    Toasty.success(this, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    // The retry checks connectivity and the permission again before downloading.
                    initDownloadImage();
                    break;
            }
        } else {
            // Handle the denied permission
            Log.e(TAG, "Permission Denied for requestCode: " + requestCode);
            // Nothing is retried after a denial; the user must press download again.
            Toasty.warning(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
