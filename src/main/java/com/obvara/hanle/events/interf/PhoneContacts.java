/*
 * Looks up a phone number in the device contacts and returns the display name of the first match,
 * or null when the number is null, nothing matches or the query throws.
 */
package com.obvara.hanle.events.interf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

public class PhoneContacts {

    public static String getName(Activity activity, String number) {

        if (number == null)
            return null;

        String result = null;
        Cursor cursor = null;

        // The number is URI-encoded and appended to the phone lookup filter URI, so the contacts
        // provider does the matching.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME};

        try {
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                if (result != null)
                    return result;
                else return null;
            }
        } catch (Exception e) {
            Log.e("PhoneContacts", e.getMessage());
        } finally {
            // The cursor is closed on every path, including the early return of a found name.
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

}
