/*
 * Drives MainActivity through quote downloads and checks what the screen and the stored favourites
 * show once the rates arrive. Each test starts from TestSupport.setUp and a stored USD to EUR
 * pair, so the source is USD and the target is EUR before any download. Results land
 * asynchronously, so checks that follow a click or a resume wait in TestSupport.await until the
 * expected text appears.
 */
package com.ixvinia.currencyrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvinia.currencyrate.API.ApiCall;
import com.ixvinia.currencyrate.Helpers.DataManager;
import com.ixvinia.currencyrate.Helpers.Keys;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs that download rates from the quote service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        MainActivityTest.storePair(context);
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void resumeDownloadsRatesAndRefreshesFavourites() throws Exception {
        // Seeds a favourite with an old rate of 0.1, so the last assertion can show that the
        // download replaced it with 0.75.
        DataManager.addCurrencyData(Keys.LOCAL_MY_LIST, new JSONObject("{name:'USDGBP=X', rate:'0.1'}"), context);
        MainActivity activity = TestSupport.launchAndDownload();

        assertEquals("0.855", activity.txtTo.getText().toString());
        // Only the shape M/d/yyyy h:mma of the update time is checked, not a fixed value.
        assertTrue(activity.lblLastUpdate.getText().toString().matches("Last Update: \\d+/\\d+/\\d{4} \\d+:\\d\\d[AP]M"));
        assertEquals("USD to your favourited", activity.lblFav.getText().toString());
        assertEquals("0.75", DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context).getJSONObject(0).getString(Keys.API_RATE));
    }

    @Test
    public void swapExchangesCodesAndDownloadsForNewSource() throws Exception {
        MainActivity activity = TestSupport.launchAndDownload();

        // After the swap the source is EUR, so the awaited 1.16959 is an EUR to USD rate, close to
        // 1 / 0.855.
        activity.btnSwap.performClick();
        assertEquals(" EUR", activity.btnFrom.getText().toString());
        assertEquals(" USD", activity.btnTo.getText().toString());
        TestSupport.await(() -> activity.txtTo.getText().toString().equals("1.16959"));
        assertEquals("EUR to your favourited", activity.lblFav.getText().toString());
    }

    @Test
    public void sourcePickIsRefusedOfflineAndDownloadedForOnNextResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waits for the launch's own download to fill the favourites label before the network is
        // cut.
        TestSupport.await(() -> activity.lblFav.length() > 0);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the connected network info so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.btnFrom.performClick();
        assertEquals(Keys.MSG_OFFLINE, alertMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        activity.btnFrom.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class, picker).setup().get();
        // The picker's list leaves out the target EUR, and indexOf finds the United Kingdom entry
        // by Map equality, because these maps are read again rather than taken from the picker.
        int uk = list.country_list.indexOf(DataManager.readCsvExclude("EUR", context).stream()
                .filter(c -> c.get(Keys.LOCAL_COUNTRY_NAME).equals("GBP - United Kingdom")).findFirst().get());
        // The clicked view is built by the adapter because onItemClick reads the country name from
        // the row's text, not from the position.
        list.lsvCountry.performItemClick(list.countryListAdapter.getView(uk, null, list.lsvCountry), uk, uk);
        shadowOf(activity).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(" GBP - United Kingdom", activity.btnFrom.getText().toString());

        // The new source is only downloaded on the next resume, after which the GBP to EUR rate
        // 1.14 is shown.
        controller.pause().resume();
        TestSupport.await(() -> activity.lblFav.getText().toString().equals("GBP to your favourited"));
        assertEquals("1.14", activity.txtTo.getText().toString());
    }

    @Test
    public void emptyAnswerShowsError() throws Exception {
        MainActivity activity = TestSupport.launchAndDownload();

        // Asking for USD against a list holding only USD leads to the 'Unexpected Error' alert.
        ApiCall.getCurrencyRateResults("USD", "EUR", new ArrayList<String>(Arrays.asList("USD")), activity);
        TestSupport.await(() -> alertMessage().equals("Unexpected Error"));
    }
}
