package com.ixvinia.currencyrate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, outside the test run: launches MainActivity as Android does on a device in the
 * United Kingdom, with the quote service stand-in, prints what the screen shows and saves it as
 * target/screenshot.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.setUp();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        MainActivity activity = TestSupport.launchAndDownload();

        System.out.println("From: [" + activity.btnFrom.getText() + " ] " + activity.txtFrom.getText());
        System.out.println("To:   [" + activity.btnTo.getText() + " ] " + activity.txtTo.getText());
        System.out.println(activity.lblLastUpdate.getText());
        System.out.println(activity.lblFav.getText());
        ListView favourites = (ListView) activity.findViewById(R.id.favouriteList);
        // Each row is built straight from the adapter with no view to recycle, so every favourite
        // is printed, including any that the ListView would not lay out on screen.
        for (int i = 0; i < favourites.getAdapter().getCount(); i++) {
            View row = favourites.getAdapter().getView(i, null, favourites);
            System.out.println("  * " + ((TextView) row.findViewById(R.id.txtCountryName)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view was measured and laid out by setup(), so this is the full window in
        // pixels, at two pixels per dp for xhdpi; a zero width or height would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, which under Maven is the
        // project root where target/ already exists; try-with-resources closes the file even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
