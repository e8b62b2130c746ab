/*
 * Shared helpers for Robolectric tests: they start the launcher activity, drain the main looper,
 * and run a local server that the app reaches through the silt.server system property.
 */
package com.melnelor.silt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnelor.silt.net.SiltServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helper: starts the launcher activity as the host does and lets it settle. */
final class Hosts {
    private Hosts() {
    }

    static Silt_androidActivity startMain() {
        // Background tasks run at once; their results reach the main looper, which is then idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Silt_androidActivity activity = Robolectric.buildActivity(Silt_androidActivity.class).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        // Runs every task already queued on the main looper, including results posted back by
        // background tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the stand-in server on a free port and points the app at it. */
    static SiltServer serve() throws java.io.IOException {
        SiltServer server = new SiltServer(0);
        System.setProperty("silt.server", server.url());
        return server;
    }

    static void unserve(SiltServer server) {
        server.stop();
        // Clearing the property keeps later tests from reaching a stopped server.
        System.clearProperty("silt.server");
    }
}
