/*
 * Opens with the staff entry's instructions already in the text field. The done button sends the
 * edited text back to the caller and closes the screen.
 */
package com.velvotia.partytap.requester.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvotia.partytap.R;
import com.velvotia.partytap.requester.model.Staff;

/**
 * Special request for one Staff entry ("staff"): the same comment field as
 * DialogFactory.createCommentDialog, returned trimmed as "comment" with result code 1.
 */
public class StaffCommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_comment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Special request");
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here, because setSupportActionBar ran just above.
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText commentText = (EditText) findViewById(R.id.comment_text);
        // The extra may be missing or have no instructions; in that case the field starts empty.
        Staff staff = (Staff) getIntent().getSerializableExtra("staff");
        if (staff != null && staff.instructions != null) {
            commentText.setText(staff.instructions);
        }

        findViewById(R.id.done_button).setOnClickListener(view -> {
            Intent intent = new Intent();
            // The text is trimmed, so input made only of spaces comes back as an empty string, not
            // null.
            intent.putExtra("comment", commentText.getText().toString().trim());
            // The result code is 1, not RESULT_OK (-1), so callers have to compare against 1.
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the up arrow keeps the notes as they were.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
