package com.velvotia.partytap.image;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solretix.shared.cs.f.ImageDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loader com.solretix.shared.cs.f.ImageDownloader: a data URI is decoded off the main thread and
 * shown in the ImageView.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** A red PNG, 2 pixels wide and 3 high. */
    private static final String PNG = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==";

    @Test
    public void aDataUriImageLandsInTheImageView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new ImageDownloader(view, PNG).execute();

        idleUntil("the image in the view", () -> view.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(2, shown.getWidth());
        assertEquals(3, shown.getHeight());
    }
}
