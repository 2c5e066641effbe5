/*
 * Handles media files: it shrinks an image into a JPEG copy in the app's cache, picks a folder by
 * file kind for downloads, and downloads an image on a background thread. downloadImage builds its
 * target path with getNooiSubFolder. It then reports the outcome on the UI thread through the
 * progress dialog and the given text view.
 */
package com.obvara.hanle.events.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.TextView;

import com.obvara.hanle.events.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class MediaUtils {
    private static final int MAX_SIDE = 1280;

    /** A smaller JPEG copy of the image (longest side at most 1280 px), in the app's cache. */
    public static String compressImage(String path, Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first decode reads only the image's width and height and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded as an image, the caller gets the original path back and
        // uses the file unchanged.
        if (bitmap == null) {
            return path;
        }
        // Only the last extension is dropped, so "IMG_1.png" becomes "compressed_IMG_1.jpg". A
        // later image with the same base name replaces the earlier copy.
        File out = new File(context.getCacheDir(), "compressed_" + new File(path).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (Exception e) {
            // A failed write also falls back to the original path.
            return path;
        }
        return out.getAbsolutePath();
    }

    /** The app's folder for a downloaded file of this kind (Images, Videos, Audio or Files). */
    public String getNooiSubFolder(Context context, String fileName) {
        // A null name becomes "", which matches no pattern and lands in "Files".
        String name = fileName == null ? "" : fileName.toLowerCase();
        // matches tests the whole name, and the name was lowercased, so "Clip.MP4" goes to
        // "Videos".
        String kind = name.matches(".*\\.(png|jpe?g|gif|webp|bmp)") ? "Images"
                : name.matches(".*\\.(mp4|3gp|mkv|webm|mov)") ? "Videos"
                : name.matches(".*\\.(mp3|m4a|aac|wav|ogg|amr)") ? "Audio" : "Files";
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getParentFile(),
                context.getString(R.string.app_name) + File.separator + kind);
        // This creates any missing folders and does nothing when they already exist.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Downloads the image into the app's images folder, telling the user when it is saved. */
    public boolean downloadImage(final Activity activity, final String url, final TextView txtDownload, final ProgressDialog progressDialog) {
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The file name is whatever follows the last '/', so ".../a/b.jpg" gives "b.jpg".
        final String fileName = url.substring(url.lastIndexOf('/') + 1);
        final File target = new File(getNooiSubFolder(activity, fileName), fileName);
        // The network read runs off the main thread, because Android rejects network access on the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    saved = true;
                } catch (Exception e) {
                    saved = false;
                }
                final boolean done = saved;
                // The dialog and the text view may only be touched on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        txtDownload.setText(done ? R.string.downloaded : R.string.download_failed);
                        // After a failure the view stays enabled so the user can try again.
                        txtDownload.setEnabled(!done);
                    }
                });
            }
        }).start();
        // This returns at once, before the download ends. The real result reaches the user only
        // through txtDownload.
        return true;
    }
}
