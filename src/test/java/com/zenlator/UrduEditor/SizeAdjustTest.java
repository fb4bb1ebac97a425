/*
 * Tests SizeAdjust on its own: the photo at "Path" is turned according to its EXIF orientation
 * before it is shown, capture saves the view as a PNG named by IMG_NAME in the external cache and
 * returns its path, and back reopens Gallery only when the launch carried Backpressed GOOGLE.
 */
package com.zenlator.UrduEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SizeAdjustTest {

    @Test
    public void exifRotationIsCorrectedAndCaptureReturnsTheSavedPng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalCacheDir(), "photo.jpg");
        // A 60x20 red JPEG tagged ROTATE_90 must be shown 20 wide and 60 high once the rotation is
        // applied.
        Bitmap wide = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Intent open = new Intent(app, SizeAdjust.class).putExtra("Path", photo.getPath()).putExtra("IMG_NAME", "photo.png");
        SizeAdjust adjust = Robolectric.buildActivity(SizeAdjust.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) adjust.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(60, shown.getHeight());

        assertTrue(shadowOf(adjust).clickMenuItem(R.id.capture));
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        String saved = shadowOf(adjust).getResultIntent().getStringExtra("result");
        // The saved path is the external cache directory joined with the IMG_NAME extra.
        assertEquals(new File(app.getExternalCacheDir(), "photo.png").getPath(), saved);
        Bitmap captured = BitmapFactory.decodeFile(saved);
        // The captured width equals the R.id.main view's width, so the capture is of the view and
        // not of the source bitmap.
        assertEquals(adjust.findViewById(R.id.main).getWidth(), captured.getWidth());
        // Capture sets the static pendingRefresh for MainActivity; it is cleared here so later
        // tests start without it.
        assertTrue(MainActivity.pendingRefresh);
        MainActivity.pendingRefresh = false;
    }

    @Test
    public void backReopensGalleryOnlyForAGalleryPick() {
        Application app = RuntimeEnvironment.getApplication();
        // "/none.png" does not exist; the screen still sets up, and back is tested without an
        // image.
        Intent open = new Intent(app, SizeAdjust.class).putExtra("Path", "/none.png").putExtra("IMG_NAME", "none.png");
        SizeAdjust fromPhone = Robolectric.buildActivity(SizeAdjust.class, open).setup().get();
        fromPhone.onBackPressed();
        // Without the Backpressed extra, back starts no other screen.
        assertNull(shadowOf(fromPhone).getNextStartedActivity());

        SizeAdjust fromGallery = Robolectric.buildActivity(SizeAdjust.class,
                new Intent(open).putExtra("Backpressed", "GOOGLE")).setup().get();
        fromGallery.onBackPressed();
        assertEquals(Gallery.class.getName(), shadowOf(fromGallery).getNextStartedActivity().getComponent().getClassName());
    }
}
