package com.ixvinia.currencyrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.currencyrate.Adapter.CountryListAdapter;
import com.ixvinia.currencyrate.Helpers.Keys;

import java.util.ArrayList;
import java.util.Map;

/**
 * Currency picker: lists the countries passed in the intent, filters them by the search text and
 * returns the tapped row's name and flag to the screen that opened it.
 */
public class CountryListActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener {

    ListView lsvCountry;
    EditText txtSearch;
    CountryListAdapter countryListAdapter;
    /**
     * The full, unfiltered list; onItemClick searches it by name, so it must hold every row the
     * adapter can show.
     */
    ArrayList<Map> country_list; //get from intent

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);

        lsvCountry = (ListView)findViewById(R.id.lsvCountry);
        txtSearch = (EditText)findViewById(R.id.txtSearch);

        // Iterated on every tap, so the intent must carry this extra.
        country_list = (ArrayList<Map>)getIntent().getSerializableExtra(Keys.LOCAL_COUNTRY_LIST);

        countryListAdapter = new CountryListAdapter(this, country_list);
        lsvCountry.setAdapter(countryListAdapter);
        lsvCountry.setOnItemClickListener(this);
        txtSearch.addTextChangedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter's items are positions in its filtered rows, so the row is found by the name
        // it shows; the "no data" row matches no country and returns nothing.
        String name = ((TextView)view.findViewById(R.id.txtCountryName)).getText().toString();
        // The first country of that name wins when names repeat.
        for (Map country : country_list) {
            if (name.equals(country.get(Keys.LOCAL_COUNTRY_NAME))) {
                Intent data = new Intent();
                data.putExtra(Keys.LOCAL_CURRENCY_NAME, name);
                // Throws NullPointerException for a country without an image entry.
                data.putExtra(Keys.LOCAL_COUNTRY_IMAGE, country.get(Keys.LOCAL_COUNTRY_IMAGE).toString());
                setResult(RESULT_OK, data);
                // The result is set before finish so the opening screen receives RESULT_OK with
                // the name and flag.
                finish();
                return;
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        // Filter.filter works asynchronously, so the rows change after this returns.
        countryListAdapter.getFilter().filter(s);
    }
}
