/*
 * Each menu choice creates a new fragment and swaps it into R.id.container, titling the activity
 * with the profile label or the fragment's TAG.
 */
package com.ralnomex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralnomex.help.HelpFragment;
import com.ralnomex.network.NetworkFragment;
import com.ralnomex.profile.MyProfileFragment;

// Hosts the screens in one container and switches between them from the options menu.
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only a first start adds the profile screen; after a recreation the fragment manager
		// restores the fragment that was shown, and replacing it here would throw that screen away
		// for a new profile.
		if (savedInstanceState == null)
			showFragment(new MyProfileFragment(), "My Profile");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_profile:
			showFragment(new MyProfileFragment(), "My Profile");
			return true;
		case R.id.menu_team:
			showFragment(new NetworkFragment(), NetworkFragment.TAG);
			return true;
		case R.id.menu_help:
			showFragment(new HelpFragment(), HelpFragment.TAG);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void showFragment(Fragment fragment, String title) {
		// commit runs the swap later on the main thread, not at once, which is why AdsTest idles
		// the looper after a menu click before checking the new screen.
		setTitle(title);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
