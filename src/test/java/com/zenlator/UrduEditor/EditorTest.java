/*
 * Exercises the photo editor MainActivity: opening from WelcomeActivity, adding, dragging and
 * restyling text overlays, taking a background through Gallery and SizeAdjust, camera results
 * across recreation, and sharing. MainActivity hands state between screens through static fields
 * (paletteColor, currentImageDrawable, pendingImagePath, pendingRefresh), so these are reset
 * before every test. Dialogs are fragments whose transactions wait on the paused main looper, so
 * the helpers idle it after clicks. pickThroughSearch plays both ends of the activity results: it
 * feeds Gallery's result in by hand, runs SizeAdjust for real and hands its result back to the
 * editor.
 */
package com.zenlator.UrduEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The photo editor, entered from WelcomeActivity, with its dialogs and SizeAdjust. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Passed with the request codes to onRequestPermissionsResult, since Robolectric does not
     * deliver a system grant by itself.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The static fields outlive each activity and each test in the same JVM, so every test starts
     * with a black palette, no drawable, an empty path and no refresh pending.
     */
    @Before
    public void resetScreenHandOver() {
        MainActivity.paletteColor = Color.BLACK;
        MainActivity.currentImageDrawable = null;
        MainActivity.pendingImagePath = "";
        MainActivity.pendingRefresh = false;
    }

    /**
     * Runs everything posted to the main looper, such as fragment commits and dialog shows, which
     * are otherwise held.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The top-left pixel of the signature bitmap is enough to tell which language's signature was
     * loaded.
     */
    static int signatureColor(MainActivity editor) {
        return ((BitmapDrawable) editor.signatureView.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Down time, event time and meta state are all 0; coordinates are relative to the view.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Adds the text through the add-text dialog; returns its overlay. */
    private static TextOverlayView addText(MainActivity editor, String text) {
        editor.findViewById(R.id.addtext).performClick();
        idle();
        // The fragment tagged "Dialog Fragment" is found only after idle() has run its commit.
        View dialog = editor.getSupportFragmentManager().findFragmentByTag("Dialog Fragment").getView();
        ((EditText) dialog.findViewById(R.id.editor_text_input)).setText(text);
        dialog.findViewById(R.id.editor_text_add).performClick();
        idle();
        // The overlay is taken as the third child of backgroundLayout; every caller adds a single
        // text, so that child is the one just added.
        return (TextOverlayView) editor.backgroundLayout.getChildAt(2);
    }

    @Test
    public void welcomeOpensEditorWhereTextIsAddedSelectedMovedAndRestyled() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.editor_start).performClick();
        Intent open = shadowOf(welcome).getNextStartedActivity();
        // The welcome intent is kept and reused below to build a second editor after the language
        // changes.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(Color.rgb(0x00, 0x69, 0x5C), signatureColor(editor)); // EasyUrdu, from the package

        TextOverlayView overlay = addText(editor, "خوش آمدید");
        assertEquals("خوش آمدید", overlay.getText().toString());
        assertEquals(Color.BLACK, overlay.getCurrentTextColor());
        assertSame(overlay, editor.selectedTextView);

        // Clicking the background clears the selection, so the font_style click after it leaves
        // the colour black.
        editor.backgroundLayout.performClick();
        assertFalse(overlay.isSelected());
        editor.findViewById(R.id.font_style).performClick();
        assertEquals(Color.BLACK, overlay.getCurrentTextColor());

        float x = overlay.getX();
        // Down at (10,10) then move to (40,30) drags the overlay by the 30 px x difference, so
        // getX grows by 30; the drag also selects it again.
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(overlay, MotionEvent.ACTION_MOVE, 40, 30);
        touch(overlay, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(x + 30, overlay.getX(), 0.01);
        assertSame(overlay, editor.selectedTextView);
        Typeface plain = overlay.getTypeface();
        // With an overlay selected, font_style gives it a fully opaque colour other than black and
        // a different typeface.
        editor.findViewById(R.id.font_style).performClick();
        assertNotEquals(Color.BLACK, overlay.getCurrentTextColor());
        assertEquals(0xFF, Color.alpha(overlay.getCurrentTextColor()));
        assertNotSame(plain, overlay.getTypeface());

        // commit() writes at once, so the editor built next reads EasyPashto during setup and
        // loads another signature.
        editor.getSharedPreferences(LanguagePrefs.PREF_NAME, Context.MODE_PRIVATE).edit().putString(LanguagePrefs.LANGUAGE, "EasyPashto").commit();
        MainActivity pashto = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(Color.rgb(0x45, 0x27, 0xA0), signatureColor(pashto));
    }

    /** Picks the image search stand-in's image of that name as background, through SizeAdjust; returns its file. */
    private static File pickThroughSearch(ActivityController<MainActivity> controller, String image) throws Exception {
        MainActivity editor = controller.get();
        editor.findViewById(R.id.addimage).performClick();
        idle();
        BackgroundDialog dialog = (BackgroundDialog) editor.getSupportFragmentManager().findFragmentByTag("Background Fragment");
        dialog.getView().findViewById(R.id.editor_pick_search).performClick();
        // The search pick asks for storage with request code 4; granting it by hand is what starts
        // Gallery for a result.
        assertEquals(4, shadowOf(editor).getLastRequestedPermission().requestCode);
        editor.onRequestPermissionsResult(4, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent toGallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Gallery.class.getName(), toGallery.getComponent().getClassName());

        // The file is placed where Gallery's result points and given the name its result carries,
        // copied from the image under stubs/data/images.
        File picked = new File(editor.getExternalCacheDir(), "Google.png");
        Files.copy(Paths.get("stubs/data/images/" + image + ".png"), picked.toPath());
        // The editor is paused while the other screens would be in front and resumed only after
        // both results are in, matching the lifecycle order on a device.
        controller.pause();
        shadowOf(editor).receiveResult(toGallery, Activity.RESULT_OK,
                new Intent().putExtra("result", picked.getPath()).putExtra("image_name", "Google.png"));
        Intent toAdjust = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The GOOGLE value marks this SizeAdjust launch as coming from Gallery, which decides what
        // back does there.
        assertEquals("GOOGLE", toAdjust.getStringExtra("Backpressed"));

        // SizeAdjust is built from the editor's own intent; capture sets its result code and
        // intent, which are delivered unchanged.
        SizeAdjust adjust = Robolectric.buildActivity(SizeAdjust.class, toAdjust).setup().get();
        shadowOf(adjust).clickMenuItem(R.id.capture);
        shadowOf(editor).receiveResult(toAdjust, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
        controller.resume();
        return picked;
    }

    @Test
    public void galleryPickGoesThroughSizeAdjustAndBecomesTheBackground() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity editor = controller.get();
        File picked = pickThroughSearch(controller, "sky");
        // The background dialog is still attached after the pick, so its preview can be compared
        // too.
        BackgroundDialog dialog = (BackgroundDialog) editor.getSupportFragmentManager().findFragmentByTag("Background Fragment");

        // The picked path is stored under "imagepath" in the "setback" preferences.
        assertEquals(picked.getPath(), editor.getSharedPreferences("setback", Context.MODE_PRIVATE).getString("imagepath", null));
        int vibrant = MainActivity.paletteColor;
        // paletteColor is taken from the picked image; for the sky picture it must be strongly
        // blue with little red.
        assertTrue(Color.blue(vibrant) > 0xC0 && Color.red(vibrant) < 0x60);
        // One drawable object is shared by the static field, the editor preview and the dialog
        // preview.
        assertSame(MainActivity.currentImageDrawable, editor.previewImage.getDrawable());
        assertSame(MainActivity.currentImageDrawable, dialog.preview.getDrawable());
        // pendingRefresh, which SizeAdjust's capture sets, has been consumed by the time the
        // editor resumes.
        assertFalse(MainActivity.pendingRefresh);
    }

    @Test
    public void textOnABackgroundWithoutAVibrantSwatchIsOpaque() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pickThroughSearch(controller, "sun");
        // On the sun picture the new text colour must still be fully opaque.
        assertEquals(0xFF, Color.alpha(addText(controller.get(), "دھوپ").getCurrentTextColor()));
    }

    @Test
    public void aPhotoTakenWhileTheEditorWasRecreatedGoesToSizeAdjust() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Request code 3 with the camera granted starts the camera for a result; recreate() then
        // replaces the activity, and the new instance must still send camera.png from the external
        // cache to SizeAdjust as "Path".
        controller.get().onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent toCamera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.recreate();
        MainActivity editor = controller.get();
        shadowOf(editor).receiveResult(toCamera, Activity.RESULT_OK, new Intent());
        Intent toAdjust = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SizeAdjust.class.getName(), toAdjust.getComponent().getClassName());
        assertEquals(new File(editor.getExternalCacheDir(), "camera.png").getPath(), toAdjust.getStringExtra("Path"));
    }

    @Test
    public void shareWritesThePngAndOpensTheChooserOnlyAfterTheGrant() throws Exception {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        editor.findViewById(R.id.share).performClick();
        // Share asks for storage with request code 2; a denial gives a toast and no dialog.
        assertEquals(2, shadowOf(editor).getLastRequestedPermission().requestCode);
        editor.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("This Feature needs Permission", ShadowToast.getTextOfLatestToast());

        editor.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant a dialog of items opens; item 2 saves the picture and opens the share
        // chooser.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The saved img.png is as wide as backgroundLayout, and the signature view is left
        // invisible after the capture.
        Bitmap shared = BitmapFactory.decodeFile(new File(editor.getExternalCacheDir(), "img.png").getPath());
        assertEquals(editor.backgroundLayout.getWidth(), shared.getWidth());
        assertEquals(View.INVISIBLE, editor.signatureView.getVisibility());
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent typed image/png whose stream uri ends with /img.png.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/img.png"));
    }
}
