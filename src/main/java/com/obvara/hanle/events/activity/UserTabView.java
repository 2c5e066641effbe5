package com.obvara.hanle.events.activity;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.R;

import es.dmoral.toasty.Toasty;

/**
 * An invitee's event. So far only the member that SweetDialogDisplayer's share dialogs call is
 * here; the screen itself (its tabs, and sharing a contact with the organiser) comes with the part
 * that brings the invitee's event, and replaces this.
 */
public class UserTabView extends AppCompatActivity {

    public void shareContactWithOrganiser(Context context, Event event, String name, String submittedNumber, String phone, String countryCode) {
        Toasty.info(context, context.getString(R.string.feature_soon), Toast.LENGTH_SHORT).show();
    }
}
