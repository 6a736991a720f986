package com.ixvinia.currencyrate.Helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import au.com.bytecode.opencsv.CSVReader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: stored JSON, device country, the downloaded quote file,
 * assets, number formatting and dates.
 */
public class Helpers {

    /**
     * Pattern of the quote service's date (d1) and time (t1) columns, read in UTC.
     */
    private static final String API_DATE_FORMAT = "M/d/yyyy h:mma";

    /**
     * Returns null when nothing is stored under the key or it is not a JSON object.
     */
    public static JSONObject readSPData(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = sharedPreferences.getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void storeSPData(String key, JSONObject json, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, json.toString());
        // commit writes synchronously, so a readSPData straight after sees the new value.
        editor.commit();
    }

    /**
     * ISO 3166 code of the SIM's country, else of the device locale.
     */
    public static String getUserCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        // With no SIM country this falls back to the locale, which may also have no country, e.g.
        // Locale.ENGLISH; the result is then empty.
        if (country == null || country.length() <= 0) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing independent of the device language, so "gb" always becomes
        // "GB".
        return country.toUpperCase(Locale.US);
    }

    /**
     * Currency code of the country, or "" where it has none or the code is not a country.
     */
    public static String getCurrencyNameFromISO2(String iso2, Context context) {
        try {
            // Currency.getInstance returns null for a country without a currency and throws
            // IllegalArgumentException for a code it does not know.
            Currency currency = Currency.getInstance(new Locale("", iso2));
            return (currency == null) ? "" : currency.getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Every currency code of country_currency.csv, once each, in the file's order.
     */
    public static ArrayList<String> getCountryCode(Context context) {
        ArrayList<String> codes = new ArrayList<String>();
        for (Map country : DataManager.readCsvExclude("", context)) {
            String code = getBothCountryName(country.get(Keys.LOCAL_COUNTRY_NAME).toString())[0];
            // Keeps only the first occurrence, since many countries share a code such as EUR.
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    /**
     * The three-letter code a button title starts with, or "" for a title without one, such as
     * the "Select Target Currency" placeholder.
     */
    public static String getCurrencySymbolFromBtnTitle(String title) {
        String code = title.trim();
        // The three capitals must end at a word boundary: " EUR - Germany" trims to "EUR -
        // Germany" and gives "EUR", while "Select..." fails on its lower-case letters.
        return code.matches("[A-Z]{3}\\b.*") ? code.substring(0, 3) : "";
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, treated as offline.
        return info != null && info.isConnected();
    }

    public static void showSimpleAlert(String msg, Context context) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
    }

    public static void showAdMobView(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Where ApiCall saves the downloaded quotes: the temporary directory, which Android points at
     * the app's cache.
     */
    public static String getCsvPath() {
        return System.getProperty("java.io.tmpdir") + "/quotes.csv";
    }

    /**
     * The saved quotes, one object per row of the columns s a b d1 l1 t1; empty where no file was
     * saved.
     */
    public static JSONArray getLocalCurrencyFile() {
        JSONArray list = new JSONArray();
        try {
            CSVReader reader = new CSVReader(new FileReader(getCsvPath()));
            String[] row;
            while ((row = reader.readNext()) != null) {
                // Blank lines and single-value rows such as "N/A" have fewer than six columns and
                // are skipped.
                if (row.length < 6) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put(Keys.API_NAME, row[0]);
                json.put(Keys.API_ASK, row[1]);
                json.put(Keys.API_BID, row[2]);
                json.put(Keys.API_DATE, row[3]);
                // Column 4 (l1) is the rate; columns 1 and 2 are ask and bid.
                json.put(Keys.API_RATE, row[4]);
                json.put(Keys.API_TIME, row[5]);
                list.put(json);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            // nothing downloaded yet
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null where the asset is missing.
     */
    public static Bitmap getBitmapFromAsset(String name, Context context) {
        try {
            InputStream inputStream = context.getAssets().open(name);
            // decodeStream returns null for data it cannot decode, so a non-image asset also gives
            // null.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns 0 for a blank or unparseable amount.
     */
    public static double convertStringToDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getValueWithDecimal(double value, int places) {
        double scale = Math.pow(10, places);
        // Rounds half up at the given places, e.g. 8.5501 with 2 places: 855.01 rounds to 855,
        // giving 8.55. Math.round clamps values beyond the long range.
        return Math.round(value * scale) / scale;
    }

    /**
     * {source, target} of a pair symbol such as "USDEUR=X"; for a country's readable name, index 0
     * is its currency code.
     */
    public static String[] getBothCountryName(String name) {
        // Throws StringIndexOutOfBoundsException for names under six characters; for a readable
        // name index 1 is " - ".
        return new String[]{name.substring(0, 3), name.substring(3, 6)};
    }

    /**
     * True when the list holds an entry of the same name, ignoring case.
     */
    public static boolean checkContain(JSONArray list, JSONObject entry) throws JSONException {
        // Throws JSONException where the entry or a list item has no name; "usdgbp=x" matches
        // "USDGBP=X".
        String name = entry.getString(Keys.API_NAME);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(Keys.API_NAME).equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The quote's UTC date and time in the device's time zone; the text as given where it does not
     * parse.
     */
    public static String getLocalTimezoneDate(String datetime) {
        // Built on every call, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat utc = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat(API_DATE_FORMAT, Locale.US);
        local.setTimeZone(getTimezone());
        try {
            // E.g. "6/5/2015 4:50PM" in Asia/Tokyo, UTC+9, becomes "6/6/2015 1:50AM".
            return local.format(utc.parse(datetime));
        } catch (ParseException e) {
            return datetime;
        }
    }

    public static TimeZone getTimezone() {
        return TimeZone.getDefault();
    }
}
