/*
 * Checks that each menu item of MainActivity puts the matching fragment in R.id.container, shows
 * its view and sets the activity title. The three arrays are read in step by index.
 */
package com.ralnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ralnomex.help.HelpFragment;
import com.ralnomex.network.NetworkFragment;
import com.ralnomex.profile.MyProfileFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void menuShowsEachScreen() {
        int[] items = { R.id.menu_team, R.id.menu_help, R.id.menu_profile };
        Class<?>[] screens = { NetworkFragment.class, HelpFragment.class, MyProfileFragment.class };
        String[] titles = { "My Team", "We Are Here", "My Profile" };
        for (int i = 0; i < items.length; i++) {
            // A new activity is built for each item, so no screen's state carries over into the
            // next check.
            MainActivity activity = open(items[i]);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(screens[i].isInstance(shown));
            assertTrue(shown.getView().isShown());
            assertEquals(titles[i], activity.getTitle().toString());
        }
    }
}
