/*
 * Shows one remote image full screen with pinch zoom. onCreate reads the image address from the
 * launching intent and sets up the toolbar and views; each onResume then either loads the image or
 * shows an offline warning. Picasso fills the ImageView asynchronously, and a PhotoViewAttacher on
 * that view supplies the zooming. The load callback and fetchData share mAttacher, so whichever
 * runs first creates it and the success callback refreshes it for the new picture.
 */
package com.obvara.hanle.events.activity.myEvent;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ArtworkActivity extends AppCompatActivity {

    private String url;
    private  TextView warning;
    private TextView tv_no_data;
    private ProgressBar progressBar;
    private ImageView artwork;
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork);

        //Getting intent
        getIntents();

        //Init toolbar
        initToolbar();

        //Init views
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConnectionDetector.isInternetAvailable(getApplicationContext())) {
            fetchData();
        } else {
            callingOfflineMethod();
        }
    }

    private void getIntents() {
        // The address comes from the "absoluteUrl" extra; if the extra is absent this is null and
        // the load in fetchData gets no address.
        url  = getIntent().getStringExtra("absoluteUrl");
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The built-in title is blanked so that only the custom TextView in the layout shows the
        // screen name.
        toolbar.setTitle("");
        tv_toolbar_title.setText(getString(R.string.toolbar_push_message_artwork));
    }

    private void initViews() {
        // Portrait is forced here, after setContentView, so the screen stays upright whatever the
        // device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progressBar = findViewById(R.id.progressBar);
        tv_no_data = findViewById(R.id.tv_no_data);
        warning = findViewById(R.id.warning);
        artwork = findViewById(R.id.artwork);
    }

    private void fetchData() {
        // loadImage only starts the request and returns, so the attacher below is normally created
        // before the image arrives.
        loadImage(url);
        // Attach a PhotoViewAttacher, which takes care of all of the zooming functionality.
        mAttacher = new PhotoViewAttacher(artwork);
    }

    private void loadImage(String url) {
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                // When the image lands after fetchData has attached, update() makes the attacher
                // re-measure the new drawable; if delivery comes first, the else branch creates
                // the attacher instead.
                if (mAttacher != null) {
                    mAttacher.update();
                } else {
                    // Attach a PhotoViewAttacher, which takes care of all of the zooming functionality.
                    mAttacher = new PhotoViewAttacher(artwork);
                }
            }

            @Override
            public void onError() {

            }
        };
        // The round logo shows while loading and the system alert icon replaces it on failure; the
        // callback then runs against the artwork view.
        Picasso.with(this).load(url).placeholder(R.drawable.nooi_logo_round_small).error(android.R.drawable.ic_dialog_alert).into(artwork, callback);
    }

    private void callingOfflineMethod() {
        Toasty.warning(this, this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like the back key, closing this screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
