/*
 * Lets the user report a problem with an order. The order id arrives as the "orderId" intent extra
 * in onCreate. The user picks a reason from a radio group, or types one when the chosen reason is
 * "Other", and the reason is sent with the order id through the service returned by
 * Utils.getBaseClassService. A progress dialog opens before the network check and is dismissed on
 * every path after that. A server result of 1 moves on to sideMenu, and every other outcome shows
 * an alert from Utils.
 */
package talvebex.pure.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import talvebex.pure.R;
import talvebex.pure.services.Globalconstants;
import talvebex.pure.services.Utils;

public class Problem extends ActionBarActivity {
    RadioGroup problem_RG;
    Button problem_BT;
    EditText OtherProblem_ET;
    Context mcontext;
    Utils util;
    /**
     * Set inside the UpdateRemark callback; it holds -1 whenever the response carries no readable
     * integer under the result key.
     */
    Integer result;
    /**
     * Read once in onCreate and passed unchanged to UpdateRemark; it is null if the launching
     * intent had no "orderId" extra.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));

        setContentView(R.layout.activity_problem);
        mcontext = this;
        util = new Utils();

        orderId = getIntent().getStringExtra("orderId");
        init();
    }

    private void init() {
        problem_RG = (RadioGroup) findViewById(R.id.porblemRadioGroup);
        problem_BT = (Button) findViewById(R.id.problem_BT);
        OtherProblem_ET = (EditText) findViewById(R.id.otherProblem_ET);
        // The free-text field stays hidden until a submit with "Other" checked; that first tap
        // reveals it and, since it is still empty, shows the toast instead of sending.
        OtherProblem_ET.setVisibility(View.GONE);
    }

    /**
     * Click handler bound from the layout. getCheckedRadioButtonId returns View.NO_ID when
     * nothing is checked, so the button's text is only read after that check.
     */
    public void Action_Not_Order(View v) {
        int selectedId = problem_RG.getCheckedRadioButtonId();
        RadioButton radioProblemButton = (RadioButton) findViewById(selectedId);
        if (problem_RG.getCheckedRadioButtonId() == View.NO_ID) {
            util.alertBox(mcontext, 6);
        } else {
            String selectedVal = radioProblemButton.getText().toString();
            // Compares the button's visible text exactly, so a relabelled "Other" button in the
            // layout would be sent as a plain reason.
            if (selectedVal.equals("Other")) {
                OtherProblem_ET.setVisibility(View.VISIBLE);
                String otherR = OtherProblem_ET.getText().toString();
                if (otherR.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter the reason", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog opens before the network check, which is why the offline branch
                    // must dismiss it again.
                    util.showProgressDialog(mcontext);
                    if (util.isNetworkAvailable(mcontext)) {
                        UpdateRemark(otherR);
                    } else {
                        util.dismissDialog();
                        util.alertBox(mcontext, 0);
                    }
                }
            } else {
                util.showProgressDialog(mcontext);
                if (util.isNetworkAvailable(mcontext)) {
                    UpdateRemark(selectedVal);
                } else {
                    util.dismissDialog();
                    util.alertBox(mcontext, 0);
                }
            }
        }
    }

    private void UpdateRemark(String remark) {
        // Remark and order id are the call's first two arguments; the dialog opened by
        // Action_Not_Order is closed only in the callback methods below.
        util.getBaseClassService("", null).UpdateRemark(remark, orderId, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject obj, Response response) {
                try {
                    // A missing key, a non-numeric value or a null body all fall into the catch
                    // and become -1, which takes the alert branch.
                    result = obj.get(Globalconstants.result).getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -1;
                }
                // A 1 replaces this screen with sideMenu, and finish() takes Problem off the back
                // stack. Any other value, or none, shows alert 1.
                if (result == 1) {
                    util.dismissDialog();
                    Intent i = new Intent(Problem.this, sideMenu.class);
                    startActivity(i);
                    finish();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow just closes this screen, returning to whatever activity started it.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
