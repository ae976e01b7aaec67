/*
 * Drives the Help screen of MainActivity against the server that AppTestBase starts. One test
 * sends a query and then finds it in the history list. The other checks that a missing subject or
 * a blank query is refused with a toast and that nothing is sent. Each test opens the activity
 * with open(R.id.menu_help) before looking up any view.
 */
package com.ralnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends AppTestBase {

    private MainActivity activity;

    /**
     * Fills the form and presses send; the subject is a spinner position, and the tests treat
     * position 0 as no subject chosen.
     */
    private void submit(int subject, String query) {
        ((Spinner) activity.findViewById(R.id.spinnerSubject)).setSelection(subject);
        ((EditText) activity.findViewById(R.id.etQuery)).setText(query);
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    // Empty history, a query sent, then History again: the list shows the new query.
    @Test
    public void queryIsSentAndShowsInTheNextHistory() throws Exception {
        // Replaces the id that startBackend stored. The server keeps queries in memory for the
        // whole JVM, so the empty history checked first holds only while no earlier test has sent
        // a query for this id.
        prefs().putString("unique_id", "U1002").commit();
        activity = open(R.id.menu_help);
        activity.findViewById(R.id.txtHelpHistory).performClick();
        // The history request finishes off the main thread, so waitFor pumps the main looper until
        // the empty-result text is shown.
        waitFor(() -> activity.findViewById(R.id.txtNoResult).isShown());

        activity.findViewById(R.id.txtHelpRequest).performClick();
        submit(2, "My team does not show up.");
        // The thank-you dialog marks the end of the send; the checks after it expect an empty
        // query field and the spinner back at position 0.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thank you for your query. We will answer it soon.",
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.etQuery)).getText().toString());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinnerSubject)).getSelectedItemPosition());

        activity.findViewById(R.id.txtHelpHistory).performClick();
        RecyclerView list = activity.findViewById(R.id.helpHistoryListView);
        // Exactly one row means only the query just sent is listed; subject position 2 comes back
        // as the type text Network.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(list.isShown());
        assertFalse(activity.findViewById(R.id.txtNoResult).isShown());
        assertEquals("Network", ((TextView) list.getChildAt(0).findViewById(R.id.txtType)).getText().toString());
        assertEquals("My team does not show up.",
                ((TextView) list.getChildAt(0).findViewById(R.id.txtDescription)).getText().toString());
    }

    @Test
    public void noSubjectOrAnEmptyQuerySendsNothing() throws Exception {
                activity = open(R.id.menu_help);
        // Taken before either submit, so assertSame can show that neither refused submit opened a
        // dialog.
        Dialog lastShown = ShadowDialog.getLatestDialog();
        submit(0, "Where is my credit?");
        assertEquals("Please select subject for query.", ShadowToast.getTextOfLatestToast());
        // Three spaces are refused as an empty query, so the query must be trimmed before it is
        // checked.
        submit(1, "   ");
        assertEquals("Please enter query", ShadowToast.getTextOfLatestToast());
        // A send would have shown its progress dialog.
        assertSame(lastShown, ShadowDialog.getLatestDialog());
    }
}
