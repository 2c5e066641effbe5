/*
 * A dialog fragment that builds one Timezone entry for each zone id the JVM knows, shows them in a
 * RecyclerView and narrows the shown list as the search text changes. The full list stays in
 * timezones, and the adapter is handed filtered copies. A tap comes back through
 * onTimezoneSelected, which formats the labels, calls the target fragment and closes the dialog.
 * The caller must therefore set a target fragment that implements TimezonePickerListener.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.Timezone;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.TimezoneAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists the device's timezones with their offset from GMT, with a search box. A pick hands the
 * target fragment "(GMT +05:30) Asia/Kolkata", that zone's date and time now, and "GMT +05:30".
 */
public class TimezonePicker extends DialogFragment implements TimezoneAdapter.TimezoneAdapterListener {
    private final ArrayList<Timezone> timezones = new ArrayList<>();
    private TimezoneAdapter adapter;

    public interface TimezonePickerListener {
        void onFinishEditDialog(String inputText, String date, String timezoneGmt);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_timezone_picker, container, false);
        for (String id : TimeZone.getAvailableIDs()) {
            // This is the standard offset in whole minutes, without daylight saving:
            // Asia/Kolkata's 19 800 000 ms gives 330.
            int offset = TimeZone.getTimeZone(id).getRawOffset() / 60000;
            Timezone timezone = new Timezone();
            timezone.setTimezone(id);
            // Math.abs is needed because Java's % keeps the sign, so -210 minutes would give -30.
            // With it the result is "-03:30", and 330 gives "+05:30".
            timezone.setTimezonevalue(String.format(Locale.US, "%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
            timezones.add(timezone);
        }
        adapter = new TimezoneAdapter(getContext(), timezones, this);
        RecyclerView list = view.findViewById(R.id.rv_timezones);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        EditText search = view.findViewById(R.id.et_search_timezone);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filtered list is rebuilt from the full list on every edit, so deleting
                // characters widens the result again. An empty query matches every zone.
                ArrayList<Timezone> filtered = new ArrayList<>();
                for (Timezone timezone : timezones) {
                    // Only the zone id is searched, ignoring case, so typing an offset such as
                    // 05:30 finds nothing.
                    if (timezone.getTimezone().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                        filtered.add(timezone);
                    }
                }
                adapter.filterList(filtered);
            }
        });
        return view;
    }

    @Override
    public void onTimezoneSelected(Timezone timezone) {
        // Formats the current instant as seen in the chosen zone, not in the device's zone.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timezone.getTimezone()));
        ((TimezonePickerListener) getTargetFragment()).onFinishEditDialog(
                "(GMT " + timezone.getTimezonevalue() + ") " + timezone.getTimezone(),
                format.format(new Date()), "GMT " + timezone.getTimezonevalue());
        dismiss();
    }
}
