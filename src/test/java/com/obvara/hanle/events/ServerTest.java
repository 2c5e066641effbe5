package com.obvara.hanle.events;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.EventsServer;

/** Tests that run the app against the server stand-in on this machine. */
public abstract class ServerTest {
    protected static final EventsServer server = EventsServer.start();

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Runs the main thread until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the number in through the app's own client, as LoginActivity does, and stores the user. */
    public static User signIn(String countryCode, String phone) throws IOException {
        User user = ApiClient.getOrganiserApiclient().create(ApiInterface.class).login(countryCode, phone).execute().body();
        MyApplication.getInstance().getPrefManager().storeUser(user);
        return user;
    }

    /** Registers the number as an organiser and follows the e-mail's link, as another client would. */
    public static void registerVerifiedOrganiser(String countryCode, String phone, String email) throws IOException {
        post("register/organiserMobile_Register", "firstname=Asha&lastname=Rao&countrycode=" + countryCode
                + "&phone=" + phone + "&email=" + email + "&password=abc123&otpv=1");
        post("register/verify_email", "email=" + email);
    }

    /** An event of the organiser, created at the server as the create-event form sends it; answers its id. */
    public static String createEvent(String organiserId, String title, String couponCode, String couponId) throws IOException {
        String answer = post("event/create_event", "orgniser_id=" + organiserId + "&name=" + title.replace(" ", "+")
                + "&date=15/06/2030&time=19:30&no_of_days=1&timezone=Asia/Kolkata&timezone_val=%2B05:30&address=12+MG+Road"
                + "&lati=12.9716&longi=77.5946&description=At+the+club&dresscode=Formal&payment=0&share_detail=1&chat=1"
                + "&chat_organiser=1&pay_to_participate=0&survey_link=&rsvpdate=&rsvptime=&promotion=" + couponCode + "&coupon_id=" + couponId);
        return answer.replaceAll(".*\"id\":\"([0-9]+)\".*", "$1");
    }

    /** A PNG picture of the given size, as a file stored at the server. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Waits until the view draws a loaded picture of the given size, not a placeholder. The clock
     * moves on meanwhile, for Picasso hands its loaded pictures over in delayed batches.
     */
    public static void awaitPicture(ImageView view, int width, int height) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == height;
        });
    }

    /** Measures and lays out a view at a phone's size, so that lists bind their rows. */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** A form POST to the server stand-in's API, answered as text. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + EventsServer.API + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(EventsServer.readAll(connection.getInputStream()), StandardCharsets.UTF_8);
    }

    /**
     * The push service's part: hands the notifications that the server stand-in keeps for the user
     * to this phone, with the OneSignal stand-in's way in for a delivered notification.
     */
    public static void deliverPushes(String userId) throws JSONException {
        for (String push : server.notifications.getOrDefault(userId, java.util.Collections.emptyList())) {
            OneSignal.deliver(RuntimeEnvironment.getApplication(), new JSONObject(push));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app sent a request to the path under the API root. */
    public static boolean called(String path) {
        synchronized (server) {
            return server.requests.stream().anyMatch(r -> r.getKey().equals(EventsServer.API + path));
        }
    }
}
