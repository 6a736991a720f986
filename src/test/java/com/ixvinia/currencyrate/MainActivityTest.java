/*
 * Checks how MainActivity sets up its currency pair on launch, converts amounts between its two
 * fields, highlights the focused field and reports to ads and tracking on resume. storePair and
 * hasFlag are shared with the other test classes: storePair saves a USD to EUR quote as the
 * selected result, and hasFlag tells whether a button carries a flag. Tests that must not download
 * call TestSupport.offline first.
 */
package com.ixvinia.currencyrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * The source keeps a leading space, as the button titles such as ' USD' do, while the target
     * is a readable country name.
     */
    static void storePair(Context context) throws Exception {
        Helpers.storeSPData(Keys.LOCAL_SELECTED_RESULT, new JSONObject("{name:'USDEUR=X', ask:'0.8554', bid:'0.8546',"
                + " date:'6/5/2015', rate:'0.855', time:'4:50PM', source:' USD', target:'EUR - Germany'}"), context);
    }

    /**
     * Index 0 is the left drawable, where the flag sits; a missing or non-bitmap drawable fails
     * the test with an exception rather than returning false.
     */
    static boolean hasFlag(Button button) {
        return ((BitmapDrawable) button.getCompoundDrawables()[0]).getBitmap() != null;
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchGuessesTargetFromDeviceCountry() {
        // The SIM country 'gb' is upper-cased to GB, whose currency is GBP, so the target is
        // guessed without any stored pair.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        MainActivity activity = launch();

        assertEquals("1", activity.txtFrom.getText().toString());
        assertEquals(" USD", activity.btnFrom.getText().toString());
        assertEquals(" GBP", activity.btnTo.getText().toString());
        assertTrue(hasFlag(activity.btnFrom));
        assertTrue(hasFlag(activity.btnTo));
    }

    @Test
    public void firstLaunchWithoutDeviceCountryAsksForTarget() {
        Locale locale = Locale.getDefault();
        // English has no country, so with no SIM country the country code is empty and
        // getCurrencyNameFromISO2 returns ''; the locale is restored in finally so that later
        // tests keep theirs.
        Locale.setDefault(Locale.ENGLISH);
        try {
            assertEquals("Select Target Currency", launch().btnTo.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void storedPairIsRestored() throws Exception {
        TestSupport.offline(context);
        storePair(context);
        MainActivity activity = launch();

        assertEquals(" USD", activity.btnFrom.getText().toString());
        assertEquals(" EUR - Germany", activity.btnTo.getText().toString());
        assertEquals("0.855", activity.txtTo.getText().toString());
        // Offline, the shown rate and update time are the stored ones.
        assertEquals("Last Update: 6/5/2015 4:50PM", activity.lblLastUpdate.getText().toString());
        assertTrue(hasFlag(activity.btnFrom));
        assertTrue(hasFlag(activity.btnTo));
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("category=USD to EUR - Germany"));
        assertNull("offline, no download starts", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void amountsConvertBothWaysAndBlankClears() throws Exception {
        TestSupport.offline(context);
        storePair(context);
        MainActivity activity = launch();

        activity.txtFrom.requestFocus();
        // Typing in the focused source field fills the target: 10 × 0.855 = 8.55.
        activity.txtFrom.setText("10");
        assertEquals("8.55", activity.txtTo.getText().toString());

        activity.txtTo.requestFocus();
        // The other direction divides: 1 / 0.855 ≈ 1.169591, shown as 1.1696.
        activity.txtTo.setText("1");
        assertEquals("1.1696", activity.txtFrom.getText().toString());

        // Clearing the focused field clears the other field instead of showing 0.
        activity.txtTo.setText("");
        assertEquals("", activity.txtFrom.getText().toString());
    }

    @Test
    public void focusedFieldIsHighlighted() {
        MainActivity activity = launch();

        activity.txtTo.requestFocus();
        // Compared by constant state, because getDrawable returns a new object on each call.
        Drawable.ConstantState focused = context.getDrawable(R.drawable.focus_border_color).getConstantState();
        Drawable.ConstantState plain = context.getDrawable(R.drawable.txt_ui).getConstantState();
        assertEquals(focused, activity.txtTo.getBackground().getConstantState());
        assertEquals(plain, activity.txtFrom.getBackground().getConstantState());
    }

    @Test
    public void resumeLoadsAnAd() {
        launch();
        // The resume inside setup loads exactly one ad.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void resumeSendsScreenView() {
        launch();
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("screen=MainActivity"));
    }
}
