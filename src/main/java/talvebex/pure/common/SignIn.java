/*
 * Signs the user in. The button checks that both fields are filled and the network is up, then
 * posts the credentials through the service from Utils.getBaseClassService. On a result of 1 it
 * copies the ids, display name and avatar from the response's data object, plus the typed username
 * and a true login flag, into the LoginData preferences, then opens sideMenu and closes itself.
 * Rejected or failed logins keep the user here with a message in the error text view, and the
 * progress dialog opened at the click is closed on every branch.
 */
package talvebex.pure.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import talvebex.pure.R;
import talvebex.pure.services.Globalconstants;
import talvebex.pure.services.Utils;

public class SignIn extends ActionBarActivity {
    Button BtnSignIn;
    EditText Username, Password;
    TextView ErrorMsg;
    Context mcontext;
    Utils util;

    SharedPreferences sharedPreferences;
    /**
     * Falls back to 0 when the response has no readable integer, which lands in the generic
     * failure branch.
     */
    Integer result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //changes the action bar background color
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blue)));
        setContentView(R.layout.activity_login);

        // sideMenu reads the name and avatar from this same file, and logout clears the status flag
        // in it.
        sharedPreferences=getSharedPreferences(Globalconstants.LoginData, Context.MODE_PRIVATE);
        mcontext = this;
        util = new Utils();

        init();
    }

    private void init() {
        Username = (EditText) findViewById(R.id.userid_ET);
        Password = (EditText) findViewById(R.id.pwd_ET);
        ErrorMsg = (TextView) findViewById(R.id.error_msg_TV);

        BtnSignIn = (Button) findViewById(R.id.btnSignIn);
        BtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before validation, so the empty-field branch has to dismiss it
                // again.
                util.showProgressDialog(mcontext);
                String loginId = Username.getText().toString();
                String pwd = Password.getText().toString();
                // Only exactly empty strings are refused; a username made of spaces still goes to
                // the server.
                if (loginId.equals("") || pwd.equals("")) {
                    ErrorMsg.setText("Username / Password should not be empty.");
                    util.dismissDialog();
                } else {
                    if (util.isNetworkAvailable(mcontext)) {
                        Action_Login(loginId,pwd);
                    } else {
                        util.dismissDialog();
                        util.alertBox(mcontext,0);
                    }
                }
            }
        });
    }

    /**
     * username is final because the anonymous callback stores it in preferences; the password is
     * only sent, never saved.
     */
    private void Action_Login(final String username, String password) {
        util.getBaseClassService("", null).signIn(username, password, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject obj, Response response) {
                JsonObject data = null;
                try {
                    result = obj.get(Globalconstants.result).getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = 0;
                }
                // 1 means the credentials were accepted and -1 means they were rejected. Any other
                // value, or none, is shown as a failure.
                if (result == 1) {
                    try {
                        // data is the nested object under the data key; the four strings below are
                        // read from it using the same constants that serve as preference keys.
                        data = obj.get(Globalconstants.data).getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // commit writes synchronously, so the values are stored before sideMenu starts
                    // and reads the name and avatar.
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString(Globalconstants.did, data.get(Globalconstants.did).getAsString());
                    editor.putString(Globalconstants.vid, data.get(Globalconstants.vid).getAsString());
                    editor.putString(Globalconstants.dname, data.get(Globalconstants.dname).getAsString());
                    editor.putString(Globalconstants.avatar, data.get(Globalconstants.avatar).getAsString());
                    editor.putString(Globalconstants.username, username);
                    editor.putBoolean(Globalconstants.loginstatus, true);
                    editor.commit();
                    util.dismissDialog();
                    Intent i = new Intent(SignIn.this, sideMenu.class);
                    startActivity(i);
                    // finish takes SignIn off the back stack, so Back from sideMenu does not
                    // return to the login form.
                    finish();
                } else if (result == -1) {
                    ErrorMsg.setText("Invalid Username / Password.");
                    util.dismissDialog();
                } else {
                    ErrorMsg.setText("Something went wrong.");
                    util.dismissDialog();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Retrofit network and HTTP errors arrive here; the message matches the
                // unknown-result case, so the user sees the same text for both.
                util.dismissDialog();
                ErrorMsg.setText("Something went wrong.");
                util.dismissDialog();

            }
        });
    }

    /**
     * Bound from the layout; it opens NeedHelp and finishes SignIn, so the login form is not left
     * beneath NeedHelp on the back stack.
     */
    public void Action_Needhelp(View view){
        Intent i = new Intent(this,NeedHelp.class);
        startActivity(i);
        finish();
    }
}
