/*
 * Holds one image Uri, or a list of several, for an attribute and turns them into Base64 JPEG text
 * for upload. resolve wraps one JSON object per image in a resolved_array. Each object is built by
 * resolveImage, which calls encodeImage to load, scale and compress the picture. Marking the field
 * for deletion clears every path, so the next resolve sends a single entry carrying delete_flag
 * and no image.
 */
package com.velvotia.partytap.dynamic.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageDynamicField extends DynamicField {

    private Uri imagePath = null;
    private boolean deleteFlag = false;
    private List<Uri> MultipleImagePaths = new ArrayList<>();

    public ImageDynamicField() {
    }

    public ImageDynamicField(Attribute attribute) {
        super(attribute);
    }

    /**
     * Starts from the path the image attribute already holds.
     */
    public ImageDynamicField(ImageAttribute imageAttribute) {
        super(imageAttribute);
        this.imagePath = imageAttribute.getImagePath();
    }

    public void setMultipleImagePaths(List<Uri> multipleImagePaths) {
        MultipleImagePaths = multipleImagePaths;
    }

    @Override
    public DynamicField cloneField() {

        // The copy gets the single path, parsed again from its string form.
        ImageDynamicField imageDynamicField = new ImageDynamicField(getAttribute());
        if (imagePath != null) {
            imageDynamicField.setImagePath(Uri.parse(imagePath.toString()));
        }

        return imageDynamicField;
    }

    public void setDeleteFlag(boolean isMarkedForDelete) {
        if (isMarkedForDelete) {
            deleteFlag = true;
            imagePath = null;
            MultipleImagePaths.clear();
        } else {
            deleteFlag = false;
        }
    }


    @Override
    public JsonObject resolve() {

        JsonObject resolvedJson = new JsonObject();
        JsonArray resolvedImageArray = new JsonArray();

        // A list of two or more paths wins. A list of exactly one falls to the single-path branch,
        // which uses imagePath instead, and with nothing to send the array stays empty.
        if (MultipleImagePaths.size() > 1) {
            for (Uri imagePath : MultipleImagePaths) {
                resolvedImageArray.add(resolveImage(imagePath));
            }
        } else if (imagePath != null || deleteFlag) {
            resolvedImageArray.add(resolveImage(imagePath));
        }

        resolvedJson.add("resolved_array", resolvedImageArray);
        return resolvedJson;
    }

    private JsonObject resolveImage(Uri imagePath) {

        JsonObject imageObj = new JsonObject();

        if (imagePath != null) {
            String encodedImage = encodeImage(imagePath);
            imageObj.addProperty("value_image", encodedImage);
        }

        if (deleteFlag) {
            imageObj.addProperty("delete_flag", true);
        }

        // attrib_id is left out unless it is positive, while record_id is always sent, -1 by
        // default.
        if (getAttributeId() > 0) {
            imageObj.addProperty("attrib_id", getAttributeId());
        }

        imageObj.addProperty("record_id", getRecordId());
        imageObj.addProperty("name", getName());

        return imageObj;
    }

    private String encodeImage(Uri imagePath) {
        try {
            // Base64.DEFAULT wraps the output with line breaks. The bitmap is recycled once its
            // bytes are copied out, so it must not be used afterwards.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(PartyTapApplication.getContext().getContentResolver(), imagePath);
            bitmap = Util.scaleBitmap(bitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            byte[] b = baos.toByteArray();
            Log.d("ImageDynamicField", "compressed bitmap is " + b.length + " bytes long");
            String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
            bitmap.recycle();
            return encodedImage;
        } catch (IOException e) {
            // A failed read leaves value_image set to an empty string rather than leaving the key
            // out.
            e.printStackTrace();
        }
        return "";
    }

    public void setImagePath(Uri imagePath) {
        this.imagePath = imagePath;
    }

    public Uri getImagePath() {
        return imagePath;
    }
}
