/*
 * Loads the survey URL in a WebView with JavaScript enabled and records progress in two steps. On
 * open, it stores status 1 for the event and sets the result to "1". The done button then adds the
 * event id to the sent surveys, replaces the result with "0", and finishes.
 */
package com.obvara.hanle.events.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.MyApplication;

/**
 * An event's survey form (extras url and eventId). "Submitted" records the survey as sent; leaving
 * without it answers status "1", the form opened but not sent.
 */
public class InAppWebview extends AppCompatActivity {
    /**
     * Integer.parseInt turns this into an int for setsurveyStatus, so a missing or non-numeric
     * eventId extra throws in onCreate.
     */
    private String eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        eventId = getIntent().getStringExtra("eventId");
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        MyApplication.getInstance().getPrefManager().setsurveyStatus(Integer.parseInt(eventId), 1);
        // The result is set before any click, so leaving by Back still returns RESULT_OK with
        // status "1". The done button overwrites it.
        setResult(RESULT_OK, new Intent().putExtra("status", "1"));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().getPrefManager().addsurveyEventId(eventId);
                setResult(RESULT_OK, new Intent().putExtra("status", "0"));
                finish();
            }
        });
    }
}
