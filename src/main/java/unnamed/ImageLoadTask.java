package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lenovo.lasf.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the picture at a URL in the background and shows it in the image view; the listener hears
 * when it is shown.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    public interface Listener {
        void onLoaded();
    }

    public final ImageView imageView;
    public Listener listener;

    public ImageLoadTask(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("ImageLoadTask", "load failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }
}
