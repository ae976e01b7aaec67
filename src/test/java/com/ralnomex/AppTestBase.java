package com.ralnomex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.ralnomex.stub.BackendServer;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the backend stand-in and opens the app as its host does, for a user of stubs/data.json.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        prefs().putString("unique_id", "U1001").commit();
    }

    // The preferences a registered device holds: the user's id and the ad settings.
    protected static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit();
    }

    // Runs the main looper until the condition holds, while the app's tasks run in the background.
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    // Waits until the tasks the app has queued on AsyncTask's serial executor are done and their
    // results shown.
    protected static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("timed out", done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // MainActivity, switched by its menu to the given screen (0 keeps My Profile).
    protected static MainActivity open(int menuItem) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        if (menuItem != 0)
            shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
