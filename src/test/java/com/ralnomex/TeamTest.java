/*
 * Checks the team screen: the default user's two referred members are listed with their join
 * dates, and a user with no team sees the no-result text while the list is hidden.
 */
package com.ralnomex;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class TeamTest extends AppTestBase {

    @Test
    public void listsTheUsersTeam() throws Exception {
        MainActivity activity = open(R.id.menu_team);
        RecyclerView list = activity.findViewById(R.id.networkListView);
        waitFor(() -> list.getChildCount() == 2);
        // The rows go into a set because the server builds the team by iterating a HashMap, so the
        // order of the rows isn't fixed.
        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txtUserName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtJoinDate)).getText());
        }
        assertEquals(new HashSet<>(Arrays.asList("Ben Okafor 01 Jan 2020", "Chen Li 01 Jan 2021")), rows);
    }

    @Test
    public void aUserWithNoTeamSeesTheNoResultText() throws Exception {
        // The test expects no user to name this id as referrer, so check_network answers flag
        // false and the screen shows its empty state.
        prefs().putString("unique_id", "U1002").commit();
        MainActivity activity = open(R.id.menu_team);
        waitFor(() -> activity.findViewById(R.id.txtNoResult).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.networkListView).getVisibility());
    }
}
