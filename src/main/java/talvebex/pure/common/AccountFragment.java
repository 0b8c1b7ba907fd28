/*
 * Shows the account details of a D-prefixed and a V-prefixed party from a private
 * SharedPreferences file, refreshing them from the server when a network is available.
 * onActivityCreated sets up the context, preferences and Utils, then init finds the views and
 * shows a progress dialog. Online, Action_getDetails requests the details by the stored did,
 * writes the returned fields into preferences and calls loadData. Offline, or when the request
 * fails, loadData shows whatever values are already cached. Every path dismisses the progress
 * dialog.
 */
package talvebex.pure.common;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import talvebex.pure.R;
import talvebex.pure.extra.ImageLoadTask;
import talvebex.pure.services.Globalconstants;
import talvebex.pure.services.Utils;

public class AccountFragment extends Fragment {

    private TextView Dname,Dcontact, Did, Darea,Vname,Vcontact,Vid;
    SharedPreferences sharedPreferences;
    Context mcontext;
    Utils util;
    /**
     * Status taken from the last response; -1 marks a response whose status could not be read.
     */
    Integer result;
    EditText Username, Password;
    Button BtnSignIn;
    ImageView ProfilePic;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_account, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mcontext=getActivity();
        // Opens the same preferences file the details are cached in, so loadData can show them
        // with no network.
        sharedPreferences = getActivity().getSharedPreferences(Globalconstants.LoginData, Context.MODE_PRIVATE);
        util = new Utils();
        init();
    }

    /**
     * Runs from onActivityCreated, after onCreateView has inflated the layout, so getView() is not
     * null here.
     */
    private void init() {

        Dname             = (TextView) getView().findViewById(R.id.db_name_TV);
        Dcontact = (TextView) getView().findViewById(R.id.db_contact_TV);
        Did  = (TextView) getView().findViewById(R.id.db_id_no_TV);
        Darea = (TextView) getView().findViewById(R.id.area_assigned_TV);
        Vname           = (TextView) getView().findViewById(R.id.v_name_TV);
        Vcontact = (TextView) getView().findViewById(R.id.v_contact_TV);
        Vid  = (TextView) getView().findViewById(R.id.v_id_no_TV);
        ProfilePic = (ImageView) getView().findViewById(R.id.profile_photo_IV);

        // The dialog opened here is closed on each branch below and in both callbacks.
        util.showProgressDialog(mcontext);
       if (util.isNetworkAvailable(mcontext)) {
           Action_getDetails();

            } else {
                loadData();
                util.dismissDialog();
                util.alertBox(mcontext, 0);
            }
    }

    private void Action_getDetails()
    {
        // The account is identified by the did stored in preferences; if that key is absent, null
        // is passed as the id.
        util.getBaseClassService("", null).AccountDetails(sharedPreferences.getString(Globalconstants.did, null),new Callback<JsonObject>() {
            @Override
            public void success(JsonObject obj, Response response) {
                // Stays null if the data field is missing, and each later data.get then throws
                // inside its own try, so that value is skipped.
                JsonObject data = null;
                try {
                    // A missing result key makes obj.get return null, the call throws, and result
                    // becomes -1, which the check below treats as failure.
                    result = obj.get(Globalconstants.result).getAsInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = -1;
                }

                if (result == 1) {
                    try {
                        data = obj.get(Globalconstants.data).getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                String url=  data.get(Globalconstants.avatar).getAsString();
                        // The regex \\ matches one literal backslash, so every backslash is
                        // removed, e.g. a\/b.png becomes a/b.png.
                        url=url.replaceAll("\\\\","");
                new ImageLoadTask(url,ProfilePic).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each field is written in its own try, so a missing or non-string value skips
                    // only that key and keeps the others.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    try {
                        editor.putString(Globalconstants.d_contact_no, data.get(Globalconstants.d_contact_no).getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        editor.putString(Globalconstants.area, data.get(Globalconstants.area).getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        editor.putString(Globalconstants.vendor_name, data.get(Globalconstants.vendor_name).getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        editor.putString(Globalconstants.v_contact_no, data.get(Globalconstants.v_contact_no).getAsString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // commit writes the preferences synchronously before loadData reads them back.
                    editor.commit();
                    loadData();
                    util.dismissDialog();
                } else {
                    util.dismissDialog();
                    util.alertBox(mcontext, 1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network or server error the cached values are still shown before the alert.
                loadData();
                util.dismissDialog();
                util.alertBox(mcontext, 3);
            }
        });
    }

    /**
     * Fills each view from preferences, with each read in its own try so one failure does not stop
     * the rest; dname and vid are only read in this class, never written.
     */
    private void loadData() {

        try {
            Dname.setText(sharedPreferences.getString(Globalconstants.dname, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Dcontact.setText(sharedPreferences.getString(Globalconstants.d_contact_no, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Did.setText(sharedPreferences.getString(Globalconstants.did, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Darea.setText(sharedPreferences.getString(Globalconstants.area, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Vname.setText(sharedPreferences.getString(Globalconstants.vendor_name, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Vcontact.setText(sharedPreferences.getString(Globalconstants.v_contact_no, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Vid.setText(sharedPreferences.getString(Globalconstants.vid, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
