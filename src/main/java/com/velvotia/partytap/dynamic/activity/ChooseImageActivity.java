/*
 * Lets the user take a photo or pick one from the gallery, turns it upright according to its EXIF
 * orientation, and returns its Uri to the caller. onCreate reserves an output file Uri in a folder
 * on external storage. It then asks for storage and camera permission if read access is missing;
 * otherwise it shows the source dialog straight away. The camera writes into the reserved Uri,
 * while a gallery pick arrives as a content Uri that onActivityResult resolves to a file path.
 * onActivityResult then reads the orientation, re-encodes the image as JPEG over that same path,
 * and sends back the Uri with the attribute, record and temp ids copied from the launching intent.
 */
package com.velvotia.partytap.dynamic.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChooseImageActivity extends AppCompatActivity
{
    private static final String TAG = "ChooseImageActivity";

    /**
     * Request codes that tell the two picker launches apart from the permission request, although
     * onActivityResult handles camera and gallery results the same way.
     */
    private static final int CHOOSE_PICTURE_REQUEST = 2;
    private static final int TAKE_PICTURE_REQUEST = 3;
    private static final int GET_PERMISSION_REQUEST = 4;

    /**
     * Set in onCreate to a file in the output folder, which the camera writes into. For a gallery
     * pick, onActivityResult replaces it with the picked image's Uri before rewriting and
     * returning it.
     */
    private Uri outputUri;
    /**
     * Holds the raw EXIF orientation constant, not degrees, and is converted with exifToDegrees
     * where it is used.
     */
    private int outputRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // The folder path is the external storage root plus "Atticus". The result of mkdirs is
            // ignored, so a folder that already exists is fine.
            File outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Atticus" + File.separator);

            outputDirectory.mkdirs();

            // createTempFile makes a file in the default temp directory, and only its generated
            // unique name is kept. Paired with the output folder, that name gives a path where no
            // file exists yet.
            File outputFile = File.createTempFile("Profile-Cropped", ".jpg");

            outputUri = Uri.fromFile(new File(outputDirectory, outputFile.getName()));
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }

        // Only read access is checked, but when it is missing all three permissions are requested
        // at once; the answer arrives in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(ChooseImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, GET_PERMISSION_REQUEST);
        else
            showSelectIntentDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled camera or picker, finishes without setResult,
        // so the caller receives RESULT_CANCELED.
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == TAKE_PICTURE_REQUEST || requestCode == CHOOSE_PICTURE_REQUEST)
            {
                // Starts from the reserved file, which is kept when the returned intent carries no
                // data Uri, as with the camera writing to its output extra.
                Uri resultUri = outputUri;

                if(data != null && data.getData() != null)
                {
                    //set the result uri to the result from the image picker
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    CursorLoader cursorLoader = new CursorLoader(ChooseImageActivity.this, data.getData(), filePathColumn, null, null, null);
                    // Called directly, loadInBackground runs the query on the current thread and
                    // returns the cursor at once.
                    Cursor imageCursor = cursorLoader.loadInBackground();
                    int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    // Reads only the first row, as the picked Uri names a single image.
                    imageCursor.moveToFirst();
                    String filePath = imageCursor.getString(columnIndex);
                    imageCursor.close();
                    // Without a file path (the DATA column can be null) the picked content Uri is
                    // kept; the EXIF and rewrite steps below then fail and are skipped.
                    resultUri = filePath != null ? Uri.fromFile(new File(filePath)) : data.getData();
                }

                //get the rotation of the image before
                try
                {
                    // ExifInterface is given a file system path, so the Uri must be a file Uri for
                    // this read to succeed.
                    ExifInterface exifInterface = new ExifInterface(resultUri.getPath());
                    int rot = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Log.i(TAG, "exif rotation before crop = " + exifToDegrees(rot));
                    outputRotation = rot;
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }

                // From here the camera and gallery paths share outputUri, which is both rewritten
                // and returned.
                outputUri = resultUri;

                Log.d(TAG, "uri of image = " + outputUri.toString());

                try
                {
                    //get the rotation of the image output
                    int afterRot = 0;
                    ExifInterface exifInterface = new ExifInterface(outputUri.getPath());
                    int rot = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Log.i(TAG, "exif rotation after crop = " + exifToDegrees(rot));
                    Log.i(TAG, "changing exif rotation after crop to " + exifToDegrees(outputRotation));
                    afterRot = rot;

                    //rotate the image to match the original, once: both readings come from the
                    //same file, so the output's rotation counts only when the first read failed
                    Matrix matrix = new Matrix();
                    // A normal orientation constant is nonzero and passes this check, but it maps
                    // to 0 degrees, so the matrix stays the identity. ROTATE_90 gives a 90-degree
                    // pre-rotation, turning a 4000x3000 bitmap into 3000x4000.
                    if(outputRotation != 0f)
                        matrix.preRotate(exifToDegrees(outputRotation));
                    else if(afterRot != 0f)
                        matrix.preRotate(exifToDegrees(afterRot));

                    Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), outputUri);
                    // Passing true turns on bitmap filtering while the rotation matrix is applied.
                    Bitmap adjustedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                    FileOutputStream outputStream = null;

                    try
                    {
                        // Writes over the same path the bitmap was read from, at JPEG quality 75,
                        // so a gallery pick's own file is replaced.
                        outputStream = new FileOutputStream(outputUri.getPath());
                        adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Closing in finally releases the stream even when compress throws.
                        try
                        {
                            if (outputStream != null)
                                outputStream.close();
                        }
                        catch(IOException ioe)
                        {
                            ioe.printStackTrace();
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // The three ids are passed through unchanged, or as -1 when the launching intent
                // lacked them.
                Intent result = new Intent();
                result.setData(outputUri);
                result.putExtra("attribute_id", getIntent().getIntExtra("attribute_id", -1));
                result.putExtra("record_id", getIntent().getIntExtra("record_id", -1));
                result.putExtra("temp_id", getIntent().getIntExtra("temp_id", -1));
                setResult(RESULT_OK, result);
                finish();
            }
        }
        else
            finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == GET_PERMISSION_REQUEST)
        {
            // Only the first grant is checked, which is READ_EXTERNAL_STORAGE in both requests; a
            // denial closes the activity with no result.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                showSelectIntentDialog();
            else
                finish();
        }
    }

    private void showSelectIntentDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChooseImageActivity.this);
        String[] options = new String[] { "Take Picture", "From Gallery" };
        // Index 0 is "Take Picture", and any other index opens the gallery.
        builder.setItems(options, (dialogInterface, i) ->
        {
            if(i == 0)
                startTakePictureIntent();
            else
                startChoosePictureIntent();
        });
        builder.setTitle("Select Image Source");
        // Dismissing the dialog with back or an outside tap finishes with no result.
        builder.setOnCancelListener(dialogInterface -> finish());
        builder.create().show();
    }

    private void startTakePictureIntent()
    {
        // If camera access is missing, all three permissions are requested again, and a grant
        // leads back to the source dialog rather than straight to the camera.
        if(ContextCompat.checkSelfPermission(ChooseImageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, GET_PERMISSION_REQUEST);
        else
        {
            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The full-size image goes to outputUri, which is why onActivityResult falls back
                // to it. The camera gets it as a content Uri of the app's file provider, since a
                // file Uri may not leave the app.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outputUri.getPath())));
                startActivityForResult(takePictureIntent, TAKE_PICTURE_REQUEST);
            }
        }
    }

    private void startChoosePictureIntent()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOSE_PICTURE_REQUEST);
    }

    /**
     * Maps only the three pure rotation constants; normal, undefined, flipped and transposed
     * orientations all give 0 degrees.
     */
    private static int exifToDegrees(int exifOrientation)
    {
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;

        return 0;
    }
}
