/*
 * Binds an event's message list into RecyclerView rows and turns a tap on a row's attachment icon
 * into opening, playing or downloading that file. Each bind reads an event status, from
 * preferences or from the host UserTabView's intent extras as classcheck selects. That status
 * decides how a row's text is shown and whether an attachment icon is set. A tap on the icon first
 * checks media or storage permission, then looks for a local copy and picks a viewer by file
 * extension. Media with no local copy go through showDownloadDialog, downloadMedia and a
 * background AsyncTask that writes the Retrofit body to disk, tracked by the shared progressDialog
 * field and ending in notifyItemChanged.
 */
package com.obvara.hanle.events.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Constants.Permissions;
import com.obvara.hanle.events.Model.EventMessage;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.UserTabView;
import com.obvara.hanle.events.activity.ui.AttachmentViewerActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.obvara.hanle.events.util.MediaUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for an event's mailbag messages. mContext must be an Activity, because permission
 * requests and dialogs cast it; for the "from_" values of classcheck it must be a UserTabView.
 * Tapping an attachment opens a local copy if one exists, otherwise the remote URL or a download
 * prompt.
 */
public class EventMailbagAdapter extends RecyclerView.Adapter<EventMailbagAdapter.EventMessageViewHolder> {
    /**
     * Passed with every permission request made from the attachment tap, so the result the
     * Activity receives carries this code.
     */
    public static final int MEDIA_REQUEST_CODE_MAILBAG = 214;
    public static final String TAG = EventMailbagAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<EventMessage> eventmessageArrayList;
    /**
     * Written by each ViewHolder constructor, so between constructions it refers to the attachment
     * view of the holder built most recently. Each holder's click listener is attached right after
     * the assignment, while the field still points at that holder's own view.
     */
    AppCompatImageView attachment;
    ProgressBar pb_attachment;
    String event_status;
    String mCurrentPhotoPath;
    /**
     * PARTNER and ORGNAISER are the two values getItemViewType stores in viewType when a message's
     * pushtype is "partner" or "organiser", case ignored.
     */
    private int PARTNER=100;
    private int ORGNAISER=101;
    /**
     * Shared by all rows. getItemViewType overwrites it for each position it is asked about, and
     * onCreateViewHolder reads it instead of its own argument, so it chooses the layout of the
     * holder created right after that call.
     */
    int viewType=0;
    String classcheck;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show at the next bind
     * once the caller notifies the adapter. A null classcheck makes onBindViewHolder take the
     * status from the current event in preferences.
     */
    public EventMailbagAdapter(Context mContext, ArrayList<EventMessage> eventmessageArrayList, String classcheck) {
        this.mContext = mContext;
        this.eventmessageArrayList = eventmessageArrayList;
        this.classcheck = classcheck;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Looks up the row views once and wires two taps: the description copies its text, and the
     * attachment icon, when the layout has one, opens or fetches the message's file.
     */
    public class EventMessageViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, timestamp;
        CardView cv;
        public EventMessageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            timestamp = view.findViewById(R.id.timestamp);
            cv = view.findViewById(R.id.cardlist_item);
            attachment = view.findViewById(R.id.attachment);
            // Copies the description's current text as plain text under the clip label "label";
            // HTML rendered at bind time loses its markup through toString. A short toast confirms
            // the copy.
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", description.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(v.getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });
            // findViewById gives null when the inflated layout has no view with R.id.attachment,
            // and then no attachment listener is set.
            if(attachment!=null){
                attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From API 33 the media permissions are checked. The request goes out only
                        // when both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are denied, so holding
                        // either one lets the tap go on.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(mContext,
                                            Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                                ((Activity)mContext).requestPermissions(Permissions.permissions(), MEDIA_REQUEST_CODE_MAILBAG);
                                // After a request the tap ends here and nothing opens; the user
                                // has to tap again once the permission is granted.
                                return;
                            }
                        }
                       else{
                            // Below API 33 the storage permissions play the same role: a request
                            // is made only when both read and write external storage are denied.
                            if(ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED&&
                                    ActivityCompat.checkSelfPermission(mContext,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED){
                                ((Activity)mContext).requestPermissions(Permissions.permissions(),MEDIA_REQUEST_CODE_MAILBAG);
                                return;
                            }
                        }
                        // The position is read at tap time rather than captured at bind time, so
                        // the tap opens the message that is now at this row's place in the list.
                        int pos = getAdapterPosition();
                        EventMessage eventMessage = eventmessageArrayList.get(pos);
                        // A local copy counts if it is in the subfolder for this attachment name
                        // or directly in public Downloads. Only when neither exists does the tap
                        // go to the network branch below.
                        if (isFileInDownloads(eventMessage) || isInNooiSubFolder(eventMessage)) {
                            String type = "";
                            File file ;
                            // When both places hold the file, the subfolder copy is the one
                            // opened.
                            if(isInNooiSubFolder(eventMessage)){
                                file = new File(new MediaUtils().getNooiSubFolder(mContext, eventMessage.getAttachmentname()) + File.separator + eventMessage.getAttachmentname());
                            } else {
                                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), eventMessage.getAttachmentname());
                            }
                            // Other apps get the file through a content URI from the app's
                            // FileProvider, which the grant flags below open to the receiving app.
                            final Uri uri = FileProvider.getUriForFile(mContext, "com.obvara.hanle.events.provider", file);
                            // Office types are matched with contains on the lower-cased attachment
                            // name, so a name such as "notes.pdf.txt" also takes the PDF branch.
                            // The order of the tests decides the branch when a name holds more
                            // than one extension.
                            if (eventMessage.getAttachmentname().toLowerCase().contains(".pdf")) {
                                Intent pdfIntent = new Intent();
                                pdfIntent.setAction(Intent.ACTION_VIEW);
                                // PDF type
                                pdfIntent.setDataAndType(uri, "application/pdf");
                                // read permission
                                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                pdfIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                // When no installed app handles the MIME type, the remote
                                // attachment URL is opened with ACTION_VIEW instead of the local
                                // copy.
                                if (pdfIntent.resolveActivity(mContext.getPackageManager()) != null) {
                                    mContext.startActivity(pdfIntent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventMessage.getAttachment()));
                                    mContext.startActivity(intent);
                                }
                            }
                            else if (eventMessage.getAttachmentname().toLowerCase().contains(".xls") || eventMessage.getAttachmentname().toLowerCase().contains(".xlsx")) {
                                // A contains test for ".xls" also matches ".xlsx" names, so both
                                // go out with the older Excel MIME type; PowerPoint and Word below
                                // follow the same pattern with their own types.
                                Intent excelIntent = new Intent();
                                excelIntent.setAction(Intent.ACTION_VIEW);
                                excelIntent.setDataAndType(uri, "application/vnd.ms-excel");
                                // read permission
                                excelIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (excelIntent.resolveActivity(mContext.getPackageManager()) != null) {
                                    mContext.startActivity(excelIntent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventMessage.getAttachment()));
                                    mContext.startActivity(intent);
                                }
                            } else if (eventMessage.getAttachmentname().toLowerCase().contains(".ppt") || eventMessage.getAttachmentname().toLowerCase().contains(".pptx")) {
                                Intent pptIntent = new Intent();
                                pptIntent.setAction(Intent.ACTION_VIEW);
                                // expecting "application/vnd.ms-powerpoint" file
                                pptIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                // read permission
                                pptIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (pptIntent.resolveActivity(mContext.getPackageManager()) != null) {
                                    mContext.startActivity(pptIntent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventMessage.getAttachment()));
                                    mContext.startActivity(intent);
                                }
                            } else if (eventMessage.getAttachment().toLowerCase().contains(".doc") || eventMessage.getAttachment().toLowerCase().contains(".docx")) {
                                // From here on the tests look at the attachment URL, not the name,
                                // so Word files, images and media are recognised by what the URL
                                // contains.
                                Intent wordIntent = new Intent();
                                wordIntent.setAction(Intent.ACTION_VIEW);
                                // doc. or docx
                                wordIntent.setDataAndType(uri, "application/msword");
                                // read permission
                                wordIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (wordIntent.resolveActivity(mContext.getPackageManager()) != null) {
                                    mContext.startActivity(wordIntent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventMessage.getAttachment()));
                                    mContext.startActivity(intent);
                                }
                            } else if (eventMessage.getAttachment().toLowerCase().contains(".jpg") || eventMessage.getAttachment().toLowerCase().contains(".jpeg") || eventMessage.getAttachment().toLowerCase().contains(".png")) {
                                // Local images are shown inside the app: AttachmentViewerActivity
                                // gets the type "local_image" and the absolute path of the file
                                // chosen above, not a content URI.
                                type = "local_image";
                                Intent intent = new Intent(mContext, AttachmentViewerActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("url", file.getAbsolutePath());
                                mContext.startActivity(intent);

                            }  else if (eventMessage.getAttachment().toLowerCase().contains(".mp4") || eventMessage.getAttachment().toLowerCase().contains(".mp3")) {
                                // Media is played only from the subfolder. A copy that exists only
                                // in Downloads still leads to the download prompt, because this
                                // path is checked again here.
                                String filePath = new MediaUtils().getNooiSubFolder(mContext, eventMessage.getAttachmentname()) + File.separator + eventMessage.getAttachmentname();
                                File playbackFile = new File(filePath);
                                if (!playbackFile.exists()) {
                                    showDownloadDialog(eventMessage, getAdapterPosition());
                                } else {
                                    // The kind comes from the URL: one containing ".mp3" plays as
                                    // "audio", and anything else that reached this branch, such as
                                    // an ".mp4", as "video".
                                    String mediaType = eventMessage.getAttachment().toLowerCase().contains(".mp3") ? "audio" : "video";
                                    playMedia(filePath, mediaType);
                                }
                            }
                        } else {
                            // With no local copy nothing is tried offline; the user only sees the
                            // no-internet warning.
                            if (!ConnectionDetector.isInternetAvailable(mContext)) {
                                Toasty.warning(mContext, mContext.getString(R.string.no_internet), Toasty.LENGTH_SHORT).show();
                            } else {
                                // The network branch tests with endsWith on the URL, so the
                                // extension must be the URL's last characters for any of these
                                // branches to apply; anything else reaches the generic ACTION_VIEW
                                // at the end.
                                if (eventMessage.getAttachment().toLowerCase().endsWith(".mp4") || eventMessage.getAttachment().toLowerCase().endsWith(".mp3")) {
                                    String filePath = new MediaUtils().getNooiSubFolder(mContext, eventMessage.getAttachmentname()) + File.separator + eventMessage.getAttachmentname();
                                    File playbackFile = new File(filePath);
                                    if (!playbackFile.exists()) {
                                        showDownloadDialog(eventMessage, getAdapterPosition());
                                    } else {
                                        String mediaType = eventMessage.getAttachment().toLowerCase().endsWith(".mp3") ? "audio" : "video";
                                        playMedia(filePath, mediaType);
                                    }
                                } else if (eventMessage.getAttachment().toLowerCase().endsWith(".jpg") || eventMessage.getAttachment().toLowerCase().endsWith(".jpeg") || eventMessage.getAttachment().toLowerCase().endsWith(".png")) {
                                    // Remote images are viewed from their URL with the extra
                                    // is_downloadable set to true; this adapter writes nothing to
                                    // disk for them.
                                    Intent intent = new Intent(mContext, AttachmentViewerActivity.class);
                                    intent.putExtra("type", "live_image");
                                    intent.putExtra("url", eventMessage.getAttachment());
                                    intent.putExtra("is_downloadable", true);
                                    mContext.startActivity(intent);
                                } else {
                                    // Any other format is handed to the system as a plain
                                    // ACTION_VIEW of the remote URL, leaving the choice of app to
                                    // Android.
                                    System.out.println( "attachment format/extension not exist");
                                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(eventMessage.getAttachment()));
                                    mContext.startActivity(intent);
                                }
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Checks only for a file of exactly this name directly in the public Downloads directory, not
     * inside its subfolders.
     */
    public boolean isFileInDownloads(EventMessage eventMessage ) {
        File file= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), eventMessage.getAttachmentname());
        return file.exists();
    }
    /**
     * Starts AttachmentViewerActivity with the given path and a type of "audio" or "video"; both
     * callers pass a local file path.
     */
    private void playMedia(String url, String type) {
        Intent intent = new Intent(mContext, AttachmentViewerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
    /**
     * Asks before fetching. Only the Download button starts downloadMedia, with the message and
     * the row position taken when the prompt was opened, which the download later uses to refresh
     * that row.
     */
    private void showDownloadDialog(EventMessage eventMessage, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Download?");
        builder.setMessage(eventMessage.getAttachmentname());
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadMedia(eventMessage, pos);
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be chosen.
        builder.setCancelable(false);
        // Skips showing when the Activity is finishing, so no dialog is opened on a window that is
        // going away.
        if(!((Activity)mContext).isFinishing()){
            builder.create().show();
        }
    }
    /**
     * Shared by the download in flight, its background writer and the callbacks. A second download
     * started before the first ends replaces the reference, and later dismiss calls then act on
     * the newer dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Shows a non-cancelable progress dialog, then asks Retrofit for the file, using the
     * attachment name as the path relative to a base URL cut from the attachment URL. On a
     * successful response the body is written to disk by an AsyncTask rather than in the callback.
     */
    private void downloadMedia(EventMessage eventMessage, int pos) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getString(R.string.downloading));
        progressDialog.show();
        String fileName = eventMessage.getAttachmentname();
        // The base URL is the attachment URL with the name removed: ".../files/clip.mp4" with name
        // "clip.mp4" becomes ".../files/". replace removes every occurrence, so a name that also
        // appears earlier in the URL is cut there too.
        String baseUrl = eventMessage.getAttachment().replace(eventMessage.getAttachmentname(), "");
        ApiInterface retrofitInterface = ApiClient.getDynamicUrl(baseUrl).create(ApiInterface.class);
        Call<ResponseBody> request = retrofitInterface.downloadFileWithDynamicUrl(eventMessage.getAttachmentname());
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,  Response<ResponseBody> response) {
                // Only a successful response leads to a write. The local path is the same
                // subfolder path that isInNooiSubFolder and the tap handler check, so a finished
                // download turns the icon green and lets the next tap play the file.
                if (response.isSuccessful()) {
                    HttpUrl url = response.raw().request().url();
                    Log.d(TAG, "server contacted and has file. " + "url=" + url);
                    String localUri = new MediaUtils().getNooiSubFolder(mContext, fileName) + File.separator + fileName;
                    Log.i(TAG, localUri);
                    // A local AsyncTask that copies the response stream to disk off the main
                    // thread, using localUri, fileName, pos and response captured from the
                    // callback; only doInBackground and onPostExecute add behaviour.
                    class BackgroundDownloader extends AsyncTask<Void, Void, Void> {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            boolean writtenToDisk = false;
                            {
                                File destinationFile = new File(localUri);
                                File mediaFolder = new File(String.valueOf(new MediaUtils().getNooiSubFolder(mContext, fileName)));
                                // The file name comes from the message, so the canonical
                                // destination must lie inside the media folder. A name that climbs
                                // out with ".." is refused, and the dialog is then closed in
                                // onPostExecute.
                                if (!isInsideFolder(mediaFolder, destinationFile)) {
                                    Log.e(TAG, "doInBackground: downloadFile : invalid file name " + fileName);
                                    return null;
                                }
                                // A failed createNewFile is only logged; the FileOutputStream
                                // opened in writeResponseBodyToDisk creates the file or fails on
                                // its own, and that failure is handled there.
                                try {
                                    destinationFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "doInBackground: downloadFile : " + e.getMessage());
                                }
                                ResponseBody body = response.body();
                                writtenToDisk =  writeResponseBodyToDisk(body,destinationFile, pos);
                                Log.d(TAG, "file download was a success? " + writtenToDisk);
                                return null;
                            }
                        }

                        @Override
                        protected void onProgressUpdate(Void... values) {
                            super.onProgressUpdate(values);
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // The dialog is still up only when writeResponseBodyToDisk did not
                            // run (a refused file name); otherwise it has dismissed the dialog
                            // and had the row refreshed on the main thread already.
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                                notifyItemChanged(pos);
                            }
                        }
                    }
                    // Started with execute, so it runs on AsyncTask's shared serial executor, one
                    // task after another.
                    new BackgroundDownloader().execute();
                } else {
                    // A non-successful reply shows the file_removed_by_org warning and closes the
                    // dialog; the row is not refreshed.
                    Log.e(TAG, "server contact failed. response=" + response);
                    Toasty.warning(mContext, mContext.getString(R.string.file_removed_by_org), Toasty.LENGTH_SHORT).show();
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
            // A network or conversion failure only logs and closes the dialog; the user gets no
            // message and the row is left as it was.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "downloadFileWithDynamicUrlSync onFailure. Throwable=" + t);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });

    }
    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the folder
     * path plus a separator as the prefix. For folder "/m/media", "/m/media/a.mp4" passes, while
     * "/m/media2/a.mp4" and "/m/media/../a.mp4" fail. Any IOException while resolving counts as
     * outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Streams the body to destinationFile in 4 KB chunks. It returns true only when the end of the
     * stream is reached. Exceptions are printed, delete the file and give false. In either case the
     * dialog is dismissed and row pos is refreshed.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File destinationFile, int pos) {
        try {
            // Copies in 4096-byte chunks; each read may return fewer bytes, and only the count
            // returned is written and added to the total.
            byte[] fileReader = new byte[4096];
            // contentLength is -1 when the server sends no length, which puts the progress text in
            // the byte branch with "-1" as the total.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d(TAG, "Downloading: " + fileSizeDownloaded + "/" + fileSize);

                    // Dialog text updates are made from the background thread inside their own
                    // try, so an exception from the dialog is printed and the copy continues.
                    try {
                        if (progressDialog != null) {
                            // Sizes of 1000 bytes or more are shown in whole KB of 1000 bytes by
                            // integer division: 1,250,000 of 2,500,000 reads "Downloading:
                            // 1250/2500 KB". Smaller files show raw byte counts.
                            if( fileSize>=1000){
                                progressDialog.setMessage("Downloading: " + (fileSizeDownloaded/1000) + "/" + (fileSize/1000) + " KB" );
                            }else {
                                progressDialog.setMessage("Downloading: " + (fileSizeDownloaded) + "/" + (fileSize) + " b" );
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Reaching here means read returned -1, so the whole body was copied; both finally
                // blocks still run before true is returned.
                outputStream.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so the dialog is closed here; onPostExecute
                // then finds it hidden and does not refresh the row a second time.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            // A partly written file would show as downloaded and open truncated.
            destinationFile.delete();
            return false;

        } catch (Exception e) {
            // Reached only for exceptions outside the inner try, such as one from reading the
            // body's contentLength before streaming starts. The file is deleted and false is
            // returned below.
            e.printStackTrace();
            destinationFile.delete();
        } finally {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // This runs in the download's background task; the row is refreshed on the main thread.
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(pos);
                }
            });
        }
        // Only the outer catch path gets here; the inner path returns before it.
        return false;
    }
    /**
     * Chooses the layout from the shared viewType field that getItemViewType set just before, not
     * from the viewType argument. Only PARTNER gets list_fragemnt_row_three, while ORGNAISER and
     * every other value get the organiser layout.
     */
    @Override
    public EventMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (getViewType()== PARTNER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_fragemnt_row_three, parent, false);
        }
        else if (getViewType()== ORGNAISER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_fragment_three_organiser, parent, false);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_fragment_three_organiser, parent, false);
        }

        return new EventMessageViewHolder(itemView);
    }
    /**
     * Returns the position itself as the view type, so each row has its own type and RecyclerView
     * never reuses a holder for a different position. As a side effect it stores PARTNER or
     * ORGNAISER in viewType from the pushtype and leaves viewType unchanged for any other or null
     * pushtype.
     */
    @Override
    public int getItemViewType(int position) {
        EventMessage eventMessage = eventmessageArrayList.get(position);
        if(eventMessage.getPushtype()!=null&&eventMessage.getPushtype().equalsIgnoreCase("partner")){
            setViewType(PARTNER);
        }
        else if(eventMessage.getPushtype()!=null&&eventMessage.getPushtype().equalsIgnoreCase("organiser")) {
            setViewType(ORGNAISER);
        }
        return position;
    }
    @Override
    public void onBindViewHolder(EventMessageViewHolder holder, final int position) {
        // event_status is a numeric string taken from preferences or from the UserTabView intent
        // extras, depending on classcheck. For "from_notifications" it is read from the
        // "chat_room_id" extra. When classcheck is non-null but matches no case, the value from the
        // previous bind is kept.
        EventMessage eventmessage = eventmessageArrayList.get(position);
        // displaying text view data
        if(classcheck!=null) {
            if (classcheck.equalsIgnoreCase("cancelledevent")) {
                event_status = MyApplication.getInstance().getPrefManager().getCancelledEventID().getEventStatus();
            }
            else if (classcheck.equalsIgnoreCase("completedevent")) {
                event_status = MyApplication.getInstance().getPrefManager().getCompletedEventId().getEvent_status();
            }
            else if (classcheck.equalsIgnoreCase("from_notifications")) {
                event_status = ((UserTabView)mContext).getIntent().getExtras().getString("chat_room_id");
            }
            else if (classcheck.equalsIgnoreCase("from_partner")) {
                event_status = ((UserTabView)mContext).getIntent().getExtras().getString("eventId");
            }
            else if (classcheck.equalsIgnoreCase("from_organiser")) {
                event_status = ((UserTabView)mContext).getIntent().getExtras().getString("eventId");
            }
        }
        else {
            event_status = MyApplication.getInstance().getPrefManager().getEventId().getEventStatus();
        }
        // The status string must parse as an int, because every branch below depends on the
        // number; a value that is not numeric makes parseInt throw during binding.
        int eventStatus = Integer.parseInt(event_status);

        // For statuses 2 to 6 the row shows the raw title in bold and the description in white
        // with LinkMovementMethod set, and hides the timestamp. No attachment icon is set here,
        // and a status outside 1 to 6 leaves the inflated views untouched.
        if (eventStatus == 2
                || eventStatus == 3
                || eventStatus == 4
                || eventStatus == 5
                || eventStatus == 6
        ) {
            holder.title.setText(eventmessage.getTitle());
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.description.setText(eventmessage.getDescription());
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());
            holder.description.setTextColor(Color.WHITE);
            holder.timestamp.setVisibility(View.GONE);

        } else if (eventStatus == 1) {

            // For status 1 the row is filled only when the message has a timestamp; without one
            // the timestamp view is hidden, and title and description keep what the layout had.
            if(eventmessage.getTimestamp()!=null){
                    // Partner messages show their own title. Title and push message are parsed as
                    // HTML in legacy mode, so markup in them is rendered rather than printed.
                    if ("partner".equalsIgnoreCase(eventmessage.getPushtype())) {
                        holder.title.setText(Html.fromHtml(eventmessage.getTitle(), Html.FROM_HTML_MODE_LEGACY));
                        holder.description.setText(Html.fromHtml(eventmessage.getPush_message(), Html.FROM_HTML_MODE_LEGACY));
                        // Timestamps longer than 24 characters keep only the first 24; a
                        // 29-character string loses its last 5.
                        if (eventmessage.getTimestamp().length()>24){
                            holder.timestamp.setText(eventmessage.getTimestamp().substring(0,24));
                        }else{
                            holder.timestamp.setText( eventmessage.getTimestamp());
                        }
                    } else if("organiser".equalsIgnoreCase(eventmessage.getPushtype())&&eventmessage.getAttachment()==null){
                        // Organiser messages take the title from the inviter name of the current
                        // event in preferences, not from the message, whatever classcheck chose
                        // for the status.
                        holder.title.setText(Html
                                .fromHtml( MyApplication.getInstance().getPrefManager().getEventId().getInviterName(), Html.FROM_HTML_MODE_LEGACY));
                        holder.description.setText(Html
                                .fromHtml( eventmessage.getPush_message(), Html.FROM_HTML_MODE_LEGACY));
                        if (eventmessage.getTimestamp().length()>24){
                            holder.timestamp.setText(eventmessage.getTimestamp().substring(0,24));
                        }else{
                            holder.timestamp.setText( eventmessage.getTimestamp());
                        }
                    }
                    else if("organiser".equalsIgnoreCase(eventmessage.getPushtype())&&eventmessage.getAttachment()!=null){
                        holder.title.setText(Html
                                .fromHtml( MyApplication.getInstance().getPrefManager().getEventId().getInviterName(), Html.FROM_HTML_MODE_LEGACY));
                        holder.description.setText(Html
                                .fromHtml( eventmessage.getPush_message(), Html.FROM_HTML_MODE_LEGACY));
                        if (eventmessage.getTimestamp().length()>24){
                            holder.timestamp.setText(eventmessage.getTimestamp().substring(0,24));
                        }else{
                            holder.timestamp.setText( eventmessage.getTimestamp());
                        }
                        // The icon turns green when a local copy exists. Office files and images
                        // count a copy in either the subfolder or Downloads. It is this row's own
                        // icon, not the one of the holder created last.
                        AppCompatImageView attachment = holder.itemView.findViewById(R.id.attachment);
                        // Extensions are tested on the lower-cased attachment name with endsWith,
                        // in the same order of types as the tap handler.
                        if (eventmessage.getAttachmentname().toLowerCase().endsWith(".pdf")) {
                            if ((!isInNooiSubFolder(eventmessage))&&(!isFileInDownloads(eventmessage))) {
                                attachment.setBackgroundResource(R.drawable.file_pdf);
                            }
                            else{
                                attachment.setBackgroundResource(R.drawable.file_pdf_green);
                            }
                            attachment.setVisibility(View.VISIBLE);
                        }
                        else if (eventmessage.getAttachmentname().toLowerCase().endsWith(".xls") || eventmessage.getAttachmentname().toLowerCase().endsWith(".xlsx")) {
                            if ((!isInNooiSubFolder(eventmessage))&&(!isFileInDownloads(eventmessage))) {
                                attachment.setBackgroundResource(R.drawable.file_excel);
                            }
                            else{
                                attachment.setBackgroundResource(R.drawable.file_excel_green);
                            }
                            attachment.setVisibility(View.VISIBLE);
                        }
                        else if (eventmessage.getAttachmentname().toLowerCase().endsWith(".ppt") || eventmessage.getAttachmentname().toLowerCase().endsWith(".pptx")) {
                            if ((!isInNooiSubFolder(eventmessage))&& (!isFileInDownloads(eventmessage))){
                                attachment.setBackgroundResource(R.drawable.file_powerpoint);
                            }
                            else{
                                attachment.setBackgroundResource(R.drawable.file_powerpoint_green);
                            }
                            attachment.setVisibility(View.VISIBLE);
                        }
                        else if (eventmessage.getAttachmentname().toLowerCase().endsWith(".doc") || eventmessage.getAttachmentname().toLowerCase().endsWith(".docx")) {
                            if ((!isInNooiSubFolder(eventmessage))&&(!isFileInDownloads(eventmessage))) {
                                attachment.setBackgroundResource(R.drawable.file_word);
                            }
                            else{
                                attachment.setBackgroundResource(R.drawable.file_word_green);
                            }
                            attachment.setVisibility(View.VISIBLE);
                        }
                        else if (eventmessage.getAttachmentname().toLowerCase().endsWith(".jpg") || eventmessage.getAttachmentname().toLowerCase().endsWith(".jpeg") || eventmessage.getAttachmentname().toLowerCase().endsWith(".png")) {
                            if ((!isInNooiSubFolder(eventmessage))&& (!isFileInDownloads(eventmessage))){
                                attachment.setBackgroundResource(R.drawable.file_image);
                            }
                            else{
                                attachment.setBackgroundResource(R.drawable.file_image_green);
                            }
                            attachment.setVisibility(View.VISIBLE);
                        }
                        else if (eventmessage.getAttachmentname().toLowerCase().endsWith(".mp4")) {
                            // Video and audio count as present only in the subfolder, matching the
                            // tap handler, which plays media only from there.
                            if ((!isInNooiSubFolder(eventmessage))) {
                                attachment.setBackgroundResource(R.drawable.file_video);
                            }
                            else{
                                attachment.setBackgroundResource(R.drawable.file_video_green);
                            }
                            attachment.setVisibility(View.VISIBLE);
                        }
                        else if (eventmessage.getAttachmentname().toLowerCase().endsWith(".mp3")) {
                            if ((!isInNooiSubFolder(eventmessage))) {
                                attachment.setBackgroundResource(R.drawable.file_music);
                            }
                            else{
                                attachment.setBackgroundResource(R.drawable.file_music_green);
                            }
                            attachment.setVisibility(View.VISIBLE);
                        }
                        else {
                            // A name with none of the listed extensions hides the icon, so the row
                            // shows no attachment control.
                            attachment.setVisibility(View.GONE);
                        }
                    }
            }else {
                // Clears the text as well as hiding the view.
                holder.timestamp.setVisibility(View.GONE);
                holder.timestamp.setText("");
            }
        }
    }
    /**
     * Builds the same path that downloadMedia writes to, the folder MediaUtils.getNooiSubFolder
     * gives for this name plus the name, and reports whether that file exists.
     */
    private boolean isInNooiSubFolder(EventMessage eventMessage) {
        File file = new File(new MediaUtils().getNooiSubFolder(mContext, eventMessage.getAttachmentname()) + File.separator + eventMessage.getAttachmentname());
        return file.exists();
    }
    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, so it includes messages added to
        // that list later.
        return eventmessageArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are added or removed.
        return position;
    }
}
