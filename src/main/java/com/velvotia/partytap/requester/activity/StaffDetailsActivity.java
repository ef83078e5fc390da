/*
 * Shows one staff type's details and lets the user set how many to book and add notes, returning
 * the edited Staff to the caller. onCreate takes a Staff and a list position from the intent.
 * initViews fills the text from the Staff, picks a header image by position, and wires the count
 * and notes controls. The count lives as text in staffCountText until the add button copies it
 * into staff.quantity and returns the Staff with result code 100. Notes come back from
 * StaffCommentActivity through onActivityResult.
 */
package com.velvotia.partytap.requester.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvotia.partytap.R;
import com.velvotia.partytap.requester.model.Staff;

public class StaffDetailsActivity extends AppCompatActivity {

  private ImageView topImage;
  private TextView topText;
  private TextView middleText;
  private TextView bottomText;

  private Staff staff;
  private Button addButton;
  /**
   * Index of the staff type in the caller's list; it selects the header image and defaults to 0
   * when the extra is absent.
   */
  private int position = 0;


  private TextView staffCountText;
  private ImageView minusImageButton;
  private ImageView plusImageButton;

  private TextView addSpecialRequest;

  /**
   * Request code for the comment screen; onActivityResult matches results by it.
   */
  public int ADD_COMMENT_REQUEST = 342;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_staff_details);
    staff = (Staff) getIntent().getSerializableExtra("staff");
    position = getIntent().getIntExtra("position", 0);
    initViews();
  }

  private void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("");
    final Drawable upArrow = getResources().getDrawable(R.drawable.back);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    ((TextView) findViewById(R.id.title)).setText(staff.name);
    ((TextView) findViewById(R.id.cost)).setText(staff.cost);
    ((TextView) findViewById(R.id.tip)).setText("(tip included)");


    addSpecialRequest = (TextView) findViewById(R.id.add_special_request);
    // The notes line replaces its default text only when the instructions hold at least one
    // character.
    if (staff.instructions != null && staff.instructions.length() != 0) {
      addSpecialRequest.setText("Additional notes:\n"+staff.instructions);
      addSpecialRequest.setTextColor(getResources().getColor(R.color.text_grey));
    }
    addSpecialRequest.setOnClickListener(view -> {
      Intent intent = new Intent(StaffDetailsActivity.this, StaffCommentActivity.class);
      // The current Staff is passed along so the comment screen can start from it.
      intent.putExtra("staff", staff);
      startActivityForResult(intent, ADD_COMMENT_REQUEST);
    });


    staffCountText = (TextView) findViewById(R.id.staff_quantity);
    // The count is kept only as text; the plus, minus and add handlers all parse it back, which
    // works because only integers are ever written there.
    staffCountText.setText(""+staff.quantity);
    minusImageButton = (ImageView) findViewById(R.id.minus_staff);
    plusImageButton = (ImageView) findViewById(R.id.plus_staff);

    plusImageButton.setOnClickListener(view -> {
      int staffCount = Integer.parseInt(staffCountText.getText().toString());
      staffCountText.setText(""+(staffCount+1));
      // Raising the count always shows the add button, whatever its visibility was.
      addButton.setVisibility(View.VISIBLE);
    });

    minusImageButton.setOnClickListener(view -> {
      int staffCount = Integer.parseInt(staffCountText.getText().toString());
      // Stops at zero so the count never goes negative; for example, at 1, two taps leave 0.
      if (staffCount == 0) {
        return;
      }
      staffCountText.setText(""+(staffCount-1));
    });



    addButton = (Button) findViewById(R.id.add_button);
    if (staff.quantity != 0) {
      // A nonzero incoming quantity means this staff was already added, so the button modifies
      // rather than adds.
      addButton.setText("MODIFY");
    }
    addButton.setOnClickListener(view -> {
      int staffCount = Integer.parseInt(staffCountText.getText().toString());
      // The caller sees the new count only through the Staff put in this result intent.
      staff.quantity = staffCount;

      Intent intent = new Intent();
      intent.putExtra("staff", staff);
      setResult(100, intent);
      finish();
    });


    topImage = (ImageView) findViewById(R.id.top_image);
    // Positions 0 to 4 each map to one image; any other position leaves the layout's image
    // unchanged.
    switch (position) {
      case 0:
        topImage.setImageResource(R.drawable.bartender);
        break;
      case 1:
        topImage.setImageResource(R.drawable.photographer);
        break;
      case 2:
        topImage.setImageResource(R.drawable.dj);
        break;
      case 3:
        topImage.setImageResource(R.drawable.cleanupcrew);
        break;
      case 4:
        topImage.setImageResource(R.drawable.waitstaff);
        break;
    }

    topText = (TextView) findViewById(R.id.top_text);
    topText.setText(staff.topText);
    middleText = (TextView) findViewById(R.id.middle_text);
    middleText.setText(staff.middleText);
    bottomText = (TextView) findViewById(R.id.bottom_Text);
    bottomText.setText(staff.bottomText);
  }

  @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == ADD_COMMENT_REQUEST) {
      // Only result code 1 carries a comment; any other result keeps the existing notes.
      if (resultCode == 1) {
        staff.instructions = data.getStringExtra("comment");
        addSpecialRequest.setText("Additional notes:\n"+staff.instructions);
        addSpecialRequest.setTextColor(getResources().getColor(R.color.text_grey));
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // handle arrow click here
    int id = item.getItemId();

    if (id == android.R.id.home) {
      finish(); // close this activity and return to previous activity (if there is any)
    }

    return super.onOptionsItemSelected(item);
  }
}
