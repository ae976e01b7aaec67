package com.ralnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

    @Test
    public void profileShowsThePhotosAndATapOpensOne() throws Exception {
        MainActivity activity = open(0);
        GridView grid = activity.findViewById(R.id.gridPhotos);
        waitFor(() -> grid.getChildCount() == 2 && isPhoto(((ImageView) grid.getChildAt(0)).getDrawable()));
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadedFullScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://api.backend.example/uploads/photo2.png", started.getStringExtra("image_url"));
    }

    @Test
    public void aUserWithoutPhotosSeesTheNoResultText() throws Exception {
        prefs().putString("unique_id", "U1002").commit();
        MainActivity activity = open(0);
        waitFor(() -> activity.findViewById(R.id.txtNoResult).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.gridPhotos).getVisibility());
    }

    @Test
    public void fullScreenShowsThePhotoAndUpFinishes() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("image_url", "https://api.backend.example/uploads/photo1.png");
        UploadedFullScreenActivity activity = Robolectric.buildActivity(UploadedFullScreenActivity.class, intent).setup().get();
        assertEquals("Uploaded Photo", activity.getTitle().toString());
        waitFor(() -> isPhoto(((ImageView) activity.findViewById(R.id.imgDisplay)).getDrawable()));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
