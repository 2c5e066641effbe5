/*
 * Converts text to and from Base64 through one lazily created shared instance: strings are turned
 * into UTF-8 bytes and encoded, or decoded and read back as UTF-8. When the UTF-8 charset is
 * unsupported, each method shows an error toast and returns an empty string.
 */
package com.obvara.hanle.events.util;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.io.UnsupportedEncodingException;

public class TextConverter {
    private static final String TAG = "TextConverter";

    private static TextConverter textConverter;

    private TextConverter() {
    }

    public static TextConverter getInstance() {
        if (textConverter == null) {
            textConverter = new TextConverter();
        }
        return textConverter;
    }

    public String encryptToBase64(Context context, String encryptThis) {
        String encodedString = "";

        try {
            // With Base64.DEFAULT the output is wrapped with line breaks and ends in a newline, so
            // exact string comparisons may need trimming.
            byte[] byteArray = encryptThis.getBytes("UTF-8");
            encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Toasty.error(context, "Encrypt Failed! UnsupportedEncodingException", Toast.LENGTH_SHORT).show();
        }

        return encodedString;
    }

    public String decryptFromBase64(Context context, String encodedString) {
        String decryptedString = "";

        try {
            // Input that is not valid Base64 makes decode throw IllegalArgumentException, which is
            // not caught here and reaches the caller.
            byte[] byteArray = Base64.decode(encodedString, Base64.DEFAULT);
            decryptedString = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Toast.makeText(context, "Decrypt Failed! UnsupportedEncodingException", Toast.LENGTH_SHORT).show();
        }

        return decryptedString;
    }
}
