/*
 * Lists the entries saved under LOCAL_MY_LIST as rows of target code and rate, each with a flag,
 * under a header naming the stored source currency. Country names and flags come from the list in
 * the launching intent, so that extra has to be present for rows to be built. Removing a row
 * through MyListCellDelegate deletes it from storage, reads the list back and installs a new
 * adapter.
 */
package com.ixvinia.currencyrate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinia.currencyrate.Adapter.MyListAdapter;
import com.ixvinia.currencyrate.Adapter.MyListCellDelegate;
import com.ixvinia.currencyrate.Helpers.DataManager;
import com.ixvinia.currencyrate.Helpers.Helpers;
import com.ixvinia.currencyrate.Helpers.Keys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyList extends Activity implements MyListCellDelegate {

    ListView lsvMyList;
    MyListAdapter myListAdapter;
    JSONArray myList = new JSONArray();
    TextView lblName;
    JSONObject sourceObject = new JSONObject();
    Context context = this;
    /**
     * Maps with LOCAL_COUNTRY_NAME and LOCAL_COUNTRY_IMAGE entries; it must be set before
     * setMyListData runs, since that loops over it.
     */
    ArrayList<Map> country_list; //get from intent

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);

        lsvMyList = (ListView)findViewById(R.id.lsvMyList);
        lblName = (TextView)findViewById(R.id.lblName);

        //get source object
        sourceObject = Helpers.readSPData(Keys.LOCAL_SELECTED_RESULT,context);

        //get currency list from local
        myList = DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context);

        //get country from intent
        country_list = (ArrayList<Map>)getIntent().getSerializableExtra(Keys.LOCAL_COUNTRY_LIST); // get list from intent


        try {

            // Stays empty when no pair has been stored, which leaves the header without a source.
            String from =  "";

            if(sourceObject != null)
                from = sourceObject.getString(Keys.LOCAL_SOURCE);

            // The stored source is a MainActivity button title with its leading space, so a title
            // " ABC" gives "FROM  ABC 1 TO".
            String text = "FROM "+from+" 1 TO";
            lblName.setText(text);

            ArrayList<Map> listdata = setMyListData(myList);

            myListAdapter = new MyListAdapter(context, listdata,this);
            lsvMyList.setAdapter(myListAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_list, menu);
        return true;
    }

    /**
     * Each stored entry is paired with every country whose currency code equals the second part of
     * the entry's name, one row per match, so a code shared by several countries gives several
     * rows. A null array gives an empty list, and a JSONException drops any rows built so far and
     * also returns an empty list.
     */
    public ArrayList<Map> setMyListData(JSONArray jArray){
        ArrayList<Map> listdata;
        if (jArray != null) {
            try {
                listdata = new ArrayList<Map>();

                for (int i=0;i<jArray.length();i++){

                    JSONObject obj = jArray.getJSONObject(i);
                    String c_code =   Helpers.getBothCountryName(obj.getString(Keys.API_NAME))[1];

                    for(int  h = 0; h< country_list.size(); h++)
                    {
                        String country_name = (String)country_list.get(h).get(Keys.LOCAL_COUNTRY_NAME);
                        String country_flag = (String)country_list.get(h).get(Keys.LOCAL_COUNTRY_IMAGE);

                        String currency_code =   Helpers.getBothCountryName(country_name)[0];

                        if(currency_code.equalsIgnoreCase(c_code))
                        {
                            String rate = obj.getString(Keys.API_RATE);
                            // Row text is the code and the rate joined by " - ", with the flag
                            // file name stored beside it.
                            String fullName = c_code+" - "+rate;

                            Map<String, String> mapObj = new HashMap<String,String>();
                            mapObj.put(Keys.LOCAL_COUNTRY_NAME,fullName);
                            mapObj.put(Keys.LOCAL_COUNTRY_IMAGE,country_flag);

                            listdata.add(mapObj);
                        }
                    }
                }
                return listdata;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        listdata = new ArrayList<Map>();
        return listdata;
    }

    /**
     * After deleting, the list is read back from storage instead of editing myList, so the rows
     * match what was saved.
     */
    @Override
    public void removeMyListClicked(Context context, JSONObject sel) {

        //remove MyListClicked
        DataManager.removeCurrencyList(Keys.LOCAL_MY_LIST,sel,context);

        //refresh
        myList = DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, context);

        //refresh My List country data
        ArrayList<Map> listdata = setMyListData(myList);

        //refresh
        myListAdapter = new MyListAdapter(context, listdata,this);
        lsvMyList.setAdapter(myListAdapter);



    }
}
