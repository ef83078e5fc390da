/*
 * Binds one review row per request. Each row shows the staff member's selected position, name and
 * photo, plus a rating bar and a comment button. Changes to the rating or comment go out through
 * OnReviewAttributeChanged. On every bind the rating and comment are read back from the request's
 * requester-review attributes, and the adapter never writes them itself, so a rebind shows new
 * values only once the listener's owner has stored them on the request. Comments are typed in a
 * dialog from DialogFactory, which hands back the request and the text.
 */
package com.velvotia.partytap.requester.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.AttributesCollection;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.attribute.TextAttribute;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.view.dialog.DialogFactory;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StaffReviewAdapter extends RecyclerView.Adapter<StaffReviewAdapter.ViewHolder> {


    private Context context;
    /**
     * Replaced in the constructor by the caller's list, which is kept as passed rather than
     * copied.
     */
    private List<Request> requests = new ArrayList<>();
    private OnReviewAttributeChanged listener;

    public StaffReviewAdapter(Context context, List<Request> requests, OnReviewAttributeChanged listener) {
        this.context = context;
        this.requests = requests;
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, position, addComment;
        RatingBar ratingBar;
        CircleImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.staff_name);
            this.position = itemView.findViewById(R.id.staff_position);
            this.addComment = itemView.findViewById(R.id.add_comment_button);
            this.imageView = itemView.findViewById(R.id.staff_profile_image);
            this.ratingBar = itemView.findViewById(R.id.staff_rating);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.item_requester_review_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final Request request = requests.get(position);

        // realm 3 holds the staff attributes
        RealmAttributes staffAttributes = request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.SERVICE_REQUEST);

        if (staffAttributes != null) {
            // The cast expects party_staff_type to be a list attribute. The loop keeps the last
            // selected choice, so with choices A and B both selected the row shows B, and with
            // none selected it shows an empty string.
            ListAttribute attribute = (ListAttribute) staffAttributes.findAttributeByName("party_staff_type");
            String positionName = "";
            for (DescriptionListChoice choice : attribute.getChoices()) {
                if (choice.isSelected()) {
                    positionName = choice.getName();
                }
            }

            holder.position.setText(positionName);
        }



        // The name is built from the provider's first and last names joined by one space.
        holder.name.setText(request.getProvider().getFirst() + " " + request.getProvider().getLast());

        // Picasso loads the photo from the provider's URL straight into the round image view.
        Picasso.get().load(request.getProvider().getPhotoUrl()).into(holder.imageView);

        // A recycled row shows this request's own rating and comment, as the listener stored them,
        // not the ones of the request it showed before.
        float rating = 0;
        String comment = null;
        // Each submit attribute is matched by name, ignoring case: a service_review count becomes
        // the rating and a requester_comments text becomes the comment. With neither present, the
        // row shows 0 stars and the add-comment prompt in the app's blue.
        for (Attribute attribute : request.getAttributes().getAttributesForRealm(AttributesCollection.Realm.REQUESTER_REVIEW).getSubmitAttributes()) {
            if (attribute.getName().equalsIgnoreCase("service_review")) rating = ((CountAttribute) attribute).getCount();
            if (attribute.getName().equalsIgnoreCase("requester_comments")) comment = ((TextAttribute) attribute).getValueText();
        }
        // The old listener is removed first, so that setting the stored value on a recycled row is
        // not reported as a change for the request the row showed before.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(rating);
        holder.addComment.setText(comment != null ? comment : "+ Add a comment");
        holder.addComment.setTextColor(comment != null ? Color.DKGRAY : context.getResources().getColor(R.color.partyTapBlue));

        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                // Only the rating is reported here, with a null comment. fromUser is not checked,
                // so any rating change the bar reports while this listener is set is passed on.
                listener.onChanged(request, newRating, null);
            }
        });

        holder.addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets this row's request and hands back a request together with the
                // text the user entered.
                DialogFactory.createCommentDialog(context, request, new DialogFactory.OnCommentSetListener() {
                    @Override
                    public void onCommentSet(final Request request2, String comment) {

                        // The comment is reported with a rating of 0.0f. The button shows the new
                        // text in dark gray at once, without waiting for a rebind.
                        listener.onChanged(request2, 0.0f,comment);
                        holder.addComment.setText(comment);
                        holder.addComment.setTextColor(Color.DKGRAY);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }


    public interface OnReviewAttributeChanged {
        void onChanged(Request request, float rating, String comment);
    }
}
