/*
 * Shows the details of one organiser event, read from two serializable intent extras, as a
 * portrait screen of cards. onCreate reads the extras, inflates the layout, fills each card and
 * then sets up the toolbar; a card whose value is blank is hidden. The coupon card is filled by an
 * asynchronous Retrofit call. The artwork is loaded with Picasso once the first permission from
 * Permissions.permissions() is held, and an audio track streams through a MediaPlayer. The play,
 * pause and seek handlers share the player, the paused position and a Handler that reposts a
 * progress updater every 100 ms.
 */
package com.obvara.hanle.events.activity.myEvent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.obvara.hanle.events.Model.couponLite.CouponLiteDatumModel;
import com.obvara.hanle.events.Model.couponLite.CouponLiteModel;
import com.obvara.hanle.events.Model.myEvents.EventDatum;
import com.obvara.hanle.events.Model.myEvents.OrganiserEvent;
import com.obvara.hanle.events.Constants.Permissions;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.helper.Utilities;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.IoUtils;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MyEventDetailsActivity extends AppCompatActivity {


    /**
     * Both are read from the intent before any view is filled; initArtwork and initMusic build
     * media URLs by joining the organiser's base URL with names taken from eventDatum.
     */
    private EventDatum eventDatum;
    private OrganiserEvent organiserEvent;

    public static final String TAG = "MyEventDetailsActivity";
    /**
     * Request code sent with the permission request in initArtwork and matched in
     * onRequestPermissionsResult to retry the artwork load.
     */
    public static final int MEDIA_REQUEST_CODE_GALLERY = 900;

    /**
     * The current player; each play click releases it and replaces it with a new one, and
     * onDestroy releases the last one.
     */
    private MediaPlayer mp;
    /**
     * Set by the pause handler together with pausedPosition, which holds milliseconds from
     * getCurrentPosition, so the next prepared player resumes from there.
     */
    private boolean was_paused = false;
    private SeekBar songProgressBar;
    private int pausedPosition;
    /**
     * Created while the activity is built on the main thread, so UpdateSongTime runs on the UI
     * thread and may touch the seek bar.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays null until the first play click creates it; the seek listener only reaches it once mp
     * is non-null, which also needs a play click.
     */
    private Utilities utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read first, because initViews and initArtwork read the fields they
        // fill.
        getIntendedData();
        initViews(eventDatum, organiserEvent);
        // initToolbar comes after initViews because the toolbar lives in the layout that initViews
        // inflates.
        initToolbar();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mp is only non-null after a play click, and UpdateSongTime is only posted by handlers
        // that run with a player, so both clean-ups share this check; removing the callback stops
        // the updater from reading a released player.
        if (mp != null) {
            mp.release();
            mHandler.removeCallbacks(UpdateSongTime);
        }
    }

    private void getIntendedData() {
        // Both extras are cast from Serializable; a missing extra leaves its field null.
        organiserEvent = (OrganiserEvent) getIntent().getSerializableExtra("organiserEvent");
        eventDatum = (EventDatum) getIntent().getSerializableExtra("eventDatum");
    }

    private void initViews(EventDatum eventDatum, OrganiserEvent organiserEvent) {
        // setContentView must run before every findViewById in the init calls below.
        setContentView(R.layout.activity_my_event_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initCardViews(eventDatum);
        initPlainText(eventDatum);
        initCoupon(eventDatum);
        initSurveyLinkCopy();
        initArtwork();
        initMusic(eventDatum, organiserEvent);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.tv_toolbar_title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Enables the up arrow, whose click onOptionsItemSelected turns into a back press.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is blanked so that only the custom title view shows the screen name.
        toolbar.setTitle("");
        toolbar_title.setText(getString(R.string.my_event_details_toolbar));
    }

    /**
     * Fills each text card through setStringValue; composite values are built first, so an empty
     * source field can yield an empty string that hides its card.
     */
    private void initCardViews(EventDatum eventDatum) {
        //Name
        setStringValue(
                eventDatum.getName(),
                findViewById(R.id.cv_name),
                findViewById(R.id.tv_name)
        );

        //Date & Time
        setStringValue(
                eventDatum.getDate() + ", " + eventDatum.getTime(),
                findViewById(R.id.cv_date_time),
                findViewById(R.id.tv_date_time)
        );

        //RSVP Date & Time
        String date_time = "";
        // An empty RSVP date leaves date_time empty, which hides the RSVP card instead of showing
        // a bare comma and time.
        if (!eventDatum.getRsvpdate().equals(""))
            date_time = eventDatum.getRsvpdate() + ", " + eventDatum.getRsvptime();
        setStringValue(
                date_time,
                findViewById(R.id.cv_rsvp_date_time),
                findViewById(R.id.tv_rsvp_date_time)
        );

        //No of Days
        setStringValue(
                eventDatum.getNoOfDays(),
                findViewById(R.id.cv_no_of_days),
                findViewById(R.id.tv_no_of_days)
        );

        //Timezone
        String timezone = "";
        // Shown as the timezone value in brackets followed by the zone name; an empty value hides
        // the card.
        if (!eventDatum.getTimezoneVal().equals(""))
            timezone = "(" + eventDatum.getTimezoneVal() + ") " + eventDatum.getTimezone();
        setStringValue(
                timezone,
                findViewById(R.id.cv_timezone),
                findViewById(R.id.tv_timezone)
        );

        //Description
        setStringValue(
                eventDatum.getDescription(),
                findViewById(R.id.cv_description),
                findViewById(R.id.tv_description));

        //Address
        setStringValue(
                eventDatum.getAddress(),
                findViewById(R.id.cv_address),
                findViewById(R.id.tv_address)
        );

        //Latitude & Longitude
        String lat_lang = "";
        // The two coordinates go on separate lines; only latitude is tested for emptiness.
        if (!eventDatum.getLati().equals(""))
            lat_lang = "Latitude: " + eventDatum.getLati() + "\n" + "Longitude: " + eventDatum.getLongi();
        setStringValue(
                lat_lang,
                findViewById(R.id.cv_lat_lang),
                findViewById(R.id.tv_lat_lang)
        );

        //Survey Link
        setStringValue(
                eventDatum.getSurveyLink(),
                findViewById(R.id.cv_survey_link),
                findViewById(R.id.tv_survey_link)
        );

        //Dress Code
        setStringValue(
                eventDatum.getDresscode(),
                findViewById(R.id.cv_dresscode),
                findViewById(R.id.tv_dresscode)
        );

        //Payment
        String payment = "";
        // A payment of "0" becomes empty and hides the card, while a value such as "250" is shown
        // as it is.
        if (!eventDatum.getPayment().equals("0"))
            payment = eventDatum.getPayment();
        setStringValue(
                payment,
                findViewById(R.id.cv_payment),
                findViewById(R.id.tv_payment)
        );
    }

    /**
     * A card is hidden when its text is null, empty, or trims to the literal "null" or "(null)",
     * e.g. " null "; otherwise only the text is set and the card keeps its layout visibility.
     */
    private void setStringValue(String string, CardView card_view, TextView text_view) {
        if (string == null || string.equals("") || string.trim().equals("null") || string.trim().equals("(null)"))
            card_view.setVisibility(View.GONE);
        else
            text_view.setText(string);
    }

    private void initPlainText(EventDatum eventDatum) {
        // Each flag equal to "1" adds one sentence, and the blank-line separator is added only
        // once text exists, so the text never starts with blank lines. E.g. flags "1", "0", "1"
        // give the pay sentence, a blank line, then the messaging sentence.
        StringBuilder plainText = new StringBuilder();
        if (eventDatum.getPayToParticipate().equals("1")) {
            String separator = "";
            if (plainText.length() > 0)
                separator = "\n\n";
            plainText.append(
                    separator.concat(
                            "*This is a \"Pay to Participate\" Event."));
        }

        if (eventDatum.getShareDetail().equals("1")) {
            String separator = "";
            if (plainText.length() > 0)
                separator = "\n\n";
            plainText.append(separator.concat("*You have chosen to share Invitee name."));
        }

        if (eventDatum.getChatOrganiser().equals("1")) {
            String separator = "";
            if (plainText.length() > 0)
                separator = "\n\n";
            plainText.append(separator.concat("*You have opted for One-to-one Messaging with Invitees."));
        }

        // No flag set means there is nothing to show, so the card is hidden.
        if (plainText.toString().length() == 0)
            findViewById(R.id.cv_plain_text).setVisibility(View.GONE);
        else
            ((TextView) findViewById(R.id.tv_plain_text)).setText(plainText.toString());
    }

    private void initCoupon(EventDatum eventDatum) {
        String promotion = eventDatum.getPromotion();
        // Same blank test as setStringValue; only a real promotion code starts the network lookup.
        if (promotion == null || promotion.equals("") || promotion.trim().equals("null") || promotion.trim().equals("(null)"))
            findViewById(R.id.cv_coupon).setVisibility(View.GONE);
        else
            getSetCouponData(eventDatum);
    }

    /**
     * Asks the organiser API for the coupon of this event id and fills the coupon card when the
     * reply arrives; until then the card keeps its layout state.
     */
    private void getSetCouponData(EventDatum eventDatum) {
        ApiInterface apiInterface = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        // Retrofit delivers both callbacks on the main thread, so they update views directly.
        apiInterface.getCouponDetails(eventDatum.getId()).enqueue(new Callback<CouponLiteModel>() {
            @Override
            public void onResponse(@NonNull Call<CouponLiteModel> call, @NonNull Response<CouponLiteModel> response) {
                // A missing body or an empty coupon list hides the card, the same as having no
                // promotion.
                if (response.body() == null || response.body().getCouponData().size() == 0) {
                    findViewById(R.id.cv_coupon).setVisibility(View.GONE);
                    return;
                }
                // Only the first coupon in the list is shown; the code line uses the event's own
                // promotion code, not a field from the response.
                CouponLiteDatumModel datumModel = response.body().getCouponData().get(0);
                ((TextView) findViewById(R.id.tv_coupon_code)).setText("Coupon Code: " + eventDatum.getPromotion());
                ((TextView) findViewById(R.id.tv_establishment)).setText("Establishment: " + datumModel.getEstablishment());
                ((TextView) findViewById(R.id.tv_coupon_name)).setText("Coupon Name: " + datumModel.getCouponname());

                String desc = "";
                String discount = "";
                // Type 1 is a fixed amount in Rs. and type 2 a percentage, e.g. type 2 with amount
                // "15" gives "Get 15% off" and "Percentage: 15%"; any other type leaves both lines
                // empty.
                int couponType = Integer.parseInt(datumModel.getCoupontype());
                if (couponType == 1) {//Amount
                    desc = "Coupon Description: Get Rs. " + datumModel.getAmount() + "/- off";
                    discount = "Amount: Rs. " + datumModel.getAmount() + "/-";
                } else if (couponType == 2) {
                    desc = "Coupon Description: Get " + datumModel.getAmount() + "% off";
                    discount = "Percentage: " + datumModel.getAmount() + "%";
                }
                // The card is made visible here explicitly, so a successful reply shows it
                // whatever its layout state.
                findViewById(R.id.cv_coupon).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_coupon_desc)).setText(desc);
                ((TextView) findViewById(R.id.tv_coupon_discount)).setText(discount);
            }

            // On failure the card is left as it is, and the coupon code line carries the error
            // text instead.
            @Override
            public void onFailure(@NonNull Call<CouponLiteModel> call, @NonNull Throwable t) {
                ((TextView) findViewById(R.id.tv_coupon_code)).setText("Coupon details could not be loaded now. Please try later.");
            }
        });
    }

    private void initSurveyLinkCopy() {
        findViewById(R.id.iv_survey_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the text the survey link view shows at click time, labelled "text", then
                // confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", String.valueOf(((TextView) findViewById(R.id.tv_survey_link)).getText())));
                Toasty.info(MyEventDetailsActivity.this, getString(R.string.survey_link_copied), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Can run twice, from initViews and again after a permission grant; each run rebuilds the URL
     * from the fields.
     */
    private void initArtwork() {
        String artwork = eventDatum.getArtwork();
        // No artwork name hides the card and skips the permission request.
        if (artwork == null || artwork.length() <= 0) {
            findViewById(R.id.cv_artwork).setVisibility(View.GONE);
            return;
        }
        // Only the first entry of Permissions.permissions() is checked, but all of them are
        // requested; the load returns now and is retried from onRequestPermissionsResult once the
        // grant arrives.
        boolean storagePermissionGranted = (ActivityCompat.checkSelfPermission(this, Permissions.permissions()[0])
                == PackageManager.PERMISSION_GRANTED);
        if (!storagePermissionGranted) {
            requestPermissions(Permissions.permissions(), MEDIA_REQUEST_CODE_GALLERY);
            return;
        }

        // The full URL is the organiser base URL followed by the artwork name.
        final String imageUrl = organiserEvent.getUrl() + artwork;
        final ImageView artwork_image_view = findViewById(R.id.artwork);
        com.squareup.picasso.Callback callback = new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                // Zoom handling is attached only after the image has loaded, and update makes the
                // attacher pick up the new drawable.
                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(artwork_image_view);
                photoViewAttacher.update();
            }

            @Override
            public void onError() {

            }
        };
        // Every "http:" in the URL becomes "https:"; the placeholder shows while loading, and the
        // system alert icon replaces it if the load fails.
        Picasso.with(MyEventDetailsActivity.this)
                .load(imageUrl.replace("http:", "https:"))
                .placeholder(R.drawable.nooi_logo_round_small)
                .error(android.R.drawable.ic_dialog_alert)
                .into(artwork_image_view, callback);
    }

    private void initMusic(EventDatum eventDatum, OrganiserEvent organiser) {
        String music = eventDatum.getMusic();
        final String url = organiser.getUrl();
        // The music card stays visible only when the music name is non-blank, the base URL is
        // non-null and the GET check on the joined URL passes. The check is a network request, so
        // it runs on a worker thread and hides the card when it fails.
        if (music != null && music.trim().length() > 0 && url != null) {
            final String musicurl = url + music;
            // The check runs in parallel with the listener setup below, so the card may appear
            // before it is hidden.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!IoUtils.getInstance().isUrlExists(musicurl, "GET"))
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.cv_music).setVisibility(View.GONE);
                            }
                        });
                }
            }).start();
            final AppCompatImageView btnPlay = findViewById(R.id.btnPlay);
            final AppCompatImageView btnpause = findViewById(R.id.btnpause);
            songProgressBar = findViewById(R.id.songProgressBar);
            /* Play song */
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each play click releases any existing player and creates a new one, prepared
                    // in the background from musicurl; it plays once prepared.
                    try {
                        // Free the previous player before creating a new one
                        if (mp != null) {
                            mHandler.removeCallbacks(UpdateSongTime);
                            mp.release();
                        }
                        // The seek bar moves only a prepared player.
                        songProgressBar.setEnabled(false);
                        /*Song URL*/
                        mp = new MediaPlayer();
                        // Stream type, data source and listeners are set before prepareAsync;
                        // setDataSource can throw the IOException caught below.
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.setDataSource(musicurl); //  URL Here
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                // was_paused is only set by the pause handler. Because every click
                                // builds a new player starting at 0, the saved position in pausedPosition
                                // must be restored with seekTo before start.
                                if (was_paused) {
                                    mp.seekTo(pausedPosition);
                                    mp.start();
                                    // Both branches swap play for pause, so the pause button is
                                    // the only control shown while playing.
                                    btnPlay.setVisibility(View.GONE);
                                    btnpause.setVisibility(View.VISIBLE);
                                    btnpause.setImageResource(R.drawable.pause);
                                } else {
                                    mp.start();
                                    btnPlay.setVisibility(View.GONE);
                                    btnpause.setVisibility(View.VISIBLE);
                                    btnpause.setImageResource(R.drawable.pause);
                                }

                                /* Progress and Seek bar update */
                                songProgressBar.setProgress(0);
                                songProgressBar.setEnabled(true);
                                // The first UpdateSongTime run, 100 ms later, replaces the start
                                // value 0 with the real position; enabling the bar lets the user
                                // seek the now prepared player.
                                mHandler.postDelayed(UpdateSongTime, 100);
                            }
                        });
                        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer player, int what, int extra) {
                                Toasty.error(MyEventDetailsActivity.this, getString(R.string.file_corrupted), Toast.LENGTH_SHORT).show();
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call a completion listener.
                                return true;
                            }
                        });
                        //  Prepare song for playing
                        mp.prepareAsync();
                    } catch (IOException e) {
                        // A failure of setDataSource is logged and shown raw in a toast, and the
                        // play button stays visible.
                        e.printStackTrace();
                        Toasty.error(MyEventDetailsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    // utils is created after prepareAsync returns but before onPrepared can run on
                    // this thread, so UpdateSongTime and the seek listener find it set.
                    utils = new Utilities();
                }
            });

            /* Pause song */
            btnpause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mp != null) {
                        // Only a playing player can be paused; clicks on a stopped or
                        // still-preparing player do nothing.
                        if (mp.isPlaying()) {
                            mp.pause();
                            was_paused = true;
                            // The position is saved in milliseconds for the next play click, which
                            // builds a fresh player and seeks to it.
                            pausedPosition = mp.getCurrentPosition();

                            // Changing button image to play button
                            btnpause.setVisibility(View.GONE);
                            btnPlay.setVisibility(View.VISIBLE);
                            btnPlay.setImageResource(R.drawable.play);
                            mHandler.postDelayed(UpdateSongTime, 100);
                        }
                    }
                }
            });

            /* Changing seek bar position */
            songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mp != null) {
                        if (fromUser) {
                            // Only user drags move playback. The setProgress calls from
                            // UpdateSongTime arrive with fromUser false and do not seek. Progress
                            // is the percentage that UpdateSongTime set, e.g. 50 is halfway.
                            mp.seekTo(utils.progressToTimer(progress, mp.getDuration()));
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else
            findViewById(R.id.cv_music).setVisibility(View.GONE);
    }

    /* Background Runnable thread */
    private Runnable UpdateSongTime = new Runnable() {
        // Reposts itself every 100 ms until onDestroy or the next play click removes it. It reads
        // mp, utils and songProgressBar, so it must only be posted once the player is prepared.
        public void run() {
            // Reads duration and position in milliseconds from the prepared player; utils turns
            // them into the bar's progress value.
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Updating progress bar
            int progress = (utils.getProgressPercentage(currentDuration, totalDuration));
            utils.progressToTimer(progress, mp.getDuration());
            songProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant for this request code reloads the
        // artwork, a grant for any other code does nothing, and a denial only logs and warns,
        // leaving the artwork unloaded.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case MEDIA_REQUEST_CODE_GALLERY: {
                    Toasty.success(getApplicationContext(), getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    initArtwork();
                }
                break;
            }
        } else {
            Log.e(TAG, "Permission Denied for requestCode: " + requestCode);
            Toasty.warning(getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
