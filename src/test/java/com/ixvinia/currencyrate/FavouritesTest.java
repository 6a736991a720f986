/*
 * Checks the currency picker's filtering, picking and favourite stars, and the favourite lists on
 * the main screen and on MyList. Each test starts from TestSupport.setUp and a stored USD to EUR
 * pair, and gets its rates either from a download through launchAndDownload or from QUOTES written
 * as the saved quote file. A star click changes the favourites stored under LOCAL_MY_LIST, which
 * the tests read back through DataManager.
 */
package com.ixvinia.currencyrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.currencyrate.Helpers.DataManager;
import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The currency picker, its favourite stars, and the two favourite lists. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Two saved quote rows in the column order that getLocalCurrencyFile reads: name, ask, bid,
     * date, rate, time. Only USD to EUR and USD to GBP have rates here.
     */
    static final String QUOTES = "\"USDEUR=X\",0.8554,0.8546,\"6/5/2015\",0.855,\"4:50PM\"\n"
            + "\"USDGBP=X\",0.7504,0.7496,\"6/5/2015\",0.75,\"4:50PM\"\n";

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        MainActivityTest.storePair(context);
    }

    private static String rowName(View row) {
        return ((TextView) row.findViewById(R.id.txtCountryName)).getText().toString();
    }

    /**
     * Builds a fresh row view for the position from the adapter, passing no recycled view, so the
     * row reflects the adapter's current, possibly filtered, rows.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private CountryListActivity picker(ArrayList<Map> countries) {
        Intent intent = new Intent(context, CountryListActivity.class).putExtra(Keys.LOCAL_COUNTRY_LIST, (Serializable) countries);
        return Robolectric.buildActivity(CountryListActivity.class, intent).setup().get();
    }

    private void addFavourite(String name, String rate) throws Exception {
        DataManager.addCurrencyData(Keys.LOCAL_MY_LIST, new JSONObject().put(Keys.API_NAME, name).put(Keys.API_RATE, rate), context);
    }

    /**
     * getDrawable returns a new object on each call, so stars are compared by their shared
     * constant state.
     */
    private Drawable.ConstantState star(int id) {
        return context.getDrawable(id).getConstantState();
    }

    @Test
    public void pickedTargetShowsWithFlagAndRateAndIsStored() throws Exception {
        MainActivity activity = TestSupport.launchAndDownload();
        activity.btnTo.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        ArrayList<Map> countries = (ArrayList<Map>) started.getSerializableExtra(Keys.LOCAL_COUNTRY_LIST);
        // The source USD is left out of the offered countries.
        assertFalse(countries.stream().anyMatch(c -> c.get(Keys.LOCAL_COUNTRY_NAME).toString().startsWith("USD")));

        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class, started).setup().get();
        list.txtSearch.setText("zzz");
        // Filtering runs asynchronously, so the test waits; with no match the adapter shows a
        // single 'no data' row.
        TestSupport.await(() -> rowName(row(list.lsvCountry, 0)).equals("no data"));
        list.lsvCountry.performItemClick(row(list.lsvCountry, 0), 0, 0);
        // onItemClick finds no country named 'no data', so the picker neither sets a result nor
        // finishes.
        assertFalse(list.isFinishing());

        list.txtSearch.setText("kingdom");
        // The lower-case search 'kingdom' still matches 'GBP - United Kingdom' and must leave
        // exactly one row.
        TestSupport.await(() -> list.lsvCountry.getAdapter().getCount() == 1 && rowName(row(list.lsvCountry, 0)).startsWith("GBP"));
        list.lsvCountry.performItemClick(row(list.lsvCountry, 0), 0, 0);
        // Hands the picker's result to MainActivity as its activity result, the path a real return
        // would take.
        shadowOf(activity).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertEquals(" GBP - United Kingdom", activity.btnTo.getText().toString());
        assertTrue(MainActivityTest.hasFlag(activity.btnTo));
        // 0.75 is the downloaded USD to GBP rate, and the stored selection becomes the USDGBP=X
        // quote with the picked name as its target.
        assertEquals("0.75", activity.txtTo.getText().toString());
        JSONObject stored = Helpers.readSPData(Keys.LOCAL_SELECTED_RESULT, context);
        assertEquals("USDGBP=X", stored.getString(Keys.API_NAME));
        assertEquals("GBP - United Kingdom", stored.getString(Keys.LOCAL_TARGET));
    }

    @Test
    public void pickerStarTogglesFavouriteOfDownloadedRatesOnly() throws Exception {
        TestSupport.writeQuotes(QUOTES);
        CountryListActivity list = picker((ArrayList<Map>) DataManager.readCsvExclude("USD", context));

        // Starring row 0 stores nothing, because no saved quote exists for its pair.
        View afghanistan = row(list.lsvCountry, 0);
        ((Button) afghanistan.findViewById(R.id.btnFavourite)).performClick();
        assertEquals(0, DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context).length());

        View aland = row(list.lsvCountry, 1);
        assertEquals("EUR - Aland Islands", rowName(aland));
        Button star = (Button) aland.findViewById(R.id.btnFavourite);
        star.performClick();
        // The stored name USDEUR=X joins the source USD and the row's code EUR, and the star's
        // right-hand drawable (index 2) switches to the selected icon.
        assertEquals("USDEUR=X", DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context).getJSONObject(0).getString(Keys.API_NAME));
        assertEquals(star(R.drawable.i_favourite_selected), star.getCompoundDrawables()[2].getConstantState());

        star.performClick();
        assertEquals(0, DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context).length());
        assertEquals(star(R.drawable.i_favourite), star.getCompoundDrawables()[2].getConstantState());
    }

    @Test
    public void mainScreenFavouritesReloadOnDownloadAndStarRemoves() throws Exception {
        // The seeded rate 1 is replaced by the downloaded one, so after launch the row reads 'JPY
        // - 152'.
        addFavourite("USDJPY=X", "1");
        MainActivity activity = TestSupport.launchAndDownload();
        ListView favourites = (ListView) activity.findViewById(R.id.favouriteList);

        View japan = row(favourites, 0);
        assertEquals("JPY - 152", rowName(japan));
        assertNotNull(((ImageView) japan.findViewById(R.id.imgCountry)).getDrawable());
        favourites.performItemClick(japan, 0, 0);
        // Tapping a favourite row shows a toast naming its position.
        assertEquals("Item: 0", ShadowToast.getTextOfLatestToast());

        japan.findViewById(R.id.btnFavourite).performClick();
        // Removing the last favourite leaves a count of 1: the 'no data' placeholder row.
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("no data", rowName(row(favourites, 0)));
    }

    @Test
    public void myListShowsFavouritesOfGivenCountriesAndStarRemoves() throws Exception {
        TestSupport.writeQuotes(QUOTES);
        addFavourite("USDEUR=X", "0.855");
        addFavourite("USDGBP=X", "0.75");
        // Only Germany and the United Kingdom are passed, giving one EUR country and one GBP
        // country to match the two favourites.
        ArrayList<Map> countries = DataManager.readCsvExclude("USD", context).stream()
                .filter(c -> c.get(Keys.LOCAL_COUNTRY_NAME).toString().matches(".*(Germany|United Kingdom)"))
                .collect(Collectors.toCollection(ArrayList::new));
        Intent intent = new Intent(context, MyList.class).putExtra(Keys.LOCAL_COUNTRY_LIST, countries);
        MyList screen = Robolectric.buildActivity(MyList.class, intent).setup().get();

        assertEquals("FROM  USD 1 TO", screen.lblName.getText().toString());
        assertEquals("EUR - 0.855", rowName(row(screen.lsvMyList, 0)));
        assertEquals("GBP - 0.75", rowName(row(screen.lsvMyList, 1)));
        assertTrue(screen.onCreateOptionsMenu(new RoboMenu(context)));

        // Unstarring the EUR row removes it from the list at once, leaving only GBP.
        row(screen.lsvMyList, 0).findViewById(R.id.btnFavourite).performClick();
        assertEquals(1, screen.lsvMyList.getAdapter().getCount());
        assertEquals("GBP - 0.75", rowName(row(screen.lsvMyList, 0)));
    }
}
