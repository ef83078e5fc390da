/*
 * Holds a ticket's number, violation-type choices, image location and image size. It turns them
 * into three forms: one string of violation types, a JSON array of selected choice ids, and a
 * Base64 JPEG of the image.
 */
package com.velvotia.partytap.requester.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.util.Util;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class TicketField {
    private String ticketNumber;
    private List<ListChoice> violationTypes;
    private Uri ticketUri;
    private int width;
    private int height;

    public String getTicketNumber() {
        return ticketNumber;
    }

    public List<ListChoice> getViolationTypes() {
        return violationTypes;
    }

    public Uri getTicketUri() {
        return ticketUri;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setViolationTypes(List<ListChoice> violationTypes) {
        this.violationTypes = violationTypes;
    }

    public void setTicketUri(Uri ticketUri) {
        this.ticketUri = ticketUri;
    }

    public String getViolationType() {
        return Util.getStringValueOfChoiceList(violationTypes, true);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Decodes the file at the URI's path, scales it with Util.scaleBitmap, compresses it to JPEG
     * at quality 75, then Base64-encodes the bytes; the DEFAULT flag inserts line breaks. The
     * bitmap is recycled afterwards. ticketUri must name a readable local file, because
     * BitmapFactory.decodeFile returns null otherwise.
     */
    public String toBase64String() {

        Bitmap bitmap = Util.scaleBitmap(BitmapFactory.decodeFile(ticketUri.getPath()));

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
        String doc_b64_string = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        bitmap.recycle();
        return doc_b64_string;
    }

    /**
     * Adds the ids of selected choices only, in list order, so an empty array means none were
     * selected; violationTypes must be set first.
     */
    public JsonArray getResolvedViolationTypes() {
        JsonArray resolvedViolationTypes = new JsonArray();
        for (ListChoice listChoice : violationTypes) {
            if (listChoice.isSelected()) {
                resolvedViolationTypes.add(listChoice.getId());
            }
        }

        return resolvedViolationTypes;
    }
}
