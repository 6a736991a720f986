/*
 * Checks RateInformation against a stored pair, and the rules of several helpers: reading the
 * saved quote file, taking a code from a button title, and refreshing and removing favourites
 * through DataManager. Each test starts from TestSupport.setUp.
 */
package com.ixvinia.currencyrate;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixvinia.currencyrate.Helpers.DataManager;
import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rate details screen, and the rules of the saved quotes, button titles and favourites. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void rateInformationShowsStoredPairInDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of UTC and has no daylight saving, so the stored 4:50PM UTC
        // quote reads 1:50AM on the next day; the default zone is put back in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            MainActivityTest.storePair(context);
            RateInformation screen = Robolectric.buildActivity(RateInformation.class).setup().get();

            assertEquals("USD to EUR", screen.lblName.getText().toString());
            assertEquals("6/6/2015 1:50AM\nJapan Standard Time", screen.lblDateTime.getText().toString());
            // The source amount is fixed at 1.00, and the rate, ask and bid all carry the target
            // code.
            assertEquals("1.00 USD", screen.lblSource.getText().toString());
            assertEquals("0.855 EUR", screen.lblRate.getText() + " " + screen.lblRateDesc.getText());
            assertEquals("0.8554 EUR", screen.lblAsk.getText() + " " + screen.lblAskDesc.getText());
            assertEquals("0.8546 EUR", screen.lblBid.getText() + " " + screen.lblBidDesc.getText());
            assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void rateInformationOpensWithNoStoredPair() {
        RateInformation screen = Robolectric.buildActivity(RateInformation.class).setup().get();

        // With nothing stored, the screen opens with a blank name and still loads an ad.
        assertEquals("", screen.lblName.getText().toString());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void savedQuotesParseByColumnAndSkipShortRows() throws Exception {
        // With no file written, the missing file gives an empty array.
        assertEquals(0, Helpers.getLocalCurrencyFile().length());

        // The blank line and 'N/A' each parse to fewer than six columns and are skipped, which
        // leaves one quote.
        TestSupport.writeQuotes("\"USDEUR=X\",0.8554,0.8546,\"6/5/2015\",0.855,\"4:50PM\"\n\nN/A\n");
        JSONArray quotes = Helpers.getLocalCurrencyFile();
        assertEquals(1, quotes.length());
        // The expected text follows the order in which getLocalCurrencyFile puts the keys, with
        // the date's slashes escaped by the JSON writer.
        assertEquals("{\"name\":\"USDEUR=X\",\"ask\":\"0.8554\",\"bid\":\"0.8546\",\"date\":\"6\\/5\\/2015\","
                + "\"rate\":\"0.855\",\"time\":\"4:50PM\"}", quotes.getJSONObject(0).toString());
    }

    @Test
    public void buttonTitleGivesItsCodeOrNothingForThePlaceholder() {
        // ' EUR - Germany' is trimmed and starts with three capitals followed by a word boundary;
        // 'Select Target Currency' fails at its lower-case 'e'.
        assertEquals("EUR", Helpers.getCurrencySymbolFromBtnTitle(" EUR - Germany"));
        assertEquals("", Helpers.getCurrencySymbolFromBtnTitle("Select Target Currency"));
    }

    @Test
    public void refreshKeepsFavouritesWithFreshRatesAndRemoveTakesOnlyTheMatch() throws Exception {
        DataManager.addCurrencyData(Keys.LOCAL_MY_LIST, new JSONObject("{name:'USDGBP=X', rate:'0.1'}"), context);
        DataManager.addCurrencyData(Keys.LOCAL_MY_LIST, new JSONObject("{name:'USDJPY=X', rate:'1'}"), context);

        // The fresh list's lower-case name still matches USDGBP=X, so its rate 0.75 is kept, while
        // USDJPY=X, which is absent from that list, is dropped.
        DataManager.refreshMyCurrencyList(Keys.LOCAL_MY_LIST, new JSONArray("[{name:'usdgbp=x', rate:'0.75'}]"), context);
        JSONArray favourites = DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context);
        assertEquals(1, favourites.length());
        assertEquals("0.75", favourites.getJSONObject(0).getString(Keys.API_RATE));

        // Removing USDJPY=X, which is no longer stored, changes nothing; removing USDGBP=X then
        // empties the list.
        DataManager.removeCurrencyList(Keys.LOCAL_MY_LIST, new JSONObject("{name:'USDJPY=X'}"), context);
        assertEquals(1, DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context).length());
        DataManager.removeCurrencyList(Keys.LOCAL_MY_LIST, new JSONObject("{name:'USDGBP=X'}"), context);
        assertEquals(0, DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context).length());
    }
}
