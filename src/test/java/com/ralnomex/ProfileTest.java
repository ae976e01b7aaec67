/*
 * Checks the My Profile screen for the default user set by AppTestBase, field by field. It also
 * checks that an id the server doesn't know brings up a toast with the server's message.
 */
package com.ralnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    @Test
    public void showsTheUsersProfile() throws Exception {
        MainActivity activity = open(0);
        TextView name = activity.findViewById(R.id.tvUserName);
        // The name field starts empty, so any text in it shows that the profile reply has been
        // displayed.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Asha Patel", name.getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.tvEmailId)).getText().toString());
        assertEquals("5550101", ((TextView) activity.findViewById(R.id.tvMobileNo)).getText().toString());
        assertEquals("01 Jan 2019", ((TextView) activity.findViewById(R.id.tvJoiningDate)).getText().toString());
        // Whole days since the fixed join time, found by integer division of the milliseconds by
        // 86400000, the same way the server works out total_days.
        long days = (System.currentTimeMillis() - 1546344000000L) / 86400000L;
        assertEquals(String.valueOf(days), ((TextView) activity.findViewById(R.id.tvCurrentDay)).getText().toString());
    }

    @Test
    public void unknownIdShowsTheServersMessage() throws Exception {
        // No user has this id, so get_profile answers flag false with the message below, and the
        // screen must show it as a toast.
        prefs().putString("unique_id", "nobody").commit();
        open(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No user is registered with this id.", ShadowToast.getTextOfLatestToast());
    }
}
