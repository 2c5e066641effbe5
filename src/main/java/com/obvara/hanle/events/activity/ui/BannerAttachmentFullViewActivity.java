/*
 * Plays a banner's audio or video full screen from the type and url extras, and reports the
 * playback position back when it closes. onCreate reads the extras, lets saved state override the
 * position and paused flag, and then initViews connects a close image and starts streamMedia for
 * audio or video. The position lives in a static field that onPause updates and
 * onSaveInstanceState stores. Closing through back, the controller's back key or the close image
 * passes the current position to AttachmentDialogFragment.setDuration and finishes. Some streaming
 * errors restart playback from the start; any other error closes the screen.
 */
package com.obvara.hanle.events.activity.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvara.hanle.events.R;

import es.dmoral.toasty.Toasty;

public class BannerAttachmentFullViewActivity extends AppCompatActivity {
    public static final String TAG = BannerAttachmentFullViewActivity.class.getSimpleName();

    private ImageView img_enlarge;
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Static, so it is shared by all instances and outlives any one of them; each onCreate
     * overwrites it from the intent and then from saved state.
     */
    private static int duration;

    private String type = null, url = null;//image path
    private boolean is_pause;

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";

    public static final String TYPE = "type";
    public static final String URL = "url";

    public static final String IS_PAUSE = "not_playing";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (videoView != null) {
            // Stores the position recorded by the last onPause, or the value read in onCreate.
            outState.putInt("duration", duration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_attachment);

        getIntents();

        if (savedInstanceState != null) {
            duration = savedInstanceState.getInt("duration");
            is_pause = savedInstanceState.getBoolean(IS_PAUSE);
        }

        initViews(duration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording the position here keeps the static field current for onSaveInstanceState.
        duration = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntents() {
        type = getIntent().getStringExtra(TYPE);
        url = getIntent().getStringExtra(URL);
        duration = getIntent().getIntExtra("duration", 0);
    }

    /**
     * The parameter has the same name as the static field and hides it inside this method;
     * onCreate passes that field's value.
     */
    private void initViews(int duration) {
        videoView = findViewById(R.id.video_view);

        img_enlarge = findViewById(R.id.img_enlarge);
        // Tapping the image closes the screen through onBackPressed, so the position is still
        // reported.
        img_enlarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar = findViewById(R.id.pb_main);

        // Types other than audio and video load nothing.
        if (type != null) {
            switch (type) {
                case BannerAttachmentFullViewActivity.TYPE_AUDIO:
                case BannerAttachmentFullViewActivity.TYPE_VIDEO:
                    streamMedia(duration);
                    break;
            }
        }
    }

    private void streamMedia(int duration) {
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        if (url == null || url.trim().length() == 0) {
            Log.e(TAG, "url=" + url);
            progressBar.setVisibility(View.GONE);
            // The message names the type, for example "... video" or "... audio".
            Toasty.warning(this, getString(R.string.unable_to_play) + " " + type, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            finish();
            return;
        }

        Uri video = Uri.parse(url);
        videoView.setVideoURI(video);
        videoView.requestFocus();

        if (type.equals(TYPE_AUDIO))
            videoView.setBackgroundResource(R.drawable.ic_music); // Placeholder for audio

        // Applied once the player is prepared; 0 on a restart after an error.
        videoView.seekTo(duration);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                // MediaController handles the back key itself while it is shown; this override
                // routes back to onBackPressed so the position is reported and the screen closes.
                videoView.setMediaController(new MediaController(BannerAttachmentFullViewActivity.this) {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            onBackPressed();
                        }
                        return super.dispatchKeyEvent(event);
                    }
                });
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int what, int extra) {
                //Handle any error
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "url not proper, what=" + what + " ,extra=" + extra);
                // For the timed-out or IO error codes, or an extra of 100, streamMedia restarts
                // from 0 with the same url and listeners, and returning true marks the error
                // handled. Any other code shows an error and finishes.
                if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == 100 || extra == MediaPlayer.MEDIA_ERROR_IO) {//streaming error
                    streamMedia(0);
                    Toasty.warning(BannerAttachmentFullViewActivity.this, getString(R.string.error_network_server) + ". " + getString(R.string.restarted), Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    Toasty.error(BannerAttachmentFullViewActivity.this, getString(R.string.unable_to_play) + " " + type, Toast.LENGTH_SHORT).show();
                    finish();
                    return false;
                }
            }
        });

        // is_pause is only ever set from saved state, so a fresh launch always starts playing.
        if (is_pause) {
            videoView.pause();
        } else {
            videoView.start();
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
    public void onBackPressed() {
        // Passes the current position to the dialog fragment so it can continue from there. finish
        // is called instead of super.
        AttachmentDialogFragment.setDuration(videoView.getCurrentPosition());
        finish();
    }
}
