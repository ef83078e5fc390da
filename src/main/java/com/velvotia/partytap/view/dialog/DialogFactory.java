/*
 * Builds the app's AlertDialogs in two ways. An instance wraps one AlertDialog.Builder whose
 * fluent setters each return this, so calls can be chained before create(). Static helpers
 * assemble complete dialogs for common cases, and some of them also show them. The push helper
 * instead starts a wrapper activity, guarded by a flag held on the application object. The
 * mail-signup and comment helpers inflate their own layouts, read the edited fields when Done is
 * pressed and hand the trimmed values to a subscription call or a listener.
 */
package com.velvotia.partytap.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.PushDialogWrapperActivity;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.request.Request;

public class DialogFactory {

    /**
     * Every setter changes this one builder, so each call shapes the dialog that create() will
     * produce, and a later setTitle replaces an earlier one.
     */
    private AlertDialog.Builder builder;

    public DialogFactory(Context context)
    {
        builder = new AlertDialog.Builder(context);
    }

    public DialogFactory setContent(String title, String message)
    {
        // Null arguments are skipped, so a call can set just a title or just a message without
        // clearing what an earlier call set.
        if(title != null) builder.setTitle(title);

        if(message != null) builder.setMessage(message);

        return this;
    }

    public DialogFactory setChoices(final DialogInterface.OnClickListener listener, String... choices)
    {
        // The wrapper dismisses first and then forwards, so which reaches the caller as an index
        // into choices; tapping the second item passes 1.
        builder.setItems(choices, (dialog, which) -> {
            dialog.dismiss();
            listener.onClick(dialog, which);
        });

        return this;
    }

    public DialogFactory setTitle(String title)
    {
        builder.setTitle(title);
        return this;
    }

    public DialogFactory setLoading(String title)
    {
        builder.setTitle(title);
        builder.setView(R.layout.fragment_loading);
        return this;
    }

    public DialogFactory setButtons(String negativeButtonText, String positiveButtonText,
                                    DialogInterface.OnClickListener positiveButtonListener)
    {
        // The negative button only dismisses, and a null text for either button leaves that button
        // out.
        if(negativeButtonText != null) builder.setNegativeButton(negativeButtonText, (dialog, which) -> dialog.dismiss());

        if(positiveButtonText != null) builder.setPositiveButton(positiveButtonText, positiveButtonListener);

        return this;
    }

    /**
     * Inflates with no parent and returns the view, so the caller can find and fill its children
     * before create(); without a parent the root's layout_ attributes are not applied.
     */
    public View setCustomView(int resourceId) {
        View view = LayoutInflater.from(builder.getContext()).inflate(resourceId, null);
        builder.setView(view);
        return view;
    }

    public AlertDialog create()
    {
        return builder.create();
    }

    public static AlertDialog.Builder createTitleMessageDialog(Context context, String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        return builder;
    }

    public static AlertDialog.Builder createTitleMessageDialog(Context context, String title, String message,
                                                               DialogInterface.OnClickListener positiveClickListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", positiveClickListener);
        return builder;
    }

    public static void createPushDialog(Context context, String title, String message, Bundle data)
    {
        PartyTapApplication app = (PartyTapApplication)context.getApplicationContext();

        if(!app.isPushDialogShown()) {
            // The flag is set before the activity starts, so a second call made right after this
            // one is already ignored.
            app.pushDialogOpened();
            Intent i = new Intent(context, PushDialogWrapperActivity.class);
            // Required because the context may be the application or a service rather than an
            // activity, and starting an activity from such a context needs a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(title != null && !title.isEmpty()){
                i.putExtra("title", title);
            }
            i.putExtra("message", message);
            if (data != null) {
                // Merged last, so any keys in data named title or message overwrite the values put
                // above.
                i.putExtras(data);
            }
            context.startActivity(i);
        }
    }

    public static void createChimpMailDialog(Context context, String firstName, String lastName, String email, String listId, boolean isRequester) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chimp_mail, null);
        builder.setView(view);
        final EditText firstName_edt = (EditText) view.findViewById(R.id.first_name);
        final EditText lastName_edt = (EditText) view.findViewById(R.id.last_name);
        final EditText email_edt = (EditText) view.findViewById(R.id.email);

        firstName_edt.setText(firstName);
        lastName_edt.setText(lastName);


        builder.setTitle("Warning");
        builder.setMessage(context.getText(R.string.zip_code_not_allowed_message));
        // Done is wired after show, so the dialog stays open until the email and names are valid.
        DialogInterface.OnClickListener done = (dialog, which) -> {
            String firstName1 = firstName_edt.getText().toString().trim();
            String lastName1 = lastName_edt.getText().toString().trim();
            String email1 = email_edt.getText().toString().trim();
            // Checked in this order: the email must match the platform's email pattern before
            // empty names are reported, and either failure returns early with the dialog still
            // open.
            if(!Patterns.EMAIL_ADDRESS.matcher(email1).matches()) {
                Toast.makeText(context, "A valid email address is required", Toast.LENGTH_SHORT).show();
                return;
            } else if(firstName1.length() == 0 || lastName1.length() == 0) {
                Toast.makeText(context, "Please enter your name", Toast.LENGTH_SHORT).show();
                return;
            }
            Config.subscribeToMailChimp(
                    email1,
                    firstName_edt.getText().toString().trim(),
                    lastName_edt.getText().toString().trim(),
                    listId,
                    3)
                    .subscribe(response ->
                            {
                                Toast.makeText(context, "Subscribed", Toast.LENGTH_SHORT).show();
                            },
                            throwable -> Log.e("Error while MailChimp", "" + throwable.toString()));
            // Dismissal follows the call at once rather than waiting for its result; success and
            // failure only show a toast or a log line later.
            dialog.dismiss();
        };
        // Passing null here still creates the button, which the line after show() then rewires.
        builder.setPositiveButton("Done", null);
        builder.setNegativeButton("Cancel", (dialog, which) -> {
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> done.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
    }

    public static void createCommentDialog(Context context, Request request, OnCommentSetListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_comment, null);
        builder.setView(view);
        final EditText commentText = (EditText) view.findViewById(R.id.comment_text);

        builder.setTitle("Leave a comment");
        builder.setMessage("");
        builder.setPositiveButton("Done", (dialog, which) -> {
            // The comment is trimmed and may be empty; the listener receives it together with the
            // request that opened the dialog.
            String comment = commentText.getText().toString().trim();
            listener.onCommentSet(request, comment);
        });
        // An empty handler still closes the dialog, because AlertDialog buttons dismiss after
        // their listener runs.
        builder.setNegativeButton("Cancel", (dialog, which) -> {
        });
        builder.create().show();
    }

    public interface OnCommentSetListener {
        void onCommentSet(Request request, String comment);
    }
}
