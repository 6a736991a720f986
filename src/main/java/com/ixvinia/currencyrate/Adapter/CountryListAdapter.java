/*
 * Lists countries with a favourite toggle on each row and supports text filtering of that list.
 * Each row shows a name, a flag bitmap loaded from assets and a button whose icon shows whether
 * the row's currency code is among the saved favourites. Clicking the button finds the matching
 * entry in the locally stored rate list, adds it to or removes it from the saved favourites
 * through DataManager, then re-reads the favourites so rows bound later use the new state. The
 * filter searches the list given to the constructor and swaps in the matches, or a single "no
 * data" row when nothing matches.
 */
package com.ixvinia.currencyrate.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinia.currencyrate.Helpers.DataManager;
import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;
import com.ixvinia.currencyrate.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The rows currently shown; the filter replaces this reference with its result list.
     */
    private ArrayList<Map> data;
    private static LayoutInflater inflater = null;
    /**
     * my_list holds the saved favourites and all_list the full locally stored rate list; both are
     * loaded in the constructor and only my_list is reloaded, after each toggle.
     */
    JSONArray my_list = new JSONArray(), all_list = new JSONArray();
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Keeps the constructor's list so every filter pass searches the full set, not the previous
     * result.
     */
    private final ArrayList<Map> originalData;

    public CountryListAdapter(Context context, ArrayList<Map> data) {
        this.context = context;
        this.data = data;

        originalData = data;
        // The inflater is static, so each new adapter replaces it for all instances.
        inflater = LayoutInflater.from(this.context);
        my_list = DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context);
        all_list = Helpers.getLocalCurrencyFile();
    }

    @Override
    public int getCount() {
        return (data.size() <= 0) ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        String countryImage = data.get(position).get(Keys.LOCAL_COUNTRY_IMAGE).toString();
        String name = data.get(position).get(Keys.LOCAL_COUNTRY_NAME).toString();
        // The currency code is taken as the first three characters of the display name, so each
        // name must be at least three characters long.
        String curr_code = name.substring(0, 3);

        if (convertView == null) {
            // The click listener is attached only when a view is first inflated; recycled views
            // keep it and learn their current row from the tag set further down.
            convertView = inflater.inflate(R.layout.county_list_cell, null);
            holder.txtCountryName = (TextView) convertView.findViewById(R.id.txtCountryName);
            holder.txtCountryName.setTextSize(20);
            holder.imgCountry = (ImageView) convertView.findViewById(R.id.imgCountry);
            holder.btnFavourite = (Button) convertView.findViewById(R.id.btnFavourite);
            holder.btnFavourite.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is rewritten on every bind, so a recycled button acts on the row it
                    // now shows, not the row it was created for.
                    final int pos = (Integer) v.getTag();
                    String select_curr_code = data.get(pos).get(Keys.LOCAL_COUNTRY_NAME).toString().substring(0, 3);

                    try {
                        JSONObject sel = new JSONObject();
                        for (int i = 0; i < all_list.length(); i++) {
                            // Characters 3 to 5 of the entry's name are compared with the row
                            // code; for a value such as "AUDEUR=X" that gives "EUR".
                            String c_code = all_list.getJSONObject(i).getString(Keys.API_NAME).substring(3, 6);
                            if (select_curr_code.equalsIgnoreCase(c_code)) {
                                sel = all_list.getJSONObject(i);
                                break;
                            }
                        }
                        // No stored entry matched this code, so nothing is changed and the icon
                        // stays as it is.
                        if (sel.length() <= 0) {
                            return;
                        }
                        Button btn = (Button) v;
                        // Toggles: a currency not yet saved is added and marked selected,
                        // otherwise it is removed and shown unselected.
                        if (!Helpers.checkContain(my_list, sel)) {

                            DataManager.addCurrencyData(Keys.LOCAL_MY_LIST, sel, context);
                            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_favourite_selected, 0);
                        } else {
                            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_favourite, 0);
                            DataManager.removeCurrencyList(Keys.LOCAL_MY_LIST, sel, context);
                        }
                        // Reloaded so later getView calls and clicks see the change just saved.
                        my_list = DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean isFavourite = false;
        try {
            // The loop does not stop at the first match; any matching entry marks the row as a
            // favourite.
            for (int i = 0; i < my_list.length(); i++) {
                String c_code = my_list.getJSONObject(i).getString(Keys.API_NAME).substring(3, 6);
                if (c_code.equalsIgnoreCase(curr_code)) {
                    isFavourite = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int imgResource = R.drawable.i_favourite;
        if (isFavourite) {
            imgResource = R.drawable.i_favourite_selected;
        }

        holder.btnFavourite.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgResource, 0);
        holder.btnFavourite.setTag(position);
        holder.txtCountryName.setText(name);
        // The bitmap is decoded from assets again on every bind, including for recycled views.
        holder.imgCountry.setImageBitmap(Helpers.getBitmapFromAsset(countryImage, context));

        return convertView;
    }

    public static class ViewHolder {
        public TextView txtCountryName;
        public ImageView imgCountry;
        public Button btnFavourite;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * performFiltering runs off the UI thread and reads only originalData; publishResults then
     * replaces the shown list and refreshes the view.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the country name, so an empty query
            // keeps every row.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final int count = originalData.size();
            final ArrayList<Map> nlist = new ArrayList<Map>(count);

            for (int i = 0; i < count; i++) {
                String text = originalData.get(i).get(Keys.LOCAL_COUNTRY_NAME).toString().toLowerCase();
                if (text.contains(filterString)) {
                    nlist.add(originalData.get(i));
                }
            }
            // With no match a placeholder row named "no data" with an empty image name is
            // published, so the list never filters down to empty.
            if (nlist.size() <= 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(Keys.LOCAL_COUNTRY_NAME, "no data");
                map.put(Keys.LOCAL_COUNTRY_IMAGE, "");
                nlist.add(map);
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            data = (ArrayList<Map>) results.values;
            notifyDataSetChanged();
        }
    }
}
