/*
 * Asks whether an order was delivered and passes the order on. It reads orderId and totalAmt from
 * its intent. No opens Problem with only the order id and finishes, while Yes opens EnterAmount
 * with both values and leaves this screen in the back stack.
 */
package talvebex.pure.common;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import talvebex.pure.R;

public class OrderDelivered extends ActionBarActivity {

    /**
     * Both are null when the launching intent lacks these extras, and they are passed on as null.
     */
    String orderId,totalAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        setContentView(R.layout.activity_order_delivered);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        totalAmt = intent.getStringExtra("totalAmt");
    }

    /**
     * Finishes after starting Problem, so Back from there skips this question.
     */
    public void Action_No(View view)
    {
        Intent i=new Intent(getApplicationContext(), Problem.class);
        i.putExtra("orderId", orderId);
        startActivity(i);
        finish();
    }
    /**
     * Does not finish, so Back from EnterAmount returns to this question.
     */
    public void Action_Yes(View view)
    {
        Intent i=new Intent(getApplicationContext(), EnterAmount.class);
        i.putExtra("orderId", orderId);
        i.putExtra("totalAmt",totalAmt);
        startActivity(i);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
