/*
 * Shows the stored selected pair in detail: both currency names, the quote time converted to the
 * local time zone, and the rate, ask and bid for one unit of the source. A banner ad is loaded
 * afterwards.
 */
package com.ixvinia.currencyrate;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;

import org.json.JSONException;
import org.json.JSONObject;

public class RateInformation extends ActionBarActivity {

    Context context = this;
    TextView lblName,lblDateTime,lblSource,lblRate,lblAsk,lblBid,lblRateDesc,lblBidDesc,lblAskDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_information);

        lblName = (TextView)findViewById(R.id.lblName);
        lblDateTime = (TextView)findViewById(R.id.lblDateTime);
        lblSource = (TextView)findViewById(R.id.lblSource);
        lblRate = (TextView)findViewById(R.id.lblRate);
        lblAsk  = (TextView)findViewById(R.id.lblAsk);
        lblBid  = (TextView)findViewById(R.id.lblBid);
        lblRateDesc =   (TextView)findViewById(R.id.lblRateDesc);
        lblBidDesc =    (TextView)findViewById(R.id.lblBidDesc);
        lblAskDesc =    (TextView)findViewById(R.id.lblAskDesc);

        // If no pair has been stored yet, json is null and the labels stay empty.
        JSONObject json = Helpers.readSPData(Keys.LOCAL_SELECTED_RESULT, context);

        // A missing key throws JSONException, leaving that label and every label after it unset,
        // while the ad below still loads.
        if (json != null) try {

            // Element 0 is used as the source currency and element 1 as the target throughout.
            String[] name = Helpers.getBothCountryName(json.getString(Keys.API_NAME));
            lblName.setText(name[0]+" to "+name[1]);


            String datetime =    json.getString(Keys.API_DATE)+" "+json.getString(Keys.API_TIME);
            // Date and time are joined with a space before conversion, and the time zone's display
            // name goes on a second line.
            String timezone_datetime = Helpers.getLocalTimezoneDate(datetime);
            lblDateTime.setText(timezone_datetime + "\n" + Helpers.getTimezone().getDisplayName());

            lblSource.setText("1.00 "+name[0]);
            lblRateDesc.setText(name[1]);
            lblBidDesc.setText(name[1]);
            // These three description labels show the target currency as the unit for rate, bid
            // and ask.
            lblAskDesc.setText(name[1]);

            lblRate.setText(json.getString(Keys.API_RATE));
            lblAsk.setText(json.getString(Keys.API_ASK));
            lblBid.setText(json.getString(Keys.API_BID));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //show ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        Helpers.showAdMobView(mAdView);

    }

}
