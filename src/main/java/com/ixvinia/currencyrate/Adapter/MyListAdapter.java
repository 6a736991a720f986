/*
 * Shows the user's saved currencies, each with a selected favourite button that asks a delegate to
 * remove that currency. Each click reloads the full stored rate list, matches the row's
 * three-letter code against it and passes the matching entry to the delegate. The adapter never
 * changes its own rows on a click; the list changes only through refreshAdapter, which replaces
 * the contents in place. An empty list is drawn as one disabled "no data" row.
 */
package com.ixvinia.currencyrate.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;
import com.ixvinia.currencyrate.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map> data;
    private static LayoutInflater inflater = null;
    /**
     * Static, assigned through the constructor, so the newest adapter's delegate serves every
     * instance.
     */
    static MyListCellDelegate delegate;

    public MyListAdapter(Context context, ArrayList<Map> data, MyListCellDelegate delegate) {
        this.context = context;
        this.data = data;
        this.delegate = delegate;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Reports one row when empty so that getView can draw the "no data" placeholder.
        return (data.size() <= 0) ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.county_list_cell, null);
            holder.txtCountryName = (TextView) convertView.findViewById(R.id.txtCountryName);
            holder.imgCountry = (ImageView) convertView.findViewById(R.id.imgCountry);
            holder.btnFavourite = (Button) convertView.findViewById(R.id.btnFavourite);
            holder.btnFavourite.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The full rate list is read from local storage on every click rather than
                    // held by the adapter.
                    JSONArray all_list = Helpers.getLocalCurrencyFile();
                    int pos = (Integer) v.getTag();
                    // The row's code is the first three characters of its name and is matched
                    // against characters 3 to 5 of each stored entry's name.
                    String select_curr_code = data.get(pos).get(Keys.LOCAL_COUNTRY_NAME).toString().substring(0, 3);

                    try {
                        JSONObject sel = new JSONObject();
                        for (int i = 0; i < all_list.length(); i++) {
                            String c_code = all_list.getJSONObject(i).getString(Keys.API_NAME).substring(3, 6);
                            if (select_curr_code.equalsIgnoreCase(c_code)) {
                                sel = all_list.getJSONObject(i);
                                break;
                            }
                        }
                        Log.e("1", "selected : " + sel);
                        // When no stored entry matches, the delegate is not called.
                        if (sel.length() <= 0)
                            return;

                        if (delegate != null)
                            delegate.removeMyListClicked(context, sel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The placeholder row leaves the button disabled with no icon and no tag, so it cannot be
        // clicked.
        if (data.size() <= 0) {
            holder.txtCountryName.setText("no data");
            holder.imgCountry.setImageBitmap(null);
            holder.btnFavourite.setEnabled(false);
            holder.btnFavourite.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Re-enabled here because a recycled view may last have shown the disabled
            // placeholder.
            holder.btnFavourite.setEnabled(true);
            String countryImage = data.get(position).get(Keys.LOCAL_COUNTRY_IMAGE).toString();
            holder.txtCountryName.setText(data.get(position).get(Keys.LOCAL_COUNTRY_NAME).toString());
            holder.imgCountry.setImageBitmap(Helpers.getBitmapFromAsset(countryImage, context));

            // Every row shows the selected icon, since this list holds favourites only.
            holder.btnFavourite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_favourite_selected, 0);
            holder.btnFavourite.setTag(position);
        }
        return convertView;
    }

    /**
     * Replaces the contents of the existing list object, clearing before adding, then redraws;
     * synchronized on the adapter instance.
     */
    public synchronized void refreshAdapter(ArrayList<Map> nData) {
        data.clear();
        data.addAll(nData);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView txtCountryName;
        public ImageView imgCountry;
        public Button btnFavourite;
    }

}
