/*
 * Binds a list of OrdersDetailsinfo objects to rows showing brand, quantity, units and price. It
 * recycles rows the same way OrdersAdapter does: inflate and cache the views in a Holder tag when
 * no row is passed in, otherwise take the holder from the tag, then write the item's values into
 * the cached views.
 */
package talvebex.pure.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import talvebex.pure.R;
import talvebex.pure.beans.OrdersDetailsinfo;

public class OrdersDetailsAdapter extends BaseAdapter {

    Context context;
    int layoutResourceId;
    ArrayList<OrdersDetailsinfo> list;

    /**
     * Reassigned on each getView, so it refers to the holder of whichever row was bound last.
     */
    Holder holder = null;

    public OrdersDetailsAdapter(Context context, int resourceId,
                         ArrayList<OrdersDetailsinfo> menuList) {
        this.context = context;
        layoutResourceId = resourceId;
        list = menuList;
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

        if (row == null) {

            // The context must be an Activity, since it is cast to one to reach the layout
            // inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new Holder();
            holder.brand_TV = (TextView) row.findViewById(R.id.od_brand_TV);
            holder.quantity_TV  = (TextView  ) row.findViewById(R.id.od_quantity_TV);
            // The units view is an EditText, so the user can type in it, but every rebind of the
            // row replaces that text with the item's unit value.
            holder.units_TV = (EditText) row.findViewById(R.id.od_units_ET);
            holder.price_TV = (TextView) row.findViewById(R.id.od_price_TV);
            row.setTag(holder);

        } else {

            holder = (Holder) row.getTag();

        }

        // Items are looked up by position in the list held by reference, so the position must be
        // below list.size().
        OrdersDetailsinfo item = list.get(i);
        holder.brand_TV.setText(item.getBRAND());
        holder.quantity_TV.setText(item.getQUANTITY());
        holder.units_TV.setText(item.getUNIT());
        holder.price_TV.setText(item.getPRICE());
        return row;
    }

    static class Holder {
        TextView brand_TV, quantity_TV,price_TV;
        EditText units_TV;
    }
}
