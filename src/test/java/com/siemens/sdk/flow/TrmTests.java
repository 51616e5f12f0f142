package com.siemens.sdk.flow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.siemens.sdk.flow.utils.Utils;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Starts the SDK against the TRM stand-in and waits for its answers. */
final class TrmTests {
    private TrmTests() {
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Initialises the SDK as the app does and waits until the content package is stored. */
    static Utils start() throws Exception {
        StubServer.ensureRunning();
        Context context = RuntimeEnvironment.getApplication();
        Trm.getInstance().onAppClosed(context);
        Trm.getInstance().init(context);
        Utils utils = Utils.getInstance();
        await(() -> utils.getPrefs().contains("habitConfig"));
        return utils;
    }
}
