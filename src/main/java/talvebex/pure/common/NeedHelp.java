/*
 * Help screen with a blue action bar. Both the Continue action and the Up button open SignIn and
 * finish this activity, so Back from SignIn does not return here.
 */
package talvebex.pure.common;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import talvebex.pure.R;

public class NeedHelp extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        setContentView(R.layout.activity_need_help);
    }

    public void Action_Continue(View view)
    {
        Intent i = new Intent(NeedHelp.this, SignIn.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up starts SignIn explicitly instead of only finishing, so the result matches
                // Action_Continue no matter what opened this screen.
                Intent i = new Intent(NeedHelp.this, SignIn.class);
                startActivity(i);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
