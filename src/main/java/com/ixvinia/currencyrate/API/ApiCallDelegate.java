/*
 * Callback that receives the refreshed currency list after a successful download.
 */
package com.ixvinia.currencyrate.API;

import android.content.Context;

import org.json.JSONArray;

public interface ApiCallDelegate {
    void getCurrencyRateResultsUpdate(Context context, JSONArray resUpdate);
}
