/*
 * Keeps per-key lists of currency-rate JSON objects in the default SharedPreferences, each list
 * stored as one JSONArray string under a caller-chosen key. Every write method first loads the
 * current list through readCurrencyList, changes it in memory and writes the whole array back with
 * a synchronous commit. The two CSV methods scan the bundled country_currency.csv asset: its first
 * row is skipped as a header, column 0 holds the code compared against, and column 2 holds the
 * image value.
 */
package com.ixvinia.currencyrate.Helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.preference.PreferenceManager;

import au.com.bytecode.opencsv.CSVReader;

import com.ixvinia.currencyrate.Models.Country;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    public static void addCurrencyData(String country_key, JSONObject object_data, Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The object is appended without checking for a duplicate, so adding the same rate twice
        // stores it twice.
        JSONArray my_list = readCurrencyList(country_key, context);
        my_list.put(object_data);

        editor.putString(country_key, my_list.toString());
        editor.commit();
    }

    public static JSONArray readCurrencyList(String country_key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String local_country_list = sharedPreferences.getString(country_key, "");
        JSONArray my_list;
        // A missing key comes back as the default "", so both a never-saved list and an empty
        // string give a fresh empty array.
        if (local_country_list.length() <= 0) {
            my_list = new JSONArray();
        } else {
            try {
                my_list = new JSONArray(local_country_list);
            } catch (JSONException e) {
                e.printStackTrace();
                my_list = new JSONArray();
            }
        }
        return my_list;
    }

    public static void refreshMyCurrencyList(String country_key, JSONArray currency_data, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Each saved entry is replaced by the first entry in currency_data whose second name from
        // Helpers.getBothCountryName matches its own, ignoring case, so saved order is kept. Saved
        // entries with no match are dropped from the rewritten list.
        JSONArray my_list = readCurrencyList(country_key, context);
        JSONArray my_latest_data = new JSONArray();

        try {
            for (int i=0; i<my_list.length(); i++) {
                JSONObject currency_object = my_list.getJSONObject(i);
                String myName = currency_object.getString(Keys.API_NAME);
                String[] countries = Helpers.getBothCountryName(myName);
                String myCountry = countries[1];
                for (int j=0; j<currency_data.length(); j++) {
                    JSONObject currency_data_object = currency_data.getJSONObject(j);
                    String dataCountry = Helpers.getBothCountryName(currency_data_object.getString(Keys.API_NAME))[1];
                    if (myCountry.equalsIgnoreCase(dataCountry)) {
                        my_latest_data.put(currency_data_object);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // If an object lacks Keys.API_NAME, the loops stop here and only the entries matched
            // so far are written back.
            e.printStackTrace();
        }

        editor.putString(country_key, my_latest_data.toString());
        editor.commit();
    }

    /**
     * JSONArray.remove(int) was added in API level 19, which this annotation targets.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void removeCurrencyList(String country_key, JSONObject object_remove, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        JSONArray my_list = readCurrencyList(country_key, context);
        try {
            String objectName = object_remove.getString(Keys.API_NAME);
            for (int i=0; i < my_list.length(); i++) {
                JSONObject currency_object = my_list.getJSONObject(i);
                String currency_name = currency_object.getString(Keys.API_NAME);
                // Only the first entry whose name matches, ignoring case, is removed; if none
                // match, the list is written back unchanged.
                if (objectName.equalsIgnoreCase(currency_name)) {
                    my_list.remove(i);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        editor.putString(country_key, my_list.toString());
        editor.commit();
    }

    public static final List<Map> readCsvExclude(String exclude_country, Context context) {
        List<Map> countryList = new ArrayList<Map>();

        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open("country_currency.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            CSVReader reader = new CSVReader(inputStreamReader);
            // Discards the header row before the loop starts.
            reader.readNext();
            String[] nextLine;

            while ((nextLine = reader.readNext()) != null) {
                // Rows whose column 0 matches exclude_country, ignoring case, are left out; every
                // other row becomes a map holding the readable name from a Country built from
                // columns 0 and 1, plus the image from column 2.
                if (!nextLine[0].equalsIgnoreCase(exclude_country)) {
                    Country country = new Country(nextLine[0], nextLine[1]);
                    Map<String, String> temp = new HashMap<>();
                    temp.put(Keys.LOCAL_COUNTRY_NAME, country.getReadableName());
                    temp.put(Keys.LOCAL_COUNTRY_IMAGE, nextLine[2]);
                    countryList.add(temp);
                }
            }
            reader.close();

        } catch (IOException e) {
            // On a read failure the method returns the rows collected so far, possibly none.
            e.printStackTrace();
        }
        return countryList;
    }

    public static final String getCountryFlag(String currencyCode, Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open("country_currency.csv");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            CSVReader reader = new CSVReader(inputStreamReader);
            reader.readNext();
            String[] nextLine;

            while ((nextLine = reader.readNext()) != null) {
                // The first row whose code matches, ignoring case, wins; "" comes back when no row
                // matches or the asset can't be read.
                if (nextLine[0].equalsIgnoreCase(currencyCode)) {
                    reader.close();
                    return nextLine[2];
                }
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
