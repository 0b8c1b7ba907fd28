/*
 * The download and decode run on the task's background thread through a plain HttpURLConnection,
 * and the resulting Bitmap is passed to onPostExecute on the main thread, the only place that
 * touches the view.
 */
package talvebex.pure.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image in the background and sets it on the ImageView. On any failure the
 * ImageView keeps what it showed.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private String url;
    private ImageView imageView;

    public ImageLoadTask(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for bytes that are not an image, which then takes the
                // same path as a failed download.
                return BitmapFactory.decodeStream(input);
            } finally {
                // The stream is closed even when decoding throws; the exception then reaches the
                // catch below and the result is null.
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            imageView.setImageBitmap(result);
        }
    }
}
