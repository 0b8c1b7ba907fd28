/*
 * Activity that does nothing beyond showing the activity_order_quantity layout, which OrderDetails
 * also uses for each list row.
 */
package talvebex.pure.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import talvebex.pure.R;

public class OrderQuantity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_quantity);
    }
}
