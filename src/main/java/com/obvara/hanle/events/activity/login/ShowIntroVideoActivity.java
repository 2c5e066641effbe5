/*
 * Plays an intro video bundled as a raw resource, reached through an android.resource URI built
 * from the package name and resource id. A media controller anchored to the view provides playback
 * controls, and playback starts as soon as the screen is created.
 */
package com.obvara.hanle.events.activity.login;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvara.hanle.events.R;

public class ShowIntroVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_intro_video);

        final VideoView videoView = findViewById(R.id.videoView);

        String path = "android.resource://" + getPackageName() + "/" + R.raw.raheleventintro;
        videoView.setVideoPath(path);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
        // When the video ends the activity finishes, returning to the screen that launched it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }
}
