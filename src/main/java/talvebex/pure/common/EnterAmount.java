/*
 * Records payment for one order. It gets orderId and totalAmt from the launching intent, shows the
 * total as the amount field's hint, and on a button press reads the amount and the empty-bottle
 * count. A non-empty amount leads to a Yes/No confirmation. Yes shows a progress dialog and, when
 * online, sends the order id, amount and bottle count to the server. A result of 1 opens sideMenu
 * with CLEAR_TOP and finishes this activity.
 */
package talvebex.pure.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import talvebex.pure.R;
import talvebex.pure.services.Globalconstants;
import talvebex.pure.services.Utils;

public class EnterAmount extends ActionBarActivity {

    Context mcontext;
    Utils util;
    /**
     * amtEntered and bottleReturned are captured at button press time, so the confirmation message
     * and the request both use those values.
     */
    String orderId,totalAmt,amtEntered,bottleReturned;
    TextView AmtPaid_TV;
    Button Confirm_BT;
    Integer result;
    EditText Bottle_Returned_ET;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        setContentView(R.layout.activity_enter_amount);

        mcontext            = this;
        util                = new Utils();
        Intent intent       = getIntent();
        // Both extras are null if the launcher did not set them, and would then show as "null" in
        // the hint and message text.
        orderId             = intent.getStringExtra("orderId");
        totalAmt            = intent.getStringExtra("totalAmt");

        init();
    }

    private void init() {
        AmtPaid_TV      = (TextView)findViewById(R.id.amt_paid_TV);
        Confirm_BT      = (Button) findViewById(R.id.confirm_BT);
        Bottle_Returned_ET=(EditText)findViewById(R.id.empty_bottle_ET);
        AmtPaid_TV.setHint("Grand Total ₹"+totalAmt);
    }


    /**
     * Only the amount must be non-empty; the bottle count may be empty and is then sent as an
     * empty string.
     */
    public void Action_orderss(View v) {
        amtEntered = AmtPaid_TV.getText().toString();
        bottleReturned= Bottle_Returned_ET.getText().toString();
        if (!amtEntered.isEmpty())
        {
            confirmbox();

        }
        else{
            Toast.makeText(getApplicationContext(), "Enter Amount",Toast.LENGTH_LONG).show();
        }
    }

     public void confirmbox(){

        AlertDialog.Builder builder = new AlertDialog.Builder(EnterAmount.this);
        builder.setMessage("For a total of ₹"+totalAmt + ", you received ₹"+ amtEntered+".");
        // Not cancelable, so the user must press Yes or No to close it.
        builder.setCancelable(false);

        // No only shows a toast; nothing is sent, and the user can edit the fields and press
        // again.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(getApplicationContext(), "Reenter your amount.",Toast.LENGTH_LONG).show();
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown first and dismissed on the offline branch or in the
                // request callbacks.
                util.showProgressDialog(mcontext);
                if (util.isNetworkAvailable(mcontext)) {
                    UpdateAmount();
                }
                else {
                    util.dismissDialog();
                    util.alertBox(mcontext, 0);
                }
            }
        });
        builder.create().show();
    }

    private void UpdateAmount()
    {
        util.getBaseClassService("", null).enterAmt(orderId, amtEntered, bottleReturned, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject obj, Response response) {

                try {
                    // A missing or non-integer result key falls to -1 and is handled as a failed
                    // update.
                    result = obj.get(Globalconstants.result).getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -1;
                }

                if (result == 1) {


                    util.dismissDialog();
                    util.alertBox(mcontext, 4);
                    // CLEAR_TOP finishes any activities above an existing sideMenu in the task,
                    // and finish removes this screen as well.
                    Intent i = new Intent(EnterAmount.this, sideMenu.class);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }
                else {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's Up button simply closes this screen without sending anything.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
