/*
 * Callback asked to remove a currency entry from the user's list.
 */
package com.ixvinia.currencyrate.Adapter;

import android.content.Context;

import org.json.JSONObject;

public interface MyListCellDelegate {
    void removeMyListClicked(Context context, JSONObject curr_data);
}
