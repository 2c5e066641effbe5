package com.obvara.hanle.events;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;

import java.util.function.BooleanSupplier;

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

    /** Whether the app sent a request to the path under the API root. */
    public static boolean called(String path) {
        synchronized (server) {
            return server.requests.stream().anyMatch(r -> r.getKey().equals(EventsServer.API + path));
        }
    }
}
