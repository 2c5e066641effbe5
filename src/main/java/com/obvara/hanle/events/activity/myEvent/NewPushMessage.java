/*
 * Composes a push message for an event: the user types text, may pick one attachment of any type
 * through the system picker, and sends. The picked Uri is turned into a file path by
 * FilePath.getPath and kept in a field. sendMessage builds plain-text parts from the eventId and
 * organiser_id extras and the trimmed message, adds the file as a part when a path is held, and
 * posts them through the organiser API. A success flag of 1 shows the server's message and closes
 * the screen. Any other outcome keeps the screen and its text for another try.
 */
package com.obvara.hanle.events.activity.myEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.helper.FilePath;
import com.obvara.hanle.events.interf.ApiInterface;

import java.io.File;

import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a push message, with an attachment if one is chosen, to the invitees of an event
 * (extras eventId and organiser_id).
 */
public class NewPushMessage extends AppCompatActivity {
    /**
     * Request code for the attachment picker, checked in onActivityResult.
     */
    private static final int PICK_ATTACHMENT = 71;
    private EditText message;
    private TextView attachmentName;
    private Button send;
    /**
     * Null until a pick resolves to a path; a later pick replaces it, and a pick whose path cannot
     * be resolved sets it back to null.
     */
    private String attachmentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_push_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.new_push_message_title);
        message = findViewById(R.id.et_message);
        attachmentName = findViewById(R.id.tv_attachment);
        send = findViewById(R.id.btn_send);
        findViewById(R.id.btn_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_ATTACHMENT);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A message of only spaces counts as empty, and an attachment alone is not enough
                // to send.
                if (message.getText().toString().trim().isEmpty()) {
                    message.setError(getString(R.string.enter_message));
                    return;
                }
                sendMessage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_ATTACHMENT && resultCode == Activity.RESULT_OK && data != null) {
            // FilePath.getPath may copy the content into the cache and gives null when it cannot;
            // the label is then cleared.
            attachmentPath = FilePath.getPath(this, data.getData());
            attachmentName.setText(attachmentPath == null ? null : new File(attachmentPath).getName());
        }
    }

    private void sendMessage() {
        // Disabled until a callback arrives, so a second tap cannot send the message twice.
        send.setEnabled(false);
        MediaType text = MediaType.parse("text/plain");
        // The file goes under the form name "attachment" with its own file name and an
        // octet-stream type; with no path held this part is null.
        MultipartBody.Part attachment = attachmentPath == null ? null : MultipartBody.Part.createFormData("attachment",
                new File(attachmentPath).getName(), RequestBody.create(MediaType.parse("application/octet-stream"), new File(attachmentPath)));
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).newPushMessage(
                RequestBody.create(text, getIntent().getStringExtra("eventId")),
                RequestBody.create(text, getIntent().getStringExtra("organiser_id")),
                RequestBody.create(text, message.getText().toString().trim()), attachment).enqueue(new Callback<SuccessResponseModel>() {
            @Override
            public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {
                send.setEnabled(true);
                // Only a body with success 1 counts. A 2xx with another value or no body shows the
                // slow-internet error, the same as a failure, and keeps the text for a retry.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toasty.success(NewPushMessage.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toasty.error(NewPushMessage.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SuccessResponseModel> call, Throwable t) {
                send.setEnabled(true);
                Toasty.error(NewPushMessage.this, getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
