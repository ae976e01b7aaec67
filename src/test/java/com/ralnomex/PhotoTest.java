/*
 * Tests the photo grid on the profile screen and the full-screen viewer that a tap opens. Photos
 * are told apart from the loading placeholder by bitmap width, so waits end only once real images
 * have arrived. touch builds multi-pointer MotionEvents on one row, which drive the viewer's pan
 * and pinch.
 */
package com.ralnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralnomex.upload_photo.UploadedFullScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotoTest extends AppTestBase {

    // The stand-in's photos are 48 px wide; the loading placeholder is 8.
    private static boolean isPhoto(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 48;
    }

    // A touch of one pointer per x, on one line.
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = xs[i];
            places[i].y = 150;
        }
        // Down time 0, meta and button state 0, x and y precision 1, and device, edge flags,
        // source and flags 0; only the action, the pointer count and the x positions vary between
        // calls.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xs.length, pointers, places, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void profileShowsThePhotosAndATapOpensOne() throws Exception {
        MainActivity activity = open(0);
        GridView grid = activity.findViewById(R.id.gridPhotos);
        // Two children and a decoded first image together mean the grid is filled and the download
        // has finished, not merely showing placeholders.
        waitFor(() -> grid.getChildCount() == 2 && isPhoto(((ImageView) grid.getChildAt(0)).getDrawable()));
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping position 1 must put that photo's URL in the image_url extra of the intent that
        // starts the full-screen activity.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadedFullScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://api.backend.example/uploads/photo2.png", started.getStringExtra("image_url"));
    }

    @Test
    public void aUserWithoutPhotosSeesTheNoResultText() throws Exception {
        // With this id the profile shows the no-result text and removes the grid with GONE instead
        // of leaving an empty grid.
        prefs().putString("unique_id", "U1002").commit();
        MainActivity activity = open(0);
        waitFor(() -> activity.findViewById(R.id.txtNoResult).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.gridPhotos).getVisibility());
    }

    @Test
    public void fullScreenShowsThePhotoPansZoomsAndUpFinishes() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("image_url", "https://api.backend.example/uploads/photo1.png");
        // The viewer reads its URL from the image_url extra, the same key the grid's tap puts in
        // the intent.
        UploadedFullScreenActivity activity = Robolectric.buildActivity(UploadedFullScreenActivity.class, intent).setup().get();
        assertEquals("Uploaded Photo", activity.getTitle().toString());
        ImageView photo = activity.findViewById(R.id.imgDisplay);
        waitFor(() -> isPhoto(photo.getDrawable()));

        // A drag pans the photo, a pinch zooms it.
        float[] before = new float[9], after = new float[9];
        photo.getImageMatrix().getValues(before);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // A one-finger move from x 100 to 60 must shift the translation by -40, within half a
        // pixel, so the pan follows the finger one to one.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60));
        photo.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] - 40, after[Matrix.MTRANS_X], 0.5f);
        // The second finger goes down at pointer index 1, shifted into the action's index bits;
        // the two fingers start 200 px apart, at 60 and 260.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 260));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 290));
        // The spacing grows from 200 to 250 and then to 300. The expected factor 1.2 equals
        // 300/250, the spacing after the first move compared with the last, not 300/200 measured
        // from the pointer-down spacing.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 310));
        photo.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MSCALE_X] * 1.2f, after[Matrix.MSCALE_X], 0.01f);

        // android.R.id.home is the action bar's up button; pressing it must finish the viewer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
