/*
 * Requests quotes for currency pairs over HTTP through one shared asynchronous client, saves the
 * binary response to the local CSV path and reports the rates read back from local storage.
 * getCurrencyRateResults shows a progress dialog, builds the symbol list from the country codes
 * and issues a GET, and both callbacks dismiss that dialog before doing anything else. On success
 * the bytes are written to disk first, then Helpers loads the local currency list, and a non-empty
 * result goes to the static delegate set by the most recent constructor. Network, write and
 * empty-list failures all end in the same alert.
 */
package com.ixvinia.currencyrate.API;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvinia.currencyrate.Helpers.Helpers;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class ApiCall {
    /**
     * The base address can be replaced at launch through the currencyrate.base_url system
     * property, and every relative path is appended to it.
     */
    private static final String BASE_URL = System.getProperty("currencyrate.base_url", "http://finance.yahoo.com/d/");
    /**
     * One client serves all calls, so a setting applied to it, such as the redirect parameter in
     * getCurrencyRateResults, stays in force for every later request as well.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Static, so each new ApiCall replaces the listener for pending and future requests alike; it
     * stays null until a constructor runs.
     */
    static ApiCallDelegate delegate;

    public ApiCall(ApiCallDelegate delegate) {

        ApiCall.delegate = delegate;
    }

    /**
     * Creates and shows the dialog at once; the caller owns the returned instance and must dismiss
     * it, as both response callbacks below do.
     */
    public static ProgressDialog loading(String title, String msg, Context context) {
        ProgressDialog nProgress = new ProgressDialog(context);
        nProgress.setTitle(title);
        nProgress.setMessage(msg);
        nProgress.show();
        return nProgress;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Plain concatenation with no separator added, so the relative part must fit directly after
     * the base.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    public static void getCurrencyRateResults(String my_currency_country_code, String tocurrency, ArrayList<String> countryCode, final Context context) {
        final ProgressDialog progress = ApiCall.loading("Loading", "Retrieving new data.", context);
        RequestParams params = new RequestParams();
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        // Build the comma-separated list of currency pair symbols, e.g. "AUDEUR=X,AUDGBP=X"
        String symbols = "";
        // The user's own code is skipped, compared case-insensitively, and only the element at the
        // final index is written without a trailing comma.
        for (int i = 0; i < countryCode.size(); i++) {
            if (!countryCode.get(i).equalsIgnoreCase(my_currency_country_code)) {
                if (i == countryCode.size() - 1)
                    symbols += my_currency_country_code + countryCode.get(i) + "=X";
                else
                    symbols += my_currency_country_code + countryCode.get(i) + "=X,";
            }
        }
        // The "f" string lists the CSV columns requested; "s" carries the symbols built
        // above.
        params.put("f", "sabd1l1t1");
        params.put("s", symbols);

        // The binary handler passes only responses with this content type to onSuccess; any other
        // type is reported through onFailure.
        String[] allowedTypes = {"application/octet-stream"};
        ApiCall.get("quotes.csv", params, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] data, java.lang.Throwable error) {
                // Dismissing first keeps the progress dialog from staying on screen over the
                // alert.
                progress.dismiss();
                Helpers.showSimpleAlert("Unexpected Error", context);
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] binaryData) {
                progress.dismiss();
                try {
                    String savePath = Helpers.getCsvPath();
                    // A write error shows the same alert as a network failure, so an older file
                    // on disk is never delivered as fresh rates.
                    FileOutputStream f = new FileOutputStream(savePath);
                    f.write(binaryData);
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Helpers.showSimpleAlert("Unexpected Error", context);
                    return;
                }
                // Reads back what Helpers keeps locally after the write; an empty array is treated
                // as a failed update rather than passed on.
                JSONArray currencyList = Helpers.getLocalCurrencyFile();
                if (currencyList.length() <= 0) {
                    Helpers.showSimpleAlert("Unexpected Error", context);
                } else {
                    // Without a registered delegate the new file is still saved, but no one is
                    // notified.
                    if (delegate != null) delegate.getCurrencyRateResultsUpdate(context, currencyList);
                }
            }
        });
    }
}
