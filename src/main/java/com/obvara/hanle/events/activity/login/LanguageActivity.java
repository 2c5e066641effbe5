/*
 * Shows the language screen by inflating its layout; no other behaviour is set up in this
 * activity.
 */
package com.obvara.hanle.events.activity.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvara.hanle.events.R;

public class LanguageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
    }
}
