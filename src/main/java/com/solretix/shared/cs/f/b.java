package com.solretix.shared.cs.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a Bitmap from an http(s) URL or a data URI off the main thread and shows it in the given
 * ImageView once done.
 */
public class b extends AsyncTask<String, Void, Bitmap> {

    private final String a = b.class.getSimpleName();
    /**
     * Held weakly so a pending task does not keep the view alive; a collected view is simply
     * skipped.
     */
    private final WeakReference<ImageView> b;
    private final String c;
    private final boolean d;
    private final com.solretix.shared.cs.utils.b e = com.solretix.shared.cs.utils.b.a();


    public b(ImageView view, String source) {
        b = new WeakReference<>(view);
        this.c = source;
        // Any source starting with "http" in any case, including "https", is fetched; everything
        // else is decoded as a data URI. Sources shorter than 4 characters throw here.
        d = source.substring(0, 4).toLowerCase().equals("http");
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return a(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        a(bitmap);
    }

    protected Bitmap a(String... params) {
        return a();
    }

    private Bitmap a() {

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        try {

            if (d) {
                URL downloadUrl = new URL(c);
                urlConnection = (HttpURLConnection) downloadUrl.openConnection();

                // Any status other than 200 gives no image and falls through to null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                    if (inputStream != null) {
                        return BitmapFactory.decodeStream(inputStream);
                    }
                }
            } else {
                // Data URI: the image bytes follow the first comma as Base64
                byte[] imgBytes = Base64.decode(c.substring(c.indexOf(",") + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            }

        } catch (Exception exception) {
            com.solretix.shared.cs.utils.b.a().b(a, "URLCONNECTIONERROR " + exception.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            this.e.a("ImageDownloader","Error downloading image from " + c);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached on a non-200 response or any exception.
        return null;
    }

    protected void a(Bitmap bitmap) {

        // A cancelled task never sets an image, even if decoding succeeded.
        if (isCancelled()) {
            bitmap = null;
        }

        if (b != null) {
            ImageView imageView = b.get();
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setAdjustViewBounds(true);
                }
            }
        }
    }
}
