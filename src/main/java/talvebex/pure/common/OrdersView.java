/*
 * Activity that does nothing beyond showing the activity_orders_view layout, which OrdersFragment
 * also uses for its rows.
 */
package talvebex.pure.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import talvebex.pure.R;

public class OrdersView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_view);
    }
}
