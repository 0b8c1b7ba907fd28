/*
 * Binds a list of Ordersinfo objects to rows inflated from a layout resource, with each row
 * showing a customer name, address and quantity. getView inflates a row only when no recycled one
 * is given, caches its three text views in a Holder stored as the row's tag, then fills them from
 * the item at that position.
 */
package talvebex.pure.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import talvebex.pure.R;
import talvebex.pure.beans.Ordersinfo;

public class OrdersAdapter extends BaseAdapter {

    Context context;
    int layoutResourceId;
    ArrayList<Ordersinfo> list;

    /**
     * Shared across calls and reassigned on every getView, so it only ever refers to the holder of
     * the row being bound.
     */
    Holder holder = null;

    /**
     * The list is kept by reference, so later changes to it are seen on the next getCount or
     * getView.
     */
    public OrdersAdapter(Context context, int resourceId,
                                          ArrayList<Ordersinfo> menuList) {
        this.context = context;
        layoutResourceId = resourceId;
        this.list = menuList;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int i, View row, ViewGroup parent) {

        // A null row means nothing can be recycled, so a row is inflated and its views are looked
        // up once; recycled rows reuse the holder saved in their tag.
        if (row == null) {

            // The context is cast to Activity to get its inflater, so a context that is not an
            // Activity throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new Holder();
            holder.custName_TV = (TextView) row.findViewById(R.id.o_custName_TV);
            holder.address_TV  = (TextView  ) row.findViewById(R.id.o_address_TV);
            holder.quantity_TV = (TextView) row.findViewById(R.id.o_quantity_TV);

            row.setTag(holder);

        } else {

            holder = (Holder) row.getTag();

        }

        // Each text view is set on every call, so a recycled row never keeps the previous item's
        // values.
        Ordersinfo item = list.get(i);
        holder.custName_TV.setText(item.getCUSTNAME());
        holder.address_TV.setText(item.getADDRESS());
        holder.quantity_TV.setText(item.getQUANTITY());

        return row;
    }

    static class Holder {
        TextView custName_TV, address_TV, quantity_TV;
    }
}
