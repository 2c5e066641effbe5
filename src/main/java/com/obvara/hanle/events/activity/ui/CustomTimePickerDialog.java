package com.obvara.hanle.events.activity.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obvara.hanle.events.R;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Field;

/**
 * TimePickerDialog that stops the selection from going past maxHourValue:maxMinuteValue.
 */
public class CustomTimePickerDialog extends TimePickerDialog {
    private final OnTimeSetListener listener;
    private final int maxHourValue;
    private final int maxMinuteValue;
    private final Context context;
    private final boolean is24HourView;
    private TimePicker timePicker;
    private NumberPicker mMinuteSpinner, mHourSpinner;
    private boolean isMaxTimeAlerting;

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hour, int minute, boolean is24HourView, int maxHourValue, int maxMinuteValue) {
        // The holo theme gives the spinner-style picker whose hour and minute NumberPickers are
        // looked up below.
        super(context, THEME_HOLO_LIGHT, listener, hour, minute, is24HourView);
        this.context = context;
        this.listener = listener;
        this.is24HourView = is24HourView;
        this.maxHourValue = maxHourValue;
        this.maxMinuteValue = maxMinuteValue;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // The picker and spinner ids are internal, so they are read through reflection. A
            // failed lookup is only printed; onTimeChanged still keeps the limit then.
            Class<?> classForid = Class.forName("com.android.internal.R$id");
            Field timePickerField = classForid.getField("timePicker");
            timePicker = findViewById(timePickerField.getInt(null));
            // Stops the spinners' text fields from taking focus, so values change only by
            // scrolling.
            timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

            Field field = classForid.getField("hour");
            mHourSpinner = timePicker.findViewById(field.getInt(null));

            field = classForid.getField("minute");
            mMinuteSpinner = timePicker.findViewById(field.getInt(null));
            // Only the 24-hour spinner holds 0-23; the 12-hour one (1-12 and AM/PM) is kept to
            // the limit by onTimeChanged.
            if (is24HourView)
                mHourSpinner.setMaxValue(maxHourValue);
            // At the maximum hour, a minute past the limit is pulled back, e.g. max 18:30 turns
            // 18:45 into 18:30.
            if (timePicker.getHour() == maxHourValue) {
                //keep the previously selected minute at maxHourValue, clamped to maxMinuteValue
                if (mMinuteSpinner.getValue() > maxMinuteValue) {
                    mMinuteSpinner.setValue(maxMinuteValue);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //Override method on parent class
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // For example, with max 18:30, 18:45 snaps back to 18:30 and 19:00 to 18:00 with a
        // warning, while 17:45 passes unchanged.
        if (hourOfDay > maxHourValue) {
            view.setHour(maxHourValue);
            showMaxTimeAlert();
        } else if (hourOfDay >= maxHourValue && minute > maxMinuteValue) {
            view.setMinute(maxMinuteValue);
            showMaxTimeAlert();
        } else {
            view.setMinute(minute);
        }
    }

    /**
     * Shows the warning at most once every 2 seconds while the user keeps scrolling past the
     * limit.
     */
    private void showMaxTimeAlert() {
        if (!isMaxTimeAlerting) {
            Toasty.warning(context, context.getResources().getString(R.string.alarm_not_post_event_time), Toast.LENGTH_SHORT).show();
            isMaxTimeAlerting = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isMaxTimeAlerting = false;
                }
            }, 2000);
        }
    }

    @Override
    public void updateTime(int hourOfDay, int minuteOfHour) {
        // Before the dialog is shown, or when the lookup failed, the dialog's own picker is set.
        if (timePicker == null) {
            super.updateTime(hourOfDay, minuteOfHour);
            return;
        }
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minuteOfHour);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                cancel();
                break;
            // Reports the hour and minute read straight from the found picker.
            case DialogInterface.BUTTON_POSITIVE:
                if (timePicker == null)
                    super.onClick(dialog, which);
                else if (listener != null)
                    listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute());
                break;
        }
    }
}
