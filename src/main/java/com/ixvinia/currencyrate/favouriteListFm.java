/*
 * Shows the favourites stored under LOCAL_MY_LIST inside MainActivity as rows of code and rate,
 * each with a flag. On creation it builds the rows and registers a refresh listener with
 * MainActivity, whose rate callback then calls refreshData so the list follows each new response.
 * Removing a row deletes it from storage and reloads through the same refreshData path, which
 * reuses one adapter.
 */
package com.ixvinia.currencyrate;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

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

public class favouriteListFm extends ListFragment implements AdapterView.OnItemClickListener,MyListCellDelegate{

    MyListAdapter myListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*Inflate the layout for this*/
        View view = inflater.inflate(R.layout.fm_favourite_list, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the host activity exists, so getActivity is usable; the host must be a
        // MainActivity, or the cast below throws ClassCastException.
        super.onActivityCreated(savedInstanceState);

        //get currency list from local
        JSONArray jArray = DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, getActivity());

        //refresh My List country data
        ArrayList<Map> listdata = setMyListData(jArray);

        //set to adapter
        myListAdapter = new MyListAdapter(getActivity(), listdata,this);

        //refresh adapter
        setListAdapter(myListAdapter);
        // Taps only show a toast with the row position.
        getListView().setOnItemClickListener(this);

        //connect listener from main activity
        ((MainActivity)getActivity()).setFragmentRefreshListener(new MyCurrencyFragmentListener() {
            // Called from getCurrencyRateResultsUpdate after new rates are saved; the listener
            // keeps a reference to this fragment until MainActivity is given another one.
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    //**List Delegate**//

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Toast.makeText(getActivity(), "Item: " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void removeMyListClicked(Context context, JSONObject sel) {

        //remove MyListClicked
        DataManager.removeCurrencyList(Keys.LOCAL_MY_LIST,sel,context);
        refreshData();
    }


    //**Support method**//
    public ArrayList<Map> setMyListData(JSONArray jArray){
        // Pairs entries the same way MyList.setMyListData does: one row per country whose currency
        // code equals the second part of an entry's name. The country list is read here instead of
        // coming from an intent. A null array or a JSONException gives an empty list, dropping any
        // rows built so far.
        ArrayList<Map> listdata;
        if (jArray != null) {
            try {
                listdata = new ArrayList<Map>();

                ArrayList<Map> country_list = (ArrayList<Map>) DataManager.readCsvExclude("", getActivity());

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
     * Needs onActivityCreated to have run first, because it reuses myListAdapter instead of making
     * a new one.
     */
    public void refreshData(){

        //get currency list from local
        JSONArray jArray = DataManager.readCurrencyList(Keys.LOCAL_MY_LIST, getActivity());

        //refresh My List country data
        ArrayList<Map> listdata = setMyListData(jArray);

        //refresh corrency list with new data
        myListAdapter.refreshAdapter(listdata);

        //refresh
        myListAdapter.notifyDataSetChanged();
    }

}
