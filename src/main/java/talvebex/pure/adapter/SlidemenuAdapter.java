/*
 * Rows are recycled: a view is inflated only when the list offers none to reuse, and its icon and
 * title views are found once and kept in a Holder set as the view's tag, so later calls read them
 * back from the tag instead of searching the layout again.
 */
package talvebex.pure.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import talvebex.pure.R;

/**
 * Drawer adapter showing one row per label, with the icon at the same index beside it.
 */
public class SlidemenuAdapter extends BaseAdapter {

    Context context;
    int layoutResourceId;
    ArrayList<String> list;
    ArrayList<Integer> icons;

    /**
     * Overwritten at the start of every getView call with the holder of the row being bound, so it
     * carries nothing from one call to the next.
     */
    Holder holder = null;

    /**
     * The context must be an Activity, because getView takes its layout inflater from it. labels
     * and icons are parallel lists.
     */
    public SlidemenuAdapter(Context context, int resourceId,
                            ArrayList<String> labels, ArrayList<Integer> icons) {
        this.context = context;
        layoutResourceId = resourceId;
        this.list = labels;
        this.icons = icons;
    }

    public int getCount() {
        // The count comes from the labels alone, so icons needs at least as many entries, or
        // icons.get in getView throws IndexOutOfBoundsException.
        return list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int i, View row, ViewGroup parent) {

        // A null row means the list has no recycled view to hand back, so one is built here;
        // otherwise the holder saved in the tag is reused.
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing parent with attachToRoot false applies the root's layout params without
            // adding the row, which the list adds itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new Holder();
            holder.icon_IV = (ImageView) row.findViewById(R.id.menu_icon_IV);
            holder.title_TV = (TextView) row.findViewById(R.id.menu_title_TV);

            row.setTag(holder);

        } else {

            holder = (Holder) row.getTag();

        }

        // Both views are set on every call, because a recycled row still shows the item it was
        // last bound to.
        holder.icon_IV.setImageResource(icons.get(i));
        holder.title_TV.setText(list.get(i));

        return row;
    }

    static class Holder {
        ImageView icon_IV;
        TextView title_TV;
    }
}
