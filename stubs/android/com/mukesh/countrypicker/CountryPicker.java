// Stand-in for the country-picker library (not served here): a dialog listing the java.util.Locale ISO
// countries by display name with their dial codes from libphonenumber; the chosen Country goes to the listener.
package com.mukesh.countrypicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {

    private final Context context;
    private final OnCountryPickerListener listener;
    private List<Country> countries;

    private CountryPicker(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    /** Every ISO country that has a dial code, sorted by its name in the default locale. */
    private List<Country> countries() {
        if (countries == null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            List<Country> list = new ArrayList<>();
            for (String iso : Locale.getISOCountries()) {
                if (!phoneUtil.getSupportedRegions().contains(iso)) {
                    continue;
                }
                int dial = phoneUtil.getCountryCodeForRegion(iso);
                if (dial == 0) {
                    continue;
                }
                String name = new Locale("", iso).getDisplayCountry();
                list.add(new Country(iso, name, "+" + dial));
            }
            final Collator collator = Collator.getInstance();
            Collections.sort(list, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return collator.compare(a.getName(), b.getName());
                }
            });
            countries = list;
        }
        return countries;
    }

    public void showDialog(Activity activity) {
        final List<Country> list = countries();
        CharSequence[] items = new CharSequence[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.get(i).toString();
        }
        // The country-picker library shows its own list with flags and a search box. This stub
        // offers a plain AlertDialog of "name (+code)" lines under a fixed English title, with no
        // search.
        new AlertDialog.Builder(activity != null ? activity : context)
                .setTitle("Select country")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelectCountry(list.get(which));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
