package com.obvara.hanle.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.app.MyApplication;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The logged-in user 91 9876543210, his organiser account and the home screen's options menu, for tests. */
public class HomeMenu {
    public static final String CC = "91", PHONE = "9876543210";

    public static void loggedIn() {
        MyApplication.getInstance().getPrefManager().storeUser(new Gson().fromJson(
                "{\"id\":\"1\",\"countrycode\":\"" + CC + "\",\"mobile\":\"" + PHONE + "\",\"user_type\":1}", User.class));
    }

    /** Makes the number an organiser of the server stand-in, his e-mail verified ("1") or not. */
    public static void organiser(String emailVerified) {
        Map<String, Object> organiser = new LinkedHashMap<>();
        organiser.put("orgniser_id", "101");
        organiser.put("name", "Asha Rao");
        organiser.put("email", "asha@mail.example");
        organiser.put("email_verified", emailVerified);
        ServerTest.server.organisers.put(CC + " " + PHONE, organiser);
    }

    /** Chooses the item on the home screen's menu and opens the screen it starts. */
    public static <T extends Activity> T open(int menuItem, Class<T> screen) {
        ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        return started(home, screen);
    }

    /** The activity that the given one started last, of the type given, created and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + next);
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
