/*
 * Dialog that streams a video or audio URL in a VideoView, sized to a share of the visible display
 * frame and resumed from a saved position. Arguments give the type, URL and start position.
 * onResume starts streaming and resizes the window, and onPause records the playback position. The
 * enlarge button opens BannerAttachmentFullViewActivity with the same type, URL and current
 * position, and the close button dismisses the dialog. The position lives in a static field, so it
 * is shared by all instances and can be set from outside through setDuration.
 */
package com.obvara.hanle.events.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.obvara.hanle.events.R;

import es.dmoral.toasty.Toasty;

public class AttachmentDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = AttachmentDialogFragment.class.getSimpleName();

    /**
     * These keys are used both for the fragment's arguments and for the extras of the full-view
     * intent.
     */
    public static final String TYPE = "type";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";

    public static final String URL = "url";
    public static final String DURATION = "duration";

    /**
     * Share of the visible frame given to the dialog; for example, a 1080x1920 frame gives a
     * 1026x1344 window.
     */
    public static final int WIDTH_PERCENTAGE = 95;
    public static final int HEIGHT_PERCENTAGE = 70;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private Context context;
    private String type;
    private String url;
    /**
     * Playback position in milliseconds, as read by getCurrentPosition and used by seekTo. Being
     * static, it is shared by every instance and written by setDuration, getArgs and onPause.
     */
    private static int duration;
    private boolean is_pause;

    private ProgressBar progressBar;
    private VideoView videoView;

    private View rootView;

    /**
     * getArgs in onCreateView overwrites this value whenever arguments exist, using 0 if none was
     * passed.
     */
    public static void setDuration(int duration) {
        AttachmentDialogFragment.duration = duration;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dialog_fragment_attachment, container, false);

        // Arguments must be read before the views are set up and before onResume streams them.
        getArgs();

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves where playback stopped, so the next onResume seeks back to that point.
        duration = videoView.getCurrentPosition();
        is_pause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before streamMedia, so a resume starts playback instead of pausing it.
        is_pause = false;
        // Without arguments the type is null, nothing is streamed, and only the window is resized.
        if (type != null) {
            streamMedia();
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            Rect sizeRect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(sizeRect);
            // The size is recomputed on every resume from the frame at that moment, so it follows
            // a changed display.
            window.setLayout((int) (sizeRect.width() * (WIDTH_PERCENTAGE / 100f)),
                    (int) (sizeRect.height() * (HEIGHT_PERCENTAGE / 100f)));
        }
    }

    private void getArgs() {
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
            url = getArguments().getString(URL);
            duration = getArguments().getInt(DURATION, 0);
        }
    }

    private void initViews(View v) {
        ImageView img_enlarge = v.findViewById(R.id.img_enlarge);
        Button btn_close = v.findViewById(R.id.btn_close);

        img_enlarge.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        videoView = v.findViewById(R.id.video_view);
        progressBar = v.findViewById(R.id.pb_main);
    }

    private void gotoAttachmentViewerActivity() {
        Intent intent = new Intent(context, BannerAttachmentFullViewActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(URL, url);
        if (videoView != null) {
            // Passes the live position, so the full view continues from where the dialog had
            // reached.
            intent.putExtra(DURATION, videoView.getCurrentPosition());
        }
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    private void streamMedia() {
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        // A null or blank URL logs the value, warns the user and closes the dialog without
        // playing.
        if (url != null && url.trim().length() != 0) {
            Uri video = Uri.parse(url);

            // Puts the video surface above the dialog window, so it is not hidden behind the
            // window's content.
            videoView.setZOrderOnTop(true);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            // Audio has no picture, so a music icon is set as the background; type is non-null
            // here because onResume checks it first.
            if (type.equals(TYPE_AUDIO))
                videoView.setBackgroundResource(R.drawable.ic_music);
            // VideoView keeps a seek requested before it is prepared and applies it once the media
            // is ready.
            videoView.seekTo(duration);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    // The controller is attached only once the video size is known. It is taken
                    // out of its own parent first, because addView throws if a view already has
                    // one, and show(0) keeps it visible until hidden.
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            MediaController mc = new MediaController(context);
                            videoView.setMediaController(mc);
                            mc.setAnchorView(videoView);
                            ((ViewGroup) mc.getParent()).removeView(mc);
                            ((FrameLayout) rootView.findViewById(R.id.controllerAnchor)).addView(mc);
                            mc.setVisibility(View.VISIBLE);
                            mc.show(0);
                        }
                    });
                }
            });
            if (is_pause) {
                videoView.pause();
            } else {
                videoView.start();
            }
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "url not proper, what=" + what + " ,extra=" + extra);
                    progressBar.setVisibility(View.GONE);
                    Toasty.warning(context, getString(R.string.unable_to_play) + " " + type, Toast.LENGTH_SHORT).show();
                    // Any playback error removes the progress bar, names the type in a warning and
                    // closes the dialog.
                    dismiss();
                    return false;
                }
            });
        } else {
            Log.e(TAG, "url=" + url);
            progressBar.setVisibility(View.GONE);
            Toasty.warning(context, getString(R.string.unable_to_play) + " " + type, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.setCancelable(false);//not to hide the dialog if he taps any where outside the range of dialog
        dialog.setCanceledOnTouchOutside(false);//not to hide the dialog if he taps any where outside the range of dialog
        // The no-title feature must be requested before content is added, which has not happened
        // yet inside onCreateDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own drawing visible around
            // the player.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_enlarge:
                gotoAttachmentViewerActivity();
                break;

            case R.id.btn_close:
                dismiss();
                break;
        }
    }
}
