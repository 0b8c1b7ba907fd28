/*
 * Groups Context-dependent helpers used around network calls. showProgressDialog and dismissDialog
 * share the dialog field, so a dismiss must follow a show on the same instance, and alertBox picks
 * its text by index from errorMsg.
 */
package talvebex.pure.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Utils {

    ProgressDialog dialog;

    /**
     * Indices 0 to 6 map to these messages in order; any other index passed to alertBox throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] errorMsg = {"Check your internet connection and try again",
            "Something went wrong", "Update error", "No Internet Connection",
            "Order Successfully Delivered", "Order Box Empty",
            "Select the reason"};

    public void showProgressDialog(Context act) {

        // The final true makes the dialog indeterminate; each call replaces the stored dialog, so
        // only the latest one can be dismissed.
        dialog = ProgressDialog.show(act, "", "Loading. Please wait...", true);

    }

    public void dismissDialog() {

        this.dialog.dismiss();
    }

    public ServiceHelper getBaseClassService(String URL, String Tag) {
        return RetroHelper.getAdapter(URL, Tag).create(ServiceHelper.class);

    }

    public boolean emailValidation(String emailId) {
        boolean status = false;
        String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z]+\\.+[a-z]+";
        if (emailId.matches(emailPattern)) {
            status = true;
        } else {
            status = false;
            Log.d("mail", "false");
        }
        return status;
    }

    public boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network, since getActiveNetworkInfo then returns
        // null, and when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void alertBox(Context acontext, int errorNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(acontext);

        builder.setMessage(errorMsg[errorNo]);

        // A back press cannot close the alert; only the OK button does.
        builder.setCancelable(false);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // the dialog closes itself when the button is pressed
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
