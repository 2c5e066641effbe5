/*
 * Shows a video and moves it between the device and a remote store, in one of two modes chosen by
 * the "iorganiser" extra at start. In organiser mode it downloads a linked video into the app's
 * videos folder on external storage and, once saved, flags the matching entry in the "OneToOne"
 * Firebase database as downloaded. Otherwise it previews the recorded file named by the
 * "file_path" extra and, on upload, sends it and finishes with the upload's returned string as the
 * result URI. Both transfers run in AsyncTask subclasses that show a non-cancellable progress
 * dialog and report back on the main thread.
 */
package com.obvara.hanle.events.interf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.util.VideoDownloader;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class VideoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = VideoPreviewActivity.class.getSimpleName();
    private Button btnUpload, btnPreview;
    private TextView tvInfo;
    private VideoView videoView;
    /**
     * Path of the local recording, taken from the "file_path" extra; when it is null, uploading
     * ends at once with an empty result.
     */
    private String videoFilePath;
    private File videoFile;
    private Uri videoUri;
    private Context context;
    /**
     * Event key and entry key that setDownloadInfo uses to find the database node; both must be
     * non-null for the downloaded flag to be written.
     */
    private String eventID, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = getApplicationContext();
        btnUpload = findViewById(R.id.btn_upload);
        btnPreview = findViewById(R.id.btn_preview);
        tvInfo = findViewById(R.id.tv_info);
        videoView = findViewById(R.id.video_view);
        btnUpload.setOnClickListener(this);
        btnPreview.setOnClickListener(this);

        // This extra fixes the mode for the activity's whole life; nothing switches it later.
        boolean isOrganiser = getIntent().getBooleanExtra("iorganiser", false);

        if (isOrganiser)//for organiser to download a video
        {
            eventID = getIntent().getStringExtra("event_id");
            id = getIntent().getStringExtra("id");

            // A download starts only when both the link and the file name are given and the caller
            // has not marked the video as already downloaded, so reopening a saved video only
            // offers preview.
            if (getIntent().getStringExtra("video_link") != null &&
                    getIntent().getStringExtra("file_name") != null &&
                    !getIntent().getBooleanExtra("is_downloaded", false)) {
                downloadVideo(getIntent().getStringExtra("video_link"),
                        getIntent().getStringExtra("file_name"));
            }
        } else {
            videoFilePath = getIntent().getStringExtra("file_path");
            if (videoFilePath != null) {

                // The upload button is shown only in this mode, and only when there is a file to
                // send.
                btnUpload.setVisibility(View.VISIBLE);
                btnPreview.setText("Preview");

                videoUri = Uri.parse(videoFilePath);
                videoFile = new File(videoFilePath);
            } else {
                videoUri = null;
                videoFile = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload:
                uploadVideo();
                break;
            case R.id.btn_preview:
                // The path is read again from the intent; when it is absent the preview plays the
                // downloaded copy, found as file_name inside the same videos folder that the
                // download writes to.
                videoFilePath = getIntent().getStringExtra("file_path");
                if (videoFilePath != null)
                    videoView.setVideoURI(videoUri);
                else
                    videoView.setVideoURI(Uri.parse(
                            getNooiVideosFolder() + File.separator + getIntent().getStringExtra("file_name")));

                videoView.start();
                break;
        }
    }

    /**
     * Always ends the activity with result code RESULT_OK. The result URI is the
     * upload response, or an empty URI when there is no file to send.
     */
    private void uploadVideo() {
        // result data handed back to the calling activity
        final Intent data = new Intent();
        if (videoFilePath != null) {
            tvInfo.setText("sending...");
            class UploadVideo extends AsyncTask<Void, Void, String> {
                ProgressDialog uploading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.d(TAG, "Starting upload");
                    uploading = ProgressDialog.show(VideoPreviewActivity.this,
                            getString(R.string.sending_file),
                            getString(R.string.please_wait), false, false);
                }

                @Override
                protected String doInBackground(Void... voids) {
                    // Runs on a worker thread; the returned string becomes both the status text
                    // and the result URI.
                    return new VideoUploader().upload(videoFilePath);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    uploading.dismiss();
                    tvInfo.setText("Uploaded at: " + s);

                    // The activity finishes only after the upload completes, so the caller
                    // receives the returned string parsed as a URI.
                    data.setData(Uri.parse(s));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
            new UploadVideo().execute();
        } else {
            Log.e(TAG, "Video not sent. videoFilePath = null");
            tvInfo.setText("Video not sent.");
            data.setData(Uri.parse(""));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void downloadVideo(String videoLink, String fileName) {
        class DownloadFile extends AsyncTask<String, String, Boolean> {
            ProgressDialog downloadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d(TAG, "Starting download");
                downloadingDialog = ProgressDialog.show(VideoPreviewActivity.this,
                        getString(R.string.downloading_file),
                        getString(R.string.video_download_info), false, false);
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                // Resolving the folder here also creates it, and the downloader then receives the
                // link and the file name in that order, as passed to execute.
                File videosFolder = getNooiVideosFolder();
                return new VideoDownloader().download(videosFolder, strings);
            }

            @Override
            protected void onPostExecute(Boolean downloaded) {
                downloadingDialog.dismiss();
                if (downloaded) {
                    Log.d(TAG, "Video downloaded");
                    Toasty.success(context, "Video downloaded", Toast.LENGTH_SHORT).show();
                    // Only organiser mode sets these keys; without them the video is saved but no
                    // database entry is flagged.
                    if (eventID != null && id != null)
                        setDownloadInfo();
                } else {
                    Log.e(TAG, "Video not downloaded");
                    Toasty.error(context, "Video not downloaded. Try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }

        new DownloadFile().execute(videoLink, fileName);
    }

    private void setDownloadInfo() {
        // the video was downloaded: mark the exchange entry as downloaded
        final DatabaseReference ref
                = FirebaseDatabase.getInstance(FirebaseApp.getInstance("OneToOne")).getReference();
        // Entries sit under a node named "event" plus the event ID, then under the given id.
        final DatabaseReference oneToOneid = ref.child("event" + eventID).child(id);

        oneToOneid.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.exists()) {
                    // The snapshot value is printed as a map string and the key before the first
                    // "=" is taken; for a value printed as "{k1={...}, ...}" this gives "k1",
                    // whose "downloaded" child is then set to true.
                    String data = String.valueOf(dataSnapshot.getValue());
                    int i = data.indexOf("=");
                    String idToDownload = data.substring(0, i).replace("{", "");

                    oneToOneid.child(idToDownload)
                            .child("downloaded").setValue(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private File getNooiVideosFolder() {
        // Builds external storage, then the app name folder, then the videos folder; mkdirs on
        // each level lets repeated calls reuse the same path for both download and preview.
        File storageDir = new File(Environment.getExternalStorageDirectory(),
                getResources().getString(R.string.app_name));
        storageDir.mkdirs();
        File videosFolder = new File(storageDir, getResources().getString(R.string.videos));
        videosFolder.mkdirs();
        return videosFolder;
    }

    private void deleteVideo() {
        Toast.makeText(context, "deleting...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
