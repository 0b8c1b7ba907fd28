/*
 * A started service that, on each start command, runs a background task which publishes ten
 * thousand progress updates, each shown as a short toast on the main thread, then shows a final
 * toast and stops itself; another toast marks its destruction.
 */
package talvebex.pure.extra;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

public class MyService extends Service {

	/**
	 * Returning null means clients cannot bind to this service; it runs only through start
	 * commands.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		URL url = null;
		try {
			url = new URL("http://portal-service.example");
			new DoBackgroundTask().execute(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// START_STICKY asks the system to recreate the service if it is killed while started.
		return Service.START_STICKY;

	}

	private class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {

		protected Long doInBackground(URL... urls) {

			for (int i = 0; i < 10000; i++) {
				publishProgress(i);

			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
			Toast.makeText(getBaseContext(), "2running",
					Toast.LENGTH_SHORT).show();

		}

		protected void onPostExecute(Long result) {

			Toast.makeText(getBaseContext(),
					"3running" ,
					Toast.LENGTH_SHORT).show();
			stopSelf();
		}
	}

	public void onDestroy() {
		super.onDestroy();

		Toast.makeText(getBaseContext(), "destroy", Toast.LENGTH_LONG).show();
	}
}
