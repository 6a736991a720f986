/*
 * Converts amounts between a source and a target currency chosen on two buttons, using a rate
 * cached from the last API response. onCreate restores the last stored pair from shared
 * preferences, and onResume asks ApiCall for fresh rates. getCurrencyRateResultsUpdate stores
 * those rates in local_currency, picks the entry for the target and tells the favourites fragment
 * to reload through the registered listener. Picking a currency goes through CountryListActivity
 * and comes back in onActivityResult, where buttonClickID says which button started it. Typing in
 * either field converts into the other in afterTextChanged, using the shared rate field.
 */
package com.ixvinia.currencyrate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.ixvinia.currencyrate.API.ApiCall;
import com.ixvinia.currencyrate.API.ApiCallDelegate;
import com.ixvinia.currencyrate.Helpers.AnalyticsHelpers;
import com.ixvinia.currencyrate.Helpers.DataManager;
import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements TextWatcher,View.OnFocusChangeListener, ApiCallDelegate {

    final Context context = this;
    /**
     * Built with this activity, which also implements ApiCallDelegate to receive the rate results.
     */
    ApiCall apiCall = new ApiCall(MainActivity.this);
    private Tracker mTracker;
    EditText txtFrom,txtTo;
    TextView lblFav,lblLastUpdate;
    Button btnFrom,btnTo;
    ImageButton btnSwap;
    /**
     * Rate entries from the last response; getFilterResult scans it to find the target currency.
     */
    JSONArray local_currency;
    /**
     * Source-to-target multiplier used by both conversion directions; stays 0 until a stored or
     * fetched entry sets it.
     */
    double rate;
    /**
     * View id of the currency button that opened the picker, read in onActivityResult to decide
     * which button gets the picked currency.
     */
    int buttonClickID;
    /**
     * A 0 or 1 flag that onResume toggles; getCurrencyRateResultsUpdate resets it to 0 so that the
     * next resume fetches again.
     */
    int isCallApi;

    /**
     * Set by the favourites fragment and null until it registers, which is why it is checked
     * before onRefresh is called.
     */
    private MyCurrencyFragmentListener delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AnalyticsHelpers application = (AnalyticsHelpers) getApplication();
        mTracker = application.getDefaultTracker(context);
        // Must follow setContentView, since initData looks up the views that the code below writes
        // to.
        initData();
        addOnClickListener();

        // Holds the pair last saved by getFilterResult; null on a first run, which falls back to
        // defaults taken from the device country.
        JSONObject json = Helpers.readSPData(Keys.LOCAL_SELECTED_RESULT,context);

        if(json == null)
        {
            String userCountry = Helpers.getUserCountry(context);
            String targetName = Helpers.getCurrencyNameFromISO2(userCountry, context).trim();

            txtFrom.setText("1");

            // An empty name means no currency was found for the country, so the button asks for a
            // choice instead.
            if(targetName.length() <= 0)
            {
                btnTo.setText("Select Target Currency");
            } else {
                // Button titles keep a leading space; later reads pass them through
                // getCurrencySymbolFromBtnTitle to get the code back.
                btnTo.setText(" "+targetName);
            }


            //get image
            String targetFlag = DataManager.getCountryFlag(targetName, context);
            currencyCodeImg(targetFlag, btnTo);
            currencyCodeImg("united states.png", btnFrom);
        } else {
            try {
                //set default currency
                String source = json.get(Keys.LOCAL_SOURCE).toString().trim();
                String target = json.get(Keys.LOCAL_TARGET).toString().trim();

                AnalyticsHelpers.sendEvent(source+" to "+target,"Exchange",mTracker);


                btnFrom.setText(" "+source);
                btnTo.setText(" "+target);

                // The stored rate is shown for an amount of 1, so txtTo starts out equal to the
                // rate.
                rate = json.getDouble(Keys.API_RATE);
                txtFrom.setText("1");
                txtTo.setText(String.valueOf(rate));

                setLastUpdate(json.getString(Keys.API_DATE), json.getString(Keys.API_TIME));


                // Flags are looked up by currency code, so each stored title is reduced to its
                // code first.
                String sourceFlag =  DataManager.getCountryFlag(Helpers.getCurrencySymbolFromBtnTitle(source),context);
                currencyCodeImg(sourceFlag, btnFrom);

                String targetFlag =  DataManager.getCountryFlag(Helpers.getCurrencySymbolFromBtnTitle(target),context);
                currencyCodeImg(targetFlag,btnTo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // If a resume finds the flag at 1 it only clears it. A resume that comes after a request
        // but before its response therefore skips, and the resume after that requests again.
        if(isCallApi == 1)
            isCallApi = 0;
        else
        {
            isCallApi = 1;

            //Analytics
            AnalyticsHelpers.sendScreenName("MainActivity",mTracker);

            requestCurrencyRate();
            //show ad
            AdView mAdView = (AdView) findViewById(R.id.adView);
            Helpers.showAdMobView(mAdView);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The focused field gets the highlight border and the other gets the plain one; when a
        // field loses focus, both are reset.
        if(v == txtFrom && hasFocus){

            txtFrom.setBackground(getResources().getDrawable(R.drawable.focus_border_color));
            txtTo.setBackground(getResources().getDrawable(R.drawable.txt_ui));

        } else if(v == txtTo && hasFocus){

            txtTo.setBackground(getResources().getDrawable(R.drawable.focus_border_color));
            txtFrom.setBackground(getResources().getDrawable(R.drawable.txt_ui));
        }
        else {
            txtFrom.setBackground(getResources().getDrawable(R.drawable.txt_ui));
            txtTo.setBackground(getResources().getDrawable(R.drawable.txt_ui));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with extras is handled, and data is dereferenced without a null check.
        if (resultCode == RESULT_CANCELED) {
         //cancel
        } else
        {
            switch(resultCode)
            {
                case RESULT_OK:
                    String currencyName = data.getStringExtra(Keys.LOCAL_CURRENCY_NAME);
                    String countryImage = data.getStringExtra(Keys.LOCAL_COUNTRY_IMAGE);

                    // The picked name and flag go to whichever button opened the picker; the
                    // request code is not looked at here.
                    switch(buttonClickID){
                        case R.id.btnFrom:
                        {
                            // For a new source only the title and flag change here; onResume runs
                            // after this on return and requests new rates when isCallApi is 0.
                            btnFrom.setText(" "+currencyName);
                            currencyCodeImg(countryImage,btnFrom);
                            break;
                        }
                        case R.id.btnTo:
                        {
                            btnTo.setText(" "+currencyName);
                            currencyCodeImg(countryImage,btnTo);
                            // A new target is looked up at once in the cached local_currency, with
                            // no network call.
                            getFilterResult(currencyName);
                            break;
                        }
                    }

                    break;
            }


        }

    }

    public void initData(){

        //lable
        lblFav = (TextView)findViewById(R.id.lblFav);
        lblLastUpdate = (TextView)findViewById(R.id.lblLastUpdate);

        //textAction
        txtFrom = (EditText)findViewById(R.id.txtFrom);
        txtTo = (EditText)findViewById(R.id.txtTo);

        //button
        btnTo = (Button)findViewById(R.id.btnTo);
        btnFrom = (Button)findViewById(R.id.btnFrom);
        btnSwap = (ImageButton) findViewById(R.id.btnSwap);

        //assign default value
        local_currency = new JSONArray();

        //txt listener
        txtTo.addTextChangedListener(this);
        // Both fields share this activity as text watcher and focus listener; afterTextChanged
        // tells them apart by which one has focus.
        txtFrom.addTextChangedListener(this);
        txtFrom.setOnFocusChangeListener(this);
        txtTo.setOnFocusChangeListener(this);

        local_currency = Helpers.getLocalCurrencyFile();
    }

    public void addOnClickListener(){

        btnFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The source picker opens only when the device is online; otherwise an offline
                // alert is shown.
                if (!Helpers.isInternetAvailable(context)) {
                    Helpers.showSimpleAlert(Keys.MSG_OFFLINE,context);
                } else {
                    buttonClickID = btnFrom.getId();
                    // Passes the opposite button's title, whose currency code is then handed to
                    // readCsvExclude when the picker list is built.
                    countryCurrencyRate(btnTo.getText().toString());
                }


            }
        });

        btnTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickID = btnTo.getId();
                countryCurrencyRate(btnFrom.getText().toString());

            }
        });

        btnSwap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Codes are swapped rather than whole titles, so both buttons end up as a space
                // plus a code. The amount fields keep their values until a response updates them.
                String source = Helpers.getCurrencySymbolFromBtnTitle(btnFrom.getText().toString());
                String target = Helpers.getCurrencySymbolFromBtnTitle(btnTo.getText().toString());

                btnTo.setText(" " + source);
                btnFrom.setText(" " + target);

                String sourceFlag = DataManager.getCountryFlag(target,context);
                currencyCodeImg(sourceFlag, btnFrom);

                String targetFlag =  DataManager.getCountryFlag(source,context);
                currencyCodeImg(targetFlag,btnTo);

                requestCurrencyRate();

            }
        });

    }

    public void countryCurrencyRate(String btnTitle){

        // The code from the given title goes to readCsvExclude, and the returned list travels in
        // the intent as a Serializable extra.
        String countryCode = Helpers.getCurrencySymbolFromBtnTitle(btnTitle);

        Intent i = new Intent(getApplicationContext(),CountryListActivity.class);
        i.putExtra(Keys.LOCAL_COUNTRY_LIST,(Serializable)DataManager.readCsvExclude(countryCode,context));
        // Request code 1; the picked currency comes back in onActivityResult.
        startActivityForResult(i,1);
    }


    ///**Local API**///

    public void requestCurrencyRate(){

        // Does nothing when offline or when either title gives an empty code.
        if (Helpers.isInternetAvailable(context)) {

            String source = Helpers.getCurrencySymbolFromBtnTitle(btnFrom.getText().toString());
            String target = Helpers.getCurrencySymbolFromBtnTitle(btnTo.getText().toString());

            if (source.length() > 0 && target.length() > 0) {
                try {
                    // Responses come back through getCurrencyRateResultsUpdate; exceptions thrown
                    // by the call are only printed.
                    apiCall.getCurrencyRateResults(source, target,Helpers.getCountryCode(context),context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void getFilterResult(String currencyName){

        // Takes a button title and reduces it to the bare code.
        String currency_code = Helpers.getCurrencySymbolFromBtnTitle(currencyName);

        //loop local data
        try {
            // Stops at the first entry whose name matches; with no match, rate, txtTo and the
            // stored pair keep their old values.
            for (int i=0; i < local_currency.length(); i++) {
                JSONObject json = local_currency.getJSONObject(i);
                // Characters 3 to 5 of the entry name are taken as the target code, compared
                // ignoring case; for a name such as ABCXYZ that is XYZ.
                String target = json.get(Keys.API_NAME).toString().substring(3, 6);

                if(target.equalsIgnoreCase(currency_code)){

                    // The matched entry is changed in place to carry both button titles, then
                    // saved as the selected pair that onCreate, MyList and RateInformation read
                    // back.
                    json.put(Keys.LOCAL_TARGET,currencyName);
                    json.put(Keys.LOCAL_SOURCE, btnFrom.getText().toString());

                    Helpers.storeSPData(Keys.LOCAL_SELECTED_RESULT, json,context);
                    rate = json.getDouble(Keys.API_RATE);
                    // The raw rate goes into txtTo; this setText triggers afterTextChanged, which
                    // recomputes from whichever field has focus.
                    txtTo.setText(String.valueOf(rate));

                    setLastUpdate(json.getString(Keys.API_DATE), json.getString(Keys.API_TIME));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void changeFavText(){

        String favText = Helpers.getCurrencySymbolFromBtnTitle(btnFrom.getText().toString());
        lblFav.setText(favText+" to your favourited");
    }

    public void setLastUpdate(String strDate,String strTime){

        String datetime = strDate+" "+strTime;
        lblLastUpdate.setText("Last Update: " + datetime);
    }

    public void currencyCodeImg(String imageName,Button btn)
    {
        // Loads the named asset as a bitmap and gives it 100 by 90 bounds, which
        // setCompoundDrawables uses as they are set.
        Drawable img = new BitmapDrawable(getResources(),Helpers.getBitmapFromAsset(imageName,context));
        img.setBounds(0,0,100,90);
        // Replaces only the left drawable: the current right drawable is kept, and top and bottom
        // are cleared.
        btn.setCompoundDrawables(img, null,btn.getCompoundDrawables()[2], null);
    }


    ///** Fragment refresh Interface**////
    public void setFragmentRefreshListener(MyCurrencyFragmentListener delegate)
    {
        // Only one listener is held, so a later registration replaces the earlier one.
        this.delegate = delegate;
    }

    //**Text Delegate Interface**//
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        // Removing both watchers keeps the setText calls below from running this method again;
        // they are added back at the end.
        txtTo.removeTextChangedListener(this);
        txtFrom.removeTextChangedListener(this);


        // The focused field sets the direction, so text set by code while neither field has focus
        // converts nothing.
        if( txtTo.isFocused() ){

            double amount =  Helpers.convertStringToDouble(txtTo.getText().toString());

            // The reverse direction divides by rate. For example, with rate 4.0 an input of 10
            // gives 2.5. While rate is still 0, the other field is cleared.
            double totalAmount = (1/rate) * amount;

            String strAmount = String.valueOf(Helpers.getValueWithDecimal(totalAmount,4));

            if(rate == 0 || totalAmount <= 0)
                txtFrom.setText("");
            else {
                txtFrom.setText(strAmount);
            }

        } else if( txtFrom.isFocused() )
        {
            double amount =  Helpers.convertStringToDouble(txtFrom.getText().toString());

            // Forward direction: with rate 4.0, an input of 10 gives 40.0, and a total of zero or
            // less leaves txtTo blank.
            double totalAmount = rate * amount;

            String strAmount = String.valueOf(Helpers.getValueWithDecimal(totalAmount,4));

            if(totalAmount <= 0)
                txtTo.setText("");
            else {
                txtTo.setText(strAmount);

            }
        }

        txtTo.addTextChangedListener(this);
        txtFrom.addTextChangedListener(this);

    }


    /**Delegate API**/
    @Override
    public void getCurrencyRateResultsUpdate(Context context, JSONArray result) {

        //assign data
        local_currency  = result;
        // The new response is saved under LOCAL_MY_LIST before the fragment is told to refresh,
        // because its refresh reads from there.
        DataManager.refreshMyCurrencyList(Keys.LOCAL_MY_LIST,local_currency,context);

        //refresh fragment data
        if(delegate != null){
            delegate.onRefresh();
        }

        // Selects the target pair again from the new data, which also saves it and shows the fresh
        // rate.
        String target =  btnTo.getText().toString();
        getFilterResult(target);
        changeFavText();


        isCallApi = 0;


    }
}
