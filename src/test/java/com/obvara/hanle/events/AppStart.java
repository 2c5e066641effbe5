/*
 * Boots the app as a launcher would and reports what its first screen shows. The test resolves the
 * manifest's MAIN/LAUNCHER activity for the app's own package and drives it to resumed with
 * Robolectric. It then drains the main looper and walks the decor view, printing visible texts and
 * field hints. Finally it renders the same view tree to target/screen.png with native graphics.
 * main runs the class outside a build tool through JUnitCore, and extending ServerTest starts the
 * EventsServer and resets it before the test, so the screen's network calls get answers.
 */
package com.obvara.hanle.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): the server stand-in on this machine, then the manifest's launcher
 * activity under Robolectric; prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ServerTest {

    /**
     * Runs the class through JUnitCore and prints each failure's trace; the exit code is 0 only
     * when every test passed, so a script can check it.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.url());
        // Restricting the intent to the app's own package keeps launcher activities of other
        // installed packages out of the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; if the manifest declares no launcher activity, get(0) throws
        // IndexOutOfBoundsException and the test fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass makes a manifest entry that is not an Activity fail at once with
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached and laid out before it is read below.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Idling runs tasks posted during startup, so the printed texts and the picture include
        // what they changed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("screen: " + type.getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    /**
     * Depth-first walk that prints in layout order; a view that is INVISIBLE or GONE ends the walk
     * for its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextInputLayout with a hint is printed in brackets to mark a field label; EditText
        // views are skipped below, so typed input is never printed.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  [" + ((TextInputLayout) view).getHint() + "]");
        } else if (view instanceof TextView && !(view instanceof android.widget.EditText) && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited for every visible ViewGroup, including a TextInputLayout already
        // printed, so texts nested inside it are still reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
