/*
 * Attaches one or more images to an ImageDynamicField and shows them as 120dp thumbnails.
 * setWidgetClickListener wires the add icon to the listener and the delete icon to clearing the
 * picks. startPickImageActivity opens ChooseImageActivity with request code 105, and
 * deliverActivityResult adds the returned Uri to outputUris, updates the bound field and adds a
 * thumbnail. An image already stored under the field is loaded at construction from the server
 * media endpoint.
 */
package com.velvotia.partytap.dynamic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.ProfileActivity;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.dynamic.activity.ChooseImageActivity;
import com.velvotia.partytap.dynamic.model.ImageDynamicField;
import com.velvotia.partytap.dynamic.model.MultipleDynamicField;
import com.velvotia.partytap.util.FontManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDynamicWidget extends DynamicWidget<ImageDynamicField> {

    private ViewGroup imagesContainer;
    private View fieldContainer;
    private ImageView addIcon;
    private ImageView deleteIcon;
    private TextView title;

    /**
     * Holds the images picked in this widget, not the stored server image. startPickImageActivity
     * caps its size at the field's instance count, except in ProfileActivity.
     */
    List<Uri> outputUris= new ArrayList<>();

    public ImageDynamicWidget(Context context, ImageDynamicField field) {
        super(context, field);
        View root = LayoutInflater.from(context).inflate(R.layout.widget_image, null);
        addView(root);
        imagesContainer = root.findViewById(R.id.images_container);
        fieldContainer = root.findViewById(R.id.widget_image_frame);
        addIcon = (ImageView) root.findViewById(R.id.widget_image_add);
        deleteIcon = (ImageView) root.findViewById(R.id.widget_image_delete);
        title = (TextView) root.findViewById(R.id.widget_title);
        title.setText(field.getDisplayName());
        // Only "photo_samples" fields with more than one instance show a counter. At construction
        // outputUris is empty, so a count of 3 reads "(0 of 3)".
        if(field.getName().equals("photo_samples") && dynamicField.getInstanceCount()>1){
            title.setText(field.getDisplayName()+" ("+outputUris.size()+" of "+dynamicField.getInstanceCount()+")");
        }
        // At start the delete icon is shown only for "photo_samples" fields that already have a
        // stored image.
        if (!field.getName().equals("photo_samples") || field.getImagePath() == null) {
            deleteIcon.setVisibility(View.GONE);
        }
        title.setTypeface(FontManager.CustomFont.MONTSERRAT_BOLD.asTypeface());
        // The stored path is relative and is prefixed with the media endpoint. It is loaded
        // through the String overload, which also opens the image on tap.
        if (field.getImagePath() != null) {
            addImage(Server.getServerMediaEndpoint() + field.getImagePath());
        }
    }

    /**
     * Both read-only constructors hide the add and delete icons whatever value readOnly has. This
     * one unwraps the inner field from the MultipleDynamicField.
     */
    public ImageDynamicWidget(Context context, MultipleDynamicField<ImageDynamicField> field, boolean readOnly) {
        this(context, field.getDynamicField());
        addIcon.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    public ImageDynamicWidget(Context context, ImageDynamicField field, boolean readOnly) {
        this(context, field);
        addIcon.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    @Override
    protected void addWidgetDataToDynamicField(ImageDynamicField field) {
        super.addWidgetDataToDynamicField(field);
        field.setMultipleImagePaths(outputUris);
        // Delete is flagged only when no image was picked, no stored image is kept (the delete icon
        // drops it) and the field already has a record id above 0.
        field.setDeleteFlag(outputUris.size() == 0 && field.getImagePath() == null && field.getRecordId() > 0);
    }

    @Override
    public void setWidgetClickListener(OnWidgetClickListener listener) {
        // Clears the delete flag before notifying the listener, so starting a new pick overrides
        // an earlier delete.
        addIcon.setOnClickListener(view -> {
            getDynamicField().setDeleteFlag(false);
            listener.onWidgetClick(ImageDynamicWidget.this);
        });
        // Drops this widget's picks and thumbnails and sets the delete flag on the bound field.
        // The counter title is written regardless of the field name, e.g. "(0 of 3)".
        deleteIcon.setOnClickListener(view -> {
            outputUris.clear();
            imagesContainer.removeAllViews();
            deleteIcon.setVisibility(View.GONE);
            ImageDynamicField imageDynamicField = getDynamicField();
            imageDynamicField.setDeleteFlag(true);
            title.setText(imageDynamicField.getDisplayName()+" ("+outputUris.size()+" of "+imageDynamicField.getInstanceCount()+")");
        });
    }

    public void startPickImageActivity(Fragment fragment) {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        // Blocks a new pick once the number of picks has reached the instance count, e.g. one pick
        // with a count of 1. ProfileActivity hosts are exempt from this limit.
        if (!(dynamicField.getInstanceCount() > outputUris.size()) && !(activity instanceof ProfileActivity)) { // allow more profile pics
            Toast.makeText(fragment.getContext(), "You already selected maximum amount of pictures", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(fragment.getContext(), ChooseImageActivity.class);
        intent.putExtra("attribute_id", getDynamicField().getAttributeId());
        intent.putExtra("record_id", getDynamicField().getRecordId());
        intent.putExtra("temp_id", getDynamicField().getTempId());
        // The hosting activity starts the picker, so the result with 105 arrives at that activity
        // rather than at the fragment.
        fragment.getActivity().startActivityForResult(intent, 105);
    }

    @Override
    public void deliverActivityResult(int requestCode, int resultCode, Intent data) {
        super.deliverActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The request code is not checked, and data is read without a
        // null check.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            // Fields with at most one instance replace the previous pick instead of adding to it.
            if(dynamicField.getInstanceCount()<=1)
                outputUris.clear();
            outputUris.add(imageUri);
            // With a count of 3, the first pick is set as the single image path, and the second
            // passes both Uris as the multiple-path list.
            if(outputUris.size()==1) {
                dynamicField.setImagePath(imageUri);
            } else {
                dynamicField.setMultipleImagePaths(outputUris);
            }
            if(dynamicField.getName().equals("photo_samples") && dynamicField.getInstanceCount()>1)
                title.setText(dynamicField.getDisplayName()+" ("+outputUris.size()+" of "+dynamicField.getInstanceCount()+")");
            addImage(imageUri);
            deleteIcon.setVisibility(View.VISIBLE);
            getDynamicField().setDeleteFlag(false);
        }
    }

    /**
     * Loads a local file from the Uri's path. With both Picasso caches bypassed, a file rewritten
     * at the same path is read again.
     */
    private void addImage(Uri imagePath) {
        ImageView imageView = new ImageView(getContext());

        // 120dp is converted to pixels with the screen density: at density 2.0 the height is 240px
        // and the 30dp end margin is 60px.
        int sizeDps = 120;
        float scale = getResources().getDisplayMetrics().density;
        int pixelSize = (int) (sizeDps * scale);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, pixelSize);
        params.setMarginEnd((int) (30 * scale));
        // A single-instance field keeps only the newest thumbnail.
        if(dynamicField.getInstanceCount()<=1)
            imagesContainer.removeAllViews();
        imagesContainer.addView(imageView, params);
        imageView.setAdjustViewBounds(true);

        Picasso.get().load(new File(imagePath.getPath()))
                .resize(pixelSize, pixelSize)
                .centerInside()
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
        invalidate();
    }

    /**
     * Same layout as the Uri overload, but loads a remote URL. A tap starts an intent whose data
     * is that URL, with no action set.
     */
    private void addImage(String imagePath) {
        ImageView imageView = new ImageView(getContext());

        int sizeDps = 120;
        float scale = getResources().getDisplayMetrics().density;
        int pixelSize = (int) (sizeDps * scale);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, pixelSize);
        params.setMarginEnd((int) (30 * scale));
        if(dynamicField.getInstanceCount()<=1)
            imagesContainer.removeAllViews();
        imagesContainer.addView(imageView, params);
        imageView.setAdjustViewBounds(true);

        imageView.setClickable(true);
        imageView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setData(Uri.parse(imagePath));
            getContext().startActivity(intent);
        });

        Picasso.get().load(imagePath)
                .resize(pixelSize, pixelSize)
                .centerInside()
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
        invalidate();
    }
}
