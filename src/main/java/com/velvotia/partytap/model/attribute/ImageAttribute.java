/*
 * An image attribute that carries an image Uri into an ImageDynamicField and reads the chosen Uri
 * back on update.
 */
package com.velvotia.partytap.model.attribute;

import android.net.Uri;

import com.velvotia.partytap.dynamic.model.DynamicField;
import com.velvotia.partytap.dynamic.model.ImageDynamicField;

public class ImageAttribute extends Attribute {

    public ImageAttribute() {
        // The type string is fixed here, so every instance made this way reports image.
        setType("image");
    }

    private Uri imagePath;

    @Override
    public DynamicField toDynamicField() {
        ImageDynamicField imageDynamicField = new ImageDynamicField(this);
        imageDynamicField.setImagePath(imagePath);
        return imageDynamicField;
    }

    public void setImagePath(Uri imagePath) {
        this.imagePath = imagePath;
    }


    public Uri getImagePath() {
        return imagePath;
    }

    @Override
    public void update(DynamicField attribute) {
        super.update(attribute);
        // The cast requires an ImageDynamicField. The Uri is replaced even when the field holds
        // null.
        ImageDynamicField imageDynamicField = (ImageDynamicField) attribute;
        this.imagePath = imageDynamicField.getImagePath();
    }
}
