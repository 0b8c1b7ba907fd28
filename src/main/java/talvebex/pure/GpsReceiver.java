/*
 * Shows a long toast with a fixed message in the supplied context on every broadcast it receives;
 * the intent is not read.
 */
package talvebex.pure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class GpsReceiver extends BroadcastReceiver {

    public GpsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context,"i m in GPS Service",Toast.LENGTH_LONG).show();
    }
}
