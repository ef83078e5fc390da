/*
 * Two Robolectric tests of requester screens. The first signs in a fresh requester and opens
 * drawer rows through RequesterPartyTest's helpers. It checks that the terms text arrives and that
 * the contact rows start a dial intent and an email chooser. The second needs no backend: it
 * builds the staff details screen and the comment screen by hand. It then carries the comment
 * screen's result back to check how the note is shown.
 */
package com.velvotia.partytap.requester;

import static com.velvotia.partytap.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvotia.partytap.AppTestSupport;
import com.velvotia.partytap.R;
import com.velvotia.partytap.requester.activity.RequesterMainActivity;
import com.velvotia.partytap.requester.activity.StaffCommentActivity;
import com.velvotia.partytap.requester.activity.StaffDetailsActivity;
import com.velvotia.partytap.requester.model.Staff;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the requester's drawer pages do (that they open: RequesterHomeTest), and the special request of a
 * single staff member.
 */
@RunWith(RobolectricTestRunner.class)
public class RequesterPagesTest {

    @Test
    public void theTermsComeFromTheServerAndTheContactPageDialsAndEmails() {
        AppTestSupport.startBackend();
        // System.nanoTime makes the email unique, so registering it on a backend already used by
        // other tests does not collide.
        String host = "pages" + System.nanoTime() + "@example.com";
        AppTestSupport.register(host, "secret12", 5);
        AppTestSupport.signIn(host, "secret12");
        RequesterMainActivity main = RequesterPartyTest.home();

        // Row 5 is the terms page and row 6 the contact page, matching the order in
        // RequesterHomeTest's PAGES.
        page(main, 5);
        assertTrue(((TextView) main.findViewById(R.id.tv_terms_and_conditions)).getText().toString().contains("Terms and Conditions"));

        page(main, 6);
        main.findViewById(R.id.rl_contact_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        main.findViewById(R.id.rl_contact_email).performClick();
        // The email row starts a chooser, and the real email intent is the one wrapped in its
        // EXTRA_INTENT, so the scheme is read from that inner intent.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getData().getScheme());
    }

    /**
     * Clicks a drawer row, waits until the fragment manager has nothing left to run, and returns
     * the fragment now in mainContent.
     */
    private static Fragment page(RequesterMainActivity main, int position) {
        RequesterPartyTest.openDrawerItem(main, position);
        // executePendingTransactions returns true only when it ran something, so the wait ends on
        // the first call that finds nothing pending.
        idleUntil("drawer page " + position, () -> !main.getSupportFragmentManager().executePendingTransactions());
        return main.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    @Test
    public void aSpecialRequestComesBackTrimmedToTheStaffMembersDetails() {
        Staff staff = new Staff();
        staff.name = "Bartender";
        StaffDetailsActivity details = Robolectric.buildActivity(StaffDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StaffDetailsActivity.class).putExtra("staff", staff)).setup().get();
        details.findViewById(R.id.add_special_request).performClick();
        // The comment screen is started for a result, and the returned request is kept so the
        // result can be delivered against it later.
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        StaffCommentActivity comment = Robolectric.buildActivity(StaffCommentActivity.class, started.intent).setup().get();
        ((EditText) comment.findViewById(R.id.comment_text)).setText("  Bring ice and lemons ");
        comment.findViewById(R.id.done_button).performClick();

        assertTrue(comment.isFinishing());
        // The two activities are built separately, so the finished comment screen's result code
        // and intent are handed back to the details screen by hand, matched on the intent that
        // started it.
        shadowOf(details).receiveResult(started.intent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        // The label becomes "Additional notes:", a newline, then the trimmed note.
        assertEquals("Additional notes:\nBring ice and lemons", ((TextView) details.findViewById(R.id.add_special_request)).getText().toString());
    }
}
