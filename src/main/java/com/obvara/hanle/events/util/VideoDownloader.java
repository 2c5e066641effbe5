/*
 * Downloads a file from a URL into a directory with blocking stream copies, so it must run off the
 * main thread. The first vararg is the URL and the second is the file name within dir.
 */
package com.obvara.hanle.events.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloader {

    String TAG = "VideoDownloader";

    public boolean download(File dir, String... strings) {
        try {
            int count;
            Log.d(TAG, "video downloading");
            // Fewer than two strings, a malformed URL or any I/O failure falls through to the
            // catch, which logs and returns false; true means the whole body was copied.
            URL url = new URL(strings[0]);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            conexion.getContentLength();
            InputStream input = new BufferedInputStream(url.openStream(),8192);
            OutputStream output = new FileOutputStream(dir + File.separator + strings[1]);

            byte data[] = new byte[1024];

            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            return true;

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
        return false;
    }
}
