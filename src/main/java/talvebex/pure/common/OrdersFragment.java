/*
 * Lists the orders for the did stored in the login preferences and opens OrderDetails for the
 * order that is tapped. onActivityCreated sets up the context, preferences and Utils before init,
 * which shows the progress dialog and calls get_orders when the network is available. The callback
 * of get_orders reads the result code and passes the data array to populateOrdersData. That method
 * builds one Ordersinfo per order and keeps the order ids in orderList at the same positions as
 * the rows, which the item click listener relies on.
 */
package talvebex.pure.common;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import talvebex.pure.R;
import talvebex.pure.adapter.OrdersAdapter;
import talvebex.pure.beans.Ordersinfo;
import talvebex.pure.services.Globalconstants;
import talvebex.pure.services.Utils;

public class OrdersFragment extends Fragment {

    String provider;
    String latitude, longitude, lat;
    Context mcontext;
    Utils util;
    /**
     * Order ids indexed like the list rows. A slot is null when that order had no readable id.
     */
    String[] orderList;
    ListView orders_LV;
    TextView currentLocation;
    SharedPreferences sharedPreferences;
    Integer result;
    boolean network_enabled;
    boolean gps_enabled;
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_orders, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init and the request callbacks use mcontext, so it must be set before init runs.
        mcontext = getActivity();
        sharedPreferences = getActivity().getSharedPreferences(Globalconstants.LoginData,
                Context.MODE_PRIVATE);
        util = new Utils();
        init();
    }

    private void init() {
        mcontext = getActivity();
        this.orders_LV = (ListView) getView().findViewById(R.id.orders_L);
        this.currentLocation = (TextView) getView().findViewById(R.id.o_location_TV);
        // The dialog is shown before the network check, and every later branch dismisses it.
        util.showProgressDialog(mcontext);
        if (util.isNetworkAvailable(mcontext)) {
            get_orders();
        } else {
            util.dismissDialog();
            util.alertBox(mcontext, 0);
        }
    }

    protected void get_orders() {
        // Sends the did saved at login. The result code and the orders array come back in one
        // object.
        util.getBaseClassService("",null).getOrders(sharedPreferences.getString(Globalconstants.did,null), new Callback<JsonObject>() {

            @Override
            public void success(JsonObject obj, Response response) {
                try {
                    // A missing or non-integer result becomes -1, which takes the alert 1 branch.
                    result = obj.get(Globalconstants.result).getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -1;
                }
                // Result 1 shows the list, 0 shows alert 5 and any other value, or none, shows
                // alert 1. Each of these branches dismisses the dialog.
                if (result == 1) {
                    try {
                        JsonArray dataArray = obj.get(Globalconstants.data).getAsJsonArray();
                        populateOrdersData(dataArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        util.alertBox(mcontext, 1);
                    }
                    util.dismissDialog();
                } else if (result == 0) {
                    util.dismissDialog();
                    util.alertBox(mcontext, 5);
                } else {
                    util.dismissDialog();
                    util.alertBox(mcontext, 1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                util.dismissDialog();
                util.alertBox(mcontext, 3);
            }
        });
    }

    public void populateOrdersData(JsonArray dataArray) {
        ArrayList<Ordersinfo> list = new ArrayList<Ordersinfo>();
        orderList = new String[dataArray.size()];
        for (int i = 0; i < dataArray.size(); i++) {
            // An element that isn't an object throws here, which get_orders also catches.
            JsonObject data = dataArray.get(i).getAsJsonObject();
            String Quantity = "";
            Ordersinfo info = new Ordersinfo();
            try {
                info.setCUSTNAME(data.get(Globalconstants.cname).getAsString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                info.setADDRESS(data.get(Globalconstants.address).getAsString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                orderList[i] = data.get(Globalconstants.order_id).getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These reads sit outside any try, so a missing array aborts the whole list.
            // get_orders catches that, shows alert 1 and still dismisses the dialog.
            JsonArray arrayBrands = data.get(Globalconstants.brands).getAsJsonArray();
            JsonArray arrayQuantity = data.get(Globalconstants.quantity).getAsJsonArray();
            JsonArray arrayUnits = data.get(Globalconstants.units_selected).getAsJsonArray();
            // The brands array sets the count, and quantity and units are read at the same index
            // j. A quantity below 99 gets lt and any other value gets ml.
            for (int j = 0; j < arrayBrands.size(); j++) {
                int qty = Integer.parseInt(arrayQuantity.get(j).getAsString());
                String measure = "";
                if(qty<99){
                    measure = "lt";
                }else{
                    measure = "ml";
                }
                // Example: brand X with quantity 20 and units 3 adds the line "X-20lt: 3".
                Quantity += arrayBrands.get(j).getAsString() + "-"
                        + qty + measure + ": " + arrayUnits.get(j).getAsString() + "\n";
            }

            try {
                info.setQUANTITY(Quantity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            list.add(info);

        }
        setAdapter(list);

    }

    private void setAdapter(ArrayList<Ordersinfo> list) {
        OrdersAdapter adapter = new OrdersAdapter(mcontext, R.layout.activity_orders_view, list);
        orders_LV.setAdapter(adapter);
        orders_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped order's id and finishes the host activity.
                Intent i = new Intent(getActivity(), OrderDetails.class);
                i.putExtra("orderId", orderList[position]);
                startActivity(i);
                getActivity().finish();
            }
        });

    }

    /**
     * Marks the row at position as checked in the list.
     */
    public void selectItem(int position) {
        orders_LV.setItemChecked(position, true);
    }


}
