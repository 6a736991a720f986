package com.ixvinia.currencyrate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixvinia.currencyrate.Helpers.Helpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import quotes.QuoteServer;

/** Points ApiCall at the quote service stand-in and waits for its answers. */
final class TestSupport {

    /** Starts the stand-in once per JVM, before ApiCall reads its address, and clears saved quotes. */
    static void setUp() throws IOException {
        // The property outlives each test in the JVM, so later calls reuse the first server and
        // its port.
        if (System.getProperty("currencyrate.base_url") == null) {
            // Port 0 lets the system pick a free port, which is read back from the bound address.
            int port = QuoteServer.start(0).getAddress().getPort();
            System.setProperty("currencyrate.base_url", "http://127.0.0.1:" + port + "/");
        }
        // Its result is ignored, so a missing file is not an error.
        new File(Helpers.getCsvPath()).delete();
    }

    /** No active network: MainActivity then fetches nothing. */
    static void offline(Context context) {
        // With no active network info, ConnectivityManager reports no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Replaces the whole saved file, written in the platform's default charset.
     */
    static void writeQuotes(String csv) throws IOException {
        try (FileWriter out = new FileWriter(Helpers.getCsvPath())) {
            out.write(csv);
        }
    }

    /** Runs the main looper until the condition holds (AsyncHttpClient and Filter answer from other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 s, before the assertion fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts MainActivity as Android does and waits until its first download has arrived. */
    static MainActivity launchAndDownload() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((TextView) activity.findViewById(R.id.lblFav)).length() > 0);
        return activity;
    }
}
