/*
 * Loads a bitmap for an ImageView off the main thread and shows it when done. The source can be an
 * http(s) URL or a Base64 data URI. The constructor fixes the source and chooses which of the two
 * paths to take. doInBackground calls download, which calls downloadBitmap, and onPostExecute
 * passes the result to showBitmap, which updates the view only if it still exists.
 */
package com.solretix.shared.cs.f;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import com.solretix.shared.cs.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    private final String tag = ImageDownloader.class.getSimpleName();
    /**
     * Held weakly so a pending download does not keep a closed screen's view alive; showBitmap
     * checks that it is still there.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final String source;
    private final boolean isHttp;
    private final Logger logger = Logger.getInstance();


    public ImageDownloader(ImageView view, String source) {
        imageViewReference = new WeakReference<>(view);
        this.source = source;
        isHttp = source.substring(0, 4).toLowerCase().equals("http");
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    /**
     * The params given to execute are not read; the source always comes from the constructor.
     */
    protected Bitmap download(String... params) {
        return downloadBitmap();
    }

    private Bitmap downloadBitmap() {

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        try {

            if (isHttp) {
                URL downloadUrl = new URL(source);
                urlConnection = (HttpURLConnection) downloadUrl.openConnection();

                // Any status other than 200 falls through to the final return null, as does any
                // exception once it has been logged.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                    if (inputStream != null) {
                        return BitmapFactory.decodeStream(inputStream);
                    }
                }
            } else {
                // Data URI: the image bytes follow the first comma as Base64
                byte[] imgBytes = Base64.decode(source.substring(source.indexOf(",") + 1), Base64.DEFAULT);
                // With no comma, indexOf gives -1, so the whole source is Base64-decoded;
                // decodeByteArray returns null if the bytes are not a known image format.
                return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            }

        } catch (Exception exception) {
            Logger.getInstance().error(tag, "URLCONNECTIONERROR " + exception.toString());
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            this.logger.debug("ImageDownloader","Error downloading image from " + source);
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

        return null;
    }

    protected void showBitmap(Bitmap bitmap) {

        // A cancelled task leaves the view as it was.
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // A null bitmap from a failed download also leaves the current image untouched.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setAdjustViewBounds(true);
                }
            }
        }
    }
}
